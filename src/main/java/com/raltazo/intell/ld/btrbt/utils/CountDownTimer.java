package com.raltazo.intell.ld.btrbt.utils;

/**
 * The app's count-down timer: the common library's, ticking on the looper of the thread that
 * creates it.
 */
public abstract class CountDownTimer extends com.raltazo.intell.commonlib.utils.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
