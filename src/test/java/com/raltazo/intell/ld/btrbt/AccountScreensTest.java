package com.raltazo.intell.ld.btrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.common.DefaultWebActivity;
import com.raltazo.intell.ld.btrbt.entity.CacheEvent;
import com.raltazo.intell.ld.btrbt.ui.about.AboutActivity;
import com.raltazo.intell.ld.btrbt.ui.setting.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import de.greenrobot.event.EventBus;

/** The Mine and About screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** Taps a view and lets the main looper run what the tap posted (toasts, ButterKnife's debounce). */
    static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineClearsCacheAndOpensAbout() {
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        tap(mine, R.id.ll_remove);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        tap(mine, R.id.ll_about_us);
        assertEquals(AboutActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    public static class CacheWatcher {
        int events;

        public void onEvent(CacheEvent event) {
            events++;
        }
    }

    @Test
    public void aboutShowsVersionWechatRateAndPages() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("乐迪早教互动V1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        // WeChat: the first tap saves the QR code to the gallery, the next opens WeChat once it is installed.
        tap(about, R.id.ll_wechat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CacheWatcher watcher = new CacheWatcher();
        EventBus.getDefault().register(watcher);
        try {
            dialog.findViewById(R.id.tv_save_wechat).performClick();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("打开微信", ((TextView) dialog.findViewById(R.id.tv_save_wechat)).getText().toString());
        assertEquals(1, watcher.events);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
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
        DefaultWebActivity page = Robolectric.buildActivity(DefaultWebActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
