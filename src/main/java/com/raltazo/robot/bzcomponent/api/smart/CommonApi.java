/*
 * Serves as a single entry point for the app's account, baby-profile, device, media-resource,
 * push-control, upload and Wi-Fi calls by implementing ICommonApi. Each method looks up the
 * matching repository class through SingletonFactory.getInstance and passes its arguments and
 * callback to the same-named repository method. Results come back only through the
 * DataSource.BaseDataCallBack each method receives, typed per call. CommonApi holds no state of
 * its own, so its methods have no call order among themselves. The exceptions are volumeMute,
 * which fixes the volume action, and unBindDevice, which maps onto a differently cased repository
 * method.
 */
package com.raltazo.robot.bzcomponent.api.smart;

import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.uikit.SingletonFactory;
import com.raltazo.robot.bzcomponent.ad.AdBannerRepository;
import com.raltazo.robot.bzcomponent.auth.AuthRepository;
import com.raltazo.robot.bzcomponent.babys.BabysRepository;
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
import com.raltazo.robot.bzcomponent.login.LoginRepository;
import com.raltazo.robot.bzcomponent.register.RegisterRepository;
import com.raltazo.robot.bzcomponent.resource.ResourceRepository;
import com.raltazo.robot.bzcomponent.upload.UploadRepository;
import com.raltazo.robot.bzcomponent.user.UserRepository;

import java.io.File;

/**
 * Each method returns void and puts no checks on its arguments, so null or empty strings reach the
 * repository unchanged and so does the caller's callback.
 */
public class CommonApi implements ICommonApi {
    /**
     * The private constructor blocks outside construction, which leaves getInstance as the only
     * way to get the object.
     */
    private CommonApi() {
    }

    /**
     * Holder idiom: the JVM runs this nested class's static initializer once, on first access from
     * getInstance, so the instance is created lazily and only once without explicit locking.
     */
    static class InstanceHolder {
        private final static CommonApi commonApi = new CommonApi();
    }

    /**
     * Every call returns the same object, created on the first call.
     */
    public static CommonApi getInstance() {
        return InstanceHolder.commonApi;
    }

    @Override
    public void login(String userName, String password, DataSource.BaseDataCallBack<LoginToken> callBack) {
        // No repository reference is stored here; one is requested from SingletonFactory by class
        // on every call, so which instance serves the call is decided by that factory.
        SingletonFactory.getInstance(LoginRepository.class).login(userName, password, callBack);
    }

    @Override
    public void refreshToken(String exptoken, DataSource.BaseDataCallBack<LoginToken> callBack) {
        // Takes the expiring token and yields a LoginToken through the same callback type as
        // login.
        SingletonFactory.getInstance(LoginRepository.class).refreshToken(exptoken, callBack);
    }

    @Override
    public void getUserInfo(String include, DataSource.BaseDataCallBack<UserInfo> callBack) {
        // The include string is passed through as given to shape what user data is returned.
        SingletonFactory.getInstance(UserRepository.class).getUserInfo(include, callBack);
    }

    @Override
    public void updateUser(String screen_name, DataSource.BaseDataCallBack<UpdateUserInfo> callBack) {
        SingletonFactory.getInstance(UserRepository.class).updateUser(screen_name, callBack);
    }

    @Override
    public void updatePassWord(String oldPw, String newPw, DataSource.BaseDataCallBack<UpdatePW> callBack) {
        // Password change goes to AuthRepository rather than UserRepository, which handles the
        // profile calls above.
        SingletonFactory.getInstance(AuthRepository.class).updatePassWord(oldPw, newPw, callBack);
    }

    @Override
    public void sendRestPasswordAuthCode(String mobile, DataSource.BaseDataCallBack<SendAuthCode> callBack) {
        SingletonFactory.getInstance(AuthRepository.class).sendRestPasswordAuthCode(mobile, callBack);
    }

