// Stand-in for com.sinovoice.hcicloudsdk.push.TxControlInstance of the HCI Cloud SDK (not served by a
// registry): the SDK's push state that unnamed.AdPullThread, NotificationHelper and PushWebSocketThread
// read. It holds the account, the last ads pulled per capability, and builds the common part of every
// signed push request: the body fields apiVersion/txid/eid/oamid/timestamp (the same ones that
// PushWebSocketThread writes by hand) and the headers appKey/nonceStr/sessionKey, where
// sessionKey = MD5(nonceStr + developer key) as NotifyClickReceiver signs.
package com.sinovoice.hcicloudsdk.push;

import com.sinovoice.hcicloudsdk.common.utils.Md5Util;
import com.sinovoice.hcicloudsdk.common.utils.PlatformUtil;
import com.sinovoice.hcicloudsdk.common.utils.TxSettingInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TxControlInstance {

    /**
     * Capability ("none", "asr", "hwr", "ocr") to the JSON array of the ads last pulled for it.
     * AdPullThread pulls one list per key. "none" (the ads not tied to a capability, the only ones
     * shown as notifications) is always there; a capability's key is added when it is in use.
     */
    public static final Map<String, String> mAdvertisementMap = new ConcurrentHashMap<>();

    static {
        mAdvertisementMap.put("none", "");
    }

    /** The account the SDK works under, set when the SDK is started with one (see TxSettingInfo). */
    public static TxSettingInfo mAccount = new TxSettingInfo();

    /** A new request body with the fields every push request carries; the caller adds cmdid and params. */
    public static JSONObject GetTxPostJsonObj() {
        JSONObject body = new JSONObject();
        try {
            body.put("apiVersion", "V1.0");
            body.put("txid", mAccount.getTid());
            body.put("eid", mAccount.getEid());
            body.put("oamid", 0);
            body.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        return body;
    }

    /** The signed headers of one request, with a fresh nonce. */
    public static Map<String, String> GetTxHeader() {
        Map<String, String> header = new HashMap<>();
        String nonce = PlatformUtil.randomString();
        header.put("appKey", mAccount.getAppKey());
        header.put("nonceStr", nonce);
        header.put("sessionKey", Md5Util.MD5(nonce + mAccount.getDeveloperKey()));
        return header;
    }

    /**
     * Whether a notification's click goes through the SDK's broadcast (action "HciCloudNotifyClick",
     * handled by NotifyClickReceiver, which reports the click) instead of opening its target directly.
     */
    public static boolean isUseBroadcast() {
        return true;
    }
}
