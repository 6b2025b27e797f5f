/*
 * Reports connectivity changes to observers and, when the home key is pressed, brings the app back
 * to the category screen. One instance, built on the first getInstance call, registers a
 * connectivity receiver on that caller's context and a system-dialog receiver on the application,
 * which it also adds as an observer. Observers receive 0 when a network is available and 1
 * otherwise.
 */
package com.elmenia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elmenia.KukeApplication;
import com.elmenia.ui.activity.CataActivity;

import java.util.Observable;

public class NetworkStateObserver extends Observable{
	
	
	private static NetworkStateObserver stateUtils;
	NetWorkState networkStateReceiver;
	HomeKeyEventBroadCastReceiver homeListener;
	/**
	 * Overwritten on every getInstance call, so it holds the latest caller's context, not the one
	 * used for registration.
	 */
	static Context context;
	public static NetworkStateObserver getInstance(Context con){
		context =con;
		synchronized (NetworkStateObserver.class) {
			if(stateUtils == null){
				stateUtils = new NetworkStateObserver(con);
			}
		}
		return stateUtils;
	}
	
	private  NetworkStateObserver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 添加网络状态改变action
		networkStateReceiver = new NetWorkState();
		
		homeListener = new HomeKeyEventBroadCastReceiver();
		// The connectivity receiver is tied to this first context, so unregisterRecriver must be
		// given the same one.
		context.registerReceiver(networkStateReceiver, intentFilter);
		KukeApplication.getInstance().registerReceiver(homeListener, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		addObserver(KukeApplication.getInstance());
	}


	class NetWorkState extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络连接管理的对象
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// With no active network, info is null and observers get 1.
				int state =1;
				if (info != null && info.isAvailable()) { // 判断当前网络是否已经连接
					//已连接
					state =0;
				} 
				
				// setChanged must come first, or Observable skips the notification.
				setChanged();
				notifyObservers(state);
				Log.i("", "检测变化");
			}
		}

	}
	
	/**
	 * Only the connectivity receiver is removed, and the singleton remains, so a later getInstance
	 * does not register again.
	 */
	public void unregisterRecriver(Context context){
		context.unregisterReceiver(networkStateReceiver);
		
	}
	
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {  
		   
	    static final String SYSTEM_REASON = "reason";  
	    static final String SYSTEM_HOME_KEY = "homekey";  
	    static final String SYSTEM_RECENT_APPS = "recentapps";  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	            String reason = intent.getStringExtra(SYSTEM_REASON);  
	            if (reason != null) {  
	                // CataActivity is started from the current activity with extra flag 1 and
	                // FLAG_ACTIVITY_CLEAR_TOP; this needs KukeApplication.currentActivity to be
	                // non-null.
	                if (reason.equals(SYSTEM_HOME_KEY)) {  
						//表示按了home键,程序到了后台
						Intent back = new Intent();
						back.setClass( KukeApplication.currentActivity, CataActivity.class);
						back.putExtra("flag", 1);
						back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						KukeApplication.currentActivity.startActivity(back);
	                } else if (reason.equals(SYSTEM_RECENT_APPS)) {  
	                	// recent apps key: nothing to do
	                }  
	            }  
	        }  
	    }  
	} 
	

}
