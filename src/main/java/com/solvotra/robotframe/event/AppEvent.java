/*
 * Maps the frame's numeric event codes to readable names for logs; eventName makes up a name for
 * any code not in the table.
 */
package com.solvotra.robotframe.event;

import android.util.SparseArray;

/**
 * Names of the frame's event codes, for logs.
 */
public class AppEvent {
    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        // Flat array of code and name pairs: even indexes hold Integer codes, odd ones the names,
        // so its length must stay even.
        Object[] names = {
                302, "NET_ONLINE", 303, "NET_OFFLINE", 100001, "SET_STATE_OBSERVER",
                100101, "TTS_SPEAK", 100102, "TTS_STOP", 100103, "TTS_PAUSE", 100104, "TTS_RESUME", 100105, "TTS_EVENT_100105",
                100201, "ASR_START", 100202, "ASR_STOP", 100203, "ASR_CANCEL", 100204, "ASR_UPLOAD_HOTWORDS",
                100301, "MOTOR_ACTION", 100302, "MOTOR_ACTIONS", 100303, "MOTOR_STOP", 100304, "MOTOR_PAUSE", 100305, "MOTOR_RESUME",
                100401, "EXPRESSION_GIF", 100402, "EXPRESSION_GIF_NAME", 100403, "EXPRESSION_GIF_RES",
                100404, "EXPRESSION_GIF_FILE", 100405, "EXPRESSION_SHOW_VIEW", 100406, "EXPRESSION_REMOVE_VIEW",
                100407, "EXPRESSION_IMAGE", 100408, "EXPRESSION_IMAGE_FILE",
                100501, "CLOUD_CHAT", 100502, "CLOUD_STOP", 100503, "CLOUD_ACTIVE_TALK", 100504, "CLOUD_GREET",
                100601, "FAILOVER_SPEAK", 100701, "WAKEUP_START", 100702, "WAKEUP_STOP", 100703, "WAKEUP_CONFIG",
                100801, "MANUAL_NLP", 200101, "ASSEMBLE_OUTPUT", 200102, "ASSEMBLE_STOP",
                400001, "SCENARIO_START", 400002, "SCENARIO_STOP", 400003, "SCENARIO_TRANSMIT",
                400004, "SCENARIO_SLEEP", 400005, "SCENARIO_WAKEUP"};
        // Steps by two over the pairs; an element of the wrong type would throw ClassCastException
        // while the class loads.
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put((Integer) names[i], (String) names[i + 1]);
        }
    }

    public static String eventName(int what) {
        // Unknown codes get a generated name, for example 999 gives EVENT_999, so the result is
        // never null.
        return NAMES.get(what, "EVENT_" + what);
    }
}
