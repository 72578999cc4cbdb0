/*
 * Turns Sina and QQ authorization callbacks into one login result. For Sina, unInstallSina waits
 * for UmSinaOauth's success, asks the UMSocialService for the profile and builds a JSON string of
 * access_token, a TokenLost expiry and uid. For QQ, tencentOauthResult reads the token fields from
 * the BaseUiListener response, then asks Tencent for the nickname. On success the platform's share
 * listener is called and then OnMyAuthUtilLintener; on error or cancel the dialog is closed and
 * both are told, with type "1" for Sina or "2" for QQ. Listeners are read as callbacks fire.
 */
package com.zensavex.logic;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zensavex.custom.ui.MyProgressDialog;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将qq与sina共同的登陆事件放在这里来实现
 * 
 * 处理好结果后调用监听器通知活动
 * 
 */
public class MyAuthUtil {

	// 记录标识符
	private static final String QQ_TYPE = "2";

	/**
	 * These type strings are passed to TokenLost, which treats "1" as a lifetime in milliseconds
	 * and any other value as seconds, so they must stay equal to TokenLost's own Sina value.
	 */
	private static final String SINA_TYPE = "1";

	/**
	 * @param con                               上下文参数
	 * @param um                                 已经在外界设置好的授权成功监听以及设置好授权
	 * @param controller                     设置好分享的控制器
	 * @param IMEI
	 * @param proDialog                      进度条控件
	 */
	public void unInstallSina(final Context con, UmSinaOauth um, final UMSocialService controller, final String IMEI,
			final MyProgressDialog proDialog)
	{
		// This replaces any listener already set on um, so call it before the Sina authorization
		// completes.
		um.setOntPlatformListener(new UmSinaOauth.OntPlatformListener() {
			
			@Override
			public void onSuccess() {


				controller.getPlatformInfo(con, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
					
					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Anything other than status 200 with a non-null map takes the error path
						// below.
						if(status==200&&info!=null)
						{
							StringBuilder sb= new StringBuilder();
							// uid starts as "0" rather than null, so the check below is decided by
							// access_token alone, and a profile without uid yields uid "0".
							String uid="0";
							String access_token=null;
							String screen_name=null;
							
							Set<String> keys = info.keySet();
							for (String kStr : keys) { 
							 if(kStr.equals("uid"))
							 {
								 uid=info.get(kStr).toString();
							 }
							 else if(kStr.equals("access_token"))
							 {
								 access_token=info.get(kStr).toString();
							 }
							 else if(kStr.equals("screen_name"))
							 {
								 screen_name=info.get(kStr).toString();
							 }
							}
							
							if(access_token!=null&&uid!=null)
							{
								// The fixed lifetime 7776000000 goes in with the Sina type, so
								// TokenLost adds it as milliseconds: with the clock at T the
								// stored expiry is T + 7776000000, which is 90 days. For
								// access_token abc and uid 42 the string is
								// {"access_token":"abc","expires_in":"<T+7776000000>","uid":"42"}.
								sb.append("{\"access_token\":\""+access_token+"\",\"expires_in\":\""+TokenLost.tokenLostTime(Long.valueOf("7776000000"),SINA_TYPE)+"\"," +
										"\"uid\":\""+uid+"\"}");
								
								// The progress dialog stays open on success; only the failure and
								// cancel paths here close it.
								sinaSharesuccess(sb.toString(),SINA_TYPE,screen_name);
								
								authSuccess(uid, sb.toString(), SINA_TYPE,screen_name);
								
								
							}
							else
							{
								// On failure the dialog is closed first, then the Sina share
								// listener is told, then the auth listener with the Sina type.
								proDialog.progressDialogCancel();
								onSinaError();
								authError(SINA_TYPE);
							}
							
							
						}
						else
						{
							System.out.println("TestData ,发生错误："+status);
							proDialog.progressDialogCancel();
							onSinaError();
							authError(SINA_TYPE);
						}
					}
				});
			}
			
			@Override
			public void onError() {
				proDialog.progressDialogCancel();
				onSinaError();
				authError(SINA_TYPE);
			}
			
			@Override
			public void onCancel() {
				proDialog.progressDialogCancel();
				onSinaCnacel();
				authCnacel(SINA_TYPE);
			}
		});
    }
	
	
	
	
	// ----------------------------------------------------------TENCENT回调---------------------------------------------------------
	private String name;
	
	public void tencentOauthResult(final Context con, BaseUiListener baseUiL, final Tencent myTencent, final String IMEI,
			 final MyProgressDialog proDialog)
	{
		baseUiL.setOnBaseUilistener(new BaseUiListener.OnBaseUilistener() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					 // A missing openid, expires_in or access_token throws JSONException, which is
					 // only printed below, so neither listener is told and the dialog stays open.
					 final  String openId=response.getString("openid");
					 String expires_in=response.getString("expires_in");
					 String access_token=response.getString("access_token");
					 final StringBuffer sb=new StringBuffer();
					 
					 // QQ's expires_in is in seconds, and the QQ type makes TokenLost multiply it
					 // by 1000: with expires_in 7776000 and the clock at T, the stored expiry is T
					 // + 7776000000.
					 sb.append("{\"access_token\":\""+access_token+"\",\"expires_in\":\""+TokenLost.tokenLostTime(Long.valueOf(expires_in),QQ_TYPE)+"\"," +
					             "\"openid\":\""+openId+"\"}");
					 
						IRequest Ireq = new IRequest();
						myTencent.requestAsync("user/get_user_info", null, "GET", Ireq, null);						
						
						Ireq.setOnIRequestListener(new IRequest.onIRequestListener() {
							
							@Override
							public void setJSONObject(JSONObject response) {
								
								// 接受数据信息
								
								try {
									// name is an instance field, so every login run through this
									// object shares it. A reply without a nickname takes the error
									// path, and the return skips the success calls.
									name=response.getString("nickname");
								} catch (Exception e) {
									System.out.println(e.toString());
									System.out.println("QQ获取昵称异常！！");
									proDialog.progressDialogCancel();
									onQQError();
									authError(QQ_TYPE);
									return;
								}
								
								qqSharesuccess(sb.toString(),QQ_TYPE,name);
								
								// For QQ the openid is passed in the uid position.
								authSuccess(openId, sb.toString(), QQ_TYPE,name);
								
							}
						});
						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error() {
				// Only the QQ error path shows a toast, and here the dialog is closed after the
				// listeners are told.
				Toast.makeText(con, "登陸出错，请重新尝试！", Toast.LENGTH_LONG).show();
				onQQError();
				authError(QQ_TYPE);
				proDialog.progressDialogCancel();
			}

			@Override
			public void cancel() {
				System.out.println("我!?");
				onQQCnacel();
				authCnacel(QQ_TYPE);
				proDialog.progressDialogCancel();
			}
		});
	}
	
	
	
	// -------------------------------------------------分享的回调+监听器---------------------------------------------
	
	
	public interface OnQQshareSuccessListener
	{
		
		/**
		 * 
		 * @param json                           JSON要存储的String串
		 * @param sinaOrqq                    区分标识符
		 * @param name                         用户名字
		 */
		public void success(String json,String sinaOrqq,String name);
		
		public void cancel();
		
		public void error();
		
	}
	
	
	/**
	 * Each listener slot holds one object: its setter replaces the previous one, and the private
	 * helpers skip the call when the slot is null.
	 */
	private OnQQshareSuccessListener qqSharelistener;
	
	public void setQQshareOnSuccessListener(OnQQshareSuccessListener Listener)
	{
		this.qqSharelistener=Listener;
	}
	
	private void qqSharesuccess(String json,String sinaOrqq,String name)
	{
		if(qqSharelistener!=null)
		{
			qqSharelistener.success(json, sinaOrqq, name);
		}
	}
	
	private void onQQCnacel()
	{
		if(qqSharelistener!=null)
		{
			qqSharelistener.cancel();
		}
	}
	
	private void onQQError()
	{
		if(qqSharelistener!=null)
		{
			qqSharelistener.error();
		}
	}
	
	
	public interface OnSinaShareListener
	{
		
		/**
		 * 
		 * @param json                           JSON要存储的String串
		 * @param sinaOrqq                    区分标识符
		 * @param name                         用户名字
		 */
		public void success(String json,String sinaOrqq,String name);
		
		public void cancel();
		
		public void error();
		
	}
	
	
	private OnSinaShareListener sinaShareListener;
	
	public void setSinashareOnSuccessListener(OnSinaShareListener Listener)
	{
		this.sinaShareListener=Listener;
	}
	
	private void sinaSharesuccess(String json,String sinaOrqq,String name)
	{
		if(sinaShareListener!=null)
		{
			sinaShareListener.success(json, sinaOrqq, name);
		}
	}
	
	private void onSinaCnacel()
	{
		if(sinaShareListener!=null)
		{
			sinaShareListener.cancel();
		}
	}
	
	private void onSinaError()
	{
		if(sinaShareListener!=null)
		{
			sinaShareListener.error();
		}
	}
	
	
	//--------------------------------------认证完后回调的监听器+设置监听---------------------------------------------------------
	
	public interface OnMyAuthUtilLintener
	{
		/**
		 * 成功是返回
		 * 
		 * @param uid
		 * @param json
		 * @param sinaOrqq
		 * @param name
		 */
		public void MyAuthUtilSuccess(String uid,String json,String sinaOrqq,String name);
		/**
		 * 取消是返回
		 */
		public void MyAuthUtilCancel(String sinaOrqq);
		/**
		 * 失败返回
		 */
		public void MyAuthUtilError(String sinaOrqq);
	}
	
	private OnMyAuthUtilLintener listener;

	public void setOnMyAuthUtilLintener(OnMyAuthUtilLintener listener)
	{
		this.listener=listener;
	}
	
	private void authSuccess(String uid,String json,String sinaOrqq,String name)
	{
		if(listener!=null){
			listener.MyAuthUtilSuccess(uid, json, sinaOrqq, name);
		}
	}
	private void authCnacel(String sinaOrqq)
	{
		if(listener!=null){
			listener.MyAuthUtilCancel(sinaOrqq);;
		}
	}
	private void authError(String sinaOrqq)
	{
		if(listener!=null){
			listener.MyAuthUtilError(sinaOrqq);
		}
	}
	
}
