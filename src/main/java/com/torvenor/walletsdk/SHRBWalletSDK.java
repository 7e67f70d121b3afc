/*
 * Loads a wallet implementation class at runtime from a jar bundled in assets, and forwards calls
 * by reflection to its static methods. initWithAppID must run first. It copies the jar into app
 * files, loads the class into the shared HRSDKdex field, initializes the BqsDF library, invokes
 * the loaded class's own initWithAppID, and only then sets initSuccess. Every other entry point
 * checks initSuccess before touching HRSDKdex. The Users and Account methods obtain a
 * ConcurrentHashMap from the loaded class and start WalletActivity for a result, passing that map
 * and a METHOD_ code. The protected methods take a WalletActivity and forward layout setup, back
 * presses and results. Failures reach callers as Handler messages whose obj is a map keyed
 * returnCode, returnMsg, errorCode and errorMsg.
 */
package com.torvenor.walletsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bqs.risk.df.android.BqsDF;
import com.bqs.risk.df.android.BqsParams;
import com.bqs.risk.df.android.OnBqsContactsListener;
import com.bqs.risk.df.android.OnBqsDFListener;

import dalvik.system.DexClassLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facade that forwards every public call by reflection to static methods of
 * com.torvenor.wallet.HREWalletSDK, loaded at runtime from a jar in assets. Names and parameter types
 * given to getMethod must match that class exactly; otherwise the exception is printed and the
 * call does nothing.
 */
public class SHRBWalletSDK {

    /**
     * Holds the class loaded by SDKInit.getSDK. It stays null until a load succeeds. Each
     * forwarding method resolves its target method on this class by exact name and parameter
     * types.
     */
    private static Class HRSDKdex;

    //sdk是否初始化成功
    private static boolean initSuccess = false;

    //sdk请求方法常量
    public static final int METHOD_BIND_CARD = 10001;//添加电子卡
    /**
     * These values serve both as the Intent "type" extra and as the startActivityForResult request
     * code, so each one must stay distinct for a result to be traced back to its flow.
     */
    public static final int METHOD_DEPOSITS = 10002;//充值
    public static final int METHOD_WITHDRAW = 10003;//提现
    public static final int METHOD_AUTHENTICATE = 10004;//用户认证（无绑卡业务场景）
    public static final int METHOD_ADD_CARD = 10005;//添加电子卡（无绑卡业务场景）
    public static final int METHOD_PAY = 10006;//支付

    /**
     * Init failure responses put 999999 into both returnCode and errorCode. These fields are not
     * final, so reassigning them changes what is reported.
     */
    public static String HRSDK_HR_CODE_SUCCESS = "000000";//成功的返回码
    public static String HRSDK_HR_CODE_FAILURE = "999999";//失败的返回码

    /**
     * @description SDK初始化
     */
    private static class SDKInit {

        /**
         * Returns the absolute path of the copied jar on success. Any exception yields the literal
         * "SDK load failed" instead, and initWithAppID detects that by looking for the substring
         * "failed". HRSDKdex is assigned only on the success path.
         */
        public static String getSDK(Context mContext) {

            String dexAbsPath = "HREWalletSDK_encrypt.jar";

            try {
                //拷贝jar包
                dexAbsPath = copyAssetFileToFiles(mContext, dexAbsPath);

                // The app's native library directory becomes the search path for native code, so
                // native libraries the jar needs are resolved from the app's own lib folder.
                String libPath = mContext.getApplicationInfo().nativeLibraryDir;  // 获取当前应用的lib路径

                // With the app's class loader as parent, classes in the jar can resolve Android
                // and app classes, such as the Handler and Activity types used in its signatures,
                // through parent delegation.
                ClassLoader localClassLoader = mContext.getClassLoader();

                //掉起dexClassLoader，获取SDK中方法
                DexClassLoader dexClassLoader = new DexClassLoader(dexAbsPath, mContext.getFilesDir().getAbsolutePath(), libPath, localClassLoader);

                //获取JAR包中的class
                HRSDKdex = dexClassLoader.loadClass("com.torvenor.wallet.HREWalletSDK");

                // Reaching this return means loadClass succeeded and HRSDKdex is non-null.
                return dexAbsPath;

            } catch (IOException e) {
                e.printStackTrace();
                return "SDK load failed";
            } catch (Exception e) {
                e.printStackTrace();
                return "SDK load failed";
            }
        }

