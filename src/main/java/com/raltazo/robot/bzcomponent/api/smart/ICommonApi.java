package com.raltazo.robot.bzcomponent.api.smart;

import com.raltazo.intell.commonlib.uikit.DataSource;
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
import com.raltazo.robot.bzcomponent.entity.TResponse;
import com.raltazo.robot.bzcomponent.entity.UpdatePW;
import com.raltazo.robot.bzcomponent.entity.UpdateUserInfo;
import com.raltazo.robot.bzcomponent.entity.UploadPolicy;
import com.raltazo.robot.bzcomponent.entity.UploadState;
import com.raltazo.robot.bzcomponent.entity.UserInfo;
import com.raltazo.robot.bzcomponent.entity.VerifyCode;
import com.raltazo.robot.bzcomponent.entity.WifiState;

import java.io.File;

/**
 * 系统需要的接口
 */
public interface ICommonApi {
    /**
     * 1 登录接口
     *
     * @param userName
     * @param password
     * @param callBack
     */
    void login(String userName, String password, DataSource.BaseDataCallBack<LoginToken> callBack);

    /**
     * 1.1 刷新token
     *
     * @param exptoken
     * @param callBack
     */
    void refreshToken(String exptoken, DataSource.BaseDataCallBack<LoginToken> callBack);

    /**
     * 2 获得用户信息
     *
     * @param include
     * @param callBack
     */
    void getUserInfo(String include, DataSource.BaseDataCallBack<UserInfo> callBack);

    /**
     * 3 更新用户信息
     *
     * @param screen_name
     * @param callBack
     */
    void updateUser(String screen_name, DataSource.BaseDataCallBack<UpdateUserInfo> callBack);

    /**
     * 4 修改密码
     *
     * @param oldPw
     * @param newPw
     * @param callBack
     */
    void updatePassWord(String oldPw, String newPw, DataSource.BaseDataCallBack<UpdatePW> callBack);

    /**
     * 5.1 发送重置密码的 验证码
     *
     * @param mobile
     * @param callBack
     */
    void sendRestPasswordAuthCode(String mobile, DataSource.BaseDataCallBack<SendAuthCode> callBack);

    /**
     * 5.1 发送注册密码的 验证码
     *
     * @param mobile
     * @param callBack
     */
    void sendRegisterAuthCode(String mobile, DataSource.BaseDataCallBack<SendAuthCode> callBack);

    /**
     * 5.2 > 核验验证码 包含注册和忘记密码
     *
     * @param mobile
     * @param code
     * @param callBack
     */
    void verifyAuthCode(String mobile, String code, DataSource.BaseDataCallBack<VerifyCode> callBack);

    /**
     * 5.3 > 忘记密码 --》 重置密码
     *
     * @param mobile
     * @param password
     * @param code
     * @param callBack
     */
    void resetPassword(String mobile, String password, String code, DataSource.BaseDataCallBack<ConfigPW> callBack);

    /**
     * 6.1 创建账号
     *
     * @param mobile
     * @param password
     * @param code
     * @param callBack
     */
    void createAccount(String mobile, String password, String code, DataSource.BaseDataCallBack<CreateAccount> callBack);

    /**
     * 7 创建宝贝
     *
     * @param name
     * @param dob
     * @param relation
     * @param gender
     * @param callBack
     */
    void createBaby(String name, String dob, String relation, String gender, DataSource.BaseDataCallBack<CreateBabyInfo> callBack);

    /**
     * 8 获得宝贝信息
     *
     * @param guid
     * @param callBack
     */
    void getBayby(String guid, DataSource.BaseDataCallBack<BabyInfo> callBack);

    /**
     * 9 更新宝贝信息
     *
     * @param guid
     * @param name
     * @param dob
     * @param alias
     * @param gender
     * @param callBack
     */
    void updateBaby(String guid, String name, String dob, String alias, String gender, DataSource.BaseDataCallBack<BabyInfo> callBack);

    /**
     * 10 获得宝贝列表
     *
     * @param callBack
     */
    void getAllBayby(DataSource.BaseDataCallBack<BabyInfoList> callBack);

    /**
     * 11 绑定设备信息
     *
     * @param guid
     * @param serial_no
     * @param model
     * @param ott
     * @param callBack
     */
    void bindDevice(String guid, String serial_no, String model, String ott, DataSource.BaseDataCallBack<DeviceBind> callBack);

