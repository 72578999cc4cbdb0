/*
 * Receives the WeChat SDK's callback after a share, reads the JSON packed into the response's
 * transaction string, and reports successful shares to the backend. onCreate builds the IWXAPI and
 * hands it the launching intent, and the SDK then calls back into onResp. onResp loads the
 * logged-in member id, creates both HTTP clients, branches on the "transaction" field ("img" or
 * "webpage"), and then finishes the activity. AddShareMark and markShare read the fields that
 * onResp sets, so they only work once onResp has run.
 */
package com.zensavex.ui.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.logic.MyAsyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	/**
	 * Passed to WXAPIFactory when the API object is built in onCreate.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;
	
	private AsyncHttpClient client;

	/**
	 * The status codes and the result codes reuse the values "1" and "2", so what a value means
	 * depends on which request field carries it.
	 */
	private static final String HAS_SHARE = "1"; // 已经分享过
	private static final String UN_SHARE = "2"; // 未分享过
	private static final String WEIXIN_FRIEND_SHARE = "3"; // 微信好友分享
	private static final String WEIXIN_ZONE_SHARE = "4"; // 微信朋友圈分享
	private static final String SHARE_SUCCESS = "1"; // 分享成功
	private static final String SHARE_FAILURE = "2"; // 分享失败
	
	/**
	 * These fields are filled in onResp, not onCreate, and AddShareMark reads memberID and client
	 * from them.
	 */
	private ZensaVexDBService DBService;
	private String memberID;
	private MyAsyncHttpClient myClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID, true);

		// handleIntent reads the result carried by the launching intent and dispatches it to onReq
		// or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		DBService = new ZensaVexDBService(this);
		memberID = DBService.loginUserMeIdSelect();
		
		myClient = new MyAsyncHttpClient();
		client = new AsyncHttpClient();
		try {
			// If the transaction is not JSON or lacks a required key, a JSONException skips all
			// reporting, but the activity still finishes.
			JSONObject json = new JSONObject(resp.transaction);
			String type = json.getString("transaction");
			System.out.println("arg0.errCode="+resp.errCode);
			if (type.equals("img")) {//抽奖分享
				// Only errCode 0 (success) is reported; cancelled or failed shares send nothing.
				if(resp.errCode == 0){
					Toast.makeText(this, "分享成功！", Toast.LENGTH_LONG).show();
					// A "shareFriend" value of "yes" is recorded as a moments share (code 4); any
					// other value is recorded as a friend share (code 3).
					if(json.getString("shareFriend").equals("yes"))
						AddShareMark(json.getString("RecordsID"), WEIXIN_ZONE_SHARE, SHARE_SUCCESS,null);
					else
						AddShareMark(json.getString("RecordsID"), WEIXIN_FRIEND_SHARE, SHARE_SUCCESS,null);
				}
			}else if(type.equals("webpage")){//参与活动分享
				if (resp.errCode == 0) {
					final String mId = DBService.loginUserMeIdSelect();
					final String ProjectID = json.getString("ProjectID");
					// guessID must be a decimal integer string; -1 leaves JingCaiID out of the
					// request.
					String guessID = json.getString("guessID");
					
					RequestParams params = new RequestParams();
					params.put("MemberID", mId);
					params.put("ProjectID", ProjectID); // 项目ID
					// Carries the same value as WEIXIN_FRIEND_SHARE.
					params.put("ShareTpye", "3"); // 微信分享
					if (Integer.valueOf(guessID) != -1){ // 竞猜ID，-1 表示没有
						params.put("JingCaiID", guessID);
					}
					
					client.post("http://www.welfare-app.example/index.php?module=PortProject&action=SharePart",
							params, new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);

									try {
										// Result 1 is recorded with IsSuccess "1"; result 2 and
										// every other value are recorded with "2". Each call
										// passes "3" as SinaOrQQ.
										int result = response.getInt("Result");
										// 1 获得抽奖号
										// 2 重复
										if (result == 1) {
											markShare(client, mId, ProjectID, "3","1");
											Toast.makeText(
													WXEntryActivity.this,
													"参与活动成功，获得一个抽奖号！",
													Toast.LENGTH_LONG).show();
										} else if (result == 2) {
											markShare(client, mId, ProjectID, "3","2");
											Toast.makeText(
													WXEntryActivity.this,
													"您已经通过微信参与抽奖，本次参与无效。您还可以通过其他方式分享参与！",
													Toast.LENGTH_LONG).show();
										} else {
											markShare(client, mId, ProjectID, "3","2");
											Toast.makeText(
													WXEntryActivity.this,
													"参与失败,请重新参与！",
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		} catch (JSONException e) {
			System.out.println("异常！！");
			e.printStackTrace();
		}
		// Runs as soon as the requests are queued, without waiting for their callbacks.
		this.finish();
	}
	
	/**
	 * Posts the share outcome through myClient, which does not hand back the reply.
	 */
	private void markShare(AsyncHttpClient client, String mid,
			String proID, String type, String isSuccess) {
		RequestParams params = new RequestParams();
		params.put("MemberID", mid);
		params.put("ProjectID", proID);
		params.put("SinaOrQQ", type);
		params.put("IsSuccess", isSuccess);
		myClient.unResultPostClient("http://www.welfare-app.example/index.php?module=PortProject&action=AddShare", params);
	}
	
	/**
	 * Sends FalseReasons only when IsSuccess equals SHARE_FAILURE. Every call from onResp passes
	 * SHARE_SUCCESS with null.
	 */
	private void AddShareMark(String RecordsID, String sinaOrqq, String IsSuccess,String FalseReasons) {
		System.out.println("memberID="+memberID+"  RecordsID="+RecordsID+"  sinaOrqq="+sinaOrqq+"  IsSuccess="+IsSuccess);
		RequestParams params = new RequestParams();
		params.put("MemberID", memberID);
		params.put("RecordsID", RecordsID);
		params.put("SinaOrQQ", sinaOrqq);
		params.put("IsSuccess", IsSuccess);
		if(IsSuccess.equals(SHARE_FAILURE)){
			params.put("FalseReasons", FalseReasons);
		}
		
		client.post("http://www.welfare-app.example/index.php?module=PortErnie&action=AddErnieShare", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {

						super.onSuccess(statusCode, response);
						
						try {
							int result = response.getInt("Result");
							System.out.println("result="+result);
							// Only Result 2 shows a toast, and its text comes from the server's
							// ShareResultText.
							if (result == 2) {
								Toast.makeText(
										WXEntryActivity.this,
										response.getString("ShareResultText"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);
					}
				});
	}
}
