/*
 * The WebSocket end of the HCI push stand-in (HciPaths): a small RFC 6455 server on 127.0.0.1 over a
 * ServerSocket, since the JDK HttpServer cannot upgrade a connection. For GET /push?appKey=KEY it
 * takes the handshake, sends the key's pending pushes as text frames and hands every text frame it
 * gets to HciPaths.receive; it answers ping with pong and close with close. Frames up to 64 KiB.
 */
package localserver;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds a free loopback port and accepts connections on a daemon thread, serving each connection
 * on its own daemon thread. Each connection runs in a fixed order: request line, headers up to a
 * blank line, a 101 reply with the SHA-1/Base64 accept value, the key's pending pushes, then the
 * frame loop. A bad request line or a missing Sec-WebSocket-Key gets a 400 reply and the socket is
 * closed. Opcodes other than text, ping and close are read and dropped, and an unmasked frame is
 * XORed with zeros.
 */
class PushSocket {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern REQUEST = Pattern.compile("GET /push\\?appKey=([^ &]*) HTTP/1.1");

    private final HciPaths hci;
    private final ServerSocket server;

    PushSocket(HciPaths hci) throws IOException {
        this.hci = hci;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptAll);
    }

    String url(String appKey) {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/push?appKey=" + URLEncoder.encode(appKey, StandardCharsets.UTF_8);
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "push-socket");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptAll() {
        while (true) {
            try {
                Socket socket = server.accept();
                daemon(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket connection) {
        try (Socket socket = connection) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Matcher request = REQUEST.matcher(readLine(in));
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty();) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (!request.matches() || key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            for (String push : hci.pending(URLDecoder.decode(request.group(1), StandardCharsets.UTF_8))) {
                send(out, 1, push.getBytes(StandardCharsets.UTF_8));
            }
            while (true) {
                int first = in.read();
                int second = in.read();
                if (first < 0 || second < 0) return;
                int length = second & 0x7f;
                if (length == 126) length = (in.read() << 8) | in.read();
                byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
                byte[] payload = in.readNBytes(length);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = first & 0x0f;
                if (opcode == 1) {
                    hci.receive(new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 8) {
                    send(out, 8, payload);
                    return;
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the connection is gone
        }
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) throw new EOFException();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
