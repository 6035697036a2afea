/*
 * Simulates a login-and-payment channel for testing: each SDK entry point shows an AlertDialog on
 * the activity's UI thread, and the tester's choice of success or failure is passed to the
 * caller's callback or to base-class helpers. onCreate stores the activity that exitSDK and
 * onActivityResult use later. setInitBean must run before init, logins, recharge and
 * switchAccount, because they read mInitBean and its game id. The login id (puid) is cached in
 * shared preferences. logins reuses a stored puid without showing a dialog, and logout or the
 * user-center dialog blanks it so the next login prompts again.
 */
package com.android.splus.sdk._test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AbstractIPayManager;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DateUtil;
import com.android.splus.sdk.apiinterface.IPayManager;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.MD5Util;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.RechargeOriderCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 测试用的模拟渠道接口实现
 */
public class _Test extends AbstractIPayManager implements IPayManager {
	private static final String TAG = "_Test";

	/**
	 * Lazily created singleton; the constructor is private, so getInstance is the only way to
	 * obtain it.
	 */
	private static _Test instance;

	/**
	 * 单例
	 */
	public static _Test getInstance() {
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each building an instance.
		if (instance == null) {
			synchronized (_Test.class) {
				if (instance == null) {
					instance = new _Test();
				}
			}
		}
		return instance;
	}

	private _Test() {

	}

	/**
	 * sdk生命周期
	 */
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		SDKLog.d(TAG, "onCreate  new----");
		// Kept for exitSDK and onActivityResult, which receive no activity parameter, so both rely
		// on onCreate having run first.
		this.activity = activity;

