/*
 * Runs the push package's ad pull, WebSocket push and notification code under Robolectric against
 * the local server. Before each test the server is started and TxControlInstance.mAccount is set;
 * its first field, hciapp1, is the app key the push acknowledgement is later looked up by.
 * awaitNotification polls the notification manager, idling the main looper each round so work
 * posted from other threads runs. Click tests send a notification's content intent, check the URL
 * of the activity it starts, then poll the server's counters, because the report reaches the
 * server asynchronously.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.common.utils.TxSettingInfo;
import com.sinovoice.hcicloudsdk.push.TxControlInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import localserver.HciPaths;
import localserver.LocalServer;

/** The HCI SDK's ad pull and push, shown as notifications whose clicks go back to the service (the local server). */
@RunWith(RobolectricTestRunner.class)
public class HciPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void account() {
        LocalServer.start();
        TxControlInstance.mAccount = new TxSettingInfo("hciapp1", "hcidev1", "7", "tid1", "eid1");
    }

    private Notification awaitNotification() throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Up to 1000 rounds with a 10 ms sleep each, so roughly 10 s before it fails; the first
        // notification found is returned.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            if (!shown.isEmpty()) return shown.get(0);
            Thread.sleep(10);
        }
        throw new AssertionError("no notification");
    }

    /** The first "none" ad becomes a notification; its click opens the ad's URL and reports the ad's id. */
    @Test
    public void pulledAdIsShownAndItsClickReported() throws Exception {
        AdPullThread pull = new AdPullThread(app, new PushConfig(
                "{\"switch\":\"on\",\"interval\":\"30\",\"startDelay\":\"0\",\"url\":\"http://hci.example/tx\"}"));
        pull.start();
        Notification ad = awaitNotification();
        // The pull thread is closed as soon as one notification shows, so the checks below see
        // only that first ad.
        pull.Close();
        assertEquals("新故事", shadowOf(ad).getContentTitle());
        assertEquals("每天一个新故事", shadowOf(ad).getContentText());

        // Sending the click and idling the main looper lets the click handling start the ad's
        // activity; ad 101 must open its own URL.
        ad.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://story.example/101", shadowOf(app).getNextStartedActivity().getDataString());
        // Waits up to 500 × 10 ms for the server to count the click, then requires exactly one.
        for (int i = 0; i < 500 && HciPaths.clicks(101) == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, HciPaths.clicks(101));
    }

    /** The click's report goes out off the main thread: a server slow to answer does not hold it. */
    @Test
    public void clickReportLeavesTheMainThreadFree() throws Exception {
        // Port 0 binds a free port; nothing ever reads from or answers on this socket, so a report
        // sent to it hangs.
        try (ServerSocket silent = new ServerSocket(0)) {
            long start = System.nanoTime();
            app.sendBroadcast(new Intent("HciCloudNotifyClick").setPackage(app.getPackageName())
                    .putExtra("hci_notify_url", "http://127.0.0.1:" + silent.getLocalPort() + "/hci/tx"));
            shadowOf(Looper.getMainLooper()).idle();
            // Broadcast handling on the main looper must finish within 5 s (5_000_000_000 ns); a
            // report made on that thread would still be waiting on the silent socket.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
        }
    }

    /** Two notifications in broadcast mode: each click carries its own ad. */
    @Test
    public void eachNotificationsClickCarriesItsOwnAd() throws Exception {
        for (int id : new int[]{301, 302}) {
            TxNotifyMessage message = new TxNotifyMessage();
            message.parse(new JSONObject("{\"id\":" + id + ",\"content\":{\"jumpType\":0,\"message\":[\"m\"]}}"));
            // The last argument, false, selects broadcast mode, in which each notification's click
            // goes out as a broadcast.
            NotificationHelper.showNotification(app, message, "http://hci.example/tx", false);
        }
        Set<String> ads = new HashSet<>();
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Gathering the push ids in a set: if both notifications carried the same saved
            // intent, the set would hold a single id and not equal {301, 302}.
            ads.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("hci_notify_push_id"));
        }
        assertEquals(Set.of("301", "302"), ads);
    }

    /** A built notification shows or hides its time as asked, and runs no chronometer. */
    @Test
    public void builtNotificationShowsOrHidesItsTime() {
        for (boolean showWhen : new boolean[]{true, false}) {
            // Only the fourteenth argument, showWhen, changes between the two runs; the others are
            // blanks, nulls or zeros.
            Notification built = new NotificationBuilder(app, new Notification(), "t", "x", null, null, 0, null, null,
                    null, 0, 0, false, showWhen, 0, null).build();
            assertEquals(showWhen, built.extras.getBoolean(Notification.EXTRA_SHOW_WHEN));
            assertFalse(built.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        }
    }

    /** A push over the WebSocket becomes a notification; its click acknowledges the push (9002). */
    @Test
    public void pushIsShownAndItsClickAcknowledged() throws Exception {
        PushWebSocketThread push = new PushWebSocketThread(app,
                new UrlConfig("{\"switch\":\"on\",\"url\":\"http://hci.example/tx\"}"));
        push.start();
        Notification pushed = awaitNotification();
        assertEquals("儿歌上新", shadowOf(pushed).getContentTitle());

        pushed.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://song.example/201", shadowOf(app).getNextStartedActivity().getDataString());
        // The acknowledgement is keyed by app key hciapp1, set in account, and push id 201; the
        // push thread is closed only after the wait.
        for (int i = 0; i < 500 && !HciPaths.acknowledged("hciapp1", 201); i++) {
            Thread.sleep(10);
        }
        push.Close();
        assertTrue(HciPaths.acknowledged("hciapp1", 201));
    }
}
