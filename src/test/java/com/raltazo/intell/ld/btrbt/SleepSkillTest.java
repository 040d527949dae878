package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;

import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.solvotra.robotframe.FrameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.HostMicrophone;

/**
 * The app's sleep skill, reached by voice in the running app behind the TTS licence check: its
 * scenario (jet-sleep) says the skill's reply. The frame is one per process: own sandbox, one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.raltazo.intell.ld.btrbt.robot.main.turing"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class SleepSkillTest {

    @Test
    public void theSleepSkillIsReachedByVoice() throws Exception {
        FrameHarness.behindLicence();
        RobotManager.getInstance().startChat();
        SpokenTurnTest.listen();
        HostMicrophone.offer("我要睡觉了");
        assertEquals("said: 好的，乐迪去睡觉了，晚安", SpokenTurnTest.answer());
    }
}
