/*
 * Holds app-wide settings: fixed project ids, a cached device MAC address, HTTP status codes, a
 * result-code enum and network timeouts. The enum maps numeric server result codes to constants by
 * comparing their text with its overridden toString, so those codes are the enum's string form.
 * getMac fills the static MAC cache lazily from the default shared preferences.
 */
package com.elmenia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmenia.util.NetworkStateUtils;

public class GlobalConstant {

	/** 表示内容提供商项目id,sdk提供 */
	public static final String PID = "5";

	/** 表示客户端项目id,sdk提供 */
	public static final String CID = "1";
	
	/** 设备mac地址 */
	public static String MAC_ADDRESS;
	
	/** 播放音频 */
	public static int PLAY_MUSIC = 0;
	
	/** 停止音频 */
	public static int PAUSE_MUSIC = 1;
	
	/** 传递参数中的唯一码（cataNum） */
	public static final String CATA_NUMBER = "cataNum";
	
	/**
	 * 返回请求的状态代码
	 */
	public interface StatusCodeConstant {
		/* 成功 */
		public int SUCCESS = 200;
		/* 请求错误 */
		public int BAD_REQUEST = 400;
		/* 认证错误 */
		public int UNAUTHORIZED = 401;
		/* 未知错误 */
		public int UNKNOWN_EXCEPTION = 0;
	}

	/**
	 *返回请求状态的代码
	 */
	public static enum EResultCode {
		/* 请求成功 */
		SUCCESS,
		/** 服务器内部异常 **/
		SERVER_EXCEPTION,
		/* 其他错误 */
		ORTHER_ERRORS;
		/**
		 * Matches on the overridden toString, not on the constant name. For example, -99999
		 * becomes "-99999", which matches SERVER_EXCEPTION. An unlisted code throws
		 * IllegalArgumentException, and a null argument fails at toString.
		 */
		public static EResultCode valueOf(Integer resultCode) {
			String strResultCode =	resultCode.toString();
			if (EResultCode.SUCCESS.toString().equals(strResultCode)) {
				return EResultCode.SUCCESS;
			} else if (EResultCode.SERVER_EXCEPTION.toString()
					.equals(strResultCode)) {
				return EResultCode.SERVER_EXCEPTION;
			} else if (EResultCode.ORTHER_ERRORS.toString().equals(strResultCode)) {
				return EResultCode.ORTHER_ERRORS;
			} else {
				throw new IllegalArgumentException(
						"The enumeration's resultCode cann't be identified  :" + strResultCode);
			}

		}
		
		/**
		 * Only toString is overridden; name() and the built-in valueOf(String) still use the
		 * constant names.
		 */
		@Override
		public String toString() {
			switch (this) {
			case SUCCESS:
				return "0";
			case SERVER_EXCEPTION:
				return "-99999";
			case ORTHER_ERRORS:
				return "-11113";
			default:
				throw new IllegalArgumentException(
						"The enumeration cann't be identified  :" + this);
			}
		}
		
	}

	public static String getMac(Context mContext) {
		// Reads preferences only while the cache is null or empty; after a non-empty value is
		// cached, later calls return it directly.
		if (MAC_ADDRESS == null || "".equals(MAC_ADDRESS)) {
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			MAC_ADDRESS = preference.getString("mac", "");
			// 上电后第一次启动 或者 有时因一些极端情况无法读到mac，就在这里重新读取
			if (MAC_ADDRESS == null || MAC_ADDRESS.equals("")) {
				// The return value is not assigned, so MAC_ADDRESS changes here only if that
				// utility sets it itself.
				NetworkStateUtils.getMACAddress(mContext);
			}
		}
		return MAC_ADDRESS;
	}

	/**
	 * 网络时使用快客音Sdk时的常量集合.
	 * 
	 */
	public static class NetworkConstant {
		/** 代理服务器端口 */
		public static final int PROXY_SERVER_PORT = 9999;
		
		/** 判定某次网络状态用的，连接超时时间，可以适当调高长一点 - 30秒 */
		public static final int DEFAULT_CONNECT_TIMEOUT = 30000;
		
		public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
		
		/**
		 * 15 × 60 × 1000 = 900000 milliseconds, that is 15 minutes.
		 */
		public static final int LONG_TIME_OUT = 15*60*1000;
		
		/**
		 * 10 × 60 × 1000 = 600000 milliseconds, that is 10 minutes.
		 */
		public static final int RELOGIN_TIME = 10*60*1000;
		
		/** 强制使用代理的开关 */
		public static boolean FORCE_HTTP = false;
	}
	public static void main(String[] args) {
		// Resolves through the enum's built-in name lookup, not the Integer overload, so "SUCCESS"
		// yields SUCCESS.
		EResultCode.valueOf("SUCCESS");
	}
}
