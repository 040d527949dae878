package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

/**
 * The scenario the robot is in when it asks: its appKey and the operateState and intentType of the
 * behavior that started it.
 */
public class AppStateEntity {
    public String appKey;
    public Integer operateState;
    public String intentType;

    @Override
    public String toString() {
        return "AppStateEntity{appKey='" + appKey + "', operateState=" + operateState + ", intentType='"
                + intentType + "'}";
    }
}
