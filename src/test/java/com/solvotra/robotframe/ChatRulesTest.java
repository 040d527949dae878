package com.solvotra.robotframe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.internal.function.manualcloud.ManualCloudEvent;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioInfo;
import com.solvotra.robotframe.internal.scenario.manual.ManualChatScenario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.Socket;

import host.HostMicrophone;
import unnamed.ChatComponent;

/** Rules of the chat's listen, brain and output paths, in the started frame. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts", "unnamed"},
        shadows = FrameHarness.ShadowTTSEngine.class)
public class ChatRulesTest {

    private static Message brainRequest(String text) {
        Message msg = Message.obtain();
        msg.what = 10300;
        Bundle data = new Bundle();
        data.putString("ReqBrainContent", text);
        msg.setData(data);
        return msg;
    }

    @Test
    public void textIsKeptOutputFollowsTheModeAndTheBrainStaysBusyPastAnError() throws Exception {
        RunningFrame h = new RunningFrame();
        h.frame.start();
        h.expect("listen");

        // Words of the letters a, m and p are words, not punctuation, to the recogniser and the brain.
        HostMicrophone.offer("map");
        h.expect("say:你说map，然后呢？");

        // Manual chat without an assemble function (output mode 0) speaks its text (here the
        // empty exception of a skill that is not loaded).
        ManualChatScenario manual = new ManualChatScenario(h.app);
        manual.onStart();
        EventHub.getDefault().postEvent(new ManualCloudEvent(100801, "讲故事", null));
        h.expect("say:null");
        manual.onExit();
        assertFalse(h.settle().contains("AssembleOutputEvent:200101"));

        // A failed request hands the brain its next one, which keeps it busy while in flight.
        String nlp = System.getProperty("robot.url.nlp");
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("robot.url.nlp", "http://127.0.0.1:" + server.getLocalPort() + "/nlp/chat");
            ChatComponent brain = ChatComponent.getComponent("BRAIN");
            brain.enqueueMessage(brainRequest("第一句"));
            brain.enqueueMessage(brainRequest("第二句"));
            try (Socket first = server.accept()) {
                first.getOutputStream().write("HTTP/1.1 500 Down\r\nContent-Length: 0\r\n\r\n".getBytes());
                first.shutdownOutput();
                while (first.getInputStream().read() != -1) {
                    // until the client hangs up
                }
            }
            try (Socket held = server.accept()) {
                h.settle();
                assertTrue(brain.isBusy());
            }
        } finally {
            System.setProperty("robot.url.nlp", nlp);
        }

        // A scenario may set no runtime config (as TTSAnswerFunc's does): a request is still answered.
        FrameScenarioManager scenarios = FrameScenarioManager.getInstance();
        ScenarioInfo current = scenarios.getCurScenario();
        (current != null ? current : scenarios.getMainScenarioInfo()).scenarioRuntimeConfig = null;
        ChatComponent.getComponent("BRAIN").enqueueMessage(brainRequest("map"));
        h.expect("say:你说map，然后呢？");
    }
}
