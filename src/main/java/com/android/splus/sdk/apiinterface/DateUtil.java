package com.android.splus.sdk.apiinterface;

public class DateUtil {

    /**
     * Seconds since the epoch.
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
