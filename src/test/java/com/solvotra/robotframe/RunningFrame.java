/*
 * Builds one prepared frame and a shared log of what the robot does, for the tests that run the
 * started frame. The constructor starts the local server, points the frame's da URL at it, binds
 * the offline ASR and wake-up services to in-process instances, prepares with StateBuilder(1), and
 * waits for both the preparation error and "prepared" before subscribing to notifications and
 * events. Listeners append to seen from any thread under its own lock. expect and settle idle the
 * main looper while they wait and drain the log, so each check sees only what happened since the
 * last one.
 */
package com.solvotra.robotframe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.interceptor.StateBuilder;
import com.solvotra.robotframe.internal.function.asr.ASROfflineService;
import com.solvotra.robotframe.internal.function.tts.TTSEngine;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpService;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationFilter;
import com.solvotra.robotframe.notification.NotificationManager;
import com.solvotra.robotframe.notification.Receiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.HostMicrophone;
import localserver.LocalServer;

/**
 * Prepares the frame in chat mode 0 as TuringSDK does, takes its TTS engine on from the post-auth
 * state the refused licence check never reaches (as ConversationTest does), and records what the
 * robot does: "listen", "say:" + text, other events as "Descriptor:type", and the robot.state and
 * connection.status notifications as "action arg1". Each test class that uses it runs in its own
 * sandbox (its own instrumented package), so each has a fresh frame.
 */
public final class RunningFrame {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by frame threads and the test thread alike; every read and write synchronizes on the
     * list itself.
     */
    public final List<String> seen = new ArrayList<>();
    public final RobotFrameManager frame;

    public RunningFrame() {
        // The base URL is known only once the server has started, so this comes before the
        // property that uses it.
        String base = LocalServer.start().baseUrl();
        System.setProperty("robotframe.da.url", base + "/da");
        HostMicrophone.clear();
        Settings.init(app);
        Settings.put("userid", "u1");
        // Routes a bindService for this action in the app's package to the binder of a service
        // Robolectric created, so the frame binds to a real in-process service.
        bind("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE", ASROfflineService.class);
        bind("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE", WakeUpService.class);
        frame = RobotFrameManager.getInstance(app);
        frame.setApiKeyAndSecret("key1", "secret1");
        frame.setChatMode(0);
        frame.prepare(new StateBuilder(1).build(), new RobotFramePreparedListener() {
            @Override
            public void onPrepared() {
                add("prepared");
            }

            @Override
            public void onError(String errorMsg) {
                add(errorMsg);
            }
        });
        // Runs the preparation the frame posted to the main looper before behindLicence and the
        // wait for its two outcomes.
        idle();
        FrameHarness.behindLicence();
        expect("Function Preparation Failure:HciAuthError", "prepared");
        // One filter for both actions; each notification is logged as action and arg1, e.g.
        // "robot.state 4".
        NotificationFilter filter = new NotificationFilter("robot.state");
        filter.addAction("connection.status");
        NotificationManager.get().registerNotificationReceiver(filter, new Receiver() {
            @Override
            protected void onReceive(Notification n) {
                add(n.action + " " + n.arg1);
            }
        });
        // Registered only after the preparation outcomes were taken, so events from preparing are
        // never logged.
        for (String descriptor : new String[]{"ASREvent", "TTSEvent", "ScenarioEvent", "AssembleOutputEvent"}) {
            watch(descriptor);
        }
    }

    private void bind(String action, Class<? extends android.app.Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(app.getPackageName()), new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    public void add(String what) {
        synchronized (seen) {
            seen.add(what);
        }
    }

    public void watch(final String descriptor) {
        EventHub.getDefault().registerSubscriber(new Subscriber() {
            @Override
            protected String myDescriptor() {
                return descriptor;
            }

            @Override
            public int onEvent(Event event) {
                // Event type 100201 becomes "listen" and 100101 becomes "say:" plus its content,
                // which requires events of that type to be TTSEvent; anything else, e.g. type
                // 100701 from WakeUpEvent, becomes "WakeUpEvent:100701". Every event returns 0.
                if (event.eventType == 100201) add("listen");
                else if (event.eventType == 100101) add("say:" + ((TTSEvent) event).content);
                else add(descriptor + ":" + event.eventType);
                return 0;
            }
        });
    }

    public static void idle() {
        // Runs every task already due on the main looper, on the calling thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until all of these were seen, in any order, and takes them (and all before them) out.
     *
     * @return what was taken out, in the order seen
     */
    public List<String> expect(String... items) {
        List<String> wanted = Arrays.asList(items);
        // Up to 1000 rounds of idle plus a 10 ms sleep (about 10 s), then fails showing both
        // lists.
        for (int i = 0; i < 1000; i++) {
            idle();
            synchronized (seen) {
                if (seen.containsAll(wanted)) {
                    int last = 0;
                    // Takes each wanted item's first index and keeps the largest. With seen [x,
                    // listen, y, say:a] and expect("say:a", "listen"), the indices are 3 and 1, so
                    // all four entries go. A duplicate later in the log stays for the next call.
                    for (String item : wanted) last = Math.max(last, seen.indexOf(item));
                    List<String> taken = seen.subList(0, last + 1);
                    // The sublist is a view of seen, so it is copied before clear removes that
                    // prefix from the log.
                    List<String> copy = new ArrayList<>(taken);
                    taken.clear();
                    return copy;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("expected " + wanted + " in " + seen);
    }

    /** Lets the frame's threads settle, then gives what was seen since the last look and forgets it. */
    public List<String> settle() {
        // Waits without any condition: 30 rounds of idle plus 10 ms, about 300 ms, then snapshots
        // and empties the log under the lock.
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        synchronized (seen) {
            List<String> copy = new ArrayList<>(seen);
            seen.clear();
            return copy;
        }
    }

}
