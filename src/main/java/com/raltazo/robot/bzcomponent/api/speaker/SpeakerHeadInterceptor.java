package com.raltazo.robot.bzcomponent.api.speaker;

import com.raltazo.robot.bzcomponent.api.smart.retrofit.SdkInterceptor;

import java.util.Map;

/**
 * Puts the speaker API's signed headers on every request. A null map adds none.
 */
public class SpeakerHeadInterceptor extends SdkInterceptor {

    public SpeakerHeadInterceptor(Map<String, String> headers) {
        super(headers);
    }
}
