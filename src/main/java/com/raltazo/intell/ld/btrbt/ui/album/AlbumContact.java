/*
 * Declares the contract between the album grid screen and its presenter: one request method and
 * its two result callbacks.
 */
package com.raltazo.intell.ld.btrbt.ui.album;

import com.raltazo.intell.commonlib.uikit.BaseUiView;
import com.raltazo.robot.bzcomponent.entity.AlbumList;

import java.util.List;

/**
 * 描述: 协议类
 */
public interface AlbumContact   {

    interface View extends BaseUiView {
        void onAlbumList(List<AlbumList.DataBean> dataBeanList);
        void onAlbumFail();
    }

    interface Presenter {
        /**
         * AlbumActivity passes page "1" and size "15", so both travel as strings.
         */
        void getAlbum(String type,String category,String page,String numsize);
    }
}
