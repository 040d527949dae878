package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.robot.main.RobotManager;
import com.raltazo.intell.ld.btrbt.ui.activity.DialogueMainNewActivity;
import com.solvotra.robotframe.FrameHarness;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.HostMicrophone;

/**
 * A spoken turn in the running app, behind the TTS licence check (test code takes the refused
 * engine on, see FrameHarness). The frame is one per process: own instrumentedPackages, own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "com.raltazo.intell.ld.btrbt.robot.main",
        "com.raltazo.intell.ld.btrbt.ui.activity"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class SpokenTurnTest {

    static final String LISTENING = "played: asr_prompt_tone.mp3";

    /** The robot listens (its prompt sounds); the user speaks once the recognizer has the microphone. */
    static void listen() throws Exception {
        assertEquals(LISTENING, Launcher.next());
        Launcher.run(1500);
    }

    /** The robot's answer; while it is awaited, the answer waiter may play its wait sounds first. */
    static String answer() throws Exception {
        String next = Launcher.next();
        while (next.startsWith("played: rbx_wait_1_")) {
            next = Launcher.next();
        }
        return next;
    }

    @Test
    public void aSpokenTurnGoesFromTheMicrophoneToTheAnswer() throws Exception {
        assertFalse(RobotManager.getInstance().isInitedEngine());
        FrameHarness.behindLicence();
        assertTrue(RobotManager.getInstance().isInitedEngine());
        DialogueMainNewActivity screen = Launcher.launch(DialogueMainNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DialogueMainNewActivity.class));
        assertEquals("said: 按一下和乐迪对话吧", Launcher.next());

        screen.findViewById(R.id.btn_voice).performClick();
        listen();
        HostMicrophone.offer("我喜欢恐龙");
        assertEquals("said: 你说你喜欢恐龙，然后呢？", answer());
        // The answer goes out through the app's assemble function, which the frame sees busy.
        assertEquals(FunctionState.RUNNING, FrameFunctionManager.getInstance().getFunction(200100).getState());
        assertEquals("我喜欢恐龙", ((TextView) screen.findViewById(R.id.tv_prompt)).getText().toString());
        // The chat goes on: the robot listens again and answers the next turn.
        listen();
        HostMicrophone.offer("我想你了");
        assertEquals("said: 你说你想我了，然后呢？", answer());
    }
}
