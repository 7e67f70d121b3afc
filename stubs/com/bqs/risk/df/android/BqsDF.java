/*
 * Stand-in for the third-party device-risk SDK com.bqs.risk.df.android (see README): the members
 * that SHRBWalletSDK calls, no real device data collection. initialize gathers nothing, tells the
 * contacts listener so, and answers the DF listener with a token made from the partner id and the
 * device.
 */
package com.bqs.risk.df.android;

import android.content.Context;
import android.os.Build;

public class BqsDF {
    private static OnBqsContactsListener contactsListener;
    private static OnBqsDFListener dfListener;

    public static void setOnBqsContactsListener(OnBqsContactsListener listener) {
        contactsListener = listener;
    }

    public static void setOnBqsDFListener(OnBqsDFListener listener) {
        dfListener = listener;
    }

    public static void initialize(Context context, BqsParams params) {
        if (contactsListener != null) {
            contactsListener.onGatherResult(false, false, false);
        }
        if (dfListener != null) {
            String device = context.getPackageName() + "/" + Build.MANUFACTURER + "/" + Build.MODEL;
            dfListener.onSuccess(params.partnerId + "-" + Integer.toHexString(device.hashCode()));
        }
    }
}
