package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

/**
 * What the robot perceived: the text it heard.
 */
public class PerceptionEntity {
    public String text;

    public PerceptionEntity(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "PerceptionEntity{text='" + text + "'}";
    }
}
