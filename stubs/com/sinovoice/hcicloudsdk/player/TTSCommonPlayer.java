/*
 * Stand-in for the Sinovoice HCI SDK's TTSCommonPlayer (com.sinovoice.hcicloudsdk.player), which no
 * registry serves. It "speaks" by logging the text (tag "TTSPlayer", "speak: <text>") and playing
 * it through the SDK's own pipeline that stands in unnamed: a PlayThread runs a SynthThread, which
 * writes the PCM of HciCloudTts into a SynthBuffer, and the CommonPlayer of newOutput, which plays
 * it. Player states: 0 not initialised, 1 ready, 2 playing, 3 paused. Events: BEGIN when the first
 * audio goes out, PROGRESS as the text is played, END after the last audio, ENGINE_ERROR when the
 * synthesis fails; PAUSE and RESUME at once from pause and resume. stop ends the utterance at once
 * and reports nothing more for it.
 */
package com.sinovoice.hcicloudsdk.player;

import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.utils.CloudLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.PlayThread;
import unnamed.SynthBuffer;
import unnamed.SynthThread;

public abstract class TTSCommonPlayer {

    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN,
        PLAYER_EVENT_END,
        PLAYER_EVENT_PAUSE,
        PLAYER_EVENT_RESUME,
        PLAYER_EVENT_PROGRESS,
        PLAYER_EVENT_DEVICE_ERROR,
        PLAYER_EVENT_ENGINE_ERROR
    }

    private static final String TAG = "TTSPlayer";
    private static final int NOT_INIT = 0;
    private static final int READY = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int ERR_STATE = 6;
    private static final String DEFAULT_FORMAT = "pcm16k16bit";

    private int state = NOT_INIT;
    private volatile TTSPlayerListener listener;
    private String initFormat = DEFAULT_FORMAT;
    private volatile String audioFormat = DEFAULT_FORMAT;
    private CommonPlayer current;
    /** Which utterance each PlayThread plays, so b() and c() answer for the thread that asks. */
    private final Map<Thread, CommonPlayer> playThreads = Collections.synchronizedMap(new WeakHashMap<Thread, CommonPlayer>());

    /** The CommonPlayer that writes one utterance to the sound device. */
    protected abstract CommonPlayer newOutput();

    /**
     * config is a TtsInitParam string; "initCapKeys" must name a TTS capability, "audioFormat" is
     * optional. On success the state is 1, else 0.
     */
    public void init(String config, TTSPlayerListener listener) {
        stop();
        InitParam params = new InitParam();
        params.parseStringConfig(config);
        String capKeys = params.getParam("initCapKeys");
        synchronized (this) {
            if (listener == null || capKeys == null || !capKeys.contains("tts.")) {
                CloudLog.e(TAG, "init: no listener or no TTS capability in " + config);
                state = NOT_INIT;
                return;
            }
            this.listener = listener;
            String format = params.getParam("audioFormat");
            initFormat = format == null ? DEFAULT_FORMAT : format;
            audioFormat = initFormat;
            state = READY;
        }
    }

    public synchronized int getPlayerState() {
        return state;
    }

    public synchronized boolean canStop() {
        return state == PLAYING || state == PAUSED;
    }

    /** The PCM format of the utterance being played, e.g. "pcm16k16bit". */
    public String getAudioFormat() {
        return audioFormat;
    }

    /** Speaks text with a TtsConfig string; needs state 1. */
    public void play(String text, String config) {
        PlayThread thread = null;
        synchronized (this) {
            if (state == READY && text != null && !text.isEmpty()) {
                TtsConfig synthConfig = new TtsConfig();
                synthConfig.parseStringConfig(config);
                if (synthConfig.getParam("audioFormat") == null) {
                    synthConfig.addParam("audioFormat", initFormat);
                }
                audioFormat = synthConfig.getParam("audioFormat");
                CloudLog.i(TAG, "speak: " + text);

                SynthBuffer buffer = new SynthBuffer();
                buffer.init(0);
                buffer.reset();
                SynthThread synth = new SynthThread();
                synth.setText(text);
                synth.setConfig(synthConfig.getStringConfig());
                synth.setBuffer(buffer);
                CommonPlayer output = newOutput();
                output.init(this);
                output.attach(synth, buffer);

                current = output;
                state = PLAYING;
                thread = new PlayThread(this);
                playThreads.put(thread, output);
            }
        }
        if (thread != null) {
            thread.start();
        } else if (listener != null) {
            listener.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, ERR_STATE);
        }
    }

    public void stop() {
        CommonPlayer output;
        synchronized (this) {
            if (state != PLAYING && state != PAUSED) {
                return;
            }
            output = current;
            current = null;
            state = READY;
        }
        output.halt();
    }

    public void pause() {
        CommonPlayer output;
        synchronized (this) {
            if (state != PLAYING) {
                return;
            }
            state = PAUSED;
            output = current;
        }
        output.setPaused(true);
        fire(PlayerEvent.PLAYER_EVENT_PAUSE);
    }

    public void resume() {
        CommonPlayer output;
        synchronized (this) {
            if (state != PAUSED) {
                return;
            }
            state = PLAYING;
            output = current;
        }
        output.setPaused(false);
        fire(PlayerEvent.PLAYER_EVENT_RESUME);
    }

    /** The synthesis part of the utterance that the calling PlayThread plays. */
    public SynthThread b() {
        CommonPlayer output = c();
        return output == null ? null : output.synth;
    }

    /** The output part of the utterance that the calling PlayThread plays. */
    public CommonPlayer c() {
        CommonPlayer output = playThreads.get(Thread.currentThread());
        if (output == null) {
            synchronized (this) {
                output = current;
            }
        }
        return output;
    }

    private synchronized boolean isCurrent(CommonPlayer output) {
        return current == output;
    }

    private void fire(PlayerEvent event) {
        TTSPlayerListener l = listener;
        if (l != null) {
            l.onPlayerEventStateChange(event);
        }
    }

    void begun(CommonPlayer output) {
        if (isCurrent(output)) {
            fire(PlayerEvent.PLAYER_EVENT_BEGIN);
        }
    }

    void progress(CommonPlayer output, int start, int end) {
        TTSPlayerListener l = listener;
        if (l != null && isCurrent(output)) {
            l.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, start, end);
        }
    }

    /** The output has played everything (errorCode 0) or the synthesis failed. */
    void ended(CommonPlayer output, int errorCode, boolean begun) {
        synchronized (this) {
            if (current != output) {
                return;
            }
            current = null;
            state = READY;
        }
        if (errorCode != 0) {
            CloudLog.e(TAG, "synthesis failed: " + errorCode);
            fire(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR);
            return;
        }
        if (!begun) {
            fire(PlayerEvent.PLAYER_EVENT_BEGIN);
        }
        fire(PlayerEvent.PLAYER_EVENT_END);
    }
}
