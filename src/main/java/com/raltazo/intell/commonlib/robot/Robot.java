/*
 * Gathers the facts into a RobotInfo from Build, the ANDROID_ID helper, the Wi-Fi and Bluetooth
 * services and StatFs, using the application from ContextFinder.
 */
package com.raltazo.intell.commonlib.robot;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.raltazo.intell.commonlib.utils.ContextFinder;
import com.raltazo.intell.commonlib.utils.DeviceUtils;

import java.util.Locale;

/**
 * This robot's device facts.
 */
public class Robot {

    /**
     * Bytes in one GiB; for example, 34,359,738,368 total bytes divided by GB gives 32.00.
     */
    private static final double GB = 1024d * 1024d * 1024d;

    private Robot() {
    }

    /**
     * Model, serial number (the ANDROID_ID), Wi-Fi and Bluetooth MAC ("" when the system does not
     * give them), total and free space of the data partition in GB, Android release and build.
     */
    public static RobotInfo getInfo() {
        Context context = ContextFinder.getApplication();
        RobotInfo info = new RobotInfo();
        info.model = Build.MODEL;
        info.serial_no = DeviceUtils.getAndroidID(context);
        info.wifiMac = wifiMac(context);
        info.blueMac = bluetoothMac();
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Locale.US keeps a dot as the decimal separator on any device locale, so the string reads
        // 12.35 and never 12,35.
        info.total_flash_space = String.format(Locale.US, "%.2f", stat.getTotalBytes() / GB);
        // getAvailableBytes counts only the space apps may use, which can be less than the free
        // blocks.
        info.free_flash_space = String.format(Locale.US, "%.2f", stat.getAvailableBytes() / GB);
        info.android_version = Build.VERSION.RELEASE;
        info.os_version = Build.DISPLAY;
        return info;
    }

    private static String wifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm != null ? wm.getConnectionInfo() : null;
        String mac = wifiInfo != null ? wifiInfo.getMacAddress() : null;
        return mac != null ? mac : "";
    }

    private static String bluetoothMac() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String mac = adapter != null ? adapter.getAddress() : null;
            return mac != null ? mac : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
