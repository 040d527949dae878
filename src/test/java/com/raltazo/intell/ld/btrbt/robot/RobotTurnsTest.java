package com.raltazo.intell.ld.btrbt.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings.System;

import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogEngine;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.robot.main.turing.TuringConfig;
import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.robotframe.FrameHarness;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.internal.function.asr.ASROfflineService;
import com.solvotra.robotframe.internal.function.tts.TTSEngine;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpService;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import host.HostMicrophone;
import localserver.LocalServer;

/**
 * Spoken turns through the app's robot engine (RobotManager, TuringSDK, its skills, the answer
 * waiter and the answer queue) on the frame, against the local server. The TTS licence check
 * refuses; the test then takes the frame's TTS engine on from its post-auth state. The frame is
 * one per process, hence a sandbox of its own (instrumentedPackages) and one test method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.raltazo.intell.ld.btrbt.robot.main"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class RobotTurnsTest extends RobotTestSupport {

    private final List<String> said = Collections.synchronizedList(new ArrayList<>());
    /** The settings as they were: this sandbox's own LocalServer points them at itself. */
    private final Properties settings = (Properties) java.lang.System.getProperties().clone();

    @After
    public void restoreSettings() {
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("robot.url.")) {
                java.lang.System.setProperty(name, settings.getProperty(name));
            }
        }
    }

    private void bindService(String action, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(app.getPackageName()), new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    /** Says text to the robot and waits for the robot to say the answer. */
    private void turn(String text, String answer) {
        turn(text, () -> said.contains(answer));
    }

    /**
     * Says text to the robot until the answer comes. The frame hands ASR statuses to a thread pool,
     * so TuringSDK may see the end of speech before the start and drop the turn, and then stays
     * deaf; the chat is started again, as a wake-up does, and the text said again.
     */
    private void turn(String text, BooleanSupplier answered) {
        for (int attempt = 1; ; attempt++) {
            said.clear();
            HostMicrophone.offer(text);
            try {
                waitFor(answered, 10000);
                return;
            } catch (AssertionError e) {
                if (attempt == 3) throw new AssertionError(said + " " + statuses, e);
                RobotManager.getInstance().startChat();
            }
        }
    }

    @Test
    public void spokenTurnsReachTheSkillsAndPlayTheirAnswers() throws Exception {
        HostMicrophone.clear();
        Settings.init(app);
        Settings.put("userid", "u1");
        bindService("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE", ASROfflineService.class);
        bindService("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE", WakeUpService.class);
        EventHub.getDefault().registerSubscriber(new Subscriber() {
            @Override
            protected String myDescriptor() {
                return "TTSEvent";
            }

            @Override
            public int onEvent(Event event) {
                if (event.eventType == 100101) said.add(((TTSEvent) event).content);
                return 0;
            }
        });
        ChatDataManager.getInstance().init(app);
        RobotManager robot = RobotManager.getInstance();
        robot.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(robot.isInitedEngine());

        // Behind the licence check: the engine as a granted licence would leave it.
        TTSEngine engine = ReflectionHelpers.getStaticField(FrameHarness.ShadowTTSEngine.class, "engine");
        ReflectionHelpers.callInstanceMethod(engine, "initPlayer");
        ReflectionHelpers.setField(engine, "state", FunctionState.IDLE);
        ReflectionHelpers.<IInitialCallback>getField(engine, "initialCallback").onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(robot.isInitedEngine());

        // While the robot listens and hears nothing, it is told each second how long it has been.
        Object sdk = ReflectionHelpers.getField(robot, "mTuringSDK");
        IRobotDialogEngine.IRobotDialogEngineCallback callback = ReflectionHelpers.getField(sdk, "mCallback");
        List<Object> silences = Collections.synchronizedList(new ArrayList<>());
        ReflectionHelpers.setField(sdk, "mCallback", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRobotDialogEngine.IRobotDialogEngineCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onNoUserSpeak")) silences.add(args[0]);
                    return method.invoke(callback, args);
                }));
        robot.startChat();
        waitFor(() -> silences.size() >= 3);
        assertEquals("[1000, 2000, 3000]", silences.subList(0, 3).toString());

        // A story of the preset database plays; the recorded speech is archived, at most 50 files kept.
        File pcm = new File(TuringConfig.DIR_PATH_ASR_PCM);
        assertTrue(pcm.mkdirs());
        for (int i = 0; i < 50; i++) {
            assertTrue(new File(pcm, "old" + i + ".pcm").createNewFile());
        }
        assertTrue(new File(TuringConfig.FILE_PATH_ASR_SRC_PCM).createNewFile());
        turn("讲个小红帽的故事", () -> statuses.contains("RDS_ANSWERING_MUSIC:小红帽") && statuses.contains("RDS_ANSWER_END"));
        assertTrue(played.contains("/sdcard/Raltazo/story/xiaohongmao.mp3"));
        assertTrue(FrameScenarioManager.getInstance().hasScenario("jet-sleep"));
        assertFalse(new File(TuringConfig.FILE_PATH_ASR_SRC_PCM).exists());
        assertEquals(50, pcm.list().length);

        // A song the database lacks comes from the chat server.
        turn("唱一首小星星", "好的，请听小星星");
        String song = LocalServer.start().baseUrl() + "/media/101.wav";
        waitFor(() -> played.contains(song));

        turn("明天北京天气怎么样", "北京的天气我还查不到呢");
        turn("三加五等于几", "3加5等于8");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        turn("大声点", "恩，这样能听清楚么");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        turn("小声点", "恩，好的那我小点声");
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        System.putInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS, 100);
        turn("屏幕调亮一点", "好的，屏幕亮一点");
        assertEquals(150, System.getInt(app.getContentResolver(), System.SCREEN_BRIGHTNESS));
        turn("你还有多少电", "当前剩余电量为" + com.raltazo.intell.commonlib.utils.BatteryUtil.getCurrBatteryInfo(app).getLevel() + "%");
        turn("举起双手", "好的，我举起手");
        turn("向左转", "好的，我转一转");
        turn("跟我说你好棒", "你好棒");

        // A chat reply goes out as assembled output.
        turn("我喜欢恐龙", "你说你喜欢恐龙，然后呢？");

        // With no answer, wait sounds play, then the fallback answer.
        played.clear();
        java.lang.System.setProperty("robot.url.nlp", "http://127.0.0.1:1/nlp/chat");
        turn("你好", "哎呀，我还小，听不懂你说什么呢");
        java.lang.System.setProperty("robot.url.nlp", LocalServer.start().baseUrl() + "/nlp/chat");
        List<String> waits = new ArrayList<>();
        for (String sound : played) {
            if (sound.startsWith("android.resource")) {
                waits.add(app.getResources().getResourceEntryName(Integer.parseInt(sound.substring(sound.lastIndexOf('/') + 1))));
            }
        }
        assertTrue(waits.toString(), waits.size() >= 4 && waits.stream().allMatch(name -> name.startsWith("rbx_wait_1_")));

        // A local keyword command gets the keyword and all that was heard.
        List<String> commands = Collections.synchronizedList(new ArrayList<>());
        robot.setCommand(new IRobotDialogEngine.RobotDialogCommmand("dance", Collections.singletonList("跳舞")) {
            @Override
            public boolean onProcess(String keyword, String fullText) {
                commands.add(keyword + "|" + fullText);
                return true;
            }
        });
        HostMicrophone.offer("我们一起跳舞吧");
        waitFor(() -> !commands.isEmpty());
        assertEquals("[跳舞|我们一起跳舞吧]", commands.toString());
    }
}
