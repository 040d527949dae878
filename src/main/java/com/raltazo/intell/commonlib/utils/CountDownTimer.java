package com.raltazo.intell.commonlib.utils;

/**
 * The platform's count-down timer: onTick every interval until millisInFuture has passed, then
 * onFinish, on the thread that created it.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
