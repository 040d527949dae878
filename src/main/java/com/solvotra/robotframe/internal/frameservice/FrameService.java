/*
 * Coordinates start-up of the robot frame. Preparation hands a message interceptor to the function
 * and scenario managers, whose callbacks set two flags, and the caller's listener is told once
 * both are set. Most public operations then delegate to the scenario manager and throw
 * IllegalStateException until both flags are true. Event hub traffic is held back by a custom
 * policy from construction until start(), and a network listener requests authentication whenever
 * connectivity returns. Analytics are set up in the constructor and saved on shutDown.
 */
package com.solvotra.robotframe.internal.frameservice;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.utils.UIRunner;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.interceptor.MessageInterceptor;
import com.solvotra.robotframe.interceptor.StateMachine;
import com.solvotra.robotframe.internal.account.AccountUtil;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.FunctionPreparedListener;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;
import com.solvotra.robotframe.internal.networkmanager.OnNetStateChangedListener;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioPreparedListener;
import com.solvotra.robotframe.internal.statemachine.DefaultStateMachine;
import com.solvotra.robotframe.scenario.IScenario;

import unnamed.AuthManager;

public class FrameService {

    private Context context;
    private FrameFunctionManager functionManager;
    private FrameScenarioManager scenarioManager;

    private EventHub eventHub;
    private FrameEventPolicy eventPolicy;

    private FramePreparedListener preparedListener;
    /**
     * Set by the function manager's callbacks and cleared again on error. Together with
     * scenarioPrepared it gates the public operations, but prepare and shutDown check only this
     * one.
     */
    private boolean functionPrepared = false;
    private boolean scenarioPrepared = false;
    /**
     * Only the transition to CONNECTED does anything; other states are ignored.
     */
    private OnNetStateChangedListener netStateListener = new OnNetStateChangedListener() {
        @Override
        public void onStateChanged(NetworkInfo.State state) {
            if (state == NetworkInfo.State.CONNECTED) {
                onNetworkConnected();
            }
        }
    };
    private FunctionPreparedListener functionListener = new FunctionPreparedListener() {

        @Override
        public void onError(String error) {
            // Clearing the flag makes the gated calls throw again. The message goes to the
            // listener stored by prepareManagers.
            functionPrepared = false;
            notifyError("Function Preparation Failure:" + error);
        }

        @Override
        public void onPrepared() {
            // Whichever manager reports second triggers the listener. For example, if the scenario
            // manager is ready first, notifyIfPrepared stays silent until this sets
            // functionPrepared.
            functionPrepared = true;
            notifyIfPrepared();
        }

    };
    private ScenarioPreparedListener scenarioListener = new ScenarioPreparedListener() {

        @Override
        public void onError(String error) {
            scenarioPrepared = false;
            notifyError("Scenario Preparation Failure:" + error);
        }

        @Override
        public void onPrepared() {
            scenarioPrepared = true;
            notifyIfPrepared();
        }

    };

    /**
     * Only the mode-based prepare creates it. With a caller-supplied interceptor it stays null and
     * start() skips it.
     */
    private StateMachine stateMachine = null;

    public FrameService(@NonNull Context ctx) {
        context = ctx;
        new UIRunner(ctx);

        functionManager = FrameFunctionManager.getInstance();
        scenarioManager = FrameScenarioManager.getInstance();

        //初始化数据收集模块
        initAnalytics();

        eventHub = EventHub.getDefault();
        // Installed here so the policy reports no event as postable or receivable until start()
        // enables it, since both of its flags begin false.
        eventPolicy = new FrameEventPolicy();
        eventHub.setEventPolicy(eventPolicy);

    }

    /**
     * 初始化数据收集模块
     */
    private void initAnalytics() {
        DAManager.setUp(context);
        DAManager.getInstance().enable(true);

        String userId = AccountUtil.getUserId(context);
        // Default analytics parameters are set only when a user id is already stored; otherwise
        // analytics is enabled without them.
        if (!TextUtils.isEmpty(userId))
            DAManager.getInstance().initDefaultParam(userId,
                "sample-vendor", String.valueOf(1), "http://sample-vendor-ai.example/projectapi/osapi");
    }

    private void prepareManagers(MessageInterceptor interceptor, FramePreparedListener listener) {

        // Try to verify the user id.
        AccountUtil.tryVerifyUserId(context);
        NetworkStateManager.getInstance().registerNetworkStateListener(netStateListener);

        // Stored before either manager is prepared, so a ready or error callback that fires during
        // those calls finds a listener rather than null.
        preparedListener = listener;
        functionManager.prepare(context, functionListener, interceptor);
        scenarioManager.prepare(context, scenarioListener, interceptor);
    }

