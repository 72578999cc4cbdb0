/*
 * Logs a user in through Sina Weibo or QQ, registers the login with the backend, and stores it
 * locally. If it was opened with a RecordsID extra, it also reports a prize claim and hands the
 * member ID back to the caller. A button click starts the SDK authorization. Results come back
 * through onActivityResult or the MyAuthUtil callbacks, which fill userLogin and call
 * MemberRegLogin; the backend answers in Success or Failure, keyed by request code. The progress
 * dialog is shown when each flow starts and cancelled on each exit path.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.zensavex.bean.UserRegist;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.logic.BaseUiListener;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyAuthUtil;
import com.zensavex.logic.MyConstants;

import com.zensavex.logic.TokenLost;
import com.zensavex.logic.UmSinaOauth;
import com.zensavex.logic.UserLoginUtil;
import com.zensavex.logic.Util;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录、授权
 * 
 */

public class LoginActivity extends Activity implements
		MyAsyncHttpClient.OnPostClientListener, MyAuthUtil.OnMyAuthUtilLintener {

	/**
	 * alertView is inflated once and reused by myAlertDialog for the prize-claim retry prompt,
	 * whose texts Failure sets.
	 */
	private View titleView, alertView;//标题栏view及dialog布局
	private MyAsyncHttpClient myClient;// 网络连接
	private ImageButton leftButton, sinaLoginBtn, qqLoginBtn;// 左边图标、登录按钮
	private TextView titleText, alertTitle, alertTextContent;
	private Button alertLeftBtn,alertRightBtn;
	private AlertDialog alertDialog;
	
	// 处理获奖未登录存储
	private Intent prizeIt;
	/**
	 * Copied from the launching intent on every login click; a non-null RecordsID makes a
	 * successful login continue into the prize-claim request instead of finishing.
	 */
	private String prizeType, RecordsID;
	// 登录分享的一系列对象
	private UMSocialService controller;
	/**
	 * um, mTencent and baseUiL are recreated on each Sina or QQ click, so each attempt gets fresh
	 * listeners.
	 */
	private UmSinaOauth um;
	private Tencent mTencent;
	private BaseUiListener baseUiL;
	private ZensaVexDBService DBService;
	private UserLoginUtil loginUtil;
	// 用户登录，注册提交对象
	private UserRegist userLogin;
	// 用户授权工具
	private MyAuthUtil authUtil;
	/**
	 * Read once in onCreate and passed with every registration and authorization call.
	 */
	private String IMEI;
	// 自定义dialog
	private MyProgressDialog myProDialog;
	/**
	 * proDialog is only driven through the myProDialog wrapper, which is what every show and
	 * cancel in this class calls.
	 */
	private ProgressDialog proDialog;
	private AsyncHttpClient client;
	private MyAlertDialog myAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		titleView = findViewById(R.id.login_title);
		alertView=LayoutInflater.from(this).inflate(R.layout.ulogin_alertdialog_view, null);
		alertTitle=(TextView)alertView.findViewById(R.id.unlogin_alertdialog_title);
		alertTextContent=(TextView)alertView.findViewById(R.id.unlogin_alertdialog_context);
		alertLeftBtn=(Button)alertView.findViewById(R.id.unlogin_alertdialog_lBtn);
		alertRightBtn=(Button)alertView.findViewById(R.id.unlogin_alertdialog_rBtn);
		leftButton = (ImageButton) titleView.findViewById(R.id.onebtn_left);
		titleText = (TextView) titleView.findViewById(R.id.onebtn_titleText);
		sinaLoginBtn=(ImageButton)findViewById(R.id.login_sina);
		qqLoginBtn=(ImageButton)findViewById(R.id.login_qq);

		leftButton.setImageDrawable(getResources().getDrawable(
				R.drawable.nav_closebtn));
		// myClient talks to the backend and reports to Success/Failure; client is used only for
		// the direct Weibo profile request.
		myClient = new MyAsyncHttpClient();
		client=new AsyncHttpClient();
		alertDialog= new AlertDialog.Builder(this).create();
		myAlertDialog=new MyAlertDialog(this, alertDialog, alertView);
		myAlertDialog.setButtonOntouch(alertLeftBtn);
		myAlertDialog.setButtonOntouch(alertRightBtn);
		
		
		// Only the intent is kept here; the RecordsID and type extras are read later, when a login
		// button is pressed.
		prizeIt = getIntent();
		IMEI = Util.getIMEI(this);
		DBService = new ZensaVexDBService(this);
		loginUtil = new UserLoginUtil();
		authUtil = new MyAuthUtil();
		// 用户请求时的菊花效果
		proDialog = new ProgressDialog(LoginActivity.this);
		myProDialog = new MyProgressDialog(proDialog);
		// socail用户授权
		controller = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);

		titleText.setText(R.string.login);
		leftButton.setOnClickListener(listener);
		sinaLoginBtn.setOnClickListener(listener);
		qqLoginBtn.setOnClickListener(listener);
		alertLeftBtn.setOnClickListener(listener);
		alertRightBtn.setOnClickListener(listener);
		// From here on, authorization results arrive in the MyAuthUtil* methods and backend
		// replies arrive in Success/Failure.
		authUtil.setOnMyAuthUtilLintener(this);
		myClient.setOnPostClientListener(this);
	}
	
	/**
	 * 获取系统版本信息
	 * @return SDK版本号
	 */
	private static int getSystemVersion(){
		        return Build.VERSION.SDK_INT;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
		// The Sina branch runs only when a Sina handler was set by a Sina click and the request
		// code is 64132; otherwise the dialog is closed if there is no QQ session or no data.
		if (sinaSsoHandler != null && requestCode == 64132) {// sina登录回调
			if (data!=null){
				myProDialog.progressDialogShow();
				// The SSO handler gets the result first; the token, expiry and uid are then read
				// from the same intent extras.
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				final String access_token = data.getStringExtra("access_token");
				final String expires_in = data.getStringExtra("expires_in");
				final String uid = data.getStringExtra("uid");
				// A cancelled or failed authorization carries no expires_in, so the dialog is
				// closed and nothing is sent.
				if (expires_in == null) {// 取消或出错时没有expires_in
					myProDialog.progressDialogCancel();
					return;
				}
				// Builds the JSON auth payload sent to MemberRegLogin, with expires_in converted
				// by TokenLost.tokenLostTime with mode "1" rather than passed raw.
				final StringBuffer sb = new StringBuffer();
				sb.append("{\"access_token\":\""+ access_token +"\",\"expires_in\":\""
						+ TokenLost.tokenLostTime(Long.valueOf(expires_in),"1")+ "\",\"uid\":\""+ uid + "\"}");
				RequestParams params=new RequestParams();
		    	params.put("access_token",access_token);
		    	params.put("uid", uid);
		    	// Fetches the Weibo profile so screen_name can be sent as the nickname; userLogin
		    	// is filled before registering because Success stores it when the backend accepts.
		    	client.get("https://api.weibo.com/2/users/show.json", params,new JsonHttpResponseHandler(){
		    		@Override
		    		public void onSuccess(JSONObject response) {
		    			super.onSuccess(response);
		    			try {
							userLogin = new UserRegist();
							userLogin.setPassTime(TokenLost.tokenLostTime(Long.valueOf(expires_in), "1"));
							userLogin.setSinaToken(access_token);
							userLogin.setUidOrOpenid(uid);
							// Channel "1" marks Sina here and in loginSuccessDBUpdata; "2" marks
							// QQ.
							loginUtil.MemberRegLogin(myClient, IMEI, "1", sb.toString(), response.getString("screen_name"));
						} catch (JSONException e) {
							e.printStackTrace();
							myProDialog.progressDialogCancel();
							Toast.makeText(LoginActivity.this, "sina授权过程中获取昵称异常", 3000).show();
						}
		    		}

		    		@Override
		    		public void onFailure(Throwable error, String content) {
		    			super.onFailure(error, content);
		    			System.out.println("获取昵称网络异常");
	    				System.out.println("error="+error.toString());
	    				System.out.println("content="+content);
	    				myProDialog.progressDialogCancel();
	    				Toast.makeText(LoginActivity.this, getResources().getString(R.string.net_error), 3000).show();
		    		}
		    		
		    	});
			}else{
				myProDialog.progressDialogCancel();
			}
		}else if (mTencent == null || data == null){
			myProDialog.progressDialogCancel();
		}
		// Checked separately from the Sina branch: once QQ login has started, any result with data
		// is forwarded to Tencent; otherwise, for request codes other than 64132, the dialog is
		// closed.
		if (mTencent != null &&data!=null) {// qq登录回调
			mTencent.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode != 64132){
				myProDialog.progressDialogCancel();
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs while an SDK login screen covers this activity, which is why the Sina
		// callback shows the dialog again before it continues.
		myProDialog.progressDialogCancel();
		System.out.println("onStop");
	}

	// 点击事件
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.onebtn_left:// 点击叉号返回
				finish();
				ActivityAnim.push_down_in(LoginActivity.this);
				break;
			// Setting a new SinaSsoHandler before doOauthVerify is what lets onActivityResult find
			// a non-null handler; authUtil receives the same um listener and reports through the
			// MyAuthUtil callbacks.
			case R.id.login_sina:// sina登录
				myProDialog.progressDialogShow();
				um = new UmSinaOauth();
				RecordsID = prizeIt.getStringExtra("RecordsID");
				prizeType = prizeIt.getStringExtra("type");
				controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
				controller.doOauthVerify(LoginActivity.this,SHARE_MEDIA.SINA, um);
				authUtil.unInstallSina(LoginActivity.this,um, controller, IMEI, myProDialog);
				break;
				
			case R.id.login_qq:// qq登录
				myProDialog.progressDialogShow();
				RecordsID = prizeIt.getStringExtra("RecordsID");
				prizeType = prizeIt.getStringExtra("type");
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",LoginActivity.this);
				baseUiL=new BaseUiListener();
				// Requests the "all" scope; tencentOauthResult watches baseUiL and reports
				// success, error or cancel through the MyAuthUtil callbacks.
				mTencent.login(LoginActivity.this, "all", baseUiL);
				authUtil.tencentOauthResult(LoginActivity.this, baseUiL, mTencent, IMEI, myProDialog);
				break;
				
			// Giving up sends IsAward "0" through unResultPostClient, which takes no request code,
			// then closes the prompt.
			case R.id.unlogin_alertdialog_lBtn:
				RequestParams params=new RequestParams();
				params.put("RecordsID", RecordsID);
				params.put("IsAward", "0");
				myClient.unResultPostClient("http://www.portal.example/index.php?module=PortErnie&action=ErnieBack", params);
				myAlertDialog.cancel();
				break;
				
			// Retrying sends IsAward "1" under LOGINPRIZ_CODE again, so another failure reopens
			// the same prompt from Failure.
			case R.id.unlogin_alertdialog_rBtn:
				RequestParams pa=new RequestParams();
				pa.put("RecordsID", RecordsID);
				pa.put("IsAward", "1");
				myClient.postClient("http://www.portal.example/index.php?module=PortErnie&action=ErnieBack", pa, MyConstants.LOGINPRIZ_CODE);
				myAlertDialog.cancel();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void Success(JSONObject response, int requestCode) {
		// -5 is kept when Result is missing or not an int, so a malformed reply takes the failure
		// branch like any value other than 1.
		int result = -5;
		try {
			result = response.getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (requestCode) {
		case MyConstants.SINA_MEMBER_LOGIN_CODE:// sina用户登录、授权
			// On success, userLogin is saved under channel "1". With a prize pending, the dialog
			// stays open until the claim reply arrives; without one, the activity closes at once.
			if (result == 1) {
				DBChange.loginSuccessDBUpdata(userLogin, "1", DBService);
				if (RecordsID != null) {
					RequestParams params = new RequestParams();
					params.put("RecordsID", RecordsID);
					params.put("IsAward", "1");
					myClient
							.postClient(
									"http://www.portal.example/index.php?module=PortErnie&action=ErnieBack",
									params, MyConstants.LOGINPRIZ_CODE);
				} else {
					myProDialog.progressDialogCancel();
					finish();
					ActivityAnim.push_down_in(LoginActivity.this);
				}
			} else {
				myProDialog.progressDialogCancel();
				Toast.makeText(this, "登录失败，请重新尝试！", 3000).show();
			}
			break;

		// Same flow as the Sina case, but saved under channel "2"; userLogin here was filled with
		// the QQ token in MyAuthUtilSuccess.
		case MyConstants.QQ_MEMBER_LOGIN_CODE:// qq用户登录，授权
			if (result == 1) {
				DBChange.loginSuccessDBUpdata(userLogin, "2", DBService);
				if (RecordsID != null) {
					RequestParams params = new RequestParams();
					params.put("RecordsID", RecordsID);
					params.put("IsAward", "1");
					myClient
							.postClient(
									"http://www.portal.example/index.php?module=PortErnie&action=ErnieBack",
									params, MyConstants.LOGINPRIZ_CODE);
				} else {
					myProDialog.progressDialogCancel();
					finish();
					ActivityAnim.push_down_in(LoginActivity.this);
				}
			} else {
				myProDialog.progressDialogCancel();
				Toast.makeText(this, "登录失败，请重新尝试！", 3000).show();
			}
			break;

		// Result 1 returns the stored member ID and the prize type with result code 0; any other
		// result shows a toast and finishes without calling setResult.
		case MyConstants.LOGINPRIZ_CODE:// 获奖添加用户MID
			myProDialog.progressDialogCancel();
			if (result == 1) {
				Intent resultIt = new Intent();
				resultIt.putExtra("memberID", DBService.loginUserMeIdSelect());
				resultIt.putExtra("type", prizeType);
				setResult(0, resultIt);
				finish();
				ActivityAnim.push_down_in(LoginActivity.this);
			} else {
				Toast.makeText(this, "服务器故障！", 3000).show();
				finish();
				ActivityAnim.push_down_in(LoginActivity.this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void Failure(int requestCode) {
		// The dialog is closed for every request code. Login failures only show a toast, while a
		// failed prize claim opens the retry prompt.
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		case MyConstants.SINA_MEMBER_LOGIN_CODE:
			Toast.makeText(this, getResources().getString(R.string.net_error), 3000).show();
			break;
		case MyConstants.QQ_MEMBER_LOGIN_CODE:
			Toast.makeText(this, getResources().getString(R.string.net_error), 3000).show();
			break;
		case MyConstants.LOGINPRIZ_CODE:
			myAlertDialog.show();
			alertTitle.setText("网络异常");
			alertTextContent.setText("网络异常是否重新领取?");
			alertRightBtn.setText("重新领取");
			alertLeftBtn.setText("放弃领取");
			break;
		default:
			break;
		}
	}

	@Override
	public void MyAuthUtilSuccess(String uid, String json, String sinaOrqq,
			String name) {
		// Both stay null if the JSON lacks either field or fails to parse; the raw json is still
		// sent to MemberRegLogin.
		String expires = null;
		String token = null;
		try {
			JSONObject jsonBject = new JSONObject(json);
			expires = jsonBject.getString("expires_in");
			token = jsonBject.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only "1" is treated as Sina; any other value fills the QQ token. Unlike the
		// onActivityResult path, expires is stored here as received.
		if (sinaOrqq.equals("1")) {
			userLogin = new UserRegist();
			userLogin.setPassTime(expires);
			userLogin.setSinaToken(token);
			userLogin.setUidOrOpenid(uid);
			loginUtil.MemberRegLogin(myClient, IMEI, "1", json, name);
		} else {
			userLogin = new UserRegist();
			userLogin.setPassTime(expires);
			userLogin.setQQToken(token);
			userLogin.setUidOrOpenid(uid);
			loginUtil.MemberRegLogin(myClient, IMEI, "2", json, name);
		}
	}

	@Override
	public void MyAuthUtilError(String sinaOrqq) {
		// For QQ, Looper.prepare is attempted first, and its RuntimeException when the thread
		// already has a looper is caught. The toast is posted with runOnUiThread, so it appears on
		// the main thread whichever thread calls in.
		if (sinaOrqq.equals("2")) {
			try {
				Looper.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			myProDialog.progressDialogCancel();
		} else {
			myProDialog.progressDialogCancel();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(LoginActivity.this, "登录失败，请重新尝试", 3000).show();
			}
		});
	}

	@Override
	public void MyAuthUtilCancel(String sinaOrqq) {
		// Same handling as MyAuthUtilError, differing only in the toast text.
		if (sinaOrqq.equals("2")) {
			try {
				Looper.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			myProDialog.progressDialogCancel();
		} else {
			myProDialog.progressDialogCancel();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(LoginActivity.this, "登录失败，请从新尝试！", 3000).show();
			}
		});
	}

	// 退出动画
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes with the same push-down animation as the close button; false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.push_down_in(LoginActivity.this);
		}
		return false;
	}
}
