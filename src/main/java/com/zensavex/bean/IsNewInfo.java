/*
 * Bundles four flag values for the home page, all kept as strings, so callers compare text rather
 * than booleans.
 */
package com.zensavex.bean;

import java.io.Serializable;

/**
 * 主页是不是有新消息.新版本等标志
 *
 */
public class IsNewInfo implements Serializable{

	/**
	 * Set to 1L rather than a generated value; keep it unchanged so serialized instances stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	//是否有新的消息
	private String IsMessage;
	//是否有新的获奖信息
	private String IsMyLottery;
	//是否有新的版本
	private String IsVersion;
	//是否成功获取数据
	private String HasValue;
	
	public String getIsMessage() {
		return IsMessage;
	}
	public void setIsMessage(String isMessage) {
		IsMessage = isMessage;
	}
	public String getIsMyLottery() {
		return IsMyLottery;
	}
	public void setIsMyLottery(String isMyLottery) {
		IsMyLottery = isMyLottery;
	}
	public String getIsVersion() {
		return IsVersion;
	}
	public void setIsVersion(String isVersion) {
		IsVersion = isVersion;
	}
	public String getHasValue() {
		return HasValue;
	}
	public void setHasValue(String hasValue) {
		HasValue = hasValue;
	}
	
}
