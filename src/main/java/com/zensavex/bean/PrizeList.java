/*
 * Carries one prize record as five text fields with plain getters and setters and no validation.
 */
package com.zensavex.bean;

public class PrizeList {
	private String PrizesID;
	private String PrizesName;
	/**
	 * The quantity is held as a String, so any count arithmetic needs parsing first and must cope
	 * with null or non-numeric text.
	 */
	private String PrizesQty;
	private String PrizesDescription;
	private String SmallPicture;

	public String getPrizesID() {
		return PrizesID;
	}

	public void setPrizesID(String prizesID) {
		this.PrizesID = prizesID;
	}

	public String getPrizesName() {
		return PrizesName;
	}

	public void setPrizesName(String prizesName) {
		this.PrizesName = prizesName;
	}

	public String getPrizesQty() {
		return PrizesQty;
	}

	public void setPrizesQty(String prizesQty) {
		this.PrizesQty = prizesQty;
	}

	public String getPrizesDescription() {
		return PrizesDescription;
	}

	public void setPrizesDescription(String prizesDescription) {
		this.PrizesDescription = prizesDescription;
	}

	public String getSmallPicture() {
		return SmallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.SmallPicture = smallPicture;
	}
}
