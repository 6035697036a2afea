package com.android.splus.sdk.apiinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;

/**
 * Versions, package details and preference storage of the SDK.
 */
public class AppSdkInfoUtil {

    public static final String SDK_VERSION = "1.0.0";

    /**
     * The version of the splus SDK, the same for every partner of this build.
     */
    public static String getSDKVersion(Context context, String partner) {
        return SDK_VERSION;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes each value as a String.
     */
    public static void saveSharedPreferences(Context context, String name, Map<String, Object> map) {
        SharedPreferences.Editor editor = getSharedPreferences(context, name).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.commit();
    }

    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * The first IPv4 address of the device that is not a loopback one, or "".
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            SDKLog.d("AppSdkInfoUtil", "getIp: " + e);
        }
        return "";
    }
}
