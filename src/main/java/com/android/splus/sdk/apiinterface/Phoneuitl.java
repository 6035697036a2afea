package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Details of the device that the SDK sends with its requests.
 */
public class Phoneuitl {

    public static final String MODE = Build.MODEL;

    public static final String OSVER = Build.VERSION.RELEASE;

    /**
     * The SSID of the Wi-Fi network, or null when the device is not on Wi-Fi.
     */
    public static String getWifiName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        return wifiManager(context).getConnectionInfo().getSSID();
    }

    public static String getLocalMacAddress(Context context) {
        return wifiManager(context).getConnectionInfo().getMacAddress();
    }

    /**
     * The device id, or "" where the platform refuses it (current Android does without privilege).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
