/*
 * Fetches one album by id through SpeakerApi and reports either the album or a failure to the
 * view. It forwards results and adds no logic of its own.
 */
package com.raltazo.intell.ld.btrbt.ui.album.detail;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.uikit.BasePresenter;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.speaker.SpeakerApi;
import com.raltazo.robot.bzcomponent.entity.Album;

public class AlbumDetailPresenter extends BasePresenter<AlbumDetailContact.View> implements AlbumDetailContact.Presenter {


    public AlbumDetailPresenter(AlbumDetailContact.View uiView) {
        super(uiView);
    }


    @Override
    public void getAlbum(String albumId) {

        // The id is passed unchanged. On success the full Album is handed over; on failure the
        // exception is dropped.
        SpeakerApi.getInstance().getAlbum(albumId, new DataSource.BaseDataCallBack<Album>() {
            @Override
            public void onLoadCompleted(Album album) {
                mUiView.onAlbumDetail(album);
            }

            @Override
            public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
                mUiView.onAlbumFail();
            }
        });

    }
}
