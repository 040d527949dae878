package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of PATCH /m/user/password.
 */
public class UpdatePW extends TResponse {
}
