/*
 * Runs NetworkStateUtils.checkNetworkInfo on a background thread and passes the boolean to the
 * listener on the main thread. Each instance can execute only once.
 */
package com.elmenia.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Checks the network off the main thread and reports the answer to the listener on the main
 * thread.
 */
public class CheckNet extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private CheckNetListener listener;

	public CheckNet(Context context, CheckNetListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return NetworkStateUtils.checkNetworkInfo(mContext);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Never null here, because checkNetworkInfo returns a primitive boolean that is boxed; the
		// unboxing in after cannot fail.
		listener.after(result);
	}

	public interface CheckNetListener {
		void after(boolean result);
	}
}
