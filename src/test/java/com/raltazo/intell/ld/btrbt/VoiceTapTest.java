package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.ui.activity.DialogueMainNewActivity;
import com.solvotra.robotframe.FrameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import host.HostMicrophone;

/**
 * Voice tapped between spoken turns (DialogueMainNewActivity.onClickEnterVoice: the chat stopped,
 * then started), behind the TTS licence check, with the frame's threads in the order a busy
 * machine may give them. The frame is one per process: own sandbox, one test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.raltazo.intell.ld.btrbt.ui"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class VoiceTapTest {

    /** The looper of the frame's thread of that name. */
    private static Looper thread(String name) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals(name)) return looper;
        }
        throw new AssertionError("no thread " + name);
    }

    @Test
    public void aStopOfTheEarlierListeningDoesNotEndTheNewOne() throws Exception {
        FrameHarness.behindLicence();
        Launcher.music(RuntimeEnvironment.getApplication());
        DialogueMainNewActivity screen = Launcher.launch(DialogueMainNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialogueMainNewActivity.class));
        assertEquals("said: 按一下和乐迪对话吧", Launcher.next());
        screen.findViewById(R.id.btn_voice).performClick();
        SpokenTurnTest.listen();
        HostMicrophone.offer("我喜欢恐龙");
        assertEquals("said: 你说你喜欢恐龙，然后呢？", SpokenTurnTest.answer());

        // Voice again: the brain stops the scenario it finds current once the chat has stopped
        // (the lost shell), and the state machine takes that stop only after the chat started again.
        Looper brain = thread("BRAIN"), stateMachine = thread("DSM");
        shadowOf(brain).pause();
        shadowOf(stateMachine).pause();
        RobotManager.getInstance().stopChat();
        shadowOf(brain).idle();
        shadowOf(brain).unPause();
        RobotManager.getInstance().startChat();
        shadowOf(thread("LISTENER")).idle();
        shadowOf(thread("EventHub")).idle();
        shadowOf(stateMachine).unPause();

        SpokenTurnTest.listen();
        HostMicrophone.offer("我想你了");
        assertEquals("said: 你说你想我了，然后呢？", SpokenTurnTest.answer());

        // Voice while the listening prompt still sounds: the stop of that listening, taken during
        // its tone, does not carry over to the new one.
        assertEquals(SpokenTurnTest.LISTENING, Launcher.next());
        screen.findViewById(R.id.btn_voice).performClick();
        shadowOf(thread("LISTENER")).idle();
        shadowOf(thread("EventHub")).idle();
        shadowOf(stateMachine).idle();
        SpokenTurnTest.listen();
        HostMicrophone.offer("我喜欢画画");
        assertEquals("said: 你说你喜欢画画，然后呢？", SpokenTurnTest.answer());
    }
}