        /**
         * Reads the whole asset into memory, writes it to files/<filename>, and returns that
         * file's absolute path. The copy is redone on every init, and FileOutputStream truncates
         * any earlier copy. The buffer is sized from available(), and readFully then fills exactly
         * that many bytes.
         */
        private static String copyAssetFileToFiles(Context context, String filename) throws IOException {
            InputStream is = context.getAssets().open(filename);

            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            is.close();
            File of = new File(context.getFilesDir() + "/" + filename);
            // createNewFile returns false when the file already exists. The result is ignored
            // because the stream opened next creates or overwrites the file either way.
            of.createNewFile();
            FileOutputStream os = new FileOutputStream(of);
            os.write(buffer);
            os.close();

            return of.getAbsolutePath();
        }
    }

    /**
     * @param handler 回调
     * @Title: initFailResponse
     * @description sdk未初始化时，返回未初始化的统一错误码
     */
    private static void initFailResponse(Handler handler) {
        // Sends the same failure map shape that initWithAppID uses, with "please initialize the
        // SDK first" as the message. The handler must be non-null.
        Map map = new HashMap();
        map.put("returnCode", HRSDK_HR_CODE_FAILURE);
        map.put("returnMsg", "请先初始化SDK");
        map.put("errorCode", HRSDK_HR_CODE_FAILURE);
        map.put("errorMsg", "请先初始化SDK");

        // A plain new Message is used here; sendMessage sets this handler as its target, and its
        // what field stays 0.
        Message message = new Message();
        message.obj = map;
        handler.sendMessage(message);
    }

