/*
 * Shows the signed-in member's profile (name, gold, and whether QQ and Sina accounts are bound)
 * and lets the user bind a missing account or open the address screen. On creation it checks the
 * local database for a QQ or Sina login: with none it starts the login screen for a result,
 * otherwise it fetches the member record by its member ID and fills the views in init(). Tapping
 * an unbound row starts that platform's authorization. The authorization results come back through
 * onActivityResult or MyAuthUtil listeners and all end in userRegisterPost, which posts the
 * binding and, on success, stores it locally. One shared progress dialog is shown while requests
 * run and is cancelled on each success, failure and onStop.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zensavex.bean.UserInfo;
import com.zensavex.bean.UserRegist;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.BaseUiListener;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAuthUtil;
import com.zensavex.logic.SSLSocketFactoryEx;
import com.zensavex.logic.TokenLost;
import com.zensavex.logic.UmSinaOauth;
import com.zensavex.logic.Util;

import java.security.KeyStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MydataActivity extends Activity {

	/**
	 * Platform codes sent as the "SinaOrQQ" parameter; userRegisterPost also uses them to choose
	 * which token fields to read and which row to update.
	 */
	private static final String QQ_TYPE = "2";
	private static final String SINA_TYPE = "1";
	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	private static final int LOGIN_RETURN_CODE = 1;
	private static final int ADDRESS_RETURN_CODE = 0;
	
	private TextView titleText;
    private ImageButton back;
    
    private TextView petName;
    private TextView gold;
    private ImageView qqType;
    private ImageView sinaType;
    private RelativeLayout QQZone;
    private RelativeLayout SINA;
    private RelativeLayout mydataAddress;
    
    /**
     * Set only once the user starts a Sina authorization; a non-null controller is what enables
     * the Sina SSO branch in onActivityResult.
     */
    private UmSinaOauth um;
    private UMSocialService controller;
    private MyAuthUtil myAuth;
    private BaseUiListener baseU;
    /**
     * Non-null only after qqAuth(), and from then on every activity result is passed to it or used
     * to reset the QQ row.
     */
    private Tencent myTencent;
    
    private ProgressDialog proDialog;
	private MyProgressDialog myProDialog;
	
	private UserRegist userLogin;
	
	private AsyncHttpClient client;

	private ZensaVexDBService DBService;
	
	private String IMEI;
	private String memberID;
	/**
	 * Null until the member-info request succeeds; the address screen may replace it with its
	 * returned copy.
	 */
	private UserInfo uInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata);
		
		View titleView = findViewById(R.id.data_title);
		titleText = (TextView)titleView.findViewById(R.id.onebtn_titleText);
		back = (ImageButton)titleView.findViewById(R.id.onebtn_left);
		
		petName = (TextView)findViewById(R.id.mydataPetname);
		gold = (TextView)findViewById(R.id.mydataGold);
		qqType = (ImageView)findViewById(R.id.mydata_qqZone_Tick);
		sinaType = (ImageView)findViewById(R.id.mydata_sinaweibo_tick);
		
		QQZone = (RelativeLayout)findViewById(R.id.mydata_qqZone);
		SINA = (RelativeLayout)findViewById(R.id.mydata_sinaWeibo);
		mydataAddress = (RelativeLayout)findViewById(R.id.mydata_address);
		
		IMEI = Util.getIMEI(this);

		client = new AsyncHttpClient();
   		// Below Honeycomb the client gets a custom socket factory built on a default-type
   		// keystore; if that throws, the exception is only printed and the client is used
   		// unchanged.
   		if(MydataActivity.getSystemVersion() < Build.VERSION_CODES.HONEYCOMB){		
   			try {
   				KeyStore truststore = KeyStore.getInstance(KeyStore.getDefaultType());
   				client.setSSLSocketFactory(new SSLSocketFactoryEx(truststore));
   			} catch (Exception e) {
   				e.printStackTrace();
   			}		
   		}
   		
   		proDialog = new ProgressDialog(this);
		// One wrapper serves every request in this screen, so each terminal path cancels this same
		// dialog.
		myProDialog = new MyProgressDialog(proDialog);
		
		DBService = new ZensaVexDBService(this);
		// No stored QQ or Sina login means no member ID to query, so the login screen runs first
		// and onActivityResult repeats this check.
		if(DBService.loginUserQQSelect() == null && DBService.loginUserSinaSelect() == null){
			Intent it = new Intent(this,LoginActivity.class);
			startActivityForResult(it, LOGIN_RETURN_CODE);
			ActivityAnim.push_up_in(this);
		}else{
			myProDialog.progressDialogShow();
			memberID = DBService.loginUserMeIdSelect();
			getUserData(memberID);
		}
		
		titleText.setText(R.string.mydata);
		back.setOnClickListener(listener);
		mydataAddress.setOnClickListener(listener);
	}
	
	/**
     * 判断系统版本号
     */
    private static int getSystemVersion(){
        return Build.VERSION.SDK_INT;
    }
	
	//获取用户资料
	private void getUserData(String memberID){
		
		RequestParams params = new RequestParams();
    	params.put("MemberID",memberID);
    	client.post("http://www.portal.example/index.php?module=PortMember&action=MemberInfo", params, new JsonHttpResponseHandler(){

    		@Override
    		public void onSuccess(JSONObject response) {
    			super.onSuccess(response);
    			HttpUtil httpUit = new HttpUtil(MydataActivity.this);
    			try {
    				// Only a userData result of 1 with a non-null parsed UserInfo fills the views;
    				// any other result just closes the dialog and leaves the views unfilled.
    				if(httpUit.userData(response) == 1){//成功获取用户资料
    					uInfo = httpUit.getuInfo();	
    					if(uInfo != null){
    						init();
    					}
    				}
    				myProDialog.progressDialogCancel();
    			} catch (JSONException e) {
    				e.printStackTrace();
    				System.out.println("服务器返回数据又做修改了！！");
    				myProDialog.progressDialogCancel();
    				Toast.makeText(MydataActivity.this, "服务器异常！", Toast.LENGTH_LONG).show();
    			}
   
    		}

    		@Override
    		public void onFailure(Throwable error, String content) {
    			super.onFailure(error, content);
    			myProDialog.progressDialogCancel();
    			Toast.makeText(MydataActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
    		}
    		
    	});
	}
	
	/**
	 * Called only after uInfo is set. For each platform a value of 1 shows the tick and locks the
	 * row; any other number leaves the row tappable and attaches the shared listener, so only
	 * unbound rows start authorization.
	 */
	private void init(){
		petName.setText(uInfo.getMemberName());
		gold.setText(uInfo.getGold());
		
		int qqSign = Integer.valueOf(uInfo.getIsQQ());
		int sinaSign = Integer.valueOf(uInfo.getIsSina());
		if(sinaSign == 1){
			SINA.setClickable(false);
			sinaType.setVisibility(View.VISIBLE);
		}else{
			SINA.setClickable(true);
			SINA.setOnClickListener(listener);
		}
		
		if(qqSign == 1){
			QQZone.setClickable(false);
			qqType.setVisibility(View.VISIBLE);
		}else{
			QQZone.setClickable(true);
			QQZone.setOnClickListener(listener);
		}		
	}
	
	/**
	 * Handles every tappable view here: back, the two platform rows and the address row.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(MydataActivity.this);
				break;
			case R.id.mydata_qqZone:
				// The row is locked before authorization starts so a second tap cannot start
				// another; the cancel and failure paths unlock it.
				QQZone.setClickable(false);
				qqAuth();
				System.out.println("QQ授权绑定");
				break;
			case R.id.mydata_sinaWeibo:
				SINA.setClickable(false);
				sinaAuth();
				System.out.println("SINA授权绑定");
				break;
			case R.id.mydata_address:
				Intent it = new Intent(MydataActivity.this,AddressActivity.class);
				// uInfo is passed as it stands, which is null if the profile fetch has not
				// completed.
				it.putExtra("userinfo", uInfo);
				startActivityForResult(it, ADDRESS_RETURN_CODE);
				ActivityAnim.Push_left_in(MydataActivity.this);
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			//地址界面返回
			case ADDRESS_RETURN_CODE:
				if(data != null){
					// Without returned data the previous uInfo is kept.
					uInfo = (UserInfo) data.getSerializableExtra("reInfo");
				}
				break;
			//登录返回
			case LOGIN_RETURN_CODE:
				// If the login screen returned and the database still has neither login, there is
				// nothing to show, so this screen closes too.
				if(DBService.loginUserQQSelect() == null && DBService.loginUserSinaSelect() == null){
					myProDialog.progressDialogCancel();
					finish();
					ActivityAnim.Push_right_in(MydataActivity.this);
				}else{
					memberID = DBService.loginUserMeIdSelect();
					getUserData(memberID);
				}
				break;
		}
		
		// The branch below runs only after sinaAuth() has created the controller and only for
		// request code 64132, whose result goes to the Sina SSO handler.
		if(controller != null){
			UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
			if( sinaSsoHandler != null && requestCode == 64132){
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			
				if(data != null && data.getStringExtra("expires_in") != null){
					final String access_token = data.getStringExtra("access_token");
					final String expires_in = data.getStringExtra("expires_in");
					final String uid = data.getStringExtra("uid");
					
					// Rebuilds the token JSON that userRegisterPost parses, with expires_in
					// replaced by TokenLost's result. For example token "abc", expires "3600", uid
					// "42" gives {"access_token":"abc","expires_in":"<converted>","uid":"42"}.
					final StringBuffer sb = new StringBuffer();
					sb.append("{\"access_token\":\""+access_token+"\",\"expires_in\":\""+TokenLost.tokenLostTime(Long.valueOf(expires_in),"1")+"\",\"uid\":\""+uid+"\"}");
					
					RequestParams params = new RequestParams();
					params.put("access_token", access_token);
					params.put("uid",uid);
					// Looks up the Sina user to get screen_name, which becomes the MemberName in
					// the binding request.
					client.get("https://api.weibo.com/2/users/show.json", params, new JsonHttpResponseHandler(){

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								System.out.println("来过？");
								userRegisterPost(IMEI,sb.toString(),SINA_TYPE,response.getString("screen_name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							System.out.println("获取昵称网络异常");
							myProDialog.progressDialogCancel();
							SINA.setClickable(true);
							Toast.makeText(MydataActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
						}
						
					});
					
				}else{
					myProDialog.progressDialogCancel();
				}
			}	
		}
		
		// Results that carry data go to the QQ SDK. A data-less result with another request code
		// resets the QQ row, hides its tick set in qqAuth() and closes the dialog.
		if(myTencent != null && data != null){
			myTencent.onActivityResult(requestCode, resultCode, data);
		}else if(myTencent != null  && requestCode  != MydataActivity.ADDRESS_RETURN_CODE && requestCode != MydataActivity.LOGIN_RETURN_CODE){
			qqType.setVisibility(View.GONE);
			QQZone.setClickable(true);
			myProDialog.progressDialogCancel();
		}
	}
	
	/**
	 * Starts Sina OAuth, then hands the controller and listener to MyAuthUtil, whose success
	 * callback feeds userRegisterPost. The myAuth instance is created once and shared with
	 * qqAuth(); each call replaces its Sina listener.
	 */
	private void sinaAuth(){
		um = new UmSinaOauth();
		controller = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		controller.doOauthVerify(MydataActivity.this, SHARE_MEDIA.SINA, um);
		if(myAuth == null){
			myAuth = new MyAuthUtil();
		}
		myAuth.unInstallSina(MydataActivity.this,um,controller,IMEI,myProDialog);
		myAuth.setSinashareOnSuccessListener(new MyAuthUtil.OnSinaShareListener() {
			
			@Override
			public void success(String json, String sinaOrqq, String name) {
				userRegisterPost(IMEI,json,SINA_TYPE,name);
			}
			
			@Override
			public void error() {
				finish();
				ActivityAnim.Push_right_in(MydataActivity.this);
			}

			@Override
			public void cancel() {
				SINA.setClickable(true);
			}
		});
		
	}
	
	private void qqAuth(){
		// The tick is shown as soon as the QQ login starts; the cancel, data-less result and
		// binding-failure paths hide it again.
		qqType.setVisibility(View.VISIBLE);
		myTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		baseU = new BaseUiListener();
		myTencent.login(this, "all",baseU);
		if(myAuth == null){
			myAuth = new MyAuthUtil();
		}	
		myAuth.tencentOauthResult(MydataActivity.this,baseU,myTencent,IMEI,myProDialog);
		myAuth.setQQshareOnSuccessListener(new MyAuthUtil.OnQQshareSuccessListener() {
			
			@Override
			public void success(String json, String sinaOrqq, String name) {
				userRegisterPost(IMEI,json,QQ_TYPE,name);
			}

			@Override
			public void error() {
				finish();
				ActivityAnim.Push_right_in(MydataActivity.this);
			}

			@Override
			public void cancel() {
				qqType.setVisibility(View.GONE);
				QQZone.setClickable(true);
			}		
		});
	}
	
	/**
	 * Parses the token JSON into a new userLogin, used after a successful bind, then posts the
	 * binding whatever the parse outcome. The json string is also sent to the server as-is.
	 */
	private void userRegisterPost(String IMEI,String json,final String QQorSina_TYPE, final String name){
		System.out.println("userRegisterPost 进来");
		try{
			JSONObject jsonBject = new JSONObject(json);
			String expires = jsonBject.getString("expires_in");
			String token = jsonBject.getString("access_token");
			String uid;
			// Type "1" (Sina) reads "uid" and sets the Sina token; any other type reads "openid"
			// and sets the QQ token.
			if(QQorSina_TYPE.equals(SINA_TYPE)){
				uid = jsonBject.getString("uid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setSinaToken(token);
				userLogin.setUidOrOpenid(uid);
			}else{
				uid = jsonBject.getString("openid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setQQToken(token);
				userLogin.setUidOrOpenid(uid);
			}
	
		}catch (JSONException e) {
			// A parse failure is only logged; the request below is still sent.
			System.out.println("userRegisterPost e="+e.toString());
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("DeviceNumber", IMEI);
		params.put("SinaOrQQJson", json);
		params.put("SinaOrQQ", QQorSina_TYPE);
		params.put("MemberName", name);
		client.post("https://www.portal.example/index.php?module=PortMember&action=MemberBinding", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				try {
					// A Result of 1 means the server accepted the binding: the local login record
					// is updated and the platform row is locked. Any other value goes through
					// failed().
					int result = response.getInt("Result");
					System.out.println("result="+result);
					if(result == 1){	
						DBChange.loginSuccessDBUpdata(userLogin,QQorSina_TYPE,DBService);
						if(QQorSina_TYPE.equals(QQ_TYPE)){
							QQZone.setClickable(false);
						}else{
							SINA.setClickable(false);
							sinaType.setVisibility(View.VISIBLE);
						}
					}else{
						failed("绑定失败，请重新尝试！");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("LOGINRE_URL e="+e.toString());
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				failed(getResources().getString(R.string.net_error));
			}

			/** The binding did not go through: the dialog closes, its row can be tapped again and the user is told. */
			private void failed(String message) {
				myProDialog.progressDialogCancel();
				if(QQorSina_TYPE.equals(QQ_TYPE)){
					qqType.setVisibility(View.GONE);
					QQZone.setClickable(true);
				}else{
					SINA.setClickable(true);
				}
				Toast.makeText(MydataActivity.this, message, Toast.LENGTH_LONG).show();
			}
			
		});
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
	
	/**
	 * Closes a dialog left open by a request still running when the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		myProDialog.progressDialogCancel();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same transition as the title's back button. The method
		// returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.Push_right_in(MydataActivity.this);
		}
		return false;
	}	
}
