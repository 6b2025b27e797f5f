package com.elmenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elmenia.AppTestCase;
import com.elmenia.ui.activity.AbstractActivity;

import org.junit.Test;

/** Job 14: the online time and the play records are reported while the app is open. */
public class ReportTest extends AppTestCase {

	private UploadUserOnlineService service() {
		return (UploadUserOnlineService) host.services.get(UploadUserOnlineService.class.getName()).get();
	}

	@Test
	public void keepsReportingFromTheWelcomeScreenOn() {
		host.start();
		assertEquals("CataActivity", AbstractActivity.currentActivity);
		assertFalse(shadowOf(service()).isStoppedBySelf());
	}

	@Test
	public void sendsTheOnlineTimeAndTheStoredRecordsThenClearsThem() throws Exception {
		host.start();
		host.app.getSharedPreferences("PlayTimeSharePreference", 0).edit()
				.putString("PlayTime", "1,101,T10101,8.550078,150/2,201,T20101,8.120001,170").commit();
		service().new UpdateOnLine().execute();
		service().new UpdatePlayTime().execute();
		host.pump();
		assertTrue(backend.reports.get(0).startsWith("online report from 02:00:00:00:00:00 at "));
		assertEquals("play records from 02:00:00:00:00:00: 1,101,T10101,8.550078,150/2,201,T20101,8.120001,170",
				backend.reports.get(1));
		assertEquals("", host.app.getSharedPreferences("PlayTimeSharePreference", 0).getString("PlayTime", null));
	}

	@Test
	public void stopsOnceTheAppIsLeft() {
		host.app.startService(new Intent(host.app, UploadUserOnlineService.class));
		host.pump();
		assertTrue(host.services.isEmpty());
	}
}
