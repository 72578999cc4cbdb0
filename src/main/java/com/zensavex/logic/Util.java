/*
 * Static helpers with no shared state, each called on its own: they encode a Bitmap to PNG or JPEG
 * bytes (optionally recycling it), read the device ID from TelephonyManager, return the current
 * time as epoch seconds or as an HHmmss number, format second counts as countdown text, check
 * strings against phone-number and zip-code patterns, and turn on fake-bold text in a TextView.
 */
package com.zensavex.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帮助工具类
 */
public class Util {

	/**
	 * 微信分享转换字节数组
	 * @param bmp 图片
	 * @param needRecycle 是否回收图片
	 * @return PNG格式的字节数组
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// Quality 100 is passed, but PNG is lossless, so the output size depends only on the
		// bitmap content.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

		// Recycling must come after compress, because recycle frees the pixel data that compress
		// reads.
		if (needRecycle) {

			bmp.recycle();

		}

		byte[] result = output.toByteArray();

		System.out.println("微信图片压缩后大小=" + result.length/1024 +"kb");
		try {

			output.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * 将图片压缩为JPEG并返回字节数组
	 * 
	 * @param bmp
	 *            图片
	 * @param needRecycle
	 *            是否回收图片
	 * @return 转换好的字节数组
	 */
	public static byte[] picCompress(Bitmap bmp, boolean needRecycle) {

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		// JPEG at quality 70 trades detail for size, unlike the lossless PNG path in
		// bmpToByteArray.
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, output);

		if (needRecycle) {

			bmp.recycle();

		}

		byte[] result = output.toByteArray();

		try {

			output.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		System.out.println("压缩后大小=" + result.length/1024);

		return result;

	}

	/**
	 * 获取手机的IMEI
	 * 
	 * @param con
	 *            上下文
	 * @return IMEI
	 */
	public static String getIMEI(Context con) {

		TelephonyManager mTelephonyMgr = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId needs the phone-state permission; without it the platform throws a
		// SecurityException.
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * 获取系统当前时间,数字型
	 * 
	 * @return 时间(秒),两次之差即经过的秒数
	 */
	public static long getSystemTimeL() {

		// Integer division truncates to whole seconds, so the difference of two calls can be off
		// by up to one second.
		return System.currentTimeMillis() / 1000;
	}
	
	/**
	 * 获取系统当前时间,数字型
	 * 
	 * @return 时间
	 */
	public static int getSystemTime() {

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");

		String df = sdf.format(date);

		// Leading zeros are lost in the int, e.g. 09:05:07 gives 90507, and values restart from 0
		// at midnight.
		return Integer.valueOf(df);
	}

	/**
	 * 将倒计时时间转为字符钟表类型
	 * 
	 * @param time
	 *            时间
	 * @return 格式化后的时间
	 */
	public static String timeFormat(int time) {

		String timeSt;

		int min = time / 60;

		int sec = time % 60;

		// Minutes are not padded and may exceed 59, e.g. 125 gives "2:05" and 7 gives "07".
		if (min > 0) {

			if (sec < 10) {

				timeSt = String.valueOf(min) + ":0" + String.valueOf(sec);

			} else {

				timeSt = String.valueOf(min) + ":" + String.valueOf(sec);

			}
		} else {

			if (sec < 10) {

				timeSt = "0" + String.valueOf(sec);

			} else {

				timeSt = String.valueOf(sec);

			}
		}

		return timeSt;
	}

	/**
	 * 夺宝揭晓倒计时
	 * @param time 剩余秒数
	 * @return 格式化后的时间
	 */
	public static String choujiangmoreTimeFormat(int time){
		String timeSt;
		
		int day = time/86400;
		
		// Each step takes the remainder of the larger unit, e.g. 90061 gives day 1, itime 3661,
		// hours 1, min 1, sec 1, which prints as "1天1时01分01秒".
		int itime = time%86400;
		int hours = itime/3600;
		
		itime = (time%86400)%3600;
		int min = itime/60;
		
		itime = ((time%86400)%3600)%60;
		int sec = itime%60;
		
		
		// Only minutes and seconds get a leading 0; days and hours are printed as they are.
		if (min < 10) {//10分钟以内
			if (sec >= 10) {
				timeSt = day + "天" + hours + "时" + 0 + min + "分" + sec + "秒";
			}else {
				timeSt = day + "天" + hours + "时" + 0 + min + "分" + 0 + sec + "秒";
			}
			
		}else {			//10分钟以上
			if (sec >= 10) {
				timeSt = day + "天" + hours + "时" + min + "分" + sec + "秒";
			}else {
				timeSt = day + "天" + hours + "时" + min + "分" + 0 + sec + "秒";
			}
			
		}
		
		
		return timeSt;
	}

	/**
	 * 手机号验证
	 * 
	 * @param phoneNumber 待验证的号码
	 * @return 验证通过返回true
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		/**
		 * 手机号：13x、158、159、188、189开头的11位号码
		 */
		String regExp1 = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
		/**
		 * 固定电话：3位区号加8位号码，或4位区号加7位号码，中间不带“-”
		 */
		String regExp2 = "^([0-9]{3}[0-9]{8})|([0-9]{4}[0-9]{7})$";

		Pattern p1 = Pattern.compile(regExp1);

		Pattern p2 = Pattern.compile(regExp2);

		Matcher m1 = p1.matcher(phoneNumber);

		Matcher m2 = p2.matcher(phoneNumber);

		boolean yesOrno = false;

		// The number is accepted if either the mobile pattern or the landline pattern matches the
		// whole string.
		if (m1.matches() || m2.matches()) {

			yesOrno = true;

		}

		return yesOrno;

	}

	/**
	 * 验证邮政编码 6位数字，首位不能为0
	 * 
	 * @param zipcode 待验证的邮政编码
	 * @return 验证通过返回true
	 */
	public static boolean isZipCode(String zipcode) {
		String regExp = "[1-9]\\d{5}(?!\\d)";

		// String.matches must match the whole input, so exactly six digits with a first digit of 1
		// to 9 pass.
		return zipcode.matches(regExp);
	}

	/**
	 * 设置TextView中字体为加粗字体
	 * 
	 * @param text 要加粗的TextView
	 */
	public static void setTextBold(TextView text) {

		// Fake bold changes the paint rather than the typeface, so it stays in effect for later
		// text set on the same view.
		TextPaint tp = text.getPaint();

		tp.setFakeBoldText(true);
	}

}
