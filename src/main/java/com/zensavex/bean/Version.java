/*
 * Holds update information as three strings: a version number, a download address and a
 * description. Values are stored as given, so any comparison of versions happens elsewhere.
 */
package com.zensavex.bean;

/**
 * 新版本信息
 *
 */
public class Version {

	//版本号
	private String VersionNO;
	//下载地址
	private String DownloadUrl;
	//版本说明
	private String Description;
	
	public String getVersionNO() {
		return VersionNO;
	}
	public void setVersionNO(String versionNO) {
		VersionNO = versionNO;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
}
