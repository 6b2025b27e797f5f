/*
 * Implements KukeAgent by mapping each operation to one KKRequest.Request value. Each call creates
 * a fresh KukeStbLoaderManager and starts a loader, which runs the request and passes the result
 * to the caller's callback. The only state shared between calls is the stored Context and the most
 * recent manager reference.
 */
package com.elmenia.core;

import android.content.Context;

import com.elmenia.core.KKRequest.Request;
import com.elmenia.core.KukeStbLoaderManager.MyAsyncLoaderCallBack;

public class KukeAgentImpl implements KukeAgent {
	/**
	 * This is the Context given at construction, and every manager and loader is created with it.
	 */
	private Context context;
	/**
	 * This field is overwritten on every call, so it only points to the most recently started
	 * manager. Earlier loaders keep running regardless.
	 */
	private KukeStbLoaderManager loaderManager;

	public KukeAgentImpl(Context context) {
		this.context = context;
	}

	public void checkAppUpdate(String[] params, MyAsyncLoaderCallBack callBack) {
		// A new manager for each call means requests started back to back each get their own
		// loader and callback.
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.APPUPDATE, params,
				callBack);
	}

	public void getBackgroundPicture(String[] params,
			MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// Background pictures use the UPDATE kind, which needs exactly one element: the time
		// value.
		loaderManager.executeLoader(context, Request.UPDATE, params, callBack);
	}

	public void userLogin(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// USERINFO ignores params and sends only the common device fields.
		loaderManager.executeLoader(context, Request.USERINFO, params, callBack);
	}

	public void billDetail(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// BILL needs exactly one element, sent as the keyword. Any other count delivers "" to the
		// callback.
		loaderManager.executeLoader(context, Request.BILL, params, callBack);
	}

	public void getPrice(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.PRICELIST, params,
				callBack);
	}

	public void addOrder(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// ADDBILL needs exactly one product id, which is both sent and mixed into the MD5
		// signature.
		loaderManager.executeLoader(context, Request.ADDBILL, params, callBack);
	}

	public void payOrder(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// The reply is discarded for this kind, so the callback always receives "".
		loaderManager.executeLoader(context, Request.PAYCALLBACK, params,
				callBack);
	}

	public void getCataList(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager
				.executeLoader(context, Request.CLASSLIST, params, callBack);
	}

	public void getAlbumList(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.PACKLIST, params, callBack);
	}

	public void getMusicList(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.TRACKLIST, params,
				callBack);
	}

	public void getMusicPath(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// PLAY needs three elements in order: label id, track id, category id.
		loaderManager.executeLoader(context, Request.PLAY, params, callBack);
	}

	public void getAlbumDescription(String[] params,
			MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.TRKITRODUCTION, params,
				callBack);
	}

	public void getOrginialInfo(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// ORIGINALTEXT needs two elements: the item code, then the language code.
		loaderManager.executeLoader(context, Request.ORIGINALTEXT, params,
				callBack);
	}

	public void uploadUserOnline(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// ONLINE reads params[0] without a length check, so callers must pass at least one
		// element.
		loaderManager.executeLoader(context, Request.ONLINE, params, callBack);
	}

	public void uploadPlayTime(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		// PLAYTIME also reads params[0] without a check, and sends it as the doc value.
		loaderManager.executeLoader(context, Request.PLAYTIME, params, callBack);
	}

	public void useTryCode(String[] params, MyAsyncLoaderCallBack callBack) {
		loaderManager = new KukeStbLoaderManager(context);
		loaderManager.executeLoader(context, Request.TRYCODE, params, callBack);
	}

}
