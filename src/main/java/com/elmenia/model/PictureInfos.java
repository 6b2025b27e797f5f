/*
 * Holds one server reply about welcome and screen pictures. The reply carries a result, a message,
 * an error code and a time as text, flags saying whether each picture set was updated, and the two
 * PictureInfo lists. It has no logic of its own: every field is set and read as is through the
 * accessors.
 */
package com.elmenia.model;

import java.util.List;

public class PictureInfos {
	
	private String result;
	
	private String message;
	
	private String errorCode;
	
	private String time;
	
	/**
	 * The update flags are strings, so callers compare text rather than test a boolean.
	 */
	private String welcomeIsUpdated;
	
	private String screenIsUpdated;
	
	/**
	 * Both lists are null until set, not empty.
	 */
	private List<PictureInfo> welcomeImgList;
	
	private List<PictureInfo> screenImgList;

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the welcomeIsUpdated
	 */
	public String getWelcomeIsUpdated() {
		return welcomeIsUpdated;
	}

	/**
	 * @param welcomeIsUpdated the welcomeIsUpdated to set
	 */
	public void setWelcomeIsUpdated(String welcomeIsUpdated) {
		this.welcomeIsUpdated = welcomeIsUpdated;
	}

	/**
	 * @return the screenIsUpdated
	 */
	public String getScreenIsUpdated() {
		return screenIsUpdated;
	}

	/**
	 * @param screenIsUpdated the screenIsUpdated to set
	 */
	public void setScreenIsUpdated(String screenIsUpdated) {
		this.screenIsUpdated = screenIsUpdated;
	}

	/**
	 * @return the welcomeImgList
	 */
	public List<PictureInfo> getWelcomeImgList() {
		return welcomeImgList;
	}

	/**
	 * @param welcomeImgList the welcomeImgList to set
	 */
	public void setWelcomeImgList(List<PictureInfo> welcomeImgList) {
		this.welcomeImgList = welcomeImgList;
	}

	/**
	 * @return the screenImgList
	 */
	public List<PictureInfo> getScreenImgList() {
		return screenImgList;
	}

	/**
	 * @param screenImgList the screenImgList to set
	 */
	public void setScreenImgList(List<PictureInfo> screenImgList) {
		this.screenImgList = screenImgList;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
