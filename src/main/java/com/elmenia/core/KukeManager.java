/*
 * Gives callers a process-wide entry point to the server operations. It forwards each call
 * unchanged to one KukeAgentImpl created with the first Context it receives. Several public names
 * are aliases for the same agent method under a different name.
 */
package com.elmenia.core;

import android.content.Context;

import com.elmenia.core.KukeStbLoaderManager.MyAsyncLoaderCallBack;

public class KukeManager {
	private KukeAgent kukeAgent;
	/**
	 * This instance is created lazily on the first getInstance call and never replaced afterwards.
	 */
	private static KukeManager manager = null;

	/**
	 * The lock on the class object ensures concurrent first calls create only one instance. Any
	 * Context passed after the first call is ignored.
	 */
	public static KukeManager getInstance(Context context) {
		synchronized (KukeManager.class) {
			if (manager == null) {
				manager = new KukeManager(context);
			}
			return manager;
		}
	}

	/**
	 * This constructor is public, so new KukeManager(...) builds an independent instance with its
	 * own agent and bypasses the shared one.
	 */
	public KukeManager(Context context) {
		kukeAgent = new KukeAgentImpl(context);
	}

	public void checkAppUpdate(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.checkAppUpdate(params, callBack);
	}

	public void getBackgroundPicture(String[] params,
			MyAsyncLoaderCallBack callBack) {
		kukeAgent.getBackgroundPicture(params, callBack);
	}

	public void userLogin(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.userLogin(params, callBack);
	}

	/**
	 * This is an alias for billDetail, which maps to the BILL request.
	 */
	public void checkUserPay(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.billDetail(params, callBack);
	}

	public void getPrice(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getPrice(params, callBack);
	}

	public void addOrder(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.addOrder(params, callBack);
	}

	public void payOrder(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.payOrder(params, callBack);
	}

	/**
	 * This maps to getCataList, which sends the CLASSLIST request.
	 */
	public void getCataInfos(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getCataList(params, callBack);
	}

	public void getAlbumList(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getAlbumList(params, callBack);
	}

	public void getMusicList(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getMusicList(params, callBack);
	}

	public void getMusicPath(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getMusicPath(params, callBack);
	}

	public void getAlbumDescription(String[] params,
			MyAsyncLoaderCallBack callBack) {
		kukeAgent.getAlbumDescription(params, callBack);
	}

	public void getOrginialInfo(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.getOrginialInfo(params, callBack);
	}

	public void uploadUserOnline(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.uploadUserOnline(params, callBack);
	}

	public void uploadPlayTime(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.uploadPlayTime(params, callBack);
	}

	public void useTryCode(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.useTryCode(params, callBack);
	}

	/**
	 * This is identical to payOrder: both reach PAYCALLBACK and receive "".
	 */
	public void uupayCallBack(String[] params, MyAsyncLoaderCallBack callBack) {
		kukeAgent.payOrder(params, callBack);
	}
}
