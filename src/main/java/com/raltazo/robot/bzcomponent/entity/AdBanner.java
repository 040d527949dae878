package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/ads/banners. Callers read only the status envelope.
 */
public class AdBanner extends TResponse {
}
