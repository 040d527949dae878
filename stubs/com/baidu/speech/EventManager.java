/*
 * Stand-in for the Baidu speech SDK's EventManager (com.baidu.speech), which no registry serves.
 * EventManagerFactory makes them; their events reach the listeners through EventManagerMessagePool.
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    /** Sends an action such as "wp.start"; params is a JSON object or null. */
    void send(String name, String params, byte[] data, int offset, int length);
}
