package com.solvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvotra.libs.android.network.Rxtrofit;
import com.solvotra.libs.android.network.model.BaseRequest;
import com.solvotra.libs.android.resourcemanager.ResourceManager;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.libs.dataacquisition.Constants;
import com.solvotra.libs.dataacquisition.DAManager;
import com.solvotra.robotframe.plugin.PluginContext;
import com.solvotra.robotframe.plugin.PluginResources;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.FileUtils;
import unnamed.OverlayGifViewer;
import unnamed.ResourceLoader;

@RunWith(RobolectricTestRunner.class)
public class FrameLibrariesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Keys survive deInit (the store reopens lazily); unknown keys give the default. */
    @Test
    public void settingsStoreKeepsValues() {
        Settings.deInit();
        Settings.init(app);
        Settings.put("turing_apikey", "k1");
        Settings.put("turing_apikey", "k2");
        Settings.put("userid", "u7");
        Settings.deInit();
        assertEquals("k2", Settings.get("turing_apikey", "none"));
        assertEquals("u7", Settings.get("userid", ""));
        assertEquals("none", Settings.get("turing_secret", "none"));
    }

    /** Strings come from .TuringResource/string/*.xml, else the app's resources; files by base name. */
    @Test
    public void resourceManagerFindsStringsAndFiles() throws Exception {
        String root = Environment.getExternalStorageDirectory() + "/.TuringResource/";
        write(new File(root + "string/frame.xml"),
                "<resources><string name=\"robot_sleep\">Going to sleep</string></resources>");
        write(new File(root + "audio/asr_prompt_tone.wav"), "RIFF");
        write(new File(root + "gif/happy/smile.gif"), "GIF89a");

        ResourceManager rm = ResourceManager.getInstance(app);
        assertEquals("Going to sleep", rm.getString("robot_sleep"));
        assertEquals(app.getString(com.raltazo.intell.ld.btrbt.R.string.robot_wakeup), rm.getString("robot_wakeup"));
        assertNull(rm.getString("no_such_key"));
        assertEquals("asr_prompt_tone.wav", rm.getAudioFile("asr_prompt_tone").getName());
        assertEquals("smile.gif", rm.getGifFile("smile").getName());
        assertNull(rm.getGifFile("angry"));
    }

    /** An empty string-array leaves the entries after it their own. */
    @Test
    public void resourceLoaderKeepsWhatFollowsAnEmptyArray() throws Exception {
        File xml = new File(app.getCacheDir(), "arrays.xml");
        write(xml, "<resources><string-array name=\"none\"></string-array>"
                + "<string-array name=\"days\"><item>Mon</item></string-array><string name=\"hi\">Hello</string></resources>");
        ResourceLoader.ResourceMap map = ResourceLoader.loadResources(xml.getPath());
        assertEquals(Set.of("none", "days", "hi"), map.keys());
        assertEquals("Hello", map.getString("hi"));
    }

    /** Mode timings, errors and ASR text go to da.log as JSON lines, only while enabled. */
    @Test
    public void dataAcquisitionLogsRecords() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DAManager.setUp(app);
        DAManager da = DAManager.getInstance();
        da.enable(false);
        da.setRuntimeError("TTS", "ignored");
        da.enable(true);
        da.initDefaultParam("u1", "vendor", "1", null);
        da.setStartTime("Normal");
        da.setStartTime("Sleep");
        da.setAsrText("hello");
        da.exitWithSave();
        da.enable(false);

        String[] lines = FileUtils.readFileToString(new File(Constants.LOG_FILE_PATH, "da.log")).split("\n");
        assertEquals(4, lines.length);
        assertTrue(lines[0].contains("\"mode\":\"Normal\"") && lines[0].contains("\"userId\":\"u1\""));
        assertTrue(lines[1].contains("\"text\":\"hello\""));
        assertTrue(lines[2].contains("\"mode\":\"Sleep\""));
        assertTrue(lines[3].contains("\"type\":\"session\""));
    }

    /** The overlay adds and removes its text and views on the window manager. */
    @Test
    public void overlayViewerShowsTextAndViews() throws Exception {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        OverlayGifViewer viewer = new OverlayGifViewer(app);
        int base = shadow.getViews().size();

        viewer.showText("Hello", 20);
        List<View> views = shadow.getViews();
        assertEquals("Hello", ((TextView) views.get(views.size() - 1)).getText().toString());
        viewer.removeText();
        assertEquals(base, shadow.getViews().size());

        viewer.show(new File("/no/such.gif"), true);
        View card = new View(app);
        viewer.showView(card, new WindowManager.LayoutParams());
        assertTrue(shadow.getViews().contains(card));
        viewer.removeView(card);
        assertEquals(base, shadow.getViews().size());
    }

    /** Text shown again is replaced in place; a second removeText has nothing left to remove. */
    @Test
    public void overlayTextIsReplacedAndRemovedOnce() {
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        OverlayGifViewer viewer = new OverlayGifViewer(app);
        int base = shadow.getViews().size();
        viewer.showText("Hello", 20);
        viewer.showText("Bye", 20);
        List<View> views = shadow.getViews();
        assertEquals(base + 1, views.size());
        assertEquals("Bye", ((TextView) views.get(base)).getText().toString());
        viewer.removeText();
        viewer.removeText();
        assertEquals(base, shadow.getViews().size());
    }

    /** A plugin context loads its assets from an APK path; a missing path is refused. */
    @Test
    public void pluginContextLoadsApkAssets() throws Exception {
        File apk = new File(app.getCacheDir(), "plugin.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/greeting.txt"));
            zip.write("hi from plugin".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        PluginContext context = PluginContext.createContext(apk.getPath());
        byte[] data = context.getPluginResources().getAsset("greeting.txt").readAllBytes();
        assertEquals("hi from plugin", new String(data, StandardCharsets.UTF_8));
        try {
            PluginContext.createContext(apk.getPath() + ".missing");
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
        }
    }

    /** A plugin's resources tell which assets they hold, and asking keeps them loaded. */
    @Test
    public void pluginResourcesTellWhichAssetsTheyHold() throws Exception {
        File apk = new File(app.getCacheDir(), "assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/a.txt"));
            zip.closeEntry();
        }
        PluginResources resources = PluginContext.createContext(apk.getPath()).getPluginResources();
        assertFalse(resources.hasAsset("b.txt"));
        assertTrue(resources.hasAsset("a.txt"));
    }

    static class KeyRequest extends BaseRequest {
        String key = "abc";

        @Override
        public Type getType() {
            return KeyRequest.class;
        }
    }

    static class Echo {
        String key;
        int ret;
    }

    /** Rxtrofit posts the body as JSON and reads the reply as the listener's type; failures give null. */
    @Test
    public void rxtrofitPostsJsonAndReportsFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = body.replace("{", "{\"ret\":" + body.length() + ",").getBytes(StandardCharsets.UTF_8);
            int code = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500;
            exchange.sendResponseHeaders(code, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            final LinkedBlockingQueue<Object> replies = new LinkedBlockingQueue<>();
            Rxtrofit.OnRequestCompletedListener listener = new Rxtrofit.OnRequestCompletedListener() {
                @Override
                public void onRequestCompleted(Object response) {
                    replies.add(response == null ? "null" : response);
                }

                @Override
                public Type getResponseType() {
                    return Echo.class;
                }
            };
            BaseRequest request = new KeyRequest();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Rxtrofit.post(base + "/ok", request, listener);
            Echo echo = (Echo) replies.poll(10, TimeUnit.SECONDS);
            assertEquals("abc", echo.key);
            assertEquals("{\"key\":\"abc\"}".length(), echo.ret);
            Rxtrofit.post(base + "/fail", request, listener);
            assertEquals("null", replies.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
