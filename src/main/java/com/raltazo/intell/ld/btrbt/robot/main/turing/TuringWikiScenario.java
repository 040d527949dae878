/*
 * Binds TuringBaseScenario's behaviour to the app key "os.sys.wiki"; TuringSDK.initConfig adds one
 * instance of it.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringWikiScenario extends TuringBaseScenario {
    public TuringWikiScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.wiki";
    }
}
