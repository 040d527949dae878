package com.raltazo.intell.ld.btrbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.ui.activity.DialogueMainNewActivity;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicManager;
import com.raltazo.intell.ld.btrbt.ui.player.base.MusicplayerService;
import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.robotframe.internal.function.asr.ASROfflineService;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.function.wakeup.WakeUpService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import host.HostMicrophone;
import localserver.LocalServer;

/**
 * The start (DESIGN.md): runs the app with Robolectric as its host. It starts the local server,
 * lets Robolectric build the Application from the manifest (TestRobotApplication in its place,
 * which does the host's part first), binds the app's services, launches
 * DialogueMainNewActivity and reads host events from standard input: "tap VIEW_ID_NAME",
 * "say TEXT" (the microphone), "back", "quit". After each it prints the screen's visible texts and
 * what the robot said or played. The licence checks run as written. Not a test: run it with
 * mvn -q test-compile exec:java -Dexec.mainClass=com.raltazo.intell.ld.btrbt.Launcher
 * -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false
 */
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** What the robot said (its speech requests) and played (media sources), in order. */
    public static final BlockingQueue<String> robot = new LinkedBlockingQueue<>();
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static int logsSeen;

    /**
     * The host's part, done by TestRobotApplication before the app's own start: the local server
     * that stands in for the clouds, the services the app binds, ears on the speaker.
     */
    public static void host(final Application app) {
        LocalServer.start();
        robot.clear();
        screens.clear();
        HostMicrophone.clear();
        String pkg = app.getPackageName();
        bind(app, new Intent("com.solvotra.robotframe.intent.action.START_ASR_OFFLINE_SERVICE").setPackage(pkg),
                ASROfflineService.class);
        bind(app, new Intent("com.solvotra.robotframe.intent.action.START_WAKEUP_SERVICE").setPackage(pkg),
                WakeUpService.class);
        if (speaker != EventHub.getDefault()) {
            speaker = EventHub.getDefault();
            speaker.registerSubscriber(new Subscriber() {
                @Override
                protected String myDescriptor() {
                    return TTSEvent.DES;
                }

                @Override
                public int onEvent(Event event) {
                    if (event.eventType == 100101) robot.add("said: " + ((TTSEvent) event).content);
                    return 0;
                }
            });
        }
        // Every sound lasts one second; raw sounds are named by their resource. A fresh player
        // answers getDuration, as a device's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("")));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String played = ReflectionHelpers.getField(source, "dataSource");
            if (played.isEmpty()) return new ShadowMediaPlayer.MediaInfo(0, 0);
            played = played.startsWith("android.resource")
                    ? app.getResources().getResourceEntryName(Integer.parseInt(Uri.parse(played).getLastPathSegment()))
                    : played.substring(played.lastIndexOf('/') + 1);
            robot.add("played: " + played);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static EventHub speaker;

    /** A service the app binds, on the Application's context (the app binds before it could be built otherwise). */
    private static void bind(Application app, Intent intent, Class<? extends Service> type) {
        Service service = ReflectionHelpers.callConstructor(type);
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                service.onBind(intent));
    }

    /** The music service, which the app binds once its screens play. */
    public static void music(Application app) {
        if (music == null) music = Robolectric.buildService(MusicplayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicplayerService.class),
                music.onBind(null));
        MusicManager.getInstance().bindService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like MusicManager and MusicPlayer, one for the process. */
    private static MusicplayerService music;

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        if (!screens.isEmpty()) screens.get(screens.size() - 1).pause().stop();
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    public static Activity screen() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Lets the app run for at least minMs of host time (the main looper's clock follows real time)
     * and until nothing new was said or played for a second.
     */
    public static void run(long minMs) throws Exception {
        long start = System.currentTimeMillis(), quiet = start;
        int heard = robot.size();
        while (System.currentTimeMillis() - start < 30000
                && (System.currentTimeMillis() - start < minMs || System.currentTimeMillis() - quiet < 1000)) {
            step();
            if (robot.size() != heard) {
                heard = robot.size();
                quiet = System.currentTimeMillis();
            }
        }
    }

    /** The next thing the robot says or plays, letting the app run until then. */
    public static String next() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; step()) {
            String event = robot.poll();
            if (event != null) return event;
        }
        throw new AssertionError("the robot stayed silent");
    }

    /** 20 ms of host time; the host starts what the app starts and closes what it finishes. */
    static void step() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null && !screens.isEmpty()) started = shadowOf(screen()).getNextStartedActivity();
        if (started != null) {
            launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        }
        if (!screens.isEmpty() && screen().isFinishing()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            if (!screens.isEmpty()) screens.get(screens.size() - 1).restart().resume();
        }
    }

    /** The visible texts of the screen in front. */
    public static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static void report() {
        if (screens.isEmpty()) {
            System.out.println("[no screen]");
        } else {
            System.out.println("[" + screen().getClass().getSimpleName() + "] "
                    + String.join(" | ", texts(screen().getWindow().getDecorView(), new ArrayList<>())));
        }
        // The engine's start-up result, as the app logs it.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if ("TuringSDK".equals(item.tag) && item.msg.startsWith("SDK init")) System.out.println("robot engine: " + item.msg);
        }
        for (String event; (event = robot.poll()) != null; ) System.out.println("robot " + event);
        System.out.flush();
    }

    /** The app in its host, driven from standard input. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            music(app);
            launch(DialogueMainNewActivity.class, new Intent(app, DialogueMainNewActivity.class));
            Launcher.run(2500);
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                line = line.trim();
                System.out.println("> " + line);
                if (line.startsWith("tap ")) {
                    int id = app.getResources().getIdentifier(line.substring(4).trim(), "id", app.getPackageName());
                    View view = id == 0 || screens.isEmpty() ? null : screen().findViewById(id);
                    if (view == null) System.out.println("no such view here: " + line.substring(4).trim());
                    else view.performClick();
                } else if (line.startsWith("say ")) {
                    HostMicrophone.offer(line.substring(4).trim());
                } else if (line.equals("back")) {
                    if (!screens.isEmpty()) screen().onBackPressed();
                } else if (!line.isEmpty()) {
                    System.out.println("host events: tap VIEW_ID_NAME, say TEXT, back, quit");
                }
                Launcher.run(line.startsWith("say ") ? 3000 : 500);
                report();
            }
        }
    }
}
