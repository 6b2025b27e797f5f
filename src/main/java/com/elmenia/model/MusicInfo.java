/*
 * Plain holder for one audio item and the fields that go with it, each read and written only
 * through its getter and setter.
 */
package com.elmenia.model;

public class MusicInfo {
	private String url;//音频路径
	private String itemCode;//绘本ID
	private String lCode;//音标地址
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int track;//音轨
	/**
	 * Kept as text, so callers must parse it before using it as a number of seconds.
	 */
	private String timing;//位置（秒）
	private String wcTitle;//单词中文翻译
	private String cTitle;//单词中文翻译
	private String original;//原文
	private String cd;//专辑ID
	private String trackDesc;//专辑描述
	private String workId;//推荐作品ID
	private String workDesc;//推荐作品描述
	private String cbTitle;//语音识别对用原文
	private String cbCtitle;//语音识别对用翻译
	private String cbLabelId;//语音识别对用奖励标举
	/**
	 * Also text, parsed by callers like timing.
	 */
	private String cbTiming;//语音识别对用语音文件位置（秒）
	private String cbGttype;//语音识别对用奖励标举
	/**
	 * A Boolean object, so it can be null when never set, which differs from false. Unboxing it
	 * with a null value throws.
	 */
	private Boolean isPoken;//是否录音
	private String imageUrl;//对用图片
	
	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getlCode() {
		return lCode;
	}

	public void setlCode(String lCode) {
		this.lCode = lCode;
	}
	public String getTrackDesc() {
		return trackDesc;
	}
	public void setTrackDesc(String trackDesc) {
		this.trackDesc = trackDesc;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public void setWorkDesc(String workDesc) {
		this.workDesc = workDesc;
	}

	public String getWcTitle() {
		return wcTitle;
	}

	public void setWcTitle(String wcTitle) {
		this.wcTitle = wcTitle;
	}

	public String getCbTitle() {
		return cbTitle;
	}

	public void setCbTitle(String cbTitle) {
		this.cbTitle = cbTitle;
	}

	public String getCbCtitle() {
		return cbCtitle;
	}

	public void setCbCtitle(String cbCtitle) {
		this.cbCtitle = cbCtitle;
	}

	public String getCbLabelId() {
		return cbLabelId;
	}

	public void setCbLabelId(String cbLabelId) {
		this.cbLabelId = cbLabelId;
	}

	public String getCbTiming() {
		return cbTiming;
	}

	public void setCbTiming(String cbTiming) {
		this.cbTiming = cbTiming;
	}

	public String getCbGttype() {
		return cbGttype;
	}

	public void setCbGttype(String cbGttype) {
		this.cbGttype = cbGttype;
	}

	public Boolean getIsPoken() {
		return isPoken;
	}

	public void setIsPoken(Boolean isPoken) {
		this.isPoken = isPoken;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
