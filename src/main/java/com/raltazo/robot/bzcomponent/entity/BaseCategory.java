package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/media/meta (the media categories). Callers read only the status envelope.
 */
public class BaseCategory extends TResponse {
}
