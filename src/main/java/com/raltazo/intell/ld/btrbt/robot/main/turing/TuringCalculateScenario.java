/*
 * Ties the shared Turing scenario handling to the calculate key; the base class converts such
 * behaviors directly, without any ChatDataManager lookup.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵计算场景
 */

public class TuringCalculateScenario extends TuringBaseScenario {
    public TuringCalculateScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_CALCULATE;
    }
}
