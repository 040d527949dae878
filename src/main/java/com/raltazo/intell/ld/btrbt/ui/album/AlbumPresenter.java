/*
 * Turns a request for one page of albums into a SpeakerApi call and passes the outcome to the
 * view. The view receives either the album list or a failure notice.
 */
package com.raltazo.intell.ld.btrbt.ui.album;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.uikit.BasePresenter;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.speaker.SpeakerApi;
import com.raltazo.robot.bzcomponent.entity.AlbumList;

/**
 * 描述: 专辑presenter
 */
public class AlbumPresenter extends BasePresenter<AlbumContact.View> implements AlbumContact.Presenter {


    public AlbumPresenter(AlbumContact.View uiView) {
        super(uiView);
    }

    @Override
    public void getAlbum(String type, String category, String page, String size) {
        // The four arguments are forwarded unchanged, so their string form is whatever the caller
        // gave.
        SpeakerApi.getInstance().getMediaAlbumList(type, category, page, size, new DataSource.BaseDataCallBack<AlbumList>() {
            @Override
            public void onLoadCompleted(AlbumList albumList) {
                // Only the data list is passed on; any other field of the AlbumList reply is
                // dropped.
                mUiView.onAlbumList(albumList.getData());
            }

            @Override
            public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
                // The exception is not passed on, so the view learns only that the request failed,
                // not why.
                mUiView.onAlbumFail();
            }
        });
    }
}
