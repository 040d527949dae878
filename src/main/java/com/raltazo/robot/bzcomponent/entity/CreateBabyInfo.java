package com.raltazo.robot.bzcomponent.entity;

/**
 * Reply of POST /m/babies: the new baby, named by its guid.
 */
public class CreateBabyInfo extends TResponse {

    private String guid;

    public String getGuid() {
        return guid;
    }
}
