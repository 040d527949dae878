/*
 * Reads the current Wi-Fi connection through WifiManager from the application context. The static
 * getters look the service up on each call, while an instance keeps one in mWifiManager.
 */
package com.raltazo.intell.commonlib.network.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi connection.
 */
public class WiFiUtil {

    private final WifiManager mWifiManager;

    public WiFiUtil(Context context) {
        mWifiManager = wifi(context);
    }

    private static WifiManager wifi(Context context) {
        // Using the application context keeps the manager from being tied to an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo connectionInfo(Context context) {
        WifiManager wm = wifi(context);
        return wm != null ? wm.getConnectionInfo() : null;
    }

    /**
     * @return the SSID of the connected network without its quotes, "" when not connected
     */
    public static String getConnectedWifiSSID(Context context) {
        WifiInfo info = connectionInfo(context);
        // The system reports UNKNOWN_SSID when no network is connected or the name cannot be read,
        // and that is treated here as no connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // SSIDs that decode as UTF-8 come wrapped in quotes, so "Home" becomes Home; hex SSIDs
        // have no quotes and are returned as they are.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return the link speed in Mbps, -1 when not connected
     */
    public static int getConnectedWifiSpeed(Context context) {
        WifiInfo info = connectionInfo(context);
        return info != null ? info.getLinkSpeed() : -1;
    }
}
