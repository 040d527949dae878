package com.solvotra.robotframe.function;

/**
 * A function of the frame (ASR, TTS, motor, expression, wake-up, assembled output), known by its
 * type code.
 */
public interface IFunction {
    int getFunctionType();

    void onFunctionLoad();

    void onFunctionUnload();

    void onFunctionInterrupted();

    FunctionState getState();

    void setStateObserver(IFunctionStateObserver observer);

    void choiceProcessor(int index);

    void resetFunction();
}
