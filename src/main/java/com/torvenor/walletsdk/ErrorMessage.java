/*
 * Turns SDK error codes into fixed Chinese messages and wraps them in a result map. Each public
 * CODE field is paired with a private MSG field. getMsg walks an if/else chain of exact string
 * matches over these pairs. getErrorMap builds a four-entry map from the match, or returns null
 * for a code it does not know. By their messages, sdk00 codes cover setup, sdk01 user and identity
 * checks, sdk02 amounts, and sdk09 the network.
 */
package com.torvenor.walletsdk;

import java.util.HashMap;

public class ErrorMessage {
    /**
     * The CODE fields are public and not final, so code elsewhere can reassign them, and getMsg
     * then matches the new value instead of the literal shown here.
     */
    public static String CODE_SDK000001 = "sdk000001";
    private static String MSG_SDK000001 = "未初始化SDK";

    public static String CODE_SDK000002 = "sdk000002";
    private static String MSG_SDK000002 = "未验证开发者";

    public static String CODE_SDK010001 = "sdk010001";
    private static String MSG_SDK010001 = "用户已开通钱包";

    public static String CODE_SDK010002 = "sdk010002";
    private static String MSG_SDK010002 = "用户未开通钱包";

    public static String CODE_SDK010003 = "sdk010003";
    private static String MSG_SDK010003 = "未调用一键登录";

    public static String CODE_SDK010004 = "sdk010004";
    private static String MSG_SDK010004 = "openID不匹配";

    public static String CODE_SDK010005 = "sdk010005";
    private static String MSG_SDK010005 = "personUnionID不匹配";

    public static String CODE_SDK010006 = "sdk010006";
    private static String MSG_SDK010006 = "身份证号格式不正确";

    public static String CODE_SDK010007 = "sdk010007";
    private static String MSG_SDK010007 = "姓名格式不正确";

    public static String CODE_SDK010008 = "sdk010008";
    private static String MSG_SDK010008 = "手机号格式不正确";

    public static String CODE_SDK010009 = "sdk010009";
    private static String MSG_SDK010009 = "银行卡号格式不正确";

    public static String CODE_SDK010010 = "sdk010010";
    private static String MSG_SDK010010 = "openID为空";

    public static String CODE_SDK010011 = "sdk010011";
    private static String MSG_SDK010011 = "personUnionID为空";

    public static String CODE_SDK010012 = "sdk010012";
    private static String MSG_SDK010012 = "用户验证已通过";

    public static String CODE_SDK010013 = "sdk010013";
    private static String MSG_SDK010013 = "用户验证未通过";

    public static String CODE_SDK020001 = "sdk020001";
    private static String MSG_SDK020001 = "充值金额为空";

    public static String CODE_SDK020002 = "sdk020002";
    private static String MSG_SDK020002 = "提现金额为空";

    public static String CODE_SDK020003 = "sdk020003";
    private static String MSG_SDK020003 = "支付金额为空";

    public static String CODE_SDK020004 = "sdk020004";
    private static String MSG_SDK020004 = "支付金额必须等于订单金额减优惠金额";

    public static String CODE_SDK020005 = "sdk020005";
    private static String MSG_SDK020005 = "金额格式错误";

    public static String CODE_SDK090001 = "sdk090001";
    private static String MSG_SDK090001 = "网络错误";

    /**
     * Returns the message for an exact, case-sensitive code match, or null when nothing matches.
     * Because equals is called on the constant, a null errorID simply falls through every branch
     * and yields null rather than throwing.
     */
    private static String getMsg(String errorID) {
        String errorMsg = null;

        if (CODE_SDK000001.equals(errorID)) {
            errorMsg = MSG_SDK000001;

        } else if (CODE_SDK000002.equals(errorID)) {
            errorMsg = MSG_SDK000002;

        } else if (CODE_SDK010001.equals(errorID)) {
            errorMsg = MSG_SDK010001;

        } else if (CODE_SDK010002.equals(errorID)) {
            errorMsg = MSG_SDK010002;

        } else if (CODE_SDK010003.equals(errorID)) {
            errorMsg = MSG_SDK010003;

        } else if (CODE_SDK010004.equals(errorID)) {
            errorMsg = MSG_SDK010004;

        } else if (CODE_SDK010005.equals(errorID)) {
            errorMsg = MSG_SDK010005;

        } else if (CODE_SDK010006.equals(errorID)) {
            errorMsg = MSG_SDK010006;

        } else if (CODE_SDK010007.equals(errorID)) {
            errorMsg = MSG_SDK010007;

        } else if (CODE_SDK010008.equals(errorID)) {
            errorMsg = MSG_SDK010008;

        } else if (CODE_SDK010009.equals(errorID)) {
            errorMsg = MSG_SDK010009;

        } else if (CODE_SDK010010.equals(errorID)) {
            errorMsg = MSG_SDK010010;

        } else if (CODE_SDK010011.equals(errorID)) {
            errorMsg = MSG_SDK010011;

        } else if (CODE_SDK010012.equals(errorID)) {
            errorMsg = MSG_SDK010012;

        } else if (CODE_SDK010013.equals(errorID)) {
            errorMsg = MSG_SDK010013;

        } else if (CODE_SDK020001.equals(errorID)) {
            errorMsg = MSG_SDK020001;

        } else if (CODE_SDK020002.equals(errorID)) {
            errorMsg = MSG_SDK020002;

        } else if (CODE_SDK020003.equals(errorID)) {
            errorMsg = MSG_SDK020003;

        } else if (CODE_SDK020004.equals(errorID)) {
            errorMsg = MSG_SDK020004;

        } else if (CODE_SDK020005.equals(errorID)) {
            errorMsg = MSG_SDK020005;

        } else if (CODE_SDK090001.equals(errorID)) {
            errorMsg = MSG_SDK090001;

        }

        // Only one branch can assign, since every code literal is distinct; the first match wins.
        return errorMsg;
    }

    /**
     * For an unknown code it returns null, not an empty map, so callers must check for null.
     * Otherwise returnCode and errorCode both hold the code, and returnMsg and errorMsg both hold
     * the message. For example, "sdk020003" gives four entries whose message is the one for an
     * empty payment amount.
     */
    public static HashMap getErrorMap(String errorID) {

        HashMap map = new HashMap();
        // getMsg is pure, so calling it three times gives the same message each time; the null
        // check must come before any put.
        if (getMsg(errorID) == null) {
            return null;
        }
        map.put("returnCode", errorID);
        map.put("returnMsg", getMsg(errorID));
        map.put("errorCode", errorID);
        map.put("errorMsg", getMsg(errorID));
        return map;
    }
}
