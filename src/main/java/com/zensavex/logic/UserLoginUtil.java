package com.zensavex.logic;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zensavex.ui.R;

/**
 * 用户登录相关逻辑类
 */
public class UserLoginUtil {
	
	/**
	 * 根据设备号注册
	 * @param myClient 异步请求的客户端对象
	 * @param IMEI 设备号
	 * @param context 该行为执行的上下文
	 */
	public void IMEILogin(MyAsyncHttpClient myClient,String IMEI,Context context){
		RequestParams params = new RequestParams();// 封装参数
		params.put("DeviceNumber", IMEI);
		params.put("VersionNO",context.getResources().getString(R.string.versionName));
		params.put("IsAndroid", "1");
		myClient.postClient("https://www.portal.example/index.php?module=PortMember&action=MemberLoginByDeviceNumber", params, MyConstants.IMEILOGIN_CODE);
	}
	
	/**
	 * 新浪 ,qq登录注册
	 * 
	 * @param myClient 异步请求客户端对象
	 * @param IMEI 设备编号						
	 * @param SinaOrQQ  0注册1新浪2Qq
	 * @param SinaOrQQJson  0注册，否则为QQ号码或新浪号码
	 * @param MemberName  0注册
	 */
	public void MemberRegLogin(MyAsyncHttpClient myClient,String IMEI,String SinaOrQQ,String SinaOrQQJson,String MemberName){
		System.out.println("IMEI="+IMEI+"  SinaOrQQ="+SinaOrQQ+"  MemberName="+MemberName);
		RequestParams params = new RequestParams();// 封装参数
		params.put("DeviceNumber", IMEI);//设备编号
		params.put("SinaOrQQ", SinaOrQQ);
		params.put("SinaOrQQJson", SinaOrQQJson);
		params.put("MemberName", MemberName);
		if(SinaOrQQ.equals("1")){//新浪登陆
			myClient.postClient("https://www.portal.example/index.php?module=PortMember&action=MemberBinding", params, MyConstants.SINA_MEMBER_LOGIN_CODE);
		}else{//qq登陆
			myClient.postClient("https://www.portal.example/index.php?module=PortMember&action=MemberBinding", params, MyConstants.QQ_MEMBER_LOGIN_CODE);
		}
		
		
	}

}
