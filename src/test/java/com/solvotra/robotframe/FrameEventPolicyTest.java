package com.solvotra.robotframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvotra.robotframe.internal.function.FrameFunctionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/** EventHub under the frame's own policy: closed from the frame's start-up until start(). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvotra.robotframe.internal.function.tts",
        "com.solvotra.robotframe.internal.frameservice"}, shadows = FrameHarness.ShadowTTSEngine.class)
public class FrameEventPolicyTest {

    @Test
    public void eventsFlowOnlyAfterStartToTheirSubscribersInPostingOrder() {
        RunningFrame h = new RunningFrame();
        FrameFunctionManager functions = FrameFunctionManager.getInstance();
        functions.speak("test", "早上好", null);
        assertEquals(List.of(), h.settle());

        h.frame.start();
        h.expect("listen");
        h.settle();
        // Speaking stops the recording first; each event reaches its own subscribers, once.
        functions.speak("test", "你好", null);
        List<String> seen = h.expect("ASREvent:100202", "say:你好");
        seen.addAll(h.settle());
        assertTrue(seen.toString(), seen.indexOf("ASREvent:100202") < seen.indexOf("say:你好"));
        assertEquals(1, Collections.frequency(seen, "say:你好"));
        assertEquals(0, Collections.frequency(seen, "say:早上好"));
    }
}
