/*
 * Registers a scenario under the app key "os.sys.setting", keeping all other TuringBaseScenario
 * behaviour unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringSettingScenario extends TuringBaseScenario {
    public TuringSettingScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.setting";
    }
}
