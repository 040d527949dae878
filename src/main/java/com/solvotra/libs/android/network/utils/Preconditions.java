/*
 * Static argument checks: an empty string raises IllegalArgumentException and a null value raises
 * NullPointerException, each with the given message.
 */
package com.solvotra.libs.android.network.utils;

import android.text.TextUtils;

public class Preconditions {
    public static void checkEmptyStr(String value, String msg) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Returns value unchanged, so the check can wrap an assignment.
     */
    public static <T> T checkNotNull(T value, String msg) {
        if (value == null) {
            throw new NullPointerException(msg);
        }
        return value;
    }

    /** Tells whether value is set; throws only when asked to. */
    public static boolean checkNotNull(Object value, boolean throwIfNull) {
        if (value == null && throwIfNull) {
            throw new NullPointerException();
        }
        return value != null;
    }
}
