/*
 * Runs a state machine whose set of states is chosen by the mode passed to the constructor. In the
 * full tree, baseState is the parent of the interactive, sleep and connecting states. Entering
 * baseState sends 302 or 303 from the current network state, which it turns into a transition to
 * interactiveState or connectingState. Network changes reach the machine through
 * networkStateListener, and the sleep wake-up callback posts ScenarioEvent 400005, the code
 * SleepState answers by returning to baseState. States announce themselves through
 * notifyRobotState on entry, and three of them bracket their time with DAManager start and end
 * calls.
 */
package com.solvotra.robotframe.internal.statemachine;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.resourcemanager.IResourceManager;
import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.event.AppEvent;
import com.solvotra.robotframe.interceptor.StateMachine;
import com.solvotra.robotframe.internal.account.AccountUtil;
import com.solvotra.robotframe.internal.function.asr.ASREvent;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.wakeup.ILocalWakeUpCallback;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpEvent;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;
import com.solvotra.robotframe.internal.networkmanager.OnNetStateChangedListener;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationActions;
import com.solvotra.robotframe.notification.NotificationManager;

public class DefaultStateMachine extends StateMachine {
    // Debug logging is always on, whatever the logger reports
    private static final boolean debugEnabled =
            Logger.isLogOn() || true;

    private Context context;
    private EventHub eventHub;

    private NetworkStateManager networkStateManager;

    private IResourceManager resourceManager;

    /**
     * States are created only by setupInitialState, so fields for a mode's unused states stay
     * null; for example, mode 0 leaves all but noneState null.
     */
    private BaseState baseState;
    private InteractiveState interactiveState;
    private SleepState sleepState;
    private ConnectingState connectingState;
    private NoneState noneState;
    private FreezingState freezingState;

    /**
     * Only CONNECTED and DISCONNECTED are forwarded; other NetworkInfo states such as CONNECTING
     * send no message and post no notification.
     */
    private OnNetStateChangedListener networkStateListener = new OnNetStateChangedListener() {

        @Override
        public void onStateChanged(NetworkInfo.State state) {
            // 302: network online, 303: network offline
            if (NetworkInfo.State.CONNECTED == state) {
                sendMessage(302);
                notifyConnectionStatus(NotificationActions.NOTIFICATION_EXTRA_CONNECTED);
            } else if (NetworkInfo.State.DISCONNECTED == state) {
                sendMessage(303);
                notifyConnectionStatus(NotificationActions.NOTIFICATION_EXTRA_DISCONNECTED);
            }
        }
    };

    /**
     * Ignores the wake-up string and posts the wake-up scenario event; SleepState hands this
     * callback out only when entered while active.
     */
    private ILocalWakeUpCallback wakeUpCallback = new ILocalWakeUpCallback() {
        @Override
        public void onWakeUp(String s) {
            onWakeUpScenario();
        }
    };

    /**
     * Builds the states for stateMachineMode through initialize; the second constructor does the
     * same on the given looper and then calls setDbg(false).
     */
    public DefaultStateMachine(@NonNull Context c, int stateMachineMode) {
        super("DSM");
        context = c;

        initialize(stateMachineMode);
    }

    public DefaultStateMachine(@NonNull Context c, @NonNull Looper looper, int stateMachineMode) {
        super("DSM", looper);
        context = c;

        initialize(stateMachineMode);
        setDbg(false);
    }

    /**
     * resourceManager is set before the states are built and eventHub after. States read both only
     * when entered, exited or handling a message, never while constructed, since every state
     * constructor is empty.
     */
    private void initialize(int stateMachineMode) {
        resourceManager = ResourceManager.getInstance(context);

        setupInitialState(stateMachineMode);
        networkStateManager = NetworkStateManager.getInstance();
        networkStateManager.registerNetworkStateListener(networkStateListener);

        eventHub = EventHub.getDefault();
    }

    /**
     * Builds the four-state tree used by modes 1 and 8: baseState at the root and the other three
     * added with baseState as parent.
     */
    private void initStates() {
        baseState = new BaseState();
        interactiveState = new InteractiveState();
        sleepState = new SleepState();
        connectingState = new ConnectingState();

        addState(baseState);
        addState(interactiveState, baseState);
        addState(sleepState, baseState);
        addState(connectingState, baseState);
    }

