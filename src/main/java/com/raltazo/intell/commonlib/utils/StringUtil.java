package com.raltazo.intell.commonlib.utils;

/**
 * String checks.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * @return whether str is null or has no characters
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
