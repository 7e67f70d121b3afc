/*
 * Shows an on-screen keyboard as a bottom-anchored Dialog, keeping the typed text in its own
 * plaintext field and copying it into a bound EditText. The constructor inflates either one
 * numeric layout or numeric, alphabet and symbol layouts, makes this dialog the click listener of
 * their keys, and sets default heights. bindEditView hooks an EditText so that focus and taps show
 * the dialog. show reorders keys and may lift the activity content so the field stays visible, and
 * dismiss undoes that lift. Each click goes through onClick, which edits plaintext and then
 * refreshes the confirm key. A one-thread timer rewrites the EditText from plaintext two seconds
 * after the latest input, and listener callbacks report each change.
 */
package cn.lanriza.keyboard.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UnionKeyboard extends Dialog implements View.OnClickListener, View.OnLongClickListener {

    //纯数字键盘
    private boolean pureNumKeyboard = true;
    //默认小写
    private boolean isCapital = false;
    //默认随机排列数字键值
    private boolean isRandomRankNumberButtons = true;
    //默认不随机排列字符键值
    private boolean isRandomRankAlphabetButtons = false;
    //默认最大输入长度
    private int maxInputLength = 6;
    //动作监听器
    private UnionKeyboardListener unionKeyboardListener;
    //上下文对象
    private Activity activity;
    //字母布局
    private ViewGroup alphabetViewGroup;
    //数字布局
    private ViewGroup numberViewGroup;
    //符号布局
    private ViewGroup symbolViewGroup;
    //标题布局控件Id
    private int titleLayoutId;
    //内容布局控件Id
    private int contentLayoutId;
    //数字按键列表
    private List<Button> numberButtons = new ArrayList<Button>();
    //字母按键列表
    private List<Button> alphabetButtons = new ArrayList<Button>();
    //标题控件Id
    private int titleTextViewId;
    //退出控件Id
    private int dismissViewId;
    //空格键Id
    private int spaceButtonId;
    //字符键盘按钮Id
    private int alphabetButtonId;
    //键盘大小写切换按钮Id
    private int shiftButtonId;
    //数字键盘按钮Id
    private int numberButtonId;
    //符号键盘按钮Id
    private int symbolButtonId;
    //确认按钮Id
    private int confirmButtonId;
    //后退按钮Id
    private int backspaceButtonId;
    //与键盘绑定的控件
    private View view;
    //EditText
    private EditText et;
    //明文
    private String plaintext = "";

    /**
     * style 0 picks the _01/_02 layouts and any other value picks the plain ones; the listener may
     * be null, since every callback site checks it first.
     */
    public UnionKeyboard(Activity activity, int style, boolean pureNumKeyboard, int maxInputLength, UnionKeyboardListener unionKeyboardListener) {

        super(activity, UR.getUnionStyleId(activity, "union_keyboard_transparent_dialog"));// 使用自定义透明主题背景的Dialog
        this.activity = activity;
        this.pureNumKeyboard = pureNumKeyboard;
        this.maxInputLength = maxInputLength;
        this.unionKeyboardListener = unionKeyboardListener;
        // The timer's thread ends when idle, so a dismissed or discarded keyboard leaves none behind.
        stpe.setKeepAliveTime(duration, TimeUnit.MILLISECONDS);
        stpe.allowCoreThreadTimeOut(true);
        // initIds has to run before the layouts are set up, because initViewGroup compares each
        // child's id with backspaceButtonId and dismissViewId.
        initIds();
        if (style == 0) {
            initViews01();
        } else {
            initViews();
        }

        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int displayHeight = metric.heightPixels;
        // The default title is 1/16 of the screen height and the content 5/16, e.g. 120 px and 600
        // px on a 1920 px screen. They are set here, where the dialog is built, so a later
        // setKeyboardHeight stands.
        setKeyboardHeight(displayHeight / 16, 5 * displayHeight / 16);//默认设置键盘高度
    }

    /**
     * 初始化控件Id
     */
    private void initIds() {
        titleTextViewId = UR.getUnionId(activity, "union_keyboard_title_text");
        dismissViewId = UR.getUnionId(activity, "union_keyboard_title_text_dismiss");
        spaceButtonId = UR.getUnionId(activity, "union_keyboard_btn_space");
        alphabetButtonId = UR.getUnionId(activity, "union_keyboard_btn_alphabet");
        shiftButtonId = UR.getUnionId(activity, "union_keyboard_btn_shift");
        numberButtonId = UR.getUnionId(activity, "union_keyboard_btn_number");
        symbolButtonId = UR.getUnionId(activity, "union_keyboard_btn_symbol");
        confirmButtonId = UR.getUnionId(activity, "union_keyboard_btn_confirm");
        backspaceButtonId = UR.getUnionId(activity, "union_keyboard_btn_backspace");

        titleLayoutId = UR.getUnionId(activity, "union_keyboard_title");
        contentLayoutId = UR.getUnionId(activity, "union_keyboard_content");
    }

    /**
     * 初始化键盘面板
     */
    private void initViews() {

        // Pure numeric mode leaves alphabetViewGroup and symbolViewGroup null; getViews,
        // setKeyboardHeight and setKeyboardLayout check pureNumKeyboard before touching them.
        if (pureNumKeyboard) {
            numberViewGroup = getViewGroup(activity, "union_keyboard_number_layout");
            initNumberViewGroup();
            //去掉键盘切换按钮
            Button alphabetButton = numberViewGroup.findViewById(alphabetButtonId);
            // initNumberViewGroup has already made this dialog the switch key's listener. So the
            // key is blanked and unhooked afterwards.
            alphabetButton.setText("");//隐藏键盘切换按钮
            alphabetButton.setClickable(false);//点击无响应
            alphabetButton.setOnClickListener(null);
        } else {
            alphabetViewGroup = getViewGroup(activity, "union_keyboard_alphabet_layout");
            numberViewGroup = getViewGroup(activity, "union_keyboard_number_layout");
            symbolViewGroup = getViewGroup(activity, "union_keyboard_symbol_layout");
            initAlphabetViewGroup();
            initNumberViewGroup();
            initSymbolViewGroup();
        }
        // Both branches open on the number layout, while initViews01 opens on the alphabet layout
        // in mixed mode.
        setContentView(numberViewGroup);// 设置contentView，默认显示纯数字键盘
    }

    private void initViews01() {

        // Unlike initViews, this path leaves the switch key in the _02 layout as it is; a tap on
        // it changes nothing, as onClickAlphabetButton ignores it in pure numeric mode.
        if (pureNumKeyboard) {
            numberViewGroup = getViewGroup(activity, "union_keyboard_number_layout_02");
            initNumberViewGroup();
            setContentView(numberViewGroup);// 设置contentView，默认显示纯数字键盘
        } else {
            alphabetViewGroup = getViewGroup(activity, "union_keyboard_alphabet_layout_01");
            numberViewGroup = getViewGroup(activity, "union_keyboard_number_layout_01");
            symbolViewGroup = getViewGroup(activity, "union_keyboard_symbol_layout_01");
            initAlphabetViewGroup();
            initNumberViewGroup();
            initSymbolViewGroup();
            // 设置contentView，默认显示字母布局
            setContentView(alphabetViewGroup);
        }
    }

    /**
     * 获取布局视图Group
     *
     * @param context    上下文对象
     * @param layoutName 布局视图名称
     */
    private ViewGroup getViewGroup(Activity context, String layoutName) {
        return (ViewGroup) getLayoutInflater().inflate(UR.getUnionLayoutId(context, layoutName), null);
    }

    /**
     * 初始化数字布局
     */
    private void initNumberViewGroup() {
        // The ten digit keys are found by the id names union_keyboard_btn_0 to
        // union_keyboard_btn_9 and collected in numberButtons, the list that show passes to
        // randomRankButtons.
        initViewGroup(numberViewGroup);
        for (int i = 0; i < 10; i++) {
            String name = "union_keyboard_btn_" + i;
            Button button = numberViewGroup.findViewById(UR.getUnionId(activity, name));
            numberButtons.add(button);
        }
    }

    //字母按键名称
    private String[] alphabets = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};

    /**
     * 初始化字母布局
     */
    private void initAlphabetViewGroup() {
        // alphabetButtons holds the letter keys in the order of alphabets; onClickShiftButton
        // changes their label case and show may reorder them.
        initViewGroup(alphabetViewGroup);
        for (String alp : alphabets) {
            String name = "union_keyboard_btn_" + alp;
            Button button = alphabetViewGroup.findViewById(UR.getUnionId(activity, name));
            alphabetButtons.add(button);
        }
    }

    /**
     * 初始化符号布局
     */
    private void initSymbolViewGroup() {
        initViewGroup(symbolViewGroup);
    }

    /**
     * 初始化布局中的所有控件的属性
     */
    private void initViewGroup(ViewGroup viewGroup) {
        // Every Button and ImageButton sends its clicks to onClick, so a Button with no special id
        // reaches onClickCommonButton and types its label. Only the backspace key also gets long
        // clicks, and among plain TextViews only the dismiss view listens.
        List<View> views = UnionUtils.getAllChildViews(viewGroup);
        for (View v : views) {
            if (v instanceof Button || v instanceof ImageButton) {
                v.setOnClickListener(this);
                if (v.getId() == backspaceButtonId) {
                    v.setOnLongClickListener(this);// 设置长点击事件
                }
            } else if (v instanceof TextView) {
                if (v.getId() == dismissViewId) {
                    v.setOnClickListener(this);// 设置单击事件
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // 属性值可以和xml中设置的一样
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        this.setCancelable(true);// 设置点击Dialog外部任意区域可以关闭Dialog

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;// 底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度撑满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应

        window.getDecorView().setPadding(0, 0, 0, 0);// 设置内边距为0，否则会出现横屏时宽度不能撑满全屏的问题
        window.setGravity(Gravity.BOTTOM);// 放在底部，否则Dialog不能占据全屏，上方会有空隙
        window.setAttributes(lp);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // A touch above the dialog window has a negative y in the dialog's coordinates, so a tap
        // on the activity above the keyboard closes it.
        if (event.getY() < 0) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 输入框和键盘绑定，这个View可以是EditText,也可以是输入框旁边的按钮（即点击旁边的按钮也可以弹出键盘）
     *
     * @param view 与键盘绑定的view
     * @return 绑定状态：成功或失败
     */
    public boolean bindEditView(View view) {

        // view is kept for the offset calculation in show even when it is not an EditText; only an
        // EditText becomes et and receives text.
        this.view = view;
        if (view instanceof EditText) {
            this.et = (EditText) view;
            // Binding clears the field but not plaintext, so text typed before a rebind stays in
            // the buffer and reappears on the next input.
            et.setText("");
            // On API 10 and below the field is made non-editable to keep the system keyboard away.
            // Later versions hide the soft input and call setShowSoftInputOnFocus(false) by
            // reflection, and if that fails the method returns false before any listener is
            // attached.
            if (Build.VERSION.SDK_INT <= 10) {
                et.setInputType(InputType.TYPE_NULL);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                try {
                    Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    setShowSoftInputOnFocus.invoke(et, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Gaining focus shows the keyboard and losing it dismisses it; the click
                    // listener below covers taps on a field that already has focus.
                    if (hasFocus) {
                        show();
                    } else {
                        dismiss();
                    }
                }
            });
            et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    show();
                }
            });
        }
        // A view that is not an EditText also returns true; it is then used only to position the
        // keyboard.
        return true;
    }

    /**
     * 根据名称切换布局
     *
     * @param layoutName 布局名称
     */
    public void setKeyboardLayout(String layoutName) {

        // Names match ignoring case; an unknown name, or pure numeric mode, changes nothing.
        if (!pureNumKeyboard) {
            if ("alphabetLayout".equalsIgnoreCase(layoutName)) {
                setContentView(alphabetViewGroup);
            } else if ("symbolLayout".equalsIgnoreCase(layoutName)) {
                setContentView(symbolViewGroup);
            } else if ("numberLayout".equalsIgnoreCase(layoutName)) {
                setContentView(numberViewGroup);
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // The title id is looked up in each inflated layout, so every layout shows the same title.
        List<View> views = getViews(titleTextViewId);
        for (View view : views) {
            ((TextView) view).setText(title);
        }
    }

    /**
     * 根据控件Id获取各布局中的该控件
     *
     * @param id 控件Id
     */
    private List<View> getViews(int id) {

        // Layouts without the id are skipped, so the list holds one view per layout that has it
        // and may be empty.
        List<View> views = new ArrayList<>();
        if (pureNumKeyboard) {
            View view = numberViewGroup.findViewById(id);
            if (view != null) {
                views.add(view);
            }
        } else {
            View view = numberViewGroup.findViewById(id);
            if (view != null) {
                views.add(view);
            }
            view = alphabetViewGroup.findViewById(id);
            if (view != null) {
                views.add(view);
            }
            view = symbolViewGroup.findViewById(id);
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * 设置标题的高度和整个键盘的高度
     *
     * @param titleHeight   标题的高度
     * @param contentHeight 整个键盘的高度
     */
    public void setKeyboardHeight(int titleHeight, int contentHeight) {
        // The heights go to every inflated layout, so switching layouts keeps the keyboard the
        // same size.
        if (pureNumKeyboard) {
            setViewGroupHeight(numberViewGroup, titleHeight, contentHeight);
        } else {
            setViewGroupHeight(numberViewGroup, titleHeight, contentHeight);
            setViewGroupHeight(alphabetViewGroup, titleHeight, contentHeight);
            setViewGroupHeight(symbolViewGroup, titleHeight, contentHeight);
        }
    }

    private void setViewGroupHeight(ViewGroup viewGroup, int titleHeight, int contentHeight) {
        // Each layout must hold the title and content ids, and their layout params are cast to
        // LinearLayout.LayoutParams, so both need a LinearLayout parent.
        View titleView = viewGroup.findViewById(titleLayoutId);
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.height = titleHeight;
        titleView.setLayoutParams(titleLayoutParams);

        View contentView = viewGroup.findViewById(contentLayoutId);
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.height = contentHeight;
        contentView.setLayoutParams(contentLayoutParams);
    }

    /**
     * How far show moved the activity content up; 0 means it has not been moved, and dismiss moves
     * it back by exactly this amount.
     */
    private int offsetY = 0;
    @Override
    public void show() {

        // The window attributes from onCreate are applied again after each super.show.
        super.show();

        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);// 设置内边距为0，否则会出现横屏时宽度不能撑满全屏的问题
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度撑满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
        win.setAttributes(lp);

        // The lift is measured only while offsetY is 0: the layout listener sets it, and dismiss
        // resets it to 0 so the next showing measures again.
        if (view != null && offsetY == 0) {

            Display d = activity.getWindowManager().getDefaultDisplay();
            final View acv = activity.getWindow().findViewById(android.R.id.content);
            final View dcv = this.findViewById(android.R.id.content);

            // y is the room from the bound view's bottom to the display bottom, less the content's
            // top offset; e.g. a display of 1920, a view bottom of 1500 and a content top of 75
            // give 345.
            final int y = d.getHeight() - view.getBottom() - acv.getTop();

            // The dialog's height is known only after layout, so the lift is computed in a global
            // layout listener that removes itself after its first call.
            dcv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // If the keyboard is taller than y, the content moves up by the keyboard
                    // height plus the view height minus y, or else not at all; e.g. keyboard 720,
                    // view 100 and y 345 give 475.
                    offsetY = dcv.getHeight() > y ? dcv.getHeight() + view.getHeight() - y : 0;
                    acv.setTop(acv.getTop() - offsetY);
                    dcv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // randomRankButtons runs on every show while its flag is on, not just once; letter keys
        // are passed only in mixed mode, where alphabetButtons is filled.
        if (isRandomRankNumberButtons) {
            UnionUtils.randomRankButtons(numberButtons);
        }
        if (!pureNumKeyboard && isRandomRankAlphabetButtons) {
            UnionUtils.randomRankButtons(alphabetButtons);
        }
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onShow(getPlaintext());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Moves the activity content back down by the same offsetY that show applied, then clears
        // it.
        if(offsetY != 0) {

            final View acv = activity.getWindow().findViewById(android.R.id.content);
            acv.setTop(acv.getTop() + offsetY);
        }
        offsetY = 0;
        // onDismiss also fires after onConfirm and when the bound field loses focus, always with
        // the current plaintext.
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onDismiss(getPlaintext());
        }
    }

    /**
     * 设置数字键值是否随机排列
     *
     * @param isRandomRankNumberButtons true表示数字键值随机排列，false表示数字键值顺序排列
     */
    public void setRandomRankNumberButtons(boolean isRandomRankNumberButtons) {
        this.isRandomRankNumberButtons = isRandomRankNumberButtons;
    }

    /**
     * 设置字母键值是否随机排列
     *
     * @param isRandomRankAlphabetButtons true表示字母键值随机排列，false表示字母键值顺序排列
     */
    public void setRandomRankAlphabetButtons(boolean isRandomRankAlphabetButtons) {
        this.isRandomRankAlphabetButtons = isRandomRankAlphabetButtons;
    }

    /**
     * 获取明文
     */
    public String getPlaintext() {
        return plaintext;
    }

    @Override
    public void onClick(View view) {
        // Ids are compared with the function keys first, and anything else counts as a character
        // key; changeConfirmButtonState runs after each click so the confirm key follows whether
        // plaintext is empty.
        int id = view.getId();
        if (id == dismissViewId) {
            onClickDismissView();
        } else if (id == spaceButtonId) {
            onClickSpaceButton();
        } else if (id == alphabetButtonId) {
            onClickAlphabetButton();
        } else if (id == shiftButtonId) {
            onClickShiftButton(view);
        } else if (id == numberButtonId) {
            onClickNumberButton();
        } else if (id == symbolButtonId) {
            onClickSymbolButton();
        } else if (id == confirmButtonId) {
            onClickConfirmButton();
        } else if (id == backspaceButtonId) {
            onClickBackspaceButton();
        } else {
            onClickCommonButton(view);
        }
        changeConfirmButtonState();
    }

    /**
     * Caches the drawable id last given to the confirm key; 0 means none has been applied yet.
     */
    private int confirmButtonBackgroundResourceId = 0;

    /**
     * 改变确认键背景色
     */
    private void changeConfirmButtonState() {

        // Non-empty text selects the highlight drawable and empty text the plain one; if the
        // cached id already matches, nothing is redrawn.
        if (plaintext.length() > 0) {

            if (confirmButtonBackgroundResourceId == UR.getUnionDrawableId(activity, "union_keyboard_function_btn_highlight_drawable")) {
                return;
            }
            confirmButtonBackgroundResourceId = UR.getUnionDrawableId(activity, "union_keyboard_function_btn_highlight_drawable");
        } else {

            if (confirmButtonBackgroundResourceId == UR.getUnionDrawableId(activity, "union_keyboard_function_btn_drawable")) {
                return;
            }
            confirmButtonBackgroundResourceId = UR.getUnionDrawableId(activity, "union_keyboard_function_btn_drawable");
        }

        List<View> views = getViews(confirmButtonId);
        // Backgrounds change only when the first confirm view found is an ImageButton, and then
        // each layout's confirm view gets the new drawable.
        if (views.size() > 0 && views.get(0) instanceof ImageButton) {
            for (View view : views) {
                view.setBackgroundResource(confirmButtonBackgroundResourceId);
            }
        }
    }

    /**
     * 关闭键盘
     */
    private void onClickDismissView() {
        dismiss();
    }

    /**
     * 空格按钮
     */
    private void onClickSpaceButton() {

        // Space goes through input, so it counts toward maxInputLength like any other key.
        input(" ");
    }

    /**
     * 切换到字母键盘
     */
    private void onClickAlphabetButton() {
        // Pure numeric mode has no alphabet group, so its switch key does nothing.
        if (!pureNumKeyboard) {
            setContentView(alphabetViewGroup);
        }
    }

    /**
     * 大小写切换按钮
     */
    private void onClickShiftButton(View view) {
        //切换大小写
        if (isCapital) {
            // Only the labels change; since onClickCommonButton types a key's label, the case of
            // typed letters follows isCapital.
            for (Button button : alphabetButtons) {
                //点击小写
                button.setText(button.getText().toString().toLowerCase());
            }
            // 如果是ImageButton更换背景图片
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageResource(UR.getUnionDrawableId(activity, "union_keyboard_shift_btn_white_drawable"));
            }
            view.setBackgroundResource(UR.getUnionDrawableId(activity, "union_keyboard_function_btn_drawable"));// 都设置
            isCapital = false;
        } else {
            for (Button button : alphabetButtons) {
                //点击大写
                button.setText(button.getText().toString().toUpperCase());
            }
            // 如果是ImageButton更换背景
            if (view instanceof ImageButton) {
                ((ImageButton) view).setImageResource(UR.getUnionDrawableId(activity, "union_keyboard_shift_btn_dark_drawable"));
            }
            view.setBackgroundResource(UR.getUnionDrawableId(activity, "union_keyboard_function_btn_selected_drawable"));// 都设置
            isCapital = true;
        }
    }

    /**
     * 切换到数字键盘
     */
    private void onClickNumberButton() {
        // setContentView replaces the whole dialog content; plaintext and offsetY stay as they
        // are.
        setContentView(numberViewGroup);
    }


    /**
     * 切换到符号键盘
     */
    private void onClickSymbolButton() {
        setContentView(symbolViewGroup);
    }


    /**
     * 确认
     */
    private void onClickConfirmButton() {

        // onConfirm runs before dismiss, so a listener sees onConfirm and then onDismiss with the
        // same text.
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onConfirm(getPlaintext());
        }
        dismiss();
    }

    /**
     * 删除按钮
     */
    private void onClickBackspaceButton() {
        backspace();
    }

    public void backspace() {

        // Drops the last character; on empty text nothing changes, but onDelete still fires.
        if (plaintext.length() > 0) {
            plaintext = plaintext.substring(0, plaintext.length() - 1);
            if (et != null) {
                et.setText(getPlaintext());
                et.setSelection(getPlaintext().length());
            }
        }
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onDelete(getPlaintext());
        }
    }

    /**
     * 普通Button，只负责输入字符
     *
     * @param view 被点击的按钮
     */
    private void onClickCommonButton(View view) {

        // Any view that reaches this method must be a Button for the cast to succeed.
        input(((Button) view).getText().toString());
    }

    /**
     * 输入方法
     */
    protected void input(String text) {

        // Once plaintext holds maxInputLength characters, further keys are dropped and onInputFull
        // fires; onInput fires in both cases. With the default of 6, a seventh digit calls
        // onInputFull with the first six.
        if (plaintext.length() < maxInputLength) {
            if (et != null) {
                et.setText(getPlaintext() + text);
                // The cursor is set to plaintext length + 1 before plaintext is appended, which
                // equals the new length for a one-character key.
                et.setSelection(getPlaintext().length() + 1);
            }
            plaintext += text;

            // Clearing the queue drops any pending task, so only the task from the latest input
            // runs, duration ms after it.
            stpe.getQueue().clear();//清空之前的任务
            stpe.schedule(timedTask, duration, TimeUnit.MILLISECONDS);
        } else {
            if (unionKeyboardListener != null) {

                unionKeyboardListener.onInputFull(getPlaintext());
            }
        }
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onInput(getPlaintext());
        }
    }

    /**
     * Delay in ms before timedTask rewrites the field; the constructor also uses it as the
     * keep-alive time of the timer thread.
     */
    private int duration = 2000;
    private ScheduledThreadPoolExecutor stpe = new ScheduledThreadPoolExecutor(1);
    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that creates
     * the dialog, so handleMessage updates the field on that thread.
     */
    private final Handler etHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {//接收消息

            if (et != null) {
                et.setText(getPlaintext());
                et.setSelection(getPlaintext().length());
            }
        }
    };
    /**
     * Runs on the timer thread, which must not touch views, so it only posts a message for
     * etHandler to carry out the update.
     */
    private final Runnable timedTask = new Runnable() {
        @Override
        public void run() {
            if (et != null) {
                etHandler.sendMessage(new Message());
            }
        }
    };

    @Override
    public boolean onLongClick(View view) {

        if (view.getId() == backspaceButtonId) {
            onLongClickBackspaceButton();
        }

        changeConfirmButtonState();
        // Returning false leaves the long click unconsumed, so Android also delivers the click on
        // release, which runs backspace on the already cleared text.
        return false;
    }

    /**
     * 清除输入
     */
    private void onLongClickBackspaceButton() {
        clearInput();
    }

    public void clearInput() {
        // Public like backspace, so callers can reset the buffer; onClear fires even when the text
        // was already empty.
        plaintext = "";
        if (et != null) {
            et.setText(getPlaintext());
        }
        if (unionKeyboardListener != null) {
            unionKeyboardListener.onClear(getPlaintext());
        }
    }
}
