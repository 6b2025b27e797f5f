/*
 * Holds version update data: whether version info is present, the version number and download URL,
 * a force-update flag, and a separate urgency flag with its own URL. It implements Serializable,
 * so instances can go through Java serialization, for example into a Bundle.
 */
package com.elmenia.model;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	private boolean hasLastversionInfo;

	/**
	 * The version number is kept as text, so any ordering of versions is left to callers.
	 */
	private String number;
	
	private String url;
	
	private boolean forceupdate;
	
	private boolean hasUrgency;
	
	/**
	 * A URL kept apart from url, to go with hasUrgency.
	 */
	private String urgencyUrl;

	/**
	 * @return the hasLastversionInfo
	 */
	public boolean isHasLastversionInfo() {
		return hasLastversionInfo;
	}

	/**
	 * @param hasLastversionInfo
	 *            the hasLastversionInfo to set
	 */
	public void setHasLastversionInfo(boolean hasLastversionInfo) {
		this.hasLastversionInfo = hasLastversionInfo;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the forceupdate
	 */
	public boolean isForceupdate() {
		return forceupdate;
	}

	/**
	 * @param forceupdate
	 *            the forceupdate to set
	 */
	public void setForceupdate(boolean forceupdate) {
		this.forceupdate = forceupdate;
	}

	/**
	 * @return the hasUrgency
	 */
	public boolean isHasUrgency() {
		return hasUrgency;
	}

	/**
	 * @param hasUrgency
	 *            the hasUrgency to set
	 */
	public void setHasUrgency(boolean hasUrgency) {
		this.hasUrgency = hasUrgency;
	}

	/**
	 * @return the urgencyUrl
	 */
	public String getUrgencyUrl() {
		return urgencyUrl;
	}

	/**
	 * @param urgencyUrl
	 *            the urgencyUrl to set
	 */
	public void setUrgencyUrl(String urgencyUrl) {
		this.urgencyUrl = urgencyUrl;
	}
}
