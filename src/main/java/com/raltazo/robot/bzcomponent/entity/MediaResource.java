package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /3rd/media/items/{uuid} and /m/media/items/{uuid}. Callers read only the status envelope.
 */
public class MediaResource extends TResponse {
}
