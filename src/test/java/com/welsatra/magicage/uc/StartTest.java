/*
 * Checks start-up: the logo dialog that closes after 3 s, the crash handler and activation. Also
 * covered: activation failing with a wrong key or no server, lifecycle calls forwarded to the
 * channel, the function flags, the forum dialogs, the exit confirmation, and a crash report saved
 * on one start and posted on the next.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.log.SplusCrashHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import splus.SplusServer;

public class StartTest extends AppTest {

	@Test
	public void startShowsLogoInstallsCrashHandlerAndActivates() {
		assertTrue(logged("AbstractIPayManager", "sdkVersion :1.0.0"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof SplusCrashHandler);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		Dialog logo = ShadowDialog.getShownDialogs().get(0);
		assertTrue(logo.isShowing());
		// idleFor moves the looper's clock forward, so the logo's 3 s timer fires without waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(logo.isShowing());
	}

	@Test
	public void activationFailsWithWrongKeyOrNoServer() throws Exception {
		SplusServer wrongKey = new SplusServer(0, "another key");
		try {
			useServer(wrongKey.getPort());
			start();
			await(() -> logged("ILoveGameHelper", "initFaile:6002"));
			// A refused activation is not retried: the server sees one request.
			assertEquals(1, wrongKey.requests.size());
		} finally {
			wrongKey.stop();
		}
		// Clears the first failure's log, so the next await needs a new failure.
		ShadowLog.clear();
		useNoServer();
		start();
		await(() -> logged("ILoveGameHelper", "initFaile:6002"));
	}

	@Test
	public void lifecycleIsForwarded() {
		controller.pause().stop().restart().start().resume().newIntent(new Intent());
		for (String call : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent"}) {
			// Each forwarded call is logged under the _Test tag.
			assertTrue(call, logged("_Test", call));
		}
		activity.onActivityResult(1, 0, null);
		idle();
		assertEquals("onActivityResult回调", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		idle();
		assertEquals("隐藏悬浮框", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void functionFlagsAndMarket() {
		assertTrue(helper.isEnterUserCenter());
		assertTrue(helper.IsFloatButton());
		assertTrue(helper.isLogout());
		assertTrue(helper.isSwitchAccount());
		assertTrue(helper.isExitGame());
		assertEquals("GOOGLE", helper.getMarket());
	}

	@Test
	public void forumAndHomepageShowTheForum() {
		helper.enterBBS();
		idle();
		assertEquals("论坛", shadowOf(dialog()).getTitle());
		dialog().dismiss();
		helper.openHomepage();
		idle();
		assertTrue(dialog().isShowing());
		assertEquals("论坛", shadowOf(dialog()).getMessage());
	}

	@Test
	public void exitEndsTheProcessOnlyWhenConfirmed() {
		helper.exitSDK();
		idle();
		// null means the negative button closed the dialog without exiting.
		assertNull(exitStatus(() -> click(AlertDialog.BUTTON_NEGATIVE)));
		assertFalse(dialog().isShowing());
		helper.exitSDK();
		idle();
		assertEquals(Integer.valueOf(0), exitStatus(() -> click(AlertDialog.BUTTON_POSITIVE)));
	}

	@Test
	public void crashIsSavedThenSentAtNextStart() {
		// Calling the installed handler directly stands for an uncaught crash; it stores the
		// report and marks it as not yet sent.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		assertEquals("false", activity.getSharedPreferences("spluslog", 0).getString("isToServer", ""));
		// The next start finds the unsent report and posts it to /api/log with errorType=100,
		// errorLevel=1 and the exception text, then empties logdata.
		start();
		await(() -> received(server, "/api/log") == 1);
		String report = request("/api/log");
		assertTrue(report, report.contains("errorLevel=1") && report.contains("errorType=100")
				&& report.contains("IllegalStateException: boom"));
		assertEquals("", activity.getSharedPreferences("spluslog", 0).getString("logdata", null));
	}
}
