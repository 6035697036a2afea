/*
 * Passed to logout and enterUserCenter; its one call takes no arguments.
 */
package com.android.splus.sdk.apiinterface;

public interface LogoutCallBack {

    void logoutCallBack();
}
