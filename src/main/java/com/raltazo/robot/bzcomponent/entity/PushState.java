package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of the remote robot commands under /m/babies/{guid}/robots/{no}/ (speaker, player start/stop/volume).
 */
public class PushState extends TResponse {
}
