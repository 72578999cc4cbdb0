/*
 * Carries one carousel ad and the project it leads to, as plain getter and setter pairs with no
 * checks. Instances are Serializable so ViewAdapter can pass one in an Intent extra; the JingCai
 * and MoreProject list elements are Serializable too, which that needs.
 */
package com.zensavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选福首页轮播结构
 */
public class Adlist implements Serializable {
	
	/**
	 * Keep this value and the field types fixed so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 2706273029488891865L;
	//广告图片地址
	private String AdPicture;
	//广告链接地址
	private String AdUrl;
	//项目编号
	private String ProjectID;
	//参加人数/投注数
	private String ParticipateNum;
	//状态
	private String Status;
	//剩余时间
	private String SurplusTime;
	/**
	 * Stored as a raw long, unlike the other scalar fields, which are all strings with no
	 * conversion in this class.
	 */
	private long startSystemTime;
	//项目标题
	private String ProjectTitle;
	//详细描述
	private String Description;
	//小图片链接地址
	private String SmallPicture;
	//项目模式
	private String Mode;
	//项目价格
	private String Gold;
	//分享内容
	private String ShareContent;
	//分享图片
	private String SharePicture;
	//分享链接地址
	private String ShareUrl;
	//分享图片小
	private String ShareSmallPicture;
	//福利标题
	private String WelfareTitle;
	//福利列表
	private String Welfare;
	//赞助单位
	private String Sponsors;
	//已通知事件标题
	private String  EventsNotifiedTitle;
	//已通知事件内容
	private String EventsNotifiedContent;
	//详情页链接
	private String DetailUrl;
	//竞猜标题
	private String JingCaiTitle;
	//竞猜答案
	private ArrayList<JingCai> JingCaiInfo;
	//更多项目
	private ArrayList<MoreProject> MoreProject;
	//图片信息(url)
	private ArrayList<String> PicturInfo;
	
	/**
	 * ViewAdapter calls trim() on this value before showing a banner, so it must be non-null
	 * there; a blank value leaves the placeholder and starts no download.
	 */
	public String getAdPicture() {
		return AdPicture;
	}
	public void setAdPicture(String adPicture) {
		AdPicture = adPicture;
	}
	public String getAdUrl() {
		return AdUrl;
	}
	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}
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
	/**
	 * Returns the stored list itself, not a copy, so callers that modify it change this Adlist;
	 * null until the setter runs.
	 */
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
	/**
	 * Like the other two lists, whatever is stored here travels with the Adlist when it is
	 * serialized into an Intent extra, so large lists enlarge that extra.
	 */
	public ArrayList<String> getPicturInfo() {
		return PicturInfo;
	}
	public void setPicturInfo(ArrayList<String> picturInfo) {
		PicturInfo = picturInfo;
	}
	/**
	 * Defaults to 0 when never set, while the string and list fields default to null.
	 */
	public long getStartSystemTime() {
		return startSystemTime;
	}
	/**
	 * Plain assignment; nothing here ties it to SurplusTime, which stays a separate string.
	 */
	public void setStartSystemTime(long startSystemTime) {
		this.startSystemTime = startSystemTime;
	}
	


}
