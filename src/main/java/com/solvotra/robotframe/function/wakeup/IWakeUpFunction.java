/*
 * Contract for local wake-up: initialised with or without a resource, reconfigured by configWakeUp
 * with a resource, started with an ILocalWakeUpCallback and stopped.
 */
package com.solvotra.robotframe.function.wakeup;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.wakeup.ILocalWakeUpCallback;

public interface IWakeUpFunction extends IFunction {
    void initWakeUp(IInitialCallback callback);

    void initWakeUp(String resource, IInitialCallback callback);

    void configWakeUp(String resource);

    void start(ILocalWakeUpCallback callback);

    void stop();
}
