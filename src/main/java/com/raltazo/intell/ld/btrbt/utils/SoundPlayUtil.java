/*
 * Plays one sound resource at a time through a lazily created singleton that wraps a single-stream
 * SoundPool on the music channel. The static play and stop methods post their work to the main
 * looper of the given context, so those calls reach the singleton on the main thread. playResId
 * only starts loading; the load-complete listener then stops the previous stream and plays the new
 * sample at a volume scaled from the current music volume.
 */
package com.raltazo.intell.ld.btrbt.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

/***
 * 简单处理播放音乐集合问题
 */
public class SoundPlayUtil {
    public static String TAG = "SoundPool";
    /**
     * Passed to SoundPool as the stream limit, so one sound plays at a time.
     */
    public static int MAX_SIZE_SOUND = 1;
    private SoundPool mSoundPool;
    /*** 当前循环*/
    private int mLoop;
    public static synchronized void play(Context context, final int resId) {
        play(context,resId,0);
    }
    /**
     * 播放资源文件
     */
    public static synchronized void play(final Context context, final int resId,final int loop) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getInstance().playResId(context, resId,loop);
            }
        });
    }
    /**
     * 停止
     */
    public static synchronized void stop(Context context) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getInstance().stopPlay();
            }
        });
    }
    private static SoundPlayUtil sInstance;
    public static SoundPlayUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SoundPlayUtil();
        }
        return sInstance;
    }
    private AudioManager mAudioManager;
    private int mCurStreamID;
    private SoundPlayUtil() {
        mSoundPool = new SoundPool(MAX_SIZE_SOUND, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(mLoadCompletedListener);
    }
    public void playResId(Context context, int resId,int loop) {
        // Calls after destroy, or with a null context or a negative id, are ignored.
        if((mSoundPool != null) &&(context !=null)&&(resId >=0)){
            if(mAudioManager == null){
                mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            }
            // Kept for the listener: 0 plays once and -1 loops until stopped.
            mLoop = loop;
            // Loading is asynchronous and each call loads the resource again; playback starts in
            // mLoadCompletedListener.
            mSoundPool.load(context,resId,1);
        }
    }
    private void stopPlay() {
        if(mSoundPool != null){
            mSoundPool.stop(mCurStreamID);
        }
    }
    public void destroy() {
        if(mSoundPool != null){
            mSoundPool.stop(mCurStreamID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }
    private SoundPool.OnLoadCompleteListener mLoadCompletedListener  = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
            // mCurStreamID is 0 before the first play, so nothing is stopped then.
            if(mCurStreamID > 0){
                mSoundPool.stop(mCurStreamID);
            }
            int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The same fraction is used for both channels, e.g. volume 6 of max 15 gives 0.4.
            float rate = curVolume *1.0f/maxVolume;
            mCurStreamID = mSoundPool.play(soundId,rate,rate,1,mLoop,1.0f);
        }
    } ;

}
