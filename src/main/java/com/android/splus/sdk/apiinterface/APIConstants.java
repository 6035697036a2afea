package com.android.splus.sdk.apiinterface;

/**
 * The splus server's URLs. setUrlType chooses the host: "0" the test server, any other the online
 * one. The URLs are read at call time, so a later setUrlType takes effect on the next request.
 */
public class APIConstants {

    private static final String ONLINE_HOST = "http://sdk.splus.example";

    private static final String TEST_HOST = "http://sdktest.splus.example";

    public static String ACTIVE_URL;
    public static String LOGIN_URL;
    public static String PAY_URL;
    public static String GAMESTATICS_URL;
    public static String LOG_URL;

    static {
        setUrlType("1");
    }

    public static void setUrlType(String urlType) {
        String host = "0".equals(urlType) ? TEST_HOST : ONLINE_HOST;
        ACTIVE_URL = host + "/api/active";
        LOGIN_URL = host + "/api/login";
        PAY_URL = host + "/api/pay";
        GAMESTATICS_URL = host + "/api/statics";
        LOG_URL = host + "/api/log";
    }
}
