/*
 * Offers the catalogue queries of ResourceRepository, but sends them through RetrofitUtil's
 * speaker API service instead of the common one. Each method subscribes with the io_main
 * transformer and relays the single result or error to the caller's raw callback, without checking
 * status codes. Callers therefore cast the delivered object to MediaList, MediaResource, AlbumList
 * or Album themselves. There is no category lookup and no playback or speech command here, and
 * nothing is kept between calls.
 */
package com.raltazo.robot.bzcomponent.resource;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;

public class SpeakerResourceRepository {
    public SpeakerResourceRepository() {

    }


    //获取音频，视频，图片列表
    public void getMeidaList(String type, String category, String include, String page, String numsize, final DataSource.BaseDataCallBack callBack) {
        // Paging values are strings forwarded as given; asking for page "2" with size "10" sends
        // exactly those two strings to the speaker service.
        RetrofitUtil.getSpeakerApiService().getMediaList(type, category, include, page, numsize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<MediaList>() {
                               @Override
                               public void onError(ExceptionHandle.ResponeThrowable e) {
                                   // The ResponeThrowable from BaseSubscriber is passed on as is,
                                   // with no retry and no fallback to the common service.
                                   callBack.onLoadFail(e);
                               }

                               @Override
                               public void onNext(MediaList mediaList) {
                                   callBack.onLoadCompleted(mediaList);
                               }
                           }
                );
    }

    //获取音频，视频，图片其中的某一个
    public void getMediaItem(String uuid, String include, final DataSource.BaseDataCallBack callBack) {
        // include travels unchanged with the uuid, and the single MediaResource reaches
        // onLoadCompleted without inspection.
        RetrofitUtil.getSpeakerApiService().getMediaResource(uuid, include)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<MediaResource>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(MediaResource mediaResource) {
                        callBack.onLoadCompleted(mediaResource);
                    }
                });
    }

    //获取专辑列表
    public void getMediaAlbumList(String type, String category, String page, String numsize, final DataSource.BaseDataCallBack callBack) {
        // Unlike getMeidaList, this query takes no include argument, and the callback receives an
        // AlbumList.
        RetrofitUtil.getSpeakerApiService().getAlbumList(type, category, page, numsize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<AlbumList>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(AlbumList albumList) {
                        callBack.onLoadCompleted(albumList);
                    }
                });
    }

    //获取某一个专辑
    public void getAlbum(String albumid, final DataSource.BaseDataCallBack callBack) {
        // Delivers only the album record; its entries come from getAlbumItems, called with the
        // same albumid.
        RetrofitUtil.getSpeakerApiService().getAlbum(albumid)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<Album>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(Album album) {
                        callBack.onLoadCompleted(album);
                    }
                });
    }

    //获取专辑的具体条目
    public void getAlbumItems(String albumid, String page, String numsize, final DataSource.BaseDataCallBack callBack) {
        // Entries arrive as a MediaList, so a handler written for getMeidaList can process this
        // result as well.
        RetrofitUtil.getSpeakerApiService().getAlbumItems(albumid, page, numsize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<MediaList>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(MediaList mediaList) {
                        // A body that reports a failure still lands here as a completed load,
                        // because no status code is examined.
                        callBack.onLoadCompleted(mediaList);
                    }
                });
    }
}
