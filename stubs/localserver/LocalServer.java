/*
 * Stand-in for the vendor clouds that the code calls (DESIGN.md, Servers): one small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver). Every reply is computed from the request and the small
 * data files beside this class; none is canned. start() points every robot.url.* setting at it.
 * While the host's network is off (setOnline(false)) it closes each connection unanswered.
 *
 * Paths served (each area's paths live in a class of its own beside this one):
 *   GET /nlpgetemotion/emotionscore.do?emotionStr=TEXT  the emotion score of TEXT as "label:score"
 *   GET /ping  204, the internet check of NetWorkUtil
 *   MediaPaths: /3rd/media/..., /m/media/... (albums, tracks, categories) and /media/ID.wav
 *   NlpPaths: POST /nlp/chat  the cloud NLP service's Behaviors reply to the heard text
 *   AccountPaths: /m/... (accounts, tokens, babies, robots, uploads), /oss/, /r/... and /ota/
 *   UserIdPaths: POST /projectapi/getuserid.do  the device's user id
 *   HciPaths: POST /hci/tx  the HCI SDK's ads, ad clicks and push channel (its WebSocket: PushSocket)
 *   ChatPaths: POST /ask and GET /calendar, the app's own chat server (answers and pushes)
 *
 * Run alone: LocalServer [main class [args]]: starts the server, points the settings at it and then
 * runs the given main in this process, or serves until it is killed.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalServer {

    private static LocalServer running;
    /** The host's network: while it is off (the launcher's "net off"), no path answers. */
    private static volatile boolean online = true;

    private final HttpServer server;
    private final List<String[]> emotionLexicon = readTable("emotion.txt");

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/nlpgetemotion/emotionscore.do", exchange -> reply(exchange, 200,
                scoreEmotion(query(exchange).getOrDefault("emotionStr", ""))));
        serve(server, "/ping", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        new MediaPaths(this, server);
        new NlpPaths(this, server);
        new AccountPaths(this, server);
        new UserIdPaths(this, server);
        new HciPaths(this, server);
        new ChatPaths(this, server);
        server.start();
    }

    /**
     * Starts the server once per class loader (each Robolectric sandbox loads its own) and points
     * every setting, which the whole process shares, at it.
     */
    public static synchronized LocalServer start() {
        if (running == null) {
            try {
                running = new LocalServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the local server", e);
            }
        }
        running.pointSettingsHere();
        return running;
    }

    /** Takes the clouds out of reach (false) or back (true), as the host's network goes and comes. */
    public static void setOnline(boolean up) {
        online = up;
    }

    /** Serves a path; while the host is offline the connection is closed unanswered. */
    static void serve(HttpServer http, String path, HttpHandler handler) {
        http.createContext(path, exchange -> {
            if (online) {
                handler.handle(exchange);
            } else {
                exchange.close();
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points every setting at this server. The names follow one scheme: robot.url.NAME for a base
     * URL or address the code names, robot.host.NAME for a host it binds or connects to.
     */
    private void pointSettingsHere() {
        System.setProperty("robot.url.content", baseUrl() + "/");
        System.setProperty("robot.url.api", baseUrl() + "/");
        System.setProperty("robot.url.chat", baseUrl());
        System.setProperty("robot.url.ping", baseUrl() + "/ping");
        System.setProperty("robot.url.nlp", baseUrl() + NlpPaths.PATH);
        System.setProperty("robot.url.userid", baseUrl() + UserIdPaths.PATH);
        System.setProperty("robot.url.hciad", baseUrl() + HciPaths.PATH);
        System.setProperty("robot.url.hcipush", baseUrl() + HciPaths.PATH);
        System.setProperty("robot.host.wificonfig", "127.0.0.1");
        String emotion = baseUrl() + "/nlpgetemotion/emotionscore.do?emotionStr=";
        System.setProperty("robot.url.emotion.linux", emotion);
        System.setProperty("robot.url.emotion.other", emotion);
    }

    /**
     * Scores text against the lexicon: each line is "label score word|word|...", each word found
     * adds its line's score to its label, and the label with the highest total wins ("0:0" when no
     * word is found).
     */
    String scoreEmotion(String text) {
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (String[] row : emotionLexicon) {
            for (String word : row[2].split("\\|")) {
                if (!word.isEmpty() && text.contains(word)) {
                    totals.merge(row[0], Integer.parseInt(row[1]), Integer::sum);
                }
            }
        }
        String label = "0";
        int best = 0;
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            if (total.getValue() > best) {
                label = total.getKey();
                best = total.getValue();
            }
        }
        return label + ":" + best;
    }

    /** The request's parameters: those of its query, then those of a form body. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            raw = raw == null ? form : raw + "&" + form;
        }
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body, "text/plain; charset=utf-8");
    }

    static void replyJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, body.toString(), "application/json; charset=utf-8");
    }

    /** The status fields that every reply of the common API carries. */
    static JsonObject status(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", code);
        body.addProperty("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a data file beside this class: one row a line, fields split on spaces, # comments. */
    static List<String[]> readTable(String name) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = LocalServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    rows.add(line.trim().split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static void main(String[] args) throws Exception {
        LocalServer server = start();
        System.err.println("local server at " + server.baseUrl());
        if (args.length > 0) {
            Class.forName(args[0]).getMethod("main", String[].class)
                    .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
            server.server.stop(0);
        }
    }
}
