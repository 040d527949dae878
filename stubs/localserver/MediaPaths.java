/*
 * Stand-in for the content service (speaker API /3rd/media/... and the common API's /m/media/...):
 * albums and tracks from media.txt, filtered by category and paged as asked, and each track's media
 * file, a silent WAV as long as the track.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Covers are never served: the cover URLs built below lead back to /media/, where file() finds no
 * name ending in .wav and answers 404.
 */
class MediaPaths {

    private static final int SAMPLE_RATE = 8000;

    private final List<String[]> rows = LocalServer.readTable("media.txt");
    private final LocalServer server;

    MediaPaths(LocalServer server, HttpServer http) {
        this.server = server;
        for (String prefix : new String[] {"/3rd/media", "/m/media"}) {
            LocalServer.serve(http, prefix + "/", this::handle);
        }
        LocalServer.serve(http, "/media/", this::file);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(3rd|m)/media", "");
        Map<String, String> query = LocalServer.query(exchange);
        String[] parts = path.split("/");
        JsonObject body = null;
        if (path.equals("/meta")) {
            body = categories();
        } else if (path.equals("/albums")) {
            body = albums(query.get("category"), page(query), size(query));
        } else if (parts.length == 3 && parts[1].equals("albums")) {
            body = album(parts[2]);
        } else if (parts.length == 4 && parts[1].equals("albums") && parts[3].equals("items")) {
            body = album(parts[2]);
            if (body != null) {
                body = pageOf(body.getAsJsonArray("items"), page(query), size(query));
            }
        } else if (path.equals("/items")) {
            body = pageOf(tracksOf(null, query.get("category")), page(query), size(query));
        } else if (parts.length == 3 && parts[1].equals("items")) {
            JsonArray found = tracksOf(parts[2], null);
            body = found.size() == 0 ? null : found.get(0).getAsJsonObject();
        }
        if (body == null) {
            LocalServer.replyJson(exchange, 404, LocalServer.status(404, "not_found"));
        } else {
            body.addProperty("status_code", 200);
            LocalServer.replyJson(exchange, 200, body);
        }
    }

    private static int page(Map<String, String> query) {
        return Math.max(1, parse(query.get("page"), 1));
    }

    private static int size(Map<String, String> query) {
        return Math.max(1, parse(query.getOrDefault("per_page", query.get("size")), 15));
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JsonObject categories() {
        JsonArray data = new JsonArray();
        for (String[] row : rows) {
            if (row[0].equals("album") && !data.contains(new com.google.gson.JsonPrimitive(row[2]))) {
                data.add(row[2]);
            }
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private JsonObject albums(String category, int page, int size) {
        JsonArray all = new JsonArray();
        for (String[] row : rows) {
            if (row[0].equals("album") && (category == null || category.isEmpty() || row[2].equals(category))) {
                all.add(albumJson(row, false));
            }
        }
        return pageOf(all, page, size);
    }

    private JsonObject album(String id) {
        for (String[] row : rows) {
            if (row[0].equals("album") && row[1].equals(id)) {
                return albumJson(row, true);
            }
        }
        return null;
    }

    private JsonObject albumJson(String[] row, boolean withItems) {
        JsonObject album = new JsonObject();
        album.addProperty("id", Integer.parseInt(row[1]));
        album.addProperty("name", row[3]);
        album.addProperty("category", row[2]);
        JsonObject cover = new JsonObject();
        cover.addProperty("large", server.baseUrl() + "/media/cover/" + row[1] + "/large.png");
        cover.addProperty("medium", server.baseUrl() + "/media/cover/" + row[1] + "/medium.png");
        album.add("cover", cover);
        if (withItems) {
            JsonArray items = new JsonArray();
            for (String[] track : rows) {
                if (track[0].equals("track") && track[2].equals(row[1])) {
                    items.add(trackJson(track));
                }
            }
            album.add("items", items);
        }
        return album;
    }

    private JsonArray tracksOf(String id, String category) {
        JsonArray tracks = new JsonArray();
        List<String> albumsInCategory = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals("album") && (category == null || category.isEmpty() || row[2].equals(category))) {
                albumsInCategory.add(row[1]);
            }
        }
        for (String[] row : rows) {
            if (row[0].equals("track") && (id == null || row[1].equals(id)) && albumsInCategory.contains(row[2])) {
                tracks.add(trackJson(row));
            }
        }
        return tracks;
    }

    private JsonObject trackJson(String[] row) {
        JsonObject track = new JsonObject();
        track.addProperty("id", row[1]);
        track.addProperty("uuid", row[1]);
        track.addProperty("title", row[4]);
        track.addProperty("length", Integer.parseInt(row[3]));
        track.addProperty("media_url", server.baseUrl() + "/media/" + row[1] + ".wav");
        JsonObject cover = new JsonObject();
        cover.addProperty("large", server.baseUrl() + "/media/cover/" + row[2] + "/large.png");
        track.add("cover_url", cover);
        return track;
    }

    private static JsonObject pageOf(JsonArray all, int page, int size) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("total", all.size());
        body.addProperty("page", page);
        return body;
    }

    /** /media/ID.wav: silence, 8 kHz 8-bit mono, as many seconds as the track lasts. */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        JsonArray found = name.endsWith(".wav") ? tracksOf(name.substring(0, name.length() - 4), null) : new JsonArray();
        if (found.size() == 0) {
            LocalServer.reply(exchange, 404, "not found");
            return;
        }
        // A track of length 3 gives 3 × 8000 = 24000 one-byte samples, so the buffer holds 24044
        // bytes and the RIFF size field is 24036. Every sample is 0x80, the zero level of unsigned
        // 8-bit PCM, so each track plays as silence lasting its stated length.
        int samples = found.get(0).getAsJsonObject().get("length").getAsInt() * SAMPLE_RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }
}
