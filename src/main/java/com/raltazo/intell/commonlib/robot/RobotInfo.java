package com.raltazo.intell.commonlib.robot;

import com.google.gson.annotations.SerializedName;

/**
 * The robot's device facts, as registered with the account server (field names as its query
 * parameters) and as it answers them.
 */
public class RobotInfo {

    String model;
    String serial_no;
    @SerializedName("wifi_mac")
    String wifiMac;
    @SerializedName("bluetooth_mac")
    String blueMac;
    String total_flash_space;
    String free_flash_space;
    String android_version;
    String os_version;

    public String getModel() {
        return model;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getBlueMac() {
        return blueMac;
    }

    public String getTotal_flash_space() {
        return total_flash_space;
    }

    public String getFree_flash_space() {
        return free_flash_space;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public String getOs_version() {
        return os_version;
    }
}
