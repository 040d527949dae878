/*
 * Stand-in for the user-id service (a sign-in service, not rebuilt; setting robot.url.userid) that
 * the frame's UserIdRequester calls. POST /projectapi/getuserid.do with {"key","timestamp","data"}, where
 * data is base64 of AES/CBC/PKCS5 (zero IV, key = MD5 bytes of md5hex(secret + timestamp + key)) of
 * {"key","uniqueId","os_version"}. The secret of the key comes from service_keys.txt. The reply issues the
 * device its id, {"ret":0,"userid":"u" + 16 hex digits of MD5(key/uniqueId)}, the same each time; an
 * unknown key, data that does not decrypt or name the key, or no device id gets {"ret":1,"message"}.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class UserIdPaths {

    static final String PATH = "/projectapi/getuserid.do";

    private final Map<String, String> secrets = new HashMap<>();

    UserIdPaths(LocalServer server, HttpServer http) {
        for (String[] row : LocalServer.readTable("service_keys.txt")) {
            if (row[0].equals("userid")) secrets.put(row[1], row[2]);
        }
        LocalServer.serve(http, PATH, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String key = request.get("key").getAsString();
            String secret = secrets.get(key);
            if (secret == null) throw new IllegalArgumentException("unknown key");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] aesKey = md5(hex(md5(secret + request.get("timestamp").getAsString() + key)));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(new byte[16]));
            JsonObject data = JsonParser.parseString(new String(cipher.doFinal(
                    Base64.getDecoder().decode(request.get("data").getAsString())), StandardCharsets.UTF_8)).getAsJsonObject();
            String device = data.has("uniqueId") && !data.get("uniqueId").isJsonNull() ? data.get("uniqueId").getAsString() : "";
            if (!key.equals(data.get("key").getAsString()) || device.isEmpty()) {
                throw new IllegalArgumentException("no device id for the key");
            }
            reply.addProperty("ret", 0);
            reply.addProperty("userid", "u" + hex(md5(key + "/" + device)).substring(0, 16));
        } catch (Exception e) {
            reply.addProperty("ret", 1);
            reply.addProperty("message", e.getMessage());
        }
        LocalServer.replyJson(exchange, 200, reply);
    }

    static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
