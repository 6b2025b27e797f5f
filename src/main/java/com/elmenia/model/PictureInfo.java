/*
 * Holds one picture's id, name and path as strings, set by the parser and read back for display.
 */
package com.elmenia.model;

/**
 * A welcome or screen-saver picture, read by JSONUtils.getBackgroundPicture.
 */
public class PictureInfo {

	private String id;// 图片ID
	private String imgName;// 图片名称
	private String imgPath;// 图片路径

	public void setId(String id) {
		this.id = id;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
