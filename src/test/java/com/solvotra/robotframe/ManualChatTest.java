package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;

import com.solvotra.robotframe.function.asr.ASRError;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.manualcloud.IFrameCloudCallback;
import com.solvotra.robotframe.internal.function.manualcloud.ManualCloudEvent;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.manual.ManualChatScenario;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Chat mode 1 (ManualChatScenario, FrameFunctionManager.requestNLP) and the frame's lifecycle. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.internal.scenario.manual"}, shadows = FrameHarness.ShadowTTSEngine.class)
public class ManualChatTest extends FrameHarness {

    private final IFrameCloudCallback callback = new IFrameCloudCallback() {
        @Override
        public void onCompleted(String result) {
            replies.add(result);
        }

        @Override
        public void onGenAssembleOutput(List<AssembleData> assemblyDataList) {
            replies.add(assemblyDataList.get(0).voice.text);
        }
    };

    private static String current() {
        return FrameScenarioManager.getInstance().getCurScenario().scenario.getScenarioAppKey();
    }

    @Test
    public void manualRequestsGoThroughTheCloudAcrossTheLifecycle() throws Exception {
        RobotFrameManager frame = startFrame(1);
        FrameFunctionManager functions = FrameFunctionManager.getInstance();

        // A chat reply comes back as multimodal output; mode 0 output leaves the speaking to the caller.
        functions.requestNLP("我喜欢恐龙", callback);
        assertEquals("你说你喜欢恐龙，然后呢？", await(replies));
        assertEquals("Output mode is disassemble", await(replies));

        // A sum starts its skill with the computed result.
        functions.requestNLP("十二除以四", callback);
        assertEquals("12除以4等于3", ((Behavior) await(replies)).results.get(0).values.text);
        assertEquals("os.sys.calculate", current());

        // Lost and back: the manual chat is current again and answers.
        frame.toLostScenario();
        assertEquals("lost.shell", current());
        frame.backMainScenario();
        assertEquals("manual.chat", current());
        functions.requestNLP("我想你了", callback);
        assertEquals("你说你想我了，然后呢？", await(replies));
        await(replies);

        // Sleep and wake-up speak their prompts; shutting down is reported.
        frame.sleep();
        awaitRobot("say:我去休息了");
        frame.wakeup();
        awaitRobot("say:我醒了");
        final String[] shut = {null};
        frame.shutDown(new RobotFrameShutdownListener() {
            @Override
            public void onShutDown() {
                shut[0] = "shut down";
            }

            @Override
            public void onError(String errorMsg) {
                shut[0] = errorMsg;
            }
        });
        assertEquals("shut down", shut[0]);

        // A request without a callback, then a recognition error: there is no one to tell.
        ManualChatScenario chat = (ManualChatScenario) FrameScenarioManager.getInstance().getMainScenario();
        chat.onEvent(new ManualCloudEvent(100801, "你好"));
        chat.getMainScenarioAsrCallback().onError(new ASRError(103, "no speech"));
    }
}
