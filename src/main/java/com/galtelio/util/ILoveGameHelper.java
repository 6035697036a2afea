/*
 * Connects a Cocos2d-x game to an account and payment SDK reached through PayManager. The game
 * calls the public methods, and each SDK action is posted to the Android UI thread. The SDK
 * reports back through three callback objects, which forward results to static native methods on
 * the GL thread. The login callback stores the signed-in UserAccount that getNickname, getName and
 * getId read, so those getters need a successful login first; before that mUserAccount is null and
 * they throw. A logout reported by the SDK finishes the activity, schedules a relaunch and ends
 * the process.
 */
package com.galtelio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.android.splus.sdk.apiinterface.FuctionManager;
import com.android.splus.sdk.apiinterface.InitCallBack;
import com.android.splus.sdk.apiinterface.LoginCallBack;
import com.android.splus.sdk.apiinterface.LogoutCallBack;
import com.android.splus.sdk.apiinterface.PayManager;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.RechargeCallBack;
import com.android.splus.sdk.apiinterface.SDKLog;
import com.android.splus.sdk.apiinterface.UserAccount;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ILoveGameHelper {

	protected static final String TAG = "ILoveGameHelper";
	
	private Cocos2dxActivity mActivity;
	private Handler mHandler ;
	
	/**
	 * Set to "GOOGLE" only when the package lookup in the constructor succeeds; if it throws, this
	 * stays null and getMarket returns null.
	 */
	private String mMarket ;
	
	SharedPreferences pref = null;
	
	/*
	 * market key
	 */
	private String mGamekey = "YOUR_GAME_KEY";
	/*
	 * game id
	 */
	private Integer mGameid = 0;
	
	private String mToken;
	private String mTokenSimple;
	private FuctionManager mFuctionManager;
	
	/**
	 * The activity passed here is the one whose UI and GL threads every later SDK call and
	 * callback is posted to.
	 */
	public ILoveGameHelper(Cocos2dxActivity activity, Handler handler) {

		mActivity = activity;
		mHandler = handler ;
		
		try{
			// The returned application info is discarded, so this call only decides whether
			// mMarket gets assigned.
			mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
		    //channel
		    mMarket = "GOOGLE" ;
		} catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		
		pref = mActivity.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	public String getMarket () {

		return mMarket  ;
	}
	
	
	public void switchAccount() {
		// A switch reports through the same login callback as login(), so a successful switch
		// replaces mUserAccount.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				PayManager.getInstance().switchAccountSDK(mActivity, mLoginCallBackImp);
			}
		});
	}
	
	public void exitSDK() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				PayManager.getInstance().exitSDK();
			}
		});
	}	
	
	public String getNickname () {
		
		return mUserAccount.getUserName();
	}
	
	public String getName () {
		
		return mUserAccount.getUserUid();
	}
	
	public String getId () {
		
		return mUserAccount.getUserUid();
	}
	
	/**
	 * These capability queries read flags from the SDK's function manager directly on the calling
	 * thread, unlike the action methods, which post to the UI thread.
	 */
	public boolean isEnterUserCenter() {
		return PayManager.getInstance().getFuctionManager().isEnterUserCenter();
	}
	
	public boolean IsFloatButton() {
		return PayManager.getInstance().getFuctionManager().isFloatButton();
	}
	
	public boolean isLogout() {
		return PayManager.getInstance().getFuctionManager().isLogout();
	}
	
	public boolean isSwitchAccount() {
		return PayManager.getInstance().getFuctionManager().isSwitchAccount();
	}
	
	public boolean isExitGame() {
		return PayManager.getInstance().getFuctionManager().isExitGame();
	}

	/**
	 * Every result is handed to native code through runOnGLThread, so the game's native handlers
	 * run on the renderer thread rather than on the thread the SDK calls back on.
	 */
	private RechargeCallBack mRechargeCallBackImp = new  RechargeCallBack() {
		@Override
		public void rechargeSuccess(UserAccount account) {
			// A null account skips the native success call; only the two log lines run.
			if (account != null) {
				String name = account.getUserName();
				String uid = "";

				String data = "name=" + name + ",uid=" + uid;
				Log.d("rechargeSuccess-----Accout----", data);
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						onRechargeSuccess();
					}
				});
			}
			SDKLog.d(TAG,"public void rechargeSuccess(UserAccount account) {");
			Log.d(TAG,"public void rechargeSuccess(UserAccount account) {");

		}
		@Override
		public void rechargeFaile(final int code, final String errorMsg) {
			
			// With only a default branch, every failure code takes the same path and is passed to
			// native code unchanged, for example code 1 with its message.
			switch (code) {
			default:
				// code and errorMsg are final parameters so this Runnable can capture them.
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						
						onRechargeFaile(code,errorMsg);
					}
				});
				SDKLog.d(TAG,"public void rechargeFaile(int code, String errorMsg) {");
				Log.d(TAG,"public void rechargeFaile(int code, String errorMsg) {");
				break;
			}
			
		}
		@Override
		public void rechargeOrderId(String orderId) {
			// continuePay is called as soon as the order id arrives, before native code is told;
			// the id itself is not passed to onRechargeOrderId.
			PayManager.getInstance().continuePay();
			SDKLog.d(TAG,"public void rechargeOrderId(String orderId) {");
			Log.d(TAG,"public void rechargeOrderId(String orderId) {");
			mActivity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					onRechargeOrderId();
				}
			});
		}
	};

	private boolean mIsFailed = false ; 
	/**
	 * Null until the first successful login; each later success, including one after
	 * switchAccount, overwrites it.
	 */
	private UserAccount mUserAccount = null;
	private UserAccount mUserPrevAccount = null;
	private LoginCallBack mLoginCallBackImp = new LoginCallBack() {
		
		@Override
		public void loginSuccess(final UserAccount account) {

			if (account != null) {
				// The GL runnable below reads this field when it runs, not the account parameter,
				// so it sends whatever account is stored at that moment.
				mUserAccount = account ;
				String name = account.getUserName();
				String uid = account.getUserUid();
				String sessionid = account.getSession();
				String chanelId = account.getChanelId();
				String chanelLable = account.getChanelLable();
				String partnerUid = account.getPartner_Uid();

				String data = "name=" + name + ",uid=" + uid + " pid:"+partnerUid+"  sessionid="+sessionid+"\n sign ="+
						account.getSign() +" ,timestamp:"+account.getTimestamp()+"\nchanelId:"+chanelId+"  chanelLable"+chanelLable;
				
				Log.d(TAG, "loginSuccess----Accout---" + data);
				// 添加登录成功后的业务功能
				// 添加浮动窗
				PayManager.getInstance().creatFloatButton(mActivity,true,0,0.5f);
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						
						// The eight native string slots receive uid, partner uid, timestamp, sign,
						// channel id, channel label and two empty strings; the session is not
						// passed.
						onLoginSuccess(mUserAccount.getUserUid(), 
						 mUserAccount.getPartner_Uid(), 
						 mUserAccount.getTimestamp(), 
						 mUserAccount.getSign(), 
						 mUserAccount.getChanelId(), 
						 mUserAccount.getChanelLable(),
						 "","");
					}
				});
			}

		}

		@Override
		public void loginFaile(final int code, final String errorMsg) {
			
			// A failure with code 8002 sets mIsFailed so that a following 8003 is not logged; 8003
			// always clears the flag. Every code, these included, is still forwarded to native
			// code.
			if(8002 == code ){
				mIsFailed = true ;
				Log.d(TAG, "loginFaile:"+code + " errorMsg :" + errorMsg);
			}else if(8003 == code){
				if(!mIsFailed){
					Log.d(TAG, "loginFaile:"+code + " errorMsg :" + errorMsg);
				}
				mIsFailed = false ;
			}
			mActivity.runOnGLThread(new Runnable() {
			
				@Override
				public void run() {
					onLoginFailure(code, errorMsg);
				}
			});
				
			
		}

	};
	
	/**
	 * Written only by the init callbacks: true after initSuccess, false after initFaile, and false
	 * while the SDK has not yet answered.
	 */
	private boolean mInited = false ;
	/**
	 * Restarts the app on logout: it finishes the activity, builds a launch intent for this
	 * package, schedules that intent with AlarmManager 100 ms ahead, then ends the process.
	 */
	private LogoutCallBack mLogoutCallBackImp = new LogoutCallBack() {
		
		@Override
		public void logoutCallBack() {
			
		   //退出游戏	
			mActivity.finish();   
			//延时重新启动游戏 
             PackageManager packageManager = mActivity.getApplicationContext().getPackageManager();
             Intent intent = packageManager.getLaunchIntentForPackage(mActivity.getPackageName());
             // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older devices use
             // FLAG_ACTIVITY_CLEAR_TOP instead.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
             }
             else {
            	 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             }
			 // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code, so
			 // repeated logouts leave one scheduled relaunch.
			 int mPendingIntentId = 223344;    
			 PendingIntent mPendingIntent = PendingIntent.getActivity(mActivity, mPendingIntentId, intent,    
			         PendingIntent.FLAG_CANCEL_CURRENT);    
			 AlarmManager mgr = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);    
			 // The alarm must be set before System.exit on the next line; once the process ends,
			 // nothing else could schedule the relaunch.
			 mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100, mPendingIntent);  
			 System.exit(0); 
			
		}
	};
	
	public void init() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// init returns before the SDK answers, so callers cannot rely on mInited right
				// after calling it; only these callbacks change it.
				PayManager.getInstance().init(mActivity, mGameid, mGamekey, new InitCallBack() {
					
					@Override
					public void initSuccess(int code, String msg) {
						Log.d(TAG, "initSuccess:" + code);
						mInited = true;
					}
					
					@Override
					public void initFaile(int code, String msg) {
						Log.d(TAG, "initFaile:" + code + " msg :" + msg);
						mInited = false;
					}
				}, false, 0);
			}
		});
	}
	
	public void login() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Success and failure both arrive in mLoginCallBackImp, which stores the account
				// and notifies native code.
				PayManager.getInstance().login(mActivity,mLoginCallBackImp);
			}
		});
	}

	public void enterBBS() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				SDKLog.d(TAG, "SPLUS_ANDROID : openHelp");
				PayManager.getInstance().enterBBS(mActivity);
			}
		});
	}
	public void openHomepage() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				SDKLog.d(TAG, "SPLUS_ANDROID : openHomepage");
				PayManager.getInstance().enterBBS(mActivity);
			}
		});
	}
	public void openHelp() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				SDKLog.d(TAG, "SPLUS_ANDROID : openHelp");
				// The logout callback is handed over here too, so a logout reported from the user
				// center triggers the same restart as logout().
				PayManager.getInstance().enterUserCenter(mActivity,mLogoutCallBackImp);
			}
		});
	}
	
	public void logout() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				SDKLog.d(TAG, "SPLUS_ANDROID : logout");
				// A completed logout runs mLogoutCallBackImp, which ends the process, so native
				// code gets no logout notification.
				PayManager.getInstance().logout(mActivity ,mLogoutCallBackImp);
			}
		});
	}

	public void charge(final String serverId, final String serverName, final String roleId, final String roleName, final String outOrderid, final String pext, final float money, final String productName, final int productId, final String gameName) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RechargeBean rechargeBean = new RechargeBean();
				// serverId must be a decimal integer string, for example "12" becomes 12; anything
				// else makes Integer.parseInt throw NumberFormatException on the UI thread.
				rechargeBean.setServerId(Integer.parseInt(serverId));
				rechargeBean.setServerName(serverName);
				rechargeBean.setRoleId(roleId);
				rechargeBean.setRoleName(roleName);
				String outOrderid = "" + (int)(Math.random()*10000+1000) ;
				rechargeBean.setOutOrderid(outOrderid);
				rechargeBean.setProductId(productId);
				rechargeBean.setProductName(productName);
				rechargeBean.setMoney(money);
				rechargeBean.setPext(pext);
				SDKLog.d(TAG, "public void charge(final String serverId, final String productId) {");
				// The outcome is reported through mRechargeCallBackImp, whose three methods
				// forward to onRechargeOrderId, onRechargeSuccess and onRechargeFaile.
				PayManager.getInstance().recharge(mActivity, rechargeBean, mRechargeCallBackImp);
			}
		});
	}
	
	public void sendGameStatics(final String serverId,final String serverName,final String roleId,final String roleName,final String level, final String stats,final String extends1 ,final String extends2) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// All eight strings are passed through unchanged, and nothing is reported back to
				// native code.
				PayManager.getInstance().sendEnterGameStatics(mActivity, serverId, serverName, roleId, roleName, level, stats, extends1, extends2);
				
			}
		});
	}
	
	/**
	 * Implemented in the game's native library; the ones this class invokes are called only inside
	 * runOnGLThread runnables, so they run on the renderer thread.
	 */
	private static native void onRechargeSuccess();
	private static native void onRechargeFaile(int code, String msg);
	private static native void onRechargeOrderId();
	
	private static native void onLoginSuccess(String uin , String userName,String session,String extra,String extra1,String extra2,String extra3,String extra4 );
	private static native void onLoginFailure(int code,String msg );
	private static native void onLogoutSuccess();
	
	private static native void onChargeSuccess( int code,String trade_no,  String amount, String extra);
	private static native void onChargeFailure(int code,String msg, String mark, String error_code);
	
}
