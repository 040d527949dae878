/*
 * Lazily created singleton that implements the speaker API by forwarding every call to the
 * SpeakerResourceRepository obtained from SingletonFactory. Arguments and callback pass through
 * unchanged. It keeps no state and makes no checks, so all results and errors come from the
 * repository.
 */
package com.raltazo.robot.bzcomponent.api.speaker;

import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.uikit.SingletonFactory;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;
import com.raltazo.robot.bzcomponent.resource.SpeakerResourceRepository;

/**
 * @description 音箱Api实现{@link ISpeakerApi}
 */

public class SpeakerApi implements ISpeakerApi {

    public static SpeakerApi getInstance() {
        return InstanceHolder.speakerApi;
    }

    /**
     * Holder idiom: the instance is created only when getInstance first touches this class. Class
     * initialization runs once, so concurrent first calls still see a single instance.
     */
    static class InstanceHolder {
        private final static SpeakerApi speakerApi = new SpeakerApi();
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SpeakerApi() {

    }

    @Override
    public void getMeidaList(String type, String category, String include, String page, String numsize, DataSource.BaseDataCallBack<MediaList> baseDataCallBack) {
        SingletonFactory.getInstance(SpeakerResourceRepository.class).getMeidaList(type, category, include, page, numsize, baseDataCallBack);
    }

    @Override
    public void getMediaItem(String uuid, String include, DataSource.BaseDataCallBack<MediaResource> baseDataCallBack) {
        SingletonFactory.getInstance(SpeakerResourceRepository.class).getMediaItem(uuid, include, baseDataCallBack);
    }

    @Override
    public void getMediaAlbumList(String type, String category, String page, String numsize, DataSource.BaseDataCallBack<AlbumList> baseDataCallBack) {
        SingletonFactory.getInstance(SpeakerResourceRepository.class)
                .getMediaAlbumList(type, category, page, numsize, baseDataCallBack);
    }

    @Override
    public void getAlbum(String albumid, DataSource.BaseDataCallBack<Album> baseDataCallBack) {
        SingletonFactory.getInstance(SpeakerResourceRepository.class).getAlbum(albumid, baseDataCallBack);
    }

    @Override
    public void getAlbumItems(String albumid, String page, String numsize, DataSource.BaseDataCallBack<MediaList> baseDataCallBack) {
        SingletonFactory.getInstance(SpeakerResourceRepository.class).getAlbumItems(albumid, page, numsize, baseDataCallBack);
    }
}
