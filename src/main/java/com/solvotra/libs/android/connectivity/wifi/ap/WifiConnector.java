/*
 * Turns a provisioning triple {ssid, password, type} into a WifiConfiguration, adds it through the
 * platform WifiManager, enables it and reconnects, then reports 109 or 102 to the callback on the
 * caller's thread. Wi-Fi is switched on first, whatever the outcome.
 */
package com.solvotra.libs.android.connectivity.wifi.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.solvotra.libs.android.connectivity.ConnectionStatusCallback;
import com.solvotra.libs.android.utils.Logger;

/**
 * Joins the Wi-Fi network a client sent: {ssid, password, type}, where type 0 (or "NONE") is open,
 * 1 (or "WEP") WEP and anything else WPA.
 */
public class WifiConnector {
    public static final int CONNECTED = 109;
    public static final int REFUSED = 102;

    private final Context context;

    public WifiConnector(Context context) {
        this.context = context;
    }

    public void connect(String[] config, ConnectionStatusCallback callback) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Starts as REFUSED, so every check that fails, and every platform call that fails,
        // reports 102.
        int result = REFUSED;
        if (wifi != null && config != null && config.length == 3 && config[0] != null && !config[0].isEmpty()) {
            wifi.setWifiEnabled(true);
            WifiConfiguration conf = new WifiConfiguration();
            // SSID and keys are wrapped in double quotes, the form WifiConfiguration takes for
            // plain-text values; for example, ssid Home is stored with its quotes included.
            conf.SSID = "\"" + config[0] + "\"";
            String type = config[2] == null ? "" : config[2].trim().toUpperCase();
            // A missing or blank type counts as an open network.
            if (type.equals("0") || type.equals("NONE") || type.isEmpty()) {
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (type.equals("1") || type.equals("WEP")) {
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.wepKeys[0] = "\"" + config[1] + "\"";
                conf.wepTxKeyIndex = 0;
            } else {
                // Any other type, such as "2" or "WPA2", is taken as WPA with a pre-shared key.
                conf.preSharedKey = "\"" + config[1] + "\"";
            }
            int id = wifi.addNetwork(conf);
            // The conditions short-circuit: if addNetwork returns -1, enable and reconnect are
            // skipped and the result stays REFUSED.
            if (id != -1 && wifi.enableNetwork(id, true) && wifi.reconnect()) {
                result = CONNECTED;
            }
        }
        Logger.d("WifiConnector", "connect " + (config == null ? null : config[0]) + " -> " + result);
        if (callback != null) {
            callback.onConnectionCompleted(result);
        }
    }
}
