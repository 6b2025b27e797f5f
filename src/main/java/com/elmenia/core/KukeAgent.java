/*
 * Defines the set of asynchronous server operations the app can request. Each method takes the
 * positional parameters for one request kind, plus a callback that receives the result once the
 * background call has finished. Every implementation reports back through the callback and does
 * not return a value.
 */
package com.elmenia.core;

import com.elmenia.core.KukeStbLoaderManager.MyAsyncLoaderCallBack;

public interface KukeAgent {
	void checkAppUpdate(String[] params, MyAsyncLoaderCallBack callBack);

	void getBackgroundPicture(String[] params, MyAsyncLoaderCallBack callBack);

	void userLogin(String[] params, MyAsyncLoaderCallBack callBack);

	void billDetail(String[] params, MyAsyncLoaderCallBack callBack);

	void getPrice(String[] params, MyAsyncLoaderCallBack callBack);

	void addOrder(String[] params, MyAsyncLoaderCallBack callBack);

	/**
	 * The shown implementation maps payOrder to the PAYCALLBACK request, not PAY.
	 */
	void payOrder(String[] params, MyAsyncLoaderCallBack callBack);

	void getCataList(String[] params, MyAsyncLoaderCallBack callBack);

	void getAlbumList(String[] params, MyAsyncLoaderCallBack callBack);

	void getMusicList(String[] params, MyAsyncLoaderCallBack callBack);

	void getMusicPath(String[] params, MyAsyncLoaderCallBack callBack);

	void getAlbumDescription(String[] params, MyAsyncLoaderCallBack callBack);

	void getOrginialInfo(String[] params, MyAsyncLoaderCallBack callBack);

	void uploadUserOnline(String[] params, MyAsyncLoaderCallBack callBack);

	void uploadPlayTime(String[] params, MyAsyncLoaderCallBack callBack);

	void useTryCode(String[] params, MyAsyncLoaderCallBack callBack);
}
