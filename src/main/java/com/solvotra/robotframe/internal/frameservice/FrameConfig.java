/*
 * Lazily created singleton holding the process-wide chat mode, which defaults to 0. Only
 * same-package code can set it; FrameService.setChatMode checks the value first.
 */
package com.solvotra.robotframe.internal.frameservice;

public class FrameConfig {

    private static FrameConfig instance;

    public static FrameConfig getConfig() {
        if (instance == null) {
            instance = new FrameConfig();
        }
        return instance;
    }

    private int chatMode;

    private FrameConfig() {

    }

    void setChatMode(int mode) {
        chatMode = mode;
    }

    public int getChatMode() {
        return chatMode;
    }
}
