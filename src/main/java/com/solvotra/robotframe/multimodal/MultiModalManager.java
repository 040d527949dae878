/*
 * Lazily creates one shared instance that owns a BehaviorAssembler for synchronous output and an
 * AsyncMultiModalProcessor thread for queued output. Only the context from the first getInstance
 * call is kept.
 */
package com.solvotra.robotframe.multimodal;

import android.content.Context;

import java.util.ArrayList;

import unnamed.BehaviorAssembler;

public class MultiModalManager {
    private Context context;
    private BehaviorAssembler multiModalGenerator;
    private static MultiModalManager instance;
    private AsyncMultiModalProcessor asyncProcessor;

    private MultiModalManager(Context context) {
        this.context = context;
        this.multiModalGenerator = new BehaviorAssembler(this.context);
        asyncProcessor = new AsyncMultiModalProcessor(this.context);
        asyncProcessor.start();
        // Must follow start: getLooper on a HandlerThread waits for the running thread to create
        // its looper, and every submission posts through the handler built here.
        asyncProcessor.initHandler(asyncProcessor.getLooper());
    }

    public static MultiModalManager getInstance(Context context) {
        if (instance == null) {
            instance = new MultiModalManager(context);
        }
        return instance;
    }

    public void asyncProduceMultiModal(Behavior behavior, MultiModalProcessCallback callback) {
        asyncProcessor.submitBehavior(behavior, callback);
    }

    public ArrayList<AssembleData> produceMultiModal(Behavior behavior) {
        return multiModalGenerator.generateCustomResponses(behavior);
    }

    public ArrayList<AssembleData> produceMultiModalUseMultiChat(Behavior behavior) {
        return multiModalGenerator.generateResponses(behavior);
    }
}
