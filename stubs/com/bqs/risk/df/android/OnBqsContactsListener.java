/*
 * Stand-in for the third-party device-risk SDK com.bqs.risk.df.android (see README): the members
 * that SHRBWalletSDK calls, no real device data collection.
 */
package com.bqs.risk.df.android;

public interface OnBqsContactsListener {

    void onGatherResult(boolean isGatherCallRecord, boolean isGatherContacts, boolean isGatherSMS);

    void onSuccess(String tokenKey);

    void onFailure(String errorCode, String errorMsg);
}