    /**
     * @param context 上下文
     * @Title: initCrashLog
     * @description 初始化日志
     */
    public static void initCrashLog(Context context) {
        // When init has not succeeded this does nothing at all, with no callback. invoke with a
        // null receiver works only because the target method is static.
        if (initSuccess) {
            try {
                Method initCrashLog = HRSDKdex.getMethod("initCrashLog", Context.class);
                initCrashLog.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param appID   商户的APPID
     * @param context Application上下文
     * @param handler 回调
     * @description 初始化sdk
     * @descript 初始化sdk必需本方法中的所有接口
     */
    public static void initWithAppID(String appID, Context context, Handler handler) {
        // Each early return below puts four keys in this map and sends it through handler, so
        // handler must not be null even when appID is invalid.
        Map map = new HashMap();

        // Clearing the flag first means a failed re-init disables forwarding even after an earlier
        // success. HRSDKdex may still point to a previously loaded class.
        initSuccess = false;

        try {
            //appID为空
            if (Common.isNull(appID)) {
                // Reached when Common.isNull(appID) is true; nothing is loaded and the flag stays
                // false.
                map.put("returnCode", HRSDK_HR_CODE_FAILURE);
                map.put("returnMsg", "appId为空");
                map.put("errorCode", HRSDK_HR_CODE_FAILURE);
                map.put("errorMsg", "appId为空");
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message message = handler.obtainMessage();
                message.obj = map;
                handler.sendMessage(message);
                return;
            }

            //context为null
            if (context == null) {
                // A null context is rejected here, before getSDK, which needs it to read assets
                // and file paths.
                map.put("returnCode", HRSDK_HR_CODE_FAILURE);
                map.put("returnMsg", "appId为空");
                map.put("errorCode", HRSDK_HR_CODE_FAILURE);
                map.put("errorMsg", "appId为空");
                Message message = handler.obtainMessage();
                message.obj = map;
                handler.sendMessage(message);
                return;
            }

            // getSDK catches its own exceptions and always returns a string, either a path or the
            // failure literal.
            String sdkPath = SDKInit.getSDK(context);

            // A load failure adds appID to the map, unlike the two checks above.
            if (sdkPath.contains("failed")) {
                map.put("returnCode", HRSDK_HR_CODE_FAILURE);
                map.put("returnMsg", "sdk校验失败，请检查sdk的完整性");
                map.put("errorCode", HRSDK_HR_CODE_FAILURE);
                map.put("errorMsg", "sdk校验失败");
                map.put("appID", appID);
                Message message = handler.obtainMessage();
                message.obj = map;
                handler.sendMessage(message);
                return;
            }

            // Runs before the loaded init. If it throws, control jumps to the catch block and
            // initSuccess stays false.
            initWhiteKnight(context);

            // getMethod only finds public methods whose parameter types are exactly String,
            // Context and Handler.
            Method initWithAppID = HRSDKdex.getMethod("initWithAppID", String.class, Context.class, Handler.class);
            initWithAppID.invoke(null, appID, context, handler);
            // Set only after invoke returns normally. An exception thrown inside the loaded init
            // arrives as InvocationTargetException and lands in the catch block.
            initSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the load or init steps is reported with the same map as a
            // failed jar load, including appID.
            map.put("returnCode", HRSDK_HR_CODE_FAILURE);
            map.put("returnMsg", "sdk校验失败，请检查sdk的完整性");
            map.put("errorCode", HRSDK_HR_CODE_FAILURE);
            map.put("errorMsg", "sdk校验失败");
            map.put("appID", appID);
            Message message = handler.obtainMessage();
            message.obj = map;
            handler.sendMessage(message);
        }
    }

    /**
     * @param context Application上下文
     * @Title: initWhiteKnight
     * @Description: 初始化白骑士
     * @descript 初始化白骑士的方法，必须执行！
     */
    private static void initWhiteKnight(Context context) {
        //白骑士信息收集配置
        BqsParams params = new BqsParams();
        // Both listeners registered below have empty bodies, so collection results and token keys
        // are dropped by this class.
        params.setPartnerId("YOUR_PARTNER_ID");
        //mode 为 false 为正式环境， 为 true 为测试环境
        params.setDevMode(false);
        //是否采集通话记录
        params.setGatherCallRecord(false);
        //是否采集联系人
        params.setGatherContact(false);
        //是否采集短信
        params.setGatherSMSRecord(false);
        //各方案回调,本回调不一定会返回结果，可根据选择的方案不同，回调实例也不同。建议设置
        BqsDF.setOnBqsContactsListener(new OnBqsContactsListener() {
            @Override
            public void onGatherResult(boolean isGatherCallRecord, boolean isGatherContacts, boolean isGatherSMS) {

            }

            @Override
            public void onSuccess(String tokenKey) {

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
        //注册接口拿到这函数，信息收集完毕会回调
        BqsDF.setOnBqsDFListener(new OnBqsDFListener() {
            @Override
            public void onSuccess(String tokenKey) {

            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
        //白骑士初始化
        BqsDF.initialize(context.getApplicationContext(), params);
    }

    /**
     * @param signValue   随机数签名
     * @param randomValue 随机数
     * @param mainHandler 回调
     * @description (无绑卡业务场景独用，其它业务禁止调用)开发者验证
     */
    public static void approveDev(String signValue, String randomValue, Handler mainHandler) {
        // If init has not succeeded, this sends the standard init failure message, whereas the
        // Activity-based methods below stay silent.
        if (initSuccess) {
            try {
                Method approveDev = HRSDKdex.getMethod("approveDev", String.class, String.class, Handler.class);
                approveDev.invoke(null, signValue, randomValue, mainHandler);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            initFailResponse(mainHandler);
        }
    }

    public static class Users {

        /**
         * @param userToken 用户token
         * @param mHandler  回调
         * @description 获取openID和unionID
         */
        public static void getUserIDs(String userToken, Handler mHandler) {

            // Results come back through mHandler from the loaded method; this wrapper sends
            // nothing itself unless init has not succeeded.
            if (initSuccess) {
                try {
                    Method getUserIDs = HRSDKdex.getMethod("getUserIDs", String.class, Handler.class);
                    getUserIDs.invoke(null, userToken, mHandler);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                initFailResponse(mHandler);
            }
        }

        /**
         * @param openID 用户openID
         * @param params 请求参数
         * @param ctx    上下文，需要传入当前activity
         * @description 创建钱包激活界面
         */
        public static void bindCard(String openID, Map params, Activity ctx) {

            // When init has not succeeded, no activity starts and no message is sent. If the
            // loaded method returns anything other than a ConcurrentHashMap, the cast throws
            // ClassCastException, which none of the catch blocks handle, so it propagates to the
            // caller.
            if (initSuccess) {
                try {
                    Method creatWalletActivity = HRSDKdex.getMethod("bindCard", String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    // The map goes into the Intent as a Serializable extra. WalletActivity
                    // receives it under "data", together with "type".
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_BIND_CARD);
                    // Using the type as the request code lets the caller's onActivityResult tell
                    // which wallet flow has finished.
                    ctx.startActivityForResult(intent, METHOD_BIND_CARD);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param openID        明文openID
         * @param personUnionID 客户身份unionID
         * @param params        请求参数
         * @param ctx           上下文，需要传入当前activity
         * @description (无绑卡业务场景独用，其它业务禁止调用)创建钱包界面
         */
        public static void addCard(String openID, String personUnionID, Map params, Activity ctx) {

            if (initSuccess) {
                try {
                    // The lookup needs two String parameters then Map, in that order. Swapping
                    // openID and personUnionID would still resolve but pass the wrong values.
                    Method creatWalletActivity = HRSDKdex.getMethod("addCard", String.class, String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, personUnionID, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_ADD_CARD);
                    ctx.startActivityForResult(intent, METHOD_ADD_CARD);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Account {

        /**
         * @param openID        明文openID
         * @param personUnionID 客户身份unionID
         * @param tranAmt       充值金额
         * @param params        请求参数
         * @param ctx           上下文，需要传入当前activity
         * @description 创建充值界面
         */
        public static void deposits(String openID, String personUnionID, String tranAmt, Map params, Activity ctx) {

            if (initSuccess) {
                try {
                    // tranAmt is forwarded unchanged as a string. Any amount checking happens in
                    // the loaded method, and this wrapper adds none.
                    Method creatWalletActivity = HRSDKdex.getMethod("deposits", String.class, String.class, String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, personUnionID, tranAmt, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_DEPOSITS);
                    ctx.startActivityForResult(intent, METHOD_DEPOSITS);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param openID        用户openID
         * @param personUnionID 用户personUnionID
         * @param tranAmt       提现金额
         * @param params        请求参数，及扩展信息
         * @param ctx           上下文，需要传入当前activity
         * @descript 创建提现界面
         */
        public static void withdraw(String openID, String personUnionID, String tranAmt, Map params, Activity ctx) {

            if (initSuccess) {
                try {
                    // This takes the same parameter list as deposits but resolves a different
                    // method and uses METHOD_WITHDRAW as type and request code.
                    Method creatWalletActivity = HRSDKdex.getMethod("withdraw", String.class, String.class, String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, personUnionID, tranAmt, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_WITHDRAW);
                    ctx.startActivityForResult(intent, METHOD_WITHDRAW);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param openID        明文openID
         * @param personUnionID 客户身份unionID
         * @param params        请求参数
         * @param ctx           上下文，需要传入当前activity
         * @description (无绑卡业务场景独用，其它业务禁止调用)用户认证
         */
        public static void accountPlain(String openID, String personUnionID, Map params, Activity ctx) {

            if (initSuccess) {
                try {
                    // The loaded method is named accountPlain, but the flow is tagged
                    // METHOD_AUTHENTICATE.
                    Method creatWalletActivity = HRSDKdex.getMethod("accountPlain", String.class, String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, personUnionID, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_AUTHENTICATE);
                    ctx.startActivityForResult(intent, METHOD_AUTHENTICATE);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * @param openID        用户唯一标识
         * @param personUnionID 用户身份唯一标识
         * @param mchName       收款方
         * @param mchID         收款方账号
         * @param outTradeNo    订单号
         * @param random        随机字符串
         * @param sign          支付报文签名
         * @param payAmt        支付金额
         * @param discountAmt   优惠金额
         * @param payFee        支付手续费
         * @param feeType       手续费收取方式
         * @param params        扩展字段
         * @param ctx           上下文，需传入当前activity作为上下文
         * @description 创建支付界面
         */
        public static void orderPay(String openID, String personUnionID, String mchName, String mchID, String outTradeNo, String random, String sign, String payAmt, String discountAmt, String payFee, String feeType, Map params, Activity ctx) {
            if (initSuccess) {
                try {
                    // The lookup lists eleven String parameters then Map, matching the argument
                    // order in invoke below. Reflection cannot detect two String arguments passed
                    // in swapped order.
                    Method creatWalletActivity = HRSDKdex.getMethod("orderPay", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, Map.class);
                    ConcurrentHashMap hashMap = (ConcurrentHashMap) creatWalletActivity.invoke(null, openID, personUnionID, mchName, mchID, outTradeNo, random, sign, payAmt, discountAmt, payFee, feeType, params);

                    Intent intent = new Intent(ctx, WalletActivity.class);
                    intent.putExtra("data", hashMap);
                    intent.putExtra("type", METHOD_PAY);
                    ctx.startActivityForResult(intent, METHOD_PAY);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param act_wallet 钱包界面
     * @param hashMap    参数
     * @param type       方法标示
     * @description 填充并绑定布局
     */
    protected static void bindWalletLayout(WalletActivity act_wallet, HashMap<String, Object> hashMap, Integer type) {
        // The map is converted because the loaded method is looked up with a ConcurrentHashMap
        // parameter, and getMethod matches declared types exactly. act_wallet is passed as an
        // Activity.
        if (initSuccess) {
            try {
                Method initLayout = HRSDKdex.getMethod("initWalletLayout", Activity.class, ConcurrentHashMap.class, Integer.class);
                initLayout.invoke(null, act_wallet, getParamsMap(hashMap), type);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same as bindWalletLayout, except no type is passed and a different loaded method builds
     * the layout.
     */
    protected static void bindOpenWalletLayout(WalletActivity act_wallet, HashMap<String, Object> hashMap) {
        if (initSuccess) {
            try {
                Method initLayout = HRSDKdex.getMethod("initOpenWalletLayout", Activity.class, ConcurrentHashMap.class);
                initLayout.invoke(null, act_wallet, getParamsMap(hashMap));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When init has not succeeded, the back press is not forwarded to the loaded class, and this
     * method does nothing.
     */
    protected static void walletBackPressed(WalletActivity act_wallet) {
        if (initSuccess) {
            try {
                Method backPressed = HRSDKdex.getMethod("walletBackPressed", Activity.class);
                backPressed.invoke(null, act_wallet);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * resultCode is autoboxed to Integer. The lookup uses Integer.class, so a loaded method
     * declared with a primitive int parameter would not be found.
     */
    protected static void putDataToLayout(int resultCode, Intent data) {
        if (initSuccess) {
            try {
                Method putDataToLayout = HRSDKdex.getMethod("putDataToLayout", Integer.class, Intent.class);
                putDataToLayout.invoke(null, resultCode, data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies every entry into a new ConcurrentHashMap. ConcurrentHashMap rejects null keys and
     * values, so a null entry in hashMap throws NullPointerException here, and so does a null
     * hashMap.
     */
    private static ConcurrentHashMap getParamsMap(HashMap<String, Object> hashMap) {
        ConcurrentHashMap paramsMap = new ConcurrentHashMap();
        for (Iterator<String> it = hashMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            paramsMap.put(key, hashMap.get(key));
        }

        return paramsMap;
    }

}
