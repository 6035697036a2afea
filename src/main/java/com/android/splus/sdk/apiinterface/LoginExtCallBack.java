/*
 * A single callback that receives one JSON object.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public interface LoginExtCallBack {

    void callBackExt(JSONObject ext);
}
