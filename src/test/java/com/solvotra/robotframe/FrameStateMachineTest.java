package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The robot modes of DefaultStateMachine (StateBuilder mode 1) as the frame runs them: the network
 * picks interactive or connecting, sleep and wake-up come through the frame, and each entry is told
 * as a robot.state notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.internal.statemachine"}, shadows = FrameHarness.ShadowTTSEngine.class)
public class FrameStateMachineTest {

    private void network(RunningFrame h, NetworkInfo active) {
        ConnectivityManager cm = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, active == null));
    }

    @Test
    public void modesFollowNetworkSleepAndWakeUp() {
        RunningFrame h = new RunningFrame();
        NetworkInfo online = ((ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        h.watch("WakeUpEvent");
        h.frame.start();
        // Base, then interactive (the host is online); the main scenario listens.
        h.expect("robot.state 3", "robot.state 4", "listen");

        network(h, null);
        h.expect("connection.status 1", "robot.state 7");
        network(h, online);
        h.expect("connection.status 0", "robot.state 4", "say:网络已连接");

        // Asleep, the robot says so and swallows scenario requests; waking goes back through base.
        h.frame.sleep();
        h.expect("robot.state 5", "say:我去休息了", "WakeUpEvent:100701");
        EventHub.getDefault().postEvent(new ScenarioEvent(400001, "lost.shell"));
        h.settle();
        assertEquals("os.sys.chat", FrameScenarioManager.getInstance().getCurScenario().scenario.getScenarioAppKey());
        h.frame.wakeup();
        h.expect("say:我醒了", "robot.state 3", "robot.state 4", "listen");
        assertFalse(h.settle().contains("robot.state 5"));
    }
}
