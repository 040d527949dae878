// Stand-in for com.sinovoice.hcicloudsdk.common.utils.PlatformUtil of the HCI Cloud SDK (not served by
// a registry), with the members the push and ad code of unnamed calls: the network state, an empty
// check and the random nonce of the signed requests.
package com.sinovoice.hcicloudsdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.SecureRandom;

public class PlatformUtil {

    private static final String NONCE_CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int NONCE_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The application context of the last call that gave one; used when a caller passes null. */
    private static volatile Context lastContext;

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile, 3 another network. With a null context the state is read
     * through the context of an earlier call; with none known yet it is 3, and the request itself
     * finds out whether the network is there.
     */
    @SuppressWarnings("deprecation")
    public static int getNetWorkState(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            lastContext = app != null ? app : context;
        }
        Context known = lastContext;
        if (known == null) {
            return 3;
        }
        ConnectivityManager cm = (ConnectivityManager) known.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A fresh nonce of 16 letters and digits. */
    public static String randomString() {
        StringBuilder nonce = new StringBuilder(NONCE_LENGTH);
        for (int i = 0; i < NONCE_LENGTH; i++) {
            nonce.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return nonce.toString();
    }
}
