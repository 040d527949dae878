/*
 * Keeps one FrameService for the whole process and exposes its lifecycle to the app. getInstance
 * builds the manager once, and each other method forwards to that service; prepare and shutDown
 * wrap the app's listener in the service's own listener type. setApiKeyAndSecret instead writes
 * the credentials to Settings, where the cloud protocol reads them on each request.
 */
package com.solvotra.robotframe;

import android.content.Context;
import android.os.Bundle;

import com.solvotra.libs.android.settings.Settings;
import com.solvotra.robotframe.internal.frameservice.FramePreparedListener;
import com.solvotra.robotframe.internal.frameservice.FrameService;
import com.solvotra.robotframe.internal.frameservice.FrameShutdownListener;
import com.solvotra.robotframe.scenario.IScenario;

/**
 * The app's entry to the robot frame: one FrameService for the process.
 */
public class RobotFrameManager {
    /**
     * Set once under the class lock in getInstance and never cleared, so later calls get the first
     * instance whatever context they pass.
     */
    private static RobotFrameManager instance;

    private final Context context;
    private final FrameService frameService;

    public static synchronized RobotFrameManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the process-long singleton holds no Activity; a
            // context whose getApplicationContext returns null is kept as given.
            instance = new RobotFrameManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private RobotFrameManager(Context context) {
        this.context = context;
        frameService = new FrameService(context);
    }

    /** Stored as the settings the user-id and cloud requests read. */
    public void setApiKeyAndSecret(String apiKey, String apiSecret) {
        // Settings.init runs before the puts on each call, so this method does not depend on an
        // init done elsewhere.
        Settings.init(context);
        Settings.put("turing_apikey", apiKey);
        Settings.put("turing_secret", apiSecret);
    }

    /** 0 default chat, 1 manual chat; before prepare. */
    public void setChatMode(int mode) {
        frameService.setChatMode(mode);
    }

    /** stateMachineMode comes from StateBuilder.build(). */
    public void prepare(int stateMachineMode, final RobotFramePreparedListener listener) {
        // The adapter forwards both outcomes unchanged; listener is not null-checked, so a null
        // one fails only when the service calls back.
        frameService.prepare(stateMachineMode, new FramePreparedListener() {
            @Override
            public void onError(String error) {
                listener.onError(error);
            }

            @Override
            public void onPrepared() {
                listener.onPrepared();
            }
        });
    }

    public void start() {
        frameService.start();
    }

    public boolean backMainScenario() {
        return frameService.backMind();
    }

    public IScenario toLostScenario() {
        return frameService.lost();
    }

    public void interrupt(int type, Bundle params) {
        frameService.interrupt(type, params);
    }

    public void sleep() {
        frameService.sleep();
    }

    public void wakeup() {
        frameService.wakeup();
    }

    public void shutDown(final RobotFrameShutdownListener listener) {
        frameService.shutDown(new FrameShutdownListener() {
            @Override
            public void onShutDown() {
                listener.onShutDown();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }
}
