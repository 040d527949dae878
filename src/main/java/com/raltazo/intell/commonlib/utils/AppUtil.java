package com.raltazo.intell.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class AppUtil {

    private AppUtil() {
    }

    /**
     * @return the app's versionName from the package manager, or "" when it is unknown
     */
    public static String getAPPVersionNameFromAPP(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
