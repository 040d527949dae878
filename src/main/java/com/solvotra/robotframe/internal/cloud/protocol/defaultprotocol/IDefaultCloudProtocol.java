package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

/**
 * The frame's connection to the cloud brain.
 */
public interface IDefaultCloudProtocol {
    /**
     * Sends one request and answers through the responder, off the caller's thread.
     *
     * @param reqType 0 chat (text and appState), 1 active talk, 2 greet
     */
    void request(int reqType, String text, AppStateEntity appState, DefaultConversationResponder responder);

    /** Ends the request in flight; its responder gets onError. */
    void cancel();
}
