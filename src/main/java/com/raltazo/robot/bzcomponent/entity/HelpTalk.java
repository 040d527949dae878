package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of GET /m/corpus/tts (the custom help phrases). Callers read only the status envelope.
 */
public class HelpTalk extends TResponse {
}
