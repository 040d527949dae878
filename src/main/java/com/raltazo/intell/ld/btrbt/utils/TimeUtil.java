package com.raltazo.intell.ld.btrbt.utils;

import java.util.Calendar;

public class TimeUtil {

    /** The hour of the day on the device's clock, 0 to 23. */
    public static int getCurHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
