/*
 * Holds the share data for one project, its ID, title, share text, link and two picture addresses,
 * as Serializable getter and setter pairs with no validation.
 */
package com.zensavex.bean;

import java.io.Serializable;

/**
 *抽奖详情页分享实体bean 
 *
 */
public class ChoujiangMoreShare implements Serializable{
	
	/**
	 * Kept fixed so serialized instances stay readable after this class is rebuilt.
	 */
	private static final long serialVersionUID = -836846091779617787L;
	//项目ID
	private String ProjectID;
	//项目标题
	private String proTitle;
	//分享内容
	private String ShareContent;
	//分享链接地址
	private String ShareUrl;
	//分享图片
	private String SharePicture;
	//分享图片小
	private String ShareSmallPicture;

	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	/**
	 * proTitle is the only field with a lowercase name, so its setter needs this. to reach it past
	 * the parameter of the same name.
	 */
	public String getProTitle() {
		return proTitle;
	}
	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getSharePicture() {
		return SharePicture;
	}
	public void setSharePicture(String sharePicture) {
		SharePicture = sharePicture;
	}
	public String getShareSmallPicture() {
		return ShareSmallPicture;
	}
	public void setShareSmallPicture(String shareSmallPicture) {
		ShareSmallPicture = shareSmallPicture;
	}
	
}