    @Override
    public void sendRegisterAuthCode(String mobile, DataSource.BaseDataCallBack<SendAuthCode> callBack) {
        SingletonFactory.getInstance(AuthRepository.class).sendRegisterAuthCode(mobile, callBack);
    }

    @Override
    public void verifyAuthCode(String mobile, String code, DataSource.BaseDataCallBack<VerifyCode> callBack) {
        // One verification call serves both the register and reset code flows; the mobile number
        // must match the one the code was sent to for the repository to accept it only if that
        // repository checks it, which this layer does not.
        SingletonFactory.getInstance(AuthRepository.class).verifyAuthCode(mobile, code, callBack);
    }

    @Override
    public void resetPassword(String mobile, String password, String code, DataSource.BaseDataCallBack<ConfigPW> callBack) {
        SingletonFactory.getInstance(AuthRepository.class).resetPassword(mobile, password, code, callBack);
    }

    @Override
    public void createAccount(String mobile, String password, String code, DataSource.BaseDataCallBack<CreateAccount> callBack) {
        // Account creation goes to RegisterRepository, not AuthRepository, and takes the code
        // again together with mobile and password.
        SingletonFactory.getInstance(RegisterRepository.class).createAccount(mobile, password, code, callBack);
    }

    @Override
    public void createBaby(String name, String dob, String relation, String gender, DataSource.BaseDataCallBack<CreateBabyInfo> callBack) {
        // Creation yields a CreateBabyInfo, while reading or updating a baby yields BabyInfo.
        SingletonFactory.getInstance(BabysRepository.class).createBaby(name, dob, relation, gender, callBack);
    }

    @Override
    public void getBayby(String guid, DataSource.BaseDataCallBack<BabyInfo> callBack) {
        SingletonFactory.getInstance(BabysRepository.class).getBayby(guid, callBack);
    }

    @Override
    public void updateBaby(String guid, String name, String dob, String alias, String gender, DataSource.BaseDataCallBack<BabyInfo> callBack) {
        SingletonFactory.getInstance(BabysRepository.class).updateBaby(guid, name, dob, alias, gender, callBack);
    }

    @Override
    public void getAllBayby(DataSource.BaseDataCallBack<BabyInfoList> callBack) {
        SingletonFactory.getInstance(BabysRepository.class).getAllBayby(callBack);
    }

    @Override
    public void bindDevice(String guid, String serial_no, String model, String ott, DataSource.BaseDataCallBack<DeviceBind> callBack) {
        // Device binding sits in BabysRepository, keyed by the baby guid plus the device serial
        // number.
        SingletonFactory.getInstance(BabysRepository.class).bindDevice(guid, serial_no, model, ott, callBack);
    }

    @Override
    public void unBindDevice(String guid, String serial_no, DataSource.BaseDataCallBack<TResponse> callBack) {
        // The interface spelling unBindDevice maps to the repository's unbindDevice; the reply is
        // the generic TResponse, not the DeviceBind that bind and update return.
        SingletonFactory.getInstance(BabysRepository.class).unbindDevice(guid, serial_no, callBack);
    }

    @Override
    public void updateDevice(String guid, String serial_no, String nickname, DataSource.BaseDataCallBack<DeviceBind> callBack) {
        SingletonFactory.getInstance(BabysRepository.class).updateDevice(guid, serial_no, nickname, callBack);
    }

    @Override
    public void getRobotStatus(String code, DataSource.BaseDataCallBack<RobotStatus> callBack) {
        // Robot status is fetched through BabysRepository using a single code string.
        SingletonFactory.getInstance(BabysRepository.class).getRobotStatus(code, callBack);
    }

    @Override
    public void getAdBanner(String model, DataSource.BaseDataCallBack<AdBanner> callBack) {
        SingletonFactory.getInstance(AdBannerRepository.class).getAdBanner(model, callBack);
    }

