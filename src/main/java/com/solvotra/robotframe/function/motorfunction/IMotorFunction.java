/*
 * Contract for the motor function: initialised through IInitialCallback, it runs one Action or an
 * ordered list of them, reporting through IFrameMotorFunctionCallback, and can stop, pause and
 * resume.
 */
package com.solvotra.robotframe.function.motorfunction;

import com.solvotra.robotframe.function.IFunction;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.multimodal.action.Action;

import java.util.ArrayList;

public interface IMotorFunction extends IFunction {
    void initMotorFunction(IInitialCallback callback);

    void doAction(Action action, IFrameMotorFunctionCallback callback);

    void doAction(ArrayList<Action> actions, IFrameMotorFunctionCallback callback);

    void stopAction();

    void pauseAction();

    void resumeAction();
}
