/*
 * Drives the frame's function manager through recognition, wake-up, speech, expression and motion,
 * and reads outcomes from two queues: callbacks go into calls and status notifications into notes.
 * Each test begins with prepare, which resets singletons, binds the offline recognition and
 * wake-up services, registers the receiver and prepares the manager with a started state machine.
 * FrameHarness.behindLicence must then turn the refused licence into a prepared frame. Work runs
 * on background loopers and player threads, so tests read with next, which idles every looper
 * between short polls, and check for silence with drain. Speech enters through
 * HostMicrophone.offer; a phrase that poll still returns afterwards was consumed by no listener.
 */
package com.solvotra.robotframe.internal.function;

import com.solvotra.robotframe.FrameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Service;
import android.content.AttributionSource;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.speech.IRecognitionListener;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.baidu.speech.VoiceRecognitionService;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.libs.android.utils.UIRunner;
import com.solvotra.robotframe.asroffline.IASRService;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.function.tts.ITTSFunction;
import com.solvotra.robotframe.internal.function.asr.ASROfflineService;
import com.solvotra.robotframe.internal.function.asr.IFrameASRCallback;
import com.solvotra.robotframe.internal.function.asr.IFrameASRHotWordUploadCallback;
import com.solvotra.robotframe.internal.function.expression.DefaultExpression;
import com.solvotra.robotframe.internal.function.motorfunction.IFrameMotorFunctionCallback;
import com.solvotra.robotframe.internal.function.tts.FrameTTSConfig;
import com.solvotra.robotframe.internal.function.tts.IFrameTTSCallback;
import com.solvotra.robotframe.internal.function.tts.TTSEngine;
import com.solvotra.robotframe.internal.function.wakeup.ILocalWakeUpCallback;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpService;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;
import com.solvotra.robotframe.internal.statemachine.DefaultStateMachine;
import com.solvotra.robotframe.multimodal.action.Action;
import com.solvotra.robotframe.notification.Notification;
import com.solvotra.robotframe.notification.NotificationFilter;
import com.solvotra.robotframe.notification.NotificationManager;
import com.solvotra.robotframe.notification.Receiver;
import com.solvotra.robotframe.wakeup.IWakeUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.HostMicrophone;
import unnamed.SynthTrack;

