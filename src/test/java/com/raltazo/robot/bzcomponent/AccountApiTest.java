/*
 * Robolectric integration tests that drive CommonApi, RegisterRepository and a Retrofit
 * BaseApiService against LocalServer, which setUp starts before each test together with
 * BzComponent. Each asynchronous call gets a Result callback, and ok or fails waits for it by
 * idling the main looper until the callback fires, then asserts success or failure. Tests cover
 * account sign-up and password changes, robot registration, binding and remote control, uploads,
 * the token kept by TokenCache, keeping passwords out of URLs, reading JWT payloads, and
 * LoginEvent when no token is stored. Several tests depend on the fixed MOBILE/PASSWORD account
 * already existing on the server.
 */
package com.raltazo.robot.bzcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.raltazo.intell.commonlib.manager.retrofit.ExceptionHandle;
import com.raltazo.intell.commonlib.robot.RobotInfo;
import com.raltazo.intell.commonlib.uikit.DataSource;
import com.raltazo.intell.commonlib.utils.SPUtils;
import com.raltazo.intell.ld.btrbt.data.net.RegisterRepository;
import com.raltazo.intell.ld.btrbt.data.net.base.RetrofitService;
import com.raltazo.intell.ld.btrbt.entity.QrCode;
import com.raltazo.robot.bzcomponent.api.smart.BaseApiService;
import com.raltazo.robot.bzcomponent.api.smart.BzComponent;
import com.raltazo.robot.bzcomponent.api.smart.CommonApi;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.TokenCache;
import com.raltazo.robot.bzcomponent.entity.Album;
import com.raltazo.robot.bzcomponent.entity.BabyInfo;
import com.raltazo.robot.bzcomponent.entity.BabyInfoList;
import com.raltazo.robot.bzcomponent.entity.CreateBabyInfo;
import com.raltazo.robot.bzcomponent.entity.DeviceBind;
import com.raltazo.robot.bzcomponent.entity.LoginEvent;
import com.raltazo.robot.bzcomponent.entity.LoginToken;
import com.raltazo.robot.bzcomponent.entity.PushState;
import com.raltazo.robot.bzcomponent.entity.RobotStatus;
import com.raltazo.robot.bzcomponent.entity.TResponse;
import com.raltazo.robot.bzcomponent.entity.UploadPolicy;
import com.raltazo.robot.bzcomponent.entity.UploadState;
import com.raltazo.robot.bzcomponent.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;
import localserver.AccountPaths;
import localserver.LocalServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The common API through CommonApi against the account stand-in, and the robot's registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    /**
     * This account must already exist: sending it a register code is expected to fail with 409,
     * and logging in with PASSWORD is expected to succeed.
     */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "secret123";
    /**
     * Singleton shared by every test; the login token it uses is kept in TokenCache, not in this
     * object.
     */
    private final CommonApi api = CommonApi.getInstance();

    /** A callback's outcome; waiting idles the main looper, where io_main delivers it. */
    public static class Result<T> implements DataSource.BaseDataCallBack<T> {
        /**
         * The fields are volatile so that a callback's writes are seen by the polling loop in
         * until.
         */
        volatile boolean done;
        volatile T value;
        volatile ExceptionHandle.ResponeThrowable error;

        @Override
        public void onLoadCompleted(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onLoadFail(ExceptionHandle.ResponeThrowable e) {
            error = e;
            done = true;
        }

        /**
         * Returns this so a caller can wait and read in one expression, for example
         * result.await().error.
         */
        Result<T> await() {
            until(() -> done);
            return this;
        }
    }

    /** Runs the main looper's due work until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) {
        // Each pass checks the condition, fails once 10 s have passed, runs 10 ms of main-looper
        // work, then parks for 1 ms of real time so background threads can progress.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); LockSupport.parkNanos(1000000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static <T> T ok(Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        // result.await() runs inside the ternary's condition, so waiting happens before error is
        // read. The failure message is "status message", built only when an error exists.
        assertNull(result.await().error == null ? null : result.error.status_code + " " + result.error.message, result.error);
        return result.value;
    }

    /**
     * Returns the error so callers can check status_code or message.
     */
    public static <T> ExceptionHandle.ResponeThrowable fails(Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        assertNotNull(result.await().error);
        return result.error;
    }

    /** What the Application does: the local server, the content URL. */
    public static void startApp() {
        // The server is started before BzComponent.init, which receives the base URL from the
        // robot.url.content system property.
        LocalServer.start();
        BzComponent.init(RuntimeEnvironment.getApplication(), System.getProperty("robot.url.content"));
    }

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void accountCreationCodesPasswordsAndUser() {
        // A new number each run: "139" plus the last eight digits of nanoTime, so nanoTime ending
        // 12345678 gives 13912345678, and sign-up does not hit an existing account.
        String mobile = String.format("139%08d", System.nanoTime() % 100000000);
        // Callback types differ per call, so cb is passed as a raw Result; the existing MOBILE
        // account gets 409.
        assertEquals(409, fails(cb -> api.sendRegisterAuthCode(MOBILE, (Result) cb)).status_code);
        ok(cb -> api.sendRegisterAuthCode(mobile, (Result) cb));
        // Reads the SMS code the server issued for this number.
        String code = AccountPaths.sms(mobile);
        // A wrong code ("x" plus the real one) is refused with 422 before the right one is used.
        assertEquals(422, fails(cb -> api.createAccount(mobile, "pass123", "x" + code, (Result) cb)).status_code);
        ok(cb -> api.verifyAuthCode(mobile, code, (Result) cb));
        ok(cb -> api.createAccount(mobile, "pass123", code, (Result) cb));

        // The explicit type argument lets cb be passed typed, without the raw cast.
        assertEquals("login_fail", AccountApiTest.<LoginToken>fails(cb -> api.login(mobile, "wrong1", cb)).message);
        ok(cb -> api.login(mobile, "pass123", (Result) cb));
        ok(cb -> api.updateUser("豆豆妈妈", (Result) cb));
        assertEquals("豆豆妈妈", AccountApiTest.<UserInfo>ok(cb -> api.getUserInfo("babies", cb)).getScreen_name());
        ok(cb -> api.updatePassWord("pass123", "pass456", (Result) cb));

        ok(cb -> api.sendRestPasswordAuthCode(mobile, (Result) cb));
        ok(cb -> api.resetPassword(mobile, "pass789", AccountPaths.sms(mobile), (Result) cb));
        // After the reset, the password set earlier by updatePassWord is refused.
        fails(cb -> api.login(mobile, "pass456", (Result) cb));
        ok(cb -> api.login(mobile, "pass789", (Result) cb));
    }

    @Test
    public void robotRegistersShowsQrCodeAndIsBoundAndControlled() {
        Application app = RuntimeEnvironment.getApplication();
        // A unique ANDROID_ID per run; registration returns it as the serial number, as the next
        // assertion checks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "RB" + System.nanoTime());
        RobotInfo robot = ok(cb -> new RegisterRepository().register(cb));
        String serial = robot.getSerial_no();
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), serial);
        // Blocking call made through RetrofitService rather than through a callback.
        QrCode qr = RetrofitService.getApi().getQrcode(serial).toBlocking().single();
        assertEquals(32, qr.getOtt().length());

        ok(cb -> api.login(MOBILE, PASSWORD, (Result) cb));
        String guid = AccountApiTest.<CreateBabyInfo>ok(cb -> api.createBaby("豆豆", "2020-01-02", "mother", "girl", cb)).getGuid();
        ok(cb -> api.updateBaby(guid, null, null, "小豆", null, (Result) cb));
        BabyInfo baby = ok(cb -> api.getBayby(guid, cb));
        assertEquals("豆豆", baby.getName());
        assertEquals("小豆", baby.getAlias());
        // Checked as a lower bound rather than an exact count.
        assertTrue(AccountApiTest.<BabyInfoList>ok(cb -> api.getAllBayby(cb)).getData().size() >= 2);
        assertEquals(404, AccountApiTest.<BabyInfo>fails(cb -> api.getBayby("none", cb)).status_code);

        // Before binding, status looked up by the one-time token has no guid.
        assertNull(AccountApiTest.<RobotStatus>ok(cb -> api.getRobotStatus(qr.getOtt(), cb)).getGuid());
        ok(cb -> api.bindDevice(guid, serial, robot.getModel(), qr.getOtt(), (Result) cb));
        // Binding again with the same one-time token is refused with 403.
        assertEquals(403, fails(cb -> api.bindDevice(guid, serial, robot.getModel(), qr.getOtt(), (Result) cb)).status_code);
        // Once bound, status looked up by serial reports the baby's guid.
        assertEquals(guid, AccountApiTest.<RobotStatus>ok(cb -> api.getRobotStatus(serial, cb)).getGuid());
        assertEquals("客厅", AccountApiTest.<DeviceBind>ok(cb -> api.updateDevice(guid, serial, "客厅", cb)).getNickname());

        Album album = ok(cb -> api.getAlbum("3", cb));
        assertTrue(AccountApiTest.<PushState>ok(cb -> api.playMedia(guid, serial, "301", album.getItems().get(0).getMedia_url(), cb)).isPlaying());
        ok(cb -> api.pushTTs(guid, serial, "该睡觉了", (Result) cb));
        ok(cb -> api.volume(guid, serial, "up", (Result) cb));
        PushState muted = ok(cb -> api.volumeMute(guid, serial, cb));
        // Mute sets the volume to 0 without stopping playback.
        assertTrue("mute keeps playing", muted.isPlaying());
        assertEquals(0, muted.getVolume());
        assertFalse(AccountApiTest.<PushState>ok(cb -> api.stopMedia(guid, serial, cb)).isPlaying());
        assertEquals(200, AccountApiTest.<TResponse>ok(cb -> api.unBindDevice(guid, serial, cb)).getStatus_code());
        // After unbinding, the call still completes through onLoadCompleted, and the 404 comes in
        // the response body's status_code.
        assertEquals(404, AccountApiTest.<PushState>ok(cb -> api.stopMedia(guid, serial, cb)).getStatus_code());
        ok(cb -> api.getAdBanner("LD-100", (Result) cb));
    }

    @Test
    public void uploadFollowsItsPolicy() throws Exception {
        ok(cb -> api.login(MOBILE, PASSWORD, (Result) cb));
        UploadPolicy policy = ok(cb -> api.getUploadPolicy("avatar", cb));
        assertEquals("avatar/", policy.getDir());
        File photo = File.createTempFile("photo", ".jpg");
        // Starts with FF D8 and ends with FF D9, the JPEG start and end markers; the file is seven
        // bytes long.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        UploadState state = ok(cb -> api.uploadFile("avatar", photo, cb));
        assertTrue(state.getKey(), state.getKey().startsWith("avatar/"));
        // The size the server reports must equal the file's length, 7 bytes.
        assertEquals(photo.length(), state.getSize());
    }

    /** Refresh stores the new token, a refused one keeps the old; the header is "Bearer <token>". */
    @Test
    public void tokenRefreshAndAuthorization() {
        String first = AccountApiTest.<LoginToken>ok(cb -> api.login(MOBILE, PASSWORD, cb)).getToken();
        // Login writes the new token into TokenCache.
        assertEquals(first, TokenCache.getToken());
        assertFalse(TokenCache.isTokenExp());
        // Passing an empty argument still returns MOBILE's user, which shows the stored token is
        // sent.
        assertEquals(MOBILE, AccountApiTest.<UserInfo>ok(cb -> api.getUserInfo("", cb)).getMobile());

        Result<LoginToken> refreshed = new Result<>();
        api.refreshToken(first, refreshed);
        assertNotEquals(first, refreshed.await().value.getToken());
        assertEquals(refreshed.value.getToken(), TokenCache.getToken());
        Result<LoginToken> refused = new Result<>();
        // A forged token is refused with 401, and the token cached before it stays in place.
        api.refreshToken("forged.token.here", refused);
        assertEquals(401, refused.await().error.status_code);
        assertEquals(refreshed.value.getToken(), TokenCache.getToken());
    }

    /** Passwords go in the form body, which the server reads; the URL (logged by servers and proxies) has none. */
    @Test
    public void passwordsStayOutOfTheUrl() {
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        // The call factory records each Request before handing it to a plain OkHttpClient, so the
        // URL of every call made below can be checked.
        BaseApiService service = new Retrofit.Builder().baseUrl(System.getProperty("robot.url.content"))
                .callFactory(request -> { sent.add(request); return client.newCall(request); })
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(BaseApiService.class);
        assertNotNull(service.login(MOBILE, PASSWORD).toBlocking().single().getToken());
        service.createAccount(MOBILE, PASSWORD, "0").toBlocking().single();
        service.resetPassword(MOBILE, PASSWORD, "0").toBlocking().single();
        service.updatePassWord(PASSWORD, PASSWORD).toBlocking().single();
        for (Request request : sent) {
            // The URL is used as the failure message.
            assertFalse(request.url().toString(), request.url().toString().contains(PASSWORD));
        }
    }

    /** A JWT payload is base64url: one with '_' in it is read, not mistaken for expired. */
    @Test
    public void tokenPayloadInUrlAlphabetIsRead() {
        // The middle segment of the stored token contains '_', a base64url character; isTokenExp
        // must decode it with that alphabet and find it unexpired.
        SPUtils.put(TokenCache.KEY_TOKEN_ROBOT, "e30.eyJzdWIiOiI_IiwibmJmIjowLCJleHAiOjQxMDI0NDQ4MDB9.sig");
        assertFalse(TokenCache.isTokenExp());
    }

    /** With no token stored, a call that needs one posts LoginEvent and is refused. */
    @Test
    public void noTokenAsksForLogin() {
        LoginWatcher watcher = new LoginWatcher();
        // EventBus in this package delivers events to methods named onEvent.
        EventBus.getDefault().register(watcher);
        try {
            // Each test starts with nothing stored, so TokenCache reports the token as expired.
            assertTrue(TokenCache.isTokenExp());
            assertEquals(401, AccountApiTest.<UserInfo>fails(cb -> api.getUserInfo("", cb)).status_code);
            // Exactly one LoginEvent is expected for the refused call.
            assertEquals(1, watcher.events);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }

    public static class LoginWatcher {
        /**
         * Counts the LoginEvents received; read only after fails has returned.
         */
        int events;

        public void onEvent(LoginEvent event) {
            events++;
        }
    }
}
