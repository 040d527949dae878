/*
 * Retrofit description of the speaker media endpoints, each returning an RxJava Observable that
 * emits the parsed response. The paths start with a slash, so they resolve against the host of the
 * base URL and replace any path the base URL carries.
 */
package com.raltazo.robot.bzcomponent.api.speaker;

import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SpeakerApiService {

    @GET("/3rd/media/items")
    Observable<MediaList> getMediaList(@Query("type") String type, @Query("category") String category,
                                       @Query("include") String include, @Query("page") String page, @Query("per_page") String numsize);

    @GET("/3rd/media/items/{uuid}")
    Observable<MediaResource> getMediaResource(@Path("uuid") String uuid, @Query("include") String include);

    /**
     * This endpoint names its page-size query "size", while the two item-list endpoints use
     * "per_page". The numsize argument is mapped to whichever name each endpoint expects.
     */
    @GET("/3rd/media/albums")
    Observable<AlbumList> getAlbumList(@Query("type") String type, @Query("category") String category,
                                       @Query("page") String page, @Query("size") String numsize);

    @GET("/3rd/media/albums/{albumId}")
    Observable<Album> getAlbum(@Path("albumId") String albumId);

    @GET("/3rd/media/albums/{albumId}/items")
    Observable<MediaList> getAlbumItems(@Path("albumId") String albumId, @Query("page") String page,
                                        @Query("per_page") String numsize);
}
