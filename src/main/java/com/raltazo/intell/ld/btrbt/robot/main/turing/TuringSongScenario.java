/*
 * Provides a TuringBaseScenario registered under the app key "os.sys.song", with no other
 * behaviour added or overridden.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringSongScenario extends TuringBaseScenario {
    public TuringSongScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.song";
    }
}
