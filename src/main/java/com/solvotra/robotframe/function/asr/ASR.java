package com.solvotra.robotframe.function.asr;

import android.content.Context;

import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.scenario.IScenario;

/**
 * Speech recognition as a scenario sees it; the scenario's app key is the session tag.
 */
public class ASR {
    private final IScenario scenario;

    public ASR(Context context, IScenario scenario) {
        this.scenario = scenario;
    }

    public void stopRecord() {
        FrameFunctionManager.getInstance().stopRecord(scenario == null ? null : scenario.getScenarioAppKey());
    }
}
