/*
 * Holds one purchasable plan as strings. Both num and proPrice are text, so any code that
 * compares, sorts or adds them has to parse them first.
 */
package com.elmenia.model;

/**
 * A product of the price list, read by JSONUtils.getPrice.
 */
public class PriceInfo {

	private String id;// 产品ID
	private String num;// 月数
	private String proName;// 产品名称
	private String proPrice;// 价格

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	/**
	 * The price is text as received; any currency suffix shown on screen is added by the caller.
	 */
	public String getProPrice() {
		return proPrice;
	}

	public void setProPrice(String proPrice) {
		this.proPrice = proPrice;
	}
}
