/*
 * An unchecked exception type, built with or without a message that is passed on to
 * RuntimeException.
 */
package com.solvotra.robotframe.internal.scenario.chat;

/**
 * 未初始化的ChatComponent异常
 */
public class ChatComponentUninitializedException extends RuntimeException{
    public ChatComponentUninitializedException() {
    }

    public ChatComponentUninitializedException(String error) {
        super(error);
    }
}
