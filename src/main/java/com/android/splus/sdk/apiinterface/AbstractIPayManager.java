package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;
import com.android.splus.sdk.atm.logapi.AtmLogApi;
import com.android.splus.sdk.atm.logapi.AtmLogModel;
import com.android.splus.sdk.netmarble.NetmarbleBool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is not declared abstract, so it can be instantiated directly, and then every empty
 * hook simply does nothing.
 */
public class AbstractIPayManager implements IPayManager {
    private static final String TAG = "AbstractIPayManager";

    /**
     * Replaced by a new anonymous UserAccount on each successful login. getSplusRecharge reads uid
     * and user name back from it when it is non-null.
     */
    protected UserAccount mUserModel = null;
    /**
     * These strings stay empty until a code-1 login reply fills them from its "data" object.
     */
    protected String mUid = "";
    protected String mPassport = "";
    protected String mSessionid = "";
    protected String mTimestamp = "";
    protected String mSign = "";
    protected String mPartner_Uid = "";
    /**
     * Set to "0" when the login reply has no "partner" key, and to the numeric value otherwise.
     */
    protected String mChanelId = "";
    /**
     * Set to "test" when the reply has no "partnerCode". Also sent as "platform" in every
     * AtmLogApi call.
     */
    protected String mChanelLable = "";
    protected String mChanelName = "";
    protected String partnerUserName = "";


    /**
     * At most one spinner is kept here: showProgressDialog dismisses the old one before creating
     * another.
     */
    protected ProgressDialog mProgressDialog;
    protected LoginCallBack mLoginCallBack = null;
    private FuctionManager fuctionManager = null;
    private LoginExtCallBack mLoginExtCallBack = null;
    /**
     * When true, a successful login does not call mLoginCallBack.loginSuccess, and
     * mLoginExtCallBack receives the reply's "ext" object instead.
     */
    private boolean isLoginCallback = false;
    /**
     * Entries are copied into the login request after the standard keys, so an entry with the same
     * name replaces the standard value.
     */
    private Map<String, String> loginExParams = null;
    /**
     * Copied into the order request after the standard keys and after the sign is computed, so
     * these entries are never part of the sign.
     */
    private Map<String, String> rechargeParams = null;
    LoginFailrCallBack loginFailrCallBack = null;


    /**
     * Sent as "goodsID" only when non-empty, and it stays in force for every later order until it
     * is replaced.
     */
    private String goodsID = "";


    /**
     * When true, a successful login stores the partner uid under "puid" in the "splustest" shared
     * preferences.
     */
    protected boolean isTestSavePuid = false;

    /**
     * When true, onWindowFocusChanged never reports a cancelled login.
     */
    protected boolean isSdkLoginCanle = false;

    /**
     * While null, both the first login request and every retry use APIConstants.LOGIN_URL.
     */
    private String mPexLogin_Url = null;
    /**
     * While null, orders go to APIConstants.PAY_URL. When set, parseSplusJson returns the whole
     * reply text instead of only the order id.
     */
    private String mPexPay_Url = null;

    public void setgoodsID(String _goodsID) {
        goodsID = _goodsID;

    }

    /**
     * Only the map reference is stored and read when the request is built, so changes made to the
     * map before loginSuccessSplus still take effect.
     */
    public void loginSetParams(Map<String, String> map) {
        loginExParams = map;

    }

    public void rechargeSetParams(Map<String, String> map) {
        rechargeParams = map;
    }

    /**
     * 登录接口  （选填接口）
     * 说明 对接时填写此接口可以指定登录  高级用户可用此接口去自定义登录后服务器域名
     *
     * @param mPexLogin_Url 指定登录后的服务器域名
     */
    public void setPexLogin_Url(String mPexLogin_Url) {
        this.mPexLogin_Url = mPexLogin_Url;

    }

    /**
     * 充值接口  （选填接口）
     * 说明 对接时填写此接口可以指定获取订单的服务器地址
     *
     * @param mPexPay_Url 指定获取订单的服务器地址
     */
    public void setPexPayUrl(String mPexPay_Url) {
        this.mPexPay_Url = mPexPay_Url;

    }


    /**
     * Marks a partner login as started with no server reply yet, which arms the cancel check in
     * onWindowFocusChanged. It should be called before the partner login screen takes focus.
     */
    public void setLoginCallBack(LoginCallBack callBack) {
        this.mLoginCallBack = callBack;
        isStartSdkLogined = true;
        isSplusLoginBack = false;

    }

    /**
     * 连接sdk 失败回调  集成应用可做自定义提示
     *
     * @param loginFailrCallBack
     */
    @Deprecated
    public void setLoginFailrCallBack(LoginFailrCallBack loginFailrCallBack) {
        this.loginFailrCallBack = loginFailrCallBack;
    }