		APIConstants.setUrlType("0");

	}

	private Activity activity;

	/**
	 * 初始化设置
	 */
	private Properties mProperties;
	private InitBean mInitBean;
	private String mAppId;
	private String mAppkey;

	@Override
	public void setInitBean(InitBean bean) {
		super.setInitBean(bean);
		mInitBean = bean;
		// A null bean throws here; if getProperties returns null, mAppId and mAppkey keep their
		// previous values, which are null when they were never set.
		mProperties = mInitBean.getProperties();
		// A missing key falls back to "0": for example, properties holding only test_appid=123
		// give mAppId "123" and mAppkey "0".
		if (mProperties != null) {
			// appid
			mAppId = mProperties.getProperty("test_appid") == null ? "0"
					: mProperties.getProperty("test_appid");
			// appkey
			mAppkey = mProperties.getProperty("test_appkey") == null ? "0"
					: mProperties.getProperty("test_appkey");
		}
	}

	/**
	 * 初始化
	 */
	private InitCallBack mInitCallBack;

	@Override
	public void init(final Activity activity, Integer cpId, String key,
			InitCallBack initCallBack, boolean isLandscape, Integer waysfpay) {
		SDKLog.d(TAG, "init");
		super.init(activity, cpId, key, initCallBack, isLandscape, waysfpay);

		// Kept so the anonymous listener can report through it: initBeaned maps true to
		// initSuccess with code 6001 and false to initFaile with 6002.
		mInitCallBack = initCallBack;
		// Needs setInitBean to have run first, otherwise mInitBean is null here.
		mInitBean.initSplus(activity, initCallBack, new InitBean.InitBeanSuccess() {
			@Override
			public void initBeaned(boolean isOk) {
				ToastShow(activity, "初始化成功");
				if (isOk) {
					mInitCallBack.initSuccess(6001, null);
				} else {
					mInitCallBack.initFaile(6002, "");
				}
			}
		});
	}

	/**
	 * Posts the toast to the activity's UI thread, so callers on any thread can use it.
	 */
	public void ToastShow(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 登录
	 */
	@Override
	public void login(final Activity activity, final LoginCallBack loginCallBack) {
		super.login(activity, loginCallBack);

		// 保存登录回调
		setLoginCallBack(loginCallBack);
		// 是否开放保存puid 处理
		isTestSavePuid = true;

		// Gives the superclass a retry hook that reruns logins with the same activity and
		// callback.
		setLoginFailrCallBack(new LoginFailrCallBack() {
			@Override
			public void callBack() {
				logins(activity, loginCallBack);
			}
		});

		// The first attempt follows the same path as the retry hook.
		logins(activity, loginCallBack);
	}

	/**
	 * Runs on the UI thread because it may build a dialog. An empty stored puid shows the login
	 * dialog, and any non-empty value logs in directly without asking.
	 */
	public void logins(final Activity activity, final LoginCallBack loginCallBack) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 登录

				String puid = AppSdkInfoUtil.getSharedPreferences(activity,
						"splustest").getString("puid", "");
				SDKLog.d(TAG, "puid : " + puid);
				// getString already defaults to "", so both branches of the check mean that no
				// login is cached.
				if (puid == null || "".equals(puid)) {
					AlertDialog.Builder builder = showTestDialog(activity,
							"登录", "模拟登录");
					builder.setPositiveButton("登录成功",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									SDKLog.d(TAG, "\t\t\t\t\t\tloginSuccessSplus");
									// The new id is the lowercase MD5 of the IMEI plus the current
									// Unix time, so logins on the same device at different times
									// get different ids.
									String puid = MD5Util
											.getMd5toLowerCase(Phoneuitl.getIMEI(activity)
													+ DateUtil.getUnixTime());
									// Passes the game id from mInitBean as text; the empty strings
									// fill the remaining parameters.
									loginSuccessSplus(activity,mInitBean, String.valueOf(mInitBean.getGameid()), puid,"","","","");
								}
							});
					builder.setNegativeButton("登录失败",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Code 8002 reports that the tester chose failure.
									loginCallBack.loginFaile(8002, "登录失败");
								}
							});
					builder.show();
				} else {
				loginSuccessSplus(activity,mInitBean, String.valueOf(mInitBean.getGameid()), puid,"","","","");
				}
			}
		});
	}

	/**
	 * 创建弹窗
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 */
	public  AlertDialog.Builder showTestDialog(Activity activity,
			String title, String message) {
		// Returns the builder without showing it, so callers can add buttons and then call show()
		// themselves.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// 设置内容
		builder.setMessage(message);
		return builder;
	}

	/**
	 * 充值，转到额度支付
	 */
	@Override
	public void recharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {
		// Every recharge, whatever its amount, goes through the fixed-quota dialog.
		rechargeByQuota(activity, rechargeBean, rechargeCallBack);
	}

	RechargeBean mRechargeBean = null;

	/**
	 * 充值-额度支付
	 */
	@Override
	public void rechargeByQuota(final Activity activity, final RechargeBean rechargeBean,
			final RechargeCallBack rechargeCallBack) {
		super.rechargeByQuota(activity, rechargeBean, rechargeCallBack);
		// A null bean returns quietly after the superclass call, with no dialog and no callback.
		if (rechargeBean != null) {

			// Attaches the init data so the bean carries it when passed to getSplusRecharge.
			rechargeBean.setInitBean(mInitBean);

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = showTestDialog(activity,
							"定额支付", "是否充值？");
					builder.setPositiveButton("充值成功",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The success button does not report success at once:
									// rechargeSuccess with the base-class mUserModel runs only
									// when getSplusRecharge's callback delivers an order string.
									getSplusRecharge(activity, rechargeBean, rechargeCallBack, new RechargeOriderCallBack() {
										
										@Override
										public void callBack(String orider) {
											Toast.makeText(activity, "orider=" + orider, Toast.LENGTH_SHORT).show();
											rechargeCallBack.rechargeSuccess(mUserModel);
										}
									});
								}
							});
					// The failure button reports 1002, while dismissing the dialog by back or an
					// outside touch reports 1003 through the cancel listener, so the caller can
					// tell the three outcomes apart.
					builder.setNegativeButton("充值失败",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									rechargeCallBack
											.rechargeFaile(1002, "充值失败");
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							rechargeCallBack.rechargeFaile(1003, "充值取消");
						}
					});
					builder.show();
				}
			});
		}
	}

	/**
	 * 退出
	 */
	@Override
	public void exitSDK() {
		super.exitSDK();
		SDKLog.d(TAG, "onDestroy");

		// Uses the activity field set in onCreate, not a parameter.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity,
						"第三方游戏退出", "是否退出游戏");
				builder.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Ends the whole process with status 0; no callback reaches the
								// game first.
								System.exit(0);
							}
						});
				// A null listener only dismisses the dialog, so cancelling leaves the game
				// running.
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});

	}

	/**
	 * 注销
	 */
	@Override
	public void logout(final Activity activity,
			final LogoutCallBack logoutCallBack) {
		SDKLog.d(TAG, "logout");
		super.logout(activity, logoutCallBack);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity, "注销",
						"是否注销账号？");
				builder.setPositiveButton("注销",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 清除puid
								Map<String, Object> map = new HashMap<String, Object>();
								// Blanking the stored puid makes the next logins call show the
								// login dialog again instead of reusing the cached id.
								map.put("puid", "");
								AppSdkInfoUtil.saveSharedPreferences(activity,
										"splustest", map);
								// Runs only on confirm and after the preference write; cancel
								// calls nothing.
								logoutCallBack.logoutCallBack();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	@Override
	public void myCardRecharge(Activity activity, RechargeBean rechargeBean,
			RechargeCallBack rechargeCallBack) {
		super.myCardRecharge(activity, rechargeBean, rechargeCallBack);
		// Apart from the superclass call, this only shows a toast; rechargeCallBack is not invoked
		// here.
		Toast.makeText(activity, "myCardRecharge", Toast.LENGTH_LONG).show();
	}

	@Override
	public void setDBUG(boolean isDebug) {
		SDKLog.d(TAG, "setDBUG");
		super.setDBUG(isDebug);
	}

	@Override
	public void enterUserCenter(final Activity activity,
			final LogoutCallBack logoutCallBack) {
		SDKLog.d(TAG, "onDestroy");

		super.enterUserCenter(activity, logoutCallBack);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = showTestDialog(activity,
						"个人中心", "个人中心中是否需要注销?");
				// Same confirm flow as logout: clears the cached puid, then calls logoutCallBack.
				builder.setPositiveButton("注销",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 清除puid
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("puid", "");
								AppSdkInfoUtil.saveSharedPreferences(activity,
										"splustest", map);
								logoutCallBack.logoutCallBack();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	@Override
	public void enterBBS(final Activity activity) {
		SDKLog.d(TAG, "onDestroy");

		
		super.enterBBS(activity);

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An informational dialog only; its single button just dismisses it.
				AlertDialog.Builder builder = showTestDialog(activity,
						"论坛", "论坛");
				builder.setPositiveButton("确定", null);
				builder.show();
			}
		});
	}

	@Override
	public void sendGameStatics(Activity activity, String serverId,
			String serverName, String roleId, String roleName, String roleLevel,
			String cpstats, String after, String before) {
		super.sendGameStatics(activity, serverId, serverName, roleId, roleName,
				roleLevel, cpstats, after, before);
		
		// A cpstats of "1" selects the login message and "2" the role-creation message; any other
		// value leaves the message empty, yet the dialog is still shown.
		String message = "";
		if(cpstats.equals("1")){
			message = "发送登录数据成功?";
		}else if(cpstats.equals("2")){
			message = "发送创建角色数据成功?";
		}
		
		
		AlertDialog.Builder builder = showTestDialog(activity,
				"数据统计", message);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	@Override
	public void switchAccount(final Activity activity,
			final LoginCallBack loginCallBack) {
		super.switchAccount(activity, loginCallBack);
		// 保存登录回调
		setLoginCallBack(loginCallBack);

		// 弹出弹窗
		AlertDialog.Builder builder = showTestDialog(activity,
				"切换账号", "是否切换账号?");
		// Confirm always creates a fresh puid from IMEI and time instead of reading the cache;
		// cancel only dismisses, and the saved login callback is not called.
		builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String puid = MD5Util
						.getMd5toLowerCase(Phoneuitl.getIMEI(activity)
								+ DateUtil.getUnixTime());
				loginSuccessSplus(activity,mInitBean, String.valueOf(mInitBean.getGameid()), puid,"","","","");
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	public void creatFloatButton(Activity activity, boolean isOrientationRight,
			int x, float y) {
		SDKLog.d(TAG, "creatFloatButton");

		// The floating button is represented only by this toast before the superclass call.
		ToastShow(activity, "悬浮框显示,功能可以参照个人中心");

		super.creatFloatButton(activity, isOrientationRight, x, y);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKLog.d(TAG, "onActivityResult");
		// Uses the activity field from onCreate, since this callback receives none.
		ToastShow(activity, "onActivityResult回调");

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKLog.d(TAG, "onNewIntent");

	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		SDKLog.d(TAG, "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		SDKLog.d(TAG, "onPause");
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		SDKLog.d(TAG, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		SDKLog.d(TAG, "onRestart");
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		SDKLog.d(TAG, "onStart");
	}

	@Override
	public void onDestroy(Activity activity) {
		SDKLog.d(TAG, "onDestroy");
		super.onDestroy(activity);
		// The toast is posted after the superclass teardown has run.
		ToastShow(activity, "隐藏悬浮框");

	}

}
