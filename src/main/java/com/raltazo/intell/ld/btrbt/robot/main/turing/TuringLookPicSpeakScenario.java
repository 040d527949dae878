/*
 * Ties the inherited TuringBaseScenario behavior to the "pic-story" app key, passing the context
 * and SDK through unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

public class TuringLookPicSpeakScenario extends TuringBaseScenario {

    public TuringLookPicSpeakScenario(Context context, TuringSDK sdk) {
        super(context, sdk);
    }

    @Override
    public String getScenarioAppKey() {
        return "pic-story";//图灵看图说话
    }
}
