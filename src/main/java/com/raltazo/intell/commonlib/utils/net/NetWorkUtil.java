package com.raltazo.intell.commonlib.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.raltazo.intell.commonlib.utils.LogTool;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Whether the device is on a network, and whether the internet really answers.
 * <p>
 * The "ping" is an HTTP request to the URL in the system property {@value #PING_URL_PROPERTY}
 * (default {@value #DEFAULT_PING_URL}); any HTTP answer counts as connected. Runs and tests set
 * the property to the local server.
 */
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";

    public static final String PING_URL_PROPERTY = "robot.url.ping";
    public static final String DEFAULT_PING_URL = "http://connectivitycheck.gstatic.com/generate_204";
    private static final int PING_TIMEOUT_MS = 3000;

    private NetWorkUtil() {
    }

    public interface ConnectCallback {
        void onFinish(boolean connected);
    }

    /**
     * @return whether the connectivity service reports an active, connected network
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Pings on a background thread; the result goes to callback on the main thread.
     */
    public static void isConnectedByPingAsync(final ConnectCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean connected = ping();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(connected);
                    }
                });
            }
        }, "NetWorkUtil-ping");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean ping() {
        String url = System.getProperty(PING_URL_PROPERTY, DEFAULT_PING_URL);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PING_TIMEOUT_MS);
            connection.setReadTimeout(PING_TIMEOUT_MS);
            connection.setUseCaches(false);
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            LogTool.d(TAG, "ping " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
