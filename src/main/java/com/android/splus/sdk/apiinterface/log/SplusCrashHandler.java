package com.android.splus.sdk.apiinterface.log;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the stack trace of an uncaught exception in the "spluslog" preferences, where
 * SplusLogToServer.logToServer finds it at the next start, then hands the exception on to the
 * handler that was there before.
 */
public class SplusCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "SplusCrashHandler";

    private static SplusCrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    public static synchronized SplusCrashHandler getInstance() {
        if (instance == null) {
            instance = new SplusCrashHandler();
        }
        return instance;
    }

    private SplusCrashHandler() {
    }

    /**
     * Installs this handler, once, and sends what an earlier crash left.
     */
    public void init(Activity activity) {
        mContext = activity.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        new SplusLogToServer().logToServer(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("logdata", Log.getStackTraceString(ex));
        map.put("isToServer", "false");
        AppSdkInfoUtil.saveSharedPreferences(mContext, "spluslog", map);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
