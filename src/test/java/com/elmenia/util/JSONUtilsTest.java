package com.elmenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elmenia.model.PictureInfos;
import com.elmenia.model.UpdateInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The readers of the backend's replies, on missing and malformed fields. */
@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {

	@Test
	public void picturesTakeThePrefixAndDefaultMissingFields() {
		PictureInfos infos = JSONUtils.getBackgroundPicture(
				"{\"result\":\"true\",\"data\":{\"time\":\"5\",\"welcomeImgList\":[{\"imgPath\":\"/w.png\"},{\"imgPath\":null}]}}");
		assertEquals("5", infos.getTime());
		assertEquals("", infos.getWelcomeIsUpdated());
		assertEquals("http://img.example/w.png", infos.getWelcomeImgList().get(0).getImgPath());
		assertEquals("", infos.getWelcomeImgList().get(1).getImgPath());
		assertNull(infos.getScreenImgList());
		assertNull(JSONUtils.getBackgroundPicture("not json").getResult());
		assertNull(JSONUtils.getBackgroundPicture(null));
	}

	@Test
	public void loginGivesTheEndDateAsALongOrTheTextZero() {
		Map<String, Object> user = JSONUtils.userLogin("{\"result\":true,\"data\":{\"username\":\"a\",\"end_date\":7}}");
		assertEquals("true", user.get("result"));
		assertEquals("a", user.get("cname"));
		assertEquals(7L, user.get("end_date"));
		assertEquals("0", JSONUtils.userLogin("{\"data\":{}}").get("end_date"));
		assertEquals("", JSONUtils.userLogin("{\"data\":{}}").get("result"));
		assertFalse(JSONUtils.userLogin("{\"result\":false}").containsKey("end_date"));
	}

	@Test
	public void listsStopAtAMissingRequiredField() {
		assertEquals(1, JSONUtils.getPrice("{\"result\":true,\"data\":[{\"id\":\"1\",\"months\":\"1\",\"name\":\"m\",\"price\":\"3\"},{\"id\":\"2\"}]}").size());
		assertTrue(JSONUtils.getPrice("{\"result\":false}").isEmpty());
		assertNull(JSONUtils.getCataList("{\"result\":true,\"data\":{\"imgPath\":\"p/\",\"classList\":[{\"id\":\"1\"}]}}"));
		assertEquals("p/c.png", JSONUtils.getCataList("{\"result\":true,\"data\":{\"imgPath\":\"p/\",\"classList\":[{\"proBaseId\":\"5\",\"id\":\"1\","
				+ "\"ename\":\"e\",\"cname\":\"c\",\"imgCom\":\"c.png\",\"imgMin\":\"n\",\"imgMax\":\"x\"}]}}").get(0).getImgCom());
		assertTrue(JSONUtils.getAlbumInfo("{\"result\":true,\"data\":{\"imgPath\":\"p\",\"packList\":[{\"id\":\"1\"}]}}").isEmpty());
	}

	@Test
	public void tracksDefaultEveryMissingField() {
		assertEquals(0, JSONUtils.getMusicList("{\"result\":true,\"data\":[{}]}").get(0).getTrack());
		assertFalse(JSONUtils.getMusicList("{\"result\":true,\"data\":[{}]}").get(0).getIsPoken());
		assertEquals("", JSONUtils.getMusicList("{\"result\":true,\"data\":[{\"timing\":null}]}").get(0).getTiming());
		assertTrue(JSONUtils.getMusicList("{\"data\":[{}]}").isEmpty());
	}

	@Test
	public void playAddressesAndTextsNeedATrueResult() {
		assertEquals("u", JSONUtils.getMusicPath("{\"result\":true,\"play_address\":\"u\"}"));
		assertNull(JSONUtils.getMusicPath("{\"result\":false,\"play_address\":\"u\"}"));
		assertNull(JSONUtils.getMusicPath("{\"result\":true,\"play_address\":\"\"}"));
		assertNull(JSONUtils.getOrginialInfo("{\"result\":true}"));
		assertEquals("c", JSONUtils.getAlbumDecription("{\"result\":true,\"data\":{\"ctitle\":\"c\"}}").getcName());
		assertNull(JSONUtils.getAlbumDecription("{\"result\":false}").getArtists());
		assertFalse(JSONUtils.getUploadPlayTime("oops"));
	}

	@Test
	public void updateFileRules() {
		UpdateInfo plain = JSONUtils.getUpdateInfo("<kuke><lastversion><number>1.2</number><url>a</url>"
				+ "<forceupdate>true</forceupdate></lastversion></kuke>");
		assertEquals("1.2", plain.getNumber());
		assertEquals("a", plain.getUrl());
		assertFalse(plain.isForceupdate());
		assertFalse(plain.isHasUrgency());
		UpdateInfo urgent = JSONUtils.getUpdateInfo("<KUKE><lastversion><forceupdate>1</forceupdate></lastversion>"
				+ "<urgency><url>b</url></urgency></KUKE>");
		assertTrue(urgent.isForceupdate());
		assertEquals("b", urgent.getUrgencyUrl());
		assertNull(urgent.getUrl());
		assertNull(JSONUtils.getUpdateInfo("<number>1</number>"));
	}

	@Test
	public void firstLinesAndPayCodes() {
		assertEquals("ok", JSONUtils.getString("ok\nmore"));
		assertTrue(JSONUtils.checkUserPay("3\nx"));
		assertFalse(JSONUtils.checkUserPay("2"));
		assertFalse(JSONUtils.checkUserPay("4"));
	}
}
