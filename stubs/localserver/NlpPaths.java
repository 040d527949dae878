/*
 * Stand-in for the cloud NLP service that the frame's DefaultCloudProtocol calls (setting robot.url.nlp).
 * POST /nlp/chat with the JSON RequestData {perception{text}, reqType, userInfo{key, userId, account, ...},
 * appState{appKey, operateState, intentType}}; the reply is the frame's Behaviors {behaviors:[Behavior]}.
 * It understands no language: arithmetic gets its computed result, a date question the date, a word of
 * nlp.txt its skill's intent and a reply from the row's template, any other text an echo of it.
 * reqType 0 is a heard text, 1 an active talk and 2 a greeting (these two need no text). A request without
 * the api key (userInfo.key) or, for reqType 0, without text gets intent.type "systemError", a code in
 * intent.code and the message in exception, in the same envelope.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.solvotra.robotframe.multimodal.Behavior;
import com.solvotra.robotframe.multimodal.Behaviors;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NlpPaths {

    static final String PATH = "/nlp/chat";

    private static final Pattern NUMERALS = Pattern.compile("[零一二两三四五六七八九十百千万]+");
    private static final Pattern EXPRESSION = Pattern.compile("\\d+(\\.\\d+)?([-+*/]\\d+(\\.\\d+)?)+");
    private static final Pattern TERM = Pattern.compile("([-+*/]?)(\\d+(?:\\.\\d+)?)");
    private static final String CHAT = "os.sys.chat";
    /** The row of a reply that the robot begins, an active talk or a greeting: the text as it is. */
    private static final String[] TALK = {CHAT, "1000", "-", "%s"};

    private final List<String[]> table = LocalServer.readTable("nlp.txt");
    /** The last text heard from each user id, which an active talk takes up. */
    private final Map<String, String> lastHeard = new ConcurrentHashMap<>();

    NlpPaths(LocalServer server, HttpServer http) {
        LocalServer.serve(http, PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement request;
        try (InputStream in = exchange.getRequestBody()) {
            request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            request = null;
        }
        Behaviors reply = new Behaviors();
        reply.behaviors = List.of(request != null && request.isJsonObject() ? answer(request.getAsJsonObject())
                : error(40000, "the request is not a JSON object"));
        LocalServer.replyJson(exchange, 200, new Gson().toJsonTree(reply));
    }

    /**
     * No language model stands behind the reply. Fixed rules are tried in this order: a missing
     * key, reqType 1 and 2, other reqTypes, missing text, then arithmetic, then the first nlp.txt
     * row whose word occurs in the text (filler rows skipped), and otherwise the echo of chat().
     */
    private Behavior answer(JsonObject request) {
        String text = field(request, "perception", "text").trim();
        String user = field(request, "userInfo", "userId");
        JsonElement reqType = request.get("reqType");
        int type = reqType == null || reqType.isJsonNull() ? 0 : reqType.getAsInt();
        if (field(request, "userInfo", "key").isEmpty()) {
            return error(40001, "missing api key");
        } else if (type == 1) {
            // An active talk only replays the last text heard for this userId, which is kept in
            // memory by this instance. Requests without a userId all share the empty key, so they
            // take up each other's last text.
            String last = lastHeard.get(user);
            LocalTime now = LocalTime.now();
            return reply(TALK, CHAT, "", last != null ? "刚才你说" + last + "，再和我多说一点吧"
                    : "现在是" + now.getHour() + "点" + now.getMinute() + "分，我们来聊聊天吧");
        } else if (type == 2) {
            int hour = LocalTime.now().getHour();
            String account = field(request, "userInfo", "account");
            String greeting = hour < 11 ? "早上好" : hour < 13 ? "中午好" : hour < 18 ? "下午好" : "晚上好";
            return reply(TALK, CHAT, "", account.isEmpty() ? greeting : account + "，" + greeting);
        } else if (type != 0) {
            return error(40003, "unknown reqType " + type);
        } else if (text.isEmpty()) {
            return error(40002, "missing text");
        }
        lastHeard.put(user, text);
        String sum = calculate(text);
        if (sum != null) {
            return reply(row("os.sys.calculate"), "os.sys.calculate", "", sum);
        }
        String current = field(request, "appState", "appKey");
        for (String[] row : table) {
            for (String word : row.length > 4 ? row[4].split("\\|") : new String[0]) {
                if (!text.contains(word) || row[0].equals("filler")) {
                    continue;
                }
                if (row[0].equals("stop")) {
                    return current.isEmpty() || current.equals(CHAT) ? chat(text) : reply(row, current, word, "");
                }
                String rest = text.substring(text.indexOf(word) + word.length()).replaceAll("^\\p{P}+", "");
                Behavior behavior = reply(row, row[0], word, row[0].equals("os.sys.date") ? date(text)
                        : row[2].equals("text") ? rest : subject(text, word));
                if (row[2].equals("motion") || row[2].equals("body")) {
                    JsonObject params = new JsonObject();
                    params.add(row[2] + "-direction", value(text.contains("左") ? "左" : text.contains("右") ? "右" : ""));
                    if (row[2].equals("body")) {
                        params.add("body-raise", value(word));
                        params.add("body", value(text.contains("双手") || text.contains("两只手") ? "双手" : "手"));
                    }
                    behavior.intent.parameters.add("params", params);
                } else if (!row[2].equals("-") && !row[2].equals("text")) {
                    behavior.intent.parameters.addProperty(row[2], subject(text, word));
                }
                return behavior;
            }
        }
        return chat(text);
    }

    private Behavior chat(String text) {
        StringBuilder swapped = new StringBuilder();
        // The echo only strips trailing punctuation and swaps 我 and 你. When no row matches, "我饿了。"
        // comes back as "你饿了" inside the chat row's template.
        for (char c : text.replaceAll("\\p{P}+$", "").toCharArray()) {
            swapped.append(c == '我' ? '你' : c == '你' ? '我' : c);
        }
        return reply(row(CHAT), CHAT, "", swapped.toString());
    }

    /** A reply: the row's template with the subject, spoken through one "intent" sequence. */
    private static Behavior reply(String[] row, String appKey, String word, String subject) {
        String said = row[3].replace("%s", subject);
        JsonObject parameters = new JsonObject();
        parameters.addProperty("text_spare", said);
        Behavior behavior = new Behavior();
        behavior.intent = new Behavior.IntentInfo(0, appKey.equals(CHAT) ? Behavior.IntentInfo.TYPE_SCENE
                : Behavior.IntentInfo.TYPE_FUNCTION, row[1], row[1].equals("1003") ? "stop" : "start", word, appKey,
                parameters);
        if (row[2].equals("text") && !subject.isEmpty()) {
            parameters.addProperty("text", subject);
        }
        behavior.results = List.of(new Behavior.ResponseResult(Behavior.ResponseResult.TYPE_TEXT,
                new Behavior.ResponseResult.Values(said, null, null)));
        behavior.sequences = List.of(new Behavior.Sequence(Behavior.Sequence.SEQUENCE_INTENT_TYPE, null));
        return behavior;
    }

    private static Behavior error(int code, String message) {
        Behavior behavior = new Behavior(message);
        behavior.intent = new Behavior.IntentInfo(code);
        behavior.intent.type = Behavior.IntentInfo.TYPE_SYSTEM_ERROR;
        behavior.results = List.of();
        behavior.sequences = List.of();
        return behavior;
    }

    private String[] row(String appKey) {
        for (String[] row : table) {
            if (row[0].equals(appKey)) {
                return row;
            }
        }
        throw new IllegalStateException("nlp.txt has no row " + appKey);
    }

    /** The heard text less the word, the fillers and the punctuation. */
    private String subject(String text, String word) {
        String rest = text.replace(word, "");
        for (String filler : row("filler")[4].split("\\|")) {
            rest = rest.replace(filler, "");
        }
        return rest.replaceAll("[\\p{P}\\s]", "");
    }

    private static JsonObject value(String value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        return object;
    }

    private static String field(JsonObject request, String member, String name) {
        JsonElement outer = request.get(member);
        JsonElement value = outer != null && outer.isJsonObject() ? outer.getAsJsonObject().get(name) : null;
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The date asked for, today unless tomorrow or yesterday is named. */
    private static String date(String text) {
        int shift = text.contains("明天") ? 1 : text.contains("昨天") ? -1 : 0;
        LocalDate day = LocalDate.now().plusDays(shift);
        return new String[] {"昨天", "今天", "明天"}[shift + 1] + "是" + day.getYear() + "年" + day.getMonthValue() + "月"
                + day.getDayOfMonth() + "日，星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
    }

    /** "3加5" and "三乘以四" in digits and operators, computed with * and / before + and -; null without a sum. */
    private static String calculate(String text) {
        Matcher numerals = NUMERALS.matcher(text);
        StringBuilder plain = new StringBuilder();
        while (numerals.find()) {
            numerals.appendReplacement(plain, String.valueOf(number(numerals.group())));
        }
        // For "三乘以四加2", the numerals become "3乘以4加2" and then "3*4+2". TERM then yields 3 (term
        // 3), *4 (term 12) and +2 (total 12, term 2). The final step adds 2, and the answer reads
        // "3乘4加2等于14".
        Matcher sum = EXPRESSION.matcher(numerals.appendTail(plain).toString().replaceAll("加上|加", "+")
                .replaceAll("减去|减", "-").replaceAll("乘以|乘|×", "*").replaceAll("除以|÷", "/").replaceAll("\\s", ""));
        if (!sum.find()) {
            return null;
        }
        String said = sum.group().replace("+", "加").replace("-", "减").replace("*", "乘").replace("/", "除以");
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal term = null;
        char sign = '+';
        try {
            for (Matcher part = TERM.matcher(sum.group()); part.find();) {
                BigDecimal n = new BigDecimal(part.group(2));
                if (part.group(1).equals("*")) {
                    term = term.multiply(n);
                } else if (part.group(1).equals("/")) {
                    term = term.divide(n, 6, RoundingMode.HALF_UP);
                } else {
                    total = term == null ? total : sign == '-' ? total.subtract(term) : total.add(term);
                    sign = part.group(1).isEmpty() ? '+' : part.group(1).charAt(0);
                    term = n;
                }
            }
        } catch (ArithmeticException e) {
            // Dividing by zero makes BigDecimal.divide throw ArithmeticException, which is
            // answered with a spoken refusal instead of a systemError behavior.
            return said + "，零不能做除数";
        }
        total = sign == '-' ? total.subtract(term) : total.add(term);
        return said + "等于" + total.stripTrailingZeros().toPlainString();
    }

    /** A number in Chinese numerals: 十 二十一 一百零五 两万三千. */
    private static long number(String numerals) {
        long total = 0;
        long section = 0;
        long digit = 0;
        for (char c : numerals.toCharArray()) {
            int d = c == '两' ? 2 : "零一二三四五六七八九".indexOf(c);
            if (d >= 0) {
                digit = digit * 10 + d;
            } else if (c == '万') {
                total += (section + digit) * 10000;
                section = 0;
                digit = 0;
            } else {
                section += Math.max(digit, 1) * (c == '十' ? 10 : c == '百' ? 100 : 1000);
                digit = 0;
            }
        }
        return total + section + digit;
    }
}
