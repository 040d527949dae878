/*
 * Ties the inherited TuringBaseScenario behavior to the "repeat" app key, passing the context and
 * SDK through unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringRepeatScenario extends TuringBaseScenario {

    public TuringRepeatScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "repeat";
    }
}
