/*
 * Copies login data from parsed user beans into the local login table through ZensaVexDBService,
 * as ContentValues keyed by column name.
 */
package com.zensavex.logic;

import android.content.ContentValues;

import com.zensavex.bean.UserLogin;
import com.zensavex.bean.UserRegist;
import com.zensavex.db.ZensaVexDBService;

public class DBChange {

	/**
	 * A QQorSina value of 1 writes the sina columns, and any other number writes the qq columns.
	 * Both go through loginUserQQUpdata, and a non-numeric string throws NumberFormatException.
	 */
	public static void loginSuccessDBUpdata(UserRegist user,String QQorSina,ZensaVexDBService DBService) {//更新第三方登录数据库
				if (Integer.valueOf(QQorSina)==1) {
					ContentValues cv=new ContentValues();
					cv.put("sinaPassTime", user.getPassTime());
					cv.put("sinaUid", user.getUidOrOpenid());
					cv.put("SinaToken", user.getSinaToken());
					DBService.loginUserQQUpdata(cv);
				}else {
					ContentValues cv=new ContentValues();
					cv.put("qqPassTime", user.getPassTime());
					cv.put("qqUid", user.getUidOrOpenid());
					cv.put("QQToken", user.getQQToken());
					DBService.loginUserQQUpdata(cv);
				}
	}

	/**
	 * Inserts a full row, the member ID plus both sets of uid, expiry and token, instead of
	 * updating one provider's columns.
	 */
	public static void IMEILogin(UserLogin user,ZensaVexDBService DBService) {//更新 IMEI号登录数据
		ContentValues cv=new ContentValues();
		cv.put("MemberID", user.getMemberID());
		cv.put("sinaUid", user.getSinaUid());
		cv.put("sinaPassTime", user.getSinaPassTime());
		cv.put("SinaToken", user.getSinaAccessToken());
		cv.put("qqUid", user.getQQOpenid());
		cv.put("qqPassTime", user.getQQPassTime());
		cv.put("QQToken", user.getQQAccessToken());
		DBService.loginUserInsert(cv);
	}
}
