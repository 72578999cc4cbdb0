/*
 * Pairs one guessing answer's ID with its text; Serializable so it can travel inside Guess, Adlist
 * and InfoList lists.
 */
package com.zensavex.bean;

import java.io.Serializable;

/**
 * 竞猜bean
 *
 */
public class JingCai implements Serializable{

	private static final long serialVersionUID = -2934321485094033764L;
	//竞猜ID
	private String JingCaiID;
	//竞猜答案
	private String JingCaiText;
	
	public String getJingCaiID() {
		return JingCaiID;
	}
	public void setJingCaiID(String jingCaiID) {
		JingCaiID = jingCaiID;
	}
	public String getJingCaiText() {
		return JingCaiText;
	}
	public void setJingCaiText(String jingCaiText) {
		JingCaiText = jingCaiText;
	}
}
