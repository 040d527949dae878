package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of POST /m/account (account creation).
 */
public class CreateAccount extends TResponse {
}
