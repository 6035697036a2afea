/*
 * Holds the game id and key, the splusconfig.xml properties and a device number read once at
 * construction. initSplus makes the bean the static current one, signs a form with MD5 and posts
 * it through NetHttpUtil; the server's answer comes back to InitBeanSuccess on the main thread as
 * one boolean.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Properties;

/**
 * What the game and splusconfig.xml give at start: the game id and key, the channel's partner,
 * referer and usesdk, and the device number. initSplus activates the game with the server.
 */
public class InitBean {

    private static final String TAG = "InitBean";

    /**
     * The bean in use, set by initSplus.
     */
    public static InitBean initBean;

    /**
     * Called once per initSplus, on the main thread, since NetHttpUtil posts its answers there.
     */
    public interface InitBeanSuccess {
        void initBeaned(boolean isOk);
    }

    private final Integer gameid;
    private final String appKey;
    private final Properties properties;
    private final String deviceNo;

    public InitBean(Activity activity, Integer gameid, String appKey, Properties properties) {
        this.gameid = gameid;
        this.appKey = appKey;
        this.properties = properties;
        // Read once here; Phoneuitl.getIMEI gives "" when the id is refused or absent.
        this.deviceNo = Phoneuitl.getIMEI(activity);
    }

    public Integer getGameid() {
        return gameid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPartner() {
        // A missing key reads as "", as when splusconfig.xml could not be loaded and the
        // properties are empty; surrounding spaces are trimmed.
        return properties.getProperty("partner", "").trim();
    }

    public String getReferer() {
        return properties.getProperty("referer", "").trim();
    }

    public String getUsesdk() {
        return properties.getProperty("usesdk", "").trim();
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Activates the game with the server: code 1 answers initBeaned(true), any other code or a
     * network error initBeaned(false).
     */
    public void initSplus(Activity activity, InitCallBack initCallBack, final InitBeanSuccess initBeanSuccess) {
        // Set before the request, so this stays the current bean even when activation fails.
        initBean = this;
        long time = DateUtil.getUnixTime();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", gameid);
        params.put("partner", getPartner());
        params.put("referer", getReferer());
        params.put("deviceno", deviceNo);
        params.put("time", time);
        // Fields are joined with no separator in this order, then hashed: deviceNo d1, gameid 7,
        // partner p, referer r, time 100 and appKey k give the MD5 of "d17pr100k"; the same time
        // goes into the form.
        params.put("sign", MD5Util.getMd5toLowerCase(deviceNo + gameid + getPartner() + getReferer() + time + appKey));
        SDKLog.d(TAG, "ACTIVE_URL paras: " + NetHttpUtil.hashMapTOgetParams(params, APIConstants.ACTIVE_URL));
        NetHttpUtil.getDataFromServerPOST(activity, new RequestModel(APIConstants.ACTIVE_URL, params, new LoginParser()),
                new NetHttpUtil.DataCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        // optInt gives 0 for a missing or non-numeric code, which counts as
                        // failure.
                        initBeanSuccess.initBeaned(response.optInt("code") == 1);
                    }

                    @Override
                    public void callbackError(String error) {
                        initBeanSuccess.initBeaned(false);
                    }
                });
    }
}
