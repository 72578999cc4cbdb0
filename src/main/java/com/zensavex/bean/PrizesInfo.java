/*
 * Wraps a single text value, PrizesText, behind a getter and setter.
 */
package com.zensavex.bean;

public class PrizesInfo {
	private String PrizesText;

	public String getPrizesText() {
		return PrizesText;
	}

	public void setPrizesText(String prizesText) {
		PrizesText = prizesText;
	}

}