    // The low byte selects the mode; higher bits enable optional states in test mode
    private int setupInitialState(int initial) {
        // Returns 0 for a known mode and 1 otherwise; an unknown mode adds no state and sets no
        // initial state.
        int ret = 0;
        // Only the low byte picks the mode. For example, 0x808 gives mode 8 with bit 0x800 set,
        // and 0x208 gives mode 8 with bit 0x200 set.
        int mode = initial & 0xff;

        logd("addStateOnDemand: the state: " + initial + ", mode: " + mode);

        switch (mode) {
            case 0:
                noneState = new NoneState();
                addState(noneState);
                setInitialState(noneState);
                break;
            case 1:
                initStates();
                setInitialState(baseState);
                break;
            case 2:
                freezingState = new FreezingState();
                addState(freezingState);
                setInitialState(freezingState);
                break;
            case 8:
                initStates();
                // Without bit 0x200 the sleep state stays in the tree but is inactive, so it only
                // notifies on entry and reports every message unhandled; with 0x808 sleep is
                // inactive.
                if ((initial & 0x200) != 0x200) {
                    sleepState.active = false;
                }

                // Bit 0x800 keeps the connecting state active and starts the machine in it;
                // without it the state is inactive and the machine starts in baseState. So 0x808
                // starts in connectingState and 0x208 in baseState.
                if ((initial & 0x800) != 0x800) {
                    connectingState.active = false;
                    setInitialState(baseState);
                } else {
                    setInitialState(connectingState);
                }
                break;
            default:
                Logger.e("Not defined SM mode");
                ret = 1;
                break;
        }

        return ret;
    }

    /**
     * Sole state of mode 2; it reports every message handled without acting on any, and never
     * transitions.
     */
    class FreezingState extends DefaultState {
        private FreezingState() {
        }

        @Override
        public void enter() {
            logd("FreezingState: enter");
            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_FREEZING);
        }

        @Override
        public void exit() {
            logd("FreezingState: exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("FreezingState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            return true;
        }
    }

    /**
     * Sole state of mode 0; it acts on no message and returns false for every one.
     */
    class NoneState extends DefaultState {
        private NoneState() {
        }

        @Override
        public void enter() {
            logd("NoneState: enter");
            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_NONE);
        }

        @Override
        public void exit() {
            logd("NoneState: exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("NoneState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            return false;
        }
    }

    //State for Network state
    class BaseState extends DefaultState {
        private BaseState() {
        }

        /**
         * Re-checks the network on every entry and sends 302 or 303, so entering it leads straight
         * on to interactiveState or connectingState. Any other network state sends nothing, and
         * the machine waits here until the listener reports a change.
         */
        @Override
        public void enter() {
            logd("BaseState: enter");

            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_BASE);
            NetworkInfo.State s = networkStateManager.getNetworkState();
            if (NetworkInfo.State.CONNECTED == s) {
                sendMessage(302);
            } else if (NetworkInfo.State.DISCONNECTED == s) {
                sendMessage(303);
            }
        }

        @Override
        public void exit() {
            logd("BaseState: exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("BaseState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            boolean ret = true;
            // 302 and 303 are reported handled after the transition, while 400004 moves to
            // sleepState yet still returns false, as every unlisted code does.
            switch (msg.what) {
                case 302:
                    transitionTo(interactiveState);
                    break;
                case 303:
                    transitionTo(connectingState);
                    break;
                case 400004:
                    transitionTo(sleepState);
                    ret = false;
                    break;
                default:
                    logd("BaseState: Not Intercept: " + msg.what + ": "
                            + AppEvent.eventName(msg.what));
                    ret = false;
                    break;
            }

            return ret;
        }
    }

    /**
     * Entered from baseState when 302 arrives.
     */
    class InteractiveState extends DefaultState {
        private InteractiveState() {
        }

        @Override
        public void enter() {
            logd("InteractiveState: enter");
            // Verifies the user id before announcing the state, then posts ScenarioEvent 400001
            // with no app key and opens a "Normal" DAManager period that exit closes.
            AccountUtil.tryVerifyUserId(context);
            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_INTERACTIVE);

            ScenarioEvent event =
                    new ScenarioEvent(400001);
            eventHub.postEvent(event);

            DAManager.getInstance().setStartTime("Normal");
        }

        @Override
        public void exit() {
            logd("InteractiveState: exit");

            DAManager.getInstance().setEndTime();
        }

        @Override
        public boolean processMessage(Message msg) {
            logd("InteractiveState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            // Only 400005 is reported handled; the listed codes and all others return false and
            // differ only in that the others are logged.
            boolean ret = false;

            switch (msg.what) {
                case 100101:
                case 100102:
                case 100103:
                case 100104:
                case 100105:
                case 100201:
                case 100202:
                case 100203:
                case 100204:
                case 100501:
                case 400001:
                case 400002:
                case 400003:
                    break;
                case 400005:
                    ret = true;
                    break;
                default:
                    logd("InteractiveState: Not Intercept: " + msg.what + ": "
                            + AppEvent.eventName(msg.what));
                    break;
            }

            return ret;
        }
    }

    class OfflineState extends DefaultState {

        DefaultStateMachine stateMachine;

        @Override
        public void enter() {
            stateMachine.logd("OfflineState: enter");

            stateMachine.notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_OFFLINE);
        }

