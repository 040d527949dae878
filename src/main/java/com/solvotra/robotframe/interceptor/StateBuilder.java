package com.solvotra.robotframe.interceptor;

/**
 * Builds the state-machine mode word: the low byte is the mode (0 none, 1 normal, 2 freezing,
 * 8 test); in test mode 0x200 keeps sleep active and 0x800 keeps connecting active.
 */
public class StateBuilder {
    private final int mode;

    public StateBuilder(int mode) {
        this.mode = mode;
    }

    public int build() {
        return mode;
    }
}
