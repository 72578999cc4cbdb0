/*
 * Shows the outcome of a shake round: it turns the time and count from the launching intent into
 * display text, reports them to the server, and uses the reply to fill in the ranking percentage,
 * download the prize and share pictures and open a prize dialog. The request and the dialog depend
 * on whether the local database holds a QQ or Sina login. The share buttons then post the share
 * picture to WeChat friends or timeline, or share through Sina Weibo or QQ. When no stored token
 * exists or it has lapsed, an OAuth flow runs, and its result returns through MyAuthUtilSuccess or
 * onActivityResult into userRegisterPost, which binds the account and then retries the share.
 * Shared fields set from the server reply, chiefly pNews, RecordsID, pType and shareUrl, are read
 * later by the share and dialog handlers.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.zensavex.bean.PrizeNews;
import com.zensavex.bean.UserRegist;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.BaseUiListener;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAuthUtil;
import com.zensavex.logic.SSLSocketFactoryEx;
import com.zensavex.logic.StringFormat;
import com.zensavex.logic.TokenLost;
import com.zensavex.logic.UmSinaOauth;
import com.zensavex.logic.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with authUtil in onCreate, so the OAuth outcomes started by the Sina and QQ
 * share buttons come back through the three MyAuthUtil callbacks at the end of the class.
 */
