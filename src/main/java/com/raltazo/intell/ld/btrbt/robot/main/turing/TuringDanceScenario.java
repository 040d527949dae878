/*
 * Ties the shared Turing scenario handling to the dance key; the base class first looks up such
 * answers in ChatDataManager.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵跳舞场景
 */

public class TuringDanceScenario extends TuringBaseScenario {
    public TuringDanceScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_DANCE;
    }
}
