// Stand-in for the WebSocket client bundled (obfuscated) in the HCI Cloud SDK, placeholder package
// sinovoice.obfuscated (not served by a registry), with the members unnamed.PushWebSocketThread calls.
// It speaks real WebSocket (RFC 6455), handing on to the served okhttp3 WebSocket: connect blocks until
// the handshake is done or has failed; messages and the close go to the WebSocketEventHandler (may be
// null) on okhttp's thread.
package sinovoice.obfuscated;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient {

    private static final String TAG = "WebSocketClient";
    private static final int NORMAL_CLOSURE = 1000;
    private static final int MESSAGE_TOO_BIG = 1009;
    private static final long CONNECT_TIMEOUT_S = 15;

    // No read time-out: a push connection stays idle between messages.
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private volatile WebSocket webSocket;
    private volatile boolean connected;

    /** Opens a connection to url (ws:// or wss://), closing any earlier one first. */
    public synchronized void connect(String url, final WebSocketEventHandler handler, WebSocketSettings settings)
            throws WebSocketConnectException {
        disconnect();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new WebSocketConnectException("not a WebSocket URL: " + url, e);
        }
        final int maxPayload = settings == null ? Integer.MAX_VALUE : settings.getMaxPayloadSize();
        final CountDownLatch handshake = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        final AtomicBoolean open = new AtomicBoolean();
        final WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                open.set(true);
                webSocket = ws;
                connected = true;
                handshake.countDown();
                if (handler != null) {
                    handler.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.getBytes(StandardCharsets.UTF_8).length > maxPayload) {
                    ws.close(MESSAGE_TOO_BIG, "message too big");
                    return;
                }
                if (handler != null) {
                    handler.onTextMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                // The push channel carries text only; a binary frame is dropped.
                Log.w(TAG, "binary message of " + bytes.size() + " bytes dropped");
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(NORMAL_CLOSURE, null);
                gone(ws, open, handler);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                gone(ws, open, handler);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                failure[0] = t;
                handshake.countDown();
                Log.w(TAG, "connection failed: " + t);
                gone(ws, open, handler);
            }
        });
        webSocket = socket;
        try {
            if (!handshake.await(2 * CONNECT_TIMEOUT_S, TimeUnit.SECONDS)) {
                socket.cancel();
                throw new WebSocketConnectException("no handshake from " + url, null);
            }
        } catch (InterruptedException e) {
            socket.cancel();
            Thread.currentThread().interrupt();
            throw new WebSocketConnectException("interrupted while connecting to " + url, e);
        }
        if (failure[0] != null) {
            throw new WebSocketConnectException("cannot connect to " + url, failure[0]);
        }
    }

    /** The connection ws is closed or broken: tells the handler once, if it had been open. */
    private void gone(WebSocket ws, AtomicBoolean open, WebSocketEventHandler handler) {
        if (webSocket == ws) {
            connected = false;
        }
        if (open.getAndSet(false) && handler != null) {
            handler.onClose();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Sends one text message; without a connection (or with no text) nothing is sent. */
    public void sendText(String text) {
        WebSocket socket = webSocket;
        if (text == null || socket == null || !connected) {
            Log.w(TAG, "not connected, message not sent");
            return;
        }
        socket.send(text);
    }

    /** Closes the connection normally (1000). */
    public void disconnect() {
        WebSocket socket = webSocket;
        webSocket = null;
        connected = false;
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, null);
        }
    }
}
