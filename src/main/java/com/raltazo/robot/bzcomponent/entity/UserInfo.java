package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/user.
 */
public class UserInfo extends TResponse {
}
