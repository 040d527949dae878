package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.asr.ASROfflineService;
import com.solvotra.robotframe.internal.function.tts.TTSEngine;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpService;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioManager;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
 * Whole conversation turns in chat mode 0, started as TuringSDK starts the frame: heard text goes
 * through DefaultChat and the cloud protocol to the local NLP server, and the reply comes back as
 * Behaviors. The TTS licence check refuses; the test then takes the frame's own TTS engine on from
 * its post-auth state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvotra.robotframe.internal.function.tts",
        shadows = ConversationTest.ShadowTTSEngine.class)
public class ConversationTest {

    /** Only records the TTS engine the frame builds; its licence check runs as written. */
    @Implements(TTSEngine.class)
    public static class ShadowTTSEngine {
        static TTSEngine engine;
        @RealObject TTSEngine real;

        @Implementation
        protected void __constructor__(Context context) {
            engine = real;
            Shadow.invokeConstructor(TTSEngine.class, real, ClassParameter.from(Context.class, context));
        }
    }

    /** What the robot does, in order: "listen" for each recognition started, "say:" + text for each speech. */
    private final BlockingQueue<String> robot = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T next = queue.poll(10, TimeUnit.MILLISECONDS);
            if (next != null) return next;
        }
        throw new AssertionError("nothing came");
    }

    private void awaitRobot(String expected) throws InterruptedException {
        String next;
        while (!(next = await(robot)).equals(expected)) {
            if (next.startsWith("say:")) throw new AssertionError("said " + next + ", expected " + expected);
        }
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

    private void bindService(Application app, String action, Class<? extends android.app.Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(app.getPackageName()), new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    private final DefaultConversationResponder responder = new DefaultConversationResponder() {
        @Override
        public void onConversationResponse(Behaviors behaviors) {
            replies.add(behaviors.behaviors.get(0));
        }

        @Override
        public void onSucess(ResponseInfo responseInfo) {
        }

        @Override
        public void onError(String error) {
            replies.add(error);
        }
    };

    /** A skill as the app registers it: it takes the behavior it is started with. */
    private class Skill implements IScenario {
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

    @Test
    public void conversationTurnsGoThroughTheCloudAndTheLoopOutlivesErrors() throws Exception {
        String nlpUrl = LocalServer.start().baseUrl() + "/nlp/chat";
        HostMicrophone.clear();
        Application app = RuntimeEnvironment.getApplication();
        Settings.init(app);
        Settings.put("userid", "u1");
        bindService(app, "com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE", ASROfflineService.class);
        bindService(app, "com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE", WakeUpService.class);

        RobotFrameManager frame = RobotFrameManager.getInstance(app);
        frame.setApiKeyAndSecret("key1", "secret1");
        frame.setChatMode(0);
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

        // Behind the licence check: the engine as a granted licence would leave it.
        TTSEngine engine = ShadowTTSEngine.engine;
        ReflectionHelpers.callInstanceMethod(engine, "initPlayer");
        ReflectionHelpers.setField(engine, "state", FunctionState.IDLE);
        ReflectionHelpers.<IInitialCallback>getField(engine, "initialCallback").onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared", prepared.get(1));

        new ScenarioManager(app).addScenario(new Skill("os.sys.calculate"));
        watch("ASREvent");
        watch("TTSEvent");
        frame.start();
        awaitRobot("listen");

        // A sum goes to its skill with the computed result; back in the chat, listening resumes.
        HostMicrophone.offer("三加五乘以二等于几");
        Behavior sum = (Behavior) await(replies);
        assertEquals("os.sys.calculate", sum.intent.appKey);
        assertEquals("3加5乘2等于13", sum.results.get(0).values.text);
        frame.backMainScenario();
        awaitRobot("listen");

        // A chat reply is spoken, then the robot listens again for a second turn.
        HostMicrophone.offer("我喜欢恐龙");
        awaitRobot("say:你说你喜欢恐龙，然后呢？");
        awaitRobot("listen");

        // A systemError reply (no api key) and an unreachable server end their turns in silence.
        frame.setApiKeyAndSecret("", "");
        HostMicrophone.offer("你好");
        awaitRobot("listen");
        frame.setApiKeyAndSecret("key1", "secret1");
        System.setProperty("robot.url.nlp", "http://127.0.0.1:1/nlp/chat");
        HostMicrophone.offer("你好");
        awaitRobot("listen");
        System.setProperty("robot.url.nlp", nlpUrl);
        HostMicrophone.offer("我想你了");
        awaitRobot("say:你说你想我了，然后呢？");

        // Active talk takes up what was heard last; a greeting needs no text.
        FrameFunctionManager.getInstance().requestActiveTalk(responder);
        assertEquals("刚才你说我想你了，再和我多说一点吧", ((Behavior) await(replies)).results.get(0).values.text);
        FrameFunctionManager.getInstance().requestGreet(responder);
        assertEquals("scene", ((Behavior) await(replies)).intent.type);
        frame.setApiKeyAndSecret("", "");
        FrameFunctionManager.getInstance().requestGreet(responder);
        assertEquals("missing api key", await(replies));
    }
}
