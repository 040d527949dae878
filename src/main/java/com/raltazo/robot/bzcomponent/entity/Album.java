package com.raltazo.robot.bzcomponent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One album with its tracks: reply of GET /3rd/media/albums/{albumId} and /m/media/albums/{albumId},
 * JSON keys "id", "name", "cover" {"large", "medium"} and "items" (the MediaList.DataBean shape).
 * Serializable because MusicInfo carries it between MusicManager and MusicplayerService.
 */
public class Album extends TResponse {

    private int id;
    private String name;
    private CoverBean cover;
    private List<MediaList.DataBean> items;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CoverBean getCover() {
        return cover;
    }

    public List<MediaList.DataBean> getItems() {
        return items;
    }

    /**
     * Cover image URLs of an album in two sizes.
     */
    public static class CoverBean implements Serializable {
        private String large;
        private String medium;

        public String getLarge() {
            return large;
        }

        public String getMedium() {
            return medium;
        }
    }
}
