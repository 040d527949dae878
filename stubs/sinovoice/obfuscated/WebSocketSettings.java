// Stand-in for the WebSocket client bundled (obfuscated) in the HCI Cloud SDK, placeholder package
// sinovoice.obfuscated (not served by a registry): the connection's settings. A text message longer
// than the maximum payload (in UTF-8 bytes) closes the connection with 1009 (message too big).
package sinovoice.obfuscated;

public class WebSocketSettings {

    private int maxPayloadSize = Integer.MAX_VALUE;

    public void setMaxPayloadSize(int maxPayloadSize) {
        this.maxPayloadSize = maxPayloadSize;
    }

    public int getMaxPayloadSize() {
        return maxPayloadSize;
    }
}
