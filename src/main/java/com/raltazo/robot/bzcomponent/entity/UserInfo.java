package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/user: the signed-in account.
 */
public class UserInfo extends TResponse {

    private String mobile;
    private String screen_name;

    public String getMobile() {
        return mobile;
    }

    public String getScreen_name() {
        return screen_name;
    }
}
