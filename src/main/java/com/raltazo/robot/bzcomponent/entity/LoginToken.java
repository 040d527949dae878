package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of POST and PUT /m/token: the status envelope plus the JWT under "token".
 */
public class LoginToken extends TResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
