package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of PUT /m/password (password reset).
 */
public class ConfigPW extends TResponse {
}
