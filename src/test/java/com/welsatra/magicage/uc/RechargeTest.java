/*
 * Logs in, then charges through the fixed-amount payment dialog and checks the order and outcome
 * reported to native code. Also covered: failure codes for the fail button, cancelling, a zero
 * amount and a missing server; channel payment options; and the signing of game statistics.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.splus.sdk._test._Test;
import com.android.splus.sdk.apiinterface.InitBean;
import com.android.splus.sdk.apiinterface.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class RechargeTest extends AppTest {

	/**
	 * Charges on server 3 for product 7, the values the pay request is checked for; idling lets
	 * the payment dialog show.
	 */
	void charge(float money) {
		helper.charge("3", "s3", "r1", "role", "", "", money, "gem", 7, "game");
		idle();
	}

	/**
	 * Returns the text after name= up to the next &. For example, uid in "/api/statics
	 * uid=10001&time=5" gives 10001. When the field is absent, the whole request comes back
	 * unchanged.
	 */
	static String param(String request, String name) {
		return request.replaceAll(".*[ &]" + name + "=([^&]*).*", "$1");
	}

	@Test
	public void rechargeGetsAnOrderAndSucceeds() {
		login();
		nativeCalls.clear();
		charge(6);
		assertEquals("定额支付", shadowOf(dialog()).getTitle());
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> nativeCalled("onRechargeSuccess"));
		// The order id reaches native code before the success does.
		assertEquals(Arrays.asList("onRechargeOrderId", "onRechargeSuccess"), nativeCalls);
		assertTrue(logged("AbstractIPayManager", "oriderCallback()"));
		String order = ShadowToast.getTextOfLatestToast();
		assertTrue(order, order.matches("orider=SP\\d+"));
		String pay = request("/api/pay ");
		// The float amount 6 is sent as 6.0.
		assertTrue(pay, pay.contains("money=6.0") && pay.contains("productId=7") && pay.contains("serverId=3"));
	}

	@Test
	public void rechargeFailures() throws IOException {
		login();
		nativeCalls.clear();
		charge(6);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("onRechargeFaile 1002 充值失败", nativeCalls.get(0));
		charge(6);
		dialog().cancel();
		idle();
		assertEquals("onRechargeFaile 1003 充值取消", nativeCalls.get(1));
		charge(0);
		click(AlertDialog.BUTTON_POSITIVE);
		// The server refuses amounts of 0 or less. The refusal is logged with errorType=203, and
		// its message goes to native code with code 1002.
		await(() -> received(server, "errorType=203") == 1);
		assertEquals("onRechargeFaile 1002 充值金额必须大于0", nativeCalls.get(2));
		assertEquals(3, nativeCalls.size());
		useNoServer();
		charge(6);
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> nativeCalled("onRechargeFaile 1003 网络连接失败"));
	}

	@Test
	public void rechargeOptionsOfTheChannel() {
		login();
		_Test channel = _Test.getInstance();
		channel.setgoodsID("g7");
		channel.rechargeSetParams(Collections.singletonMap("pext", "cp-data"));
		channel.setPexPayUrl("http://pay.other.example/api/pay");
		try {
			charge(6);
			click(AlertDialog.BUTTON_POSITIVE);
			await(() -> nativeCalled("onRechargeSuccess"));
			String pay = request("/api/pay ");
			assertTrue(pay, pay.startsWith("http://pay.other.example/api/pay ") && pay.contains("goodsID=g7")
					&& pay.contains("pext=cp-data"));
			String order = ShadowToast.getTextOfLatestToast();
			// With the channel options set, the toast carries the whole order JSON rather than
			// only the order id.
			assertTrue(order, order.startsWith("orider={") && order.contains("\"orderid\":\"SP"));
		} finally {
			channel.setgoodsID("");
			channel.rechargeSetParams(null);
			channel.setPexPayUrl(null);
		}
	}

	@Test
	public void gameStaticsArePostedSigned() {
		login();
		InitBean.initBean.getProperties().setProperty("partner", "63");
		helper.sendGameStatics("3", "s3", "r1", "role", "10", "1", "", "");
		idle();
		assertEquals("发送登录数据成功?", shadowOf(dialog()).getMessage());
		helper.sendGameStatics("3", "s3", "r1", "role", "10", "2", "", "");
		idle();
		assertEquals("发送创建角色数据成功?", shadowOf(dialog()).getMessage());
		await(() -> received(server, "/api/statics") == 2);
		String statics = request("/api/statics");
		// Rebuilt the way the server checks it: uid, partner_uid, roleId r1, serverId 3 and time,
		// then the app key, joined without separators.
		String sign = MD5Util.getMd5toLowerCase(param(statics, "uid") + param(statics, "partner_uid") + "r1" + "3"
				+ param(statics, "time") + GAME_KEY);
		assertEquals(sign, param(statics, "sign"));
		// request finds the first post, the one with do=1, and it must carry the partner set
		// above.
		assertEquals("1", param(statics, "do"));
		assertEquals("63", param(statics, "partner"));
	}
}
