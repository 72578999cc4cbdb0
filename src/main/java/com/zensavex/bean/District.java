/*
 * Holds one district's number and name as strings; its city number can be set but no method here
 * reads it back.
 */
package com.zensavex.bean;

/**
 * 区县
 *
 */
public class District {

	//区县编号
	private String Number;
	//区县名称
	private String Name;
	//所属城市编号
	private String CityNumber;
	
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
	public void setCityNumber(String cityNumber) {
		CityNumber = cityNumber;
	}
}
