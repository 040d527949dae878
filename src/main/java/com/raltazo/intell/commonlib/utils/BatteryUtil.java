/*
 * Gets the charge level in percent, first from the sticky battery broadcast, then from the battery
 * service when no broadcast is held, and wraps it in an immutable BatteryInfo.
 */
package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery state from the system's sticky battery broadcast.
 */
public class BatteryUtil {

    private BatteryUtil() {
    }

    public static BatteryInfo getCurrBatteryInfo(Context context) {
        // A null receiver registers nothing; the call only returns the last sticky broadcast, or
        // null.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level;
        if (intent != null) {
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division scales to percent, e.g. raw 45 of scale 50 gives 90; a missing
            // level or a non-positive scale gives -1.
            level = raw < 0 || scale <= 0 ? -1 : raw * 100 / scale;
        } else {
            // No broadcast yet: ask the battery service.
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            int capacity = bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
            level = capacity < 0 ? -1 : capacity;
        }
        return new BatteryInfo(level);
    }

    public static class BatteryInfo {

        private final int level;

        BatteryInfo(int level) {
            this.level = level;
        }

        /**
         * @return the charge in percent, -1 when unknown
         */
        public int getLevel() {
            return level;
        }
    }
}
