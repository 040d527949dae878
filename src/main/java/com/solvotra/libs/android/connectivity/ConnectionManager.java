package com.solvotra.libs.android.connectivity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.solvotra.libs.android.connectivity.wifi.ap.ApConfiguration;
import com.solvotra.libs.android.utils.Logger;

import unnamed.WifiConfigServer;

/**
 * Wi-Fi provisioning. A client sends "TURING_ssid:password:type_TURING" to the robot's config
 * server (WifiConfigServer), which joins that network. Mode 0 listens on the network the robot is
 * on; mode 1 first opens the soft access point of the given configuration and listens on its port.
 */
public class ConnectionManager {
    public static final int MODE_STATION = 0;
    public static final int MODE_AP = 1;
    public static final int DEFAULT_PORT = 62001;

    private static final SparseArray<WifiConfigServer> servers = new SparseArray<>();

    public static synchronized void startReceiveAndConnect(Context context, int mode, ApConfiguration config,
                                                           ConnectionStatusCallback callback, Object extra) {
        stopConnection(context, mode);
        if (mode == MODE_AP && config != null) {
            setSoftAp(context, config.wifiConfigutraion, true);
        }
        WifiConfigServer server = new WifiConfigServer(context).setCallback(callback);
        servers.put(mode, server);
        server.start(config != null && config.port > 0 ? config.port : DEFAULT_PORT, 1);
    }

    public static synchronized void stopConnection(Context context, int mode) {
        WifiConfigServer server = servers.get(mode);
        if (server != null) {
            server.stop();
            servers.remove(mode);
            if (mode == MODE_AP) {
                setSoftAp(context, null, false);
            }
        }
    }

    /** The soft-AP switch is hidden platform API; where it is missing only the server runs. */
    private static void setSoftAp(Context context, WifiConfiguration config, boolean enable) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            wifi.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                    .invoke(wifi, config, enable);
        } catch (Exception e) {
            Logger.w("ConnectionManager", "soft AP not available: " + e);
        }
    }
}
