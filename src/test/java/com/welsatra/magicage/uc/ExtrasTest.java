/*
 * Checks that ATM events are posted to /submit only while AtmLogApi.isAtmLogApi is set. It also
 * covers channel helpers: a MyCard recharge toast, the partner lookup, the upper- and lower-case
 * MD5 helper, and the device fields of AtmLogModel.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.provider.Settings;

import com.android.splus.sdk._test._Test;
import com.android.splus.sdk.apiinterface.RechargeBean;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;
import com.android.splus.sdk.atm.logapi.AtmLogApi;
import com.android.splus.sdk.atm.logapi.AtmLogModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class ExtrasTest extends AppTest {

	/**
	 * With the flag on, one pass yields four ATM events: onPause and onResume from the lifecycle,
	 * initServer from the statistics call, and logActive.
	 */
	void events() {
		controller.pause().resume();
		helper.sendGameStatics("3", "s3", "r1", "role", "10", "1", "", "");
		idle();
		AtmLogApi.getAtmLogApi().atmLogActive(activity, new HashMap<String, String>());
	}

	@Test
	public void atmEventsArePostedOnlyWhenOn() {
		events();
		await(() -> received(server, "/api/statics") == 1);
		assertEquals(0, received(server, "/submit"));
		AtmLogApi.isAtmLogApi = true;
		try {
			events();
			await(() -> received(server, "/submit") == 4);
			for (String func : new String[] {"onPause", "onResume", "initServer", "logActive"}) {
				assertEquals(func, 1, received(server, "/submit data=[\"func=" + func + "&"));
			}
			String initServer = request("func=initServer");
			assertNotEquals(initServer, -1, initServer.indexOf("&serverId=3&"));
		} finally {
			// The flag is static, so it is reset for later tests even when an assertion fails.
			AtmLogApi.isAtmLogApi = false;
		}
	}

	@Test
	public void channelExtras() {
		_Test.getInstance().myCardRecharge(activity, new RechargeBean(), null);
		assertEquals("myCardRecharge", ShadowToast.getTextOfLatestToast());
		SplusLogToServer.partener = "";
		assertEquals("62", new SplusLogToServer().getParenter(activity));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", AtmLogModel.md5("abc", true));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AtmLogModel.md5("abc", false));
		// The device id is the upper-case MD5 of ANDROID_ID, so setting that id to abc gives the
		// same hash as md5("abc", true) above.
		Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "abc");
		AtmLogModel model = new AtmLogModel(activity);
		assertEquals("900150983CD24FB0D6963F7D28E17F72", model.getDeviceId());
		assertEquals("com.welsatra.magicage.uc", model.getBundleId());
		assertEquals("1.0", model.getGameVersion());
	}
}
