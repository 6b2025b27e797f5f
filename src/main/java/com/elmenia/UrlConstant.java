/*
 * Holds the endpoint addresses that KKRequest calls. Most are built by appending a path to URL.
 * The update-check addresses and the image prefix are complete strings of their own.
 */
package com.elmenia;

public class UrlConstant {
	// 正式
	public static String URL = "http://tvbox.example/";
	// 更新接口
	public static String UPDATEURL = "http://static.example/android/5/androidupdate_5_1.txt";
	/**
	 * These fields are static but not final. Each concatenation with URL runs once, when the class
	 * initialises. Reassigning URL later does not change GETOTTPRICE or any other derived address.
	 */
	public static String GETOTTPRICE = URL + "box/company/product/price/list";
	// 优惠码使用
	public static String TRYCODE = URL + "box/trycode/used";
	// 更新接口
	public static String UPDATEIMAGE = URL + "box/update/image";
	public static String GETCATAINFOS = URL + "box/product/class/list"; // 分类
	public static String GETALBUMINFOS = URL + "box/content/pack/list"; // 专辑
	public static String GETORIGINALTEXT = URL + "box/content/track/originaltext";// 歌词原文信息
	public static String USERINFO = URL + "box/user/userInfo";
	public static String ADDBILL = URL + "box/paybill/addbill";
	public static String BILLINFO = URL + "box/paybill/bill";
	public static String ONLINE = URL + "box/user/online";
	/**
	 * PAYBACK and PAYCALLBACK are built from the same path. KKRequest reaches it through two
	 * request kinds: PAY sends the common map, while PAYCALLBACK sends an empty map.
	 */
	public static String PAYBACK = URL + "box/pay/unionPayReturn";
	public static String PLAYTIME = URL + "box/log/playTime";
	public static String PLAYMUSIC = URL + "box/play/play";
	public static String GETTRACKLIST = URL + "box/content/track/list";
	public static String TRKITRODUCTION = URL + "box/content/trkitroduction";
	public static String BACKGROUNDPICTUREPATH = "http://img.example";// 商品信息中的一些图片路径前缀
	public static String MUSICURL = URL + "box/mp3/initMp3Url";
	public static String PAYCALLBACK = URL + "box/pay/unionPayReturn";// 支付回调地址

	/**
	 * Nothing derives from this full address, so changing URL leaves it unaffected.
	 */
	public static String APPUPDATEURL = "http://static.example/android/androidupdate.txt";

}
