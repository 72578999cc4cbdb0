/*
 * Pairs a related project's ID with its title; Serializable so lists of it inside Adlist and
 * InfoList serialize with them.
 */
package com.zensavex.bean;

import java.io.Serializable;

/**
 * 更多项目
 *
 */
public class MoreProject implements Serializable{

	private static final long serialVersionUID = 7109266147570111649L;
	
	private String ProjectID;
	
	private String ProjectTitle;

	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
	public String getProjectTitle() {
		return ProjectTitle;
	}
	public void setProjectTitle(String projectTitle) {
		ProjectTitle = projectTitle;
	}

}
