/*
 * Posts chat requests to the local server's NLP path and checks the one behavior in each reply,
 * read with Gson into Behaviors. ask splices key and text into a JSON template without escaping,
 * so both must hold no quote or backslash. said pulls the spoken text out of an intent behavior.
 * The tests cover arithmetic, today's date, a story, body control and chat replies, and the error
 * replies for a missing key or blank text.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;

import org.junit.Test;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** The NLP stand-in's Behaviors replies, as the frame's Gson reads them. */
public class NlpPathsTest {

    private static Behavior ask(String key, String text) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(LocalServer.start().baseUrl() + NlpPaths.PATH).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"perception\":{\"text\":\"" + text + "\"},\"reqType\":0,\"userInfo\":{\"key\":\"" + key
                    + "\",\"userId\":\"u1\"},\"appState\":{\"appKey\":\"os.sys.chat\",\"operateState\":1000}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            Behaviors reply = new Gson().fromJson(in, Behaviors.class);
            // Every reply, error replies included, must hold exactly one behavior, which is the
            // one returned.
            assertEquals(1, reply.behaviors.size());
            return reply.behaviors.get(0);
        }
    }

    /**
     * Fails unless the first sequence's service is "intent", then returns the text in the first
     * result's values.
     */
    private static String said(Behavior behavior) {
        assertEquals("intent", behavior.sequences.get(0).service);
        return behavior.results.get(0).values.text;
    }

    @Test
    public void repliesAreComputedFromTheText() throws Exception {
        Behavior sum = ask("k", "三加五乘以二等于几");
        assertEquals("os.sys.calculate", sum.intent.appKey);
        // 三加五乘以二 is 3 + 5 × 2; multiplying first gives 3 + 10 = 13, not (3 + 5) × 2 = 16.
        assertEquals("3加5乘2等于13", said(sum));
        assertEquals("12除以0，零不能做除数", said(ask("k", "12除以0")));

        LocalDate today = LocalDate.now();
        Behavior date = ask("k", "今天几号");
        assertEquals("os.sys.date", date.intent.appKey);
        // Only the year-month-day prefix is compared, so whatever follows the day may vary; the
        // reply itself is the failure message.
        assertTrue(said(date), said(date).startsWith("今天是" + today.getYear() + "年" + today.getMonthValue() + "月"
                + today.getDayOfMonth() + "日"));

        Behavior story = ask("k", "给我讲一个小红帽的故事");
        assertEquals("function", story.intent.type);
        assertEquals("os.sys.story", story.intent.appKey);
        assertEquals("1000", story.intent.operateState);
        assertEquals("start", story.intent.intentType);
        assertEquals("小红帽", story.intent.parameters.get("story").getAsString());

        Behavior left = ask("k", "举起左手");
        assertEquals("BodyCtrl", left.intent.appKey);
        assertEquals("左", left.intent.parameters.getAsJsonObject("params").getAsJsonObject("body-direction")
                .get("value").getAsString());

        Behavior chat = ask("k", "我喜欢恐龙。");
        assertEquals("scene", chat.intent.type);
        assertEquals("你说你喜欢恐龙，然后呢？", said(chat));
    }

    @Test
    public void missingKeyOrTextIsAnErrorInTheSameEnvelope() throws Exception {
        Behavior noKey = ask("", "你好");
        assertEquals("systemError", noKey.intent.type);
        assertEquals(40001, noKey.intent.code);
        assertEquals("missing api key", noKey.exception);
        // A key of "" gives code 40001 and text of one space gives 40002, both inside a normal
        // Behaviors envelope, so ask's one-behavior check still passes.
        assertEquals(40002, ask("k", " ").intent.code);
    }
}
