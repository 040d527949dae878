package com.solvotra.robotframe.function.wakeup;

import android.content.Context;

import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.scenario.IScenario;

public class VoiceWakeUp {
    public VoiceWakeUp(Context context, IScenario scenario) {
    }

    /** Loads the wake-up words from the resource at path. */
    public void configWakeUp(String path) {
        FrameFunctionManager.getInstance().configWakeUp(path);
    }
}
