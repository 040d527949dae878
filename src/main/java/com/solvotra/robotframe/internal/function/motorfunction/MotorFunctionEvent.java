/*
 * Immutable event that carries one motion Action or a list of Actions, plus an optional progress
 * callback, to the subscriber keyed by DES. MotorFunctionSubscriber uses eventType to choose
 * between the single action and the list, and passes the callback on to the motor function.
 */
package com.solvotra.robotframe.internal.function.motorfunction;

import android.support.annotation.NonNull;

import com.solvotra.robotframe.internal.function.FunctionEvent;
import com.solvotra.robotframe.multimodal.action.Action;

import java.util.ArrayList;

public class MotorFunctionEvent extends FunctionEvent {
    public static final String DES = "MotorFunctionEvent";
    public final Action action;
    public final ArrayList<Action> actionSet;
    public final IFrameMotorFunctionCallback iMotorFunctionCallback;

    /**
     * Type-only form: action, actionSet and the callback all stay null, so it fits event types
     * that need no payload.
     */
    public MotorFunctionEvent(int eventType) {
        super(eventType);
        action = null;
        actionSet = null;
        iMotorFunctionCallback = null;
    }

    /**
     * Here actionSet is a new empty list, not a list holding action, so toString never shows the
     * single action.
     */
    public MotorFunctionEvent(int eventType, @NonNull Action action, IFrameMotorFunctionCallback iMotorFunctionCallback) {
        super(eventType);
        this.action = action;
        this.actionSet = new ArrayList<>();
        this.iMotorFunctionCallback = iMotorFunctionCallback;
    }

    /**
     * Copies actionList, so later changes to the caller's list do not reach this event.
     */
    public MotorFunctionEvent(int eventType, @NonNull ArrayList<Action> actionList, IFrameMotorFunctionCallback iMotorFunctionCallback) {
        super(eventType);
        this.action = null;
        this.actionSet = new ArrayList<>(actionList);
        this.iMotorFunctionCallback = iMotorFunctionCallback;
    }


    @Override
    public String getTargetSubscriber() {
        return DES;
    }

    @Override
    public String toString(){
        return "MotorFunctionEvent{" + "eventType=" + eventType +
                "actionSet=" + ((null == actionSet) ? "null" : actionSet.toString()) +
                ", iMotorFunctionCallback=" + iMotorFunctionCallback +
                '}';
    }
}
