package com.android.splus.sdk.apiinterface;

import java.util.HashMap;

/**
 * One request to the server: where it goes, the form fields it posts and how its answer is read.
 */
public class RequestModel {

    private final String url;
    private final HashMap<String, Object> params;
    private final LoginParser parser;

    public RequestModel(String url, HashMap<String, Object> params, LoginParser parser) {
        this.url = url;
        this.params = params;
        this.parser = parser;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public LoginParser getParser() {
        return parser;
    }
}
