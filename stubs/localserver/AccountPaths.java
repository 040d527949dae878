/*
 * Stand-in for the account service of the common API (/m/...: tokens, accounts, passwords, the user,
 * babies, robot binding and remote control, robot status, upload policies) with its OSS-style upload
 * host (/oss/), and for the device service of the api server (/r/account, /r/ott, /r/ota/releases,
 * and the release files under /ota/). It keeps a small account store in memory, seeded from
 * accounts.txt. Tokens are JWTs (HS256, a key of this run; payload sub, iat, nbf, exp). SMS codes go
 * to an outbox (sms(mobile)) instead of a phone. Ads are a plain stand-in: an empty banner list.
 * Replies of /m/ are HTTP 200 with the status in the body, as the repositories read them.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountPaths {

    static final long TOKEN_SECONDS = 3600;
    private static final String JWT_HEADER = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    private final byte[] key = new byte[32];
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> babies = new LinkedHashMap<>();
    private final Map<String, JsonObject> robots = new LinkedHashMap<>();
    private final Map<String, String> releases = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> otts = new LinkedHashMap<>();
    private int issued;

    AccountPaths(LocalServer server, HttpServer http) {
        this.server = server;
        random.nextBytes(key);
        for (String[] row : LocalServer.readTable("accounts.txt")) {
            if (row[0].equals("user")) {
                users.put(row[1], object("mobile", row[1], "password", row[2], "screen_name", row[3]));
            } else if (row[0].equals("baby")) {
                babies.put(row[1], object("guid", row[1], "owner", row[2], "name", row[3], "dob", row[4], "gender", row[5],
                        "relation", row[6]));
            } else if (row[0].equals("robot")) {
                robots.put(row[1], robot(row[1], row[2], row.length > 3 ? row[3] : null));
            } else if (row[0].equals("release") && newer(row[2], releases.get(row[1]))) {
                releases.put(row[1], row[2]);
            }
        }
        LocalServer.serve(http, "/m/", exchange -> LocalServer.replyJson(exchange, 200, common(exchange)));
        LocalServer.serve(http, "/r/", this::device);
        LocalServer.serve(http, "/oss/", this::upload);
        LocalServer.serve(http, "/ota/", this::release);
    }

    /** The last SMS code sent to the number, as the phone would show it. */
    public static String sms(String mobile) {
        return OUTBOX.get(mobile);
    }

    private synchronized JsonObject common(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> q = LocalServer.query(exchange);
        String mobile = q.get("mobile");
        JsonObject user = users.get(mobile);
        switch (route) {
            case "POST /m/token":
                return user != null && user.get("password").getAsString().equals(q.get("password"))
                        ? with(LocalServer.status(200, "ok"), "token", token(mobile)) : LocalServer.status(401, "invalid_credentials");
            case "PUT /m/token":
                String subject = subject(q.get("token"), true);
                return subject == null ? LocalServer.status(401, "token_invalid")
                        : with(LocalServer.status(200, "ok"), "token", token(subject));
            case "GET /m/account/code":
            case "GET /m/password/code":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return LocalServer.status(422, "mobile_invalid");
                }
                if (route.contains("account") == (user != null)) {
                    return user != null ? LocalServer.status(409, "mobile_taken") : LocalServer.status(404, "mobile_unknown");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                OUTBOX.put(mobile, code);
                return LocalServer.status(200, "code_sent");
            case "POST /m/password/code":
                return codeOk(q) ? LocalServer.status(200, "ok") : LocalServer.status(422, "code_invalid");
            case "PUT /m/password":
            case "POST /m/account":
                if (!codeOk(q) || q.get("password") == null || q.get("password").length() < 6) {
                    return LocalServer.status(422, codeOk(q) ? "password_invalid" : "code_invalid");
                }
                if (route.startsWith("POST") == (user != null)) {
                    return user != null ? LocalServer.status(409, "mobile_taken") : LocalServer.status(404, "mobile_unknown");
                }
                codes.remove(mobile);
                if (user == null) {
                    users.put(mobile, object("mobile", mobile, "password", q.get("password"), "screen_name", mobile));
                    return LocalServer.status(201, "created");
                }
                user.addProperty("password", q.get("password"));
                return LocalServer.status(200, "ok");
            default:
                user = users.get(subject(bearer(exchange), false));
                return user == null ? LocalServer.status(401, "token_invalid") : signedIn(route, q, user);
        }
    }

    private JsonObject signedIn(String route, Map<String, String> q, JsonObject user) {
        String[] path = route.split(" ")[1].split("/");
        String owner = user.get("mobile").getAsString();
        JsonObject baby = path.length > 3 && path[2].equals("babies") ? babies.get(path[3]) : null;
        if (baby != null && !baby.get("owner").getAsString().equals(owner)) {
            baby = null;
        }
        switch (route) {
            case "GET /m/user":
                return reply(user, "password");
            case "PATCH /m/user":
                user.addProperty("screen_name", q.get("screen_name"));
                return reply(user, "password");
            case "PATCH /m/user/password":
                if (!user.get("password").getAsString().equals(q.get("old_password"))) {
                    return LocalServer.status(422, "old_password_wrong");
                }
                user.addProperty("password", q.get("new_password"));
                return LocalServer.status(200, "ok");
            case "GET /m/babies":
                JsonArray list = new JsonArray();
                for (JsonObject each : babies.values()) {
                    if (each.get("owner").getAsString().equals(owner)
                            && (q.get("guid") == null || each.get("guid").getAsString().equals(q.get("guid")))) {
                        list.add(reply(each, "owner", "status_code", "message"));
                    }
                }
                return with(LocalServer.status(200, "ok"), "data", list);
            case "POST /m/babies":
                String guid = UUID.randomUUID().toString();
                babies.put(guid, object("guid", guid, "owner", owner, "name", q.get("name"), "dob", q.get("dob"),
                        "gender", q.get("gender"), "relation", q.get("relation")));
                return with(reply(babies.get(guid), "owner"), "status_code", 201);
            case "POST /m/connect":
                JsonObject robot = robots.get(q.get("serial_no"));
                baby = babies.get(q.get("guid"));
                if (baby == null || !baby.get("owner").getAsString().equals(owner) || robot == null) {
                    return LocalServer.status(404, "not_found");
                }
                if (!q.get("serial_no").equals(otts.remove(q.get("ott")))) {
                    return LocalServer.status(403, "ott_invalid");
                }
                robot.addProperty("guid", baby.get("guid").getAsString());
                return reply(robot);
            case "GET /m/robot/status":
                robot = robots.get(otts.getOrDefault(q.get("code"), q.get("code")));
                return robot == null ? LocalServer.status(404, "robot_unknown") : reply(robot, "playing", "volume");
            case "GET /m/ads/banners":
                return with(LocalServer.status(200, "ok"), "data", new JsonArray());
            case "GET /m/sign/policy":
                return policy(q.get("policy"));
            default:
        }
        if (baby == null) {
            return LocalServer.status(404, "not_found");
        }
        if (path.length == 4 && route.startsWith("PATCH")) {
            for (String field : new String[] {"name", "dob", "alias", "gender"}) {
                if (q.get(field) != null) {
                    baby.addProperty(field, q.get(field));
                }
            }
            return reply(baby, "owner");
        }
        JsonObject robot = path.length > 5 ? robots.get(path[5]) : null;
        if (robot == null || !robot.has("guid") || !robot.get("guid").getAsString().equals(path[3])) {
            return LocalServer.status(404, "robot_not_bound");
        }
        return command(route.split(" ")[0], path.length > 6 ? path[path.length - 1] : "", robot, q);
    }

    /** Device edits and the remote commands to a bound robot; replies with the robot's state. */
    private JsonObject command(String method, String command, JsonObject robot, Map<String, String> q) {
        int volume = robot.get("volume").getAsInt();
        if (method.equals("DELETE")) {
            robot.remove("guid");
        } else if (method.equals("PATCH")) {
            robot.addProperty("nickname", q.get("nickname"));
        } else if (command.equals("speaker")) {
            robot.addProperty("speaking", q.get("order"));
        } else if (command.equals("start")) {
            robot.addProperty("playing", true);
            robot.addProperty("media_url", q.get("media_url"));
        } else if (command.equals("stop")) {
            robot.addProperty("playing", false);
        } else if (command.equals("volume") && String.valueOf(q.get("action")).matches("up|down|mute")) {
            String action = q.get("action");
            robot.addProperty("volume", action.equals("mute") ? 0 : Math.max(0, Math.min(100, volume + (action.equals("up") ? 10 : -10))));
        } else {
            return LocalServer.status(422, "command_invalid");
        }
        return reply(robot);
    }

    private JsonObject policy(String type) {
        if (type == null || !type.matches("[a-z]+")) {
            return LocalServer.status(422, "policy_invalid");
        }
        String policy = b64(("{\"expiration\":" + (System.currentTimeMillis() / 1000 + 600) + ",\"dir\":\"" + type + "/\"}")
                .getBytes(StandardCharsets.UTF_8));
        return object("status_code", 200, "dir", type + "/", "filename", UUID.randomUUID().toString(), "host", server.baseUrl() + "/oss/",
                "policy", policy, "accessid", "local", "callback", "", "signature", sign(policy));
    }

    /** POST /oss/: the multipart form of UploadRepository, checked against its signed policy. */
    private void upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> parts = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(head, 0)));
            if (head >= 0 && name.find()) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        String policy = parts.getOrDefault("policy", "");
        String key = new String(parts.getOrDefault("key", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        JsonObject reply;
        if (!sign(policy).equals(parts.get("signature")) || !parts.containsKey("file")) {
            reply = LocalServer.status(403, "signature_invalid");
        } else {
            JsonObject signed = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
            reply = signed.get("expiration").getAsLong() < System.currentTimeMillis() / 1000 || !key.startsWith(signed.get("dir").getAsString())
                    ? LocalServer.status(403, "policy_refused")
                    : object("status_code", 200, "message", "ok", "key", key, "size", parts.get("file").length());
        }
        LocalServer.replyJson(exchange, reply.get("status_code").getAsInt(), reply);
    }

    /** The api server: robot registration, the binding QR code's one-time token, the newest release. */
    private synchronized void device(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> q = LocalServer.query(exchange);
        String serial = q.get("serial_no");
        JsonObject reply = null;
        if (route.equals("POST /r/account") && serial != null && !serial.isEmpty()) {
            JsonObject robot = robots.computeIfAbsent(serial, s -> robot(s, q.get("model"), null));
            for (Map.Entry<String, String> param : q.entrySet()) {
                robot.addProperty(param.getKey(), param.getValue());
            }
            reply = reply(robot, "guid", "playing", "volume");
        } else if (route.equals("POST /r/ott") && robots.containsKey(serial)) {
            String ott = UUID.randomUUID().toString().replace("-", "");
            otts.put(ott, serial);
            reply = object("ott", ott, "ttl", 300, "app_download_url", server.baseUrl() + "/ota/");
        } else if (route.equals("GET /r/ota/releases") && releases.containsKey(q.get("app_name"))) {
            String newest = releases.get(q.get("app_name"));
            reply = object("version", newest);
            if (newer(newest, q.get("version"))) {
                reply.addProperty("url", server.baseUrl() + "/ota/" + q.get("app_name") + "-" + newest + ".apk");
            }
        }
        LocalServer.replyJson(exchange, reply == null ? 404 : 200, reply == null ? LocalServer.status(404, "not_found") : reply);
    }

    /** GET /ota/APP-VERSION.apk: the release's file (stand-in bytes, 64 KiB). */
    private void release(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ota/".length());
        int dash = name.lastIndexOf('-');
        if (dash < 0 || !name.endsWith(".apk") || !name.substring(dash + 1, name.length() - 4).equals(releases.get(name.substring(0, dash)))) {
            LocalServer.reply(exchange, 404, "not found");
            return;
        }
        byte[] apk = new byte[64 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (name.charAt(i % name.length()) + i);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk);
        }
    }

    private boolean codeOk(Map<String, String> q) {
        return q.get("code") != null && q.get("code").equals(codes.get(q.get("mobile")));
    }

    /** A new token for the account. Its id (jti) counts the tokens issued. */
    private String token(String mobile) {
        long now = System.currentTimeMillis() / 1000;
        String payload = b64(("{\"sub\":\"" + mobile + "\",\"iat\":" + now + ",\"nbf\":" + now + ",\"exp\":" + (now + TOKEN_SECONDS)
                + ",\"jti\":" + issued++ + "}").getBytes(StandardCharsets.UTF_8));
        return JWT_HEADER + "." + payload + "." + sign(JWT_HEADER + "." + payload);
    }

    /** The account a token of this server names; null when it is forged, unknown or (unless allowed) expired. */
    private String subject(String token, boolean expiredToo) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        String mobile = claims.get("sub").getAsString();
        return users.containsKey(mobile) && (expiredToo || claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000) ? mobile : null;
    }

    private static String bearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return b64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** 1 when a is a later dotted version than b (or b is none). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static JsonObject robot(String serial, String model, String guid) {
        JsonObject robot = object("serial_no", serial, "model", model, "playing", false, "volume", 50);
        if (guid != null) {
            robot.addProperty("guid", guid);
        }
        return robot;
    }

    /** A copy for a reply: the status fields added, the named fields left out. */
    private static JsonObject reply(JsonObject record, String... hidden) {
        JsonObject copy = LocalServer.status(200, "ok");
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            copy.add(field.getKey(), field.getValue());
        }
        for (String name : hidden) {
            copy.remove(name);
        }
        return copy;
    }

    private static JsonObject with(JsonObject object, String name, Object value) {
        if (value instanceof JsonElement) {
            object.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(name, (Boolean) value);
        } else {
            object.addProperty(name, (String) value);
        }
        return object;
    }

    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            with(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
