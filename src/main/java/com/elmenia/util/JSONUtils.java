/*
 * Turns server responses into app model objects: most methods parse a JSON string into pictures,
 * login data, prices, categories, albums, tracks or status values, and getUpdateInfo reads an XML
 * update description with a pull parser. Each public method takes the raw response text and
 * returns a model, list or value, and every one except userLogin returns null for null input. JSON
 * parse errors are caught and printed, so callers get whatever was built before the failure
 * instead of an exception. The private checkValueExist guard is shared by the lenient parsers,
 * which fill absent or empty fields with defaults, while getPrice, getCataList and getAlbumInfo
 * read most item fields strictly.
 */
package com.elmenia.util;

import android.text.TextUtils;

import com.elmenia.UrlConstant;
import com.elmenia.model.AlbumInfo;
import com.elmenia.model.CataInfo;
import com.elmenia.model.MusicInfo;
import com.elmenia.model.PictureInfo;
import com.elmenia.model.PictureInfos;
import com.elmenia.model.PriceInfo;
import com.elmenia.model.UpdateInfo;
import com.milara.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JSONUtils {
	
	
	/**
	 * Key of the boolean success flag read by getPrice, getCataList and getAlbumInfo; getBoolean
	 * throws when it is absent, which those methods catch and turn into an empty list or, for
	 * getCataList, null.
	 */
	private static String result="result";
	/**
	 * Only static helpers are offered, so the private constructor keeps the class from being
	 * instantiated.
	 */
	private JSONUtils(){
		
	}
	
	
	
	/**
	 * Reads the welcome and screen background image lists and their update flags from a response
	 * whose top level holds result, message and errorCode and whose data object holds the rest.
	 */
	public static PictureInfos getBackgroundPicture(String jsonStr) {
		PictureInfos pictureInfos = null;
		// Null input gives null; any other input yields a non-null PictureInfos, even when the
		// JSON cannot be parsed.
		if (jsonStr == null) {
			return pictureInfos;
		}
		pictureInfos = new PictureInfos();
		try {
			JSONObject response = new JSONObject(jsonStr);
			
			// Absent, empty or JSON-null values become empty strings through checkValueExist, so
			// these fields are never left null by this branch.
			if (JSONUtils.checkValueExist(response, "result")) {
				pictureInfos.setResult(response.getString("result"));
			} else {
				pictureInfos.setResult("");
			}
			if (JSONUtils.checkValueExist(response, "message")) {
				pictureInfos.setMessage(response.getString("message"));
			} else {
				pictureInfos.setMessage("");
			}
			if (JSONUtils.checkValueExist(response, "errorCode")) {
				pictureInfos.setErrorCode(response.getString("errorCode"));
			} else {
				pictureInfos.setErrorCode("");
			}
			
			// Without a data object, time, the update flags and both image lists stay at whatever
			// PictureInfos holds by default.
			if (JSONUtils.checkValueExist(response, "data")) {
				JSONObject data = response.getJSONObject("data");
				if (JSONUtils.checkValueExist(data, "time")) {
					pictureInfos.setTime(data.getString("time"));
				} else {
					pictureInfos.setTime("");
				}
				if (JSONUtils.checkValueExist(data, "welcomeIsUpdated")) {
					pictureInfos
							.setWelcomeIsUpdated(data.getString("welcomeIsUpdated"));
				} else {
					pictureInfos.setWelcomeIsUpdated("");
				}
				if (JSONUtils.checkValueExist(data, "screenIsUpdated")) {
					pictureInfos.setScreenIsUpdated(data.getString("screenIsUpdated"));
				} else {
					pictureInfos.setScreenIsUpdated("");
				}
				if (JSONUtils.checkValueExist(data, "welcomeImgList")) {
					JSONArray welcomeImgListArray = data
							.getJSONArray("welcomeImgList");
					List<PictureInfo> list = new ArrayList<PictureInfo>();
					JSONObject jsonObj = null;
					PictureInfo pInfo = null;
					for (int i = 0; i < welcomeImgListArray.length(); i++) {
						// Each array element must be a JSON object; any other element type makes
						// the cast throw ClassCastException, which the JSONException handler does
						// not catch.
						jsonObj = (JSONObject) welcomeImgListArray.get(i);
						pInfo = new PictureInfo();
						if (JSONUtils.checkValueExist(jsonObj, "id")) {
							pInfo.setId(jsonObj.getString("id"));
						} else {
							pInfo.setId("");
						}
						if (JSONUtils.checkValueExist(jsonObj, "imgName")) {
							pInfo.setImgName(jsonObj.getString("imgName"));
						} else {
							pInfo.setImgName("");
						}
						if (JSONUtils.checkValueExist(jsonObj, "imgPath")) {
							// Server paths are relative, so the configured base is prepended
							// directly: a base B and imgPath "a.jpg" give B + "a.jpg", with no
							// separator inserted.
							pInfo.setImgPath(UrlConstant.BACKGROUNDPICTUREPATH
									+ jsonObj.getString("imgPath"));
						} else {
							pInfo.setImgPath("");
						}
						list.add(pInfo);
					}
					pictureInfos.setWelcomeImgList(list);
				} else {
					// An absent or empty list key leaves null, while an empty JSON array still
					// passes the check and gives an empty list, so callers must handle both.
					pictureInfos.setWelcomeImgList(null);
				}
				// Same per-item rules as the welcome list, including the base path prefix on
				// imgPath.
				if (JSONUtils.checkValueExist(data, "screenImgList")) {
					JSONArray screenImgListArray = data
							.getJSONArray("screenImgList");
					List<PictureInfo> list = new ArrayList<PictureInfo>();
					JSONObject jsonObj = null;
					PictureInfo pInfo = null;
					for (int i = 0; i < screenImgListArray.length(); i++) {
						jsonObj = (JSONObject) screenImgListArray.get(i);
						pInfo = new PictureInfo();
						if (JSONUtils.checkValueExist(jsonObj, "id")) {
							pInfo.setId(jsonObj.getString("id"));
						} else {
							pInfo.setId("");
						}
						if (JSONUtils.checkValueExist(jsonObj, "imgName")) {
							pInfo.setImgName(jsonObj.getString("imgName"));
						} else {
							pInfo.setImgName("");
						}
						if (JSONUtils.checkValueExist(jsonObj, "imgPath")) {
							pInfo.setImgPath(UrlConstant.BACKGROUNDPICTUREPATH
									+ jsonObj.getString("imgPath"));
						} else {
							pInfo.setImgPath("");
						}
						list.add(pInfo);
					}
					pictureInfos.setScreenImgList(list);
				} else {
					pictureInfos.setScreenImgList(null);
				}
			}
		} catch (JSONException e) {
			// The partly filled object is still returned, so fields set before the bad value keep
			// their values.
			e.printStackTrace();
		}
		return pictureInfos;
	}
	/**
	 * Collects the login result, subscription end date and user name into a map keyed result,
	 * end_date and cname.
	 */
	public static Map<String, Object> userLogin(String jsonStr) {
		Map<String, Object> payMap = new HashMap<String, Object>();
		try {
			JSONObject response = new JSONObject(jsonStr);
			if (response.has("result"))
				payMap.put("result", response.getString("result"));
			else
				payMap.put("result", "");
			// If data is missing the map holds only result; a JSONException midway leaves just the
			// keys set before it.
			if (response.has("data")) {
				JSONObject data = response.getJSONObject("data");
				// end_date is stored as a Long when present but as the String "0" when absent, so
				// readers of the map must handle both types.
				if (data.has("end_date"))
					payMap.put("end_date", data.getLong("end_date"));
				else
					payMap.put("end_date", "0");
				
				
				
				if(data.has("username")){
					// The server's username field is exposed under the cname key.
					payMap.put("cname", data.getString("username"));
				}else{
					payMap.put("cname", "");
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return payMap;
	}
	
	/**
	 * Maps a payment status code to a Boolean: "3" gives true, "2" and any other value give false,
	 * and null gives null. Only the first line is compared, so "3\nextra" also counts as true.
	 */
	public static Boolean checkUserPay(String str) {
		if (str == null) {
			return null;
		}
		if (str.contains("\n")) {
			str = str.split("\n")[0];
		}
		if (str.equals("2")) {
			return false;
		}
		if (str.equals("3")) {
			return true;
		}
		return false;
	}

	

	
	
	
	
	/**
	 * Returns the text before the first newline, or the input unchanged when it has none; for
	 * "abc\ndef" the result is "abc".
	 */
	public static String getString(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		if (jsonStr.contains("\n")) {
			jsonStr = jsonStr.split("\n")[0];
		}
		return jsonStr;
	}
	
	

	
	
	
	/**
	 * 获取套餐价格
	 */
	public static List<PriceInfo> getPrice(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		List<PriceInfo> priceInfoList = new ArrayList<PriceInfo>();

		try {
			JSONObject data = new JSONObject(jsonStr);
			// Items are read only when the result flag is true; a false flag returns an empty
			// list.
			if(data.getBoolean(result)){
				JSONArray proList = data.getJSONArray("data");
				for (int i = 0; i < proList.length(); i++) {
					// Every product must carry id, months, name and price, since getString throws
					// on a missing key; months goes into the num field.
					JSONObject product =  (JSONObject) proList.get(i);
					PriceInfo priceInfo = new PriceInfo();
					priceInfo.setId(product.getString("id"));
					priceInfo.setNum(product.getString("months"));
					priceInfo.setProName(product.getString("name"));
					priceInfo.setProPrice(product.getString("price"));
					priceInfoList.add(priceInfo);
				}
			}
		} catch (JSONException e) {
			// Products parsed before a failing entry stay in the returned list.
			e.printStackTrace();
		}
		return priceInfoList;
	}

	/**
	 * 获取分类列表
	 */
	public static List<CataInfo> getCataList(String jsonStr) {
		
		if (jsonStr == null) {
			return null;
		}
		List<CataInfo> cates = new ArrayList<CataInfo>();
		try {
			JSONObject response = new JSONObject(jsonStr);
			if(response.getBoolean(result)){
				JSONObject data = response.getJSONObject("data");
				// imgPath is one shared base for all entries, so a base B and imgCom "c.png" give
				// B + "c.png".
				String imgPath = data.getString("imgPath");
				JSONArray classList = data.getJSONArray("classList");
				for (int i = 0; i < classList.length(); i++) {
					JSONObject product = classList.getJSONObject(i);
					CataInfo cate = new CataInfo();
					cate.setProBaseId(product.getString("proBaseId"));
					cate.setId(product.getString("id"));
					cate.seteName(product.getString("ename"));
					cate.setcName(product.getString("cname"));
					// remark is the only optional entry field; any other missing key aborts the
					// whole list.
					if(product.has("remark")){
						cate.setRemark(product.getString("remark"));
					}else{
						cate.setRemark("");
					}
					
					cate.setImgCom(imgPath + product.getString("imgCom"));
					cate.setImgMin(imgPath + product.getString("imgMin"));
					cate.setImgMax(imgPath + product.getString("imgMax"));
					
					
					cates.add(cate);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the other list parsers, a parse failure returns null instead of the partial
			// list, so a non-null result is either empty because the flag was false or fully
			// parsed.
			cates = null;
		}

		return cates;
	}

	/**
	 * 获取专辑列表
	 */
	public static List<AlbumInfo> getAlbumInfo(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		String imgPath = null;
		List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			// A false flag returns an empty list; a missing flag throws and the empty list is
			// returned as well.
			if(jresult.getBoolean(result)){
				JSONObject data = jresult.getJSONObject("data");
				// As in getCataList, one imgPath prefix from data is joined to each pack's three
				// image names.
				imgPath = data.getString("imgPath");
				JSONArray packArray = data.getJSONArray("packList");
				for (int i = 0; i < packArray.length(); i++) {
					JSONObject albuminfo = (JSONObject) packArray.get(i);
					AlbumInfo album = new AlbumInfo();
					album.setId(albuminfo.getString("id"));
					album.setImgCom(imgPath + albuminfo.getString("imgCom"));
					album.setImgMin(imgPath + albuminfo.getString("imgMin"));
					album.setImgMax(imgPath + albuminfo.getString("imgMax"));
					album.setcName(albuminfo.getString("cname"));
					album.seteName(albuminfo.getString("ename"));
					// bio is optional and defaults to an empty string; every other pack field is
					// required.
					if(albuminfo.has("bio")){
						album.setBio(albuminfo.getString("bio"));
					}else{
						album.setBio("");
					}
					albumInfoList.add(album);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return albumInfoList;
	}

	/**
	 * Reads a track list from the data array; each field is optional and falls back to an empty
	 * string, 0 or false.
	 */
	public static List<MusicInfo> getMusicList(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		List<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			// Checking has first means a missing result flag yields an empty list without an
			// exception.
			if (jresult.has("result") && jresult.getBoolean("result")) {
				if (jresult.has("data")) {
					JSONArray trackArray = jresult.getJSONArray("data");
					for (int i = 0; i < trackArray.length(); i++) {
						JSONObject track = (JSONObject) trackArray.get(i);
						MusicInfo music = new MusicInfo();
						if(checkValueExist(track, "lCode")){
							music.setlCode(track.getString("lCode"));
						}else{
							music.setlCode("");
						}
						
						if(checkValueExist(track, "itemCode")){
							music.setItemCode(track.getString("itemCode"));
						}else{
							music.setItemCode("");
						}
						
						if(checkValueExist(track, "trackDesc")){
							music.setTrackDesc(track.getString("trackDesc"));
						}else{
							music.setTrackDesc("");
						}
						
						if(checkValueExist(track, "ctitle")){
							music.setcTitle(track.getString("ctitle"));
						}else{
							music.setcTitle("");
						}
						
						if(checkValueExist(track, "cd")){
							music.setCd(track.getString("cd"));
						}else{
							music.setCd("");
						}
							
						if(checkValueExist(track, "track")){
							// track is read as an int; a non-numeric value throws and ends the
							// loop, keeping the earlier tracks.
							music.setTrack(track.getInt("track"));
						}else{
							music.setTrack(0);
						}
						
						if(checkValueExist(track, "timing")){
							music.setTiming(track.getString("timing"));
						}else{
							music.setTiming("");
						}
						
						if(checkValueExist(track, "workid")){
							music.setWorkId(track.getString("workid"));
						}else{
							music.setWorkId("");
						}
						
						if(checkValueExist(track, "workDesc")){
							music.setWorkDesc(track.getString("workDesc"));
						}else{
							music.setWorkDesc("");
						}
						
						if(checkValueExist(track, "wcTitle")){
							music.setWcTitle(track.getString("wcTitle"));
						}else{
							music.setWcTitle("");
						}
						
						if(checkValueExist(track, "cbTitle")){
							music.setCbTitle(track.getString("cbTitle"));
						}else{
							music.setCbTitle("");
						}
						
						if(checkValueExist(track, "cbCtitle")){
							music.setCbCtitle(track.getString("cbCtitle"));
						}else{
							music.setCbCtitle("");
						}
						
						if(checkValueExist(track, "cbLabelid")){
							music.setCbLabelId(track.getString("cbLabelid"));
						}else{
							music.setCbLabelId("");
						}
						
						
						if(checkValueExist(track, "cbTiming")){
							music.setCbTiming(track.getString("cbTiming"));
						}else{
							music.setCbTiming("");
						}
						
						if(checkValueExist(track, "cbGttype")){
							music.setCbGttype(track.getString("cbGttype"));
						}else{
							music.setCbGttype("");
						}
						
						if(checkValueExist(track, "isPoken")){
							// isPoken is read as a boolean and defaults to false when absent or
							// empty.
							music.setIsPoken(track.getBoolean("isPoken"));
						}else{
							music.setIsPoken(false);
						}
						
						
						musicInfoList.add(music);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return musicInfoList;
	}
	
	
	/**
	 * Returns play_address when the result flag is true and that value is non-empty; otherwise
	 * null, including on parse errors.
	 */
	public static String getMusicPath(String jsonStr){
		if (jsonStr == null) {
			return null;
		}
		String musicPath = null;
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			if (jresult.has("result") && jresult.getBoolean("result")) {
				if(checkValueExist(jresult, "play_address")){
					musicPath = jresult.getString("play_address");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return musicPath;
	}

	/**
	 * Fills one AlbumInfo from the data object of an album detail response; any non-null input
	 * gives a non-null object, whose fields stay unset when the flag is false or data is missing.
	 */
	public static AlbumInfo getAlbumDecription(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		AlbumInfo album = new AlbumInfo();
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			// checkValueExist on result rejects empty and JSON-null flags before getBoolean runs.
			if (checkValueExist(jresult, "result") && jresult.getBoolean("result")) {
				if (checkValueExist(jresult, "data")) {
					JSONObject data = jresult.getJSONObject("data");
					if(checkValueExist(data, "artists")){
						album.setArtists(data.getString("artists"));
					}else{
						album.setArtists("");
					}
					if(checkValueExist(data, "composers")){
						album.setComposers(data.getString("composers"));
					}else{
						album.setComposers("");
					}
					if(checkValueExist(data, "choirs")){
						album.setChoirs(data.getString("choirs"));
					}else{
						album.setChoirs("");
					}
					if(checkValueExist(data, "conductors")){
						album.setConductors(data.getString("conductors"));
					}else{
						album.setConductors("");
					}
					if(checkValueExist(data, "ensembles")){
						album.setEnsembles(data.getString("ensembles"));
					}else{
						album.setEnsembles("");
					}
					if(checkValueExist(data, "orchestras")){
						album.setOrchestras(data.getString("orchestras"));
					}else{
						album.setOrchestras("");
					}
					if(checkValueExist(data, "ctitle")){
						// Server keys are renamed here: ctitle fills cName, title fills eName and
						// imgUrl fills imgCom.
						album.setcName(data.getString("ctitle"));
					}else{
						album.setcName("");
					}
					if(checkValueExist(data, "imgUrl")){
						// imgUrl is stored as given, with no base prefix, unlike the list parsers.
						album.setImgCom(data.getString("imgUrl"));
					}else{
						album.setImgCom("");
					}
					if(checkValueExist(data, "labelid")){
						album.setLabelId(data.getString("labelid"));
					}else{
						album.setLabelId("");
					}
					if(checkValueExist(data, "title")){
						album.seteName(data.getString("title"));
					}else{
						album.seteName("");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return album;
	}

	/**
	 * Returns data in string form when result is true, so a nested object or array comes back as
	 * its JSON text; every other case yields null.
	 */
	public static String getOrginialInfo(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		String state = null;
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			if (jresult.has("result") && jresult.getBoolean("result")) {
				if (checkValueExist(jresult, "data")) {
					state = jresult.getString("data");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * Returns the server's result flag, or false when it is missing or the text is not valid JSON;
	 * null only for null input.
	 */
	public static Boolean getUploadPlayTime(String jsonStr) {
		if (jsonStr == null) {
			return null;
		}
		try {
			JSONObject jresult = new JSONObject(jsonStr);
			if (jresult.has("result")) {
				return jresult.getBoolean("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * True only when key is present and its string form is neither empty nor the literal null,
	 * which is also how a JSON null prints; so {"a":""} and {"a":null} give false, while {"a":0}
	 * gives true.
	 */
	private static boolean checkValueExist(JSONObject data, String key) {
		boolean isCheck = false;
		try {
			if (data.has(key) && !"null".equals(data.getString(key)) && !TextUtils.isEmpty(data.getString(key))) {
				isCheck = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isCheck;
	}
	
	/**
	 * A kuke element starts a new UpdateInfo and child tags are stored only after one exists. A
	 * url after lastversion fills url, and one after urgency fills urgencyUrl:
	 * <kuke><lastversion><url>A</url></lastversion><urgency><url>B</url></urgency></kuke> gives
	 * url A and urgencyUrl B.
	 */
	public static UpdateInfo getUpdateInfo(String str){
		
		if(str == null){
			return null;
		}
		
		UpdateInfo updateInfo =  null;
		 //解析器
	     XmlPullParser xmlPullParser;
	        try {
	            //获得XmlPullParser解析器
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            factory.setNamespaceAware(true);
	            xmlPullParser = factory.newPullParser();
	            xmlPullParser.setInput(new StringReader(str));
	            //获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
	            int evtType = xmlPullParser.getEventType();
	            //一直循环，直到文档结束
	            while (evtType != XmlPullParser.END_DOCUMENT) {
	                // Only start tags matter; text and end events just advance the parser.
	                switch (evtType) {
	                    case XmlPullParser.START_TAG:
	                        String tag = xmlPullParser.getName();
	                        Log.e(tag, "-----------tag : " +tag);
	                        // kuke is matched ignoring case; a second kuke element replaces the
	                        // object and drops what was read so far.
	                        if (tag.equalsIgnoreCase("kuke")) {
	                        	updateInfo = new UpdateInfo();
	                        	updateInfo.setHasLastversionInfo(false);
	                        	updateInfo.setHasUrgency(false);
	                        }else if(updateInfo != null){
	                        	
	                        	if (tag.equalsIgnoreCase("lastversion")){
	                        		updateInfo.setHasLastversionInfo(true);
	                        	}else if (tag.equals("number")){
	                            	// number and the tags after it are matched case-sensitively;
	                            	// nextText consumes the element's text, so the next call moves
	                            	// past its end tag.
	                            	updateInfo.setNumber(xmlPullParser.nextText());
	                        	}else if (tag.equals("url") && updateInfo.isHasLastversionInfo() && !updateInfo.isHasUrgency()){
	                        		updateInfo.setUrl(xmlPullParser.nextText());
	                        	}else if (tag.equals("forceupdate")){
	                        		String temp = xmlPullParser.nextText();
	                        		// Only the exact text 1 turns forceupdate on; any other text,
	                        		// including true, leaves it false.
	                        		if ("1".equals(temp)) {
	                        			updateInfo.setForceupdate(true);
	                        		} else {
	                        			updateInfo.setForceupdate(false);
	                        		}
	                        	}else if (tag.equals("urgency")){
	                        		updateInfo.setHasUrgency(true);
	                        	}else if (tag.equals("url") && updateInfo.isHasUrgency()){
	                        		updateInfo.setUrgencyUrl(xmlPullParser.nextText());
	                        	}
	                        }
	                        break;
	                    case XmlPullParser.END_TAG:
	                        break;
	                }
	                //如果xml没有解析完，继续前进到下一个事件
	                evtType = xmlPullParser.next();
	            }
	        } catch (UnsupportedEncodingException e) {

	            e.printStackTrace();
	        } catch (XmlPullParserException e) {

	            e.printStackTrace();
	        } catch (IOException e) {

	            e.printStackTrace();
	        }
		// Null means no kuke element was seen or parsing failed before one; a failure after it
		// returns the fields read so far.
		return updateInfo;
		
	}
	
}
