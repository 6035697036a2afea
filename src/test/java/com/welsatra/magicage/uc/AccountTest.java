/*
 * Logs in, then ends the session from the logout dialog and from the user-centre dialog.
 * Confirming must exit the process with status 0 and blank the saved puid.
 */
package com.welsatra.magicage.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AccountTest extends AppTest {

	/**
	 * Reads the puid the app saved in its splustest preferences. Absence gives null, so "" after
	 * logout shows the value was overwritten rather than removed.
	 */
	String savedPuid() {
		return activity.getSharedPreferences("splustest", 0).getString("puid", null);
	}

	@Test
	public void logoutClearsAccountFinishesAndSchedulesRestart() {
		login();
		helper.logout();
		idle();
		assertEquals("注销", shadowOf(dialog()).getTitle());
		assertEquals(Integer.valueOf(0), exitStatus(() -> click(AlertDialog.BUTTON_POSITIVE)));
		assertEquals("", savedPuid());
		assertTrue(activity.isFinishing());
		// The restart is the next scheduled alarm, whose pending intent opens AppActivity.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		assertEquals(AppActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void userCentreLogsOut() {
		login();
		helper.openHelp();
		idle();
		assertEquals("个人中心", shadowOf(dialog()).getTitle());
		assertEquals(Integer.valueOf(0), exitStatus(() -> click(AlertDialog.BUTTON_POSITIVE)));
		assertEquals("", savedPuid());
	}
}
