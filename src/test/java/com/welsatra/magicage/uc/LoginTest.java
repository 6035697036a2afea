/*
 * Drives login through its dialog buttons and checks what reaches native code. Cases covered:
 * success with the server's uid, failure codes 8002 and 8003, five retries of a refused login,
 * retry dialogs after network errors and empty replies, channel login options, and account
 * switching. A second login reuses the saved account without a new dialog.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;

import com.android.splus.sdk._test._Test;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import splus.SplusServer;

public class LoginTest extends AppTest {

	/**
	 * Counts every alert dialog titled 登录 shown so far in the test, whether or not it is still
	 * open.
	 */
	static long loginDialogs() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && "登录".equals(shadowOf((AlertDialog) d).getTitle())).count();
	}

	@Test
	public void loginReachesNativeCodeAndIsRemembered() {
		login();
		assertEquals("悬浮框显示,功能可以参照个人中心", ShadowToast.getTextOfLatestToast());
		// The recorded call splits into name, uin, userName, session, extra, extra1 and extra2 at
		// indexes 0 to 6.
		String[] call = nativeCalls.get(0).split(" ");
		String uid = call[1];
		String puid = call[2];
		assertEquals(puid, activity.getSharedPreferences("splustest", 0).getString("puid", ""));
		assertEquals("62", call[5]);
		assertEquals("test", call[6]);
		assertEquals(uid, helper.getId());
		assertEquals(uid, helper.getName());
		assertEquals("splus" + uid, helper.getNickname());

		nativeCalls.clear();
		helper.login();
		await(() -> nativeCalled("onLoginSuccess"));
		// There is still only one login dialog. The second login uses the saved puid, and the
		// server maps the same partner_uid to the same uid.
		assertEquals(1, loginDialogs());
		assertTrue(nativeCalls.get(0).startsWith("onLoginSuccess " + uid + " " + puid + " "));
	}

	@Test
	public void loginFailureButtonReports8002() {
		helper.login();
		idle();
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("onLoginFailure 8002 登录失败", nativeCalls.get(0));
	}

	@Test
	public void refusedLoginIsRetriedFiveTimesThen8002() throws IOException {
		SplusServer wrongKey = new SplusServer(0, "another key");
		try {
			useServer(wrongKey.getPort());
			helper.login();
			idle();
			click(AlertDialog.BUTTON_POSITIVE);
			// Each refusal is logged with errorType=202 and shows the sign-error dialog, whose
			// negative button sends the login again. The sixth refusal goes straight to native
			// code as 8002.
			for (int i = 1; i <= 5; i++) {
				final int failures = i;
				await(() -> received(wrongKey, "errorType=202") == failures);
				assertEquals("签名错误", shadowOf(dialog()).getMessage());
				click(AlertDialog.BUTTON_NEGATIVE);
			}
			await(() -> received(wrongKey, "errorType=202") == 6);
			assertEquals("onLoginFailure 8002 code: 0", nativeCalls.get(0));
			// All six login requests carry the sign of the first, so retries resend the same
			// signed parameters.
			String sign = wrongKey.requests.get(0).replaceAll(".*[ &]sign=([0-9a-f]+).*", "$1");
			assertEquals(6, wrongKey.requests.stream().filter(r -> r.matches(".*/api/login .*sign=" + sign + ".*")).count());
		} finally {
			wrongKey.stop();
		}
	}

	@Test
	public void networkErrorShowsRetryDialogWhoseButtonPostsAgain() throws IOException {
		useNoServer();
		helper.login();
		idle();
		// the retry dialog does not rest on the deprecated failure callback
		_Test.getInstance().setLoginFailrCallBack(null);
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> "网络连接失败，请检查网络".equals(shadowOf(dialog()).getMessage()));
		// Switching back to the working server before the retry means only the second attempt
		// reaches it, hence a single /api/login.
		useServer(server.getPort());
		click(AlertDialog.BUTTON_NEGATIVE);
		await(() -> nativeCalled("onLoginSuccess"));
		assertEquals(1, received(server, "/api/login"));
	}

	@Test
	public void retryDialogShowsOnTheActivityOfTheFailure() throws IOException {
		useNoServer();
		for (int run = 0; run < 2; run++) {
			if (run > 0) {
				// Second run: the first activity is destroyed and a new one is started, so the
				// retry dialog must attach to the new activity.
				dialog().dismiss();
				controller.pause().stop().destroy();
				start();
			}
			helper.login();
			idle();
			click(AlertDialog.BUTTON_POSITIVE);
			await(() -> "网络连接失败，请检查网络".equals(shadowOf(dialog()).getMessage()));
			assertSame(activity, ((ContextWrapper) dialog().getContext()).getBaseContext());
		}
	}

	@Test
	public void emptyReplyShowsRetryDialogAndIsLogged() throws IOException {
		List<String> paths = new CopyOnWriteArrayList<>();
		// Answers 200 with no body. paths is a copy-on-write list because the server thread
		// appends to it while the test thread polls.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", exchange -> {
			paths.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			useServer(empty.getAddress().getPort());
			helper.login();
			idle();
			click(AlertDialog.BUTTON_POSITIVE);
			await(() -> "服务器数据异常".equals(shadowOf(dialog()).getMessage()));
			await(() -> paths.contains("/api/log"));
		} finally {
			empty.stop(0);
		}
	}

	@Test
	public void leavingTheLoginReports8003() {
		helper.login();
		idle();
		dialog().dismiss();
		activity.onWindowFocusChanged(true);
		assertEquals("onLoginFailure 8003 login canle", nativeCalls.get(0));
	}

	@Test
	public void loginOptionsOfTheChannel() {
		_Test channel = _Test.getInstance();
		final JSONObject[] ext = {null};
		channel.loginSetParams(Collections.singletonMap("partner_username", "bob"));
		// With the callback flag set, the extended callback receives the login JSON and
		// onLoginSuccess is not called.
		channel.setLoginExtCallBack(json -> ext[0] = json, true);
		channel.setPexLogin_Url("http://login.other.example/api/login");
		try {
			helper.login();
			idle();
			click(AlertDialog.BUTTON_POSITIVE);
			await(() -> ext[0] != null);
			assertTrue(ext[0].has("isNew"));
			assertFalse(nativeCalled("onLoginSuccess"));
			String login = request("/api/login");
			// Through the proxy the request URI is the absolute URL, so the logged line starts
			// with the channel's login address.
			assertTrue(login, login.startsWith("http://login.other.example/api/login ")
					&& login.contains("partner_username=bob"));
		} finally {
			// The channel is a singleton, so its options are reset for later tests.
			channel.loginSetParams(null);
			channel.setLoginExtCallBack(null, false);
			channel.setPexLogin_Url(null);
		}
	}

	@Test
	public void switchAccountLogsInWithNewPartnerUid() throws InterruptedException {
		login();
		String first = nativeCalls.get(0).split(" ")[2];
		nativeCalls.clear();
		// the simulated channel makes the partner uid from the time in seconds
		long second = System.currentTimeMillis() / 1000;
		// Waits for the next second so the new partner uid cannot equal the first one.
		while (System.currentTimeMillis() / 1000 == second) {
			Thread.sleep(20);
		}
		helper.switchAccount();
		idle();
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> nativeCalled("onLoginSuccess"));
		assertNotEquals(first, nativeCalls.get(0).split(" ")[2]);
	}
}
