/*
 * Registers a scenario under the app key "os.sys.weather", keeping all other TuringBaseScenario
 * behaviour unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringWeatherScenario extends TuringBaseScenario {
    public TuringWeatherScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.weather";
    }
}
