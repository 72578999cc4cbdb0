/*
 * Carries a member's profile: id, name, gold, two binding flags and a delivery address split into
 * consignee, phone, zip code, area and street. It is Serializable, so it can travel as an Intent
 * extra; the address test reads it back with getSerializableExtra under "reInfo". Every value is
 * kept as a String, so flags and amounts are not parsed here.
 */
package com.zensavex.bean;

import java.io.Serializable;

/**
 * 用户资料
 *
 */
public class UserInfo implements Serializable{

	/**
	 * Fixed serial version, so serialized instances are matched against this value rather than one
	 * computed from the class's shape.
	 */
	private static final long serialVersionUID = 1L;
	//用户ID
	private String MemberID;
	//用户名
	private String MemberName;
	//金币
	private String Gold;
	//是否绑定新浪
	private String IsSina;
	//是否绑定QQ
	private String IsQQ;
	/**
	 * Can only be set; no getter in this class reads it back.
	 */
	private String IsNoOne;
	//收货人
	private String Consignee;
	//电话
	private String Phone;
	//邮编
	private String ZipCode;
	//地区
	private String Areas;
	//详细地址
	private String Address;
	
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public String getGold() {
		return Gold;
	}
	public void setGold(String gold) {
		Gold = gold;
	}
	public String getIsSina() {
		return IsSina;
	}
	public void setIsSina(String isSina) {
		IsSina = isSina;
	}
	public String getIsQQ() {
		return IsQQ;
	}
	public void setIsQQ(String isQQ) {
		IsQQ = isQQ;
	}
	public void setIsNoOne(String isNoOne) {
		IsNoOne = isNoOne;
	}
	public String getConsignee() {
		return Consignee;
	}
	public void setConsignee(String consignee) {
		Consignee = consignee;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getZipCode() {
		return ZipCode;
	}
	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}
	public String getAreas() {
		return Areas;
	}
	public void setAreas(String areas) {
		Areas = areas;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
}
