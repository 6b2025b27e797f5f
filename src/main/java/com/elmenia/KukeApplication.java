/*
 * Application subclass that, on creation, publishes itself as a static instance, installs the
 * crash handler, records the external storage path, registers with the network state observer and
 * turns off debug logging. As an Observer it stores a simple network flag in networkState.
 * getVersion reads the package's versionName through the published instance.
 */
package com.elmenia;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;

import com.elmenia.util.CrashHandler;
import com.elmenia.util.NetworkStateObserver;
import com.milara.util.Log;

import java.util.Observable;
import java.util.Observer;

public class KukeApplication extends Application implements Observer {
	/** 内置sdcard路径 */
	public static String sdcardPath = null;
	/** 盒子Id */
	public static String STBId = null;
	/**
	 * Holds 0 or 1 only after update: 0 when the notification carries 0, otherwise 1.
	 */
	public static int networkState = 1;
	
	public static Activity currentActivity;
	
	private static KukeApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("", "application生成");
		// Set before initialize, so getInstance callers made during startup already see this
		// object.
		instance = this;
		CrashHandler crashHandler = CrashHandler.getInstance() ;  
        crashHandler.init(getApplicationContext()) ;  
		initialize();
	}
	
	public static String getVersion() {
		// Returned unchanged if the package lookup fails.
		String version = "1.0.0";
		try {
			PackageManager manager = getInstance().getPackageManager();
			PackageInfo info = manager.getPackageInfo(getInstance().getPackageName(), 0);
			version = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	private synchronized void initialize() {
		sdcardPath = Environment.getExternalStorageDirectory() + "/";
		// 获取网络状态监听
		NetworkStateObserver.getInstance(this);
		Log.DEBUG.set(false);
	}

	
	public static KukeApplication getInstance() {
		// Loops until onCreate has set instance; an interrupt exits the loop and returns whatever
		// instance holds at that point.
		while (instance == null) {
				try {
					KukeApplication.class.wait();
				} catch (InterruptedException e) {
					break;
				}
		}
		return instance;
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.i("", "app收到");
		// Casts data to Integer, so a notification with another type or null would throw here.
		if ((Integer) data == 0) {
			KukeApplication.networkState = (Integer) data;
		} else {
			KukeApplication.networkState = 1;
		}
	}

	
}
