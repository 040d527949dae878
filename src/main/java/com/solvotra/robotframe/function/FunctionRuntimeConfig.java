package com.solvotra.robotframe.function;

/**
 * outputMode 0 speaks answers through TTS; 1 hands them to the assembled-output function.
 */
public class FunctionRuntimeConfig {
    public int outputMode = 0;

    public FunctionRuntimeConfig() {
    }
}
