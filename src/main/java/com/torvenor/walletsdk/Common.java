/*
 * Provides the wallet SDK's input checks: empty-string tests, the amount format and the per-method
 * required fields, the last of which also ends the screen with an error map when a field is
 * missing.
 */
package com.torvenor.walletsdk;

import java.util.HashMap;

public class Common {

    public static boolean isNull(String str) {
        // Both null and "" count as empty; whitespace does not.
        return str == null || "".equals(str);
    }

    /**
     * An amount in yuan: digits with at most two decimals, e.g. "100", "0.5", "80.00".
     */
    public static boolean checkMoneyFormat(String money) {
        // The regex must match the whole string: "100", "0.5" and "80.00" pass, while "1.234",
        // "-1", ".5" and "1." fail.
        return money != null && money.matches("\\d+(\\.\\d{1,2})?");
    }

    /**
     * Ends the screen with the error map and returns true when the data lacks what the screen
     * needs: an openID, and the amount of a deposit, withdrawal or payment.
     */
    public static boolean checkData(HashMap data, int type, WalletActivity activity) {
        // tradeData is only dereferenced for deposit, withdraw and pay, and it must be present
        // then, or get() throws NullPointerException.
        HashMap tradeData = (HashMap) data.get("tradeData");
        String errorCode = null;
        // Checks run in order and only the first missing field is reported; a missing openID wins
        // over a missing amount.
        if (isNull((String) data.get("openID"))) {
            errorCode = ErrorMessage.CODE_SDK010010;
        } else if (type == SHRBWalletSDK.METHOD_DEPOSITS && isNull((String) tradeData.get("tranAmt"))) {
            errorCode = ErrorMessage.CODE_SDK020001;
        } else if (type == SHRBWalletSDK.METHOD_WITHDRAW && isNull((String) tradeData.get("tranAmt"))) {
            errorCode = ErrorMessage.CODE_SDK020002;
        } else if (type == SHRBWalletSDK.METHOD_PAY && isNull((String) tradeData.get("payAmt"))) {
            errorCode = ErrorMessage.CODE_SDK020003;
        }
        if (errorCode == null) {
            return false;
        }
        // This ends the screen through callFailure, so a true result means the caller must stop
        // and not go on with the trade.
        activity.callFailure(ErrorMessage.getErrorMap(errorCode));
        return true;
    }
}
