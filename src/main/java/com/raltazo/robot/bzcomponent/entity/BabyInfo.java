package com.raltazo.robot.bzcomponent.entity;

/**
 * One baby profile: an entry of BabyInfoList and the reply of PATCH /m/babies/{guid}.
 */
public class BabyInfo extends TResponse {

    private String guid;
    private String name;
    private String alias;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}
