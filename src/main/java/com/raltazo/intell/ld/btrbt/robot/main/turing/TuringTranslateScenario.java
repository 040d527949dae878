/*
 * Provides a TuringBaseScenario registered under the app key "os.sys.translate", with no other
 * behaviour added or overridden.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringTranslateScenario extends TuringBaseScenario {
    public TuringTranslateScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.translate";
    }
}
