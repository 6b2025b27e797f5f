/*
 * While AbstractActivity.currentActivity is set, a background thread wakes every five minutes,
 * reports the user as online with the current time, then uploads any stored play time and clears
 * it. The thread is created once in onCreate and started by the first start command; later
 * commands find it alive and do nothing. When currentActivity is null the service stops itself,
 * and onDestroy interrupts the sleep so the loop returns.
 */
package com.elmenia.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elmenia.core.KKRequest;
import com.elmenia.ui.activity.AbstractActivity;
import com.milara.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;

public class UploadUserOnlineService extends Service implements Runnable {

	/**
	 * Name of the preferences file; UpdatePlayTime also builds its on-disk path from it.
	 */
	private static final String PLAY_TIME_REFERENCE = "PlayTimeSharePreference";

	private static final String PLAY_TIME_KEY = "PlayTime";

	private SimpleDateFormat dateFormat;

	private Thread thread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (thread == null) {
			thread = new Thread(this);
		}
	}

	@Override
	public void onDestroy() {
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!thread.isAlive()) {
			thread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		while (true) {
			try {
				if (AbstractActivity.currentActivity != null) {
					// The check runs before the 300000 ms sleep, so both reports still go out if
					// currentActivity becomes null during the wait; the service stops on the
					// following pass.
					Thread.sleep(1000 * 60 * 5);
					new UpdateOnLine().execute();
					new UpdatePlayTime().execute();
				}
				else {
					stopSelf();
					return;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	class UpdateOnLine extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				KKRequest.getResponse(
						KKRequest.Request.ONLINE,
						new String[] { dateFormat.format(System
								.currentTimeMillis()) });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	class UpdatePlayTime extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				File file = new File(getApplicationInfo().dataDir + "/shared_prefs/"
						+PLAY_TIME_REFERENCE+".xml");
				// Skips the upload when the preferences file has never been written.
				if (file.exists()) {
					SharedPreferences shared = getSharedPreferences(
							PLAY_TIME_REFERENCE, MODE_PRIVATE);
					String playTime = shared.getString(PLAY_TIME_KEY, "");
					Log.e("get playTime", "get playTime : "+playTime);
					if (!TextUtils.isEmpty(playTime)) {
						KKRequest.getResponse(KKRequest.Request.PLAYTIME,
								new String[] { playTime });
						// The stored value is cleared only after getResponse returns without
						// throwing, so a failed upload keeps it for the next pass.
						SharedPreferences.Editor edit = shared.edit();
						edit.putString(PLAY_TIME_KEY, "");
						edit.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

}
