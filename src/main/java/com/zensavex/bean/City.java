/*
 * Holds one city's number and name as strings, plus a province number that can be set but is not
 * read back by any method here.
 */
package com.zensavex.bean;

/**
 * 城市
 *
 */
public class City {

	//城市编号
	private String Number;
	//城市名称
	private String Name;
	//所属省份编号
	private String ProNumber;
	
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setProNumber(String proNumber) {
		ProNumber = proNumber;
	}
}
