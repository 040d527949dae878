/*
 * Tests the network initiator, the config server on port 62001, the soft AP helper, user id
 * requests and the licence key fetch against LocalServer and Robolectric's telephony, Wi-Fi and
 * connectivity shadows. Before each test a device id, an ANDROID_ID, an empty user id and the app
 * key and secret are set, and the network state manager is prepared. After each test, connections
 * 0 and 1 are stopped. Results arrive on other threads, so the tests read them from blocking
 * queues filled by callbacks or a TTS subscriber while the main looper is idled, or they poll the
 * stored user id.
 */
package com.solvotra.robotframe.internal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brabevio.encryptlib.EncryptManager;
import com.brabevio.encryptlib.listener.EncryptListener;
import com.raltazo.intell.ld.btrbt.robot.net.RobotAPHelper;
import com.solvotra.libs.android.connectivity.ConnectionManager;
import com.solvotra.libs.android.eventhub.Event;
import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.libs.android.eventhub.Subscriber;
import com.solvotra.libs.android.settings.Settings;
import com.solvotra.robotframe.internal.function.tts.TTSEvent;
import com.solvotra.robotframe.internal.networkmanager.NetworkStateManager;
import com.solvotra.robotframe.internal.scenario.network.DefaultInitiator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import unnamed.KeyFetchThread;

