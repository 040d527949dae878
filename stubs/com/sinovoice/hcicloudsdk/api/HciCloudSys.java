/*
 * Stand-in for the Sinovoice HCI SDK's HciCloudSys (com.sinovoice.hcicloudsdk.api), which no
 * registry serves. hciInit checks the init parameters and contacts nothing. The licence calls
 * (hciGetAuthExpireTime, hciCheckAuth) stand in for the vendor's licence server and ALWAYS refuse:
 * no key, file, date or setting makes them pass.
 */
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

public final class HciCloudSys {
    private static final String TAG = "HciCloudSys";
    /** Result codes of this stand-in; 101 is "already initialised" as TTSEngine reads it. */
    private static final int OK = 0;
    private static final int ERR_CONFIG_INVALID = 1;
    private static final int ERR_NOT_INIT = 3;
    private static final int ERR_AUTH_REFUSED = 4;
    private static final int ERR_ALREADY_INIT = 101;
    private static final String[] REQUIRED = {"appKey", "developerKey", "cloudUrl", "authPath"};

    private static boolean initialised;

    private HciCloudSys() {
    }

    /** config is an InitParam string; appKey, developerKey, cloudUrl and authPath must be set. */
    public static synchronized int hciInit(String config, Context context) {
        if (initialised) {
            return ERR_ALREADY_INIT;
        }
        InitParam params = new InitParam();
        params.parseStringConfig(config);
        for (String key : REQUIRED) {
            String value = params.getParam(key);
            if (value == null || value.isEmpty()) {
                CloudLog.e(TAG, "hciInit: " + key + " missing");
                return ERR_CONFIG_INVALID;
            }
        }
        if (context == null) {
            return ERR_CONFIG_INVALID;
        }
        initialised = true;
        return OK;
    }

    /** Always refuses: there is no licence to read, so expireTime is left at 0. */
    public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
        if (!initialised) {
            return ERR_NOT_INIT;
        }
        CloudLog.e(TAG, "hciGetAuthExpireTime: no licence");
        return ERR_AUTH_REFUSED;
    }

    /** Always refuses: the licence server stand-in grants no licence. */
    public static synchronized int hciCheckAuth() {
        if (!initialised) {
            return ERR_NOT_INIT;
        }
        CloudLog.e(TAG, "hciCheckAuth: licence refused");
        return ERR_AUTH_REFUSED;
    }

    public static synchronized int hciRelease() {
        if (!initialised) {
            return ERR_NOT_INIT;
        }
        initialised = false;
        return OK;
    }
}
