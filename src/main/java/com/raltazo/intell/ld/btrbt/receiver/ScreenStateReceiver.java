/*
 * Turns screen broadcasts into onChange calls on a ScreenStateListener. Screen-on and user-present
 * both count as on and are debounced by the time of the last on event. Screen-off reports false
 * and resets that time.
 */
package com.raltazo.intell.ld.btrbt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.raltazo.intell.commonlib.utils.LogTool;

public class ScreenStateReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenStateReceiver";

    private ScreenStateListener mScreenListener;

    private long mLastScreenOnTime; // 屏幕最后一次点亮的时间

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogTool.d(TAG, action + "");
        if (Intent.ACTION_SCREEN_ON.equals(action)
                || Intent.ACTION_USER_PRESENT.equals(action)) {
            // 有可能连续收到多个ON消息，造成无限重复刷新的问题，所以做个500ms检测时间；
            if (SystemClock.elapsedRealtime() - mLastScreenOnTime > 500) {
                if (mScreenListener != null) {
                    mScreenListener.onChange(true);
                }
            }
            // Updated even when the call was skipped, so a run of on events each under 500 ms
            // apart keeps suppressing calls.
            mLastScreenOnTime = SystemClock.elapsedRealtime();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (mScreenListener != null) {
                mScreenListener.onChange(false);
            }
            // Resetting to 0 lets the first on event after an off pass the check.
            mLastScreenOnTime = 0;
        }
    }

    public void setScreenListener(ScreenStateListener screenListener) {
        this.mScreenListener = screenListener;
    }

    public interface ScreenStateListener {

        void onChange(boolean screenOn);
    }

}
