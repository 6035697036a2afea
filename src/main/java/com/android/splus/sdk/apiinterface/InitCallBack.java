/*
 * Answer of a channel's init: success or failure, each with code and message.
 */
package com.android.splus.sdk.apiinterface;

public interface InitCallBack {

    void initSuccess(int code, String msg);

    void initFaile(int code, String msg);
}
