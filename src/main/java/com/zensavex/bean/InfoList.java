/*
 * Holds one project's details as getter and setter pairs with no checks: the same fields as Adlist
 * without its two ad fields. All scalar fields are strings except startSystemTime. It is
 * Serializable, and so are its JingCai and MoreProject list elements, so an instance can be
 * serialized whole.
 */
package com.zensavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoList implements Serializable {

	/**
	 * Fixed value; changing it or the field types makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3488650056592880435L;

	/**
	 * Kept as a string, so comparing IDs compares text; nothing here parses it as a number.
	 */
	private String ProjectID;
	
	private String ParticipateNum;
	
	private String Status;
	
	/**
	 * Stored as a string next to the long startSystemTime; this class does no conversion between
	 * them.
	 */
	private String SurplusTime;
	
	/**
	 * The only primitive field, so it is never null; an unset value reads as 0.
	 */
	private long startSystemTime;
	
	private String ProjectTitle;
	
	private String Description;
	
	private String SmallPicture;
	
	private String Mode;
	
	private String Gold;
	
	private String ShareContent;
	
	private String SharePicture;
	
	private String ShareUrl;	
	
	private String ShareSmallPicture;
	
	private String WelfareTitle;
	
	private String Welfare;
	
	private String Sponsors;
	
	private String  EventsNotifiedTitle;
	
	private String EventsNotifiedContent;
	
	private String DetailUrl;
	
	private String JingCaiTitle;
	
	/**
	 * Getters return this list itself, so changes a caller makes to it show up in this object.
	 */
	private ArrayList<JingCai> JingCaiInfo;
	
	/**
	 * Field and type share the name MoreProject; inside this class the bare name in the getter and
	 * setter resolves to the field, while declarations still name the type.
	 */
	private ArrayList<MoreProject> MoreProject;
	
	/**
	 * Accessor names follow this field's spelling, PicturInfo, so callers must use that spelling.
	 */
	private ArrayList<String> PicturInfo;

	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getParticipateNum() {
		return ParticipateNum;
	}
	public void setParticipateNum(String participateNum) {
		ParticipateNum = participateNum;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getSurplusTime() {
		return SurplusTime;
	}
	public void setSurplusTime(String surplusTime) {
		SurplusTime = surplusTime;
	}
	public String getProjectTitle() {
		return ProjectTitle;
	}
	public void setProjectTitle(String projectTitle) {
		ProjectTitle = projectTitle;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getSmallPicture() {
		return SmallPicture;
	}
	public void setSmallPicture(String smallPicture) {
		SmallPicture = smallPicture;
	}
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public String getGold() {
		return Gold;
	}
	public void setGold(String gold) {
		Gold = gold;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getSharePicture() {
		return SharePicture;
	}
	public void setSharePicture(String sharePicture) {
		SharePicture = sharePicture;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getShareSmallPicture() {
		return ShareSmallPicture;
	}
	public void setShareSmallPicture(String shareSmallPicture) {
		ShareSmallPicture = shareSmallPicture;
	}
	public String getWelfareTitle() {
		return WelfareTitle;
	}
	public void setWelfareTitle(String welfareTitle) {
		WelfareTitle = welfareTitle;
	}
	public String getWelfare() {
		return Welfare;
	}
	public void setWelfare(String welfare) {
		Welfare = welfare;
	}
	public String getSponsors() {
		return Sponsors;
	}
	public void setSponsors(String sponsors) {
		Sponsors = sponsors;
	}
	public String getEventsNotifiedTitle() {
		return EventsNotifiedTitle;
	}
	public void setEventsNotifiedTitle(String eventsNotifiedTitle) {
		EventsNotifiedTitle = eventsNotifiedTitle;
	}
	public String getEventsNotifiedContent() {
		return EventsNotifiedContent;
	}
	public void setEventsNotifiedContent(String eventsNotifiedContent) {
		EventsNotifiedContent = eventsNotifiedContent;
	}
	public String getDetailUrl() {
		return DetailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}
	public String getJingCaiTitle() {
		return JingCaiTitle;
	}
	public void setJingCaiTitle(String jingCaiTitle) {
		JingCaiTitle = jingCaiTitle;
	}
	public ArrayList<JingCai> getJingCaiInfo() {
		return JingCaiInfo;
	}
	public void setJingCaiInfo(ArrayList<JingCai> jingCaiInfo) {
		JingCaiInfo = jingCaiInfo;
	}
	public ArrayList<MoreProject> getMoreProject() {
		return MoreProject;
	}
	public void setMoreProject(ArrayList<MoreProject> moreProject) {
		MoreProject = moreProject;
	}
	public ArrayList<String> getPicturInfo() {
		return PicturInfo;
	}
	public void setPicturInfo(ArrayList<String> picturInfo) {
		PicturInfo = picturInfo;
	}
	public long getStartSystemTime() {
		return startSystemTime;
	}
	public void setStartSystemTime(long startSystemTime) {
		this.startSystemTime = startSystemTime;
	}

}
