/*
 * Runs as the scenario keyed "os.sys.initiator". When started, it speaks the network_disconnected
 * string and starts Wi-Fi station provisioning. Afterwards it speaks network_connected each time
 * the network comes back. The constructor seeds connectionState from the active network and
 * registers networkReceiver, which keeps that state current until onScenarioUnload unregisters it.
 * onStart goes through startConnecting, which hands connectionCallback to ConnectionManager; the
 * callback requests the user id on a matching result code. Both listeners use the context given to
 * the constructor, and spoken prompts go out as TTS events on the default EventHub.
 */
package com.solvotra.robotframe.internal.scenario.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.solvotra.libs.android.connectivity.ConnectionManager;
import com.solvotra.libs.android.connectivity.ConnectionStatusCallback;
import com.solvotra.libs.android.connectivity.wifi.ap.WifiConnector;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.resourcemanager.IResourceManager;
import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.libs.android.utils.Logger;
import com.solvotra.robotframe.internal.account.AccountUtil;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

public class DefaultInitiator implements IScenario {
    private Context context;
    private ConnectivityManager connectivityManager;
    /**
     * Last network state seen by the receiver. It stays DISCONNECTED when the constructor finds no
     * active network, so the first CONNECTED broadcast then counts as a change and is announced.
     */
    private NetworkInfo.State connectionState = NetworkInfo.State.DISCONNECTED;
    private IResourceManager resourceManager;

    private ConnectionStatusCallback connectionCallback = new ConnectionStatusCallback() {
        @Override
        public void onConnectionCompleted(int code) {
            Logger.i("DefaultInitiator", "[INITIATOR] onConnectionCompleted:" + code);

            // Request the user id only for these connection results
            if (code == WifiConnector.CONNECTED || code == 207) {
                AccountUtil.requestUserId(context);
            } 
        }
    };

    public DefaultInitiator(Context c) {
        context = c;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        resourceManager = ResourceManager.getInstance(c);

        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo != null) {
            connectionState = activeInfo.getState();
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in the constructor, so network changes are tracked before onStart runs (until
        // the scenario is unloaded).
        c.registerReceiver(networkReceiver, filter);
    }

    /**
     * The prompt is queued before the connection attempt starts. ConnectionManager runs in station
     * mode with only the context and connectionCallback non-null, and its result arrives later
     * through onConnectionCompleted.
     */
    private void startConnecting() {
        speak(resourceManager.getString("network_disconnected"));
        ConnectionManager.startReceiveAndConnect(context, ConnectionManager.MODE_STATION, null, connectionCallback, null);
    }

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            Logger.d("DefaultInitiator", "[INITIATOR] onReceive: Network state changed");
            // Broadcasts without extras are dropped before any state is read.
            if (intent.getExtras() == null) {
                return;
            }

            // State comes from the active network rather than from the intent, and having no
            // active network counts as DISCONNECTED.
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            NetworkInfo.State state = (activeInfo != null ? activeInfo.getState() : NetworkInfo.State.DISCONNECTED);

            // Acts only on a change but records every new state, so repeated broadcasts of one
            // state do nothing. For example, DISCONNECTED then CONNECTED speaks and verifies the
            // user id once, and a second CONNECTED broadcast is ignored. A move to any state other
            // than CONNECTED is recorded silently.
            if (connectionState != state) {
                if (connectionState != state && state == NetworkInfo.State.CONNECTED) {
                    speak(resourceManager.getString("network_connected"));
                    AccountUtil.tryVerifyUserId(c);
                }
                connectionState = state;
            }
        }
    };

    @Override
    public String getScenarioAppKey() {
        // Same key that ConnectingState in DefaultStateMachine puts in the ScenarioEvent it posts
        // on entry.
        return "os.sys.initiator";
    }

    @Override
    public boolean onStart() {
        startConnecting();

        return true;
    }

    @Override
    public boolean onExit() {
        return true;
    }

    @Override
    public boolean onTransmitData(Behavior behavior) {
        return true;
    }

    @Override
    public void onScenarioLoad() {
    }

    @Override
    public void onScenarioUnload() {
        // Undoes the constructor's registration; Android's unregisterReceiver throws
        // IllegalArgumentException if this runs a second time for the same instance.
        context.unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onUserInterrupted(int userCmdCode, Bundle userCmdData) {
        return true;
    }

    private void speak(String content) {
        TTSEvent event = new TTSEvent(100101, content, null);
        EventHub.getDefault().postEvent(event);
    }

    @Override
    public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig config) {
       return config;
    }
}
