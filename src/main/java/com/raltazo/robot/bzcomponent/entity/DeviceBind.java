package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the /m/connect and /m/babies/{guid}/robots/{serial_no} calls: the robot and the baby it is
 * bound to. Extending TResponse lets it reach a TResponse callback (CommonApi.unBindDevice).
 */
public class DeviceBind extends TResponse {

    private String serial_no;
    private String guid;
    private String nickname;

    public String getSerial_no() {
        return serial_no;
    }

    public String getGuid() {
        return guid;
    }

    public String getNickname() {
        return nickname;
    }
}
