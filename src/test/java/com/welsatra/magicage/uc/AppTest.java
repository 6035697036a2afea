/*
 * Base for the app tests. Before each test it points the JVM's HTTP proxy at a shared in-process
 * SplusServer, starts AppActivity from the launch intent, waits for activation and then empties
 * the server's request log. Shadowed native callbacks append to nativeCalls, which tests read
 * through nativeCalled or by index. await, idle and click drive the main looper, because replies
 * arrive on other threads and dialogs act through posted messages. exitStatus catches System.exit,
 * so tests can assert on exit paths.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galtelio.util.ILoveGameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import splus.SplusServer;

/**
 * Starts AppActivity as the launcher does, against the splus server stand-in, and stands where
 * cocos2d-x native code stands: it calls the helper and records what comes back to native code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.NativeCalls.class)
public abstract class AppTest {

	static final String GAME_KEY = "YOUR_GAME_KEY";
	/**
	 * Created once and reused by every test in the JVM, so its uid map and order count carry over
	 * from test to test.
	 */
	static SplusServer server;
	/**
	 * Written by the shadowed callbacks and read by tests; iterating it must hold its lock, as
	 * nativeCalled does.
	 */
	static final List<String> nativeCalls = Collections.synchronizedList(new ArrayList<String>());

	ActivityController<AppActivity> controller;
	AppActivity activity;
	ILoveGameHelper helper;

	/** Records each call of the helper into native code. */
	@Implements(ILoveGameHelper.class)
	public static class NativeCalls {
		@Implementation
		protected static void onRechargeSuccess() {
			nativeCalls.add("onRechargeSuccess");
		}

		@Implementation
		protected static void onRechargeFaile(int code, String msg) {
			nativeCalls.add("onRechargeFaile " + code + " " + msg);
		}

		@Implementation
		protected static void onRechargeOrderId() {
			nativeCalls.add("onRechargeOrderId");
		}

		@Implementation
		protected static void onLoginSuccess(String uin, String userName, String session, String extra,
				String extra1, String extra2, String extra3, String extra4) {
			nativeCalls.add("onLoginSuccess " + uin + " " + userName + " " + session + " " + extra + " "
					+ extra1 + " " + extra2);
		}

		@Implementation
		protected static void onLoginFailure(int code, String msg) {
			nativeCalls.add("onLoginFailure " + code + " " + msg);
		}
	}

	@Before
	public void startApp() throws IOException {
		if (server == null) {
			server = new SplusServer(0, GAME_KEY);
		}
		useServer(server.getPort());
		nativeCalls.clear();
		start();
		await(() -> logged("ILoveGameHelper", "initSuccess:6001"));
		// Drops the activation request, so counts taken by tests cover only what the test itself
		// caused.
		server.requests.clear();
	}

	@After
	public void closeApp() {
		// Puts the proxy back on the shared server, because tests switch it to other ports and
		// system properties outlive the test.
		useServer(server.getPort());
	}

	void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welsatra.magicage.uc");
		controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
		activity = controller.get();
		helper = AppActivity.getHelper();
	}

	static void useServer(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the app at a port where nothing answers. */
	static void useNoServer() throws IOException {
		// The port is bound and released at once, so connections to it are expected to be refused.
		try (ServerSocket free = new ServerSocket(0)) {
			useServer(free.getLocalPort());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void await(BooleanSupplier condition) {
		// The looper is idled before each check so posted callbacks run, and the sleep gives
		// network threads time; once 10 s have passed the assertion fails the test.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	static long received(SplusServer from, String text) {
		return from.requests.stream().filter(r -> r.contains(text)).count();
	}

	static String request(String text) {
		// Throws NoSuchElementException when no request contains the text.
		return server.requests.stream().filter(r -> r.contains(text)).findFirst().get();
	}

	static boolean nativeCalled(String text) {
		// A synchronized list does not lock while it is streamed, so the lock is taken by hand.
		synchronized (nativeCalls) {
			return nativeCalls.stream().anyMatch(c -> c.startsWith(text));
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int which) {
		dialog().getButton(which).performClick();
		// Idling runs the work the click posted before the test checks the outcome.
		idle();
	}

	/** Logs in through the simulated login dialog, as the player does. */
	void login() {
		helper.login();
		idle();
		click(AlertDialog.BUTTON_POSITIVE);
		await(() -> nativeCalled("onLoginSuccess"));
	}

	/** Runs the action and gives the status it exits the process with, or null when it does not. */
	static Integer exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		final Integer[] status = {null};
		// The manager allows every permission except exit. checkExit records the code and throws,
		// which unwinds out of System.exit before the JVM stops. The previous manager is restored
		// in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the process would end here
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}
}
