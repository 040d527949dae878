/*
 * Ties the shared Turing scenario handling to the ask key; the base class converts such behaviors
 * directly, without a ChatDataManager lookup.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵问答场景
 */

public class TuringAskScenario extends TuringBaseScenario {
    public TuringAskScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_ASK;
    }
}
