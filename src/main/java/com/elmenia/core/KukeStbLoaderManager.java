/*
 * Runs one KKRequest call through an AsyncLoader and delivers the result to a caller-supplied
 * callback. executeLoader builds a fresh MyAsyncLoader for each request. doInBackground performs
 * the blocking call, and onPostExecute hands its result to MyAsyncLoaderCallBack.refereshView.
 */
package com.elmenia.core;

import android.content.Context;

import com.elmenia.AsyncLoader;
import com.elmenia.core.KKRequest.Request;

public class KukeStbLoaderManager {
	private Context mContext;
	private MyAsyncLoader loader = null;

	public KukeStbLoaderManager(Context context) {
		mContext = context;
	}

	public void executeLoader(Context context, Request request,
			String[] params, MyAsyncLoaderCallBack callBack) {
		// The Context passed here replaces the one given to the constructor.
		this.mContext = context;
		loader = new MyAsyncLoader(mContext, request, callBack);
		loader.execute(params);
	}

	private class MyAsyncLoader extends
			AsyncLoader<String, Request, Object> {
		Request request;
		private MyAsyncLoaderCallBack myCallBack;

		public MyAsyncLoader(Context context, Request request,
				MyAsyncLoaderCallBack callBack) {
			super(context);
			this.request = request;
			this.myCallBack = callBack;
		}

		@Override
		protected Object doInBackground(String... params) {
			// Because this starts as "", any exception from getResponse, including a bad parameter
			// count, reaches the callback as "".
			Object response = "";
			try {
				response = KKRequest.getResponse(request, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Every completed request reaches the callback, including error and empty results, so
			// refereshView must handle "" as well as parsed objects.
			myCallBack.refereshView(result);
		}

	}

	public interface MyAsyncLoaderCallBack {
		void refereshView(Object result);
	}
}