    /**
     * 12 解绑定设备信息
     *
     * @param guid
     * @param serial_no
     * @param callBack
     */
    void unBindDevice(String guid, String serial_no, DataSource.BaseDataCallBack<TResponse> callBack);

    /**
     * 13 更新设备信息
     *
     * @param guid
     * @param serial_no
     * @param nickname
     * @param callBack
     */
    void updateDevice(String guid, String serial_no, String nickname, DataSource.BaseDataCallBack<DeviceBind> callBack);

    /**
     * 14 获得设备信息
     *
     * @param code
     * @param callBack
     */
    void getRobotStatus(String code, DataSource.BaseDataCallBack<RobotStatus> callBack);

    /**
     * 15 获得广告信息
     *
     * @param model
     * @param callBack
     */
    void getAdBanner(String model, DataSource.BaseDataCallBack<AdBanner> callBack);

    /**
     * 16 获得资源类型
     *
     * @param callBack
     */
    void getResouceType(DataSource.BaseDataCallBack<BaseCategory> callBack);

    /**
     * 17 获得资源列表
     *
     * @param type
     * @param category
     * @param include
     * @param page
     * @param numsize
     * @param callBack
     */
    void getMeidaList(String type, String category, String include, String page, String numsize, DataSource.BaseDataCallBack<MediaList> callBack);

    /**
     * 18 获得单条资源
     *
     * @param uuid
     * @param include
     * @param callBack
     */
    void getMediaItem(String uuid, String include, DataSource.BaseDataCallBack<MediaResource> callBack);

    /**
     * 19 获得专辑资源列表
     *
     * @param type
     * @param category
     * @param page
     * @param numsize
     * @param callBack
     */
    void getMediaAlbumList(String type, String category, String page, String numsize, DataSource.BaseDataCallBack<AlbumList> callBack);

    /**
     * 20 获得单个专辑详细信息
     *
     * @param albumid
     * @param callBack
     */
    void getAlbum(String albumid, DataSource.BaseDataCallBack<Album> callBack);

    /**
     * 21 获得专辑下的资源
     *
     * @param albumid
     * @param page
     * @param numsize
     * @param callBack
     */
    void getAlbumItems(String albumid, String page, String numsize, DataSource.BaseDataCallBack<MediaList> callBack);

    /**
     * 22 获得搜索的语音
     *
     * @param callBack
     */
    void helpTalk(DataSource.BaseDataCallBack<HelpTalk> callBack);

    /**
     * 23 推送  TTS  模型消息
     *
     * @param guid
     * @param no
     * @param order
     * @param callBack
     */
    void pushTTs(String guid, String no, String order, DataSource.BaseDataCallBack<PushState> callBack);

    /**
     * 24 推送  播放  模型消息
     *
     * @param guid
     * @param serialNo
     * @param item
     * @param mediaUrl
     * @param callBack
     */
    void playMedia(String guid, String serialNo, String item, String mediaUrl, DataSource.BaseDataCallBack<PushState> callBack);

    /**
     * 25 推送  停止  模型消息
     *
     * @param guid
     * @param serialNo
     * @param callBack
     */
    void stopMedia(String guid, String serialNo, DataSource.BaseDataCallBack<PushState> callBack);

    /**
     * 26 推送  音量调节  模型消息
     *
     * @param guid
     * @param serialNo
     * @param action
     * @param callBack
     */
    void volume(String guid, String serialNo, String action, DataSource.BaseDataCallBack<PushState> callBack);

    /**
     * 27 音量静音
     *
     * @param guid
     * @param serialNo
     * @param callBack
     */
    void volumeMute(String guid, String serialNo, DataSource.BaseDataCallBack<PushState> callBack);

    /**
     * 28 获得上传策略
     *
     * @param policyName
     * @param callBack
     */
    void getUploadPolicy(String policyName, DataSource.BaseDataCallBack<UploadPolicy> callBack);

    /**
     * 29 上传文件
     *
     * @param policy
     * @param file
     * @param callBack
     */
    void uploadFile(String policy, File file, DataSource.BaseDataCallBack<UploadState> callBack);


    /**
     * 30 获得 WiFi 状态
     * @param ssid
     * @param password
     * @param callBack
     */
    void getWifiState(String ssid, String password, DataSource.BaseDataCallBack<WifiState> callBack);
}
