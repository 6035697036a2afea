/*
 * Forwards each lifecycle, result, intent and focus callback of the game's activity to PayManager
 * after the parent's own handling, and builds on create the static helper that native code reads.
 */
package com.welsatra.magicage.uc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.PayManager;
import com.galtelio.util.ILoveGameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the splus SDK and the helper that native code calls, and hands
 * every lifecycle call on to the SDK.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Null until the first onCreate; each new activity instance replaces it, so native code gets
	 * the latest one.
	 */
	private static ILoveGameHelper sHelper;

	/**
	 * The helper, for native code.
	 */
	public static ILoveGameHelper getHelper() {
		return sHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK gets onCreate before the helper is built and initialised.
		PayManager.getInstance().onCreate(this);
		// Bound to the main looper, so anything posted to it runs on the UI thread.
		sHelper = new ILoveGameHelper(this, new Handler(Looper.getMainLooper()));
		sHelper.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		PayManager.getInstance().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayManager.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PayManager.getInstance().onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PayManager.getInstance().onRestart(this);
	}

	@Override
	protected void onDestroy() {
		// As in every method here, super runs before the SDK call.
		super.onDestroy();
		PayManager.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PayManager.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		PayManager.getInstance().onWindowFocusChanged(hasFocus);
	}
}
