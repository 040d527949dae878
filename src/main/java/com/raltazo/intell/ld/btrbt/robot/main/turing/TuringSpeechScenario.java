/*
 * Registers a scenario under the app key "os.sys.instruction"; everything except the key comes
 * from TuringBaseScenario unchanged.
 */
package com.raltazo.intell.ld.btrbt.robot.main.turing;

import android.content.Context;

/**
 * 语音指令场景
 */
public class TuringSpeechScenario extends TuringBaseScenario {
    public TuringSpeechScenario(Context context, TuringSDK main) {
        super(context, main);
    }

    @Override
    public String getScenarioAppKey() {
        return "os.sys.instruction";
    }
}
