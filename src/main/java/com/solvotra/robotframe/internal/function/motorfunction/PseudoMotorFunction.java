/*
 * IMotorFunction that performs no motion: its calls at most log and report the matching event at
 * once to a held callback. doAction keeps the last callback passed in. stopAction, pauseAction,
 * resumeAction and onFunctionInterrupted report to that stored callback. getState always answers
 * RUNNING and initMotorFunction always reports success, so callers see a ready function.
 */
package com.solvotra.robotframe.internal.function.motorfunction;

import android.content.Context;

import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.motorfunction.IMotorFunction;
import com.solvotra.robotframe.multimodal.action.Action;

import java.util.ArrayList;

public class PseudoMotorFunction implements IMotorFunction {
    private Context context;

    public PseudoMotorFunction(Context frameContext) {
        context = frameContext;
    }

    @Override
    public FunctionState getState() {
        Logger.d("getState");
        return FunctionState.RUNNING;
    }

    @Override
    public void stopAction() {
        Logger.d("stopAction");
        if (null != callback) {
            callback.onStoped();
        }
    }

    @Override
    public void setStateObserver(IFunctionStateObserver observer) {

    }

    @Override
    public void choiceProcessor(int priority) {

    }

    @Override
    public void initMotorFunction(IInitialCallback iniCallback) {
        Logger.d("initMotorFunction");
        if (null != iniCallback) {
            iniCallback.onSuccess();
        }
    }

    @Override
    public void onFunctionUnload() {
        Logger.d("onFunctionUnload");
    }

    /**
     * A null callback clears the stored one, so later stop, pause, resume and interrupt calls
     * report nothing. Otherwise onStarted fires at once and is the only event the action itself
     * produces.
     */
    @Override
    public void doAction(Action action, IFrameMotorFunctionCallback callback) {
        Logger.d("doAction single");
        if (null == callback) {
            this.callback = null;
        } else {
            this.callback = callback;
            this.callback.onStarted();
        }
    }

    /**
     * Behaves exactly like the single-action overload; only the callback affects what happens.
     */
    @Override
    public void doAction(ArrayList<Action> actionSet, IFrameMotorFunctionCallback callback) {
        Logger.d("doAction set");
        if (null == callback) {
            this.callback = null;
        } else {
            this.callback = callback;
            this.callback.onStarted();
        }
    }

    @Override
    public void pauseAction() {
        Logger.d("pauseAction");
        if (null != callback) {
            callback.onPaused();
        }
    }

    @Override
    public void resumeAction() {
        Logger.d("resumeAction");
        if (null != callback) {
            callback.onResumed();
        }
    }

    @Override
    public void onFunctionLoad() {
        Logger.d("onFunctionLoad");
    }

    @Override
    public int getFunctionType() {
        return 100300;
    }

    @Override
    public void onFunctionInterrupted() {
       Logger.d("onFunctionInterrupted");
        if (null != callback) {
            callback.onInterrupted();
        }
    }

    @Override
    public void resetFunction() {

    }

    /**
     * Last callback given to either doAction, shared by the stop, pause, resume and interrupt
     * reports.
     */
    private IFrameMotorFunctionCallback callback;

}
