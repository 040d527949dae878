package com.raltazo.intell.ld.btrbt.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raltazo.intell.ld.btrbt.entity.Version;
import com.raltazo.robot.bzcomponent.AccountApiTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;

/**
 * The update check and the APK download through FileDownloader. A download here never completes:
 * completion installs the APK through a root shell and reboots, which belongs to a rooted device.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRepositoryTest {

    @Test
    public void checkFindsTheNewerReleaseAndABrokenDownloadFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: FileDownloader's download service, bound in this process.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));

        UpdateRepository update = new UpdateRepository();
        Version version = AccountApiTest.ok(cb -> update.checkVersion(cb));
        assertEquals("1.2.0", version.getVersion());
        assertTrue(version.getUrl(), version.getUrl().endsWith("/ota/com.raltazo.intell.ld.btrbt-1.2.0.apk"));

        // A server that sends the first 30000 of the 100000 bytes it announces, then hangs up.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            exchange.getResponseBody().write(new byte[30000]);
            exchange.close();
        });
        broken.start();
        try {
            update.downloadApk("http://127.0.0.1:" + broken.getAddress().getPort() + "/app.apk",
                    new File(app.getCacheDir(), "app.apk").getPath());
            assertTrue("downloading from the start", update.isDownloading());
            AccountApiTest.until(() -> !update.isDownloading());
        } finally {
            broken.stop(0);
        }
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpdateRepository")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("下载中:") && log.contains("下载失败"));
        assertFalse(log, log.contains("下载完成"));
    }
}