        @Override
        public void exit() {
            stateMachine.logd("OfflineState: exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;

            stateMachine.logd("OfflineState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            stateMachine.logd("OfflineState: Not Intercept: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            return ret;
        }
    }

    class ConnectingState extends DefaultState {
        private ConnectingState() {
        }

        @Override
        public void enter() {
            // State 7 is notified even when inactive. Logging, timing and the start of the
            // initiator (Wi-Fi provisioning) depend on active.
            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_CONNECTING);

            // When active it posts ScenarioEvent 400001 with "os.sys.initiator", the key
            // DefaultInitiator returns, and opens an "Offline" DAManager period.
            if (active) {
                logd("ConnectingState: enter");
                eventHub.postEvent(new ScenarioEvent(400001, "os.sys.initiator"));
                DAManager.getInstance().setStartTime("Offline");
            }
        }

        @Override
        public void exit() {
            // Same active guard as enter, so setEndTime runs only for a visit where setStartTime
            // ran.
            if (active) {
                logd("ConnectingState: exit");
                DAManager.getInstance().setEndTime();
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;

            // An inactive state reports every message unhandled, without logging.
            if (!active) {
                return ret;
            }

            logd("ConnectingState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            // Same handling as InteractiveState: only 400005 returns true.
            switch (msg.what) {
                case 100101:
                case 100102:
                case 100103:
                case 100104:
                case 100105:
                case 100201:
                case 100202:
                case 100203:
                case 100204:
                case 100501:
                case 400001:
                case 400002:
                case 400003:
                    break;
                case 400005:
                    ret = true;
                    break;
                default:
                    logd("ConnectingState: Not Intercept: " + msg.what + ": "
                            + AppEvent.eventName(msg.what));
                    break;
            }

            return ret;
        }
    }

    /**
     * Entered from baseState on 400004.
     */
    class SleepState extends DefaultState {
        private SleepState() {
        }

        @Override
        public void enter() {
            notifyRobotState(NotificationActions.NOTIFICATION_EXTRA_STATE_SLEEP);

            if (active) {
                // The listening events, including the wake-up registration that carries
                // wakeUpCallback, are posted before robot_sleep is spoken and before the "Sleep"
                // period opens and the log upload starts.
                startListening();
                speak(resourceManager.getString("robot_sleep"));
                logd("SleepState: enter");

                DAManager.getInstance().setStartTime("Sleep");
                DAManager.getInstance().uploadLog();
            }
        }

        @Override
        public void exit() {
            if (active) {
                // Speaks robot_wakeup, then posts WakeUpEvent 100702 and closes the Sleep period,
                // all only when active to match enter.
                speak(resourceManager.getString("robot_wakeup"));
                stopWakeUp();
                logd("SleepState: exit");
                DAManager.getInstance().setEndTime();
            }
        }

        private void startListening() {
            eventHub.postEvent(new TTSEvent(100102));
            eventHub.postEvent(new ASREvent(100202));
            eventHub.postEvent(new WakeUpEvent(100701, wakeUpCallback));
        }

        private void stopWakeUp() {
            WakeUpEvent event = new WakeUpEvent(100702);
            eventHub.postEvent(event);
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean ret = false;

            if (!active) {
                return ret;
            }

            logd("SleepState: processMessage: " + msg.what + ": "
                    + AppEvent.eventName(msg.what));

            // The reverse of the other states: the listed codes fall through unhandled, and 400005
            // goes back to baseState, whose enter re-checks the network, yet still returns false.
            // Every other code is reported handled.
            switch (msg.what) {
                case 100001:
                case 100101:
                case 100701:
                case 100703:
                    break;
                case 400005:
                    transitionTo(baseState);
                    break;
                default:
                    ret = true;
                    break;
            }

            return ret;
        }
    }

    /**
     * Posts the same 400005 code that SleepState answers by returning to baseState.
     */
    private void onWakeUpScenario() {
        ScenarioEvent event = new ScenarioEvent(400005);
        eventHub.postEvent(event);
    }

    @Override
    protected void logd(String string) {
        // Prefixes "DSM " before passing the text to the base logger.
        if (debugEnabled) {
            super.logd("DSM " + string);
        }
    }

    private void notifyConnectionStatus(int result) {
        // arg1 carries the connected or disconnected extra chosen by networkStateListener.
        Notification notification = new Notification(NotificationActions.NOTIFICATION_ACTION_CONNECTION_STATUS, true);
        notification.arg1 = result;
        NotificationManager.get().sendNotification(notification);
    }

    private void notifyRobotState(int status) {
        // Same shape as notifyConnectionStatus but with the robot-state action; arg1 holds the
        // state extra each enter passes in.
        Notification notification = new Notification(NotificationActions.NOTIFICATION_ACTION_ROBOT_STATE, true);
        notification.arg1 = status;
        NotificationManager.get().sendNotification(notification);
    }

    private void speak(String content) {
        // Same TTSEvent code and null third argument as DefaultInitiator.speak.
        TTSEvent event = new TTSEvent(100101, content, null);
        eventHub.postEvent(event);
    }
}
