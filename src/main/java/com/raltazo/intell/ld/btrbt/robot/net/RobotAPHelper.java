/*
 * Starts and stops a Wi-Fi access point through ConnectionManager, using either a caller-supplied
 * ApConfiguration or a default one. The default is derived from the device's Android ID and
 * assembled by the nested Builder. The Builder collects SSID, key, hidden flag and port, then
 * packs the first three into a WifiConfiguration that it wraps with the port. getSSIDName rebuilds
 * that default on each call just to read its SSID.
 */
package com.raltazo.intell.ld.btrbt.robot.net;

import android.net.wifi.WifiConfiguration;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.DeviceUtils;
import com.solvotra.libs.android.connectivity.ConnectionManager;
import com.solvotra.libs.android.connectivity.ConnectionStatusCallback;
import com.solvotra.libs.android.connectivity.wifi.ap.ApConfiguration;

/**
 * AP功能
 */

public class RobotAPHelper {

    /**
     * MODE_AP here is the same mode stopAp passes to stopConnection; keep the two in step.
     */
    public static void startAp(ApConfiguration config, ConnectionStatusCallback statusCallback){
        // The application context comes from ContextFinder, so callers never pass one, and
        // statusCallback is handed on unchanged to ConnectionManager.
        ConnectionManager.startReceiveAndConnect(ContextFinder.getApplication(), ConnectionManager.MODE_AP,
                config,statusCallback,null);
    }

    public static void startAp(ConnectionStatusCallback statusCallback){
        // Each call builds a fresh default configuration, so the SSID follows the Android ID read
        // at that moment.
        startAp(RobotAPHelper.getDefalutApConfiguration(),statusCallback);
    }

    public static void stopAp(){
        ConnectionManager.stopConnection(ContextFinder.getApplication(), ConnectionManager.MODE_AP);
    }

    /**
     * The SSID is "Raltazo-" plus the last three characters of the Android ID, e.g. an ID ending in
     * "9f2" gives "Raltazo-9f2". An ID shorter than three characters makes substring throw.
     */
    public static ApConfiguration getDefalutApConfiguration(){
        String AndroidID = DeviceUtils.getAndroidID(ContextFinder.getApplication());
        String ssid = "Raltazo-" + AndroidID.substring(AndroidID.length() - 3, AndroidID.length());
        // The port is ConnectionManager.DEFAULT_PORT, and the SSID is broadcast because hiddenSSID
        // is false.
        return new Builder().
                withPort(ConnectionManager.DEFAULT_PORT).
                withSSID(ssid).
                withShareKey("24680").
                hiddenSSID(false).build();
    }

    //获取默认热点配置的SSID名称
    public static String getSSIDName(){
        // A whole default configuration is built just to read the SSID, so each call repeats the
        // Android ID lookup and throws in the same short-ID case.
        return RobotAPHelper.getDefalutApConfiguration().wifiConfigutraion.SSID;
    }
    /**
     * Fluent builder: any field left unset keeps its Java default when build runs, so strings stay
     * null, the hidden flag stays false and the port stays 0.
     */
    public static final class Builder{
        private String SSID;
        private String preSharedKey;
        private boolean hiddenSSID;
        private int port;
        /**
         * 设置SSID
         *
         * @param SSID
         * @return
         */
        public Builder withSSID(String SSID){
            this.SSID=SSID;
            return this;
        }

        /**
         * 设置预共享密钥
         *
         * @param preSharedKey 密钥
         * @return
         */
        public Builder withShareKey(String preSharedKey){
            this.preSharedKey=preSharedKey;
            return this;
        }

        /**
         * 设置是否隐藏SSID
         *
         * @param isHiden 是否隐藏
         * @return
         */
        public Builder hiddenSSID(boolean isHiden){
            this.hiddenSSID=isHiden;
            return this;
        }

        public Builder withPort(int port){
            this.port=port;
            return this;
        }

        public ApConfiguration build(){
            // Each build creates a new WifiConfiguration, so two configurations built from one
            // Builder do not share that object.
            WifiConfiguration wc=new WifiConfiguration();
            wc.SSID=SSID;
            wc.preSharedKey=preSharedKey;
            wc.hiddenSSID=hiddenSSID;
            // The auth, protocol and key-management bits are fixed here whatever the setters
            // received; only SSID, key and hidden flag vary between builds.
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            // The port travels alongside the WifiConfiguration inside ApConfiguration rather than
            // within it.
            return new ApConfiguration(port,wc);
        }
    }
}
