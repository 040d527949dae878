// Stand-in for the WebSocket client bundled (obfuscated) in the HCI Cloud SDK, placeholder package
// sinovoice.obfuscated (not served by a registry): what a connection reports. WebSocketClient calls it
// on its own network thread, not on the thread that connected.
package sinovoice.obfuscated;

public interface WebSocketEventHandler {

    /** The handshake is done; sendText works from now on. */
    void onOpen();

    /** One text message from the server. */
    void onTextMessage(String payload);

    /** The connection is gone: closed by either side, or broken. */
    void onClose();
}
