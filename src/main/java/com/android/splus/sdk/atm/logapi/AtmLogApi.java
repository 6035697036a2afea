/*
 * Sends event logs to the collector endpoint when isAtmLogApi, seeded from Config.isAtmLog, is on.
 * The four event methods differ only in the func name they pass to initAtmLogParamPOST. That
 * method fills a map from a new AtmLogModel, overlays the caller's entries, forces platform to
 * "atme", and serializes everything into one URL-encoded query string wrapped as a one-element
 * JSON-style array. The string is posted as the single data field through NetHttpUtil. The partner
 * id used for the SDK version lookup is a static shared by all callers.
 */
package com.android.splus.sdk.atm.logapi;

import android.app.Activity;

import com.android.splus.sdk.apiinterface.LoginParser;
import com.android.splus.sdk.apiinterface.NetHttpUtil;
import com.android.splus.sdk.apiinterface.RequestModel;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AtmLogApi {

    public static final String TAG = "AtmLogApi";
    /**
     * Non-final static read at the start of every send, so changing it at runtime switches
     * reporting on or off.
     */
    public static boolean isAtmLogApi = Config.isAtmLog;
    // 渠道字段入参
    public static int partner = 0;
    /**
     * Lazily created shared instance. Instances hold no state of their own, since partner is
     * static.
     */
    static AtmLogApi atmLogApi = null;

    public static AtmLogApi getAtmLogApi() {
        if (atmLogApi == null) {
            atmLogApi = new AtmLogApi();
        }
        return atmLogApi;
    }

    public static final String ATM_LOG_URL = "http://collector.example/submit";

    public void atmLogActive(Activity mActivity, HashMap<String, String> mMap) {
        initAtmLogParamPOST(mActivity, mMap, "logActive");
    }

    public void atmOnResume(Activity mActivity, HashMap<String, String> mMap) {
        initAtmLogParamPOST(mActivity, mMap, "onResume");
    }

    public void atmOnPause(Activity mActivity, HashMap<String, String> mMap) {
        initAtmLogParamPOST(mActivity, mMap, "onPause");
    }

    public void initServer(Activity mActivity, HashMap<String, String> mMap) {
        initAtmLogParamPOST(mActivity, mMap, "initServer");
    }

    /**
     * func is always written first in the encoded string. The remaining keys follow HashMap
     * iteration order, which is unspecified.
     */
    public static void initAtmLogParamPOST(Activity mActivity, HashMap<String, String> mMap, String func) {
        System.out.println("是否开启了艾特米日志:" + isAtmLogApi);
        SDKLog.d("_ATM", "是否开启了艾特米日志:" + isAtmLogApi);
        if (isAtmLogApi) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            AtmLogModel mAtmLogModel = new AtmLogModel(mActivity);
            params.put("func", func);
            // uid, uname and serverId are null on a fresh model. At encoding, String.valueOf turns
            // them into "null" and getIsNUll then turns that into an empty string.
            params.put("sdkVersion", mAtmLogModel.getSdkVersion(AtmLogApi.getAtmLogApi().getPartner()));
            params.put("deviceModel", mAtmLogModel.getDeviceModel());
            params.put("adChannelId", mAtmLogModel.getAdChannelId());
            params.put("wifiSsid", mAtmLogModel.getWifiSsid());
            params.put("bundleId", mAtmLogModel.getBundleId());
            params.put("ip", mAtmLogModel.getIp());
            params.put("uid", mAtmLogModel.getUid());
            params.put("uname", mAtmLogModel.getUname());
            params.put("timestamp", mAtmLogModel.getTimestamp());
            params.put("gameVersion", mAtmLogModel.getGameVersion());
            params.put("sdk_platform", mAtmLogModel.getSdk_platform());
            params.put("deviceType", mAtmLogModel.getDeviceType());
            params.put("deviceId", mAtmLogModel.getDeviceId());
            params.put("serverId", mAtmLogModel.getServerId());
            params.put("osVersion", mAtmLogModel.getOsVersion());
            params.put("macAddress", mAtmLogModel.getMacAddress());
            params.put("platform", mAtmLogModel.getPlatform());
            params.put("game", mAtmLogModel.getGame());

            // Caller entries override model fields with the same key. A caller's func is ignored,
            // because the encoder writes the argument and skips that key. A caller's platform is
            // overwritten just below.
            if (mMap != null) {
                Set<String> keys = mMap.keySet();
                for (String key : keys) {
                    params.put(key, String.valueOf(mMap.get(key)));
                }
            }
            params.put("platform", "atme");
            StringBuffer buf = null;
            System.out.println("atmLog :  " + params.toString());
            try {
                buf = new StringBuffer();
                // If the map held only func onPause and a=b, the result would be
                // ["func=onPause&a=b"] once the trailing ampersand is removed.
                buf.append("[\"");
                buf.append("func").append("=")
                        .append(URLEncoder.encode(String.valueOf(func), "UTF-8"))
                        .append("&");
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = null;
                    try {
                        if (!key.equals("func")) {
                            value = String.valueOf(params.get(key));
                            buf.append(key).append("=")
                                    .append(URLEncoder.encode(getIsNUll(value), "UTF-8")).append("&");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // A value that fails to encode drops only its own key; the rest of the
                        // string is kept.
                        continue;
                    }
                }
                // The func segment always ends in an ampersand, so there is always a trailing one
                // to delete.
                buf.deleteCharAt(buf.length() - 1);
                buf.append("\"]");
                SDKLog.d(TAG, "post:" + buf.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HashMap<String, Object> mapData = new HashMap<String, Object>();
            mapData.put("data", buf.toString());
            RequestModel mRequestModel = new RequestModel(ATM_LOG_URL, mapData, new LoginParser());
            NetHttpUtil.getDataFromServerPOST(mActivity, mRequestModel);
        }
    }

    public int getPartner() {
        return partner;
    }

    /**
     * Writes the static field, so the value applies to every instance and to every later send.
     */
    public void setPartner(int partner) {
        AtmLogApi.partner = partner;
    }

    /**
     * Maps both a real null and the text "null" produced by String.valueOf to an empty string;
     * other values pass through unchanged.
     */
    public static String getIsNUll(String s) {
        if (s == null || "null".equals(s)) {
            return "";
        } else {
            return s;
        }
    }
}
