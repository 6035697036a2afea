/*
 * Answer of a recharge: success with the account, failure with code and message, or an order id.
 */
package com.android.splus.sdk.apiinterface;

public interface RechargeCallBack {

    void rechargeSuccess(UserAccount account);

    void rechargeFaile(int code, String errorMsg);

    void rechargeOrderId(String orderId);
}
