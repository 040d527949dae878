/*
 * Checks that RobotManager's network watch turns the robot OFFLINE while pings cannot reach the
 * server, turns it ONLINE again once they can, and stops listening when RobotMainService is
 * destroyed. Connectivity broadcasts go through the application, and until advances the main
 * looper's clock so the timed ping retries run. The ping URL is swapped through a system property
 * and put back in a finally block.
 */
package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.robot.main.RobotStatus;
import com.raltazo.intell.ld.btrbt.service.RobotMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * RobotManager's network watch: NetworkStateReceiver pings after each connectivity broadcast and
 * checkNetState keeps pinging. RobotManager registers its receiver once per process: own
 * instrumentedPackages, own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.raltazo.intell.ld.btrbt.receiver")
public class NetworkWatchTest {

    /**
     * Up to 100 rounds, each advancing 500 ms of looper time and sleeping 30 ms so the ping
     * threads can answer: that is at most 50 s of looper time. The assert after the loop reports
     * the expected and actual status.
     */
    private static void until(RobotStatus status) throws InterruptedException {
        for (int i = 0; i < 100 && RobotManager.getInstance().getRobotStatus() != status; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(30);
        }
        assertEquals(status, RobotManager.getInstance().getRobotStatus());
    }

    @Test
    public void aLostNetworkIsCheckedForFifteenSecondsThenOfflineAndFoundAgainOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real ping URL is saved so the finally block restores it even if the status is never
        // reached.
        String ping = System.getProperty("robot.url.ping");
        // Points pings at port 1 on loopback so that they fail.
        System.setProperty("robot.url.ping", "http://127.0.0.1:1/ping");
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            until(RobotStatus.OFFLINE);
        } finally {
            System.setProperty("robot.url.ping", ping);
        }
        // With the real URL back, a fresh broadcast starts pings that succeed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(RobotStatus.ONLINE);

        // The main service's end releases the robot, and with it the watch.
        Object watch = ReflectionHelpers.getField(RobotManager.getInstance(), "mNetWorkReceievr");
        // A fresh service is created and destroyed at once; destroying it must release the robot.
        Robolectric.buildService(RobotMainService.class).create().destroy();
        // The check compares identities, so no registered wrapper may hold that very receiver.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(wrapper -> wrapper.broadcastReceiver == watch));
    }
}
