/*
 * Ties the shared Turing scenario handling to the check-wifi key; the base class converts such
 * behaviors directly, without any ChatDataManager lookup.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵wifi场景
 */

public class TuringCheckWifiScenario extends TuringBaseScenario {
    public TuringCheckWifiScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_CHECK_WIFI;
    }
}
