// Stand-in for the WebSocket client bundled (obfuscated) in the HCI Cloud SDK, placeholder package
// sinovoice.obfuscated (not served by a registry): thrown by WebSocketClient.connect when no WebSocket
// connection comes up.
package sinovoice.obfuscated;

public class WebSocketConnectException extends Exception {

    public WebSocketConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
