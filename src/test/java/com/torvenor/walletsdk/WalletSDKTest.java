/*
 * Robolectric tests of the SHRBWalletSDK facade, which sets up an inner wallet SDK from an asset
 * jar and forwards later calls to it. Answers sent through the Handler are queued on the main
 * looper; answer() runs that looper and takes the newest map. A screen call is expected to start
 * WalletActivity for a result. open() catches that Intent, carries it through a Parcel and builds
 * the activity, and the tests then read either the shown text or the result the activity finishes
 * with. Every screen test calls init() first, because calls made before a successful init are
 * refused.
 */
package com.torvenor.walletsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletSDKTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Raw Map, because message.obj is an Object and the answers carry no declared types.
     */
    private final List<Map> answers = new ArrayList<>();
    /**
     * Bound to the main looper, so messages stay queued until answer() idles it. Every message's
     * obj is cast to Map, so a sender must put a map there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            answers.add((Map) message.obj);
        }
    };

    @Test
    public void initWithAppIDLoadsTheSdkAndLaterCallsReachIt() {
        SHRBWalletSDK.initWithAppID("app-1", host, handler);
        // A good app id answers 000000 and leaves a non-empty HREWalletSDK_encrypt.jar in the
        // host's files directory.
        assertEquals("000000", answer().get("returnCode"));
        assertTrue(new File(host.getFilesDir(), "HREWalletSDK_encrypt.jar").length() > 0);
        SHRBWalletSDK.initCrashLog(host);
        assertTrue(new File(host.getFilesDir(), "crash_log").isDirectory());
        SHRBWalletSDK.approveDev("sign", "random", handler);
        assertEquals("000000", answer().get("returnCode"));
        // The nested Users class reaches getUserIDs, and the openID is built from the token:
        // token-9 gives openID_token-9.
        SHRBWalletSDK.Users.getUserIDs("token-9", handler);
        assertEquals("openID_token-9", answer().get("openID"));
    }

    @Test
    public void failedInitAnswersThroughTheHandlerAndStopsLaterCalls() {
        // An empty app id fails through the handler with 999999 rather than by throwing. Later
        // calls are then refused with 请先初始化SDK.
        SHRBWalletSDK.initWithAppID("", host, handler);
        assertEquals("999999", answer().get("returnCode"));
        SHRBWalletSDK.Users.getUserIDs("token", handler);
        assertEquals("请先初始化SDK", answer().get("returnMsg"));
        // A null context fails the same way.
        SHRBWalletSDK.initWithAppID("app-1", null, handler);
        assertEquals("999999", answer().get("returnCode"));
        SHRBWalletSDK.approveDev("sign", "random", handler);
        assertEquals("请先初始化SDK", answer().get("returnMsg"));
        SHRBWalletSDK.Account.deposits("o", "u", "1", null, host);
        // A screen call while uninitialised starts no activity at all.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void screensWithGoodDataShowTheLoadedLayout() {
        init();
        // Each call must start WalletActivity with the given type and leave it open, with its text
        // beginning with the screen name. bindCard is expected to show the open wallet screen,
        // type 10001.
        assertShows("open wallet", 10001, () -> SHRBWalletSDK.Users.bindCard("o1", card("张三", "6222021234", "310101199001011234", "13800138000"), host));
        assertShows("add card", 10005, () -> SHRBWalletSDK.Users.addCard("o1", "u1", card(null, "6222021234", null, "13800138000"), host));
        assertShows("deposits", 10002, () -> SHRBWalletSDK.Account.deposits("o1", "u1", "100.5", null, host));
        assertShows("withdraw", 10003, () -> SHRBWalletSDK.Account.withdraw("o1", "u1", "0.01", null, host));
        assertShows("authenticate", 10004, () -> SHRBWalletSDK.Account.accountPlain("o1", "u1", null, host));
        // orderPay needs payAmt to equal discountAmt plus payFee: 100.00 = 20 + 80 and 100 = 100 +
        // 0 both pass.
        assertShows("order pay", 10006, () -> pay("100.00", "20", "80"));
        assertShows("order pay", 10006, () -> pay("100", "100", "0"));
    }

    @Test
    public void screensWithBadDataFinishWithTheErrorMap() {
        init();
        // Each bad field has its own code: a 22-character name, a 5-digit card number, a 19-digit
        // identity, or a mobile with 12 or 10 digits.
        assertFails("sdk010007", () -> SHRBWalletSDK.Users.bindCard("o1", card("名".repeat(22), null, null, null), host));
        assertFails("sdk010009", () -> SHRBWalletSDK.Users.bindCard("o1", card(null, "12345", null, null), host));
        assertFails("sdk010006", () -> SHRBWalletSDK.Users.bindCard("o1", card(null, null, "3".repeat(19), null), host));
        assertFails("sdk010008", () -> SHRBWalletSDK.Users.bindCard("o1", card(null, null, null, "1".repeat(12)), host));
        assertFails("sdk010008", () -> SHRBWalletSDK.Users.addCard("o1", "u1", card(null, null, null, "1".repeat(10)), host));
        assertFails("sdk010002", () -> SHRBWalletSDK.Users.addCard("o1", null, new HashMap(), host));
        assertFails("sdk010010", () -> SHRBWalletSDK.Account.accountPlain("", "u1", null, host));
        // Three decimals or a minus sign is a format error, sdk020005. Zero, null or an empty
        // amount gives sdk020001 for deposits and sdk020002 for withdraw.
        assertFails("sdk020005", () -> SHRBWalletSDK.Account.deposits("o1", "u1", "1.001", null, host));
        assertFails("sdk020001", () -> SHRBWalletSDK.Account.deposits("o1", "u1", "0", null, host));
        assertFails("sdk020001", () -> SHRBWalletSDK.Account.deposits("o1", "u1", null, null, host));
        assertFails("sdk020005", () -> SHRBWalletSDK.Account.withdraw("o1", "u1", "-5", null, host));
        assertFails("sdk020002", () -> SHRBWalletSDK.Account.withdraw("o1", "u1", "0.00", null, host));
        assertFails("sdk020002", () -> SHRBWalletSDK.Account.withdraw("o1", "u1", "", null, host));
        // An empty payAmt gives sdk020003, and 20 + 70 not equalling 100 gives sdk020004. "2O",
        // with a letter O, is a format error, sdk020005.
        assertFails("sdk020003", () -> pay("", "0", "0"));
        assertFails("sdk020004", () -> pay("100", "20", "70"));
        assertFails("sdk020005", () -> pay("100", "2O", "80"));
        // an inner SDK that reports the user's wallet open on a bind card screen
        HashMap data = new HashMap();
        data.put("openID", "o1");
        data.put("personUnionID", "u1");
        data.put("tradeData", new HashMap());
        data.put("extraMessage", new HashMap());
        // Built directly from an Intent rather than through SHRBWalletSDK, with type 10001 and a
        // data map that already has both ids; it must finish with sdk010001.
        Intent intent = new Intent(host, WalletActivity.class).putExtra("data", data).putExtra("type", 10001);
        assertResult("sdk010001", Robolectric.buildActivity(WalletActivity.class, intent).setup().get());
    }

    @Test
    public void backKeyAndResultsGoToTheLoadedSdk() {
        init();
        WalletActivity deposits = open(() -> SHRBWalletSDK.Account.deposits("o1", "u1", "10", null, host));
        // Only request code 1 reaches the screen. The extra from request 2 is not shown, while
        // request 1 appends its result code, -1 (RESULT_OK), and status=paid.
        deposits.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("ignored", "x"));
        deposits.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("status", "paid"));
        assertFalse(shown(deposits).contains("ignored"));
        assertTrue(shown(deposits).endsWith("-1 status=paid"));
        // Back on a deposits screen finishes it with the cancel code 999999.
        deposits.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertResult("999999", deposits);
        WalletActivity bindCard = open(() -> SHRBWalletSDK.Users.bindCard("o1", new HashMap(), host));
        // Back on a bind card screen is expected to leave the activity open.
        bindCard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(bindCard.isFinishing());
    }

    @Test
    public void commonAndErrorMessageRules() {
        // Null and empty count as null, but a single space does not.
        assertTrue(Common.isNull(null) && Common.isNull("") && !Common.isNull(" "));
        // Accepts digits with at most two decimals. A sign, a letter, three decimals, or a dot
        // without digits on both sides is rejected.
        for (String good : new String[]{"100", "0.5", "80.00"}) {
            assertTrue(good, Common.checkMoneyFormat(good));
        }
        for (String bad : new String[]{null, "", "+1", "1a", "1.234", ".5", "1."}) {
            assertFalse(bad, Common.checkMoneyFormat(bad));
        }
        HashMap map = ErrorMessage.getErrorMap("sdk090001");
        assertEquals("sdk090001", map.get("errorCode"));
        assertEquals("网络错误", map.get("returnMsg"));
        // An unknown code and a null code both give null rather than a map.
        assertNull(ErrorMessage.getErrorMap("sdk999999"));
        assertNull(ErrorMessage.getErrorMap(null));
    }

    private void init() {
        SHRBWalletSDK.initWithAppID("app-1", host, handler);
        assertEquals("000000", answer().get("returnCode"));
    }

    private Map answer() {
        // Runs the queued messages first, then removes and returns the newest map; older ones stay
        // in the list. Throws if nothing has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        return answers.remove(answers.size() - 1);
    }

    private void pay(String payAmt, String discountAmt, String payFee) {
        // Only the three amounts vary; the other order fields are fixed and the fee type is "0".
        SHRBWalletSDK.Account.orderPay("o1", "u1", "商户", "m1", "t1", "r", "s", payAmt, discountAmt, payFee, "0", null, host);
    }

    private static HashMap card(String realName, String cardNo, String identity, String mobile) {
        // A null argument is stored as a key with a null value rather than left out.
        HashMap params = new HashMap();
        params.put("realName", realName);
        params.put("cardNo", cardNo);
        params.put("identity", identity);
        params.put("mobile", mobile);
        return params;
    }

    /** The host's part: the started Intent reaches WalletActivity through a Parcel. */
    private WalletActivity open(Runnable call) {
        call.run();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The request code must equal the type extra, for example 10002 for deposits.
        assertEquals(started.requestCode, started.intent.getIntExtra("type", 0));
        Parcel parcel = Parcel.obtain();
        // Marshalling the Intent and reading it back gives a new Intent whose extras are rebuilt
        // from bytes, as a delivery between processes would.
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Recycled only after the Intent has been read out of it.
        parcel.recycle();
        return Robolectric.buildActivity(WalletActivity.class, delivered).setup().get();
    }

    private void assertShows(String screen, int type, Runnable call) {
        WalletActivity activity = open(call);
        assertEquals(type, activity.getIntent().getIntExtra("type", 0));
        assertFalse(activity.isFinishing());
        // The shown text doubles as the failure message, so a wrong screen is visible in the
        // report.
        assertTrue(shown(activity), shown(activity).startsWith(screen + ": "));
    }

    private void assertFails(String code, Runnable call) {
        assertResult(code, open(call));
    }

    private static void assertResult(String code, Activity activity) {
        // Errors and cancels finish the activity with RESULT_OK, and the code sits in the
        // returnCode entry of the data extra map.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(code, ((Map) shadowOf(activity).getResultIntent().getSerializableExtra("data")).get("returnCode"));
    }

    private static String shown(Activity activity) {
        // setContentView places the screen as the first child of android.R.id.content, which is
        // expected to be a TextView here.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