    @Override
    public void getResouceType(DataSource.BaseDataCallBack<BaseCategory> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).getResouceType(callBack);
    }

    @Override
    public void getMeidaList(String type, String category, String include, String page, String numsize, DataSource.BaseDataCallBack<MediaList> callBack) {
        // page and numsize are Strings and are passed without parsing, so a non-numeric value is
        // only caught, if at all, further down.
        SingletonFactory.getInstance(ResourceRepository.class).getMeidaList(type, category, include, page, numsize, callBack);
    }

    @Override
    public void getMediaItem(String uuid, String include, DataSource.BaseDataCallBack<MediaResource> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).getMediaItem(uuid, include, callBack);
    }

    @Override
    public void getMediaAlbumList(String type, String category, String page, String numsize, DataSource.BaseDataCallBack<AlbumList> callBack) {
        // Same paging pair as getMeidaList, but without include, and the result is an AlbumList
        // rather than a MediaList.
        SingletonFactory.getInstance(ResourceRepository.class).getMediaAlbumList(type, category, page, numsize, callBack);
    }

    @Override
    public void getAlbum(String albumid, DataSource.BaseDataCallBack<Album> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).getAlbum(albumid, callBack);
    }

    @Override
    public void getAlbumItems(String albumid, String page, String numsize, DataSource.BaseDataCallBack<MediaList> callBack) {
        // Album contents come back as a MediaList, the same type as the plain resource list.
        SingletonFactory.getInstance(ResourceRepository.class).getAlbumItems(albumid, page, numsize, callBack);
    }

    @Override
    public void helpTalk(DataSource.BaseDataCallBack<HelpTalk> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).helpTalk(callBack);
    }

    @Override
    public void pushTTs(String guid, String no, String order, DataSource.BaseDataCallBack<PushState> callBack) {
        // pushTTs, playMedia, stopMedia and volume all answer with PushState, so callers handle
        // their replies the same way.
        SingletonFactory.getInstance(ResourceRepository.class).pushTTs(guid, no, order, callBack);
    }

    @Override
    public void playMedia(String guid, String serialNo, String item, String mediaUrl, DataSource.BaseDataCallBack<PushState> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).playMedia(guid, serialNo, item, mediaUrl, callBack);
    }

    @Override
    public void stopMedia(String guid, String serialNo, DataSource.BaseDataCallBack<PushState> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).stopMedia(guid, serialNo, callBack);
    }

    @Override
    public void volume(String guid, String serialNo, String action, DataSource.BaseDataCallBack<PushState> callBack) {
        SingletonFactory.getInstance(ResourceRepository.class).volume(guid, serialNo, action, callBack);
    }

    @Override
    public void volumeMute(String guid, String serialNo, DataSource.BaseDataCallBack<PushState> callBack) {
        // Muting is the volume call with action fixed to "mute"; for example volumeMute(g, s, cb)
        // sends exactly what volume(g, s, "mute", cb) would, so this literal must stay in step
        // with the actions ResourceRepository accepts.
        SingletonFactory.getInstance(ResourceRepository.class).volume(guid, serialNo, "mute", callBack);
    }

    @Override
    public void getUploadPolicy(String policyName, DataSource.BaseDataCallBack<UploadPolicy> callBack) {
        // getUploadPolicy yields an UploadPolicy object, while uploadFile takes the policy as a
        // String; this layer does no conversion between the two.
        SingletonFactory.getInstance(UploadRepository.class).getUploadPolicy(policyName, callBack);
    }

    @Override
    public void uploadFile(String policy, File file, DataSource.BaseDataCallBack<UploadState> callBack) {
        // The File goes through without an existence or null check here.
        SingletonFactory.getInstance(UploadRepository.class).uploadFile(policy, file, callBack);
    }

    @Override
    public void getWifiState(String ssid, String password, DataSource.BaseDataCallBack<WifiState> callBack) {
        // Wi-Fi state is routed through AuthRepository and sends both the ssid and the password.
        SingletonFactory.getInstance(AuthRepository.class).getWifiState(ssid, password, callBack);
    }
}
