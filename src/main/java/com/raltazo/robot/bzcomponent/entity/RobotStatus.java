package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/robot/status: the robot a code (its serial number or the one-time token of its
 * binding QR code) names, and the baby it is bound to (guid, none while unbound).
 */
public class RobotStatus extends TResponse {

    private String serial_no;
    private String guid;

    public String getSerial_no() {
        return serial_no;
    }

    public String getGuid() {
        return guid;
    }
}
