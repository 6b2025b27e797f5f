/*
 * Holds one carousel category as plain strings set from parsed data. The carousel reads the
 * Chinese name, the remark, the cover and the large image back through the getters.
 */
package com.elmenia.model;

/**
 * A category of the carousel, read by JSONUtils.getCataList.
 */
public class CataInfo {

	private String proBaseId;// 产品ID
	private String id;// 分类ID
	private String eName;// 英文名
	private String cName;// 中文名
	private String remark;// 说明
	private String imgCom;// 封面
	private String imgMin;// 小图
	private String imgMax;// 大图

	public void setProBaseId(String proBaseId) {
		this.proBaseId = proBaseId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	/**
	 * Named getcName rather than getCName so that the bean property stays cName.
	 */
	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	/**
	 * The remark is the text shown under a category's title.
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImgCom() {
		return imgCom;
	}

	public void setImgCom(String imgCom) {
		this.imgCom = imgCom;
	}

	public void setImgMin(String imgMin) {
		this.imgMin = imgMin;
	}

	public String getImgMax() {
		return imgMax;
	}

	public void setImgMax(String imgMax) {
		this.imgMax = imgMax;
	}
}
