/*
 * Sets up each Robolectric test: it starts a backend that reads its replies from a data file and
 * points the JVM proxy properties at it. It resets every static the app keeps, then builds a Host
 * whose output is discarded. Because DefaultKukeHttpClient honours the proxy properties, each
 * request reaches this backend whatever host its URL names. The backend is stopped after each
 * test.
 */
package com.elmenia;

import android.app.Activity;
import android.content.SharedPreferences;

import com.elmenia.service.PlayService;
import com.elmenia.ui.activity.AbstractActivity;
import com.elmenia.ui.activity.PlayActivity;
import com.elmenia.util.FileUtils;
import com.elmenia.util.NetworkStateObserver;
import com.unionpay.UPPayAssistEx;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Backend;
import stub.Host;

/**
 * Runs the app as the start does: on the host, against a fresh backend stand-in reached through
 * the proxy setting. The app's static state is set back between tests, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Backend backend;
	protected Host host;

	@Before
	public void startBackend() throws Exception {
		// Lets code that needs AWT run without a display.
		System.setProperty("java.awt.headless", "true");
		backend = new Backend("stubs/backend-data.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		// backend.start() returns the port it listens on, and the proxy must be set before the
		// first request.
		System.setProperty("http.proxyPort", String.valueOf(backend.start()));
		// Clears the observer's private static instance, so getInstance below builds one for this
		// test's app and not the previous one.
		Field observer = NetworkStateObserver.class.getDeclaredField("stateUtils");
		observer.setAccessible(true);
		observer.set(null, null);
		// Statics outlive a test in the same JVM, so each one is set back to its start value here.
		GlobalConstant.MAC_ADDRESS = null;
		KukeApplication.networkState = 1;
		KukeApplication.currentActivity = null;
		AbstractActivity.currentActivity = null;
		AbstractActivity.imageCache.clear();
		PlayActivity.musicInfoList = null;
		PlayActivity.currentListItem = 0;
		PlayActivity.lastPlayPosition = 0;
		PlayActivity.isPlayingMusic = false;
		PlayService.mediaPlayer = null;
		// Payment starts as cancelled unless a test sets success.
		UPPayAssistEx.payResult = "cancel";
		// The host's printed output goes to a stream that drops it.
		host = new Host(new PrintStream(OutputStream.nullOutputStream()));
		// Must run after the reset at 908-910, or the old observer would be kept.
		NetworkStateObserver.getInstance(host.app);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected SharedPreferences login() {
		// Mode 0 is MODE_PRIVATE.
		return host.app.getSharedPreferences(FileUtils.LOGIN_PREFERENCE_NAME, 0);
	}

	protected Activity top() {
		return host.top();
	}

	protected String dialogMessage() {
		return String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) host.dialog()).getMessage());
	}

	/**
	 * Sends each line to the host as a command, in the order given.
	 */
	protected void run(String... lines) {
		for (String line : lines) {
			host.command(line);
		}
	}
}
