/*
 * Binds TuringBaseScenario's behaviour to the app key "os.sys.story"; TuringSDK.initConfig adds
 * one instance of it.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringStoryScenario extends TuringBaseScenario {
    public TuringStoryScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.story";
    }
}
