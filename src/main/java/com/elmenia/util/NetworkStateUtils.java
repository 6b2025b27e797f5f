/*
 * Static helpers about the device. checkNetwork runs checkNetworkInfo off the main thread through
 * CheckNet and reports on the main thread. checkNetworkInfo can also be called directly for an
 * immediate answer. getMACAddress stores a non-empty address in both GlobalConstant.MAC_ADDRESS
 * and the default preferences. getScreenWidth reads the display width.
 */
package com.elmenia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elmenia.GlobalConstant;
import com.elmenia.util.CheckNet.CheckNetListener;

public class NetworkStateUtils {

	/**
	 * 检测网络，结果在主线程中交给listener
	 */
	public static void checkNetwork(CheckNetListener listener, Context context) {
		// A new task per call, because an AsyncTask instance can be executed only once.
		new CheckNet(context, listener).execute();
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is still connecting also counts as false.
		return info != null && info.isConnected();
	}

	/**
	 * Reads the device's MAC address and keeps it where GlobalConstant.getMac looks: MAC_ADDRESS
	 * and the "mac" preference.
	 */
	public static String getMACAddress(Context context) {
		// Taken from the application context, so the manager does not hold on to a short-lived
		// screen.
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		// A null or empty address leaves MAC_ADDRESS and the preference unchanged, and that value
		// is still returned.
		if (!TextUtils.isEmpty(mac)) {
			GlobalConstant.MAC_ADDRESS = mac;
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("mac", mac).commit();
		}
		return mac;
	}

	public static int getScreenWidth(Context context) {
		// In pixels, for the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
