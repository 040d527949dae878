package com.raltazo.intell.commonlib.utils;

import android.os.Environment;

/**
 * The external storage.
 */
public class SdCardUtils {

    private SdCardUtils() {
    }

    /**
     * @return the absolute path of the external storage's root, without a trailing slash
     */
    public static String getSDCardRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
