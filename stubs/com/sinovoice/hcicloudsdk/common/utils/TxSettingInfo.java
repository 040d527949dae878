// Stand-in for com.sinovoice.hcicloudsdk.common.utils.TxSettingInfo of the HCI Cloud SDK (not served by
// a registry): the push account's values (app key, developer key, app channel, terminal id "tid",
// device id "eid"). TxControlInstance.mAccount holds the SDK's current account; UpdateAccountResult
// copies it. Whoever starts the SDK with an account (its init, or a test) puts one there; until then
// the keys and ids are empty and the channel is 0.
package com.sinovoice.hcicloudsdk.common.utils;

public class TxSettingInfo {

    private String appKey = "";
    private String developerKey = "";
    private String appChannel = "0";
    private String tid = "";
    private String eid = "";

    public TxSettingInfo() {
    }

    public TxSettingInfo(String appKey, String developerKey, String appChannel, String tid, String eid) {
        this.appKey = appKey;
        this.developerKey = developerKey;
        this.appChannel = appChannel;
        this.tid = tid;
        this.eid = eid;
    }

    /** Takes over every value of the given account. */
    public void UpdateAccountResult(TxSettingInfo account) {
        appKey = account.appKey;
        developerKey = account.developerKey;
        appChannel = account.appChannel;
        tid = account.tid;
        eid = account.eid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    /** The channel number as text; the callers parse it with Integer.parseInt. */
    public String getAppChannel() {
        return appChannel;
    }

    public String getTid() {
        return tid;
    }

    public String getEid() {
        return eid;
    }
}
