/*
 * Ties the base scenario to "os.sys.natureSounds", which parseToKey maps to a default key when no
 * name is given.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringNatureScenario extends TuringBaseScenario {

    public TuringNatureScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.natureSounds";//自然
    }
}
