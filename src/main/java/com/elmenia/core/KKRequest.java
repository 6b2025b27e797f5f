/*
 * Turns a Request kind plus positional string parameters into one blocking server call. It sends
 * every call with a shared device and channel map. For most kinds it passes the reply text to a
 * JSONUtils parser and returns the parsed object. Other kinds return the raw reply, or an empty
 * string when the parameter count is wrong. KukeStbLoaderManager calls it off the caller's path
 * and hands the result back through a callback.
 */
package com.elmenia.core;

import com.elmenia.GlobalConstant;
import com.elmenia.KukeApplication;
import com.elmenia.UrlConstant;
import com.elmenia.util.JSONUtils;
import com.elmenia.util.MD5;
import com.milara.soap.SoapClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KKRequest {

	public static enum Request {
		APPUPDATE, ADDBILL, BILL, ONLINE, PLAYTIME, PAY, PLAY, PRICELIST, TRYCODE, UPDATE, USERINFO, CLASSLIST, PACKLIST, TRACKLIST, TRKITRODUCTION, ORIGINALTEXT, PAYCALLBACK
	}

	/**
	 * The return type varies by kind: a parsed object, the raw reply string, or "". Callers must
	 * check the type before casting.
	 */
	public static Object getResponse(Request request, String[] params) {

		// Every call except APPUPDATE and PAYCALLBACK starts from this map. snid comes from the
		// device MAC, and cid and pid are fixed constants.
		Map<String, String> map = new HashMap<String, String>();
		String response = "";
		String snid = GlobalConstant.getMac(KukeApplication.getInstance());
		map.put("snid", snid);
		map.put("cid", GlobalConstant.CID);
		map.put("pid", GlobalConstant.PID);
		try {
			switch (request) {
			case APPUPDATE:
				// The update file is fetched with a null map, so none of the device fields are
				// sent.
				response = SoapClient.execute(UrlConstant.UPDATEURL, null);
				return JSONUtils.getUpdateInfo(response);
			case USERINFO:
				response = SoapClient.execute(UrlConstant.USERINFO, map);
				return JSONUtils.userLogin(response);
			case BILL:
				// Each guarded kind needs an exact parameter count. For example, BILL with two
				// elements returns "" without making any network call.
				if (params.length == 1) {
					map.put("kw", params[0]);
					response = SoapClient.execute(UrlConstant.BILLINFO, map);
				} else {
					return "";
				}
				break;
			case PRICELIST:
				response = SoapClient.execute(UrlConstant.GETOTTPRICE, map);
				return JSONUtils.getPrice(response);
			case ADDBILL:
				if (params.length == 1) {
					map.put("prid", params[0]);
					String md5 = "";
					MD5 md = new MD5();
					// The signature is the MD5 of GlobalConstant.MAC_ADDRESS, then the fixed
					// literal, then the product id, joined in that order. That order must stay the
					// same for the signature to match.
					md5 = GlobalConstant.MAC_ADDRESS + "PAY_SALT_PLACEHOLDER"
							+ params[0];
					md5 = md.getMD5ofStr(md5);
					map.put("md5", md5);
					response = SoapClient.execute(UrlConstant.ADDBILL, map);
				} else {
					return "";
				}
				break;
			// 调用回调地址
			case PAYCALLBACK:
				// This reply is not stored, so the method returns the initial "" whatever the
				// server sends.
				SoapClient.execute(UrlConstant.PAYCALLBACK,
						new HashMap<String, String>());
				break;
			case CLASSLIST:
				// The catalogue, pack, track, introduction, original-text and image requests go
				// through executePost. The others go through execute.
				response = SoapClient.executePost(UrlConstant.GETCATAINFOS,
						map);
				return JSONUtils.getCataList(response);
			case PACKLIST:
				if (params.length == 1) {
					map.put("classid", params[0]);
					response = SoapClient.executePost(UrlConstant.GETALBUMINFOS,
							map);
				} else {
					return "";
				}
				return JSONUtils.getAlbumInfo(response);
			case TRACKLIST:
				if (params.length == 1) {
					map.put("packid", params[0]);
					response = SoapClient
							.executePost(UrlConstant.GETTRACKLIST, map);
				} else {
					return "";
				}
				return JSONUtils.getMusicList(response);
			case TRKITRODUCTION:
				if (params.length == 1) {
					map.put("itemcode", params[0]);
					response = SoapClient.executePost(
							UrlConstant.TRKITRODUCTION, map);
				} else {
					return "";
				}
				return JSONUtils.getAlbumDecription(response);
			case PLAY:
				// PLAY needs exactly three elements, in this order: labelid, trkid, cateid.
				if (params.length == 3) {
					map.put("labelid", params[0]);
					map.put("trkid", params[1]);
					map.put("cateid", params[2]);

				} else {
					return "";
				}
				response = SoapClient.execute(UrlConstant.PLAYMUSIC, map);
				return JSONUtils.getMusicPath(response);
			case ORIGINALTEXT:
				if (params.length == 2) {
					map.put("itemcode", params[0]);
					map.put("lcode", params[1]);
					response = SoapClient.executePost(
							UrlConstant.GETORIGINALTEXT, map);
				} else {
					return "";
				}
				return JSONUtils.getOrginialInfo(response);
			case UPDATE:
				if (params.length == 1) {
					map.put("time", params[0]);
					response = SoapClient.executePost(UrlConstant.UPDATEIMAGE,
							map);
					return JSONUtils.getBackgroundPicture(response);
				} else {
					return "";
				}
			case TRYCODE:
				if (params.length == 1) {
					map.put("trycode", params[0]);
					response = SoapClient.execute(UrlConstant.TRYCODE, map);
				} else {
					return "";
				}
				;
				break;
			case ONLINE:
				// ONLINE and PLAYTIME have no length guard. An empty array throws
				// ArrayIndexOutOfBoundsException, which this IOException handler does not catch.
				map.put("time", params[0]);
				response = SoapClient.execute(UrlConstant.ONLINE, map);
				break;
			case PAY:
				response = SoapClient.execute(UrlConstant.PAYBACK, map);
				break;
			case PLAYTIME:
				map.put("doc", params[0]);
				response = SoapClient.execute(UrlConstant.PLAYTIME, map);
				return JSONUtils.getUploadPlayTime(response);
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
}
