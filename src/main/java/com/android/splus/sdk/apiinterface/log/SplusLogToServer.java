/*
 * Builds error and request-failure reports and posts them to APIConstants.LOG_URL. Each report
 * method funnels into the seven-argument logToServer. That method trims the data payload, asks
 * initParmas for a signed map of package, device, network and game fields, and posts the map
 * through NetHttpUtil. The static isDebug flag gates every send, and the static partener cache is
 * shared by all instances. The one-argument logToServer replays a report cached in the spluslog
 * shared preferences and then marks the cache as sent.
 */
package com.android.splus.sdk.apiinterface.log;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.LoginParser;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SplusLogToServer {

    private static final String TAG = "SplusLogToServer";

    /**
     * Checked on every send path; when false, no map is built and nothing is posted.
     */
    public static boolean isDebug = true;

    /**
     * Static cache filled by getParenter; a null or empty value makes the next call reread
     * splusconfig.xml.
     */
    public static String partener = "";


    /**
     * Reads the partner property from splusconfig.xml through PayManager and trims it, but only
     * while the static cache is empty; later calls return the cached value.
     */
    public String getParenter(Activity mActivity) {
        if (partener == null || "".equals(partener)) {
            Properties properties = PayManager.getInstance().readXMLToPropertites(mActivity, "splusconfig.xml");
            partener = properties.getProperty("partner").trim();
            return partener;
        } else {
            return partener;
        }
    }

    /**
     * Collects package, device, network and SDK fields into a new map and signs it. The sign is
     * the lowercase MD5 of gameid, usesdk, time and appKey joined in that order: with gameid 12,
     * usesdk 3, time 100 and appKey k, the hashed text is "123100k". The partner parameter carries
     * the InitBean usesdk value, not getParenter's result.
     */
    public HashMap<String, Object> initParmas(Activity mActivity, String errorLevel, String errorType, String para, String url, String data, String exlog) {
        // 应用包名
        String bundleName = "";
        // 应用版本
        String bundleVersion = "";

        HashMap<String, Object> params = new HashMap<String, Object>();
        PackageManager pm = mActivity.getPackageManager();
        // If the package lookup fails, gamever and bundleName go out as empty strings.
        try {
            PackageInfo packageInfo = pm.getPackageInfo(
                    mActivity.getPackageName(), 0);
            bundleName = packageInfo.packageName;
            bundleVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String splus_gameid = "";
        String userSdk = "";
        String appKey = "";

        // Without an InitBean, gameid, partner and appKey stay empty, so the sign covers only the
        // time.
        InitBean initBean = InitBean.initBean;
        if (initBean != null) {
            splus_gameid = String.valueOf(initBean.getGameid());
        }
        if (initBean != null) {
            userSdk = String.valueOf(initBean.getUsesdk());
        }
        if (initBean != null) {
            appKey = String.valueOf(initBean.getAppKey());
        }

        // 参数项 映射
        params.put("gameid", splus_gameid);
        params.put("partner", userSdk);// 渠道id
        params.put("partnerType", "2");
        params.put("mode", Phoneuitl.MODE);
        params.put("os", "android");
        params.put("osver", Phoneuitl.OSVER);
        params.put("gamever", bundleVersion);
        String partnerver = AppSdkInfoUtil.getSDKVersion(mActivity, userSdk);
        params.put("partnerver", partnerver);
        params.put("bundleName", bundleName);
        // Only whether a WiFi name exists matters: null reports "2g/3g/4g", and any name reports
        // "wifi".
        String network = null;
        if ((network = Phoneuitl.getWifiName(mActivity)) == null) {
            network = "2g/3g/4g";
        } else {
            network = "wifi";
        }
        params.put("network", network);
        params.put("errorLevel", errorLevel);
        params.put("errorType", errorType);

        params.put("para", para);
        params.put("url", url);
        params.put("data", data);
        params.put("explain", exlog);

        // 签名
        long time = DateUtil.getUnixTime();

        String sign = MD5Util.getMd5toLowerCase("" + splus_gameid + userSdk
                + time + appKey);
        params.put("sign", sign);
        params.put("time", time);

        return params;

    }

    /**
     * Central send path. When isDebug is set, it posts the map from initParmas to
     * APIConstants.LOG_URL.
     */
    public void logToServer(Activity mActivity, String errorLevel,
                            String errorType, String para, String url, String data, String exlog) {
        // Only the segment after the first marker is sent. "a=splsu=b" sends "b",
        // "a=splsu=b=splsu=c" also sends "b", and "a=splsu=" sends "".
        if (data.contains("=splsu=")) {
            String[] dataArr = data.split("=splsu=", -1);
            data = dataArr[1];
        }
        if (isDebug) {

            HashMap<String, Object> params = initParmas(mActivity, errorLevel, errorType, para, url, data, exlog);
            if (params == null) {
                SDKLog.d(TAG, "params:参数为空");
                return;
            }
            // This GET-style URL is built only for the debug log; the request itself posts params
            // as a map.
            String requestUrl = NetHttpUtil.hashMapTOgetParams(params, APIConstants.LOG_URL);
            SDKLog.d(TAG, "hashMapTOgetParams:" + requestUrl);
            RequestModel mRequestModel = new RequestModel(
                    APIConstants.LOG_URL, params, new LoginParser());
            NetHttpUtil.getDataFromServerPOST(mActivity, mRequestModel);
        }

    }

    /**
     * Reports free text with fixed level "1" and type "100". The text travels in the data slot,
     * and para, url and explain are empty.
     */
    public void logErrorToServer(Activity mActivity, String exlog) {
        if (isDebug) {
            logToServer(mActivity, "1", "100", "", "", exlog, "");
		}
    }

    /**
     * Reports a failed request with level "2"; para and the response description are also written
     * to the local log first.
     */
    public void logRequestToServer(Activity mActivity, String errorType, String para, String data) {
        if (isDebug) {
            SDKLog.d(TAG, "请求异常:para = " + para + "\n 返回描述:" + data);
            logToServer(mActivity, "2", errorType, para, "", data, "");
        }
    }

    /**
     * 上报本地缓存的未上报日志
     */
    public void logToServer(Activity mActivity) {
        // A resend happens only when the stored isToServer is "false". A missing key defaults to
        // "true", so nothing is sent if no flag was ever saved.
        if (isDebug) {
            SharedPreferences sharedPreferences = AppSdkInfoUtil.getSharedPreferences(mActivity, "spluslog");
            if (sharedPreferences != null) {
                String isToServer = sharedPreferences.getString("isToServer", "true");
                SDKLog.d(TAG, "isToServer:" + isToServer);
                if ("false".equals(isToServer)) {
                    System.out.println("onCreate--》logToServer \n"+sharedPreferences.getString("logdata", ""));
                    // The cache is reset to "true" and empty data right after the send call,
                    // without checking its result, so each cached entry triggers one send from
                    // here.
                    new SplusLogToServer().logErrorToServer(mActivity, sharedPreferences.getString("logdata", ""));
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("isToServer", "true");
                    dataMap.put("logdata", "");
                    AppSdkInfoUtil.saveSharedPreferences(mActivity, "spluslog", dataMap);
                }
            }
        }
    }


}
