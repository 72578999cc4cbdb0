/*
 * Holds one province's number and name as strings, with plain getters and setters and no checks.
 */
package com.zensavex.bean;

/**
 * 省份
 *
 */
public class Province {

	//省份编号
	private String Number;
	//省份名称
	private String Name;
	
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
}
