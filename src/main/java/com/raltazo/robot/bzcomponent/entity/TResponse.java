package com.raltazo.robot.bzcomponent.entity;

import java.io.Serializable;

/**
 * Status envelope that every server reply carries, as JSON keys "status_code" and "message".
 * The repositories read status_code to tell a failure that still arrives through onNext.
 */
public class TResponse implements Serializable {

    private int status_code;
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }
}
