/*
 * Gathers the device, package and network values that AtmLogApi sends, with one getter per report
 * field. The getters for device model, WiFi name, package id, IP, game version, timestamp, device
 * id, OS version and MAC address query the system or helper classes on every call and store the
 * result in the field. uid, uname, serverId and platform only return what a setter stored. The
 * Activity passed to the constructor is the context for all lookups, and md5 is a static helper
 * that hex-encodes an MD5 digest.
 */
package com.android.splus.sdk.atm.logapi;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.Phoneuitl;
import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Properties;

public class AtmLogModel {



	public static final String TAG = "ATM_LOG";
	/**
	 * Context for every system and helper lookup; the computed getters need it to be non-null.
	 */
	private Activity activity;
	private InitBean initBean;
	// 上报数据项
	private String func;
	private String sdkVersion = "1.0.0";// sdkVersion 版本
	private String deviceModel;// 机型
	private String adChannelId;
	private String wifiSsid;// 网络ssid
	private String bundleId;// 包名
	private String ip;// ip地址
	private String uid;// 用户id 根据游戏自己取值
	private String uname;// 用户名称 根据游戏自己取值
	private String timestamp;// 时间戳
	private String gameVersion;// 游戏版本
	private String sdk_platform = "Android";// sdk_platform sdk类型 写死
	private String deviceType = "1";// 设备类型 写死
	private String deviceId;// 设备 id
	private String serverId;// 服务区id
	private String osVersion;// 操作系统
	private String macAddress;// mac地址
	private String platform;// 登录渠道
	private String game = "inception";

	public AtmLogModel(Activity activity) {
		this.activity = activity;
	}

	public AtmLogModel(Activity activity, InitBean initBean) {
		this.activity = activity;
		this.initBean = initBean;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	/**
	 * Looks the version up in AppSdkInfoUtil using the partner id converted to a string; the
	 * sdkVersion field is not consulted.
	 */
	public String getSdkVersion(int partner_id) {
		return AppSdkInfoUtil.getSDKVersion(activity, String.valueOf(partner_id));
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDeviceModel() {
		deviceModel = Phoneuitl.MODE;
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Reads adChannelId from a properties resource on this class's classpath. A missing file, a
	 * missing key or the text "null" all yield an empty string, so callers never get null.
	 */
	public String getAdChannelId() {
		Class<?> clz = getClass();
		Properties properties = new Properties();
		String file = "/META-INF/atme_info_file.properties";
		URL fileURL = clz.getResource(file);
		if (fileURL != null) {
			// Load errors are only printed, and the empty Properties then simply has no key.
			try (InputStream inputStream = clz.getResourceAsStream(file)) {
				properties.load(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (properties != null) {
			this.adChannelId = properties.getProperty("adChannelId");
		}
		if (this.adChannelId == null || "null".equals(adChannelId)) {
			this.adChannelId = "";
		}
		SDKLog.d(TAG, "adChannelId : " + adChannelId);
		return this.adChannelId;
	}

	public void setAdChannelId(String adChannelId) {
		this.adChannelId = adChannelId;
	}

	/**
	 * Returns whatever Phoneuitl reports, which may be null; a null here reaches the AtmLogApi
	 * report as an empty string.
	 */
	public String getWifiSsid() {
		wifiSsid = Phoneuitl.getWifiName(activity);
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getBundleId() {
		bundleId = AppSdkInfoUtil.getBundleId(activity);
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getIp() {
		ip = AppSdkInfoUtil.getIp(activity);
		SDKLog.d(TAG, "ip = " + ip);
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Milliseconds since the epoch, taken fresh on every call.
	 */
	public String getTimestamp() {
		timestamp = String.valueOf(System.currentTimeMillis());
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getGameVersion() {
		gameVersion = AppSdkInfoUtil.getGameVersion(activity);
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	public String getSdk_platform() {
		SDKLog.d(TAG, "sdk_platform = " + sdk_platform);
		return sdk_platform;
	}

	public void setSdk_platform(String sdk_platform) {
		this.sdk_platform = sdk_platform;
	}

	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Reads the telephony device id; AtmLogApi uses getDeviceId instead, so this value is not in
	 * its report.
	 */
	public String getLocalDeviceId(Activity mActivity) {
		// 通过imei获取deviceId
		TelephonyManager tm = (TelephonyManager) mActivity
				.getSystemService(Activity.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns the uppercase MD5 hex of the ANDROID_ID setting. If that setting is null, md5
	 * returns null and the field goes out empty after AtmLogApi's null handling.
	 */
	public String getDeviceId() {
		// 获取android_id 并且MD5加密
		String mdeviceId = Settings.System.getString(activity.getContentResolver(),
				Settings.System.ANDROID_ID);
		SDKLog.d(TAG, "mdeviceId = " + mdeviceId);
		deviceId = md5(mdeviceId, true);
		SDKLog.d(TAG, "deviceId = " + deviceId);
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOsVersion() {
		osVersion = Build.VERSION.RELEASE;
		SDKLog.d(TAG, "osVersion = " + osVersion);
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getPlatform() {
		return this.platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMacAddress() {
		macAddress = Phoneuitl.getLocalMacAddress(activity);
		SDKLog.d(TAG, "macAddress = " + macAddress);
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getGame() {
		return this.game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	/**
	 * Hex-encodes the MD5 of the UTF-8 bytes as 32 characters in the chosen case. Any exception,
	 * including one from a null source, makes it return null.
	 */
	public static String md5(String source, boolean upperCase) {
		SDKLog.d(TAG, " md5(String source,boolean upperCase)");
		StringBuffer sb = new StringBuffer(32);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(source.getBytes("utf-8"));
			for (int i = 0; i < array.length; i++) {
				// 补 0x100 保证每个字节输出两位十六进制
				if (upperCase) {
					// Byte 0x0A becomes 0x10A, the text "10a", and substring(1,3) keeps "0A". Byte
					// -1 masks to 0xFF, becomes "1ff", and keeps "FF".
					sb.append(Integer
							.toHexString((0x000000FF & array[i]) | 0x100)
							.toUpperCase().substring(1, 3));
				} else {
					sb.append(Integer
							.toHexString((0x000000FF & array[i]) | 0x100)
							.toLowerCase().substring(1, 3));
				}
			}
		} catch (Exception e) {
			return null;
		}
		SDKLog.d(TAG, " md5( end )");
		return sb.toString();
	}
}
