/*
 * Stand-in for the bank's inner wallet SDK com.torvenor.wallet.HREWalletSDK and its bank server
 * (see README). The build packs it as the asset HREWalletSDK_encrypt.jar, which SHRBWalletSDK copies
 * and loads; under Robolectric the DexClassLoader finds it through its parent, the class path. No
 * server is called: the answers and the screens' data are made from the arguments, and a screen is
 * a plain TextView that shows its data.
 */
package com.torvenor.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HREWalletSDK {
    private static final String CODE_SUCCESS = "000000";
    private static final String CODE_CANCEL = "999999";
    // by WalletActivity's layout types 1 to 6
    private static final String[] SCREENS = {"", "bind card", "order pay", "authenticate", "withdraw", "deposits", "add card"};

    private static TextView screenView;

    public static void initWithAppID(String appID, Context context, Handler handler) {
        send(handler, result(CODE_SUCCESS, "初始化成功"));
    }

    public static void initCrashLog(Context context) {
        new File(context.getFilesDir(), "crash_log").mkdirs();
    }

    public static void approveDev(String signValue, String randomValue, Handler handler) {
        send(handler, result(CODE_SUCCESS, "开发者验证成功"));
    }

    public static void getUserIDs(String userToken, Handler handler) {
        HashMap map = result(CODE_SUCCESS, "成功");
        map.put("openID", "openID_" + userToken);
        map.put("personUnionID", "personUnionID_" + userToken);
        send(handler, map);
    }

    public static ConcurrentHashMap bindCard(String openID, Map params) {
        return screen(openID, null, params, tradeData());
    }

    public static ConcurrentHashMap addCard(String openID, String personUnionID, Map params) {
        return screen(openID, personUnionID, params, tradeData());
    }

    public static ConcurrentHashMap deposits(String openID, String personUnionID, String tranAmt, Map params) {
        return screen(openID, personUnionID, params, tradeData("tranAmt", tranAmt));
    }

    public static ConcurrentHashMap withdraw(String openID, String personUnionID, String tranAmt, Map params) {
        return screen(openID, personUnionID, params, tradeData("tranAmt", tranAmt));
    }

    public static ConcurrentHashMap accountPlain(String openID, String personUnionID, Map params) {
        return screen(openID, personUnionID, params, tradeData());
    }

    public static ConcurrentHashMap orderPay(String openID, String personUnionID, String mchName, String mchID, String outTradeNo, String random, String sign, String payAmt, String discountAmt, String payFee, String feeType, Map params) {
        return screen(openID, personUnionID, params, tradeData("mchName", mchName, "mchID", mchID, "outTradeNo", outTradeNo,
                "random", random, "sign", sign, "payAmt", payAmt, "discountAmt", discountAmt, "payFee", payFee, "feeType", feeType));
    }

    public static void initWalletLayout(Activity activity, ConcurrentHashMap data, Integer type) {
        show(activity, SCREENS[type] + ": " + data);
    }

    public static void initOpenWalletLayout(Activity activity, ConcurrentHashMap data) {
        show(activity, "open wallet: " + data);
    }

    public static void walletBackPressed(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("data", result(CODE_CANCEL, "用户取消"));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void putDataToLayout(Integer resultCode, Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (screenView != null && extras != null) {
            for (String key : extras.keySet()) {
                screenView.append("\n" + resultCode + " " + key + "=" + extras.get(key));
            }
        }
    }

    private static void show(Activity activity, String text) {
        screenView = new TextView(activity);
        screenView.setText(text);
        activity.setContentView(screenView);
    }

    private static HashMap result(String code, String message) {
        HashMap map = new HashMap();
        map.put("returnCode", code);
        map.put("returnMsg", message);
        return map;
    }

    private static void send(Handler handler, HashMap map) {
        Message message = handler.obtainMessage();
        message.obj = map;
        handler.sendMessage(message);
    }

    // WalletActivity's data: getParamsMap can't take null, so anything missing is "".
    private static ConcurrentHashMap screen(String openID, String personUnionID, Map params, HashMap tradeData) {
        ConcurrentHashMap map = new ConcurrentHashMap();
        map.put("openID", openID == null ? "" : openID);
        map.put("personUnionID", personUnionID == null ? "" : personUnionID);
        map.put("tradeData", tradeData);
        map.put("extraMessage", params == null ? new HashMap() : new HashMap(params));
        return map;
    }

    private static HashMap tradeData(String... namesAndValues) {
        HashMap tradeData = new HashMap();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            tradeData.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return tradeData;
    }
}
