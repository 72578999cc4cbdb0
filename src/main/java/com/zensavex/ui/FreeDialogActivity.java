/*
 * Shows a share dialog through which the logged-in member joins a project's lottery draw by
 * sharing to Sina Weibo, QQ or WeChat, optionally tied to a guessing entry. onCreate loads the
 * share content from the intent, and onClick checks which account is stored locally. When no valid
 * account is stored, it first authorizes through sinaAuth or qqAuth, whose results return via
 * onActivityResult and userRegisterPost. IsShare then asks the server whether this channel was
 * already used, and a fresh entry goes to SinaActivityShare, QQActivityShare or WXshare. Success
 * passes to ChoujiangShare, whose listener (installed in onStart) closes the dialog; refusals are
 * recorded through markShare before finishing.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.zensavex.bean.ChoujiangMoreShare;
import com.zensavex.bean.UserRegist;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.logic.BaseUiListener;
import com.zensavex.logic.ChoujiangShare;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyAuthUtil;
import com.zensavex.logic.TokenLost;
import com.zensavex.logic.UmSinaOauth;
import com.zensavex.logic.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeDialogActivity extends Activity implements View.OnClickListener {

	private ImageButton weixinShare;

	private ImageButton qqzoneShare;

	private ImageButton sinaShare;
	
	/**
	 * Close button; in guess mode it also returns the ISGUESS result to the caller.
	 */
	private ImageButton cancel;
	
	/**
	 * 点这里不敢分享返回按钮
	 */
	private ImageButton guessBack;
	
	/**
	 * guessText
	 */
	private TextView guessText;

	/**
	 * Single HTTP client reused for the Sina share, QQ share, Weibo profile lookup, account
	 * binding and ChoujiangShare calls.
	 */
	private AsyncHttpClient client;

	/**
	 * Created by sinaAuth and kept so onActivityResult can route the Sina SSO callback through its
	 * config; null until a Sina authorization starts.
	 */
	private UMSocialService controller;
	
	private Activity ac;

	/**
	 * 新浪
	 */
	private static final String SINA_TYPE = "1";

	/**
	 * qq
	 */
	private static final String QQ_TYPE = "2";
	
	/**
	 * weixin
	 */
	private static final String WEIXIN_TYPE = "3";
	

	/**
	 * 未分享
	 */
	private static final String UN_SHARE = "2";
	

	/**
	 * Records the lottery entry once a platform share succeeds and performs the WeChat web share;
	 * outcomes come back through the listener set in onStart.
	 */
	private ChoujiangShare cjShare;
	
	/**
	 * 存储的项目id
	 */
	private String ProjectID;
	
	/**
	 * Local store of the logged-in member: member ID, Sina row and QQ row (token, uid/openid, pass
	 * time).
	 */
	private ZensaVexDBService DBService;

	/**
	 * 手机imei码（设备核对）
	 */
	private String IMEI;

	/**
	 * Used by IsShare with a listener, and replaced with a new instance by each markShare call.
	 */
	private MyAsyncHttpClient myClient;

	/**
	 * Wraps proDialog; shown at the start of each share button branch and cancelled on terminal
	 * paths and in onStop.
	 */
	private MyProgressDialog  myProDialog;

	private ProgressDialog  proDialog;
	
	private RelativeLayout freeDialogTextContext;
	
	private RelativeLayout freeDialogGuessContext;
	
	/**
	 * Root view kept so guess mode can tint its background and the Sina and QQ branches can hide
	 * it while the asynchronous flow runs.
	 */
	private View view;
	
	/** 存储登录信息 */
	private UserRegist userLogin;

	/**
	 * Created by qqAuth; onActivityResult forwards results to it only while it is non-null.
	 */
	private Tencent mTencent;

	private BaseUiListener baseU;

	private String memberID;
	
	private UmSinaOauth um;
	
	/**
	 * Created lazily and reused for both Sina and QQ authorization, so each call replaces the
	 * listener of the matching type.
	 */
	private MyAuthUtil myAuth;
	
	/** 微信api */
	private IWXAPI wxApi;
	
	/**
	 * Request code that onActivityResult treats as a return from WeChat, re-running IsShare with
	 * the WeChat type.
	 */
	private static final int WX_RESULTCODE = 1;
	
	/**
	 * Intent payload; the project ID, title, text, link and pictures below are copied from it in
	 * onCreate.
	 */
	private ChoujiangMoreShare choujiangShareContext;
	
	private String proTitle;
	
	private String ShareContent;
	
	private String ShareUrl;
	
	private String SharePicture;
	
	private String ShareSmallPicture;
	
	/**
	 * Static, so every instance of this activity shares it; onCreate sets it from whether a
	 * guessID was passed. It decides whether results carry the ISGUESS extra, whether the share
	 * text gets the guess appended and which exit animation runs.
	 */
	private static boolean ISGUESS = false;
	
	/**
	 * Null means a plain lottery share; non-null switches to guess mode and is sent to the server
	 * as JingCaiID.
	 */
	private String guessID = null;
	
	/**
	 * HTML text of the chosen guess, shown in the guess panel and appended to the shared summary.
	 */
	private String chooseText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac =this;
		view = LayoutInflater.from(this).inflate(R.layout.free_dialog, null);
		setContentView(view);
		
		freeDialogTextContext = (RelativeLayout) findViewById(R.id.free_dialog_context);
		freeDialogGuessContext = (RelativeLayout) findViewById(R.id.free_dialog_guessContxt);
		
		guessText = (TextView) findViewById(R.id.free_dialog_guessText);
		Util.setTextBold(guessText);
		guessBack = (ImageButton) findViewById(R.id.free_dialog_guessBack);
		
		sinaShare = (ImageButton) findViewById(R.id.sina_share_btn);
		weixinShare = (ImageButton) findViewById(R.id.weixin_share_btn);
		qqzoneShare = (ImageButton) findViewById(R.id.qqzone_share_btn);
		cancel = (ImageButton) findViewById(R.id.free_cancel);

		DBService = new ZensaVexDBService(this);
		
		client = new AsyncHttpClient();
		
		cjShare = new ChoujiangShare();
		
		myClient = new MyAsyncHttpClient();
		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		
		// WeChat API handle that WXshare checks through cjShare.wxcheck before sharing.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		
		// Device number sent as DeviceNumber when an authorized account is bound.
		IMEI = Util.getIMEI(this);

		//返回键
		guessBack.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		weixinShare.setOnClickListener(this);
		qqzoneShare.setOnClickListener(this);
		cancel.setOnClickListener(this);

		Intent myIntent = getIntent();
		// The choujiangShareContext extra is required: its getters are called directly, so a
		// missing extra makes onCreate throw a NullPointerException.
		choujiangShareContext = (ChoujiangMoreShare) myIntent.getSerializableExtra("choujiangShareContext");
		ProjectID = choujiangShareContext.getProjectID();
		proTitle = choujiangShareContext.getProTitle();
		ShareContent = choujiangShareContext.getShareContent();
		ShareUrl = choujiangShareContext.getShareUrl();
		SharePicture = choujiangShareContext.getSharePicture();
		ShareSmallPicture = choujiangShareContext.getShareSmallPicture();
		
		guessID = myIntent.getStringExtra("guessID");
		chooseText = myIntent.getStringExtra("guessChoose");
		
		// Chooses the layout. Example: guessID "7" with guessChoose "<b>A</b>" shows the bold
		// guess text, hides the plain text panel, tints the background translucent and sets
		// ISGUESS to true.
		if (guessID==null){
			freeDialogGuessContext.setVisibility(View.GONE);
			ISGUESS = false;
		}else{
			guessText.setText(Html.fromHtml(chooseText));
			freeDialogTextContext.setVisibility(View.GONE);
			view.setBackgroundColor(getResources().getColor(R.color.translucent));
			ISGUESS = true;
		}
	}
	

	/**
	 * Returns the running platform API level from Build.VERSION.SDK_INT.
	 */
	private static int getSystemVersion() {  
		return android.os.Build.VERSION.SDK_INT;  
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Installed in onStart, before any button can start a share. Each callback closes the
		// dialog; in guess mode setResult(0) with the ISGUESS extra is called before finish so the
		// caller receives it.
		cjShare.setOnShareListener(new ChoujiangShare.OnShareListener() {
			
			@Override
			public void ShareSuccess() {
				if(ISGUESS){
					Intent it = new Intent();
					it.putExtra("ISGUESS", ISGUESS);
					setResult(0, it);
				}
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				Toast.makeText(FreeDialogActivity.this, "参与活动成功，获得一个抽奖号！", 3000).show();
			}
			
			@Override
			public void ShareRepeat(String sinaOrqq) {
				if(ISGUESS){
					Intent it = new Intent();
					it.putExtra("ISGUESS", ISGUESS);
					setResult(0, it);
				}
				
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				// Only "1" counts as Sina here; every other type, WeChat's "3" included, gets the
				// QQ message.
				if (sinaOrqq.equals(SINA_TYPE)) {
					Toast.makeText(FreeDialogActivity.this, "您已经通过新浪微博参与抽奖，本次参与无效。您还可以通过其他方式分享参与！", 3000).show();
				}else{
					Toast.makeText(FreeDialogActivity.this, "您已经通过QQ参与抽奖，本次参与无效。您还可以通过其他方式分享参与！", 3000).show();
				}
			}
			
			@Override
			public void ShareError() {
				if(ISGUESS){
					Intent it = new Intent();
					it.putExtra("ISGUESS", ISGUESS);
					setResult(0, it);
				}
				
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				Toast.makeText(FreeDialogActivity.this, "参与失败，请重新参与！", 3000).show();
			}
			
			@Override
			public void ShareNetError() {
				if(ISGUESS){
					Intent it = new Intent();
					it.putExtra("ISGUESS", ISGUESS);
					setResult(0, it);
				}
			
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				Toast.makeText(FreeDialogActivity.this, "网络异常，请检查网络！", 3000).show();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		// The member ID is reread on every click, so a login made in LoginActivity is picked up on
		// the next tap.
		memberID = DBService.loginUserMeIdSelect();
		switch (v.getId()) {
		case R.id.free_dialog_guessBack:
			finish();
			ActivityAnim.Push_right_in(ac);
			break;
		case R.id.sina_share_btn:

			myProDialog.progressDialogShow();
			// A stored Sina row goes straight to the server check; without one, sinaAuth runs and
			// its success re-enters IsShare through userRegisterPost.
			if (DBService.loginUserSinaSelect() != null) {
				// 新浪分享

				IsShare(client, memberID,ProjectID,SINA_TYPE);

			}else {

				sinaAuth();

			}

			// Hides the content, not the activity, which must stay alive to receive the network
			// and authorization callbacks.
			view.setVisibility(View.GONE);
			break;
		case R.id.weixin_share_btn:

			myProDialog.progressDialogShow();
			// WeChat sharing needs the member to be logged in through Sina or QQ; otherwise
			// LoginActivity opens with request code 15, handled in onActivityResult.
			if (DBService.loginUserSinaSelect() != null || DBService.loginUserQQSelect() != null) {
				// 微信分享

				IsShare(client, memberID,ProjectID,WEIXIN_TYPE);

				
			}else {
				// 参与活动需要登录
				
				Intent it = new Intent(this, LoginActivity.class);
				startActivityForResult(it, 15);
				ActivityAnim.Push_left_in(this);
			
			}

			break;
		case R.id.qqzone_share_btn:
			myProDialog.progressDialogShow();

			if (DBService.loginUserQQSelect() != null) {
				
				// TokenLost.tokenTimeExpire checks the stored qqPassTime against the QQ type; true
				// means the token has expired and QQ must be authorized again before sharing.
				if (TokenLost.tokenTimeExpire(DBService.loginUserQQSelect().getAsString("qqPassTime"), QQ_TYPE)) {
					//过期
					qqAuth();

				}else{
					//没过期
					IsShare(client, memberID,ProjectID,QQ_TYPE);

				}

			}else {
				// qq分享
				qqAuth();

			}

			view.setVisibility(View.GONE);
			break;

		case R.id.free_cancel:
			
			// Both branches close the dialog; only guess mode reports the ISGUESS result first.
			if(ISGUESS){
				Intent it = new Intent();
				it.putExtra("ISGUESS", ISGUESS);
				setResult(0, it);
				finish();
				ActivityAnim.push_down_in(ac);
			}else{
				finish();
				ActivityAnim.push_down_in(ac);
			}
			
			break;
		default:
			break;
		}
	}
	
	private void SinaActivityShare() {
		
		// Read into a final local so the response handler can pass the same ID to markShare.
		final String mID = DBService.loginUserMeIdSelect();
		RequestParams params = new RequestParams();
		params.put("MemberID", mID);
		params.put("ProjectID", ProjectID);
		params.put("SinaOrQQ", SINA_TYPE);
		
		
		// JingCaiID is sent only in guess mode, linking the Weibo post to the guessing entry.
		if (ISGUESS) {
			params.put("JingCaiID", guessID);
		}
		
		client.post("http://www.portal.example/index.php?module=PortProject&action=ProjectOut", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						int result = 0;
						try {
							result = response.getInt("Result");
														
							// Server Result codes: 1 hands off to cjShare to record the entry; 0,
							// -1 and 4 record an unshared mark with a reason and close; 3 restarts
							// Sina authorization while the progress dialog stays up; any other
							// value shows a server error and closes.
							if (result == 1) {
								if(ISGUESS){
									cjShare.shareActivity(DBService, client, ProjectID, SINA_TYPE, FreeDialogActivity.this, myProDialog, guessID);
								}else{
									cjShare.shareActivity(DBService, client, ProjectID, SINA_TYPE, FreeDialogActivity.this, myProDialog, null);
								}
							} else if (result == 0) {
								myProDialog.progressDialogCancel();
								Toast.makeText(FreeDialogActivity.this, "分享失败，请重新尝试！", 3000).show();
								//记录分享未成功
								markShare(client, mID, ProjectID, SINA_TYPE, UN_SHARE, "result == 0");
								finish();
								ActivityAnim.push_down_in(FreeDialogActivity.this);
							}else if(result == -1){
								myProDialog.progressDialogCancel();
								System.out.println("请求参数错误");
								Toast.makeText(FreeDialogActivity.this, "分享失败，请重新尝试！", 3000).show();
								//记录分享未成功
								markShare(client, mID, ProjectID, SINA_TYPE, UN_SHARE,"请求参数错误");
								finish();
								ActivityAnim.push_down_in(FreeDialogActivity.this);
							}else if (result == 3) {
								//需要重新授权
								sinaAuth();
							}else if (result == 4) {
								myProDialog.progressDialogCancel();
								//敏感词
								markShare(client, mID, ProjectID, SINA_TYPE, UN_SHARE,"包含敏感词！");
								System.out.println("包含敏感词！");
								finish();
								ActivityAnim.push_down_in(FreeDialogActivity.this);

							}else{
								myProDialog.progressDialogCancel();
								Toast.makeText(FreeDialogActivity.this, "服务器端产生异常,请稍后再试！", 3000).show();
								finish();
								ActivityAnim.push_down_in(FreeDialogActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							myProDialog.progressDialogCancel();
							Toast.makeText(FreeDialogActivity.this, "服务器端产生异常,请稍后再试！", 3000).show();
						}
					}

					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						myProDialog.progressDialogCancel();
						finish();
						ActivityAnim.push_down_in(FreeDialogActivity.this);
						Toast.makeText(FreeDialogActivity.this,
								getResources().getString(R.string.net_error),
								3000).show();
					}
					
				});
	}


	private void WXshare() {

		// When cjShare.wxcheck accepts wxApi, the web share is handed off and the dialog closes at
		// once without waiting for WeChat's reply; otherwise it closes with no share.
		if(cjShare.wxcheck(wxApi, this)){

			myProDialog.progressDialogCancel();
			
			if(ISGUESS){
				Intent it = new Intent();
				it.putExtra("ISGUESS", ISGUESS);
				setResult(0, it);
				// Guess summary is the quoted share text followed by the guess, e.g. ShareContent
				// "Win" and chooseText "A" give "\"Win\"A".
				String summary ="\""+ShareContent+"\""+chooseText;
				cjShare.wxShareWeb(client, wxApi, ShareSmallPicture, ShareUrl, proTitle, summary, ProjectID, guessID);
			}else{
				cjShare.wxShareWeb(client, wxApi, ShareSmallPicture, ShareUrl, proTitle, ShareContent, ProjectID,null);
			}
			
			finish();
			ActivityAnim.push_down_in(FreeDialogActivity.this);
			
		}else{
			 
			myProDialog.progressDialogCancel();
			if(ISGUESS){
				Intent it = new Intent();
				it.putExtra("ISGUESS", ISGUESS);
				setResult(0, it);
			}
			finish();
			ActivityAnim.push_down_in(FreeDialogActivity.this);
		}

	}


	private void QQActivityShare() {
		
		// Requires a stored QQ row; it is reached only from IsShare with the QQ type, after a
		// stored login or a completed QQ binding.
		ContentValues qqUser = DBService.loginUserQQSelect();
		String openid = qqUser.getAsString("qqUid");
		String access_token = qqUser.getAsString("qqToken");
		
		RequestParams params = new RequestParams();
		params.put("openid",openid);
		params.put("oauth_consumer_key","YOUR_QQ_APP_ID");
		params.put("access_token",access_token);
		params.put("comment"," ");
		params.put("title", proTitle);

		if(ISGUESS){
			String summary ="\""+ShareContent+"\""+chooseText;
			params.put("summary", summary);
		}else{
			params.put("summary", ShareContent);
		}
		
		params.put("url",ShareUrl);
		params.put("images",SharePicture);
		params.put("format","json");
			
		client.post("https://graph.qq.com/share/add_share", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				int result;
				try {
					result = response.getInt("ret");
					// The QQ graph API reports success as ret 0, which hands off to cjShare like
					// the Sina path. Other values close the dialog, with messages only for 3034
					// and 3048/3049; the progress dialog in that branch is left to onStop.
					if (result == 0) {
						
						if(ISGUESS){
							cjShare.shareActivity(DBService, client, ProjectID, QQ_TYPE,FreeDialogActivity.this,myProDialog,guessID);
						}else{
							cjShare.shareActivity(DBService, client, ProjectID, QQ_TYPE,FreeDialogActivity.this,myProDialog,null);
						}

					}else {
						
						finish();
						ActivityAnim.push_down_in(FreeDialogActivity.this);
						
						if (result == 3034) {
							Toast.makeText(FreeDialogActivity.this, "您的空间被封，分享失败！", 3000).show();
							
						} else if (result ==3048||result == 3049) {
							Toast.makeText(FreeDialogActivity.this, "系统内部错误，请稍后再试！", 3000).show();

						}
						
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
					
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(FreeDialogActivity.this, getResources().getString(R.string.net_error), 3000).show();
				myProDialog.progressDialogCancel();
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);

			}
					
				});
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request-code switch runs first; the Sina SSO and Tencent forwarding below run for
		// every request code.
		switch (requestCode) {
		case WX_RESULTCODE:
			
			memberID = DBService.loginUserMeIdSelect();
			IsShare(client, memberID, ProjectID, WEIXIN_TYPE);

			break;
		case 15:
			// 登录页返回
			if (DBService.loginUserSinaSelect() != null || DBService.loginUserQQSelect() != null){

				memberID = DBService.loginUserMeIdSelect();
				IsShare(client, memberID, ProjectID, WEIXIN_TYPE);
				
			}else{
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
			}
			break;

		default:
			break;
		}

		
		if (controller != null) {
			UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
			// The Sina SSO callback runs only when sinaAuth built controller and the request code
			// matches the one checked here.
			if (sinaSsoHandler != null && requestCode == 64132) {
				
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);

				// A present expires_in means Sina returned a token. The JSON built from it, e.g.
				// {"access_token":"t","expires_in":"<tokenLostTime result>","uid":"u"}, has the
				// shape that userRegisterPost parses for the Sina type.
				if (data != null && data.getStringExtra("expires_in") != null) {

					String access_token = data.getStringExtra("access_token");
					String expires_in = data.getStringExtra("expires_in");
					String uid = data.getStringExtra("uid");

					final StringBuffer sb = new StringBuffer();
					sb.append("{\"access_token\":\""+ access_token+ "\",\"expires_in\":\""
							+ TokenLost.tokenLostTime(Long.valueOf(expires_in),SINA_TYPE) + "\",\"uid\":\"" + uid + "\"}");

					RequestParams params = new RequestParams();
					params.put("source", "YOUR_SINA_APP_KEY");
					params.put("access_token", access_token);
					params.put("uid", uid);
					// Fetches the Weibo profile so its screen_name can be sent as MemberName when
					// binding.
					client.get("https://api.weibo.com/2/users/show.json", params,new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								userRegisterPost(IMEI, sb.toString(),SINA_TYPE , response.getString("screen_name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							System.out.println("获取昵称网络异常");
							myProDialog.progressDialogCancel();
							Toast.makeText(FreeDialogActivity.this, getResources().getString(R.string.net_error), 3000).show();
							finish();
							ActivityAnim.push_down_in(FreeDialogActivity.this);
						}
					});

				} else {
					myProDialog.progressDialogCancel();
					finish();
					ActivityAnim.push_down_in(this);

				}
			}
		}
		// When mTencent is null or no data came back, the progress dialog is cancelled here, even
		// after the WeChat cases above have started IsShare.
		if (mTencent != null && data != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}else{
			myProDialog.progressDialogCancel();
		}
	}
	
	
	/**
	 * 注册post
	 * 
	 * @param IMEI
	 * @param json
	 * @param QQorSina_TYPE
	 * @param name
	 */
	private void userRegisterPost(String IMEI, final String json, final String QQorSina_TYPE,String name) {
		// Parses the token JSON into userLogin, using "uid" for Sina and "openid" for QQ, then
		// posts it to MemberBinding. On a binding Result of 1, the login is stored and IsShare
		// runs for the same channel.
		try {
			JSONObject jsonBject = new JSONObject(json);
			String expires = jsonBject.getString("expires_in");
			String token = jsonBject.getString("access_token");
			if (QQorSina_TYPE.equals(SINA_TYPE)) {

				String uid = jsonBject.getString("uid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setSinaToken(token);
				userLogin.setUidOrOpenid(uid);

			} else {
				String uid = jsonBject.getString("openid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setQQToken(token);
				userLogin.setUidOrOpenid(uid);
			}
		} catch (JSONException e) {
			myProDialog.progressDialogCancel();
			Toast.makeText(FreeDialogActivity.this, "openid获取异常", 3000).show();
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("DeviceNumber", IMEI);
		params.put("SinaOrQQJson", json);
		params.put("SinaOrQQ", QQorSina_TYPE);
		params.put("MemberName", name);
		client.post("https://www.portal.example/index.php?module=PortMember&action=MemberBinding", params,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					int Result = response.getInt("Result");
					if (Result == 1) {

						// The member ID is read back from the database after DBChange stores the
						// login, so IsShare uses the stored ID.
						DBChange.loginSuccessDBUpdata(userLogin, QQorSina_TYPE,DBService);

						if (QQorSina_TYPE.equals(SINA_TYPE)) {

							String mID = DBService.loginUserMeIdSelect();
							IsShare(client, mID, ProjectID, SINA_TYPE);

						} else {

							String mID = DBService.loginUserMeIdSelect();
							IsShare(client, mID, ProjectID, QQ_TYPE);
						}
					} else {
						// A refused binding leaves the dialog open with the progress dialog
						// cancelled, so the user can try another channel.
						myProDialog.progressDialogCancel();
						Toast.makeText(FreeDialogActivity.this, "绑定失败，请重新尝试！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myProDialog.progressDialogCancel();
					Toast.makeText(FreeDialogActivity.this, "数据异常，请重新操作", 3000).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				myProDialog.progressDialogCancel();
				Toast.makeText(FreeDialogActivity.this, getResources().getString(R.string.net_error), 3000).show();
			}
		});
	}

	/**
	 * 新浪授权过程
	 */
	private void sinaAuth() {

		um = new UmSinaOauth();
		// A new social service is built on every call and kept in controller so onActivityResult
		// can pass the SSO result to its Sina handler.
		controller = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);

		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());

		controller.doOauthVerify(this, SHARE_MEDIA.SINA, um);
		if (myAuth == null) {
			myAuth = new MyAuthUtil();
		}
		
		// The same um listener goes to doOauthVerify and to myAuth. Success binds the account
		// through userRegisterPost with the Sina type, while error or cancel closes the dialog.
		myAuth.unInstallSina(this, um, controller, IMEI,myProDialog);
		myAuth.setSinashareOnSuccessListener(new MyAuthUtil.OnSinaShareListener() {
			
			@Override
			public void success(String json, String sinaOrqq,String name) {
				userRegisterPost(IMEI, json, SINA_TYPE, name);
			}
			
			@Override
			public void error() {
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				
			}
			
			@Override
			public void cancel() {
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
			
			}
		});
		
	}
	
	/**
	 * QQ授权,QQ登录授权回调
	 */
	
	private void qqAuth() {
		// The Tencent instance is kept in mTencent so onActivityResult can forward the login
		// result; baseU is shared by the login call and myAuth, which reports through the QQ
		// listener below.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		baseU = new BaseUiListener();
		mTencent.login(this, "all", baseU);
		if (myAuth == null) {
			myAuth = new MyAuthUtil();
		}
		myAuth.tencentOauthResult(this, baseU, mTencent, IMEI,myProDialog);
		myAuth.setQQshareOnSuccessListener(new MyAuthUtil.OnQQshareSuccessListener() {
			
			@Override
			public void success(String json, String sinaOrqq, String name) {
				userRegisterPost(IMEI, json, QQ_TYPE, name);
			}
			
			@Override
			public void error() {
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				
			}
			
			@Override
			public void cancel() {
				finish();
				ActivityAnim.push_down_in(FreeDialogActivity.this);
				
			}
		});
	}
	
	/**
	 * 判断是否分享过
	 * 
	 * @param client
	 *            异步网络请求
	 * @param MemberID
	 *            会员ID
	 * @param ProjectID
	 *            预约项目/报名项目/分享项目 项目ID
	 * @param SinaOrQQ
	 *            判断新浪qq分享
	 */
	private void IsShare(final AsyncHttpClient client, final String MemberID, final String ProjectID, final String SinaOrQQ) {
		// Sends the member, project and channel to IsHasShare. Result 1 means not yet shared: type
		// "1" goes to Sina, "2" to QQ and anything else to WeChat. Result 2 means already shared:
		// an unshared mark is recorded and the dialog closes. Any other result does nothing,
		// leaving the progress dialog shown.
		RequestParams params = new RequestParams();
		params.put("MemberID", MemberID);
		params.put("ProjectID", ProjectID);
		params.put("SinaOrQQ", SinaOrQQ);

		myClient.postClient("http://www.portal.example/index.php?module=PortProject&action=IsHasShare", params, -1);
		// The listener is set on the shared myClient after the request is issued, and replaces any
		// listener from an earlier IsShare call.
		myClient.setOnPostClientListener(new MyAsyncHttpClient.OnPostClientListener() {

			@Override
			public void Success(JSONObject json, int requesCode) {
				try {
					int result = json.getInt("Result");
					if (result == 1) {
						// 没有分享过，进入分享过程

						if (SinaOrQQ.equals(SINA_TYPE)) {
							SinaActivityShare();
						} else if (SinaOrQQ.equals(QQ_TYPE)) {
							QQActivityShare();
						}else{
							WXshare();
						}
						

					} else if (result == 2) {
						// 分享过

						myProDialog.progressDialogCancel();

						if (SinaOrQQ.equals(SINA_TYPE)) {

							markShare(client, MemberID, ProjectID, SinaOrQQ, UN_SHARE);
							finish();
							ActivityAnim.push_down_in(FreeDialogActivity.this);

							Toast.makeText(FreeDialogActivity.this, "您已经通过新浪微博参与抽奖，本次参与无效。您还可以通过其他方式分享参与！", 3000).show();

						} else if (SinaOrQQ.equals(QQ_TYPE)) {
							
							markShare(client, MemberID, ProjectID, SinaOrQQ, UN_SHARE);
							finish();
							ActivityAnim.push_down_in(FreeDialogActivity.this);

							Toast.makeText(FreeDialogActivity.this, "您已经通过QQ参与抽奖，本次参与无效。您还可以通过其他方式分享参与！", 3000).show();

						}else{
							
							markShare(client, MemberID, ProjectID, SinaOrQQ, UN_SHARE);
							finish();
							ActivityAnim.push_down_in(FreeDialogActivity.this);

							Toast.makeText(FreeDialogActivity.this, "您已经通过微信参与抽奖，本次参与无效。您还可以通过其他方式分享参与！", 3000).show();

						}

					}
				} catch (JSONException e) {
					// Parse errors and network failures close without the exit animation used
					// elsewhere.
					myProDialog.progressDialogCancel();
					finish();
					Toast.makeText(FreeDialogActivity.this, "服务器异常，请稍后重试！", 3000).show();
					e.printStackTrace();
				}
			}

			@Override
			public void Failure(int requesCode) {
				myProDialog.progressDialogCancel();
				finish();
				Toast.makeText(FreeDialogActivity.this,getResources().getString(R.string.net_error),3000).show();
			}
		});
	}
	
	/**
	 * 记录分享未成功
	 * @param client
	 * @param mid
	 * @param proID
	 * @param SinaorQQ
	 * @param isSuccess
	 */
	private void markShare(AsyncHttpClient client,String mid,String proID,String SinaorQQ,String isSuccess){
		
		// Posts a fresh MyAsyncHttpClient request to AddShare. Every caller passes UN_SHARE as
		// isSuccess; the client parameter is not read.
		myClient = new MyAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("MemberID", mid);
		params.put("ProjectID", proID);
		params.put("SinaOrQQ", SinaorQQ);
		params.put("IsSuccess", isSuccess);

		myClient.unResultPostClient("http://www.portal.example/index.php?module=PortProject&action=AddShare", params);
	}
	
	/**
	 * 记录分享未成功
	 * @param client
	 * @param mid
	 * @param proID
	 * @param SinaorQQ
	 * @param isSuccess
	 * @param FalseReasons
	 */
	private void markShare(AsyncHttpClient client,String mid,String proID,String SinaorQQ,String isSuccess,String FalseReasons){
		
		// Same AddShare post as the shorter overload, adding a FalseReasons text such as the
		// server's result description.
		myClient = new MyAsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("MemberID", mid);
		params.put("ProjectID", proID);
		params.put("SinaOrQQ", SinaorQQ);
		params.put("IsSuccess", isSuccess);
		params.put("FalseReasons", FalseReasons);

		myClient.unResultPostClient("http://www.portal.example/index.php?module=PortProject&action=AddShare", params);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the progress dialog whenever the activity stops, including when the Weibo, QQ or
		// WeChat screens come forward or an error path left it showing.
		myProDialog.progressDialogCancel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		finish();
		if(ISGUESS){
			ActivityAnim.Push_right_in(ac);
		}else{
			ActivityAnim.push_down_in(ac);
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog with the same animation choice as a touch. The method returns
		// false for every key, so it never reports the event as consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			finish();
			if(ISGUESS){
				ActivityAnim.Push_right_in(ac);
			}else{
				ActivityAnim.push_down_in(ac);
			}
		}
		return false;
	}
}
