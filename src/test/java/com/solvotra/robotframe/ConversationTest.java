package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;

import com.solvotra.robotframe.function.FunctionManager;
import com.solvotra.robotframe.function.FunctionState;
import com.solvotra.robotframe.function.IFunctionStateObserver;
import com.solvotra.robotframe.function.IInitialCallback;
import com.solvotra.robotframe.function.assemble.IAssembleOutputFunction;
import com.solvotra.robotframe.internal.cloud.protocol.ResponseInfo;
import com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol.DefaultConversationResponder;
import com.solvotra.robotframe.internal.function.FrameFunctionManager;
import com.solvotra.robotframe.internal.function.assemble.IFrameAssembleOutputCallback;
import com.solvotra.robotframe.multimodal.AssembleData;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.HostMicrophone;

/** Whole conversation turns in chat mode 0 (DefaultChat: listen, think through the cloud, speak, listen). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvotra.robotframe.internal.function.tts",
        shadows = FrameHarness.ShadowTTSEngine.class)
public class ConversationTest extends FrameHarness {

    private final DefaultConversationResponder responder = new DefaultConversationResponder() {
        @Override
        public void onConversationResponse(Behaviors behaviors) {
            replies.add(behaviors.behaviors.get(0));
        }

        @Override
        public void onSucess(ResponseInfo responseInfo) {
        }

        @Override
        public void onError(String error) {
            replies.add(error);
        }
    };

    @Test
    public void conversationTurnsGoThroughTheCloudAndTheLoopOutlivesErrors() throws Exception {
        RobotFrameManager frame = startFrame(0);
        awaitRobot("listen");

        // A sum goes to its skill with the computed result; back in the chat, listening resumes.
        HostMicrophone.offer("三加五乘以二等于几");
        Behavior sum = (Behavior) await(replies);
        assertEquals("os.sys.calculate", sum.intent.appKey);
        assertEquals("3加5乘2等于13", sum.results.get(0).values.text);
        frame.backMainScenario();
        awaitRobot("listen");

        // A chat reply is spoken, then the robot listens again for a second turn.
        HostMicrophone.offer("我喜欢恐龙");
        awaitRobot("say:你说你喜欢恐龙，然后呢？");
        awaitRobot("listen");

        // A systemError reply (no api key) and an unreachable server end their turns in silence.
        frame.setApiKeyAndSecret("", "");
        HostMicrophone.offer("你好");
        awaitRobot("listen");
        frame.setApiKeyAndSecret("key1", "secret1");
        System.setProperty("robot.url.nlp", "http://127.0.0.1:1/nlp/chat");
        HostMicrophone.offer("你好");
        awaitRobot("listen");
        System.setProperty("robot.url.nlp", nlpUrl);
        HostMicrophone.offer("我想你了");
        awaitRobot("say:你说你想我了，然后呢？");
        awaitRobot("listen");

        // An interrupt while listening answers with the interrupt prompt, then listens again.
        frame.interrupt(0, null);
        awaitRobot("say:我在听，你说");
        awaitRobot("listen");

        // Active talk takes up what was heard last; a greeting needs no text.
        FrameFunctionManager.getInstance().requestActiveTalk(responder);
        assertEquals("刚才你说我想你了，再和我多说一点吧", ((Behavior) await(replies)).results.get(0).values.text);
        FrameFunctionManager.getInstance().requestGreet(responder);
        assertEquals("scene", ((Behavior) await(replies)).intent.type);
        frame.setApiKeyAndSecret("", "");
        FrameFunctionManager.getInstance().requestGreet(responder);
        assertEquals("missing api key", await(replies));

        // With an assemble function added, a reply goes out as assembled output, then listening resumes.
        frame.setApiKeyAndSecret("key1", "secret1");
        new FunctionManager(app).addFunction(new Assembler());
        robot.clear();
        HostMicrophone.offer("我喜欢小猫");
        assertEquals("你说你喜欢小猫，然后呢？", await(replies));
        awaitRobot("listen");
    }

    /** An assemble function as the app adds one: it takes each batch and ends it at once. */
    private class Assembler implements IAssembleOutputFunction {
        public void init(IInitialCallback callback) {
        }

        public void start(List<AssembleData> data, IFrameAssembleOutputCallback callback, boolean isNormalEnd) {
            replies.add(data.get(0).voice.text);
            callback.onStart();
            callback.onStop();
        }

        public void stop() {
        }

        public int getFunctionType() {
            return 200100;
        }

        public void onFunctionLoad() {
        }

        public void onFunctionUnload() {
        }

        public void onFunctionInterrupted() {
        }

        public FunctionState getState() {
            return FunctionState.IDLE;
        }

        public void setStateObserver(IFunctionStateObserver observer) {
        }

        public void choiceProcessor(int index) {
        }

        public void resetFunction() {
        }
    }
}
