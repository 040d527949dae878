/*
 * Thin public wrapper: each method forwards to the process-wide FrameFunctionManager singleton, so
 * every FunctionManager object shares the same registered functions, runtime config and processor
 * choices, and returns the manager's results unchanged.
 */
package com.solvotra.robotframe.function;

import android.content.Context;

import com.solvotra.robotframe.internal.function.FrameFunctionManager;

/**
 * Public face of the frame's functions; every call goes to the one FrameFunctionManager.
 */
public class FunctionManager {
    private final FrameFunctionManager manager;

    public FunctionManager(Context context) {
        manager = FrameFunctionManager.getInstance();
    }

    public FunctionRuntimeConfig getFunctionRuntimeConfig() {
        return manager.getFunctionRuntimeConfig();
    }

    public boolean addFunction(IFunction function) {
        return manager.addFunction(function);
    }

    public boolean choiceFunctionProcessor(int functionType, int index) {
        return manager.choiceFunctionProcessor(functionType, index);
    }
}
