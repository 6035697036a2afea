package com.android.splus.sdk.apiinterface;

/**
 * Answer of doSdkShare; no channel in this build answers through it.
 */
public interface ShareSdkCallBack {
}
