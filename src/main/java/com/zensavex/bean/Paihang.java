/*
 * Holds one leaderboard row as four strings: user name, rank, result and whether the row is the
 * current user's own. Each field has a plain getter and setter, and nothing is parsed or checked.
 */
package com.zensavex.bean;

/**
 * 排行榜
 *
 */
public class Paihang {

	//用户名
	private String Name;
	//名次
	private String Number;
	//成绩
	private String Times;
	//是否是自己
	private String IsMyInfo;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getTimes() {
		return Times;
	}
	public void setTimes(String times) {
		Times = times;
	}
	public String getIsMyInfo() {
		return IsMyInfo;
	}
	public void setIsMyInfo(String isMyInfo) {
		IsMyInfo = isMyInfo;
	}
}
