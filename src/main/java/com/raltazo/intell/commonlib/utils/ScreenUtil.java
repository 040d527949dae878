package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The system screen brightness, 0 to 255 (needs WRITE_SETTINGS to change).
 */
public class ScreenUtil {

    private static final int MAX_BRIGHTNESS = 255;

    private ScreenUtil() {
    }

    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                MAX_BRIGHTNESS / 2);
    }

    /**
     * Turns automatic brightness off and sets the level, kept within 0 to 255.
     */
    public static void setScreenBrightness(Context context, int brightness) {
        int value = Math.max(0, Math.min(brightness, MAX_BRIGHTNESS));
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }
}
