/*
 * Compile-time switches for SDK logging; isAtmLog is copied into AtmLogApi's on/off flag when that
 * class loads.
 */
package com.android.splus.sdk.apiinterface.config;

public class Config {

    //是否显示log
    public static final boolean isSplusLog = true;
    //是否为unity游戏
    public static final boolean isUnityGame = false;

    //是否开启艾特米日志
    public static final boolean isAtmLog = false;
}
