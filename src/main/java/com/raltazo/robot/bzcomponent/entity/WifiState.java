package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/network.
 */
public class WifiState extends TResponse {
}
