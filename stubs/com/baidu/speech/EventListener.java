/*
 * Stand-in for the Baidu speech SDK's EventListener (com.baidu.speech), which no registry serves.
 */
package com.baidu.speech;

public interface EventListener {
    /** params is a JSON object ("{}" when the event has none); data[offset, offset+length) its audio. */
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