    /**
     * The second argument controls whether loginSuccess is suppressed after a successful login;
     * see isLoginCallback.
     */
    public void setLoginExtCallBack(LoginExtCallBack loginExtCallBack, boolean isLoginCallback) {
        this.mLoginExtCallBack = loginExtCallBack;
        this.isLoginCallback = isLoginCallback;

    }

    /**
     * 临时替换  与初始bean一致
     */
    @Deprecated
    public void setmUserModel(UserAccount model) {
        mUserModel = model;
    }


    @Override
    public void setInitBean(InitBean mInitBean) {

    }

    @Override
    public void init(Activity activity, Integer gameid, String appKey,
                     InitCallBack initCallBack, boolean debug, Integer orientation) {

    }

    /**
     * Only prints a line; a subclass has to supply the real login and then call loginSuccessSplus.
     */
    @Override
    public void login(Activity activity, LoginCallBack callBack) {
        System.out.println("login");


    }

    @Override
    public void exitSDK() {

    }

    @Override
    public void logout(Activity activity, LogoutCallBack callBack) {

    }

    @Override
    public void setDBUG(boolean dbug) {


    }


    @Override
    public void enterUserCenter(Activity activity, LogoutCallBack callBack) {

    }

    @Override
    public void sendGameStatics(Activity activity, String serverId,
                                String serverName, String userId, String roleName, String roleLevel) {

    }

    @Override
    public void enterBBS(Activity activity) {

    }


    @Override
    public void creatFloatButton(final Activity activity, boolean isLogout, int height, float distance) {

    }

