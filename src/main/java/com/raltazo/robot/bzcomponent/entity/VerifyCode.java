package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of POST /m/password/code (code check).
 */
public class VerifyCode extends TResponse {
}
