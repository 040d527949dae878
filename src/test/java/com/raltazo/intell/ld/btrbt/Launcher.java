package com.raltazo.intell.ld.btrbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import host.HostMicrophone;
import localserver.LocalServer;

/**
 * The start (DESIGN.md): runs the app with Robolectric as its host. It starts the local server,
 * lets Robolectric build the Application from the manifest (TestRobotApplication in its place,
 * which does the host's part first), binds the app's services, launches
 * DialogueMainNewActivity and reads host events from standard input (see EVENTS). After each it
 * prints the screen's visible texts, a dialog in front, a toast, a web page's address and what the
 * robot said or played. The licence checks run as written. Not a test: run it with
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
        // The device's battery, IMEI and Android ID, which a device always reports.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d7e1");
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
        service.onCreate();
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
        // Robolectric lists a bind as a start too: the music service the app binds is music(app)'s.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && service.getComponent() != null
                && !service.getComponent().getClassName().equals(MusicplayerService.class.getName())) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null && !screens.isEmpty()) started = shadowOf(screen()).getNextStartedActivity();
        if (started != null && (started.getComponent() == null
                || !started.getComponent().getPackageName().equals(app.getPackageName()))) {
            System.out.println("opens outside the app: "
                    + (started.getData() != null ? started.getData() : started.getComponent().flattenToShortString()));
        } else if (started != null) {
            if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> screen : screens) screen.get().finish();
            }
            launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) continue;
            if (i < screens.size() - 1) {
                screens.remove(i).destroy();
            } else {
                screens.remove(i).pause().stop().destroy();
                if (!screens.isEmpty()) screens.get(screens.size() - 1).restart().resume();
            }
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

    /** The first visible view under view that the test accepts, depth first. */
    private static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog showing over the screen in front, if any. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && !screens.isEmpty(); i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == screen()) return shown.get(i);
        }
        return null;
    }

    /** What the user sees first: the dialog in front, else the screen. */
    private static View front() {
        Dialog dialog = dialog();
        if (dialog != null) return dialog.getWindow().getDecorView();
        return screens.isEmpty() ? null : screen().getWindow().getDecorView();
    }

    /** The view of that id name, else the view showing that text, in front. */
    private static View view(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View front = front(), view = front == null || id == 0 ? null : front.findViewById(id);
        if (view == null && front != null) {
            view = find(front, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(name));
        }
        if (view == null) System.out.println("no such view here: " + name);
        return view;
    }

    /** A finger on the view: the row of a list is clicked as a row, else the nearest view that takes clicks. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** The host's network goes or comes back, with the broadcast a device sends; the clouds go with it. */
    static void network(Application app, boolean up) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        if (hostNetwork == null) hostNetwork = manager.getActiveNetworkInfo();
        LocalServer.setOnline(up);
        shadowOf(manager).setActiveNetworkInfo(up ? hostNetwork : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, up ? hostNetwork : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, hostNetwork.getType(), 0, true, NetworkInfo.State.DISCONNECTED)));
    }

    /** The host's network as Robolectric gives it. */
    private static NetworkInfo hostNetwork;

    /**
     * The phone's line to the robot's Wi-Fi config server, and its answer. The app runs while none
     * listens; a line caught by the socket the server is closing (it listens anew after a reject) is sent again.
     */
    static String wificonfig(String line) throws Exception {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket(System.getProperty("robot.host.wificonfig"), 62001)) {
                socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
                return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            } catch (SocketException e) {
                if (i == 150) return "nothing listens on port 62001";
                step();
            }
        }
    }

    private static int toastsSeen;

    private static void report() {
        if (screens.isEmpty()) {
            System.out.println("[no screen]");
        } else {
            System.out.println("[" + screen().getClass().getSimpleName() + "] "
                    + String.join(" | ", texts(screen().getWindow().getDecorView(), new ArrayList<>())));
            View web = find(screen().getWindow().getDecorView(), v -> v instanceof WebView);
            if (web != null) System.out.println("web: " + shadowOf((WebView) web).getLastLoadedUrl());
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("[dialog] " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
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

    static final String EVENTS = "host events: tap VIEW_ID_NAME|TEXT, type VIEW_ID_NAME TEXT, say [TEXT], back, "
            + "start ACTIVITY_CLASS, net off|on, wificonfig LINE, quit";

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
                String[] event = line.split(" ", 3);
                String rest = line.substring(event[0].length()).trim();
                View view;
                if (event[0].equals("tap") && event.length > 1) {
                    if ((view = view(rest)) != null) tap(view);
                } else if (event[0].equals("type") && event.length > 1) {
                    if ((view = view(event[1])) instanceof TextView) ((TextView) view).setText(event.length > 2 ? event[2] : "");
                } else if (event[0].equals("say")) {
                    HostMicrophone.offer(rest);
                } else if (line.equals("back")) {
                    if (dialog() != null) dialog().onBackPressed();
                    else if (!screens.isEmpty()) screen().onBackPressed();
                } else if (event[0].equals("start") && event.length > 1) {
                    ComponentName declared = new ComponentName(app.getPackageName(),
                            rest.startsWith(".") ? app.getPackageName() + rest : rest);
                    try {
                        app.getPackageManager().getActivityInfo(declared, 0);
                        launch(Class.forName(declared.getClassName()).asSubclass(Activity.class), new Intent().setComponent(declared));
                    } catch (PackageManager.NameNotFoundException e) {
                        System.out.println("no such activity in the manifest: " + rest);
                    }
                } else if (line.equals("net off") || line.equals("net on")) {
                    network(app, line.equals("net on"));
                } else if (event[0].equals("wificonfig") && event.length > 1) {
                    System.out.println("wificonfig: " + wificonfig(rest));
                } else if (!line.isEmpty()) {
                    System.out.println(EVENTS);
                }
                Launcher.run(event[0].equals("say") ? 3000 : 500);
                report();
            }
        }
    }
}
