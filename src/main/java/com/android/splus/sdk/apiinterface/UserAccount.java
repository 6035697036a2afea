package com.android.splus.sdk.apiinterface;

/**
 * The account that the splus login exchange returns.
 */
public interface UserAccount {

    String getUserUid();

    String getUserName();

    String getSession();

    String getPartner_Uid();

    String getTimestamp();

    String getSign();

    String getChanelId();

    String getChanelLable();

    String getChanelName();

    String getPartnerUserName();
}
