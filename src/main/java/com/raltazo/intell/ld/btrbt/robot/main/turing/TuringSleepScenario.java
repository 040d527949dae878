/*
 * Binds TuringBaseScenario's behaviour to the app key "jet-sleep"; TuringSDK.initConfig registers
 * one instance of it.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringSleepScenario extends TuringBaseScenario {
    public TuringSleepScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "jet-sleep";
    }
}
