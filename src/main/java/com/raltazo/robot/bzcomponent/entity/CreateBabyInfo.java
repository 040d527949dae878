package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of POST /m/babies. Callers read only the status envelope.
 */
public class CreateBabyInfo extends TResponse {
}