/**
 * The frame's speech, expression and motion functions, prepared as FrameService prepares them
 * (the frame's own state machine as interceptor, the bound services registered with the host).
 * The TTS licence check refuses; each test then takes the frame's TTS engine on from its
 * post-auth state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.internal.function.motorfunction"}, shadows = FrameHarness.ShadowTTSEngine.class)
public class SpeechFunctionsTest {

    /** What the callers hear, in order. */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    /** The "asr.status" and "wakeup.status" notifications. */
    private final BlockingQueue<String> notes = new LinkedBlockingQueue<>();
    // Outcomes of the manager's prepare, in arrival order; the setup compares its toString against
    // the expected sequence.
    private final List<String> prepared = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private FrameFunctionManager frame;
    private ASROfflineService offlineService;

    private final Receiver receiver = new Receiver() {
        @Override
        protected void onReceive(Notification n) {
            // An ASRError argument contributes its code, and status 3 contributes arg2 as text;
            // otherwise only action and arg1 are kept. For example, a failed stop becomes
            // "asr.status 4 103" and a result becomes "asr.status 3 你好".
            Object arg = n.arg2 instanceof ASRError ? ((ASRError) n.arg2).code : n.arg1 == 3 ? n.arg2 : null;
            notes.add(n.action + " " + n.arg1 + (arg == null ? "" : " " + arg));
        }
    };

    // Each recognition callback appends one word to calls, so tests compare the exact order start,
    // volume, end, result.
    private final IFrameASRCallback asr = new IFrameASRCallback() {
        public void onStartRecord() {
            calls.add("start");
        }

        public void onVolumeChange(int volume) {
            calls.add("volume");
        }

        public void onEndofRecord() {
            calls.add("end");
        }

        public void onError(ASRError error) {
            calls.add("error " + error.code);
        }

        public void onResults(List<String> results) {
            calls.add("result " + results.get(0));
        }
    };

    private final IFrameASRHotWordUploadCallback hotWords = new IFrameASRHotWordUploadCallback() {
        public void onSuccess() {
            calls.add("hot words uploaded");
        }

        public void onError() {
            calls.add("hot words refused");
        }
    };

    private final IFrameTTSCallback tts = new IFrameTTSCallback() {
        public void onStart(String content) {
            calls.add("say " + content);
        }

        public void onPaused() {
            calls.add("paused");
        }

        public void onResumed() {
            calls.add("resumed");
        }

        public void onCompleted() {
            calls.add("completed");
        }

        public void onError(String error) {
            calls.add("tts error " + error);
        }
    };

    // Registers the binder for an intent with this action and the app's package, so a bindService
    // for that intent connects to the given service binder.
    private void bind(String action, Class<? extends Service> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(app.getPackageName()), new ComponentName(app, service), binder);
    }

    /** Runs what the frame's threads and the main looper have queued. */
    private static void settle() {
        // Three passes, because idling one looper can post work to another looper that has already
        // been passed in the same sweep.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    // Loopers whose thread has ended are skipped, since idling them cannot run
                    // anything.
                    if (looper.getThread().isAlive()) shadowOf(looper).idle();
                } catch (IllegalStateException quitting) {
                    // a looper that has quit has nothing more to run
                }
            }
        }
    }

    /** The next entry; speech plays in real time on the SDK's player threads. */
    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        // 500 rounds of settling plus a 10 ms poll give at least five seconds before the test
        // fails with "nothing came".
        for (int i = 0; i < 500; i++) {
            settle();
            String next = queue.poll(10, TimeUnit.MILLISECONDS);
            if (next != null) return next;
        }
        throw new AssertionError("nothing came");
    }

    // Settles once and takes whatever is queued without waiting, so an empty result shows that
    // nothing arrived after the pending work ran.
    private List<String> drain(BlockingQueue<String> queue) {
        settle();
        List<String> all = new ArrayList<>();
        queue.drainTo(all);
        return all;
    }

    // Searches the captured log lines of one tag for a substring; it is used where the code under
    // test reports only through logging.
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        HostMicrophone.clear();
        // Clearing the singleton makes getInstance build a fresh manager for each test instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(FrameFunctionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventHub.class, "defaultHub", null);
        // The service instance is kept so tests can reach its engine and binder; binding the same
        // binder means the frame talks to this instance.
        offlineService = Robolectric.setupService(ASROfflineService.class);
        bind("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE", ASROfflineService.class,
                offlineService.onBind(null));
        bind("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE", WakeUpService.class,
                Robolectric.setupService(WakeUpService.class).onBind(null));
        // One filter with two actions, so a single receiver collects both recognition and wake-up
        // status.
        NotificationFilter filter = new NotificationFilter("asr.status");
        filter.addAction("wakeup.status");
        NotificationManager.get().registerNotificationReceiver(filter, receiver);
        // The instance is not kept, so only its constructor's effect matters here.
        new UIRunner(app);
        NetworkStateManager.prepareNetworkStateManager(app);
        DefaultStateMachine machine = new DefaultStateMachine(app, 0);
        // The machine is started before prepare, which receives it as the interceptor.
        machine.start();

        frame = FrameFunctionManager.getInstance();
        frame.prepare(app, new FunctionPreparedListener() {
            public void onPrepared() {
                prepared.add("prepared");
            }

            public void onError(String message) {
                prepared.add(message);
            }
        }, machine);
        // Settling lets prepare finish on its threads; the licence check refuses, so the only
        // outcome so far is the HciAuthError message.
        settle();
        assertEquals("[HciAuthError]", prepared.toString());

        // Behind the licence check: the engine as a granted licence would leave it.
        FrameHarness.behindLicence();
        settle();
        // After behindLicence the same listener also hears onPrepared, which shows prepare
        // continues past the refused check.
        assertEquals("[HciAuthError, prepared]", prepared.toString());
    }

    @After
    public void unregister() {
        NotificationManager.get().unregisterNotificationReceiver(receiver);
    }

    @Test
    public void cloudRecognitionStartsStopsCancelsAndTakesHotWords() throws Exception {
        // The final false means no prompt tone, so recording starts without waiting on media
        // playback.
        frame.startRecord("t", asr, false);
        settle();
        HostMicrophone.offer("你好");
        assertEquals(Arrays.asList("start", "volume", "end", "result 你好"),
                Arrays.asList(next(calls), next(calls), next(calls), next(calls)));
        List<String> status = Arrays.asList(next(notes), next(notes), next(notes), next(notes));
        // The four status notifications may arrive in any order, so they are sorted before being
        // compared.
        Collections.sort(status);
        assertEquals("[asr.status 0, asr.status 1, asr.status 2, asr.status 3 你好]", status.toString());

        // A stop before any speech ends the recording with "no speech".
        frame.startRecord("t", asr, false);
        frame.stopRecord("t");
        // Code 103 arrives both as a callback and, below, as status 4 with the same code.
        assertEquals("error 103", next(calls));
        assertEquals("asr.status 4 103", next(notes));

        // A cancelled recording hears nothing more.
        frame.startRecord("t", asr, false);
        frame.cancelRecord("t");
        settle();
        HostMicrophone.offer("再见");
        assertEquals("[]", drain(calls).toString());
        // The phrase is still in the microphone, which proves the cancelled session read nothing.
        assertEquals("再见", HostMicrophone.poll());

        frame.uploadHotWords(Arrays.asList("小智", "跳舞"), hotWords);
        assertEquals("hot words uploaded", next(calls));
    }

    @Test
    public void offlineRecognitionRunsInItsServiceAndReportsItsState() throws Exception {
        IASRService service = IASRService.Stub.asInterface(offlineService.onBind(null));
        Object engine = ReflectionHelpers.getField(offlineService, "engine");
        // Selects processor 2 for function 100200; from then on recording runs through the offline
        // service, which the state checks below confirm.
        frame.choiceFunctionProcessor(100200, 2);
        frame.startRecord("t", asr, false);
        settle();
        // The service reports 2 while a session is open and 1 once it has ended, stopped or been
        // cancelled.
        assertEquals(2, service.getState());

        // The host's part: the recognizer the engine made hands the session to the Baidu service.
        final RecognitionListener listener = ReflectionHelpers.getField(engine, "recognitionListener");
        SpeechRecognizer recognizer = ReflectionHelpers.getField(engine, "recognizer");
        // Stands in for the binder side of a recognition listener. Each interface call is
        // forwarded to the engine's RecognitionListener method with the same name and parameter
        // types. Calls with no such method, such as asBinder, are dropped and return null.
        Object binderSide = Proxy.newProxyInstance(IRecognitionListener.class.getClassLoader(),
                new Class<?>[]{IRecognitionListener.class}, (proxy, method, args) -> {
                    try {
                        RecognitionListener.class.getMethod(method.getName(), method.getParameterTypes()).invoke(listener, args);
                    } catch (NoSuchMethodException e) {
                        // not a listener call
                    }
                    return null;
                });
        VoiceRecognitionService voice = Robolectric.setupService(VoiceRecognitionService.class);
        // The callback constructor is not public, so it is built by reflection from the service,
        // the proxy listener and a null attribution source.
        RecognitionService.Callback callback = ReflectionHelpers.callConstructor(RecognitionService.Callback.class,
                from(RecognitionService.class, voice), from(IRecognitionListener.class, binderSide),
                from(AttributionSource.class, null));
        // Passes the intent the engine's recognizer last sent, so the service starts the session
        // exactly as the engine asked.
        ReflectionHelpers.callInstanceMethod(voice, "onStartListening",
                from(Intent.class, shadowOf(recognizer).getLastRecognizerIntent()),
                from(RecognitionService.Callback.class, callback));

        HostMicrophone.offer("打开灯");
        assertEquals(Arrays.asList("start", "volume", "end", "result 打开灯"),
                Arrays.asList(next(calls), next(calls), next(calls), next(calls)));
        List<String> status = Arrays.asList(next(notes), next(notes), next(notes), next(notes));
        Collections.sort(status);
        assertEquals("[asr.status 0, asr.status 1, asr.status 2, asr.status 3 打开灯]", status.toString());
        assertEquals(1, service.getState());

        frame.startRecord("t", asr, false);
        settle();
        assertEquals(2, service.getState());
        frame.stopRecord("t");
        settle();
        assertEquals(1, service.getState());
        frame.startRecord("t", asr, false);
        frame.cancelRecord("t");
        settle();
        assertEquals(1, service.getState());

        // A start while busy waits a second; a cancel meanwhile drops it.
        frame.startRecord("t", asr, false);
        settle();
        // This second start arrives while the first session is still open, so it is held back
        // instead of starting at once.
        frame.startRecord("t", asr, false);
        frame.cancelRecord("t");
        // Two seconds on the main looper is past the one-second hold, so a start that survived the
        // cancel would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(1, service.getState());

        // A result without the content's item array is no match.
        Bundle noItems = new Bundle();
        // The JSON has a content object but no item array inside it, so the engine reports code
        // 103 instead of a result.
        noItems.putString("origin_result", "{\"content\":{}}");
        listener.onResults(noItems);
        assertEquals("error 103", next(calls));

        frame.uploadHotWords(Arrays.asList("小智"), hotWords);
        // Under the offline processor the upload fails, unlike the cloud case in the first test.
        assertEquals("hot words refused", next(calls));
    }

    @Test
    public void wakeUpStartsWithItsModelAndStops() throws Exception {
        frame.configWakeUp("/sdcard/.TuringResource/WakeUp.bin");
        ILocalWakeUpCallback woken = new ILocalWakeUpCallback() {
            @Override
            public void onWakeUp(String word) {
                calls.add("woken by " + word);
            }
        };
        frame.startWakeUp(woken);
        settle();
        // The model path passed to configWakeUp appears in the recognizer's log, which shows
        // startWakeUp used it.
        assertTrue(logged("EventManagerFactory", "model /sdcard/.TuringResource/WakeUp.bin"));
        HostMicrophone.offer("小智小智");
        assertEquals("woken by 小智小智", next(calls));
        // A wake-up produces one status notification with arg1 0 and no extra argument.
        assertEquals("wakeup.status 0", next(notes));

        frame.stopWakeUp();
        settle();
        HostMicrophone.offer("小智");
        assertEquals("[]", drain(calls).toString());
        assertEquals("小智", HostMicrophone.poll());

        // A start held back while ASR runs, then stopped after ASR ends, stays stopped.
        frame.startRecord("t", asr, false);
        settle();
        // Recognition is running here, so this start is held back rather than listening at once.
        frame.startWakeUp(woken);
        HostMicrophone.offer("你好");
        assertEquals(Arrays.asList("start", "volume", "end", "result 你好"),
                Arrays.asList(next(calls), next(calls), next(calls), next(calls)));
        frame.stopWakeUp();
        // Real time, not looper time, so any held-back start has had its chance to run before the
        // microphone is checked.
        Thread.sleep(3500);
        HostMicrophone.offer("小智");
        assertEquals("[]", drain(calls).toString());
        assertEquals("小智", HostMicrophone.poll());

        // A wake-up service destroyed while listening stops listening.
        ServiceController<WakeUpService> controller = Robolectric.buildService(WakeUpService.class).create();
        IWakeUpService service = IWakeUpService.Stub.asInterface(controller.get().onBind(null));
        service.init();
        service.start(null);
        // Destroyed while listening; the phrase offered next stays unread, which shows listening
        // ended with the service.
        controller.destroy();
        HostMicrophone.offer("小智");
        settle();
        assertEquals("小智", HostMicrophone.poll());
    }

    @Test
    public void speechIsSpokenPausedResumedStoppedConfiguredAndFailsOver() throws Exception {
        // The <p> tags are removed before speaking; onStart reports only the inner text.
        frame.speak("t", "<p>你好呀小朋友，我们来玩吧</p>", tts);
        assertEquals("say 你好呀小朋友，我们来玩吧", next(calls));
        frame.pauseTTS("t");
        assertEquals("paused", next(calls));
        frame.resumeTTS("t");
        assertEquals("resumed", next(calls));
        // After resume, playback runs on to its natural end, which reports completed.
        assertEquals("completed", next(calls));

        frame.speak("t", "今天天气很好，我们一起出去玩吧", tts);
        assertEquals("say 今天天气很好，我们一起出去玩吧", next(calls));
        frame.stopTTS("t");
        // A stop also reports completed, and the function's state returns to IDLE.
        assertEquals("completed", next(calls));
        // Id 100100 returns the TTS function, which is cast to reach its config method.
        ITTSFunction function = (ITTSFunction) frame.getFunction(100100);
        assertEquals(FunctionState.IDLE, function.getState());

        // Speed and pitch apply within 0..9, the effect only when it is "base" or "robot".
        function.config(new FrameTTSConfig(9, 12, "robot"));
        // Worked case: the first config sets speed 9 and effect robot but ignores pitch 12. The
        // second ignores speed 10 and effect echo but applies pitch 3. The engine ends with "9 3
        // robot".
        function.config(new FrameTTSConfig(10, 3, "echo"));
        TtsConfig config = ReflectionHelpers.getField(FrameHarness.ShadowTTSEngine.engine, "ttsConfig");
        assertEquals("9 3 robot", config.getParam("speed") + " " + config.getParam("pitch") + " "
                + config.getParam("soundEffect"));

        // directSpeak takes no callback, so the only evidence is the player's "speak:" log line.
        frame.directSpeak("t", "我在");
        settle();
        assertTrue(logged("TTSPlayer", "speak: 我在"));
    }

    @Test
    public void aStopWhilePausedEndsTheUtterance() throws Exception {
        frame.speak("t", "今天天气很好，我们一起出去玩吧", tts);
        assertEquals("say 今天天气很好，我们一起出去玩吧", next(calls));
        frame.pauseTTS("t");
        assertEquals("paused", next(calls));
        // A stop while paused still ends in completed and IDLE, not in a paused state that stays.
        frame.stopTTS("t");
        assertEquals("completed", next(calls));
        assertEquals(FunctionState.IDLE, frame.getFunction(100100).getState());
    }

    @Test
    public void aTextThePlayerRefusesEndsInAnError() throws Exception {
        // Stripping the tags leaves empty text, which the player rejects; the error name reaches
        // the caller as "tts error" plus that name.
        frame.speak("t", "<p></p>", tts);
        assertEquals("tts error PLAYER_EVENT_ENGINE_ERROR", next(calls));
    }

    @Test
    public void theSdkPlayerPlaysThroughTheSynthesisPipelineWithoutASoundDevice() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Drives the SDK player directly, outside the frame, to check the event sequence from
        // begin through progress to end.
        TTSPlayer player = new TTSPlayer();
        TtsInitParam init = new TtsInitParam();
        init.addParam("initCapKeys", "tts.local.synth");
        player.init(init.getStringConfig(), new TTSPlayerListener() {
            public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int code) {
                events.add("error " + code);
            }

            public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int from, int to) {
                events.add("progress " + to);
            }

            public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
                events.add(event.name());
            }
        });
        String text = "你好，机器人";
        player.play(text, "capKey=tts.local.synth,speed=9");
        assertEquals("PLAYER_EVENT_BEGIN", next(events));
        String last;
        List<String> progress = new ArrayList<>();
        while (!(last = next(events)).equals("PLAYER_EVENT_END")) progress.add(last);
        // The last progress event reaches the text's length, 6 characters here, so the whole
        // string was synthesized.
        assertEquals("progress " + text.length(), progress.get(progress.size() - 1));
        // Checks the state the player reports once the end event has been delivered.
        assertEquals(1, player.getPlayerState());
    }

    /** The track at a read position: none before the first, the last for -1; the search must end. */
    @Test
    public void aTrackIsFoundBeforeTheFirstAndForTheLast() throws Exception {
        final ArrayList<SynthTrack> tracks = new ArrayList<>();
        for (int start : new int[]{100, 200}) {
            SynthTrack track = ReflectionHelpers.callConstructor(SynthTrack.class);
            track.setStart(start);
            tracks.add(track);
        }
        // Each search runs on another thread with a five-second limit, so a search that never
        // returns fails the test instead of hanging it. Position 50 lies before the first start at
        // 100, so no track is found.
        assertNull(CompletableFuture.supplyAsync(() -> SynthTrack.findTrack(tracks, 50)).get(5, TimeUnit.SECONDS));
        // A position of -1 gives the last track, the one starting at 200.
        assertSame(tracks.get(1), CompletableFuture.supplyAsync(() -> SynthTrack.findTrack(tracks, -1)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void expressionAndMotionEventsReachTheirFunctions() throws Exception {
        // The overrides record calls instead of drawing, then replace the frame's expression
        // function.
        frame.replaceFunction(new DefaultExpression(app) {
            @Override
            public void showGif(int id, boolean loop) {
                calls.add("gif " + id + " " + loop);
            }

            @Override
            public void showGif(File file, int width, int height, int gravity, boolean loop) {
                calls.add("gif " + file.getName() + " " + width + "x" + height + " " + loop);
            }

            @Override
            public void showGif(String name, boolean loop) {
                calls.add("gif " + name + " " + loop);
            }

            @Override
            public void showImage(File file) {
                calls.add("image " + file.getName());
            }

            @Override
            public void removeView(View view) {
                calls.add("remove view");
            }
        });
        frame.showGif("t", 7, true);
        frame.showGif("t", new File("smile.gif"), 300, 300, 2, false);
        frame.showGif("t", "blink", true);
        frame.showImage("t", new File("face.png"));
        frame.removeView("t", new View(app));
        // The caller passed 300x300 but the function receives 200x100, so the frame changes the
        // size before the call reaches it; the gravity argument is not recorded.
        assertEquals("[gif 7 true, gif smile.gif 200x100 false, gif blink true, image face.png, remove view]",
                drain(calls).toString());

        IFrameMotorFunctionCallback motion = new IFrameMotorFunctionCallback() {
            public void onInterrupted() {
                calls.add("interrupted");
            }

            public void onError(int errorCode) {
                calls.add("error");
            }

            public void onStarted() {
                calls.add("started");
            }

            public void onCompleted() {
                calls.add("completed");
            }

            public void onPaused() {
                calls.add("paused");
            }

            public void onResumed() {
                calls.add("resumed");
            }

            public void onStoped() {
                calls.add("stopped");
            }
        };
        // An empty Action is enough: start, pause, resume and stop each produce their callback, in
        // that order.
        frame.doAction("t", new Action(), motion);
        frame.pauseAction("t");
        frame.resumeAction("t");
        frame.stopAction("t");
        assertEquals("[started, paused, resumed, stopped]", drain(calls).toString());
    }

    @Test
    public void aCancelDuringThePromptToneKeepsRecordingFromStarting() throws Exception {
        // The prompt tone is read from the resource manager's root, so an empty file is created at
        // that path.
        File tone = new File(ReflectionHelpers.<String>getField(ResourceManager.getInstance(app), "root")
                + "audio/asr_prompt_tone.mp3");
        // The non-short-circuit | runs both steps, and the check passes if either the directory or
        // the file was newly created.
        assertTrue(tone.getParentFile().mkdirs() | tone.createNewFile());
        // Registers a 500 ms duration for that file, so the shadow media player can "play" the
        // empty tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(500, 0));

        // True requests the prompt tone, so recording is meant to begin only after the tone ends.
        frame.startRecord("t", asr, true);
        settle();
        // The function already counts as RUNNING while the tone plays.
        assertEquals(FunctionState.RUNNING, frame.getFunction(100200).getState());
        frame.cancelRecord("t");
        settle();
        // One second of main-looper time passes the 500 ms tone, so a start left pending after the
        // cancel would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HostMicrophone.offer("你好");
        assertEquals("[]", drain(calls).toString());
        // The phrase is still unread, which shows recording never started after the cancel.
        assertEquals("你好", HostMicrophone.poll());
    }
}
