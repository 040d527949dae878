package com.solvotra.robotframe.multimodal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.raltazo.intell.commonlib.utils.AssetsUtil;
import com.raltazo.intell.ld.btrbt.robot.main.turing.TuringConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Behaviors become voice, expression and action from the multimodal files the app copies to
 * external storage. Its own sandbox: the mapper reads those files once, when first used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solvotra.robotframe.multimodal")
public class MultiModalTest {

    private static Behavior behavior(String type, Behavior.Emotion emotion, Behavior.ResponseResult.Values values) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("k", "v");
        return new Behavior("", new Behavior.IntentInfo(0, type, "1000", "start", "", "app", parameters), null,
                List.of(new Behavior.ResponseResult("text", values)), List.of(), emotion);
    }

    private static String describe(AssembleData data) {
        return data.voice.text + " " + data.expression.emojName + " " + data.action.bodyActionCode;
    }

    /** The manager over the multimodal files, copied as TuringSDK.initConfig does. */
    private static MultiModalManager manager() {
        Application app = RuntimeEnvironment.getApplication();
        AssetsUtil.copyFromAssets(app, "emotions.xml", TuringConfig.FILE_PATH_EMOTION);
        AssetsUtil.copyFromAssets(app, "emotions_threshold.xml", TuringConfig.FILE_PATH_EMOTION_THRESHOLD);
        AssetsUtil.copyFromAssets(app, "actions.xml", TuringConfig.FILE_PATH_ACTION);
        AssetsUtil.copyFromAssets(app, "actions_threshold.xml", TuringConfig.FILE_PATH_ACTION_THRESHOLD);
        return MultiModalManager.getInstance(app);
    }

    @Test
    public void behaviorsBecomeVoiceExpressionAndAction() throws Exception {
        MultiModalManager manager = manager();

        // The answer's emotion id picks expression and action; the intent's parameters ride along.
        List<AssembleData> custom = manager.produceMultiModal(behavior("scene",
                new Behavior.Emotion(0, 0, 0, 0, 1, ""), new Behavior.ResponseResult.Values("你好呀", null, null)));
        assertEquals(1, custom.size());
        assertEquals("你好呀 happy 42", describe(custom.get(0)));
        assertEquals("{\"k\":\"v\"}", custom.get(0).customParameters);

        // Without emotion data the sentence's own kind does: an exclamation.
        List<AssembleData> plain = manager.produceMultiModalUseMultiChat(behavior("function", null,
                new Behavior.ResponseResult.Values("太好了", null, null)));
        assertEquals("太好了 excite 49", describe(plain.get(0)));
        // A phrase with no emotion of its own takes expression and action from the robot's low mood.
        List<AssembleData> chat = manager.produceMultiModalUseMultiChat(behavior("scene",
                new Behavior.Emotion(0, 0, 0, -30, 0, ""), new Behavior.ResponseResult.Values("", null,
                        List.of(new Behavior.ResponseResult.MutiChat("唉", 0, 0, 0)))));
        assertTrue(describe(chat.get(0)), List.of("唉 unhappy 21", "唉 disappointed 21").contains(describe(chat.get(0))));

        // Asynchronously, one piece per phrase on the processor's thread: a phrase's own emotion
        // first, else the robot's mood (above 20: the highest level).
        final BlockingQueue<AssembleData> pieces = new LinkedBlockingQueue<>();
        manager.asyncProduceMultiModal(behavior("scene", new Behavior.Emotion(0, 0, 0, 30, 0, ""),
                new Behavior.ResponseResult.Values("", null, List.of(new Behavior.ResponseResult.MutiChat("一", 0, 3, 0),
                        new Behavior.ResponseResult.MutiChat("二", 0, 0, 0)))), new MultiModalProcessCallback() {
            @Override
            public void onGenMultiModal(AssembleData assembleData) {
                pieces.add(assembleData);
            }
        });
        assertEquals("一 surprise 40", describe(pieces.poll(5, TimeUnit.SECONDS)));
        String second = describe(pieces.poll(5, TimeUnit.SECONDS));
        assertTrue(second, second.equals("二 happy 42") || second.equals("二 excite 49"));
    }

    /** An action intent without a usable direction and force gives no action, and its answer is still said. */
    @Test
    public void actionIntentsWithoutDirectionOrForceGiveNoAction() throws Exception {
        MultiModalManager manager = manager();
        Behavior.ResponseResult.Values text = new Behavior.ResponseResult.Values("好的", null, null);
        List<AssembleData> custom = manager.produceMultiModal(behavior("action", new Behavior.Emotion(0, 0, 0, 0, 1, ""), text));
        assertEquals("好的", custom.get(0).voice.text);
        assertEquals(null, custom.get(0).action);
        assertEquals(List.of(), manager.produceMultiModalUseMultiChat(behavior("action", null, text)));
        Behavior empty = behavior("action", null, text);
        empty.intent.parameters.addProperty("direction", "");
        empty.intent.parameters.addProperty("force", "");
        assertEquals(List.of(), manager.produceMultiModalUseMultiChat(empty));
    }

    /** An empty array in a multimodal file leaves the next array its items. */
    @Test
    public void anEmptyArrayKeepsTheNextArraysItems() throws Exception {
        Class<?> reader = Class.forName("unnamed.ResourceXmlReader");
        File file = new File(ReflectionHelpers.<String>getStaticField(reader, "resourceDir"), "levels.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<resources><array name=\"lowest\"></array>"
                + "<array name=\"middle\"><item>calm</item></array></resources>").getBytes(StandardCharsets.UTF_8));
        assertEquals(Map.of("lowest", List.of(), "middle", List.of("calm")),
                ReflectionHelpers.callStaticMethod(reader, "readArrayMap", ClassParameter.from(String.class, "levels.xml")));
    }
}
