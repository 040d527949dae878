/*
 * Forwards media catalogue queries and device commands to the common API service, one method per
 * endpoint. Each method subscribes with the io_main transformer and relays the single result to
 * the caller's callback. Nothing is stored or transformed: onError goes to onLoadFail and each
 * onNext value goes straight to onLoadCompleted. There is no status-code check, so a reply whose
 * body reports failure still arrives as a completed load. The catalogue methods take a raw
 * callback, so callers cast the delivered object to BaseCategory, MediaList, MediaResource,
 * AlbumList or Album; the help and command methods are typed.
 */
package com.raltazo.robot.bzcomponent.resource;

import com.raltazo.intell.commonlib.manager.retrofit.BaseSubscriber;
import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.manager.retrofit.RxSchedulers;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.RetrofitUtil;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.BaseCategory;
import com.raltazo.robot.bzcomponent.entity.HelpTalk;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;
import com.raltazo.robot.bzcomponent.entity.PushState;

public class ResourceRepository {
    public ResourceRepository() {

    }

    //获取所有的分类
    public void getResouceType(final DataSource.BaseDataCallBack callBack) {
        // Returns immediately; the BaseCategory arrives later through callBack, which neither
        // branch checks for null.
        RetrofitUtil.getCommonApiSevice().getCategory()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<BaseCategory>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(BaseCategory baseCategory) {
                        callBack.onLoadCompleted(baseCategory);
                    }
                });
    }

    //获取音频，视频，图片列表
    public void getMeidaList(String type, String category, String include, String page, String numsize, final DataSource.BaseDataCallBack callBack) {
        // The page and size arguments are strings sent exactly as given, for example "1" and "20";
        // no default or range check is applied here.
        RetrofitUtil.getCommonApiSevice().getMediaList(type, category, include, page, numsize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<MediaList>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(MediaList mediaList) {
                        callBack.onLoadCompleted(mediaList);
                    }
                });
    }

    //获取音频，视频，图片其中的某一个
    public void getMediaItem(String uuid, String include, final DataSource.BaseDataCallBack callBack) {
        // The item is looked up by uuid, and include is forwarded unchanged alongside it, just as
        // in getMeidaList.
        RetrofitUtil.getCommonApiSevice().getMediaResource(uuid, include)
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
        // Takes the same paging strings as getMeidaList but no include argument, and delivers an
        // AlbumList rather than a MediaList.
        RetrofitUtil.getCommonApiSevice().getAlbumList(type, category, page, numsize)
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
        // Fetches only the album's own record; its entries come separately from getAlbumItems with
        // the same albumid.
        RetrofitUtil.getCommonApiSevice().getAlbum(albumid)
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
        // Album entries arrive as a MediaList, the same type getMeidaList delivers, so one list
        // handler can serve both.
        RetrofitUtil.getCommonApiSevice().getAlbumItems(albumid, page, numsize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<MediaList>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(MediaList mediaList) {
                        callBack.onLoadCompleted(mediaList);
                    }
                });
    }

    //获取自定义的帮助
    public void helpTalk(final DataSource.BaseDataCallBack<HelpTalk> callBack) {
        // Needs no arguments; the HelpTalk is handed to the typed callback exactly as received.
        RetrofitUtil.getCommonApiSevice().getCustomTTs()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<HelpTalk>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(HelpTalk helpTalk) {
                        callBack.onLoadCompleted(helpTalk);
                    }
                });
    }

    //推送一段tts
    public void pushTTs(String guid, String no, String order, final DataSource.BaseDataCallBack<PushState> callBack) {
        // guid, no and order are forwarded as plain strings; the PushState reply is delivered
        // whether or not it reports success.
        RetrofitUtil.getCommonApiSevice().pushTTs(guid, no, order)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<PushState>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(PushState pushState) {
                        callBack.onLoadCompleted(pushState);
                    }
                });
    }

    //播放
    public void playMedia(String guid, String serialNo, String item, String mediaUrl, final DataSource.BaseDataCallBack<PushState> callBack) {
        // mediaUrl is passed through untouched, along with serialNo and item.
        RetrofitUtil.getCommonApiSevice().playMedia(guid, serialNo, item, mediaUrl)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<PushState>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(PushState pushState) {
                        // The PushState is passed on as received, so judging from its contents
                        // whether the request took effect is left to the caller.
                        callBack.onLoadCompleted(pushState);
                    }
                });
    }

    //停止播放
    public void stopMedia(String guid, String serialNo, final DataSource.BaseDataCallBack<PushState> callBack) {
        // Takes the same guid and serialNo pair as playMedia and volume, but without an item or
        // URL.
        RetrofitUtil.getCommonApiSevice().stopMedia(guid, serialNo)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<PushState>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(PushState pushState) {
                        callBack.onLoadCompleted(pushState);
                    }
                });
    }

    //调节音量
    public void volume(String guid, String serialNo, String action, final DataSource.BaseDataCallBack<PushState> callBack) {
        // action is forwarded as a free string; no set of accepted values is checked before
        // sending.
        RetrofitUtil.getCommonApiSevice().volume(guid, serialNo, action)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseSubscriber<PushState>() {
                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        callBack.onLoadFail(e);
                    }

                    @Override
                    public void onNext(PushState pushState) {
                        // As with every method here, a PushState from onNext always counts as a
                        // completed load, even if its contents report an error.
                        callBack.onLoadCompleted(pushState);
                    }
                });
    }
}
