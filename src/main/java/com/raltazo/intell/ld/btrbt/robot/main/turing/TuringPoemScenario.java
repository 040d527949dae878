/*
 * Ties the base scenario to "os.sys.poem", the app key that TuringDataConvertor answers with a
 * random face.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringPoemScenario extends TuringBaseScenario {

    public TuringPoemScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.poem";
    }
}
