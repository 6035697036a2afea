/*
 * Singleton that the game calls; each method passes straight through to one IPayManager channel
 * taken from _Test.getInstance() when the singleton is made. init does more: it reads
 * splusconfig.xml from the assets into an InitBean and hands it to the channel before the
 * channel's init. Some methods change name on the way, such as switchAccountSDK, continuePay and
 * sendEnterGameStatics.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.splus.sdk._test._Test;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's entry for the game: it hands each call on to the channel, _Test in this build.
 */
public class PayManager {

    private static final String TAG = "PayManager";

    private static PayManager payManager;

    /**
     * Fixed for the life of the singleton; it cannot be swapped at run time.
     */
    private final IPayManager channel = _Test.getInstance();

    /**
     * synchronized so two threads calling first at once still share one instance.
     */
    public static synchronized PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }

    private PayManager() {
    }

    /**
     * Loads a properties XML file of the app's assets; empty when it cannot be read.
     */
    public Properties readXMLToPropertites(Context context, String file) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            properties.loadFromXML(in);
        } catch (IOException e) {
            SDKLog.d(TAG, "readXMLToPropertites " + file + ": " + e);
        }
        return properties;
    }

    public void init(Activity activity, Integer gameid, String appKey, InitCallBack initCallBack,
                     boolean debug, Integer orientation) {
        // setInitBean comes before init, so the bean is in place when the channel's init runs.
        channel.setInitBean(new InitBean(activity, gameid, appKey, readXMLToPropertites(activity, "splusconfig.xml")));
        channel.init(activity, gameid, appKey, initCallBack, debug, orientation);
    }

    public void login(Activity activity, LoginCallBack callBack) {
        channel.login(activity, callBack);
    }

    public void switchAccountSDK(Activity activity, LoginCallBack callBack) {
        channel.switchAccount(activity, callBack);
    }

    public void logout(Activity activity, LogoutCallBack callBack) {
        channel.logout(activity, callBack);
    }

    public void exitSDK() {
        channel.exitSDK();
    }

    public void enterUserCenter(Activity activity, LogoutCallBack callBack) {
        channel.enterUserCenter(activity, callBack);
    }

    public void enterBBS(Activity activity) {
        channel.enterBBS(activity);
    }

    public void creatFloatButton(Activity activity, boolean isLogout, int height, float distance) {
        channel.creatFloatButton(activity, isLogout, height, distance);
    }

    public FuctionManager getFuctionManager() {
        return channel.getFuctionManager();
    }

    /**
     * The bean goes on as given; nothing here fills its initBean field.
     */
    public void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack callBack) {
        channel.recharge(activity, rechargeBean, callBack);
    }

    /**
     * Goes to the channel's oriderCallback.
     */
    public void continuePay() {
        channel.oriderCallback();
    }

    public void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId,
                                     String roleName, String level, String state, String extend1, String extend2) {
        channel.sendGameStatics(activity, serverId, serverName, roleId, roleName, level, state, extend1, extend2);
    }

    public void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        channel.onWindowFocusChanged(hasFocus);
    }
}
