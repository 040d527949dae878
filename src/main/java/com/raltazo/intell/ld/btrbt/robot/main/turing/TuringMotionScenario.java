/*
 * Ties the base scenario to "MotionCtrl", the app key whose directions TuringDataConvertor maps to
 * turn motions.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringMotionScenario extends TuringBaseScenario {

    public TuringMotionScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "MotionCtrl";
    }
}
