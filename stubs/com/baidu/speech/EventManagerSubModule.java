/*
 * Stand-in for the Baidu speech SDK's EventManagerSubModule (com.baidu.speech), which no registry
 * serves: one component (wake-up, voice-activity detection) that an EventManager owns. It offers
 * its events to EventManagerMessagePool in its owner's name.
 */
package com.baidu.speech;

public interface EventManagerSubModule {
    void setOwner(EventManager owner);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String action, String params, byte[] data, int offset, int length);
}
