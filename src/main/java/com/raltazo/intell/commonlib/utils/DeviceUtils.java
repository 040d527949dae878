/*
 * Returns the device's ANDROID_ID from the secure settings through the context's content resolver.
 */
package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifiers of the device.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
