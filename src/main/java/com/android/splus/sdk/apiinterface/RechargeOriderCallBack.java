/*
 * One callback that receives a single string named orider.
 */
package com.android.splus.sdk.apiinterface;

public interface RechargeOriderCallBack {

    void callBack(String orider);
}
