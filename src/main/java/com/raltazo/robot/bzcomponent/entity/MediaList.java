package com.raltazo.robot.bzcomponent.entity;

import java.io.Serializable;

/**
 * Reply of GET /3rd/media/items, /3rd/media/albums/{albumId}/items and their /m/media twins. Only
 * its item shape is read: Album.items holds DataBean objects.
 */
public class MediaList extends TResponse {

    /**
     * One track, JSON keys "title", "media_url", "length" (seconds) and "cover_url" {"large"}.
     * selected is the song list's own highlight flag and does not come from the server.
     * Serializable because MusicInfo carries it.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String media_url;
        private int length;
        private CoverBean cover_url;
        private boolean selected;

        public String getTitle() {
            return title;
        }

        public String getMedia_url() {
            return media_url;
        }

        public int getLength() {
            return length;
        }

        public CoverBean getCover_url() {
            return cover_url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Cover image URL of a track.
     */
    public static class CoverBean implements Serializable {
        private String large;

        public String getLarge() {
            return large;
        }
    }
}
