package com.solvotra.robotframe.internal.scenario.lost;

import android.content.Context;
import android.os.Bundle;

import com.solvotra.robotframe.function.asr.ASR;
import com.solvotra.robotframe.function.tts.TTS;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

/**
 * The idle scenario the frame switches to when the app leaves the dialogue
 * (FrameScenarioManager.lost): it silences TTS and ASR and takes every interrupt and data itself.
 */
public class LostShellScenario implements IScenario {
    public static final String APPKEY = "lost.shell";
    private final Context context;

    public LostShellScenario(Context context) {
        this.context = context;
    }

    @Override
    public String getScenarioAppKey() {
        return APPKEY;
    }

    @Override
    public void onScenarioLoad() {
    }

    @Override
    public void onScenarioUnload() {
    }

    @Override
    public boolean onStart() {
        new TTS(context, this).stop();
        new ASR(context, this).stopRecord();
        return true;
    }

    @Override
    public boolean onExit() {
        return true;
    }

    @Override
    public boolean onUserInterrupted(int type, Bundle params) {
        return true;
    }

    /**
     * Takes no data, so a stop event cannot end it (the chat's brain asks the current scenario to
     * stop when the main scenario exits, which lost() does before switching here); only
     * backMind or a switch to another scenario leaves it.
     */
    @Override
    public boolean onTransmitData(Behavior behavior) {
        return false;
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config) {
        config.allowDefaultChat = false;
        return config;
    }
}
