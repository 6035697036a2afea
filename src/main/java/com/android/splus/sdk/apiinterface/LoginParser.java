package com.android.splus.sdk.apiinterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server answer as a JSON object.
 */
public class LoginParser {

    public JSONObject parse(String body) throws JSONException {
        return new JSONObject(body);
    }
}
