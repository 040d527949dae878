/*
 * Robolectric tests for the log-in, Mine and About screens, and for the log-in that a missing
 * token opens. Most screens are built through open, which records each controller so that
 * closeScreens pauses, stops and destroys it after the test. goneTokenOpensLogin builds its own
 * controller, because the destroy is part of what it checks. Clicks go through tap, which then
 * idles the main looper. That way anything the click posted has run before the assertions read
 * ShadowToast, ShadowDialog or the next started activity.
 */
package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.common.DefaultWebActivity;
import com.raltazo.intell.ld.btrbt.entity.CacheEvent;
import com.raltazo.intell.ld.btrbt.ui.about.AboutActivity;
import com.raltazo.intell.ld.btrbt.ui.discover.DicoverActivity;
import com.raltazo.intell.ld.btrbt.ui.login.LoginActivity;
import com.raltazo.intell.ld.btrbt.ui.setting.MineActivity;
import com.raltazo.robot.bzcomponent.AccountApiTest;
import com.raltazo.robot.bzcomponent.api.smart.CommonApi;
import com.raltazo.robot.bzcomponent.api.smart.retrofit.TokenCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The log-in, Mine and About screens, and the log-in a gone token opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Controllers built by open during one test, drained by closeScreens; JUnit makes a new
     * instance per test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen that is closed after the test, so that none keeps listening for events. */
    private <A extends Activity> A open(Class<A> type) {
        // setup takes the activity through create, start, postCreate and resume, so the returned
        // screen is already resumed and its views are laid out.
        ActivityController<A> screen = Robolectric.buildActivity(type).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Runs after every test, including one that failed, so a screen left open by a failed
     * assertion is still destroyed.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Taps a view and lets the main looper run what the tap posted (toasts, ButterKnife's debounce). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginChecksInputAndOpensDiscover() {
        LoginActivity login = open(LoginActivity.class);
        Button button = (Button) login.findViewById(R.id.btn_login);
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        // The button is enabled once both fields hold text, even with a seven-digit phone; the
        // format and length checks only run when it is tapped.
        assertFalse(button.isEnabled());
        phone.setText("1380000");
        password.setText(AccountApiTest.PASSWORD);
        assertTrue(button.isEnabled());
        // Each refused tap is read back through the latest toast: first the phone format, then,
        // with a valid phone, the five-character password.
        tap(login, R.id.btn_login);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        phone.setText(AccountApiTest.MOBILE);
        password.setText("12345");
        tap(login, R.id.btn_login);
        assertEquals("密码长度错误", ShadowToast.getTextOfLatestToast());
        password.setText("wrong-password");
        tap(login, R.id.btn_login);
        // The wrong-password toast is asserted only after AccountApiTest.until sees the button
        // enabled again, and by then no activity may have started.
        AccountApiTest.until(() -> button.isEnabled());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText(AccountApiTest.PASSWORD);
        tap(login, R.id.btn_login);
        // Success is recognised by the log-in screen finishing. The started intent must name
        // DicoverActivity with exactly NEW_TASK | CLEAR_TASK, and TokenCache must no longer report
        // the token as expired.
        AccountApiTest.until(login::isFinishing);
        Intent discover = shadowOf(login).getNextStartedActivity();
        assertEquals(DicoverActivity.class.getName(), discover.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, discover.getFlags());
        assertFalse(TokenCache.isTokenExp());
    }

    /** With no token, a call that needs one, made while a screen is in front, opens the log-in there. */
    @Test
    public void goneTokenOpensLogin() {
        // Built directly rather than through open, because this test destroys the screen midway
        // and closeScreens would destroy it a second time.
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        // First failing call, with MineActivity resumed: LoginActivity is expected to be started
        // from that screen.
        AccountApiTest.fails(cb -> CommonApi.getInstance().getAllBayby((AccountApiTest.Result) cb));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine.get()).getNextStartedActivity().getComponent().getClassName());
        mine.pause().stop().destroy();
        // Same failing call after the destroy: nothing may be started from the destroyed screen.
        AccountApiTest.fails(cb -> CommonApi.getInstance().getAllBayby((AccountApiTest.Result) cb));
        assertNull(shadowOf(mine.get()).getNextStartedActivity());
    }

    @Test
    public void mineClearsCacheAndOpensAbout() {
        MineActivity mine = open(MineActivity.class);
        tap(mine, R.id.ll_remove);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        tap(mine, R.id.ll_about_us);
        assertEquals(AboutActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts CacheEvent posts on the default EventBus, which delivers them to the onEvent method
     * by its name; events is read directly by the test.
     */
    public static class CacheWatcher {
        int events;

        public void onEvent(CacheEvent event) {
            events++;
        }
    }

    @Test
    public void aboutShowsVersionWechatRateAndPages() {
        AboutActivity about = open(AboutActivity.class);
        assertEquals("乐迪早教互动V1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        // WeChat: the first tap saves the QR code to the gallery, the next opens WeChat once it is installed.
        tap(about, R.id.ll_wechat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Registered only around the save click, so events counts the CacheEvents posted during
        // that click; the finally unregisters it even if the click throws, so it cannot leak into
        // later tests.
        CacheWatcher watcher = new CacheWatcher();
        EventBus.getDefault().register(watcher);
        try {
            dialog.findViewById(R.id.tv_save_wechat).performClick();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        // Idled after the raw performClick so the toast posted by the save has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("打开微信", ((TextView) dialog.findViewById(R.id.tv_save_wechat)).getText().toString());
        assertEquals(1, watcher.events);
        // Exactly one non-empty file must be in the public Pictures directory, the single saved
        // image.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Once a package of that name is installed through the shadow package manager, the second
        // click on the same dialog button starts that package's launcher activity instead of
        // saving again.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        dialog.findViewById(R.id.tv_save_wechat).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        tap(about, R.id.ll_pingfen);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://search?q=乐迪机器人", rate.getData().toString());

        tap(about, R.id.ll_userprotcel);
        assertEquals("https://www.vendor.example/agreement.html", shownUrl(shadowOf(about).getNextStartedActivity()));
        tap(about, R.id.user_private);
        assertEquals("https://www.vendor.example/privacy.html", shownUrl(shadowOf(about).getNextStartedActivity()));
    }

    /** Opens the page activity the intent names and tells the address its web view loaded. */
    private static String shownUrl(Intent intent) {
        assertEquals(DefaultWebActivity.class.getName(), intent.getComponent().getClassName());
        // A separate activity built from the intent only to read its WebView; it is not added to
        // screens, so closeScreens leaves it alone.
        DefaultWebActivity page = Robolectric.buildActivity(DefaultWebActivity.class, intent).setup().get();
        // Relies on the WebView being the first child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
