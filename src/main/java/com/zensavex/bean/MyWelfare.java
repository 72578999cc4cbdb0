/*
 * Holds one entry of the user's list as plain text fields plus a nested InfoList, filled through
 * setters and read back through getters with no checks or conversion.
 */
package com.zensavex.bean;

/**
 * 我的乐购
 * 
 */
public class MyWelfare {
	/**
	 * Every field, ids and statuses included, is kept as a String, so callers must parse any value
	 * they treat as a number and handle null when a field was never set.
	 */
	private String ProjectID;
	private String OpenStatus;
	/**
	 * OpenStatus and OpenStatusID are separate fields that nothing here keeps in step, so each is
	 * set on its own.
	 */
	private String OpenStatusID;
	private String SmallPicture;
	private String ProjectTitle;
	private String PartTime;
	private String RandomNo;
	private String MyLotteryType;
	private String MyLotteryID;
	private String DoPrizeText;
	/**
	 * The only non-String field, returned by getInfo exactly as passed to setInfo, or null if it
	 * was never set.
	 */
	private InfoList info;

	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		this.ProjectID = projectID;
	}

	public String getOpenStatus() {
		return OpenStatus;
	}

	public void setOpenStatus(String openStatus) {
		this.OpenStatus = openStatus;
	}

	public String getOpenStatusID() {
		return OpenStatusID;
	}

	public void setOpenStatusID(String openStatusID) {
		this.OpenStatusID = openStatusID;
	}

	public String getSmallPicture() {
		return SmallPicture;
	}

	public void setSmallPicture(String smallPicture) {
		this.SmallPicture = smallPicture;
	}

	public String getProjectTitle() {
		return ProjectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.ProjectTitle = projectTitle;
	}

	public String getPartTime() {
		return PartTime;
	}

	public void setPartTime(String partTime) {
		this.PartTime = partTime;
	}

	public String getRandomNo() {
		return RandomNo;
	}

	public void setRandomNo(String randomNo) {
		this.RandomNo = randomNo;
	}

	public String getMyLotteryType() {
		return MyLotteryType;
	}

	public void setMyLotteryType(String myLotteryType) {
		this.MyLotteryType = myLotteryType;
	}

	public String getMyLotteryID() {
		return MyLotteryID;
	}

	public void setMyLotteryID(String myLotteryID) {
		this.MyLotteryID = myLotteryID;
	}

	public String getDoPrizeText() {
		return DoPrizeText;
	}

	public void setDoPrizeText(String doPrizeText) {
		this.DoPrizeText = doPrizeText;
	}

	public InfoList getInfo() {
		return info;
	}

	public void setInfo(InfoList info) {
		this.info = info;
	}

}
