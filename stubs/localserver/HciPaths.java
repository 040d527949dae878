/*
 * Stand-in for the HCI Cloud SDK's push and ad service (not rebuilt; settings robot.url.hciad and
 * robot.url.hcipush) that unnamed.AdPullThread, PushWebSocketThread and NotifyClickReceiver call.
 * POST /hci/tx with the JSON body {apiVersion, txid, eid, oamid, timestamp, cmdid, params} and the headers
 * appKey, nonceStr and sessionKey = md5hex(nonceStr + developer key) of an hci account of service_keys.txt:
 *   31002 pull ads: the ads of hci.txt for params.controls_type, {"data":{"code":0,"results":[message]}},
 *         where message is {"id", "content":{"jumpType", "message":[text], "title"?, "url"?}}
 *   31003 an ad was clicked: params.ad_id is counted, {"data":{"code":0}}
 *   9504  the push channel: {"data":{"code":0,"websocketUrl":"ws://127.0.0.1:PORT/push?appKey=KEY"}}
 * A request that no known account signed gets {"data":{"code":401}}; an unknown cmdid or ad, or a body
 * that is not JSON, {"data":{"code":400}}. Over the WebSocket (PushSocket) every push of hci.txt that
 * the app key has not acknowledged is sent on connect, as a message of the form above; the app
 * acknowledges one with the signed {"headers":{appKey, nonceStr, sessionKey}, "body":{cmdid 9002,
 * params{action, pushId, appChannel}}}.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HciPaths {

    static final String PATH = "/hci/tx";

    private static final Map<Integer, Integer> clicks = new ConcurrentHashMap<>();
    private static final Set<String> acknowledged = ConcurrentHashMap.newKeySet();

    private final Map<String, String> developerKeys = new HashMap<>();
    private final List<String[]> messages = LocalServer.readTable("hci.txt");
    private final PushSocket socket;

    HciPaths(LocalServer server, HttpServer http) throws IOException {
        for (String[] row : LocalServer.readTable("service_keys.txt")) {
            if (row[0].equals("hci")) developerKeys.put(row[1], row[2]);
        }
        socket = new PushSocket(this);
        LocalServer.serve(http, PATH, this::handle);
    }

    /** How often the ad was reported clicked. */
    public static int clicks(int adId) {
        return clicks.getOrDefault(adId, 0);
    }

    /** Whether the app key acknowledged the push. */
    public static boolean acknowledged(String appKey, int pushId) {
        return acknowledged.contains(appKey + "/" + pushId);
    }

    private boolean signed(String appKey, String nonce, String sessionKey) {
        String developerKey = appKey == null ? null : developerKeys.get(appKey);
        return developerKey != null && nonce != null
                && UserIdPaths.hex(UserIdPaths.md5(nonce + developerKey)).equals(sessionKey);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String appKey = headers.getFirst("appKey");
        JsonObject data = new JsonObject();
        int code = 0;
        try {
            JsonObject body = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
            if (!signed(appKey, headers.getFirst("nonceStr"), headers.getFirst("sessionKey"))) {
                code = 401;
            } else if (body.get("cmdid").getAsInt() == 31002) {
                JsonArray results = new JsonArray();
                for (String[] row : messages) {
                    if (row[0].equals("ad") && row[2].equals(params.get("controls_type").getAsString())) {
                        results.add(message(row));
                    }
                }
                data.add("results", results);
            } else if (body.get("cmdid").getAsInt() == 31003 && find("ad", params.get("ad_id").getAsString()) != null) {
                clicks.merge(params.get("ad_id").getAsInt(), 1, Integer::sum);
            } else if (body.get("cmdid").getAsInt() == 9504) {
                data.addProperty("websocketUrl", socket.url(appKey));
            } else {
                code = 400;
            }
        } catch (RuntimeException e) {
            code = 400;
        }
        data.addProperty("code", code);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        LocalServer.replyJson(exchange, 200, reply);
    }

    private String[] find(String kind, String id) {
        for (String[] row : messages) {
            if (row[0].equals(kind) && row[1].equals(id)) return row;
        }
        return null;
    }

    private static JsonObject message(String[] row) {
        JsonObject content = new JsonObject();
        content.addProperty("jumpType", Integer.parseInt(row[3]));
        if (!row[4].equals("-")) content.addProperty("title", row[4]);
        JsonArray text = new JsonArray();
        text.add(row[5]);
        content.add("message", text);
        if (!row[6].equals("-")) content.addProperty("url", row[6]);
        JsonObject message = new JsonObject();
        message.addProperty("id", Integer.parseInt(row[1]));
        message.add("content", content);
        return message;
    }

    /** The pushes that the app key has not acknowledged yet, as messages. */
    List<String> pending(String appKey) {
        List<String> pending = new ArrayList<>();
        for (String[] row : messages) {
            if (row[0].equals("push") && developerKeys.containsKey(appKey) && !acknowledged.contains(appKey + "/" + row[1])) {
                pending.add(message(row).toString());
            }
        }
        return pending;
    }

    /** A text message from the WebSocket: a signed 9002 acknowledges its push. */
    void receive(String text) {
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            JsonObject headers = message.getAsJsonObject("headers");
            JsonObject body = message.getAsJsonObject("body");
            String appKey = headers.get("appKey").getAsString();
            String pushId = body.getAsJsonObject("params").get("pushId").getAsString();
            if (signed(appKey, headers.get("nonceStr").getAsString(), headers.get("sessionKey").getAsString())
                    && body.get("cmdid").getAsInt() == 9002 && find("push", pushId) != null) {
                acknowledged.add(appKey + "/" + pushId);
            }
        } catch (RuntimeException e) {
            // not an acknowledgement
        }
    }
}
