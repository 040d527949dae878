package com.raltazo.intell.ld.btrbt.data.net.base;

import com.raltazo.intell.commonlib.robot.RobotInfo;
import com.raltazo.intell.ld.btrbt.entity.QrCode;
import com.raltazo.intell.ld.btrbt.entity.Version;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Endpoints on the account and update server. Each call returns an Observable, so the request is
 * only sent once something subscribes to it. All arguments go out as query parameters, POST
 * requests included.
 */
public interface ApiService {

    /**
     * Base URL handed to RetrofitClient in RetrofitService.getApi. The relative paths below, with
     * no leading slash, resolve against it. The setting robot.url.api points it elsewhere.
     */
    String BASE_URL = System.getProperty("robot.url.api", "https://api.vendor.example");

    /**
     * 机器人激活注册
     *
     * @param model                 安卓唯一标识
     * @param serialNo              序列号
     * @param wifi_mac              wifi的mac地址
     * @param bluetooth_mac         蓝牙的mac地址
     * @param total_flash_space     内部闪存空间/GB
     * @param free_flash_space      可用闪存空间/GB
     * @param android_version       安卓版本号
     * @param os_version            自定义的系统版本号
     * @return
     */
    @POST("r/account")
    Observable<RobotInfo> register(@Query("model") String model,
                                   @Query("serial_no") String serialNo,
                                   @Query("wifi_mac") String wifi_mac,
                                   @Query("bluetooth_mac") String bluetooth_mac,
                                   @Query("total_flash_space") String total_flash_space,
                                   @Query("free_flash_space") String free_flash_space,
                                   @Query("android_version") String android_version,
                                   @Query("os_version") String os_version);

    /**
     * 机器人激活成功后，生成用于登录绑定的二维码
     * @param serialNo
     * @return
     */
    @POST("r/ott")
    Observable<QrCode> getQrcode(@Query("serial_no") String serialNo);

    /**
     * 检查更新
     * @param app_name
     * @param version
     * @return
     */
    @GET("r/ota/releases")
    Observable<Version> checkVersion(@Query("app_name") String app_name,
                                     @Query("version") String version);
}
