/*
 * Holds a member id and, for each of Sina and QQ, a flag, a user id, a pass time and an access
 * token, all as Strings.
 */
package com.zensavex.bean;

public class UserLogin {
	private String MemberID;
	/**
	 * IsSina and IsQQ are String flags, not booleans, so callers compare their text; nothing ties
	 * a flag to whether the matching uid, openid or token is set.
	 */
	private String IsSina;
	private String SinaUid;
	private String SinaPassTime;
	private String SinaAccessToken;
	private String IsQQ;
	private String QQOpenid;
	private String QQPassTime;
	private String QQAccessToken;

	public String getMemberID() {
		return MemberID;
	}

	public void setMemberID(String memberID) {
		// Setters assign without this because each parameter name differs in case from its field,
		// so the field is still the target.
		MemberID = memberID;
	}

	public String getIsSina() {
		return IsSina;
	}

	public void setIsSina(String isSina) {
		IsSina = isSina;
	}

	public String getSinaUid() {
		return SinaUid;
	}

	public void setSinaUid(String sinaUid) {
		SinaUid = sinaUid;
	}

	public String getSinaPassTime() {
		return SinaPassTime;
	}

	public void setSinaPassTime(String sinaPassTime) {
		SinaPassTime = sinaPassTime;
	}

	public String getSinaAccessToken() {
		return SinaAccessToken;
	}

	public void setSinaAccessToken(String sinaAccessToken) {
		SinaAccessToken = sinaAccessToken;
	}

	public String getIsQQ() {
		return IsQQ;
	}

	public void setIsQQ(String isQQ) {
		IsQQ = isQQ;
	}

	public String getQQOpenid() {
		return QQOpenid;
	}

	public void setQQOpenid(String qQOpenid) {
		QQOpenid = qQOpenid;
	}

	public String getQQPassTime() {
		return QQPassTime;
	}

	public void setQQPassTime(String qQPassTime) {
		QQPassTime = qQPassTime;
	}

	public String getQQAccessToken() {
		return QQAccessToken;
	}

	public void setQQAccessToken(String qQAccessToken) {
		QQAccessToken = qQAccessToken;
	}

}
