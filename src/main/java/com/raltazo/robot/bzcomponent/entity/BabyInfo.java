package com.raltazo.robot.bzcomponent.entity;

/**
 * One baby profile, reply of PATCH /m/babies/{guid}. Callers read only the status envelope.
 */
public class BabyInfo extends TResponse {
}
