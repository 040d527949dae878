package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of PATCH /m/user.
 */
public class UpdateUserInfo extends TResponse {
}