    /**
     * Before any login or statistics call, uid, uname, serverId and platform are all sent as empty
     * strings.
     */
    @Override
    public void onResume(Activity activity) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mPartner_Uid);
        params.put("uname", partnerUserName);
        // mserverId is static, so it holds the last server passed to sendGameStatics by any
        // instance.
        params.put("serverId", mserverId);
        params.put("platform", mChanelLable);
        AtmLogApi.getAtmLogApi().atmOnResume(activity, params);
    }

    @Override
    public void onPause(Activity activity) {
        // Sends the same four values as onResume, through atmOnPause.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mPartner_Uid);
        params.put("uname", partnerUserName);
        params.put("serverId", mserverId);
        params.put("platform", mChanelLable);
        AtmLogApi.getAtmLogApi().atmOnPause(activity, params);

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * loading对话框
     */
    protected void showProgressDialog(final Activity activity) {

        // A finishing activity can no longer host a new window, so no dialog is attempted on it.
        if (!activity.isFinishing()) {
            // The dialog is built and shown on the UI thread because Android views may only be
            // touched there.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Dismissing first keeps repeated calls, such as one per retry tap, from
                        // stacking spinners.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        mProgressDialog = new ProgressDialog(activity);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mProgressDialog.setTitle("登陆");
                        mProgressDialog.setMessage("加载中...");
                        mProgressDialog.setIndeterminate(false);
                        // The spinner cannot be dismissed by the user; it goes away only through
                        // closeProgressDialog or the next showProgressDialog.
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.show();
                        Log.d(TAG, "----------this.mProgressDialog.show()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }
    }

    /**
     * Works on the activity field, not on a parameter, so the field must already have been set by
     * loginSuccessSplus.
     */
    protected void closeProgressDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dismissed dialog stays referenced; showProgressDialog drops it the next
                    // time it runs.
                    if (mProgressDialog != null
                            && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();


                    }
                    Log.d(TAG, "----------this.mProgressDialog.dismiss()");
                }
            });
        }
    }

    @Override
    public void recharge(final Activity activity, RechargeBean rechargeBean,
                         final RechargeCallBack callBack) {

    }

    @Override
    public void rechargeByQuota(Activity activity, RechargeBean rechargeBean,
                                RechargeCallBack callBack) {

    }

    @Override
    public void switchAccount(Activity activity, LoginCallBack callBack) {

    }


    @Override
    public void dissmissFloatButton(Activity activity) {

    }

    /**
     * Returns the shared FuctionManager instance, not the private field.
     */
    @Override
    public FuctionManager getFuctionManager() {

        return FuctionManager.getFuctionManager();
    }

    @Override
    public void onCreate(Activity activity) {

        String sdkVersion = AppSdkInfoUtil.getSDKVersion(activity, "1");

        SDKLog.d(TAG, "sdkVersion :" + sdkVersion);

        // The logo dialog is shown on each onCreate call.
        DialogLogo.showDialogLogo(activity);

        // The crash handler is installed only while SplusLogToServer.isDebug is true.
        if (SplusLogToServer.isDebug) {
            SplusCrashHandler.getInstance().init(activity);
        }


    }

    @Override
    public void AdjustGameLevelData(String paramString) {

    }

    @Override
    @Deprecated
    public void sendEnterGameStatics(Activity activity, String serverId, String serverName, String roleId,
                                     String roleName, String level) {

    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    public static String mserverId = "";

    @Override
    public void sendGameStatics(Activity mActivity, String serverId, String serverName, String roleId, String roleName,
                                String level, String state, String extend1, String extend2) {
        // Storing the id in the static field makes later onResume and onPause calls report this
        // server.
        mserverId = serverId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", mPartner_Uid);
        params.put("uname", partnerUserName);
        params.put("serverId", serverId);
        params.put("platform", mChanelLable);
        AtmLogApi.getAtmLogApi().initServer(mActivity, params);
        // extend1 and extend2 are not forwarded; only role, server, state and level reach the
        // statistics request.
        splusGameStatics(mActivity, roleId, roleName, serverId, serverName, state, level);
    }

    /**
     * Builds and posts the signed game-statistics request. gameid, partner and gamekey stay ""
     * when InitBean.initBean is null, but if the bean exists and a getter returns null,
     * String.valueOf sends the text "null".
     */
    public void splusGameStatics(Activity mActivity, String roleId, String roleName, String serverId, String serverName, String state, String level) {
        HashMap<String, Object> sd = new HashMap<String, Object>();
        sd.put("uid", mUid);
        sd.put("partner_uid", mPartner_Uid);
        InitBean myInitBean = InitBean.initBean;
        String gameid = "";
        if (myInitBean != null) {
            gameid = String.valueOf(myInitBean.getGameid());
        }
        String partner = "";
        if (myInitBean != null) {
            partner = String.valueOf(myInitBean.getPartner());
        }

        String gamekey = "";
        if (myInitBean != null) {
            gamekey = String.valueOf(myInitBean.getAppKey());
        }
        sd.put("gameid", gameid);
        sd.put("partner", partner);
        sd.put("roleId", roleId);
        sd.put("roleName", roleName);
        sd.put("serverId", serverId);
        sd.put("serverName", serverName);
        sd.put("do", state);
        sd.put("roleLevel", level);
        // The same time value goes into the request and into the sign string, so both must come
        // from this one reading.
        long time = DateUtil.getUnixTime();
        sd.put("time", time);
        sd.put("mode", Phoneuitl.MODE);
        sd.put("os", "android");
        sd.put("osver", Phoneuitl.OSVER);
        // The sign concatenates uid, partner uid, roleId, serverId, time and gamekey in that
        // order. For example, "12", "ab", "r1", "3", 100 and "k" give "12abr13100k", which is then
        // hashed to lowercase MD5.
        String signStrs = mUid + mPartner_Uid + roleId + serverId
                + time + gamekey;
        String sign = MD5Util.getMd5toLowerCase(signStrs);

        sd.put("sign", sign);

        // This URL string is used only for logRequestUrl and the debug line; the request itself
        // receives the base URL and the map.
        String url = NetHttpUtil.hashMapTOgetParams(sd, APIConstants.GAMESTATICS_URL);

        // sdkLoginLog and sdkRechargeLog report whichever request set this field last.
        logRequestUrl = url;

        SDKLog.d(TAG, "LOGIN_URL paras: " + url);
        // Uses the overload without a data callback, so nothing here reads the statistics reply.
        NetHttpUtil.getDataFromServerPOST(mActivity, new RequestModel(
                APIConstants.GAMESTATICS_URL, sd, new LoginParser()));
    }

    @Override
    @Deprecated
    public void doSdkShare(Activity activity, String picUrl, String description, String exceptLocalPicUrl,
                           String thumbPic, String linkUrl, boolean isLandScape, ShareSdkCallBack callBack,
                           String weixinShareTitle, String weixinFriendShareTitle) {
    }

    @Override
    public void myCardRecharge(Activity activity, RechargeBean rechargeBean, RechargeCallBack rechargeCallBack) {

    }

    @Deprecated
    @Override
    public void level(String partnertype, String partnerUid, String level, String timestampe, String sign) {

    }




//--------------------------------------------netmarble 接口----------------------------------------------

    @Override
    public void netmarble_DisconnectFromChannel(String currentLoginID,
                                                String previousLoginID,
                                                LoginCallBack loginCallBack) {
    }

    @Override
    public void netmarble_setUsePushNotification(boolean isPush,
                                                 NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_getUsePushNotification(NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_setUsePushNotification(int alarmType, boolean isPush, NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_getUsePushNotificationList(NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_sendPushNotification(String type, List<String> targetLoginList, NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_sendLocalNotification(int sec, int notificationID, String message, String mp3Name,
                                                String value, NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_cancelPushNotification(int requestID, NetmarbleBool netmarbleBool) {

    }

    @Override
    public void netmarble_showNetmarblesView(int type, String baseUrl, int topType) {

    }

    @Override
    public void netmarble_sendGameLog(int type, int detailType, String code, String msg) {

    }

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public String getCurrentChannel() {
        return null;
    }

    /**
     * A single no-argument callback interface.
     */
    public interface LoginFailrCallBack {
        public void callBack();
    }

//----------------------------------------splus添加----------------------------------

    public void loginSuccessSplus(Activity mActivity, InitBean initBean, String mAppid,
                                  String _userId, String _userSessionId,
                                  String _token, String _userName, String _nickname) {
        // Saves the activity for closeProgressDialog, the retry dialog and the log methods, which
        // all read this field rather than taking a parameter.
        activity = mActivity;
        HashMap<String, Object> sd = new HashMap<String, Object>();

        // initBean is dereferenced directly, so it must not be null.
        Integer gameid = initBean.getGameid();
        String partner = initBean.getPartner();
        String referer = initBean.getReferer();

        // In AtmLogApi mode the ad channel id replaces the referer, and the replaced value goes
        // into both the sign and the "referer" entry.
        if (AtmLogApi.isAtmLogApi) {
            referer = new AtmLogModel(activity).getAdChannelId();
        }

        long time = DateUtil.getUnixTime();
        String deviceno = initBean.getDeviceNo();
        // The sign concatenates deviceno, gameid, partner, referer, time and app key. For example,
        // "d", 7, "p", "r", 100 and "k" give "d7pr100k", which is then hashed to lowercase MD5.
        String signStr = deviceno + gameid + partner + referer + time
                + initBean.getAppKey();


        String sign = MD5Util.getMd5toLowerCase(signStr);

        sd.put("deviceno", deviceno);
        sd.put("gameid", gameid);
        sd.put("partner", partner);
        sd.put("referer", referer);
        sd.put("time", time);
        sd.put("sign", sign);
        sd.put("mode", Phoneuitl.MODE);
        sd.put("os", "android");
        sd.put("osver", Phoneuitl.OSVER);
        // The "pext" entry is added only in AtmLogApi mode and holds the device id from
        // AtmLogModel.
        if (AtmLogApi.isAtmLogApi) {
            AtmLogModel atm = new AtmLogModel(activity);
            String androidDevice = atm.getDeviceId();
            sd.put("pext", androidDevice);
        }
        sd.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity, partner));
        sd.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
        sd.put("mac", Phoneuitl.getLocalMacAddress(activity));
        sd.put("bundleName", AppSdkInfoUtil.getBundleId(activity));

        // Null or empty partner session, uid, token and nickname are all turned into "", so these
        // four keys are present in every request.
        if (_userSessionId != null && !"".equals(_userSessionId)) {
            sd.put("partner_sessionid", _userSessionId);
        } else {
            sd.put("partner_sessionid", "");
        }

        if (_userId != null && !"".equals(_userId)) {
            sd.put("partner_uid", _userId);
        } else {
            sd.put("partner_uid", "");
        }

        if (_token != null && !"".equals(_token)) {
            sd.put("partner_token", _token);
        } else {
            sd.put("partner_token", "");
        }

        if (_nickname != null && !"".equals(_nickname)) {
            sd.put("partner_nickname", _nickname);
        } else {
            sd.put("partner_nickname", "");
        }
        // Unlike the four keys above, userName and mAppid are put in exactly as given, null
        // included.
        sd.put("partner_username", _userName);
        sd.put("partner_appid", mAppid);
        // Extras are added after the sign is computed and converted with String.valueOf, so a null
        // value is sent as "null".
        if (loginExParams != null && loginExParams.size() > 0) {
            Set<String> keys = loginExParams.keySet();
            for (String s : keys) {
                sd.put(s, String.valueOf(loginExParams.get(s)));
            }
        }

        // As in splusGameStatics, this URL is built only for logging; the POST below sends the
        // map.
        String url = NetHttpUtil.hashMapTOgetParams(sd, mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url);

        logRequestUrl = url;

        Log.d(TAG, "LOGIN_URL paras: " + url);
        // The spinner stays up until one of the two callbacks in mLogindataCallback closes it.
        showProgressDialog(mActivity);
        // The map is kept so the retry button can resend it unchanged, with its original time and
        // sign.
        params = sd;
        // Set before the request so that focus coming back while the login is under way is not
        // reported as a cancel.
        isSplusLoginBack = true;
        NetHttpUtil.getDataFromServerPOST(mActivity, new RequestModel(
                mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url, sd, new LoginParser()), mLogindataCallback);
    }


	/*==========================================重试接口=========================================*/

    HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Counts retry taps. A failure seen while it is below 5 shows the retry dialog; a failure seen
     * at 5 resets it and reports 8002. So one login gets five retries and six attempts in all. It
     * is reset on success and at the fifth-retry failure, not by a new loginSuccessSplus call.
     */
    private int failNum = 0;
    //统计请求URL
    private String logRequestUrl = "";



    /**
     * sdk 登陆返回的信息
     */
    private NetHttpUtil.DataCallback<JSONObject> mLogindataCallback = new NetHttpUtil.DataCallback<JSONObject>() {

        // Handles the server login reply after the spinner is closed. Success fills the user
        // fields and notifies the callbacks; anything else goes to the failure counting.
        @Override
        public void callbackSuccess(final JSONObject response) {
            // 关闭等待框
            closeProgressDialog();

            // Marks the reply as received so onWindowFocusChanged does not report a cancel.
            isSplusLoginBack = true;

            Log.d(TAG, "splus 登陆后回调:" + response);
            // A null reply takes the error path, as a reply that does not parse does.
            if (response == null) {
                callbackError("服务器数据异常=splsu=null");
                return;
            }
            try {
                // optInt returns 0 for a missing or non-numeric "code", so such a reply counts as
                // a failure.
                if (response != null
                        && response.optInt("code") == 1) {


                    // The retry count starts over after a success.
                    failNum = 0;

                    // If "data" is missing, jsonObject is null, the next line throws, and the
                    // catch block below treats the reply as a failure.
                    JSONObject jsonObject = response.optJSONObject("data");
                    JSONObject extJson = jsonObject.optJSONObject("ext");

                    // The ext callback runs before the user fields are filled and whether or not
                    // isLoginCallback is set.
                    if (extJson != null && mLoginExtCallBack != null) {
                        mLoginExtCallBack.callBackExt(extJson);
                    }

                    mUid = jsonObject.optString("uid");
                    mPassport = jsonObject.optString("username");
                    mSessionid = jsonObject.optString("sessionID");
                    mTimestamp = jsonObject.optString("timestamp");
                    mSign = jsonObject.optString("sign");
                    mPartner_Uid = jsonObject.optString("partner_uid");
                    // optInt yields 0 when "partner" exists but is not numeric, so mChanelId
                    // becomes "0" in that case too.
                    if (jsonObject.has("partner")) {
                        mChanelId = String.valueOf(jsonObject.optInt("partner"));
                    } else {
                        mChanelId = "0";
                    }
                    if (jsonObject.has("partnerCode")) {
                        mChanelLable = jsonObject.optString("partnerCode");
                    } else {
                        mChanelLable = "test";
                    }
                    if (jsonObject.has("partnerName")) {
                        mChanelName = jsonObject.optString("partnerName");
                    } else {
                        mChanelName = "test";
                    }
                    if (jsonObject.has("partnerUserName")) {
                        partnerUserName = jsonObject.optString("partnerUserName");
                    } else {
                        partnerUserName = "";
                    }

                    // The getters read the fields at call time, so a model handed out earlier
                    // reflects any later login.
                    mUserModel = new UserAccount() {

                        @Override
                        public String getUserUid() {
                            return mUid;
                        }

                        @Override
                        public String getUserName() {
                            return mPassport;
                        }

                        @Override
                        public String getSession() {
                            return mSessionid;
                        }

                        @Override
                        public String getPartner_Uid() {

                            return mPartner_Uid;
                        }

                        @Override
                        public String getTimestamp() {
                            return mTimestamp;
                        }

                        @Override
                        public String getSign() {
                            return mSign;
                        }

                        @Override
                        public String getChanelId() {
                            return mChanelId;
                        }

                        @Override
                        public String getChanelLable() {
                            return mChanelLable;
                        }

                        @Override
                        public String getChanelName() {
                            return mChanelName;
                        }

                        @Override
                        public String getPartnerUserName() {
                            return partnerUserName;
                        }
                    };


                    if (isTestSavePuid) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("puid", mPartner_Uid);
                        SDKLog.d(TAG, "mPartner_Uid:" + mPartner_Uid);
                        AppSdkInfoUtil.saveSharedPreferences(activity, "splustest", map);
                    }

                    Log.d(TAG, "Splus login ---->登陆成功跳转页面");
                    // When isLoginCallback is true, loginSuccess is skipped and the ext callback
                    // is the only notice of success.
                    if (mLoginCallBack != null && !isLoginCallback) {
                        mLoginCallBack.loginSuccess(mUserModel);
                    }

                } else {

                    Log.d(TAG, "Splus login ---->登陆失败回调");
                    // The fifth retry has failed, so the failure goes to the callback and no
                    // further dialog is shown.
                    if (failNum == 5) {
                        failNum = 0;
                        if (mLoginCallBack != null) {
                            // The message carries the reply's code, for example "code: 0" when the
                            // code was missing.
                            mLoginCallBack.loginFaile(8002,
                                    "code: " + response.optInt("code"));
                        }
                        sdkLoginLog(response.toString());
                    } else {
                        SDKLog.d(TAG, "faile ---------------");
                        sdkLoginLog(response.toString());
                        // optString gives "" when "msg" is absent, so the dialog may show an empty
                        // message.
                        showFailrAlertDialog(activity, response.optString("msg"));

                    }
                }
            } catch (Exception e) {

                // response is non-null here because a null reply returned earlier. The same
                // counting applies as for a non-1 code.
                if (failNum == 5) {
                    failNum = 0;
                    if (mLoginCallBack != null) {
                        mLoginCallBack.loginFaile(8002,
                                "code: " + response.optInt("code"));
                    }
                    sdkLoginLog(response.toString());
                } else {
                    SDKLog.d(TAG, "faile ---------------");
                    showFailrAlertDialog(activity, response.optString("msg"));
                    sdkLoginLog(response.toString());

                }

            }


        }

        // Transport failures and a null reply both arrive here. The error text is logged, then
        // either shown in the retry dialog or, at the fifth retry, passed on with 8002.
        @Override
        public void callbackError(String error) {
            // Set here too so the focus check stays quiet after a failed reply.
            isSplusLoginBack = true;

            closeProgressDialog();
            SDKLog.d(TAG, "callbackError(String error):"
                    + error);
            if (failNum == 5) {
                failNum = 0;
                sdkLoginLog(error);
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFaile(8002,
                            "code: " + error);
                }
            } else {
                SDKLog.d(TAG, "faile ---------------");
                sdkLoginLog(error);
                // A null reply reaches this point with "服务器数据异常=splsu=null", and
                // showFailrAlertDialog shows only the text before "=splsu=".
                showFailrAlertDialog(activity, error);
            }


        }

    };
    /**
     * The builder of the latest failure dialog, made anew on each show for the activity of that
     * failure.
     */
    AlertDialog.Builder builder = null;
    /**
     * Set by loginSuccessSplus and used by closeProgressDialog, the failure dialog and both log
     * methods.
     */
    Activity activity;

    /**
     * sdk登陆日志记录
     *
     * @param result
     */
    public void sdkLoginLog(String result) {
        // Sends the result together with the last logRequestUrl. The two log methods differ only
        // in the code string they pass, "202" here and "203" for recharge.
        new SplusLogToServer().logRequestToServer(activity, "202", logRequestUrl, result);
    }

    /**
     * sdk 充值日志接口
     *
     * @param result
     */
    public void sdkRechargeLog(String result) {
        new SplusLogToServer().logRequestToServer(activity, "203", logRequestUrl, result);
    }

    /**
     * Shows the failure dialog on the given activity. Text from "=splsu=" onward is dropped, so
     * "bad=splsu=123" is shown as "bad". The button resends the saved params map, including its
     * original time and sign, and counts one more retry.
     */
    public void showFailrAlertDialog(final Activity activity, final String msg) {

        // Run on the UI thread because the AlertDialog builder touches views.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                builder = new AlertDialog.Builder(activity);
                String message = msg;
                if (msg.contains("=splsu=")) {
                    String[] sd = msg.split("=splsu=");
                    message = sd[0];
                }
                builder.setTitle("提示");
                builder.setMessage(message);

                // Back and outside taps cannot close the dialog; its one button always resends the
                // login.
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The count is raised before resending, so the fifth tap sets it to 5 and
                        // the next failure ends the retries.
                        failNum = failNum + 1;
                        showProgressDialog(activity);
                        // Resends the saved params map to the same login URL choice as the first
                        // request, with the same reply handler.
                        NetHttpUtil.getDataFromServerPOST(activity, new RequestModel(
                                        mPexLogin_Url == null ? APIConstants.LOGIN_URL : mPexLogin_Url, params, new LoginParser()),
                                mLogindataCallback);
                    }
                });

                builder.show();
            }
        });
    }


    /**
     * Set once a server login reply has arrived or a login request has started; cleared by
     * setLoginCallBack.
     */
    protected boolean isSplusLoginBack = false;
    /**
     * Set by setLoginCallBack and cleared once a cancel has been reported.
     */
    protected boolean isStartSdkLogined = false;

    /**
     * Reports a cancelled login with 8003 when the window regains focus after setLoginCallBack,
     * before any server login has started, and while isSdkLoginCanle is false.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        System.out.println(hasFocus + "  isStartSdkLogined:" + isStartSdkLogined + "  isSplusLoginBack:" + isSplusLoginBack);
        if (hasFocus && isStartSdkLogined) {
            if (!isSplusLoginBack && !isSdkLoginCanle) {
                SDKLog.d(TAG, "SPLUS_LOGIN_CANLE");
                if (mLoginCallBack != null) {
                    mLoginCallBack.loginFaile(8003, "login canle");
                }
                // Disarming here means later focus changes do not report the cancel again until
                // setLoginCallBack is called again.
                isStartSdkLogined = false;
            }
        }
    }

    @Override
    public void bindUser() {

    }

    @Override
    public boolean isBindUser() {
        // Returns false unless a subclass overrides it.
        return false;
    }


    /**
     * Parses an order reply and reports to the callback as it goes. It returns the "orderid" on
     * code 1, or the whole reply text when mPexPay_Url is set, and "" for a null reply or a non-1
     * code. If parsing throws after "orderid" was read, the order id read so far is still
     * returned.
     */
    public  String parseSplusJson(JSONObject response,RechargeCallBack callBack) {
        String dataOutOid = "";
        try {
            if (response != null) {
                int code = response.optInt("code");
                if (1 == code) {
                    // optString yields "" when "orderid" is absent.
                    dataOutOid = response.optString("orderid");

                    if (response.has("data")) {
                        JSONObject jsonobj = response
                                .getJSONObject("data");
                        JSONObject json = new JSONObject();
                        // The code is stored as the string "1011", not as a number.
                        json.put("code", String.valueOf(1011));
                        json.put("orderid", dataOutOid);
                        json.put("productId", jsonobj.getString("productId"));
                        // Keys are renamed for the callback: "partner" becomes "channelId" and
                        // "partnerCode" becomes "channelLable". getString throws if either is
                        // missing, which sends control to the catch block.
                        json.put("channelId", jsonobj.getString("partner"));
                        json.put("channelLable", jsonobj.getString("partnerCode"));
                        SDKLog.v(TAG, "回调订单号:" + json);
                        callBack.rechargeOrderId(String.valueOf(json));
                    }
                    // With a custom pay URL the caller receives the full reply JSON text in place
                    // of the bare order id.
                    if (mPexPay_Url != null) {
                        dataOutOid = String.valueOf(response);
                    }

                } else {
                    sdkRechargeLog(response.toString());
                    if (response.has("data")) {
                        JSONObject json = new JSONObject();
                        // On failure only the code "1012" is sent, and only when the reply has a
                        // "data" key.
                        json.put("code", String.valueOf(1012));
                        callBack.rechargeOrderId(String.valueOf(json));
                    }
                    // Server-side failures use 1002 with the server's "msg" text.
                    callBack.rechargeFaile(
                            1002,
                            response.optString("msg"));
                }
            } else {
                sdkRechargeLog("获取订单失败，服务器返回null");
                // A null reply uses -1.
                callBack.rechargeFaile(-1, "获取订单失败");
            }
        } catch (Exception e) {
            // The placeholder keys here are spelled "orderId" and "chanelId", which differs from
            // the success JSON's "orderid" and "channelId".
            if (response.has("data")) {
                JSONObject json = new JSONObject();
                try {
                    json.put("code", String.valueOf(1012));
                    json.put("orderId", "");
                    json.put("productId", "");
                    json.put("chanelId", "");
                    json.put("chanelLable", "");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                callBack.rechargeOrderId(String.valueOf(json));
            }
            // The exception message goes both to the callback and to the recharge log.
            callBack.rechargeFaile(-1, e.getMessage());
            sdkRechargeLog("充值客户端解析异常" + e.getMessage());
        }
        return dataOutOid;
    }

    RechargeOriderCallBack mOriderCallBack = null;
    /**
     * Holds the last parseSplusJson result and is cleared at the start of each order request.
     */
    String mOride = "";

    /***
     * 单独获取 splus 订单，订单号通过 oriderCallBack 返回
     * @param activity
     * @param rechargeBean
     * @param callBack
     * @param oriderCallBack
     */
    public void getSplusRecharge(Activity activity, RechargeBean rechargeBean, final RechargeCallBack callBack, 
    		final RechargeOriderCallBack oriderCallBack) {
    	// The order id is delivered through the oriderCallBack parameter captured by the reply
    	// handler below; this field only keeps a reference to it.
    	mOriderCallBack = oriderCallBack;
    	mOride = "";
        // With a null rechargeBean or a null InitBean, no request is sent and no callback is made.
        if (rechargeBean != null) {
            InitBean mInitBean = rechargeBean.getInitBean();

            // This local map hides the params field, so an order request never changes the map the
            // login retry resends.
            HashMap<String, Object> params = new HashMap<String, Object>();

            if (mInitBean != null) {
                Integer gameid = mInitBean.getGameid();
                String partner = mInitBean.getPartner();
                String referer = mInitBean.getReferer();

                // As in login, AtmLogApi mode replaces the referer with the ad channel id in both
                // the sign and the request.
                if (AtmLogApi.isAtmLogApi) {
                    referer = new AtmLogModel(activity).getAdChannelId();
                }
                long time = DateUtil.getUnixTime();
                String deviceno = mInitBean.getDeviceNo();
                String serverName = rechargeBean.getServerName();
                float money = rechargeBean.getMoney();
                String mPayway = rechargeBean.getmPayway();
                Integer serverId = rechargeBean.getServerId();
                String roleId = rechargeBean.getRoleId();
                String roleName = rechargeBean.getRoleName();
                String pext = rechargeBean.getPext();
                String productId = String.valueOf(rechargeBean.getProductId());

                String outOrderid = rechargeBean.getOutOrderid();
                // When logged in, uid and passport are refreshed from the user model. Otherwise
                // the current field values are used, which are "" before any login.
                if (mUserModel != null) {
                    mUid = mUserModel.getUserUid();
                }

                if (mUserModel != null) {
                    mPassport = mUserModel.getUserName();
                }
                // money is a float, so it concatenates with a decimal point. For example, gameid
                // 7, deviceno "d", partner "p", uid "12", money 6, time 100 and key "k" give
                // "7dp126.0100k", which is then hashed to lowercase MD5.
                String signStr = gameid + deviceno + partner + mUid + money
                        + time + mInitBean.getAppKey();
                String sign = MD5Util.getMd5toLowerCase(signStr);

                params.put("deviceno", deviceno);
                params.put("gameid", gameid);
                params.put("partner", partner);
                params.put("referer", referer);
                params.put("time", time);
                params.put("sign", sign);
                params.put("uid", mUid);
                params.put("productId", productId);
                params.put("passport", mPassport);
                params.put("serverId", serverId);
                params.put("serverName", serverName);
                params.put("roleId", roleId);
                params.put("roleName", roleName);
                params.put("money", money);
                params.put("pext", pext);
                // In AtmLogApi mode the device id replaces the bean's pext value.
                if (AtmLogApi.isAtmLogApi) {
					String androidDevice = new AtmLogModel(activity).getDeviceId();
					params.put("pext", androidDevice);
                }
                params.put("payway", mPayway);
                params.put("mode", Phoneuitl.MODE);
                params.put("os", "android");
                params.put("osver", Phoneuitl.OSVER);
                params.put("sdkver", AppSdkInfoUtil.getSDKVersion(activity,
                        partner));
                params.put("gamever", AppSdkInfoUtil.getGameVersion(activity));
                params.put("mac", Phoneuitl.getLocalMacAddress(activity));
                params.put("bundleName", AppSdkInfoUtil.getBundleId(activity));
                // type is 1 for a positive amount and 0 for zero or a negative amount.
                int type = 0;
                if (money > 0) {
                    type = 1;
                }
                params.put("type", type);
                params.put("debug", 1);

                params.put("gameOrderid", outOrderid);
                // "account" carries the same value as "passport".
                params.put("account", mPassport);
                
                if(goodsID != null && !"".equals(goodsID)){
                	params.put("goodsID", goodsID);
                }
                // Extras go in after the sign is computed, and any of them with a standard key's
                // name replace that value.
                if (rechargeParams != null && rechargeParams.size() > 0) {
                    Set<String> keys = rechargeParams.keySet();
                    for (String s : keys) {
                        params.put(s, String.valueOf(rechargeParams.get(s)));
                    }
                }

                // This URL is built for logging only; the POST below sends the map.
                String url = NetHttpUtil.hashMapTOgetParams(params,
                		mPexPay_Url == null ? APIConstants.PAY_URL : mPexPay_Url);

                System.out.println(url);
                logRequestUrl = url;

                SDKLog.d(TAG, "PAY_URL paras: " + url);
                NetHttpUtil.getDataFromServerPOST(activity, new RequestModel(
                                mPexPay_Url == null ? APIConstants.PAY_URL : mPexPay_Url, params, new LoginParser()),
                        new NetHttpUtil.DataCallback<JSONObject>() {

                            @Override
                            public void callbackSuccess(final JSONObject response) {
                            	// parseSplusJson may already have called rechargeOrderId or
                            	// rechargeFaile before this method continues.
                            	String orider = parseSplusJson(response,callBack);
                            	mOride = orider;
                            	// A code-1 reply without an "orderid" and without a custom pay URL
                            	// lands in this branch and is reported with -1 and an empty
                            	// message.
                            	if(orider == null || "".equals(orider)){
                            		// parseSplusJson has reported a null reply or a failure code itself.
                            		if(response != null && response.optInt("code") == 1){
                            			callBack.rechargeFaile(-1, "");
                            			sdkRechargeLog("服务器返回null");
                            		}
                            	}else{
                            		SDKLog.d(TAG, "oriderCallBack.callBack(orider)");
                            		// The value passed on is the order id, or the full reply text
                            		// when mPexPay_Url is set.
                            		oriderCallBack.callBack(orider);
                            	}
                            }

                            @Override
                            public void callbackError(String error) {
                                // Transport errors are reported with 1003 and then logged.
                                callBack.rechargeFaile(
                                        1003,
                                        error);
                                sdkRechargeLog(error);
                            }
                        });
            }

        }
    }
    
    /**
     * Only writes a debug line; the order result goes out through the oriderCallBack given to
     * getSplusRecharge.
     */
    @Override
    public void oriderCallback(){
    	SDKLog.d(TAG, "oriderCallback() mOriderCallBack.callBack(mOride)");
    }
}
