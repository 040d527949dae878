/*
 * Plays random waiting voices while an answer is pending and lets a subclass decide when to stop.
 * startWait arms a one-shot 1200 ms timer. When it fires, onStartWait sees any result and callback
 * handed in through finishWait, and a false return starts the first voice. After each voice ends,
 * onFinishWait gets the play count and the same pair: false queues another voice 600 ms later on
 * the main looper, and true ends the wait. stopWait cancels the timer, queued posts and playback
 * at any stage.
 */
package com.raltazo.intell.ld.btrbt.robot.main;

import android.content.Context;
import android.os.Handler;

import com.raltazo.intell.commonlib.utils.LogTool;
import com.raltazo.intell.commonlib.utils.MediaPlayUtil;
import com.raltazo.intell.ld.btrbt.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public abstract class IRobotAnswerWaiter <T,V> {

    private static final String TAG = "IRobotAnswerWaiter";
    /**
     * Filled with an index from 1 to 10 to form a raw resource name.
     */
    private static final String RES_NAME_WAIT = "rbx_wait_1_%s";

    /**
     * Set by finishWait and read by both hooks; cleared when a hook returns true, and by stopWait.
     */
    private T result;
    private V callback;

    private Handler mHandler;
    private Context mContext;
    private Timer mCheckTimer;

    /**
     * Counts voices started in the current wait. It is incremented before each play, so the first
     * onFinishWait sees 1.
     */
    private int mCount;
    private boolean mStarted;

    /**
     * Checked by the timer task and by the playback end callback, so both do nothing after
     * stopWait.
     */
    private boolean mStopped;

    public static final int TIME_OUT_MS_FOUND_ANSWER_PLAY_VOICE = 600;

    public IRobotAnswerWaiter(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
    }

    public void startWait() {
        LogTool.d(TAG, "startWait");
        // A call while a wait is active does nothing. Otherwise stopWait first clears any timer,
        // post or playback left from a finished wait before the new wait is armed.
        if (!mStarted) {
            stopWait();
            mStarted = true;
            mCount = 0;
            mStopped = false;
            mCheckTimer = new Timer();
            // The TimerTask runs on the Timer's own thread, so onStartWait and the first play are
            // started off the main thread.
            mCheckTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogTool.d(TAG, "mCheckTimer mStopped:" + mStopped);
                    if (!mStopped) {
                        if (!onStartWait(result, callback)) {
                            doPlayWaitingVoice(getVoiceUrlByRandom());
                        }else{
                            result = null;
                            callback = null;
                            mStarted = false;
                        }
                    }
                }
            }, 1200);
        }
    }

    public void stopWait() {
        LogTool.d(TAG, "stopWait");
        if (mCheckTimer != null) {
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
        // Also drops a next waiting voice posted after the last one finished.
        mHandler.removeCallbacksAndMessages(null);
        result = null;
        callback = null;
        mStopped = true;
        mStarted = false;
        MediaPlayUtil.stopAll();
    }

    public void finishWait(T result, V callback) {
        LogTool.d(TAG, "finishWait " + result + callback);
        this.result = result;
        this.callback = callback;
    }

    private void doPlayWaitingVoice(String voiceUrl) {
        LogTool.d(TAG, "doPlayWaitingVoice voiceUrl:" + voiceUrl);
        MediaPlayUtil.stopAll();
        // Counted before play, so the count includes the voice whose end is reported next.
        mCount++;
        MediaPlayUtil.play(mContext, voiceUrl, new MediaPlayUtil.MediaPlayCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                LogTool.d(TAG, "doPlayWaitingVoice onFinish:" + mStopped);
                if (!mStopped) {
                    // The hook gets the count and the latest pair from finishWait, which may have
                    // arrived during playback.
                    if (!onFinishWait(mCount, result, callback)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doPlayWaitingVoice(getVoiceUrlByRandom());
                            }
                        }, TIME_OUT_MS_FOUND_ANSWER_PLAY_VOICE);
                    } else {
                        result = null;
                        callback = null;
                        mStarted = false;
                    }
                }
            }
        });
    }

    private String getVoiceUrlByRandom() {
        // nextInt(10) gives 0 to 9, so index is 1 to 10; for example, an index of 4 yields the
        // name rbx_wait_1_4.
        int index = new Random().nextInt(10) + 1;
        String resName = String.format(RES_NAME_WAIT, String.valueOf(index));
        LogTool.d(TAG, "getVoiceUrlByRandom resName:" + resName);
        int resId = R.raw.rbx_wait_1_1;
        try {
            resId = mContext.getResources().getIdentifier(resName, "raw", mContext.getPackageName());
            LogTool.d(TAG, "getVoiceUrlByRandom resId:" + resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getIdentifier returns 0 for a name with no raw resource, so that case, like an
        // exception, falls back to the first clip.
        if (resId <= 0) {
            resId = R.raw.rbx_wait_1_1;
        }
        return MediaPlayUtil.MediaUrlParser.from(mContext, resId);
    }

    public abstract boolean onStartWait(T result, V callback);

    public abstract boolean onFinishWait(int count, T result, V callback);

    /**
     * True from construction or startWait until stopWait. A hook ending the wait clears mStarted
     * but leaves this true.
     */
    public boolean isRunning(){
        return !mStopped;
    }

}
