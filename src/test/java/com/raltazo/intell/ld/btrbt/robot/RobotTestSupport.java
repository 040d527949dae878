package com.raltazo.intell.ld.btrbt.robot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.raltazo.intell.ld.btrbt.data.db.DatabaseHelper;
import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.ChatDataManager;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswer;
import com.raltazo.intell.ld.btrbt.robot.data.model.answer.RobotAnswerTask;
import com.raltazo.intell.ld.btrbt.robot.main.IRobotDialogStatusObserver;
import com.raltazo.intell.ld.btrbt.robot.main.RobotDialogStatusDispatcher;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * What the robot tests share: the local server, fresh singletons of the answer side, the host's
 * media player (each source 200 ms long, a "long" one a minute) and a record of what was played and
 * of the dialogue statuses.
 */
public abstract class RobotTestSupport {

    protected final Application app = RuntimeEnvironment.getApplication();
    /** Each media source played, in order. */
    protected final List<String> played = Collections.synchronizedList(new ArrayList<>());
    /** Each status sent to the screens, as "STATUS" or "STATUS:first param". */
    protected final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
    private final IRobotDialogStatusObserver observer = (status, params) ->
            statuses.add(status + (params != null && params.length > 0 ? ":" + params[0] : ""));

    @Before
    public void setUpRobot() {
        LocalServer.start();
        // The device's Android ID, its serial for the chat server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d7e1");
        for (Class<?> singleton : new Class<?>[] {DatabaseHelper.class, ChatDataManager.class, RBTAnswerManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "sInstance", null);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String url = ReflectionHelpers.getField(source, "dataSource");
            played.add(url);
            return new ShadowMediaPlayer.MediaInfo(url.contains("long") ? 60000 : 200, 0);
        });
        RobotDialogStatusDispatcher.register(observer);
    }

    @After
    public void tearDownRobot() {
        RobotDialogStatusDispatcher.unregister(observer);
    }

    /** Lets the main looper's clock run with real time until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The task as "domain:intent:text-or-title-or-url" items. */
    protected static List<String> items(RobotAnswerTask task) {
        List<String> items = new ArrayList<>();
        for (RobotAnswer answer : task.getList()) {
            String what = answer.object == null ? "" : answer.object.text != null ? answer.object.text
                    : answer.object.media_url != null ? answer.object.media_url
                    : answer.object.motions != null ? String.join(",", answer.object.motions) : "";
            items.add(answer.sequence + ":" + answer.domain + ":" + answer.intent + ":" + what);
        }
        return items;
    }
}
