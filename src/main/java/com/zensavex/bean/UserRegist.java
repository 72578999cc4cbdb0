/*
 * Holds a member id with a third-party type, one shared uid-or-openid field, a pass time and
 * separate QQ and Sina tokens, as plain Strings.
 */
package com.zensavex.bean;

public class UserRegist {
	private String MemberID;
	private String ThirdPartyType;
	private String UidOrOpenid;
	private String PassTime;
	private String QQToken;
	private String SinaToken;

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		MemberID = memberID;
	}

	public String getThirdPartyType() {
		return ThirdPartyType;
	}

	public void setThirdPartyType(String thirdPartyType) {
		ThirdPartyType = thirdPartyType;
	}

	public String getUidOrOpenid() {
		return UidOrOpenid;
	}

	public void setUidOrOpenid(String uidOrOpenid) {
		UidOrOpenid = uidOrOpenid;
	}

	public String getPassTime() {
		return PassTime;
	}

	public void setPassTime(String passTime) {
		PassTime = passTime;
	}

	public String getQQToken() {
		return QQToken;
	}

	public void setQQToken(String qQToken) {
		QQToken = qQToken;
	}

	public String getSinaToken() {
		return SinaToken;
	}

	public void setSinaToken(String sinaToken) {
		SinaToken = sinaToken;
	}

	@Override
	public String toString() {
		// Prints only MemberID, ThirdPartyType, UidOrOpenid and PassTime; QQToken and SinaToken
		// are left out, so output from this method never contains them.
		return "UserRegist [MemberID=" + MemberID + ", ThirdPartyType="
				+ ThirdPartyType + ", UidOrOpenid=" + UidOrOpenid + ", PassTime="
				+ PassTime + "]";
	}

}
