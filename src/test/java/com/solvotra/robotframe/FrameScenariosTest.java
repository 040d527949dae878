package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.localcommand.LocalCommand;
import com.solvotra.robotframe.localcommand.LocalCommandCenter;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.scenario.IScenario;
import com.solvotra.robotframe.scenario.ScenarioManager;
import com.solvotra.robotframe.scenario.ScenarioRuntimeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.HostMicrophone;

/**
 * Scenarios as the started frame (chat mode 0) runs them: the app's ScenarioManager, scenario
 * events through the state machine, a local command heard by the chat, and the lost scenario.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.localcommand"}, shadows = FrameHarness.ShadowTTSEngine.class)
public class FrameScenariosTest {
    private RunningFrame h;

    /** A skill that tells the harness what the frame does with it. */
    private class Skill implements IScenario {
        final String appKey, name;

        Skill(String appKey, String name) {
            this.appKey = appKey;
            this.name = name;
        }

        public ScenarioRuntimeConfig configScenarioRuntime(ScenarioRuntimeConfig last) {
            return last;
        }

        public String getScenarioAppKey() {
            return appKey;
        }

        public boolean onExit() {
            h.add(name + " exit");
            return true;
        }

        public void onScenarioLoad() {
            h.add(name + " load");
        }

        public void onScenarioUnload() {
            h.add(name + " unload");
        }

        public boolean onStart() {
            h.add(name + " start");
            return true;
        }

        public boolean onTransmitData(Behavior data) {
            h.add(name + " data");
            return true;
        }

        public boolean onUserInterrupted(int userCmdCode, Bundle userCmdData) {
            return true;
        }
    }

    private String current() {
        return FrameScenarioManager.getInstance().getCurScenario().scenario.getScenarioAppKey();
    }

    @Test
    public void scenariosAreManagedSwitchedByEventsAndLeft() throws InterruptedException {
        h = new RunningFrame();
        ScenarioManager scenarios = new ScenarioManager(h.app);
        // Nothing is current before start: the main scenario's own config answers.
        assertNotNull(scenarios.getScenarioRuntimeConfig());
        Skill a = new Skill("300", "a"), b = new Skill("300", "b");
        assertTrue(scenarios.addScenario(a));
        assertFalse(scenarios.addScenario(b));
        assertTrue(scenarios.replaceScenario(b));
        h.expect("a load", "a unload", "b load");
        assertSame(b, FrameScenarioManager.getInstance().getScenario(300));
        h.frame.start();
        // Interactive's own start request (if it came after the policy opened) is done with first.
        h.expect("robot.state 4", "listen");
        h.settle();

        // Start (with its behavior), transmit and stop arrive as events through the state machine.
        EventHub hub = EventHub.getDefault();
        hub.postEvent(new ScenarioEvent(400001, "300", new Behavior()));
        h.expect("b start", "b data");
        assertEquals("300", current());
        hub.postEvent(new ScenarioEvent(400003, "300", new Behavior()));
        h.expect("b data");
        hub.postEvent(new ScenarioEvent(400002, "300", new Behavior()));
        h.expect("b data", "b exit");
        assertEquals("os.sys.chat", current());
        hub.postEvent(new ScenarioEvent(400001, "300"));
        h.expect("b start");
        scenarios.quitCurrentScenario();
        assertEquals("os.sys.chat", current());
        assertTrue(scenarios.removeScenario(b));
        assertFalse(scenarios.removeScenario(b));
        assertFalse(h.settle().contains("b exit"));

        // A heard local command runs in the local shell, which leaves when the command completes;
        // as TuringSDK's commands do, this one has the chat listen again through an interrupt.
        LocalCommandCenter.getInstance(h.app).add(new LocalCommand("light", List.of("开灯")) {
            @Override
            protected void process(String name, String command) {
                h.add(name + ":" + command);
                h.frame.interrupt(0, null);
                localCommandComplete.onComplete();
            }

            @Override
            public void beforeCommandProcess(String result) {
            }

            @Override
            public void afterCommandProcess() {
            }
        });
        HostMicrophone.offer("请开灯");
        h.expect("light:请开灯", "say:我在听，你说", "listen");
        assertEquals("os.sys.chat", current());
        assertFalse(FrameScenarioManager.getInstance().hasScenario("local.shell"));

        // Lost: the chat stops and interrupts go nowhere until the app goes back to the main scenario.
        assertEquals("lost.shell", h.frame.toLostScenario().getScenarioAppKey());
        h.frame.interrupt(0, null);
        assertFalse(h.settle().contains("say:我在听，你说"));
        assertEquals("lost.shell", current());
        assertTrue(h.frame.backMainScenario());
        h.expect("listen");
        assertEquals("os.sys.chat", current());

        // The app going back on one thread (an answer's end) while it goes lost on another: going
        // back waits until the lost scenario is current, rather than finding no scenario at all.
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        Thread back = new Thread(() -> {
            try {
                h.frame.backMainScenario();
            } catch (Throwable e) {
                failed.add(e);
            }
        });
        new ScenarioManager(h.app).replaceScenario(new Skill("lost.shell", "lost") {
            @Override
            public boolean onStart() {
                back.start();
                try {
                    back.join(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.onStart();
            }
        });
        h.frame.toLostScenario();
        back.join();
        assertEquals(List.of(), failed);
        assertEquals("os.sys.chat", current());
    }
}
