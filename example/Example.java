/*
 * Drives the app's components end to end in one Robolectric test, printing each result instead of
 * asserting. It makes a 1024-bit RSA key and passes its modulus as hex. It taps 2580 on
 * UnionKeyboard and keeps the confirmed text, encrypts that PIN with UnionCommonPINCrypto, and
 * initializes UnionSecurityWidget with the same modulus before sealing a JSON string with it. Then
 * it initializes the wallet SDK and opens the deposits screen. The order matters: the PIN is only
 * in pin[0] after confirm, and the main looper is idled after init so the handler has answered
 * before deposits runs.
 */
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.lanriza.custom.huarui.UnionSecurityWidget;
import cn.lanriza.keyboard.security.UnionCommonPINCrypto;
import cn.lanriza.keyboard.view.UR;
import cn.lanriza.keyboard.view.UnionKeyboard;
import cn.lanriza.keyboard.view.UnionKeyboardListener;
import cn.lanriza.keyboard.view.UnionUtils;
import com.torvenor.walletsdk.SHRBWalletSDK;
import com.torvenor.walletsdk.WalletActivity;

/**
 * An app's part, run under Robolectric: `mvn test -Pexample`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A server's RSA key; the app gets its modulus in hex.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Only the modulus leaves this block; the public exponent is never passed on, so the
        // receiving code works from the modulus alone.
        BigInteger modulus = ((RSAPublicKey) generator.generateKeyPair().getPublic()).getModulus();
        // BigInteger.toString(16) gives lower-case hex with no leading zeros; a 1024-bit modulus
        // has its top bit set, so this is always 256 digits.
        String serverPk = modulus.toString(16);

        // Keyboard: bind it to an EditText, tap a PIN and confirm.
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        // A one-element array, because the anonymous listener below can only write to an
        // effectively final variable; it stays "" until onConfirm runs.
        final String[] pin = {""};
        UnionKeyboard keyboard = new UnionKeyboard(activity, 1, true, 6, new UnionKeyboardListener() {
            public void onInput(String plaintext) { System.out.println("keyboard input, length " + plaintext.length()); }
            public void onInputFull(String plaintext) { }
            public void onDelete(String plaintext) { }
            public void onClear(String plaintext) { }
            public void onConfirm(String plaintext) { pin[0] = plaintext; System.out.println("keyboard confirmed " + plaintext); }
            public void onShow(String plaintext) { System.out.println("keyboard shown"); }
            public void onDismiss(String plaintext) { System.out.println("keyboard dismissed"); }
        });
        keyboard.bindEditView(editText);
        editText.performClick();
        for (char digit : "2580".toCharArray()) {
            // The whole decor view tree is searched for each digit, and buttons are matched by
            // their label rather than by position or id, so the taps land on the right keys
            // whatever order the labels are in.
            for (View view : UnionUtils.getAllChildViews((ViewGroup) keyboard.getWindow().getDecorView())) {
                if (view instanceof Button && ((Button) view).getText().toString().equals(String.valueOf(digit))) {
                    view.performClick();
                }
            }
        }
        // The confirm button's id is looked up by name through UR, which yields 0 when the
        // resource is missing; findViewById then gives null and the click throws.
        keyboard.findViewById(UR.getUnionId(activity, "union_keyboard_btn_confirm")).performClick();
        System.out.println("EditText shows " + editText.getText());

        // PIN crypto: the confirmed PIN as a pay PIN under the server's key.
        String cipher = new UnionCommonPINCrypto(UnionCommonPINCrypto.ALGORITHM_TYPE_RSA, serverPk,
                UnionCommonPINCrypto.PIN_TYPE_PAY, UnionCommonPINCrypto.FILL_MODE_XOR).encrypt(pin[0]);
        System.out.println("encrypted PIN " + cipher);

        // Security widget: the server's initial key, then a digital envelope to it.
        UnionSecurityWidget.loadInitialPublicKey(activity, serverPk);
        System.out.println("security widget initialized: " + UnionSecurityWidget.getInitializationState(activity));
        System.out.println("envelope " + UnionSecurityWidget.encryptDigitalEnvelope(activity, "{\"amount\":\"100.00\"}"));

        // Wallet SDK: init, then the deposits screen.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                System.out.println("wallet SDK answers " + message.obj);
            }
        };
        SHRBWalletSDK.initWithAppID("example-app", activity, handler);
        // Runs the messages waiting on the main looper, so the handler above prints the SDK's
        // answer here, before deposits is called.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SHRBWalletSDK.Account.deposits("openID_example", "personUnionID_example", "100.00", null, activity);
        // Robolectric records started activities instead of launching them; this is null if
        // deposits started nothing, and the next line would then throw.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // Android hands the Intent to the new activity through a Parcel.
        Parcel parcel = Parcel.obtain();
        // The Intent is written to a parcel and read back so that its extras arrive rebuilt, as a
        // real activity start would deliver them, rather than as the same objects.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs.
        parcel.recycle();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, delivered).setup().get();
        ViewGroup content = wallet.findViewById(android.R.id.content);
        // Assumes the wallet screen's first content child is a TextView; any other view type makes
        // this cast throw ClassCastException.
        System.out.println("wallet screen shows " + ((TextView) content.getChildAt(0)).getText());
    }
}
