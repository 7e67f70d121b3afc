/*
 * Robolectric tests that drive a UnionKeyboard bound to one EditText in a bare Activity. They
 * click its key views and call its public methods, then check both the EditText text and the
 * callbacks the keyboard makes. The test class is itself the UnionKeyboardListener: each callback
 * appends "name:plaintext" to events, so assertions read the newest entry with last() or compare a
 * tail slice of the list. Every test first calls bound(), which builds and binds a keyboard with a
 * given style, pure-number flag and maximum length. The helpers then find keys either by their
 * union_keyboard_ suffix or by their visible label.
 */
package cn.lanriza.keyboard.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionKeyboardTest implements UnionKeyboardListener {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * Activity, EditText and event log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EditText editText = new EditText(activity);
    /**
     * Holds the callbacks in the order they arrive and is never cleared, so a test compares only
     * the newest entries.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by bound(); every helper reads it, so none of them may run before bound().
     */
    private UnionKeyboard keyboard;

    /**
     * The EditText goes into the activity before the keyboard is built, and binding must report
     * true or the test fails. The keyboard is returned so that a test can chain show().
     */
    private UnionKeyboard bound(int style, boolean pureNumKeyboard, int maxInputLength) {
        activity.setContentView(editText);
        keyboard = new UnionKeyboard(activity, style, pureNumKeyboard, maxInputLength, this);
        assertTrue(keyboard.bindEditView(editText));
        return keyboard;
    }

    @Test
    public void clickOnTheEditTextShowsTheKeyboardWithReshuffledNumbers() {
        bound(1, true, 6);
        // A plain click on the bound EditText is expected to open the keyboard, and the show
        // callback then carries an empty plaintext.
        editText.performClick();
        assertTrue(keyboard.isShowing());
        assertEquals("show:", last());
        // Reads the order, dismisses, and opens again by a click; the two orders must differ, so
        // each showing reshuffles the digits.
        String firstOrder = digitOrder();
        keyboard.dismiss();
        editText.performClick();
        assertNotEquals(firstOrder, digitOrder());
        // The reshuffled labels must still be a permutation of the ten digits: once sorted they
        // read 0123456789.
        char[] digits = digitOrder().toCharArray();
        Arrays.sort(digits);
        assertEquals("0123456789", new String(digits));
        keyboard.dismiss();
        // Gaining focus also shows the keyboard. The system soft keyboard stays off both on the
        // EditText and through the window's soft input mode.
        assertTrue(editText.requestFocus());
        assertTrue(keyboard.isShowing());
        assertFalse(editText.getShowSoftInputOnFocus());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void keysTypeIntoTheEditTextUpToTheMaximum() {
        // With a maximum of 3, the third digit gives input:123 and then full:123. A fourth tap
        // adds nothing to the text, yet it still reports input:123.
        bound(1, true, 3).show();
        tapText("1");
        assertEquals("input:1", last());
        tapText("2");
        tapText("3");
        tapText("4");
        assertEquals(Arrays.asList("input:12", "input:123", "full:123", "input:123"), events.subList(events.size() - 4, events.size()));
        assertEquals("123", editText.getText().toString());
    }

    @Test
    public void backspaceDeletesOneAndLongPressClears() {
        bound(1, true, 6).show();
        tapText("1");
        tapText("2");
        // Backspace on "12" removes the last character and reports what remains, delete:1.
        tap("btn_backspace");
        assertEquals("delete:1", last());
        assertEquals("1", editText.getText().toString());
        // A long press on the same key empties the field and reports clear: with an empty
        // plaintext.
        view("btn_backspace").performLongClick();
        assertEquals("clear:", last());
        assertEquals("", editText.getText().toString());
        tapText("3");
        // The public backspace() and clearInput() report the same events as the keys do; deleting
        // the lone "3" leaves nothing, so the event is delete:.
        keyboard.backspace();
        assertEquals("delete:", last());
        tapText("4");
        keyboard.clearInput();
        assertEquals("clear:", last());
        assertEquals("", keyboard.getPlaintext());
    }

    @Test
    public void confirmDismissViewAndTouchAboveClose() {
        bound(0, true, 6).show();
        tapText("7");
        // Confirm reports confirm and then dismiss, in that order, both with the typed "7", and it
        // closes the keyboard.
        tap("btn_confirm");
        assertEquals(Arrays.asList("confirm:7", "dismiss:7"), events.subList(events.size() - 2, events.size()));
        assertFalse(keyboard.isShowing());
        keyboard.show();
        tap("title_text_dismiss");
        assertFalse(keyboard.isShowing());
        keyboard.show();
        long now = SystemClock.uptimeMillis();
        // A touch-down at x 10, y -5 lies above the keyboard's own top edge and must dismiss it
        // too.
        keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, -5, 0));
        assertFalse(keyboard.isShowing());
    }

    @Test
    public void fullKeyboardSwitchesLayoutsShiftsAndHighlightsConfirm() {
        // Runs the same script for both styles. Only style 0 opens with the letter keys present,
        // which the check on btn_q tells apart.
        for (int style : new int[]{0, 1}) {
            bound(style, false, 10).show();
            assertEquals(style == 0, view("btn_q") != null);
            // Selecting the layout by name brings up the number keys. The upper-case SYMBOLLAYOUT
            // further down shows that the test expects names to match regardless of case.
            keyboard.setKeyboardLayout("numberLayout");
            assertNotNull(view("btn_0"));
            tap("btn_alphabet");
            // With no text entered, confirm has the plain function background. Drawables are
            // compared by the resource id they were created from.
            assertEquals(drawable("function_btn_drawable"), background("btn_confirm"));
            // Shift turns the letter labels upper case, so the next q types Q. The second shift
            // turns them back, so the following q types q.
            tap("btn_shift");
            assertEquals("W", ((Button) view("btn_w")).getText().toString());
            tap("btn_q");
            tap("btn_shift");
            assertEquals("w", ((Button) view("btn_w")).getText().toString());
            tap("btn_q");
            tap("btn_space");
            // Once text is present, the confirm key switches to the highlight drawable.
            assertEquals(drawable("function_btn_highlight_drawable"), background("btn_confirm"));
            tap("btn_symbol");
            // The symbol layout's @ key appends to the text: Q, q, space and @ give "Qq @".
            tapText("@");
            assertEquals("Qq @", editText.getText().toString());
            tap("btn_number");
            assertNotNull(view("btn_0"));
            keyboard.setKeyboardLayout("SYMBOLLAYOUT");
            assertNull(view("btn_0"));
            assertNull(view("btn_q"));
            // Clearing the text and pressing backspace on the empty field puts confirm back to the
            // plain drawable.
            keyboard.clearInput();
            tap("btn_backspace");
            assertEquals(drawable("function_btn_drawable"), background("btn_confirm"));
            // Closes the keyboard before the next pass, which builds a new keyboard over the same
            // EditText.
            keyboard.dismiss();
        }
    }

    @Test
    public void titleHeightsAndOrderedDigitsApplyToEveryLayout() {
        bound(1, false, 6);
        // Title height 40 and content height 300 are set before show(), along with the title text
        // and ordered digits, and every layout switch below must keep all of them.
        keyboard.setKeyboardHeight(40, 300);
        keyboard.setTitle("支付密码");
        // With random ranking off, btn_0 to btn_9 carry 0 to 9 in order.
        keyboard.setRandomRankNumberButtons(false);
        keyboard.show();
        assertEquals("0123456789", digitOrder());
        for (String layout : new String[]{"numberLayout", "alphabetLayout", "symbolLayout"}) {
            keyboard.setKeyboardLayout(layout);
            assertEquals("支付密码", ((TextView) view("title_text")).getText().toString());
            assertEquals(40, ((LinearLayout.LayoutParams) view("title").getLayoutParams()).height);
            assertEquals(300, view("content").getLayoutParams().height);
        }
    }

    @Test
    public void pureNumberKeyboardsHaveNoWorkingAlphabetKey() {
        bound(0, true, 6).show();
        // The pure-number style 0 layout has no alphabet key at all.
        assertNull(view("btn_alphabet"));
        // A switch key that an app's own _02 layout holds stays hooked there.
        Button ownAlphabetKey = new Button(activity);
        ownAlphabetKey.setId(UR.getUnionId(activity, "union_keyboard_btn_alphabet"));
        // Both the click on this bare id-only view and the direct request for alphabetLayout must
        // leave the number keys in place.
        keyboard.onClick(ownAlphabetKey);
        keyboard.setKeyboardLayout("alphabetLayout");
        assertNotNull(view("btn_0"));
        keyboard.dismiss();
        // Style 1 does have an alphabet key, but it is blank; performClick returning false means
        // it has no click listener, and the number layout stays.
        bound(1, true, 6).show();
        Button alphabet = (Button) view("btn_alphabet");
        assertEquals("", alphabet.getText().toString());
        assertFalse(alphabet.performClick());
        assertNotNull(view("btn_0"));
    }

    /**
     * Prefixes the name with union_keyboard_ and looks it up in the keyboard dialog. A key that is
     * absent from the current layout gives null, which several assertions rely on.
     */
    private View view(String name) {
        return keyboard.findViewById(UR.getUnionId(activity, "union_keyboard_" + name));
    }

    private void tap(String name) {
        // The key name is used as the failure message when a click is not handled; a view that
        // does not exist throws a NullPointerException instead.
        assertTrue(name, view(name).performClick());
    }

    /**
     * Finds a key by its label rather than its id, so it still works after the digits are shuffled
     * or the letters shifted. It clicks the first Button that matches among the views
     * UnionUtils.getAllChildViews returns.
     */
    private void tapText(String text) {
        for (View view : UnionUtils.getAllChildViews((ViewGroup) keyboard.getWindow().getDecorView())) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no key " + text);
    }

    /**
     * Joins the labels of btn_0 to btn_9. For example, it gives 0123456789 when ranking is off.
     */
    private String digitOrder() {
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            order.append(((Button) view("btn_" + i)).getText());
        }
        return order.toString();
    }

    private int drawable(String name) {
        return UR.getUnionDrawableId(activity, "union_keyboard_" + name);
    }

    private int background(String name) {
        // The Robolectric shadow gives the resource id the background was created from, which can
        // then be compared with drawable().
        return shadowOf(view(name).getBackground()).getCreatedFromResId();
    }

    private String last() {
        // Throws IndexOutOfBoundsException if no callback has fired yet.
        return events.get(events.size() - 1);
    }

    @Override public void onInput(String plaintext) { events.add("input:" + plaintext); }
    @Override public void onInputFull(String plaintext) { events.add("full:" + plaintext); }
    @Override public void onDelete(String plaintext) { events.add("delete:" + plaintext); }
    @Override public void onClear(String plaintext) { events.add("clear:" + plaintext); }
    @Override public void onConfirm(String plaintext) { events.add("confirm:" + plaintext); }
    @Override public void onShow(String plaintext) { events.add("show:" + plaintext); }
    @Override public void onDismiss(String plaintext) { events.add("dismiss:" + plaintext); }
}
