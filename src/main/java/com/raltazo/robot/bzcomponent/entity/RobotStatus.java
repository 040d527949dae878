package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/robot/status. Callers read only the status envelope.
 */
public class RobotStatus extends TResponse {
}
