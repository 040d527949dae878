package com.solvotra.libs.android.connectivity.wifi.ap;

import android.net.wifi.WifiConfiguration;

/**
 * The soft access point the robot opens for provisioning, and the port its config server listens on.
 */
public class ApConfiguration {
    public int port;
    public WifiConfiguration wifiConfigutraion;

    public ApConfiguration(int port, WifiConfiguration configuration) {
        this.port = port;
        this.wifiConfigutraion = configuration;
    }
}
