/*
 * Launches AppActivity outside the AppTest setup and prints what the app shows rather than
 * asserting on it. Logs go to standard output and the main looper runs until the first toast or 15
 * s. The first dialog's state is printed before and after 3 s of looper time, and then the
 * activity is destroyed.
 */
package com.welsatra.magicage.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app's start under Robolectric, outside the normal test run (see README): launches
 * AppActivity as the launcher does, waits for the activation, and prints what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
		long deadline = System.currentTimeMillis() + 15000;
		// Sleeping gives network threads time to deliver while the loop keeps idling.
		while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Throws if no dialog has been shown by now.
		Dialog logo = ShadowDialog.getShownDialogs().get(0);
		System.out.println("shows: logo dialog, " + (logo.isShowing() ? "open" : "closed"));
		System.out.println("shows: toast " + ShadowToast.getTextOfLatestToast());
		// idleFor advances the looper's clock by 3 s instead of waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("shows: logo dialog, " + (logo.isShowing() ? "open" : "closed") + " after 3 s");
		controller.pause().stop().destroy();
	}
}
