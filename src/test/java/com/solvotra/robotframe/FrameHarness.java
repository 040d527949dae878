package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioManager;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.HostMicrophone;
import localserver.LocalServer;

/**
 * Starts the robot frame as TuringSDK does, against the local server. The TTS licence check
 * refuses; the test then takes the frame's own TTS engine on from its post-auth state. The frame
 * is one per process, so each test class that starts it runs in a sandbox of its own (its own
 * instrumentedPackages) and in one test method.
 */
public abstract class FrameHarness {

    /** Only records the TTS engine the frame builds; its licence check runs as written. */
    @Implements(TTSEngine.class)
    public static class ShadowTTSEngine {
        public static TTSEngine engine;
        @RealObject TTSEngine real;

        @Implementation
        protected void __constructor__(Context context) {
            engine = real;
            Shadow.invokeConstructor(TTSEngine.class, real, ClassParameter.from(Context.class, context));
        }
    }

    /** What the robot does, in order: "listen" for each recognition started, "say:" + text for each speech. */
    protected final BlockingQueue<String> robot = new LinkedBlockingQueue<>();
    /** What skills and responders receive. */
    protected final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final String nlpUrl = LocalServer.start().baseUrl() + "/nlp/chat";

    protected RobotFrameManager startFrame(int chatMode) {
        HostMicrophone.clear();
        Settings.init(app);
        Settings.put("userid", "u1");
        bindService("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE", ASROfflineService.class);
        bindService("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE", WakeUpService.class);
        RobotFrameManager frame = RobotFrameManager.getInstance(app);
        frame.setApiKeyAndSecret("key1", "secret1");
        frame.setChatMode(chatMode);
        final List<String> prepared = new ArrayList<>();
        frame.prepare(new StateBuilder(1).build(), new RobotFramePreparedListener() {
            @Override
            public void onPrepared() {
                prepared.add("prepared");
            }

            @Override
            public void onError(String errorMsg) {
                prepared.add(errorMsg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Function Preparation Failure:HciAuthError]", prepared.toString());

        behindLicence();
        assertEquals("prepared", prepared.get(1));

        new ScenarioManager(app).addScenario(new Skill("os.sys.calculate"));
        watch("ASREvent");
        watch("TTSEvent");
        frame.start();
        return frame;
    }

    /** Behind the refused licence check: the frame's TTS engine as a granted licence would leave it. */
    public static void behindLicence() {
        TTSEngine engine = ShadowTTSEngine.engine;
        ReflectionHelpers.callInstanceMethod(engine, "initPlayer");
        ReflectionHelpers.setField(engine, "state", FunctionState.IDLE);
        ReflectionHelpers.<IInitialCallback>getField(engine, "initialCallback").onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bindService(String action, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(app.getPackageName()), new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    private void watch(final String descriptor) {
        EventHub.getDefault().registerSubscriber(new Subscriber() {
            @Override
            protected String myDescriptor() {
                return descriptor;
            }

            @Override
            public int onEvent(Event event) {
                if (event.eventType == 100201) robot.add("listen");
                if (event.eventType == 100101) robot.add("say:" + ((TTSEvent) event).content);
                return 0;
            }
        });
    }

    /** The next item, idling the main looper while the frame's own threads and the server work. */
    protected static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T next = queue.poll(10, TimeUnit.MILLISECONDS);
            if (next != null) return next;
        }
        throw new AssertionError("nothing came");
    }

    /** Skips "listen" entries up to the expected one; any other speech fails. */
    protected void awaitRobot(String expected) throws InterruptedException {
        String next;
        while (!(next = await(robot)).equals(expected)) {
            if (next.startsWith("say:")) throw new AssertionError("said " + next + ", expected " + expected);
        }
    }

    /** A skill as the app registers it: it takes the behavior it is started with. */
    class Skill implements IScenario {
        final String appKey;

        Skill(String appKey) {
            this.appKey = appKey;
        }

        public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig last) {
            return last;
        }

        public String getScenarioAppKey() {
            return appKey;
        }

        public boolean onExit() {
            return true;
        }

        public void onScenarioLoad() {
        }

        public void onScenarioUnload() {
        }

        public boolean onStart() {
            return true;
        }

        public boolean onTransmitData(Behavior data) {
            replies.add(data);
            return true;
        }

        public boolean onUserInterrupted(int userCmdCode, Bundle userCmdData) {
            return true;
        }
    }
}
