/*
 * Holds one prize record together with the text, picture, link and title used when it is shared,
 * as nine Strings set and read independently.
 */
package com.zensavex.bean;

public class PrizeNews {
	private String RecordsID;
	private String PrizesName;
	/**
	 * PaiMing is kept as text, so ordering by it compares strings unless the caller parses it
	 * first; for example "10" sorts before "9".
	 */
	private String PaiMing;
	private String Picture;
	private String PrizesType;
	/**
	 * ShareContent, FenXiangPicture, ShareUrl and ShareTitle form the share payload, but nothing
	 * requires them to be set together, so any one may be null.
	 */
	private String ShareContent;
	private String FenXiangPicture;
	private String ShareUrl;
	private String ShareTitle;

	public String getRecordsID() {
		return RecordsID;
	}

	public void setRecordsID(String recordsID) {
		this.RecordsID = recordsID;
	}

	public String getPrizesName() {
		return PrizesName;
	}

	public void setPrizesName(String prizesName) {
		this.PrizesName = prizesName;
	}

	public String getPaiMing() {
		return PaiMing;
	}

	public void setPaiMing(String paiMing) {
		this.PaiMing = paiMing;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		this.Picture = picture;
	}

	public String getPrizesType() {
		return PrizesType;
	}

	public void setPrizesType(String prizesType) {
		this.PrizesType = prizesType;
	}

	public String getShareContent() {
		return ShareContent;
	}

	public void setShareContent(String shareContent) {
		this.ShareContent = shareContent;
	}

	public String getFenXiangPicture() {
		return FenXiangPicture;
	}

	public void setFenXiangPicture(String fenXiangPicture) {
		this.FenXiangPicture = fenXiangPicture;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.ShareUrl = shareUrl;
	}

	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.ShareTitle = shareTitle;
	}

}
