/*
 * Holds one album's data as plain strings, filled through setters and read back through getters.
 * The same type serves both a grid entry and a full album description. AlbumAdapter reads the
 * Chinese name and the cover address from it. The performer fields are single strings, so several
 * names, if present, stay in whatever text form they were stored.
 */
package com.elmenia.model;

/**
 * An album of the grid (JSONUtils.getAlbumInfo) or an album description (JSONUtils.getAlbumDecription).
 */
public class AlbumInfo {

	private String id;// 专辑ID
	private String imgCom;// 封面
	private String imgMin;// 小图
	private String imgMax;// 大图
	private String cName;// 中文名
	private String eName;// 英文名
	private String bio;// 简介
	private String artists;// 演奏家
	private String composers;// 作曲家
	private String choirs;// 合唱团
	private String conductors;// 指挥家
	private String ensembles;// 合奏团
	private String orchestras;// 管弦乐队
	private String labelId;// 厂牌ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * AlbumAdapter passes this value to AsyncImageLoader.loadDrawable as the address of the cover
	 * to show.
	 */
	public String getImgCom() {
		return imgCom;
	}

	public void setImgCom(String imgCom) {
		this.imgCom = imgCom;
	}

	public void setImgMin(String imgMin) {
		this.imgMin = imgMin;
	}

	public void setImgMax(String imgMax) {
		this.imgMax = imgMax;
	}

	/**
	 * The lower-case c after get keeps the bean property name cName under the JavaBeans naming
	 * rule, where a getter called getCName would map to CName.
	 */
	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void seteName(String eName) {
		this.eName = eName;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	/**
	 * Together with the four getters below, this feeds the album-details text; each returns null
	 * when its setter was never called.
	 */
	public String getArtists() {
		return artists;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public String getComposers() {
		return composers;
	}

	public void setComposers(String composers) {
		this.composers = composers;
	}

	public String getChoirs() {
		return choirs;
	}

	public void setChoirs(String choirs) {
		this.choirs = choirs;
	}

	public String getConductors() {
		return conductors;
	}

	public void setConductors(String conductors) {
		this.conductors = conductors;
	}

	public String getEnsembles() {
		return ensembles;
	}

	public void setEnsembles(String ensembles) {
		this.ensembles = ensembles;
	}

	public String getOrchestras() {
		return orchestras;
	}

	public void setOrchestras(String orchestras) {
		this.orchestras = orchestras;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
}
