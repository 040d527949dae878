/*
 * Ties the base scenario to "os.sys.musicInstrumentSounds", which parseToKey maps to a default key
 * when no name is given.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringMusicScenario extends TuringBaseScenario {

    public TuringMusicScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.musicInstrumentSounds";//乐器
    }
}
