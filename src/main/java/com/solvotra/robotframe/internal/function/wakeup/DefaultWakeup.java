/*
 * Implements the wake-up function by binding to a wake-up service in the app's own package and
 * forwarding init, config, start and stop to it through IWakeUpService. initWakeUp must come
 * first: the service proxy is only assigned in onServiceConnected, which then initializes the
 * engine with the stored resource path or the default and reports to the initial callback. start
 * checks the ASR function, and if it is RUNNING it marks the start pending and registers
 * stateObserver through an ASR event. The observer then schedules the real start 3000 ms after ASR
 * leaves RUNNING. Wake words come back on wakeUpCallbackStub and are relayed to the local callback
 * saved by start.
 */
package com.solvotra.robotframe.internal.function.wakeup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.IASRFunction;
import com.solvotra.robotframe.function.wakeup.IWakeUpFunction;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.asr.ASREvent;
import com.solvotra.robotframe.wakeup.IWakeUpCallback;
import com.solvotra.robotframe.wakeup.IWakeUpService;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultWakeup implements IWakeUpFunction {
    private final Context context;
    private IWakeUpService wakeUpService;
    private IInitialCallback initialCallback;
    private String resourcePath;
    // Local callback
    private ILocalWakeUpCallback wakeUpCallback;
    /**
     * Set while a start waits for ASR to stop running; cleared by stop and by the observer when it
     * schedules the start, so a later state change cannot schedule a second one.
     */
    private boolean wakeUpPending = false;
    /**
     * Once true it stays true, so the observer event is posted at most once per instance and later
     * deferred starts rely on the observer already registered.
     */
    private boolean eventPosted = false;
    /**
     * Holds only the most recently scheduled delayed start, which is what stop cancels.
     */
    private Timer startTimer;

    public DefaultWakeup(Context context) {
        this.context = context;
    }

    private void bindWakeUpService() {
        Intent intent = new Intent();
        intent.setAction("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE");
        // Prevent Android 5.0+  Service Intent must be explicit: Intent
        intent.setPackage(context.getPackageName());
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startWakeUp() {
        try {
            // Requires a connected service, since wakeUpService stays null until
            // onServiceConnected runs.
            wakeUpService.start(wakeUpCallbackStub);
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.e("DefaultWakeup", "[WAKEUP] wake up start remote exception.");
        }
    }

    @Override
    public void start(ILocalWakeUpCallback callback) {
        // Save callback to local interface.
        wakeUpCallback = callback;
        IASRFunction function = (IASRFunction) FrameFunctionManager.getInstance().
                getFunction(100200);
        // Only RUNNING defers the start; every other ASR state starts wake-up at once.
        if (function.getState() == FunctionState.RUNNING) {
            // If asr is running, post an asr event and start wake up once asr is no longer running
            wakeUpPending = true;
            postObserverEvent();
        } else {
            startWakeUp();
        }
    }

    private void postObserverEvent() {
        if (!eventPosted) {
            // The ASR event carries stateObserver in its functionStateObserver field to whichever
            // subscriber handles type 100001.
            ASREvent observerEvent = new ASREvent(100001);
            observerEvent.functionStateObserver = stateObserver;
            EventHub.getDefault().postEvent(observerEvent);
            eventPosted = true;
        }
    }

    @Override
    public void stop() {
        // Cleared first so an ASR state change arriving after this stop cannot schedule a new
        // start.
        wakeUpPending = false;
        // A start already scheduled after ASR ended is cancelled too.
        if (startTimer != null) {
            startTimer.cancel();
        }
        try {
            wakeUpService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.e("DefaultWakeup", "[WAKEUP] wake up stop remote exception.");
        }
    }

    // Wake up callback init
    private IWakeUpCallback wakeUpCallbackStub = new IWakeUpCallback.Stub() {
        @Override
        public void onWakeUp(String keyWord) throws RemoteException {
            // A wake word reported before start has saved a local callback is dropped.
            if (wakeUpCallback != null) {
                wakeUpCallback.onWakeUp(keyWord);
            }
        }
    };

    /*
     * This state observer starts the pending wake up once asr is no longer running.
     */
    private IFunctionStateObserver stateObserver = new IFunctionStateObserver() {
        @Override
        public void onStateChanged(FunctionState oldState,
                                   FunctionState newState, String extra) {
            Logger.d("DefaultWakeup", "[WAKEUP] oldState:" + oldState + " ,newState: "
                    + newState + " ,extraMsg:" + extra);
            // Example: a start is pending and ASR goes from RUNNING to any other state, so the
            // flag clears and startWakeUp runs on the Timer's thread 3000 ms later.
            if (wakeUpPending && newState != FunctionState.RUNNING) {
                wakeUpPending = false;
                // Delay run the start msg
                startTimer = new Timer();
                startTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startWakeUp();
                    }
                }, 3000);
            }
        }
    };

    @Override
    public void initWakeUp(IInitialCallback callback) {
        initialCallback = callback;
        bindWakeUpService();
    }

    @Override
    public void initWakeUp(String userResource, IInitialCallback callback) {
        // Read later in onServiceConnected, so it has to be stored before binding begins.
        resourcePath = userResource;
        initialCallback = callback;
        bindWakeUpService();
    }

    @Override
    public void configWakeUp(String userResource) {
        try {
            // Replaces the engine's model path; the engine sends its parameters on start, so the
            // new path applies from the next start.
            wakeUpService.initUseResource(userResource);
        } catch (RemoteException e) {
            e.printStackTrace();
            Logger.e("DefaultWakeup", "[WAKEUP] wake up set user resource fail.");
        }
    }

    // Wake up service connection
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            wakeUpService = IWakeUpService.Stub.asInterface(service);
            try {
                // If resource path is empty use default path
                if (TextUtils.isEmpty(resourcePath)) {
                    wakeUpService.init();
                } else {
                    wakeUpService.initUseResource(resourcePath);
                }
                // onSuccess fires only after the init call returns without a RemoteException.
                initialCallback.onSuccess();
            } catch (RemoteException e) {
                Logger.e("DefaultWakeup", "[WAKEUP] wake up service init fail.");
                initialCallback.onError("wake up service init fail.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d("DefaultWakeup", "[WAKEUP] onServiceDisconnected with component name: " + name);
            // A disconnect is reported as an error through the same callback that earlier received
            // onSuccess.
            initialCallback.onError("onServiceDisconnected with component name: " + name);
        }
    };

    @Override
    public int getFunctionType() {
        return 100700;
    }

    @Override
    public void onFunctionLoad() {

    }

    @Override
    public void onFunctionInterrupted() {

    }

    @Override
    public void onFunctionUnload() {

    }

    @Override
    public FunctionState getState() {
        return null;
    }

    @Override
    public void choiceProcessor(int choice) {

    }

    @Override
    public void resetFunction() {

    }

    @Override
    public void setStateObserver(IFunctionStateObserver stateObserver) {

    }
}
