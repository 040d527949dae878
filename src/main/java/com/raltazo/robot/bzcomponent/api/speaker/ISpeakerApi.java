/*
 * Callback-based contract for fetching speaker media: item lists, a single item, album lists, one
 * album and an album's items. Page and page size arrive as strings, and each result or failure
 * goes to the given BaseDataCallBack instead of being returned.
 */
package com.raltazo.robot.bzcomponent.api.speaker;

import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;

public interface ISpeakerApi {
    void getMeidaList(String type, String category, String include, String page, String numsize,
                      DataSource.BaseDataCallBack<MediaList> baseDataCallBack);

    void getMediaItem(String uuid, String include,
                      DataSource.BaseDataCallBack<MediaResource> baseDataCallBack);

    void getMediaAlbumList(String type, String category, String page, String numsize,
                           DataSource.BaseDataCallBack<AlbumList> baseDataCallBack);

    void getAlbum(String albumid, final DataSource.BaseDataCallBack<Album> baseDataCallBack);

    void getAlbumItems(String albumid, String page, String numsize,
                       DataSource.BaseDataCallBack<MediaList> baseDataCallBack);
}
