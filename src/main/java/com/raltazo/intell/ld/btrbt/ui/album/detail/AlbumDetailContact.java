/*
 * Declares the contract between the album detail screen and its presenter: one request by id and
 * two result callbacks.
 */
package com.raltazo.intell.ld.btrbt.ui.album.detail;

import com.raltazo.intell.commonlib.uikit.BaseUiView;
import com.raltazo.robot.bzcomponent.entity.Album;

public interface AlbumDetailContact {

    interface View extends BaseUiView {

        void onAlbumDetail(Album album);

        void onAlbumFail();

    }

    interface Presenter {
        void getAlbum(String id);
    }
}
