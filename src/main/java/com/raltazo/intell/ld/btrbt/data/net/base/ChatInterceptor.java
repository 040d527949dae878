package com.raltazo.intell.ld.btrbt.data.net.base;

import com.raltazo.robot.bzcomponent.api.smart.retrofit.SdkInterceptor;

import java.util.Map;

/**
 * Puts the chat server's headers (the device's sn) on every request. A null map adds none.
 */
public class ChatInterceptor extends SdkInterceptor {

    public ChatInterceptor(Map<String, String> headers) {
        super(headers);
    }
}
