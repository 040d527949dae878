package com.raltazo.robot.bzcomponent.entity;

import java.util.List;

/**
 * Reply of GET /m/babies: the babies under "data". getBayby(guid) hands its one entry on as a
 * BabyInfo.
 */
public class BabyInfoList extends TResponse {

    private List<BabyInfo> data;

    public List<BabyInfo> getData() {
        return data;
    }
}
