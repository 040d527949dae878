/*
 * Ties the shared Turing scenario handling to the animal-sound key; the base class first looks up
 * such answers in ChatDataManager.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 图灵动物音场景
 */

public class TuringAnimalScenario extends TuringBaseScenario {
    public TuringAnimalScenario(Context context, TuringSDK turingSDK) {
        super(context, turingSDK);
    }

    @Override
    public String getScenarioAppKey() {
        return SCENE_KEY_ANIMAL;
    }
}
