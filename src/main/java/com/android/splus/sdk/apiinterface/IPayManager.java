/*
 * Lists the calls a channel answers: start and login, payment, statistics, account and
 * float-button actions, lifecycle forwarding and a block of netmarble_ calls. PayManager holds one
 * implementation and passes the game's calls through to it, so changing a signature here touches
 * both PayManager and each implementation.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.content.Intent;

import com.android.splus.sdk.netmarble.NetmarbleBool;

import java.util.List;

/**
 * The calls that every channel of the splus SDK offers. AbstractIPayManager is the base of them.
 */
public interface IPayManager {

    /**
     * PayManager.init calls this with a bean built from splusconfig.xml just before init, so the
     * bean is in place when init runs.
     */
    void setInitBean(InitBean mInitBean);

    void init(Activity activity, Integer gameid, String appKey, InitCallBack initCallBack, boolean debug, Integer orientation);

    void login(Activity activity, LoginCallBack callBack);

    void exitSDK();

    void logout(Activity activity, LogoutCallBack callBack);

    void setDBUG(boolean dbug);

    void enterUserCenter(Activity activity, LogoutCallBack callBack);

    /**
     * Six-argument form; PayManager.sendEnterGameStatics goes to the nine-argument overload
     * further down instead.
     */
    void sendGameStatics(Activity activity, String serverId, String serverName, String userId, String roleName, String roleLevel);

    void enterBBS(Activity activity);

    void creatFloatButton(Activity activity, boolean isLogout, int height, float distance);

    /**
     * Each lifecycle method here is fed by AppActivity through PayManager, after the activity's
     * matching super call.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void recharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack callBack);

    void rechargeByQuota(Activity activity, RechargeBean rechargeBean, RechargeCallBack callBack);

    void switchAccount(Activity activity, LoginCallBack callBack);

    void dissmissFloatButton(Activity activity);

    /**
     * PayManager.getFuctionManager returns whatever this gives.
     */
    FuctionManager getFuctionManager();

    /**
     * PayManager.onCreate forwards here; AppActivity calls it after super.onCreate.
     */
    void onCreate(Activity activity);

    void AdjustGameLevelData(String paramString);

    void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId, String roleName, String level);

    void onNewIntent(Intent intent);

    void sendGameStatics(Activity mActivity, String serverId, String serverName, String roleId, String roleName, String level, String state, String extend1, String extend2);

    void doSdkShare(Activity activity, String picUrl, String description, String exceptLocalPicUrl, String thumbPic, String linkUrl, boolean isLandScape, ShareSdkCallBack callBack, String weixinShareTitle, String weixinFriendShareTitle);

    void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack);

    void level(String partnertype, String partnerUid, String level, String timestampe, String sign);

    void netmarble_DisconnectFromChannel(String currentLoginID, String previousLoginID, LoginCallBack loginCallBack);

    /**
     * Overload without alarmType; the one further down adds it.
     */
    void netmarble_setUsePushNotification(boolean isPush, NetmarbleBool netmarbleBool);

    void netmarble_getUsePushNotification(NetmarbleBool netmarbleBool);

    void netmarble_setUsePushNotification(int alarmType, boolean isPush, NetmarbleBool netmarbleBool);

    void netmarble_getUsePushNotificationList(NetmarbleBool netmarbleBool);

    void netmarble_sendPushNotification(String type, List<String> targetLoginList, NetmarbleBool netmarbleBool);

    void netmarble_sendLocalNotification(int sec, int notificationID, String message, String mp3Name, String value, NetmarbleBool netmarbleBool);

    void netmarble_cancelPushNotification(int requestID, NetmarbleBool netmarbleBool);

    void netmarble_showNetmarblesView(int type, String baseUrl, int topType);

    void netmarble_sendGameLog(int type, int detailType, String code, String msg);

    String getCurrentChannel();

    void onWindowFocusChanged(boolean hasFocus);

    void bindUser();

    boolean isBindUser();

    /**
     * Reached from PayManager.continuePay.
     */
    void oriderCallback();
}
