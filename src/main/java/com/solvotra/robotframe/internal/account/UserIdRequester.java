/*
 * Fetches a user ID from the server and saves it once it arrives. requestUserIdIfMissing reads the
 * stored ID. Only if that ID is empty does it gather the device ID and the API key and secret from
 * Settings, then call postUserIdRequest with a listener that saves a non-empty result through
 * AccountUtil.setUserId. postUserIdRequest encrypts the parameters through buildUserIdRequest and
 * posts them with Rxtrofit. The reply comes later in the callback, where a ret of 1 becomes a null
 * ID that is not stored.
 */
package com.solvotra.robotframe.internal.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvotra.libs.android.network.Rxtrofit;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.internal.account.utils.Constants;
import com.solvotra.robotframe.internal.account.utils.MD5Util;
import com.solvotra.robotframe.internal.account.utils.MagicCrypt;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.ProtocolConstants;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

class UserIdRequester {
    public interface OnUserIdRequestCompletedListener {
        void onUserIdRequestCompleted(String userId);
    }

    public static void requestUserIdIfMissing(Context context) {
        String userId = AccountUtil.getUserId(context);
        if (TextUtils.isEmpty(userId)) {

            OnUserIdRequestCompletedListener listener = new OnUserIdRequestCompletedListener() {

                @Override
                public void onUserIdRequestCompleted(String userId) {
                    Logger.d("UserIdRequester","[ACCOUNT]: onUserIdRequestCompleted:" + userId);

                    // A null ID here means the server returned ret 1, so nothing is saved and a
                    // later call will request again.
                    if (!TextUtils.isEmpty(userId)) {
                        AccountUtil.setUserId(context, userId);
                    }
                }
            };


            Settings.init(context);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // The stored key and secret override the built-in ProtocolConstants defaults, and both
            // feed the encryption key derived in buildUserIdRequest.
            String key = Settings.get("turing_apikey", ProtocolConstants.TURING_APIKEY);
            String secret = Settings.get("turing_secret", ProtocolConstants.TURING_SECRET);

            // Anything thrown while building or posting the request is only printed; no listener
            // call follows, so the ID stays missing.
            try {
                postUserIdRequest(key,secret,deviceId,Constants.DEFAULT_OS_VERSION,listener,
                        "-----BEGIN CERTIFICATE-----\nMIIDlTCCAn2gAwIBAgIJALeNBauhvCtGMA0GCSqGSIb3DQEBCwUAMGExCzAJBgNV\nBAYTAkNOMRAwDgYDVQQIDAdCZWlqaW5nMRAwDgYDVQQHDAdCZWlqaW5nMQswCQYD\nVQQKDAJ0bDELMAkGA1UECwwCdGwxFDASBgNVBAMMC3R1cmluZ3JvYm90MB4XDTE2\nMDcyNjA3MzAzNVoXDTI2MDcyNDA3MzAzNVowYTELMAkGA1UEBhMCQ04xEDAOBgNV\nBAgMB0JlaWppbmcxEDAOBgNVBAcMB0JlaWppbmcxCzAJBgNVBAoMAnRsMQswCQYD\nVQQLDAJ0bDEUMBIGA1UEAwwLdHVyaW5ncm9ib3QwggEiMA0GCSqGSIb3DQEBAQUA\nA4IBDwAwggEKAoIBAQDV7tnwRBr5+IlgAJoxXZHUYIYtHjxQny3MzpRwFgw1G6UR\na7Egqy+cvGLGR3cw1HxcRv/WpII5xjXJIuSdOKsXQ7WkSlB97btTkcI4+Okrz+sD\ngLKBYnE7DBSj6up7JbJ9vYppOjvx8eTMVCAxPAZiFatq7vbSMxDGQ2dbXcdWx3R1\nYKMolyXVRAmwsyFW1ORYFQmmiTiTW1Fbww8oHGbxK2itd/63w65je8yeXhrXIDV+\nj9V7LotZFU4CvTc/pQ+ApN/XuR31mbDuyWgDSDsKSHHEKmMVQFS/tH1mL3NSExMA\nzX6ExKtyrYnRLwNMBQje0G3norpETWZTULZyEyBvAgMBAAGjUDBOMB0GA1UdDgQW\nBBSqx2FIw8SnBpDs6mreugTEx/zz2zAfBgNVHSMEGDAWgBSqx2FIw8SnBpDs6mre\nugTEx/zz2zAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQC4kUXBXCE/\niF4Hlgn9pmbB7pqMKmQvC9eAOLYdpFhfjAmFqgjfBMVuCAOGysRl8BzgVoYzQ+tK\n55wxHTRsEDvmDbNXjvc5B+mF4SpBz5ZzLkns09aTKaGO9CoPb/2nmJOSSsPuG2mc\n2J852ycSPIi3taZzcVQlQgHskHA2PSoWFPwDft2cPzbdaw3jA3Uu+NXj+hscf48S\njvxdKOw+kT7bNCWLIdlfSjBZZOFt5bpoSQl2XeJF+K6UKtMhA2h4hEi9EnKEMncp\nNfQkHRnOzUbnJIonlYA7IcA/YFuRH8x8fKVRVtH/NvYMhvPzDrMvAe15EQW8lkko\nIAc27us3vw4V\n-----END CERTIFICATE-----");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void postUserIdRequest(@NonNull String key,@NonNull String secret,@NonNull String deviceId,@NonNull String os_version, final OnUserIdRequestCompletedListener listener,
                                         @NonNull String pem) {
        // These three entries become the JSON that is encrypted into the request's data field.
        Map<String,Object> map = new ArrayMap<String, Object>();
        map.put("key",key);
        map.put("uniqueId",deviceId);
        map.put("os_version",os_version);

        UserIdRequest userIdRequest = buildUserIdRequest(secret,key,map);

        Rxtrofit.post(Constants.DEFAULT_USERID_SERVER, userIdRequest, new Rxtrofit.OnRequestCompletedListener() {

            @Override
            public void onRequestCompleted(Object response) {
                handleUserIdResponse((UserId) response);
            }

            public void handleUserIdResponse(UserId response) {
                // A null reply or a missing listener ends the request silently; otherwise ret 1
                // maps to null and any other ret passes the returned userid through.
                if (listener != null && response!=null) {
                    listener.onUserIdRequestCompleted(response.ret == 1 ? null : response.userid);
                }
            }

            @Override
            public Type getResponseType() {
                return UserId.class;
            }

        });
    }


    /**
     * 用 secret、timestamp、key 的 MD5 作密钥，加密参数
     */
    private static UserIdRequest buildUserIdRequest(String secret, String key, Map<String, Object> params) {
        // The value sent as the timestamp is a random UUID string, so each request uses a
        // different encryption key.
        String timestamp = UUID.randomUUID().toString();
        // The password is the 32-character lowercase hex MD5 of secret, timestamp and key joined
        // in that order. MagicCrypt then hashes this string again with MD5 to get the 16-byte AES
        // key, so decrypting needs all three values in the same order.
        String md5Password = MD5Util.MD5(secret + timestamp + key);
        JSONObject jsonObject = new JSONObject(params);
        MagicCrypt magicCrypt = new MagicCrypt(md5Password);
        // The result is Base64 text of the AES/CBC ciphertext; for example, 20 bytes of JSON
        // become 32 encrypted bytes and 44 characters.
        String data = magicCrypt.encrypt(jsonObject.toString());

        return new UserIdRequest(key,timestamp,data);
    }
}
