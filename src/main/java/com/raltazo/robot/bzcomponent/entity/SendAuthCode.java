package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/account/code and /m/password/code (an SMS code was sent).
 */
public class SendAuthCode extends TResponse {
}
