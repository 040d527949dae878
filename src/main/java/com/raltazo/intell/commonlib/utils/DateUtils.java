package com.raltazo.intell.commonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats.
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * @return the date as an ISO 8601 UTC timestamp, e.g. 2024-05-01T08:30:00Z
     */
    public static String getISO8601Timestamp(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
