/*
 * Declares the backend HTTP endpoints as a Retrofit interface. On each method, the annotations
 * give the verb, the path, and whether each argument goes into the query string, the path, a form
 * body or a multipart part, and each method returns an RxJava 1 Observable of the parsed entity.
 * The calls cover accounts and passwords, tokens, baby profiles, robots bound to a baby, media and
 * albums, and upload.
 */
package com.raltazo.robot.bzcomponent.api.smart;

import com.raltazo.robot.bzcomponent.entity.AdBanner;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.AlbumList;
import com.raltazo.robot.bzcomponent.entity.BabyInfo;
import com.raltazo.robot.bzcomponent.entity.BabyInfoList;
import com.raltazo.robot.bzcomponent.entity.BaseCategory;
import com.raltazo.robot.bzcomponent.entity.ConfigPW;
import com.raltazo.robot.bzcomponent.entity.CreateAccount;
import com.raltazo.robot.bzcomponent.entity.CreateBabyInfo;
import com.raltazo.robot.bzcomponent.entity.DeviceBind;
import com.raltazo.robot.bzcomponent.entity.HelpTalk;
import com.raltazo.robot.bzcomponent.entity.LoginToken;
import com.raltazo.robot.bzcomponent.entity.MediaList;
import com.raltazo.robot.bzcomponent.entity.MediaResource;
import com.raltazo.robot.bzcomponent.entity.PushState;
import com.raltazo.robot.bzcomponent.entity.RobotStatus;
import com.raltazo.robot.bzcomponent.entity.SendAuthCode;
import com.raltazo.robot.bzcomponent.entity.UpdatePW;
import com.raltazo.robot.bzcomponent.entity.UpdateUserInfo;
import com.raltazo.robot.bzcomponent.entity.UploadPolicy;
import com.raltazo.robot.bzcomponent.entity.UploadState;
import com.raltazo.robot.bzcomponent.entity.UserInfo;
import com.raltazo.robot.bzcomponent.entity.VerifyCode;
import com.raltazo.robot.bzcomponent.entity.WifiState;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface BaseApiService {

    /**
     * Paths that begin with a slash, as every fixed path here does, are resolved by Retrofit
     * against the host of the base URL, dropping any path the base URL carries.
     */
    @GET("/m/user")
    Observable<UserInfo> getUserInfo(@Query("include") String include);

    @FormUrlEncoded
    @POST("/m/account")
    Observable<CreateAccount> createAccount(@Query("mobile") String mobile, @Field("password") String password, @Query("code") String code);

    @GET("/m/account/code")
    Observable<SendAuthCode> sendRegisterAuthCode(@Query("mobile") String mobile);

    @GET("/m/password/code")
    Observable<SendAuthCode> sendRestPassWordAuthCode(@Query("mobile") String mobile);

    /**
     * Same path as sendRestPassWordAuthCode but a POST; both values go in the query string and no
     * body is declared.
     */
    @POST("/m/password/code")
    Observable<VerifyCode>  verifyAuthCode(@Query("mobile") String mobile,@Query("code") String code);

    /**
     * As in createAccount, the password is the only form field, while mobile and code ride in the
     * query.
     */
    @FormUrlEncoded
    @PUT("/m/password")
    Observable<ConfigPW> resetPassword(@Query("mobile") String mobile, @Field("password") String password, @Query("code") String code);

    /**
     * The screen name is sent as a query parameter on a PATCH with no body.
     */
    @PATCH("/m/user")
    Observable<UpdateUserInfo> updateUser(@Query("screen_name") String screenName);

    @FormUrlEncoded
    @PATCH("/m/user/password")
    Observable<UpdatePW> updatePassWord(@Field("old_password") String old_password, @Field("new_password") String new_password);

    @FormUrlEncoded
    @POST("/m/token")
    Observable<LoginToken> login(@Query("mobile") String mobile, @Field("password") String password);

    /**
     * The token is sent as a query parameter and the reply is parsed as a LoginToken, as with
     * login.
     */
    @PUT("/m/token")
    Observable<LoginToken> refreshToken(@Query("token") String token);


    @GET("/m/babies")
    Observable<BabyInfoList> getBayby(@Query("guid") String guid);

    @GET("/m/babies")
    Observable<BabyInfoList> getAllBayby();

    @POST("/m/babies")
    Observable<CreateBabyInfo> createBaby(@Query("name") String name, @Query("dob") String dob, @Query("relation") String relation, @Query("gender") String gender);

    /**
     * guid fills the {guid} segment and must not be null, since Retrofit rejects null path values;
     * query values passed as null are left out of the URL.
     */
    @PATCH("/m/babies/{guid}")
    Observable<BabyInfo> updateBayby(@Path("guid") String guid, @Query("name") String name, @Query("dob") String dob, @Query("alias") String alias, @Query("gender") String gender);


    @POST("/m/connect")
    Observable<DeviceBind> bindDevice(@Query("guid") String guid, @Query("serial_no") String serial_no, @Query("model") String model, @Query("ott") String ott);

    /**
     * PATCH and DELETE share this path: the PATCH sends a nickname, the DELETE is the unbind call,
     * and both parse a DeviceBind.
     */
    @PATCH("/m/babies/{guid}/robots/{serial_no}")
    Observable<DeviceBind> updateDevice(@Path("guid") String guid, @Path("serial_no") String serial_no, @Query("nickname") String nickname);

    @DELETE("/m/babies/{guid}/robots/{serial_no}")
    Observable<DeviceBind> unBindDevice(@Path("guid") String guid, @Path("serial_no") String serial_no);

    /**
     * The robot commands here and below are POSTs under /m/babies/{guid}/robots/{no}, with their
     * arguments as query parameters.
     */
    @POST("/m/babies/{guid}/robots/{no}/speaker")
    Observable<PushState> pushTTs(@Path("guid") String guid, @Path("no") String no, @Query("order") String order);

    @GET("/m/corpus/tts")
    Observable<HelpTalk> getCustomTTs();

    /**
     * @param type     媒体类型
     * @param category 内容分类名
     */
    @GET("/m/media/items")
    Observable<MediaList> getMediaList(@Query("type") String type, @Query("category") String category, @Query("include") String include, @Query("page") String page, @Query("per_page") String per_page);

    @GET("/m/media/items/{uuid}")
    Observable<MediaResource> getMediaResource(@Path("uuid") String uuid, @Query("include") String include);

    /**
     * Pages through the items of one album with the same paging parameters as getMediaList.
     */
    @GET("/m/media/albums/{albumId}/items")
    Observable<MediaList> getAlbumItems(@Path("albumId") String albumId, @Query("page") String page, @Query("per_page") String per_page);

    @GET("/m/media/meta")
    Observable<BaseCategory> getCategory();

    @GET("/m/media/albums")
    Observable<AlbumList> getAlbumList(@Query("type") String type,@Query("category") String category, @Query("page") String page, @Query("per_page") String per_page);

    @GET("/m/media/albums/{albumId}")
    Observable<Album> getAlbum(@Path("albumId") String albumId);

    @POST("/m/babies/{guid}/robots/{no}/player/start")
    Observable<PushState> playMedia(@Path("guid") String guid, @Path("no") String no, @Query("item") String item, @Query("media_url") String media_url);

    @POST("/m/babies/{guid}/robots/{no}/player/stop")
    Observable<PushState> stopMedia(@Path("guid") String guid, @Path("no") String no);

    @POST("/m/babies/{guid}/robots/{no}/player/volume")
    Observable<PushState> volume(@Path("guid") String guid, @Path("no") String no, @Query("action") String action);

    @GET("/m/robot/status")
    Observable<RobotStatus> getRobotStatus(@Query("code") String code);

    @GET("/m/sign/policy")
    Observable<UploadPolicy> getPolicy(@Query("policy") String policy);

    @GET("/m/ads/banners")
    Observable<AdBanner> getAdBanner(@Query("model") String model);

    @GET("/m/network")
    Observable<WifiState> getWifiState(@Query("ssid") String ssid, @Query("password") String password);

    @Multipart
    @POST
    Observable<UploadState> uploadFile( @Url String url,
                                        @Part("key") RequestBody key,
                                        @Part("policy") RequestBody policy,
                                        @Part("OSSAccessKeyId") RequestBody accessKeyId,
                                        @Part("success_action_status") RequestBody success_action_status,
                                        @Part("callback") RequestBody callback,
                                        @Part("signature") RequestBody signature,
                                        @Part("name") RequestBody name,
                                        @Part MultipartBody.Part file);

    /**
     * Variant in which every part is a RequestBody from the map, named by its key; it declares no
     * MultipartBody.Part.
     */
    @Multipart
    @POST
    Observable<UploadState> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params);

}
