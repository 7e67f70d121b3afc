/*
 * Stand-in for the third-party device-risk SDK com.bqs.risk.df.android (see README): the members
 * that SHRBWalletSDK calls, no real device data collection.
 */
package com.bqs.risk.df.android;

public class BqsParams {
    String partnerId;
    boolean devMode;
    boolean gatherCallRecord;
    boolean gatherContact;
    boolean gatherSMSRecord;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public void setGatherCallRecord(boolean gatherCallRecord) {
        this.gatherCallRecord = gatherCallRecord;
    }

    public void setGatherContact(boolean gatherContact) {
        this.gatherContact = gatherContact;
    }

    public void setGatherSMSRecord(boolean gatherSMSRecord) {
        this.gatherSMSRecord = gatherSMSRecord;
    }
}
