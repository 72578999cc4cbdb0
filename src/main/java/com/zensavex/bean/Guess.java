/*
 * Groups a guessing question's title, its answer options and the owning project ID into one
 * Serializable object.
 */
package com.zensavex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 竞猜
 *
 */
public class Guess implements Serializable{

	private static final long serialVersionUID = -9126773495229117811L;
	//竞猜标题
	private String JingCaiTitle;
	//竞猜答案
	private ArrayList<JingCai> JingCaiInfo;
	//项目ID
	private String ProjectID;
	
	public String getJingCaiTitle() {
		return JingCaiTitle;
	}
	public void setJingCaiTitle(String jingCaiTitle) {
		JingCaiTitle = jingCaiTitle;
	}
	/**
	 * Returns the stored list itself; JingCai is Serializable, which serializing a Guess requires.
	 */
	public ArrayList<JingCai> getJingCaiInfo() {
		return JingCaiInfo;
	}
	public void setJingCaiInfo(ArrayList<JingCai> jingCaiInfo) {
		JingCaiInfo = jingCaiInfo;
	}
	public String getProjectID() {
		return ProjectID;
	}
	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}
}