/** Wi-Fi provisioning, the user id and the licence key fetch, against the local server and the host's radio. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

    /** The app's key and secret, as TuringSDK.init hands them to the frame. */
    private static final String KEY = "YOUR_API_KEY", SECRET = "YOUR_API_SECRET";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives the content of every TTSEvent once hearRobot has subscribed.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

    @Before
    public void device() {
        // Started before anything in the test sends a request to it.
        LocalServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // robot-7 is the device's own id, and the user id test compares it with robot-8.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("robot-7");
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "a1b2c9f2");
        // Settings is torn down and set up again for each test, and the user id is emptied so that
        // awaitUserId waits for one issued during this test.
        Settings.deInit();
        Settings.init(app);
        Settings.put("userid", "");
        Settings.put("turing_apikey", KEY);
        Settings.put("turing_secret", SECRET);
        NetworkStateManager.prepareNetworkStateManager(app);
    }

    @After
    public void stopConfigServers() {
        // Both connection kinds are stopped because different tests start different config
        // servers.
        ConnectionManager.stopConnection(app, 0);
        ConnectionManager.stopConnection(app, 1);
    }

    /** The next item, idling the main looper while the server threads work. */
    private static Object next(BlockingQueue<?> queue) throws InterruptedException {
        // Up to 1000 polls of 10 ms (about 10 s); the looper is idled before each poll so that
        // callbacks posted to the main thread can run and fill the queue.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = queue.poll(10, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("nothing came");
    }

    private String awaitUserId() throws InterruptedException {
        // Loops while the stored id is empty, for about 10 s at most, and then returns whatever is
        // stored, so an id that never came fails the format check that follows.
        for (int i = 0; i < 1000 && TextUtils.isEmpty(AccountUtil.getUserId(app)); i++) {
            Thread.sleep(10);
        }
        return AccountUtil.getUserId(app);
    }

    /**
     * A client's line to the config server on port 62001 (it listens 3 s after it starts), and its
     * answer; sent again when the socket the server closes after a reject caught it.
     */
    private static String send(String line) throws Exception {
        // Retries on a SocketException every 100 ms, covering both the refused connection before
        // the server listens and the closed socket after a reject; the 101st failure is rethrown
        // (about 10 s).
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 62001)) {
                socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
                return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            } catch (SocketException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    private WifiConfiguration joined() {
        // The configuration the shadow holds for network id 0; null until a line is accepted and a
        // network is added.
        return shadowOf(app.getSystemService(WifiManager.class)).getWifiConfiguration(0);
    }

    private void hearRobot() {
        // Removes any event policy before subscribing to TTSEvent.
        EventHub.getDefault().setEventPolicy(null);
        EventHub.getDefault().registerSubscriber(new Subscriber() {
            @Override
            protected String myDescriptor() {
                return "TTSEvent";
            }

            @Override
            public int onEvent(Event event) {
                // The cast requires every TTSEvent delivered here to be a TTSEvent instance.
                heard.add(((TTSEvent) event).content);
                return 0;
            }
        });
    }

    private void broadcastNetwork(NetworkInfo active) {
        // The shadow is changed first so that receivers querying ConnectivityManager during the
        // broadcast see the new state.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initiatorSpeaksNetworkChangesAndFetchesTheUserId() throws Exception {
        hearRobot();
        // Only constructed, not started: the two broadcasts alone make it speak and request the
        // user id.
        DefaultInitiator initiator = new DefaultInitiator(app);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        broadcastNetwork(null);
        broadcastNetwork(network);
        assertEquals("网络已连接", next(heard));
        // The id is "u" followed by 16 lowercase hex digits.
        assertTrue(awaitUserId().matches("u[0-9a-f]{16}"));

        // Unloaded, it no longer follows the network.
        initiator.onScenarioUnload();
        broadcastNetwork(null);
        broadcastNetwork(network);
        // The same drop and return now produces nothing spoken within a second.
        assertNull(heard.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void wifiLineFromTheInitiatorIsJoinedAndAMalformedOneRejected() throws Exception {
        hearRobot();
        DefaultInitiator initiator = new DefaultInitiator(app);
        // onStart speaks its prompt and opens the config server that send connects to.
        initiator.onStart();
        assertEquals("网络已断开，请帮我连接网络", next(heard));
        // This line has no field after the password and is rejected, and no network is added.
        assertEquals("reject", send("TURING_Home:secret_TURING"));
        assertNull(joined());
        // The backslash escapes the first colon, so the SSID becomes Home:Net. SSID and key come
        // back quoted, as WifiConfiguration stores them.
        assertEquals("accepted", send("TURING_Home\\:Net:secret:2_TURING"));
        assertTrue(awaitUserId().matches("u[0-9a-f]{16}"));
        assertEquals("\"Home:Net\"", joined().SSID);
        assertEquals("\"secret\"", joined().preSharedKey);
    }

    @Test
    public void softApServesTheConfigLine() throws Exception {
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // The expected name ends with the last three characters of the ANDROID_ID set in device().
        assertEquals("Raltazo-9f2", RobotAPHelper.getSSIDName());
        RobotAPHelper.startAp(results::add);
        assertEquals("accepted", send("TURING_Office:pw1:0_TURING"));
        // The AP's callback reports 109 once the line has been accepted.
        assertEquals(109, next(results));
        assertEquals("\"Office\"", joined().SSID);
    }

    /** The id is the device's; a request signed with another secret gets none. */
    @Test
    public void userIdIsIssuedForTheDeviceOnlyToTheRightSecret() throws Exception {
        BlockingQueue<Object> ids = new LinkedBlockingQueue<>();
        // Three requests: this device with the right secret, another device, and this device with
        // a wrong secret. Then AccountUtil stores this device's id.
        UserIdRequester.postUserIdRequest(KEY, SECRET, "robot-7", "1.6", id -> ids.add(String.valueOf(id)), "");
        UserIdRequester.postUserIdRequest(KEY, SECRET, "robot-8", "1.6", id -> ids.add(String.valueOf(id)), "");
        UserIdRequester.postUserIdRequest(KEY, "other", "robot-7", "1.6", id -> ids.add(String.valueOf(id)), "");
        AccountUtil.requestUserId(app);
        String mine = awaitUserId();
        List<Object> answers = Arrays.asList(next(ids), next(ids), next(ids));
        // Callback order is not assumed: exactly one answer equals the stored id, and
        // String.valueOf turns a null id into "null", so exactly one refusal is counted; the third
        // answer is not checked.
        assertEquals(1, Collections.frequency(answers, mine));
        assertEquals(1, Collections.frequency(answers, "null"));
        assertTrue(mine.matches("u[0-9a-f]{16}"));
    }

    /** The licence server hands out no key pair: the fetch reports 7, or 9 offline. */
    @Test
    public void keyFetchIsRefused() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        EncryptManager manager = EncryptManager.getInstance(app);
        // Both success callbacks and every error code feed one queue, so next returns the first
        // outcome of each fetch.
        manager.setEncryptListener(new EncryptListener() {
            public void onCheckBlockChainSuccess() {
                codes.add(0);
            }

            public void onCheckServerSuccess() {
                codes.add(1);
            }

            public void onError(int errorCode) {
                codes.add(errorCode);
            }
        });
        new KeyFetchThread(manager, "key1", "u1").start();
        assertEquals(7, next(codes));
        // Offline is produced only by clearing the shadow's active network, with no broadcast,
        // before the second fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new KeyFetchThread(manager, "key1", "u1").start();
        assertEquals(9, next(codes));
    }
}
