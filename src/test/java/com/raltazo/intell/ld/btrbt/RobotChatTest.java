package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltazo.intell.ld.btrbt.robot.answer.main.RBTAnswerManager;
import com.raltazo.intell.ld.btrbt.robot.data.provider.RobotAnswerTaskBuilder;
import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.solvotra.robotframe.FrameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.HostMicrophone;

/**
 * RobotManager's chat control behind the TTS licence check. The frame is one per process: own
 * instrumentedPackages, own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.raltazo.intell.ld.btrbt.receiver"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class RobotChatTest {

    @Test
    public void chatStartsIsInterruptedStopsAndWakesUp() throws Exception {
        FrameHarness.behindLicence();
        RobotManager robot = RobotManager.getInstance();
        robot.startChat();
        SpokenTurnTest.listen();
        // Interrupted while listening: the frame's own prompt, then it listens again.
        robot.interruptChat();
        assertEquals("said: 我在听，你说", Launcher.next());
        assertEquals(SpokenTurnTest.LISTENING, Launcher.next());
        // Interrupted while answering (a sound of a second): the interrupt answer, a sound of the time of day.
        RBTAnswerManager.getInstance(RuntimeEnvironment.getApplication())
                .answer(RobotAnswerTaskBuilder.newBuilder().setAudio(R.raw.greeting_1, 0).toBuild());
        assertEquals("played: greeting_1", Launcher.next());
        robot.interruptChat();
        String interrupt = Launcher.next();
        assertTrue(interrupt, interrupt.matches("played: interrupt_(day|night)_[1-4]"));
        Launcher.run(3000);
        // Stopped, the robot answers nothing; woken up, it listens again.
        robot.stopChat();
        Launcher.robot.clear();
        HostMicrophone.offer("我喜欢恐龙");
        Launcher.run(2000);
        assertTrue(Launcher.robot.toString(), Launcher.robot.isEmpty());
        robot.wakeup();
        assertEquals(SpokenTurnTest.LISTENING, Launcher.next());
    }
}