    private void notifyError(String error) {
        preparedListener.onError(error);
    }

    /**
     * Called from both managers' ready callbacks; only the call that finds both flags true reaches
     * the listener.
     */
    private void notifyIfPrepared() {
        if (scenarioPrepared && functionPrepared) {
            preparedListener.onPrepared();
        }
    }

    private void onNetworkConnected() {
        // request authentication unless the auth state is already 1 (verified)
        if (AuthManager.getInstance(context).getAuthState() != 1) {
            AuthManager.getInstance(context).requestAuthentication();
        }
    }

    /**
     * Like interrupt, lost, sleep, start and wakeup, this requires both managers to be ready and
     * otherwise throws IllegalStateException instead of delegating.
     */
    public boolean backMind() {
        if (functionPrepared && scenarioPrepared) {
            return scenarioManager.backMind();
        } else {
            throw new IllegalStateException();
        }
    }

    public void interrupt(int interruptType, Bundle params) {
        if (functionPrepared && scenarioPrepared) {
            scenarioManager.interrupt(interruptType, params);
        } else {
            throw new IllegalStateException();
        }
    }

    public IScenario lost() {
        if (functionPrepared && scenarioPrepared) {
            return scenarioManager.lost();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns at once, reporting success, when function preparation has already succeeded.
     * Otherwise it prepares network monitoring, holds back events and builds a DefaultStateMachine
     * in the given mode, which becomes the interceptor for both managers.
     */
    public void prepare(int stateMachineMode, @NonNull FramePreparedListener listener) {

        if (functionPrepared) {
            listener.onPrepared();
            return;
        }

        NetworkStateManager.prepareNetworkStateManager(context);

        // Resets the policy in case an earlier start() had enabled it.
        eventPolicy.disable();

        stateMachine = new DefaultStateMachine(context, stateMachineMode);

        prepareManagers(stateMachine, listener);

    }

    /**
     * Works like the mode-based overload but uses the caller's interceptor. No state machine is
     * created and the event policy is left unchanged.
     */
    public void prepare(@NonNull MessageInterceptor messageInterceptor,
        @NonNull FramePreparedListener listener) {

        if (functionPrepared) {
            listener.onPrepared();
            return;
        }

        NetworkStateManager.prepareNetworkStateManager(context);

        prepareManagers(messageInterceptor, listener);

    }

    public void setChatMode(int mode) {
        // Only 0 and 1 are accepted, so a value such as 2 throws before anything is stored.
        // FrameConfig's setter is package-private, which makes this the checked way to change the
        // mode.
        if (mode == 0 || mode == 1) {
            FrameConfig.getConfig().setChatMode(mode);
        } else {
            throw new RuntimeException("Invalid mode value.");
        }
    }

    public void shutDown(FrameShutdownListener listener) {
        // Unlike the other gated calls, this requires only function preparation. A null listener
        // is allowed, and the listener is notified before analytics record the end time and save.
        if (functionPrepared) {
            if (listener != null) {
                listener.onShutDown();
            }
            DAManager.getInstance().setEndTime();
            DAManager.getInstance().exitWithSave();
        } else {
            throw new IllegalStateException();
        }
    }

    public void sleep() {
        if (functionPrepared && scenarioPrepared) {
            scenarioManager.sleep();
        } else {
            throw new IllegalStateException();
        }
    }

    public void start() {
        if (functionPrepared && scenarioPrepared) {
            // The order is the state machine (when prepare created one), then event flow, then
            // network monitoring, and finally the scenario manager.
            if (stateMachine != null) {
                stateMachine.start();
            }
            eventPolicy.enable();
            NetworkStateManager.getInstance().startNetworkStateManager();
            scenarioManager.start();
        } else {
            throw new IllegalStateException();
        }
    }

    public void wakeup() {
        if (functionPrepared && scenarioPrepared) {
            scenarioManager.wakeup();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Acts as a global switch for the event hub: every event and subscriber is judged the same
     * way, and enable and disable always change both flags together.
     */
    class FrameEventPolicy extends EventHub.EventPolicy {

        private boolean postEnabled = false;
        private boolean receiveEnabled = false;

        @Override
        public boolean isEventPostable(Event event) {
            return postEnabled;
        }

        @Override
        public boolean isEventReceivable(Event event, Subscriber subscriber) {
            return receiveEnabled;
        }

        public void disable() {
            postEnabled = false;
            receiveEnabled = false;
        }

        public void enable() {
            postEnabled = true;
            receiveEnabled = true;
        }
    }
}
