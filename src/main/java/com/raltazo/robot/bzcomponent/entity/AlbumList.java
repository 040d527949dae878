package com.raltazo.robot.bzcomponent.entity;

import java.util.List;

/**
 * One page of albums of a category: reply of GET /3rd/media/albums and /m/media/albums,
 * JSON key "data" holding items {"id", "name", "cover" {"large", "medium"}}.
 */
public class AlbumList extends TResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private Album.CoverBean cover;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Album.CoverBean getCover() {
            return cover;
        }
    }
}
