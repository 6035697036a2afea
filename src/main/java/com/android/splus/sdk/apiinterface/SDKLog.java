package com.android.splus.sdk.apiinterface;

import android.util.Log;

import com.android.splus.sdk.apiinterface.config.Config;

/**
 * SDK log lines, written only while Config.isSplusLog is on.
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        if (Config.isSplusLog) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (Config.isSplusLog) {
            Log.v(tag, msg);
        }
    }
}
