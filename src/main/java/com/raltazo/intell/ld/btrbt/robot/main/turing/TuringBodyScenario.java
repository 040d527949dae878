/*
 * Ties the shared Turing scenario handling to the body-control key; the base class converts such
 * behaviors directly, without a ChatDataManager lookup.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵身体控制场景
 */

public class TuringBodyScenario extends TuringBaseScenario {
    public TuringBodyScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_BODY_CTRL;
    }
}
