/*
 * Receives TTSEngine playback events: start with the spoken text, pause, resume, completion, and
 * errors as a message string.
 */
package com.solvotra.robotframe.internal.function.tts;

public interface IFrameTTSCallback {

    /**
     * TTS 合成与播放完毕后的回调，Player停止后产生
     * */
    void onCompleted();

    /**
     * TTS错误信息，Player发现异常后产生
     * */
    void onError(String errMsg);

    /**
     * TTS开始播放
     * */
    void onStart(String content);

    /**
     * TTS开始暂停
     * */
    void onPaused();

    /**
     * TTS恢复播放
     * */
    void onResumed();

}