public class YaoyaoresultActivity extends Activity implements MyAuthUtil.OnMyAuthUtilLintener{
	private TextView textTitle,textNum,textPre,iAlertText,remindTextTitle,remindTextContext,uAlertText;
	private ImageView resultImg;
	private RelativeLayout WxBtn,SinaBtn,FriendBtn,QQzoneBtn;
	private ImageButton back;
	private AsyncHttpClient client;
	private String yaoyaoTime,yaoyaoSum,preT,RecordsID,pType,memberID;
	private ProgressDialog proDialog;
	private MyProgressDialog myProDialog;
	private View uAlertView,iAlertView,netErroView,remindView;
	private Button alertBtn,uAlertLeftBtn,uAlertRightBtn,remindBtn;
	private AlertDialog unLoginPrizeDialog,loginPrizeDialog,timesAlertDialog;
	private MyAlertDialog myUnLoginPrizeDialog,myLoginPrizeDialog,myTimesAlertDialog;
	/**
	 * Platform codes sent as SinaOrQQ to AddShareMark; they carry the same values as SINA_TYPE and
	 * QQ_TYPE below.
	 */
	private static final String QQ_SHARE = "2";
	private static final String SINA_SHARE = "1";
	/**
	 * IsSuccess codes for AddShareMark; only SHARE_FAILURE adds a FalseReasons parameter.
	 */
	private static final String SHARE_SUCCESS = "1";
	private static final String SHARE_FAILURE = "2";
	/**
	 * ISLOGIN and UNLOGIN select which prize dialog prizeAlert shows; ISHSARE and UNSHARE tell
	 * picPost whether a download feeds the WeChat share buffer or the on-screen prize image.
	 */
	private static final int ISLOGIN = 1,UNLOGIN = 0,ISHSARE = 1,UNSHARE = 0;
	private IWXAPI wxApi;
	private String IMEI;
	private PrizeNews pNews;
	/**
	 * Compressed share picture used by wxSharePic; being static, it is shared by every instance of
	 * this activity in the same process and is replaced whenever a new share picture is
	 * downloaded.
	 */
	private static byte[] weixinShareBinaryData = null;
	private String shareUrl;
	private ZensaVexDBService DBService;
	private MyAuthUtil authUtil;
	/**
	 * token, expires and uid are filled by userRegisterPost from the OAuth JSON; the QQ branch of
	 * the binding reply sends uid as the openid.
	 */
	private String token,expires,uid,QQ_TYPE = "2",SINA_TYPE = "1";
	private Tencent myTencent;
	private UmSinaOauth um;
	private UMSocialService controller;
	private BaseUiListener baseU;
	/**
	 * Built by userRegisterPost before the binding request and handed to DBChange once the server
	 * accepts the binding.
	 */
	private UserRegist userLogin;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoyao_result);
		View titleView = findViewById(R.id.yaoyao_result_title);
		back = (ImageButton) titleView.findViewById(R.id.onebtn_left);
		textTitle = (TextView) titleView.findViewById(R.id.onebtn_titleText);
		textNum = (TextView) findViewById(R.id.yaoyao_resultNum);
		textPre = (TextView) findViewById(R.id.yaoyao_resultPer);
		resultImg = (ImageView) findViewById(R.id.yaoyao_resultImg);

		imgInit();
		
		textTitle.setText(R.string.yaoyao_resulttitle);
		
		WxBtn = (RelativeLayout) findViewById(R.id.yaoyao_resultWxBtn);
		SinaBtn = (RelativeLayout) findViewById(R.id.yaoyao_resultSinaBtn);
		FriendBtn = (RelativeLayout) findViewById(R.id.yaoyao_resultFriendBtn);
		QQzoneBtn = (RelativeLayout) findViewById(R.id.yaoyao_resultQQzoneBtn);
		netErroView = findViewById(R.id.yaoyao_result_neterror);
		
		// One client serves every request in this class, including image downloads and the
		// platform share and profile APIs.
		client = new AsyncHttpClient();
		if (getSystemVersion() < Build.VERSION_CODES.HONEYCOMB) {
			try {
				// API 11 以下使用自定义 SSLSocketFactory
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				client.setSSLSocketFactory(new SSLSocketFactoryEx(trustStore));
			} catch (Exception e) {
				// If the factory cannot be built, the exception is only printed and
				// setSSLSocketFactory is never called.
				e.printStackTrace();
			}
		}
		
		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		authUtil = new MyAuthUtil();

		String numT = this.getResources().getString(R.string.yaoyao_result_num);
		preT = this.getResources().getString(R.string.yaoyao_result_percentage);
		Intent myIntent = this.getIntent();
		// The time extra is parsed as a float, truncated to tenths, then rounded up to a whole
		// number. For example, "3.42" gives 34, which is not a multiple of 10, so yaoyaoTime is
		// 34/10+1 = 4. "3.0" gives 30 and stays 3. "3.05" truncates to 30 and also gives 3.
		int times = (int) (Float.valueOf(myIntent
				.getStringExtra("time")) * 10);
		yaoyaoSum = myIntent.getStringExtra("count");
		if (times%10 == 0) {
			yaoyaoTime = String.valueOf(times / 10);
		}else {
			yaoyaoTime = String.valueOf(times / 10+1);
		}

		// Fills the count template with the rounded time and the shake count, both highlighted in
		// #E90000.
		textNum.setText(StringFormat.TwoColorWord(numT, yaoyaoTime,
				yaoyaoSum, "#E90000"));
		
		/* 未登录弹出框 */
		IMEI = Util.getIMEI(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		uAlertView = inflater.inflate(R.layout.ulogin_alertdialog_view, null);
		uAlertLeftBtn = (Button) uAlertView
				.findViewById(R.id.unlogin_alertdialog_lBtn);
		uAlertRightBtn = (Button) uAlertView
				.findViewById(R.id.unlogin_alertdialog_rBtn);
		uAlertText = (TextView) uAlertView.findViewById(R.id.unlogin_alertdialog_context);
		// Each dialog wraps an AlertDialog around a custom view; setButtonOntouch is applied to
		// its buttons, while click behaviour comes from the shared listener attached at the end of
		// onCreate.
		unLoginPrizeDialog = new AlertDialog.Builder(this).create();
		myUnLoginPrizeDialog = new MyAlertDialog(this,
				unLoginPrizeDialog, uAlertView);
		myUnLoginPrizeDialog.setButtonOntouch(uAlertLeftBtn);
		myUnLoginPrizeDialog.setButtonOntouch(uAlertRightBtn);

		/* 已登录弹出框 */
		iAlertView = inflater.inflate(R.layout.login_alertdialog_view, null);
		alertBtn = (Button) iAlertView.findViewById(R.id.login_alertdialog_lBtn);
		iAlertText = (TextView) iAlertView
				.findViewById(R.id.login_alertdialog_context);
		loginPrizeDialog = new AlertDialog.Builder(this).create();
		myLoginPrizeDialog = new MyAlertDialog(this,
				loginPrizeDialog, iAlertView);
		myLoginPrizeDialog.setButtonOntouch(alertBtn);
		
		/* 提醒弹出框 */
		remindView = inflater.inflate(R.layout.login_alertdialog_view, null);
		remindTextTitle = (TextView) remindView
				.findViewById(R.id.login_alertdialog_title);
		remindTextContext = (TextView) remindView
				.findViewById(R.id.login_alertdialog_context);
		remindBtn = (Button) remindView.findViewById(R.id.login_alertdialog_lBtn);
		timesAlertDialog = new AlertDialog.Builder(this).create();
		myTimesAlertDialog = new MyAlertDialog(this,
				timesAlertDialog, remindView);
		myTimesAlertDialog.setButtonOntouch(remindBtn);
		// The spinner stays up until the first server reply or failure cancels it in LoginPost or
		// uLoginPost.
		myProDialog.progressDialogShow();
		DBService = new ZensaVexDBService(this);
		//获取登录用户ID
		memberID = DBService.loginUserMeIdSelect();
		// A stored QQ or Sina login selects the logged-in request; otherwise the unlogged request
		// still sends whatever member ID the database returned.
		if (DBService.loginUserQQSelect() != null || DBService.loginUserSinaSelect() != null) {
			LoginPost(memberID,yaoyaoTime,yaoyaoSum);
		}else {
			uLoginPost(yaoyaoTime,yaoyaoSum);			
		}
		// Created here but registered with the app id only in wxcheck, just before each WeChat
		// share.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// One listener handles every button and dispatches on the view id.
		back.setOnClickListener(listener);
		uAlertLeftBtn.setOnClickListener(listener);
		uAlertRightBtn.setOnClickListener(listener);
		alertBtn.setOnClickListener(listener);
		WxBtn.setOnClickListener(listener);
		SinaBtn.setOnClickListener(listener);
		FriendBtn.setOnClickListener(listener);
		QQzoneBtn.setOnClickListener(listener);
		netErroView.setOnClickListener(listener);
		authUtil.setOnMyAuthUtilLintener(this);
	}
	
	/* 图片适屏 */
	private void imgInit() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Sizes depend only on screen height in pixels. Below 800 the image becomes 180 pixels
		// square with 16sp text. From 960 to 1000 it becomes 360, and from 1001 to 1280 it becomes
		// 480, both with 22sp text. Heights from 800 to 959 and above 1280 keep the layout's own
		// sizes.
		int height = dm.heightPixels;// 分辨率高度
		if (height < 800) {
			textNum.setTextSize(16);
			textPre.setTextSize(16);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(180,
					180);
			resultImg.setLayoutParams(lp);
		} else if (height >= 960 && height <= 1000) {
			textNum.setTextSize(22);
			textPre.setTextSize(22);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(360,
					360);
			resultImg.setLayoutParams(lp);
		} else if (height > 1000 && height <= 1280) {
			textNum.setTextSize(22);
			textPre.setTextSize(22);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(480,
					480);
			resultImg.setLayoutParams(lp);
		}

	}

	// 获取系统版本号
	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/* 已登录参数上传并获取摇摇提示信息和图片地址 */
	private void LoginPost(String id, String Time, String Sum) {
		// Hides the retry view first because this method runs again when that view is tapped after
		// a failure.
		netErroView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("MemberID", id);
		params.put("SpendTime",Time);
		params.put("Frequency", Sum);
		// HttpUtil.yaoyaoNotes interprets the reply: 1 means prize data is available from
		// getpNews, 2 leads to the clock warning dialog, and any other value leaves the screen
		// unchanged.
		client.post("http://www.welfare-portal.example/index.php?module=PortErnie&action=AddErnie", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				// The spinner is dismissed before parsing, so it closes whatever the reply
				// contains.
				myProDialog.progressDialogCancel();
				super.onSuccess(response);
				HttpUtil util = new HttpUtil(YaoyaoresultActivity.this);
				try {
					
					int result = util.yaoyaoNotes(response);
					if (result == 1) {
						pNews = util.getpNews();
						RecordsID = pNews.getRecordsID();
						
						textPre.setText(StringFormat.OneColorWord(preT, pNews
								.getPaiMing() + "%", "#E90000"));
						shareUrl = pNews.getFenXiangPicture();
						iAlertText.setText(pNews.getPrizesName());
						// Two downloads start in parallel: the prize picture goes to the on-screen
						// image and the disk cache, and the share picture goes into the WeChat
						// buffer.
						picPost(pNews.getPicture(), "/FuLiHui/picture/prozePic", UNSHARE);
						picPost(shareUrl, "/FuLiHui/picture/sharePic", ISHSARE);
						// This local int hides the String field pType; that field is set only
						// through prizeAlert.
						int pType = Integer.valueOf(pNews.getPrizesType());
						// Type 1 relabels the dialog's single button before showing it; type 2
						// shows it with the layout's label; any other type shows no dialog.
						if (pType == 1) {
							alertBtn.setText("去领福利");
							prizeAlert(pNews.getRecordsID(),pType,ISLOGIN);
						}else if(pType == 2){
							prizeAlert(pNews.getRecordsID(),pType,ISLOGIN);
						}
					}else if (result == 2) {
						remindTextTitle.setText("系统时间异常");
						remindTextContext.setText("请核对您手机时间是否正确！");
						myTimesAlertDialog.show();
						// Closing the warning finishes the activity, so the result screen is left
						// without a prize.
						remindBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
						
								myTimesAlertDialog.cancel();
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myProDialog.progressDialogCancel();
					System.out.println("异常");
					System.out.println(e.toString());
	
				}
			}

			// A network failure reveals netErroView; tapping it repeats the request with the same
			// time and count.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				myProDialog.progressDialogCancel();
				netErroView.setVisibility(View.VISIBLE);

			}
		});

	}
	
	/* 未登录参数上传并获取摇摇提示信息和图片地址 */
	private void uLoginPost(String Time, String Sum) {
		// Follows the same steps as LoginPost against the unlogged action and fills the unlogged
		// dialog's text; here both prize types show the same dialog with its layout labels.
		netErroView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("MemberID", memberID);
		params.put("SpendTime",Time);
		params.put("Frequency", Sum);
		client.post("http://www.welfare-portal.example/index.php?module=PortErnie&action=NoLoginAddErnie", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				myProDialog.progressDialogCancel();
				super.onSuccess(statusCode, response);
				HttpUtil util = new HttpUtil(YaoyaoresultActivity.this);
				try {
					int result = util.yaoyaoNotes(response);
					if (result == 1) {
						pNews = util.getpNews();
						RecordsID = pNews.getRecordsID();
						textPre.setText(StringFormat.OneColorWord(preT, pNews
								.getPaiMing() + "%", "#E90000"));
						shareUrl = pNews.getFenXiangPicture();
						uAlertText.setText(pNews.getPrizesName());
						picPost(pNews.getPicture(), "/FuLiHui/picture/prozePic", UNSHARE);
						picPost(shareUrl, "/FuLiHui/picture/sharePic", ISHSARE);
						int pType = Integer.valueOf(pNews.getPrizesType());
						if (pType == 1) {
							prizeAlert(pNews.getRecordsID(),pType,UNLOGIN);
						}else if(pType == 2){
							prizeAlert(pNews.getRecordsID(),pType,UNLOGIN);
						}
					}else if (result == 2) {
						remindTextTitle.setText("系统时间异常");
						remindTextContext.setText("请核对您手机时间是否正确！");
						myTimesAlertDialog.show();
						remindBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
						
								myTimesAlertDialog.cancel();
								finish();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myProDialog.progressDialogCancel();

	
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				myProDialog.progressDialogCancel();
				netErroView.setVisibility(View.VISIBLE);

			}
		});

	}
	
	private void picPost(String pictureUrl,String filePath, final int isShare){
		// Pictures are cached under external storage at filePath, and the folder is created first
		// if it is absent.
		File pDirFile = new File(Environment.getExternalStorageDirectory()+filePath);   
		if (!pDirFile.exists()) {
			pDirFile.mkdirs();
		}
		
		// The cache name keeps the last path segment, drops its last three characters and appends
		// JPEG; for example, "dir/photo.jpg" becomes "photo." plus "JPEG", which is "photo.JPEG".
		String pictureName = pictureUrl.substring(pictureUrl.lastIndexOf("/")+1, pictureUrl.length()-3) + "JPEG";
		final File picFile = new File(pDirFile, pictureName);
		
		// A cached file is used only for the prize image, which is decoded from disk with no
		// request. A cached share file leaves the buffer as it is. Only the prize branch below
		// writes files.
		if (picFile.exists()) {
			if(isShare==UNSHARE){
			Bitmap bm = BitmapFactory.decodeFile(picFile.getPath());
			resultImg.setImageBitmap(bm);
			}
		}else {
			client.get(pictureUrl,new BinaryHttpResponseHandler(){
				@Override
				public void onSuccess(byte[] binaryData) {
					super.onSuccess(binaryData);
					// Util.picCompress runs once, then runs again if the result is still over 32
					// KB by integer division. For example, 33,792 bytes gives 33 and triggers the
					// second pass, while 33,791 bytes gives 32 and does not.
					Bitmap bm = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);

					byte[] newbinaryData = Util.picCompress(bm, true);
					Bitmap newBmp = BitmapFactory.decodeByteArray(newbinaryData, 0, newbinaryData.length);
					
					if(newbinaryData.length/1024 > 32){
						newbinaryData = Util.picCompress(newBmp, true);//再次压缩
						newBmp = BitmapFactory.decodeByteArray(newbinaryData, 0, newbinaryData.length);
					}
					
					// The share picture is kept only in memory; the prize image is shown and also
					// saved, so the next visit reads it through the cache branch above.
					if (isShare==ISHSARE) {
						weixinShareBinaryData = newbinaryData;
					}else{
						resultImg.setImageBitmap(newBmp);
	
						try {
							// A write failure is only printed; the image stays on screen.
							FileOutputStream outStream = new FileOutputStream(picFile);
							outStream.write(newbinaryData);
							outStream.flush();
							outStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Only prize image failures are reported; when the share buffer stays null,
					// wxSharePic falls back to downloading shareUrl itself.
					if(isShare==UNSHARE){
					Toast.makeText(YaoyaoresultActivity.this, "图片加载失败", 3000).show();
					}
					}
			});
		}
	}

	/* 点击事件 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			switch (v.getId()) {

			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(YaoyaoresultActivity.this);
				break;
				
			// Retries the initial report using the same login test as onCreate.
			case R.id.yaoyao_result_neterror:
				if (DBService.loginUserQQSelect() != null || DBService.loginUserSinaSelect() != null) {
					LoginPost(memberID,yaoyaoTime,yaoyaoSum);
				}else {
					uLoginPost(yaoyaoTime,yaoyaoSum);			
				}
				break;
			/* 已登录Alert点击事件 */
			case R.id.login_alertdialog_lBtn:
				 // pType here is the String set by prizeAlert; only "1" opens MyWelfareActivity,
				 // and other types just close the dialog.
				 myLoginPrizeDialog.cancel();
				if (pType.equals("1")) {
					startActivity(new Intent(YaoyaoresultActivity.this,MyWelfareActivity.class));
					ActivityAnim.Push_left_in(YaoyaoresultActivity.this);

				}
				break;
			/* 未登录Alert点击事件 */
			case R.id.unlogin_alertdialog_lBtn:
				// The record and prize type go to LoginActivity, whose result comes back with
				// request code 0 in onActivityResult.
				Intent it = new Intent(YaoyaoresultActivity.this,
						LoginActivity.class);
				it.putExtra("RecordsID", RecordsID);
				it.putExtra("type", pType);
				startActivityForResult(it, 0);
				ActivityAnim.push_up_in(YaoyaoresultActivity.this);
				myUnLoginPrizeDialog.cancel();

				break;
			case R.id.unlogin_alertdialog_rBtn:
				// Declining posts IsAward 0 for the record with a plain handler, so the reply is
				// ignored.
				RequestParams pa = new RequestParams();
				pa.put("RecordsID", RecordsID);
				pa.put("IsAward", "0");
				client.post("http://www.welfare-portal.example/index.php?module=PortErnie&action=ErnieBack",
						pa, new JsonHttpResponseHandler());
				myUnLoginPrizeDialog.cancel();

				break;
				
			/* 微信好友 */
			case R.id.yaoyao_resultWxBtn:
				// When wxcheck fails, its toast is the only feedback and no spinner is shown.
				if (wxcheck()) {
					myProDialog.progressDialogShow();
					wxSharePic(shareUrl, false);

				
				}
				break;
				
			/* 新浪微博 */
			case R.id.yaoyao_resultSinaBtn:
				// This spinner is cancelled by sinaShare's onFinish, or, on the OAuth path, by the
				// auth callbacks and onActivityResult.
				myProDialog.progressDialogShow();
				um = new UmSinaOauth();
				ContentValues values = DBService.loginUserSinaSelect();
				// A stored Sina login shares straight through the server's ErnieOut action.
				// Without one, OAuth starts, and a successful result later flows into
				// userRegisterPost, which binds the account and calls sinaShare.
				if (values != null) {

					RequestParams params = new RequestParams();
					params.put("MemberID", memberID);
					params.put("RecordsID", RecordsID);
					params.put("SinaOrQQ", SINA_TYPE);
					params.put("FenXiangPicture", pNews.getFenXiangPicture());
					sinaShare(params);
				}else {
					controller = UMServiceFactory.getUMSocialService("",
						RequestType.SOCIAL);
					controller.getConfig().setSinaSsoHandler(
						new SinaSsoHandler());
					controller.doOauthVerify(YaoyaoresultActivity.this, SHARE_MEDIA.SINA, um);
					
					authUtil.unInstallSina(YaoyaoresultActivity.this, um, controller,IMEI,myProDialog);
				}
				
				break;
				
			/* 微信朋友圈 */	
			case R.id.yaoyao_resultFriendBtn:
				if (wxcheck()) {
					myProDialog.progressDialogShow();
					wxSharePic(shareUrl, true);
				}
				break;

				
			/* QQ */	
			case R.id.yaoyao_resultQQzoneBtn:
				myProDialog.progressDialogShow();
				baseU = new BaseUiListener();
				ContentValues qqDb = DBService.loginUserQQSelect();
				if (qqDb != null) {
					
					String passTime = qqDb.getAsString("qqPassTime");
					// When tokenTimeExpire returns true, the user goes through QQ login again, and
					// MyAuthUtil reports the outcome to the callbacks below.
					if(TokenLost.tokenTimeExpire(passTime,QQ_TYPE)){/*token失效 认证*/
						myTencent = Tencent.createInstance(
								"YOUR_QQ_APP_ID", YaoyaoresultActivity.this);
						myTencent.login(YaoyaoresultActivity.this, "all", baseU);
						authUtil.tencentOauthResult(
								YaoyaoresultActivity.this, baseU,
								myTencent,IMEI, myProDialog);
					}else {
						String openid = qqDb.getAsString("qqUid");
						String access_token = qqDb.getAsString("qqToken");
						// With a valid token, the share goes directly to the QQ share API using
						// the stored openid and token plus the title, text, link and picture from
						// pNews.
						RequestParams params = new RequestParams();
						params.put("openid", openid);
						params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
						params.put("access_token", access_token);
						params.put("comment", " ");
						params.put("title", pNews.getShareTitle());
						params.put("summary", pNews.getShareContent());
						params.put("url", pNews.getShareUrl());
						params.put("images", pNews.getFenXiangPicture());
						params.put("format", "json");
						qqShare(params);
					}			
				}else {
					/*未授权 认证*/
					myTencent = Tencent.createInstance(
							"YOUR_QQ_APP_ID", YaoyaoresultActivity.this);
					myTencent.login(YaoyaoresultActivity.this, "all", baseU);
					authUtil.tencentOauthResult(YaoyaoresultActivity.this, baseU,myTencent,IMEI,myProDialog);
				}
				break;
				
			}
		}
	};
	

	
	/* 领奖Alert弹出框 */
	private void prizeAlert(String id, int type,int isLoginOrUnLogin) {

		// Stores the record id and the type as a string for the dialog button handlers, which read
		// them when a dialog button is tapped.
		RecordsID = id;
		pType = String.valueOf(type);
		if (isLoginOrUnLogin == UNLOGIN) {
			myUnLoginPrizeDialog.show();

		}else {
			myLoginPrizeDialog.show();
			System.out.println("NLOGIN");
		}
		
	}
	
	/* 接收登录界面及授权回传值 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the LoginActivity launched from the unlogged dialog; a type extra of 1
		// opens MyWelfareActivity, and any other number only shows a toast.
		case 0:
			if (data != null) {
				memberID = data.getStringExtra("memberID");
				int isSellect = Integer.valueOf(data.getStringExtra("type"));
				if (isSellect == 1) {
					startActivity(new Intent(YaoyaoresultActivity.this,
							MyWelfareActivity.class));
					ActivityAnim.Push_left_in(YaoyaoresultActivity.this);
				} else {
					Toast.makeText(this, "领取成功，可到个人资料内查看总金币个数！", 3000).show();
				}
			}

			break;
			
		}
		
		// The Sina SSO result is forwarded only when a Sina OAuth was started from this screen,
		// because that is the only time controller is created.
		if (controller != null) {
			UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
			if (sinaSsoHandler != null && requestCode == 64132) {
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				// A reply without expires_in ends the Sina flow by closing the spinner.
				if (data!=null && data.getStringExtra("expires_in") != null) {
					final String access_token = data.getStringExtra("access_token");
					String expires_in = data.getStringExtra("expires_in");
					final String uid = data.getStringExtra("uid");
					
					final StringBuffer sb = new StringBuffer();
					// Builds the JSON that userRegisterPost later parses and sends as
					// SinaOrQQJson; expires_in is replaced by the value TokenLost.tokenLostTime
					// derives from the returned expires_in.
					sb.append("{\"access_token\":\""+access_token+"\",\"expires_in\":\""+TokenLost.tokenLostTime(Long.valueOf(expires_in),SINA_TYPE)+"\",\"uid\":\""+uid+"\"}");

					RequestParams params = new RequestParams();
					params.put("source", "YOUR_SINA_APP_KEY");
					params.put("access_token", access_token);
					params.put("uid", uid);
					
					// Fetches the Weibo profile to get the account's screen_name, which becomes
					// MemberName in the binding request.
					client.get("https://api.weibo.com/2/users/show.json",params, new JsonHttpResponseHandler() {
						
						@Override
						public void onSuccess(JSONObject response) {
							
							super.onSuccess(response);
							try {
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
							Toast.makeText(YaoyaoresultActivity.this, YaoyaoresultActivity.this.getResources().getString(R.string.net_error), 3000).show();
	
						}
					});
				}else {
					myProDialog.progressDialogCancel();
				}
			}
		}
		// Once QQ login has started, any result with data is also passed to the Tencent instance;
		// otherwise the spinner is closed here, which also covers the return from LoginActivity.
		if (myTencent != null && data != null) {
			myTencent.onActivityResult(requestCode, resultCode, data);		
		}else {

			myProDialog.progressDialogCancel();
		}
	}
	
	/* sina分享 */
	private void sinaShare(RequestParams params){
		System.out.println("sina分享");
		client.post("http://www.welfare-portal.example/index.php?module=PortErnie&action=ErnieOut",
				params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
							
				try {
					// Result 1 records a successful share with AddShareMark, 3 restarts Sina
					// OAuth, and any other value is shown as a failed share.
					int result = response.getInt("Result");
					if (result == 1) {
						AddShareMark(SINA_SHARE,SHARE_SUCCESS,null);
						Toast.makeText(YaoyaoresultActivity.this, "分享成功！",
								3000).show();
					}else if (result == 3) {
						/*授权失效 认证*/
						controller = UMServiceFactory.getUMSocialService("",
							RequestType.SOCIAL);
						controller.getConfig().setSinaSsoHandler(
							new SinaSsoHandler());
						controller.doOauthVerify(YaoyaoresultActivity.this, SHARE_MEDIA.SINA, um);
						
						authUtil.unInstallSina(YaoyaoresultActivity.this, um, controller,IMEI,myProDialog);
	
					}else {
						Toast.makeText(YaoyaoresultActivity.this, "分享失败，请重新分享！",
								3000).show();
	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {

				Toast.makeText(YaoyaoresultActivity.this, "分享失败，请重新分享！",
						3000).show();
			}
			
			// onFinish runs after either outcome, so the spinner closes once per request even when
			// OAuth is restarted.
			@Override
			public void onFinish() {
				super.onFinish();
				myProDialog.progressDialogCancel();

			}
		});
	}
	
	/* QQ分享 */
	private void qqShare(RequestParams params){
		System.out.println("QQ分享");
		client.post("https://graph.qq.com/share/add_share", params,
				new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				myProDialog.progressDialogCancel();
				try {
					// ret 0 records success; the codes handled below record a failure with a
					// reason; any other ret shows nothing, with the spinner already closed.
					int result = response.getInt("ret");
					if (result == 0) {

						AddShareMark(QQ_SHARE, SHARE_SUCCESS,null);

						Toast.makeText(YaoyaoresultActivity.this, "成功分享！",
								3000).show();
					}else if (result == 3034) {//QQ空间被封
						AddShareMark(QQ_SHARE, SHARE_FAILURE,"用户QQ空间被封");
						Toast.makeText(YaoyaoresultActivity.this, "您的空间被封，分享失败！",
								3000).show();
					}else if (result == 3048 || result == 3049){//QQ系统内部错误
						AddShareMark(QQ_SHARE, SHARE_FAILURE,"QQ系统内部错误");
						Toast.makeText(YaoyaoresultActivity.this, "系统内部错误，请稍后再试！",
								3000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				myProDialog.progressDialogCancel();
				Toast.makeText(YaoyaoresultActivity.this, YaoyaoresultActivity.this.getResources().getString(R.string.net_error), 3000).show();

				}

		});
	}
	
	/* 微信安装及版本检查 */
	private boolean wxcheck() {
		// Returns true only when WeChat is installed and supports the API, and each failing case
		// shows its own toast. The app id is registered on every successful check.
		boolean returnType = false;
		if (wxApi.isWXAppInstalled()) {
			if (wxApi.isWXAppSupportAPI()) {
				final String appId = "YOUR_WECHAT_APP_ID";
				wxApi.registerApp(appId);
				returnType = true;
			}else {
				Toast.makeText(this, "您当前的微信版本不支持分享功能！", 3000).show();				
			}

		}else {
			Toast.makeText(this, "请先安装微信后，再重新操作！", 3000).show();
		}
		return returnType;
	}
	
	/* 微信好友与朋友圈分享图片 */
	private void wxSharePic(final String url,final boolean shareFriend){
				
		// A buffer already filled by picPost or an earlier share is sent at once; otherwise
		// shareUrl is fetched, compressed as in picPost and stored before sending.
		if (weixinShareBinaryData!=null) {
			myProDialog.progressDialogCancel();
			System.out.println("weixinShareBinaryData="+weixinShareBinaryData.length/1024+"kb");
			Bitmap newBmp = BitmapFactory.decodeByteArray(weixinShareBinaryData, 0, weixinShareBinaryData.length);
			WXMediaMessage msg = new WXMediaMessage();
			WXImageObject imgObj = new WXImageObject(newBmp);
			msg.mediaObject = imgObj;
			// The compressed bytes also serve as the thumbnail data.
			msg.thumbData = weixinShareBinaryData;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			
			if (shareFriend) {
				// Encodes the share kind and record id as JSON text; shareFriend "yes" goes with
				// the timeline scene and "no" with a single chat.
				req.transaction = "{\"transaction\":\"img\",\"shareFriend\":\"yes\",\"RecordsID\":"+RecordsID+"}";// 返回时区分
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
			}else {
				req.transaction = "{\"transaction\":\"img\",\"shareFriend\":\"no\",\"RecordsID\":"+RecordsID+"}";// 返回时区分
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;// 分享给朋友
			}
			
			wxApi.sendReq(req);
		}else {
			client.get(url,new BinaryHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, byte[] binaryData) {
					super.onSuccess(statusCode, binaryData);
					myProDialog.progressDialogCancel();
					Bitmap bmp = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length); 
					byte[] newBinaryData = Util.picCompress(bmp,true);//压缩图片
					Bitmap newBmp =  BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
					
					// Same rule as picPost: a second compression only when the first result is 33
					// KB or more by integer division.
					if(newBinaryData.length/1024 > 32){
						newBinaryData = Util.picCompress(newBmp, true);//再次压缩
						
						newBmp =  BitmapFactory.decodeByteArray(newBinaryData, 0, newBinaryData.length);
					}
					// Stored so later taps skip the download.
					weixinShareBinaryData = newBinaryData;
					System.out.println("newBinaryData="+newBinaryData.length/1024+"kb");
					WXMediaMessage msg = new WXMediaMessage();
					WXImageObject imgObj = new WXImageObject(newBmp);
					msg.mediaObject = imgObj;
					msg.thumbData = newBinaryData;
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					
					if (shareFriend) {
						req.transaction = "{\"transaction\":\"img\",\"shareFriend\":\"yes\",\"RecordsID\":"+RecordsID+"}";// 返回时区分
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
					}else {
						req.transaction = "{\"transaction\":\"img\",\"shareFriend\":\"no\",\"RecordsID\":"+RecordsID+"}";// 返回时区分
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;// 分享给朋友
					}
					wxApi.sendReq(req);

				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					myProDialog.progressDialogCancel();
					Toast.makeText(YaoyaoresultActivity.this, YaoyaoresultActivity.this.getResources().getString(R.string.net_error), 3000).show();

				}
			});
		}
	}

	
	/* 标记用户分享成功否 */
	private void AddShareMark(String sinaOrqq,String IsSuccess,String FalseReasons){
		// Reports a share outcome for the current member and record.
		RequestParams params = new RequestParams();
		params.put("MemberID", memberID);
		params.put("RecordsID", RecordsID);
		params.put("SinaOrQQ", sinaOrqq);
		params.put("IsSuccess", IsSuccess);
		if(IsSuccess.equals(SHARE_FAILURE)){
			params.put("FalseReasons", FalseReasons);
		}
		
		client.post("http://www.welfare-portal.example/index.php?module=PortErnie&action=AddErnieShare",
				params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
							
				try {
					// Result 2 shows the server's ShareResultText; other results and network
					// failures stay silent.
					if (response.getInt("Result") == 2) {
						Toast.makeText(YaoyaoresultActivity.this, response.getString("ShareResultText"), 3000).show();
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
	
	/* 绑定授权用户并分享 */
	private void userRegisterPost(final String IMEI,final String json,final String QQorSina_TYPE,final String name) {
		// Fills token, expires and uid from the OAuth JSON, reading uid for Sina and openid for
		// QQ; a parse error is only printed, and the binding request is still sent.
		try {
			JSONObject jsonBject = new JSONObject(json);
			expires = jsonBject.getString("expires_in");
			token = jsonBject.getString("access_token");
			if (QQorSina_TYPE.equals(SINA_TYPE)) {
				uid = jsonBject.getString("uid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setSinaToken(token);
				userLogin.setUidOrOpenid(uid);
			}else {
				uid = jsonBject.getString("openid");
				userLogin = new UserRegist();
				userLogin.setPassTime(expires);
				userLogin.setQQToken(token);
				userLogin.setUidOrOpenid(uid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The device id, the raw OAuth JSON, the platform code and the display name are sent to
		// bind the account on the server.
		RequestParams params = new RequestParams(); 
		params.put("DeviceNumber", IMEI);
		params.put("SinaOrQQJson", json);
		params.put("SinaOrQQ", QQorSina_TYPE);
		params.put("MemberName", name);
		
		client.post("https://www.welfare-portal.example/index.php?module=PortMember&action=MemberBinding",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						
						super.onSuccess(response);
						try {
							int result = response.getInt("Result");
							// On success, the new login is saved locally through DBChange, then
							// the share that needed OAuth is retried: Sina through sinaShare, QQ
							// directly with the openid and token just received.
							if (result == 1) {
								DBChange.loginSuccessDBUpdata(userLogin,QQorSina_TYPE,DBService);
								if (QQorSina_TYPE.equals(SINA_TYPE)) {

									RequestParams params = new RequestParams();
									params.put("MemberID", memberID);
									params.put("RecordsID", pNews.getRecordsID());
									params.put("SinaOrQQ", SINA_TYPE);
									params.put("FenXiangPicture", pNews.getFenXiangPicture());
									sinaShare(params);											
								}else {

									RequestParams params = new RequestParams();
									params.put("openid", uid);
									params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
									params.put("access_token", userLogin.getQQToken());
									params.put("comment", " ");
									params.put("title", pNews.getShareTitle());
									params.put("summary", pNews.getShareContent());
									params.put("url", pNews.getShareUrl());
									params.put("images", pNews.getFenXiangPicture());
									params.put("format", "json");
									qqShare(params);
								}
							}else {
								// Any other result ends the flow with the spinner closed.
								myProDialog.progressDialogCancel();
								Toast.makeText(YaoyaoresultActivity.this, "绑定失败，请重新尝试！", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						myProDialog.progressDialogCancel();
						Toast.makeText(YaoyaoresultActivity.this, YaoyaoresultActivity.this.getResources().getString(R.string.net_error), 3000).show();

					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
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
		// Leaving the screen closes any spinner left open by a pending request or OAuth step.
		myProDialog.progressDialogCancel();
	}
	
	//认证返回结果
	@Override
	public void MyAuthUtilSuccess(String uid, String json, String sinaOrqq,
			String name) {
		// Both platforms' OAuth results go through the same binding and share path.
		userRegisterPost(IMEI, json, sinaOrqq, name);
	}

	@Override
	public void MyAuthUtilError(String sinaOrqq) {
		myProDialog.progressDialogCancel();
		Toast.makeText(this, "授权失败,请重新尝试", 3000).show();
		
	}

	@Override
	public void MyAuthUtilCancel(String sinaOrqq) {
		myProDialog.progressDialogCancel();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the screen with the right-slide transition; the method returns false for
		// every key and never calls super.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			finish();
			ActivityAnim.Push_right_in(YaoyaoresultActivity.this);

		}
		return false;
	}
	
}
