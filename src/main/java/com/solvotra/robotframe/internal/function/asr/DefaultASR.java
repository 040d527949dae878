/*
 * Implements IASRFunction over a cloud engine and an offline engine; the cloud engine is current
 * at construction and after resetFunction. initASR starts both engines and reports success only
 * once both succeed, but forwards an error from either one at once. startRecord can play a prompt
 * tone first, and playingPrompt and stopPending let a stop or cancel during the tone keep
 * recording from starting when it ends. The record, selection and reset calls throw
 * ASRUninitializedException while the current engine is UNREADY.
 */
package com.solvotra.robotframe.internal.function.asr;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.IASRFunction;

import java.util.List;

import unnamed.AbstractAsrEngine;
import unnamed.CloudAsrEngine;
import unnamed.OfflineAsrEngine;

public class DefaultASR implements IASRFunction {
    private Context context;
    private CloudAsrEngine onlineProcessor;
    private OfflineAsrEngine offlineProcessor;
    private AbstractAsrEngine currentProcessor;
    private IInitialCallback initCallback;
    /**
     * Each flag is set by its engine's init callback, and notifyIfReady needs both.
     */
    private boolean offlineReady;
    private boolean onlineReady;
    private MediaPlayer promptPlayer = null;
    private Uri promptUri = null;
    /**
     * True from the start of the tone until it completes or is cancelled; getState reports RUNNING
     * during that time.
     */
    private boolean playingPrompt = false;
    /**
     * Set when a stop or cancel arrives during the tone. The completion listener then skips
     * startRecord and clears the flag.
     */
    private boolean stopPending = false;

    private IInitialCallback offlineInitCallback = new IInitialCallback() {
        @Override
        public void onSuccess() {
            offlineReady = true;
            notifyIfReady();
        }

        @Override
        public void onError(String errorMsg) {
            offlineReady = false;
            // A failure from either engine is forwarded at once. onSuccess then waits for that
            // engine to succeed as well.
            initCallback.onError(errorMsg);
        }
    };

    private IInitialCallback onlineInitCallback = new IInitialCallback() {
        @Override
        public void onSuccess() {
            onlineReady = true;
            notifyIfReady();
        }

        @Override
        public void onError(String errorMsg) {
            onlineReady = false;
            initCallback.onError(errorMsg);
        }
    };

    public DefaultASR(Context context) {
        this.context = context;
        onlineProcessor = new CloudAsrEngine(this.context);
        offlineProcessor = new OfflineAsrEngine(this.context);
        currentProcessor = onlineProcessor;
    }

    /**
     * Releases any previous player first, then resolves the tone's path once and caches it in
     * promptUri. With no path, the listener runs at once and recording starts without a tone. If
     * creating or starting the player throws, playingPrompt is reset and the listener never runs,
     * so no recording starts.
     */
    private void playPromptTone(MediaPlayer.OnCompletionListener listener) {
        if (null != promptPlayer) {
            promptPlayer.release();
        }

        if (null == promptUri) {
            try {
                // A missing audio resource surfaces here as a NullPointerException and leaves
                // promptUri null, so the lookup is tried again on the next call.
                promptUri = Uri.parse(ResourceManager.getInstance(context).getAudioFile("asr_prompt_tone").getAbsolutePath());
            } catch (NullPointerException e) {}
        }

        if (null != promptUri) {
            try {
                playingPrompt = true;
                promptPlayer = MediaPlayer.create(context, promptUri);
                promptPlayer.setOnCompletionListener(listener);
                promptPlayer.setLooping(false);
                promptPlayer.start();
            } catch (Exception e) {
                playingPrompt = false;
                e.printStackTrace();
            }
        } else if (null != listener)  {
            listener.onCompletion(promptPlayer);
        }
    }
    /**
     * Only the current engine's state is checked, so an UNREADY engine that is not selected does
     * not block calls.
     */
    private boolean isNotInitialized() {return currentProcessor.getState() == FunctionState.UNREADY;}

    private void notifyIfReady() {
        if (offlineReady && onlineReady && null != initCallback) {
            initCallback.onSuccess();
        }
    }

    @Override
    public void cancelRecord() {
        if (isNotInitialized()) throw new ASRUninitializedException("ASR is not initialized, please call \"initASR\" before use it.");
        // a cancel during the tone also keeps recording from starting when the tone ends
        stopPending |= playingPrompt;
        // Clearing the flag makes getState report the engine's own state at once.
        playingPrompt = false;
        currentProcessor.cancelRecord();
    }

    @Override
    public void choiceProcessor(int mode) {
        if (isNotInitialized()) throw new ASRUninitializedException("ASR is not initialized, please call \"initASR\" before use it.");
        // Mode 1 selects the cloud engine and mode 2 the offline one; any other value keeps the
        // current choice.
        switch (mode) {
            case 1:
                currentProcessor = onlineProcessor;
                break;
            case 2:
                currentProcessor = offlineProcessor;
                break;
        }
    }


    @Override
    public int getFunctionType() {
        return 100200;
    }

    @Override
    public FunctionState getState() {
        // While the tone plays, RUNNING is reported even though the engine has not started
        // listening.
        return playingPrompt ? FunctionState.RUNNING : currentProcessor.getState();
    }

    @Override
    public void initASR(IInitialCallback callback) {
        initCallback = callback;
        onlineProcessor.initialize(onlineInitCallback);
        offlineProcessor.initialize(offlineInitCallback);
    }

    @Override
    public void onFunctionInterrupted() {
        // Goes through cancelRecord's check, so an interruption before init throws
        // ASRUninitializedException.
        cancelRecord();
    }

    @Override
    public void onFunctionLoad() {

    }

    @Override
    public void onFunctionUnload() {

    }

    @Override
    public void resetFunction() {
        if (isNotInitialized()) throw new ASRUninitializedException("ASR is not initialized, please call \"initASR\" before use it.");
        currentProcessor = onlineProcessor;
    }

    @Override
    public void setStateObserver(IFunctionStateObserver stateObserver) {
        // Both engines get the same observer, so it sees changes of whichever engine is current.
        onlineProcessor.addStateObserver(stateObserver);
        offlineProcessor.addStateObserver(stateObserver);
    }

    @Override
    public void startRecord(final IFrameASRCallback callback, boolean prompt) {
        if (isNotInitialized()) throw new ASRUninitializedException("ASR is not initialized, please call \"initASR\" before use it.");
        // A stop deferred during an earlier tone ended the listening that tone began; that tone's
        // player is released below, so its completion will not clear the flag.
        stopPending = false;
        if (prompt) {
            // recording starts once the prompt tone has finished, unless stopped or cancelled meanwhile
            playPromptTone(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playingPrompt = false;
                    if (!stopPending) {
                        currentProcessor.startRecord(callback);
                    }
                    // Cleared in both branches, so a stop consumed by this tone does not suppress
                    // a later one.
                    stopPending = false;
                }
            });
        } else {
            currentProcessor.startRecord(callback);
        }
    }

    @Override
    public void stopRecord() {
        if (isNotInitialized()) throw new ASRUninitializedException("ASR is not initialized, please call \"initASR\" before use it.");
        // Example: a stopRecord during the tone sets stopPending; when the tone completes,
        // startRecord is skipped, so no session begins.
        if (playingPrompt) {
            stopPending = true;
        } else {
            currentProcessor.stopListening();
        }
    }

    @Override
    public void uploadHotWords(List<String> list, IFrameASRHotWordUploadCallback callback) {
        // Goes only to the engine selected now, so hot words sent while the offline engine is
        // chosen do not reach the cloud engine.
        currentProcessor.updateHotWords(list, callback);
    }
}
