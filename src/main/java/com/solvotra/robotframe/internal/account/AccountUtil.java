/*
 * Stores and reads the device's user ID in Settings and starts a network request for one when none
 * is stored. Every Settings access opens the store with the application context and closes it with
 * deInit, so each call reopens it. setUserId also passes the new ID to DAManager. tryVerifyUserId
 * asks the server only when nothing is stored and the network is up.
 */
package com.solvotra.robotframe.internal.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvotra.libs.android.settings.Settings;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;

public class AccountUtil {
    public static final boolean DEBUG_ACCOUNT = false;

    /**
     * 获取userID；
     *
     * @param context Context Object
     * @return 返回UserID
     */
    public static String getUserId(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        Settings.init(context.getApplicationContext());
        // Returns null when no ID has been stored yet.
        String userId = Settings.get("userid", null);

        // Settings is released before returning, so callers need no setup of their own.
        Settings.deInit();
        return userId;
    }

    /**
     * 请求生产userid,并设置进去
     *
     * @param context Context Object
     */
    public static void requestUserId(@NonNull Context context) {
        UserIdRequester.requestUserIdIfMissing(context);
    }

    /**
     * UserId 设置进去
     *
     * @param context Context Object
     * @param userId  userId
     */
    public static void setUserId(@NonNull Context context, @NonNull String userId) {
        if (context == null) {
            throw new IllegalArgumentException("Context must no be null");
        }
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("User ID must not be empty");
        }

        Settings.init(context.getApplicationContext());
        Settings.put("userid", userId);
        Settings.deInit();

        // 数据采集所需初始化
        DAManager.getInstance().initDefaultParam(userId, "demo", String.valueOf(1),
                "http://api.example/projectapi/osapi");
    }


    /**
     * if userid not generate ,then generate it
     *
     * @param context
     */
    public static void tryVerifyUserId(@NonNull Context context) {
        // The request is asynchronous, so this returns before any ID is saved, and a call made
        // while offline does nothing until it is called again.
        if (TextUtils.isEmpty(getUserId(context))) {
            if (!NetworkStateManager.getInstance().isNetworkConnected()) {
                return;
            }

            requestUserId(context);
        }
    }

}
