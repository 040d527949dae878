/*
 * Ties the inherited TuringBaseScenario behavior to the "os.sys.date" app key, passing the context
 * and SDK through unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringDateScenario extends TuringBaseScenario {

    public TuringDateScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.date";
    }
}
