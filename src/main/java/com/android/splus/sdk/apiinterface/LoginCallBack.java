/*
 * Answer of login and switchAccount: an account, or a failure code and message.
 */
package com.android.splus.sdk.apiinterface;

public interface LoginCallBack {

    void loginSuccess(UserAccount account);

    void loginFaile(int code, String errorMsg);
}
