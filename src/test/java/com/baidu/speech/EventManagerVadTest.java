/*
 * Drives EventManagerVad through send with start, data, cancel and stop over LoudnessVad, and
 * compares the events its owner receives. The listener records each event as its name, its params
 * unless they are "{}", and for data the length plus loud or quiet by the first byte. events()
 * idles the main looper first, so events posted there are listed before the asserts.
 */
package com.baidu.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice-activity detection by EventManagerVad over a detector that hears loud samples as speech. */
@RunWith(RobolectricTestRunner.class)
public class EventManagerVadTest {

    /** Speech begins at the first loud chunk and ends at the next quiet one; points in ms. */
    static class LoudnessVad implements EventManagerVad.VadInterface {
        /**
         * mills is the detector's clock in ms, advanced by len / 16, so len counts samples at 16
         * per ms: a 640-byte chunk is 320 samples, 20 ms. begin and end stay -1 while unset.
         */
        long mills, begin = -1, end = -1;
        boolean freed;

        public int AudioSegInitial(Context context, JSONObject config) {
            freed = false;
            return 0;
        }

        public int AudioSegReset() {
            return 0;
        }

        public int AudioSegFree() {
            freed = true;
            return 0;
        }

        public String AudioSegDetect(short[] audio, int len, boolean pause) {
            assertFalse("detect on a freed backend", freed);
            // Loudness comes from the first sample alone: chunk(640, 0x10) fills both bytes of
            // each sample, giving 0x1010 = 4112 in either byte order, above 1000.
            boolean loud = len > 0 && Math.abs(audio[0]) > 1000;
            if (end >= 0) {
                begin = end = -1;
            }
            if (loud && begin < 0) {
                begin = mills;
            } else if (!loud && begin >= 0) {
                end = mills;
            }
            mills += len / 16;
            // First test traced: quiet at 0 ms leaves begin -1, loud at 20 ms sets begin 20, quiet
            // at 40 ms sets end 40, the points expected in the end event.
            return "spSt=" + begin + "&spEd=" + end + "&pauseSpEd=";
        }

        public String AudioSegDetectWithPause(short[] audio, int samples, boolean criticalPause) {
            return AudioSegDetect(audio, samples, criticalPause);
        }
    }

    private final List<String> events = new ArrayList<>();
    private EventManager owner;

    @Before
    public void listen() {
        owner = EventManagerFactory.create(RuntimeEnvironment.getApplication(), "asr");
        owner.registerListener((name, params, data, offset, length) -> {
            String audio = length == 0 ? "" : " " + length + (data[offset] == 0x10 ? " loud" : " quiet");
            events.add(name + (params.equals("{}") ? "" : " " + params) + audio);
        });
    }

    private static byte[] chunk(int bytes, int value) {
        byte[] chunk = new byte[bytes];
        Arrays.fill(chunk, (byte) value);
        return chunk;
    }

    private List<String> events() {
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    /**
     * Cuts the event at its first '{' and appends the JSON's "error" field to the name part, so an
     * error event reads as "vad.error 6".
     */
    private static String error(String event) throws Exception {
        int json = event.indexOf('{');
        return event.substring(0, json) + new JSONObject(event.substring(json, event.lastIndexOf('}') + 1)).getString("error");
    }

    @Test
    public void speechBeginsAndEndsUnderTheOutputPrefix() {
        // The third argument is the event prefix, giving "asr.vad.*" names; the two-argument form
        // below gives "vad.*".
        EventManagerVad vad = new EventManagerVad(RuntimeEnvironment.getApplication(), "vad", "asr.vad", new LoudnessVad());
        vad.setOwner(owner);
        vad.send("start", "{}", null, 0, 0);
        // One buffer, read from an offset: quiet, loud, quiet (640 bytes = 20 ms each).
        byte[] audio = new byte[1920];
        System.arraycopy(chunk(640, 0x10), 0, audio, 640, 640);
        for (int offset = 0; offset < audio.length; offset += 640) {
            vad.send("data", "{}", audio, offset, 640);
        }
        assertEquals(Arrays.asList("asr.vad.start-calling", "asr.vad.start-called",
                "asr.vad.begin {\"sentence-id\":0} 1920 quiet", "asr.vad.data {\"sentence-id\":0} 640 quiet",
                "asr.vad.data {\"sentence-id\":1} 640 loud", "asr.vad.end {\"sentence-id\":1,\"end\":40,\"begin\":20} 640 quiet"),
                events());
    }

    @Test
    public void noSpeechWithinTheBeginPointTimeOutIsErrorSixAndStopsInput() throws Exception {
        EventManagerVad vad = new EventManagerVad(RuntimeEnvironment.getApplication(), new LoudnessVad());
        vad.setOwner(owner);
        vad.send("start", "{\"vad.beginpoint-timeout\":2000}", null, 0, 0);
        // 32000 bytes are 16000 samples, one second, so the 2000 ms begin-point timeout passes;
        // only the two start events and one error 6 are expected, none for later data.
        byte[] second = chunk(32000, 0);
        for (int i = 0; i < 4; i++) vad.send("data", "{}", second, 0, second.length);
        List<String> seen = events();
        assertEquals(3, seen.size());
        assertEquals("vad.error 6", error(seen.get(2)));
    }

    /** Each start begins afresh after a begin-point timeout, a cancel mid-sentence and a stop. */
    @Test
    public void aNewStartForgetsTheLastSession() throws Exception {
        EventManagerVad vad = new EventManagerVad(RuntimeEnvironment.getApplication(), new LoudnessVad());
        vad.setOwner(owner);
        byte[] second = chunk(32000, 0);
        byte[] loud = chunk(640, 0x10);
        vad.send("start", "{\"vad.beginpoint-timeout\":2000}", null, 0, 0);
        for (int i = 0; i < 3; i++) vad.send("data", "{}", second, 0, second.length);
        // This session hears one silent second, then speech, with no error, so the three seconds
        // counted before do not carry into its timeout.
        vad.send("start", "{\"vad.beginpoint-timeout\":2000}", null, 0, 0);
        vad.send("data", "{}", second, 0, second.length);
        vad.send("data", "{}", loud, 0, loud.length);
        vad.send("cancel", "{}", null, 0, 0);
        vad.send("start", "{}", null, 0, 0);
        vad.send("data", "{}", loud, 0, loud.length);
        vad.send("stop", "{}", null, 0, 0);
        vad.send("start", "{}", null, 0, 0);
        vad.send("data", "{}", second, 0, 640);
        StringBuilder names = new StringBuilder();
        for (String event : events()) names.append(event.split(" ")[0].substring(4)).append(' ');
        assertEquals("start-calling start-called error start-calling start-called begin data data cancel-calling cancel-called "
                + "start-calling start-called begin data end stop-calling stop-called start-calling start-called ", names.toString());
    }

    @Test
    public void theNativeDetectorsAbsenceIsAnErrorNotACrash() throws Exception {
        // The MFE variant needs a native detector the test JVM lacks; start is expected to yield
        // start-calling and then error 7, without start-called.
        EventManagerVad vad = new EventManagerVadMfe(RuntimeEnvironment.getApplication());
        vad.setOwner(owner);
        vad.send("start", "{}", null, 0, 0);
        List<String> seen = events();
        assertEquals("vad.start-calling", seen.get(0));
        assertEquals("vad.error 7", error(seen.get(1)));
    }
}
