/*
 * Stand-in for the app's own chat server (ChatApiService, setting robot.url.chat). Every request
 * must carry the device's sn header (401 without it).
 *   POST /ask  {"behaviors":[Behavior]}: the answers for the first behavior, a JSON array of RobotAnswer.
 *     repeat says back intent.parameters.text; other appKeys get the chat.txt track whose key equals
 *     intent.parameters song, story or name (any of the appKey's tracks without a key), said and
 *     played; anything else gets [] (the app then plays the NLP reply).
 *   GET /calendar  the pushes of chat.txt as ChatPushHttpEntity, each due today between its hours
 *     (between: epoch seconds).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/**
 * Reads chat.txt once, when the object is built, and both handlers first pass refused. ask reads
 * only the first behavior's intent, and any failure to parse it gives 400. A repeat answer stops
 * the track search, and otherwise only the first matching ask row adds its two answers, because of
 * the answers.size() == 0 check. calendar numbers the pushes in order. With hours 8 and 10,
 * between is midnight+28800 to midnight+35999, so the end second itself is left out.
 */
class ChatPaths {

    private final List<String[]> rows = LocalServer.readTable("chat.txt");
    private final LocalServer server;

    ChatPaths(LocalServer server, HttpServer http) {
        this.server = server;
        LocalServer.serve(http, "/ask", this::ask);
        LocalServer.serve(http, "/calendar", this::calendar);
    }

    private boolean refused(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("sn") == null) {
            LocalServer.reply(exchange, 401, "missing sn");
            return true;
        }
        return false;
    }

    private void ask(HttpExchange exchange) throws IOException {
        if (refused(exchange)) {
            return;
        }
        JsonObject intent;
        try (InputStream in = exchange.getRequestBody()) {
            intent = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("behaviors").get(0).getAsJsonObject().getAsJsonObject("intent");
        } catch (RuntimeException e) {
            LocalServer.reply(exchange, 400, "not a behavior");
            return;
        }
        String appKey = text(intent, "appKey");
        JsonObject parameters = intent.has("parameters") && intent.get("parameters").isJsonObject()
                ? intent.getAsJsonObject("parameters") : new JsonObject();
        String key = text(parameters, "song");
        key = key.isEmpty() ? text(parameters, "story") : key;
        key = key.isEmpty() ? text(parameters, "name") : key;
        JsonArray answers = new JsonArray();
        if (appKey.equals("repeat") && !text(parameters, "text").isEmpty()) {
            answers.add(answer("Talk", "text", 0, "text", text(parameters, "text")));
        }
        for (String[] row : rows) {
            if (answers.size() == 0 && row[0].equals("ask") && row[1].equals(appKey) && (key.isEmpty() || row[3].equals(key))) {
                answers.add(answer("Talk", "text", 0, "text", "好的，请听" + row[3]));
                JsonObject media = answer(row[2], "play", 1, "title", row[3]);
                media.getAsJsonObject("object").addProperty("media_url", server.baseUrl() + "/media/" + row[4] + ".wav");
                answers.add(media);
            }
        }
        LocalServer.replyJson(exchange, 200, answers);
    }

    private void calendar(HttpExchange exchange) throws IOException {
        if (refused(exchange)) {
            return;
        }
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        JsonArray pushes = new JsonArray();
        for (String[] row : rows) {
            if (row[0].equals("push")) {
                JsonObject object = new JsonObject();
                object.addProperty("category", row[1]);
                object.addProperty("priority", Integer.parseInt(row[2]));
                JsonArray between = new JsonArray();
                between.add(today + Long.parseLong(row[3]) * 3600);
                between.add(today + Long.parseLong(row[4]) * 3600 - 1);
                object.add("between", between);
                JsonArray directives = new JsonArray();
                directives.add(answer("Face", row[5], 0, null, null));
                directives.add(answer("Talk", "text", 0, "text", row[6]));
                object.add("directives", directives);
                JsonObject push = new JsonObject();
                push.addProperty("sequence", pushes.size());
                push.addProperty("intent", "push");
                push.addProperty("domain", "Talk");
                push.add("object", object);
                pushes.add(push);
            }
        }
        LocalServer.replyJson(exchange, 200, pushes);
    }

    /** A RobotAnswer; field (text or title) of its object set to value. */
    private static JsonObject answer(String domain, String intent, int sequence, String field, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("domain", domain);
        answer.addProperty("intent", intent);
        answer.addProperty("sequence", sequence);
        answer.addProperty("hit", true);
        if (field != null) {
            JsonObject object = new JsonObject();
            object.addProperty(field, value);
            answer.add("object", object);
        }
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }
}
