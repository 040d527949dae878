package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.common.utils.TxSettingInfo;
import com.sinovoice.hcicloudsdk.push.TxControlInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        pull.Close();
        assertEquals("新故事", shadowOf(ad).getContentTitle());
        assertEquals("每天一个新故事", shadowOf(ad).getContentText());

        ad.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://story.example/101", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, HciPaths.clicks(101));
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
        for (int i = 0; i < 500 && !HciPaths.acknowledged("hciapp1", 201); i++) {
            Thread.sleep(10);
        }
        push.Close();
        assertTrue(HciPaths.acknowledged("hciapp1", 201));
    }
}
