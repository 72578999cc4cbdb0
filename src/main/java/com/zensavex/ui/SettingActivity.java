/*
 * Settings screen that opens the profile, welfare, message, feedback and about screens, turns push
 * messages on or off on the server, checks for a newer app version and shows badge dots for new
 * content. Profile, welfare and message entries need a social login record in the local database;
 * without one, the login screen is opened for a result and onActivityResult reopens the wanted
 * screen once a record exists. Version and badge requests go through MyAsyncHttpClient, whose
 * replies return to Success and Failure keyed by request code. The push toggle uses a plain
 * AsyncHttpClient with its own inline handler. Badge flags come first from the launching intent
 * and are refreshed from the server on every onResume.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.bean.IsNewInfo;
import com.zensavex.bean.Version;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the post listener of myClient, so Success and Failure receive the replies to
 * the requests sent from this screen.
 */
public class SettingActivity extends Activity implements MyAsyncHttpClient.OnPostClientListener {

	private TextView titleText;
	private ImageButton back;
	private RelativeLayout data, myWelfare, feedback, about, newMsg, updata;
	private CheckBox sentMsg;
	private Version vs;
	private ProgressDialog proDialog;
	private MyProgressDialog myProgDialog;
	private MyAsyncHttpClient myClient;
	private AsyncHttpClient client;
	private ZensaVexDBService DBService;
	/**
	 * Null when no member is stored locally; onResume skips the badge refresh in that case and
	 * re-reads the value each time.
	 */
	private String MemberID;
	private String updataUrl;
	/**
	 * Each flag is "1" when there is something new for that entry; any other value hides its badge
	 * dot. VersionNO is the installed version name sent with the badge request.
	 */
	private String IsVersion, IsMyLottery, IsMessage,VersionNO;
	private IsNewInfo isNewInfo;
	private ImageView newMsgImg,newupdataImg,newmywelfareImg;

	/**
	 * Request codes passed to LoginActivity so onActivityResult knows which screen the user was
	 * trying to reach before logging in.
	 */
	private final static int MYDATA_LOGIN_RETRN_CODE = 2;
	private final static int MYWELFARE_LOGIN_RETRN_CODE = 3;
	private final static int MESSAGE_LOGIN_RETRN_CODE = 4;
	private final static int LOGIN_RETURN_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		View titleVew = findViewById(R.id.seting_titlebar);  
		titleText = (TextView) titleVew.findViewById(R.id.onebtn_titleText);
		titleText.setText(R.string.seting_titlt);
		back = (ImageButton) titleVew.findViewById(R.id.onebtn_left);
		newMsgImg = (ImageView) findViewById(R.id.setting_msgImg);
		newmywelfareImg = (ImageView) findViewById(R.id.setting_mywelfareImg);
		newupdataImg = (ImageView) findViewById(R.id.setting_updataImg);
		data = (RelativeLayout) findViewById(R.id.setting_data);
		myWelfare = (RelativeLayout) findViewById(R.id.setting_mywelfare);
		feedback = (RelativeLayout) findViewById(R.id.setting_feedBack);
		about = (RelativeLayout) findViewById(R.id.setting_about);
		newMsg = (RelativeLayout) findViewById(R.id.setting_newMessage);
		updata = (RelativeLayout) findViewById(R.id.setting_updata);
		sentMsg = (CheckBox) findViewById(R.id.setting_sentMessagecheckBox);
		VersionNO = getResources().getString(R.string.versionName);
		// The dialogs must be built here, before the listener is attached to their buttons near
		// the end of onCreate; those button fields are null until these two calls run.
		alertNewDialogInit();
		alertOldDialogInit();
		
		// The extra may be absent, in which case the badges keep their layout visibility until the
		// onResume refresh answers.
		isNewInfo = (IsNewInfo) this.getIntent().getSerializableExtra(
				"isNewInfo");
		if (isNewInfo!=null) {
			IsMessage = isNewInfo.getIsMessage();
			IsMyLottery = isNewInfo.getIsMyLottery();
			IsVersion= isNewInfo.getIsVersion();	
			// Assumes all three getters return non-null strings whenever the extra is present.
			if (IsMessage.equals("1")) {
				newMsgImg.setVisibility(View.VISIBLE);
			}else {
				newMsgImg.setVisibility(View.GONE);
			}
			if (IsMyLottery.equals("1")) {
				newmywelfareImg.setVisibility(View.VISIBLE);
			}else {
				newmywelfareImg.setVisibility(View.GONE);
			}
			if (IsVersion.equals("1")) {
				newupdataImg.setVisibility(View.VISIBLE);
			}else {
				newupdataImg.setVisibility(View.GONE);
			}
			
		}
		proDialog = new ProgressDialog(this);
		myProgDialog = new MyProgressDialog(proDialog);
		client = new AsyncHttpClient();
		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);
		DBService = new ZensaVexDBService(this);
		MemberID = DBService.loginUserMeIdSelect();
		back.setOnClickListener(listener);
		data.setOnClickListener(listener);
		myWelfare.setOnClickListener(listener);
		feedback.setOnClickListener(listener);
		about.setOnClickListener(listener);
		newMsg.setOnClickListener(listener);
		sentMsg.setOnClickListener(listener);
		updata.setOnClickListener(listener);
		alertNewRightBtn.setOnClickListener(listener);
		alertNewLeftBtn.setOnClickListener(listener);
		alertOldBtn.setOnClickListener(listener);
	}

	/**
	 * One listener serves every clickable view, including the buttons inside both dialogs, and
	 * dispatches on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(SettingActivity.this);
				break;
			case R.id.setting_data:
				// Counts as logged in when either social login lookup returns a record; the same
				// test guards the welfare and message entries below.
				if (DBService.loginUserQQSelect() != null
						|| DBService.loginUserSinaSelect() != null) {
					Intent mydataIntent = new Intent(SettingActivity.this,
							MydataActivity.class);
					startActivity(mydataIntent);
					ActivityAnim.Push_left_in(SettingActivity.this);
				} else {
					Intent loginIntent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(loginIntent,
							MYDATA_LOGIN_RETRN_CODE);
					ActivityAnim.push_up_in(SettingActivity.this);
				}
				break;
			case R.id.setting_mywelfare:
				if (DBService.loginUserQQSelect() != null
						|| DBService.loginUserSinaSelect() != null) {
					Intent winIntent = new Intent(SettingActivity.this,
							MyWelfareActivity.class);
					startActivity(winIntent);
					ActivityAnim.Push_left_in(SettingActivity.this);
				} else {
					Intent loginIntent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(loginIntent,
							MYWELFARE_LOGIN_RETRN_CODE);
					ActivityAnim.push_up_in(SettingActivity.this);
				}
				break;
			case R.id.setting_newMessage:
				if (DBService.loginUserQQSelect() != null
						|| DBService.loginUserSinaSelect() != null) {
					Intent msgIntent = new Intent(SettingActivity.this,
							NewmessageActivity.class);
					startActivity(msgIntent);
					ActivityAnim.Push_left_in(SettingActivity.this);
				} else {
					Intent loginIntent = new Intent(SettingActivity.this,
							LoginActivity.class);
					startActivityForResult(loginIntent,
							MESSAGE_LOGIN_RETRN_CODE);
					ActivityAnim.push_up_in(SettingActivity.this);
				}
				break;
			case R.id.setting_sentMessagecheckBox:
				// "1" turns push messages on, "2" turns them off
				if (sentMsg.isChecked()) {
					pushPost(MemberID, "1");
				} else {
					pushPost(MemberID, "2");
				}
				break;
			case R.id.setting_feedBack:
				Intent feedIntent = new Intent(SettingActivity.this,
						FeedbackActivity.class);
				startActivity(feedIntent);
				ActivityAnim.Push_left_in(SettingActivity.this);
				break;
			case R.id.setting_updata:
				// The progress dialog stays up until Success or Failure handles NEWVERSION_CODE
				// and cancels it.
				myProgDialog.progressDialogShow();
				RequestParams params = new RequestParams();
				// Sends the installed version name so the server can compare it with its latest
				// release.
				params.put("VersionNO", getResources().getString(
						R.string.versionName));
				myClient.postClient(
						"https://www.bonus-portal.example/index.php?module=PortSystem&action=GetNweVersion",
						params, MyConstants.NEWVERSION_CODE);
				break;
			case R.id.setting_about:
				Intent aboutIntent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(aboutIntent);
				ActivityAnim.Push_left_in(SettingActivity.this);
				break;
			case R.id.version_alertdialog_lBtn:
				myAlertDialogNew.cancel();
				break;
			case R.id.version_alertdialog_rBtn:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// updataUrl is set in Success just before this dialog is shown, so this button
				// only follows a reply that reported a newer version.
				Uri content_url = Uri.parse(updataUrl);
				intent.setData(content_url);
				startActivity(intent);
				myAlertDialogNew.cancel();
				break;
			case R.id.login_alertdialog_lBtn:
				myAlertDialogOld.cancel();
				break;
			}
		}

		// Posts the member id and the wanted push state, then sets the checkbox from the reply
		// rather than trusting the user's click. IsPushMessag is final so the anonymous handler
		// can read it.
		private void pushPost(String MeID, final String IsPushMessag) {
			RequestParams params = new RequestParams();
			params.put("MemberID", MeID);
			params.put("IsPushMessag", IsPushMessag);
			client.post(
					"http://www.bonus-portal.example/index.php?module=PortMember&action=EditIsPushMessag",
					params, new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							int result;
							try {
								result = response.getInt("Result");
								// Result -1 and 1 both count as success, with different toasts,
								// and the box is set to the requested state. Example: IsPushMessag
								// "2" with Result 1 unchecks the box.
								if (result == -1
										&& Integer.valueOf(IsPushMessag) == 1) {
									sentMsg.setChecked(true);
									Toast.makeText(SettingActivity.this,
											"已经开启推送", Toast.LENGTH_LONG).show();
								} else if (result == 1
										&& Integer.valueOf(IsPushMessag) == 1) {
									sentMsg.setChecked(true);
									Toast.makeText(SettingActivity.this,
											"成功开启推送", Toast.LENGTH_LONG).show();
								} else if (result == -1
										&& Integer.valueOf(IsPushMessag) == 2) {
									sentMsg.setChecked(false);
									Toast.makeText(SettingActivity.this,
											"已经关闭推送", Toast.LENGTH_LONG).show();
								} else if (result == 1
										&& Integer.valueOf(IsPushMessag) == 2) {
									sentMsg.setChecked(false);
									Toast.makeText(SettingActivity.this,
											"成功关闭推送", Toast.LENGTH_LONG).show();
								} else {
									// Any other Result, such as 0, is treated like a network
									// failure so the user's flip is undone.
									onFailure(null, response.toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply without an integer Result also reverts the checkbox
								// through onFailure.
								onFailure(e, response.toString());
							}
						}

						// Inverts whatever the box shows now, which undoes the flip made by the
						// click. Example: the user checks the box, "1" is sent, the request fails,
						// and the box goes back to unchecked with a network error toast.
						public void onFailure(Throwable error, String content) {
							if (sentMsg.isChecked() == true) {
								sentMsg.setChecked(false);
								Toast.makeText(
										SettingActivity.this,
										getResources().getString(
												R.string.net_error), Toast.LENGTH_LONG)
										.show();
							} else {
								sentMsg.setChecked(true);
								Toast.makeText(
										SettingActivity.this,
										getResources().getString(
												R.string.net_error), Toast.LENGTH_LONG)
										.show();
							}
						}
					});
		}
	};

	private AlertDialog alertDialogNew, alertDialogOld;
	private TextView alertNewTitle, alertNewContext, alertOldTitle,
			alertOldContext;
	private View alertViewNew, alertViewOld;
	private Button alertNewRightBtn, alertNewLeftBtn, alertOldBtn;
	private MyAlertDialog myAlertDialogNew, myAlertDialogOld;

	/**
	 * Builds the new-version dialog once; its title, text and download target are filled in later
	 * by Success for each check.
	 */
	private void alertNewDialogInit() {
		alertViewNew = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.version_alertdialog_view, null);
		alertNewTitle = (TextView) alertViewNew
				.findViewById(R.id.version_alertdialog_title);
		alertNewContext = (TextView) alertViewNew
				.findViewById(R.id.version_alertdialog_context);
		alertNewRightBtn = (Button) alertViewNew
				.findViewById(R.id.version_alertdialog_rBtn);
		alertNewLeftBtn = (Button) alertViewNew
				.findViewById(R.id.version_alertdialog_lBtn);
		alertNewLeftBtn.setText(R.string.cancel);
		alertNewRightBtn.setText(R.string.version_start);
		alertDialogNew = new AlertDialog.Builder(SettingActivity.this).create();
		myAlertDialogNew = new MyAlertDialog(SettingActivity.this,
				alertDialogNew, alertViewNew);
		myAlertDialogNew.setButtonOntouch(alertNewRightBtn);
		myAlertDialogNew.setButtonOntouch(alertNewLeftBtn);
	}

	/**
	 * Builds the up-to-date dialog with fixed title, message and a single OK button, shown when
	 * the version check finds no newer release.
	 */
	private void alertOldDialogInit() {
		alertViewOld = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.login_alertdialog_view, null);
		alertOldTitle = (TextView) alertViewOld
				.findViewById(R.id.login_alertdialog_title);
		alertOldContext = (TextView) alertViewOld
				.findViewById(R.id.login_alertdialog_context);
		alertOldBtn = (Button) alertViewOld
				.findViewById(R.id.login_alertdialog_lBtn);
		alertOldTitle.setText(R.string.version_check);
		alertOldContext.setText(R.string.version_is_new);
		alertOldBtn.setText(R.string.ok);
		alertDialogOld = new AlertDialog.Builder(SettingActivity.this).create();
		myAlertDialogOld = new MyAlertDialog(SettingActivity.this,
				alertDialogOld, alertViewOld);
		myAlertDialogOld.setButtonOntouch(alertOldBtn);
	}

	/**
	 * resultCode is not consulted; the local database check decides, so a cancelled or failed
	 * login simply leaves the user on this screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Unlike the other cases, this one tests for a stored member id and opens the profile
		// screen without a transition animation.
		case LOGIN_RETURN_CODE:
			if (DBService.loginUserMeIdSelect() != null) {
				Intent dataIntent = new Intent(SettingActivity.this,
						MydataActivity.class);
				startActivity(dataIntent);
			}
			break;
		case MYDATA_LOGIN_RETRN_CODE:
			if (DBService.loginUserQQSelect() != null
					|| DBService.loginUserSinaSelect() != null) {
				Intent dataIntent = new Intent(SettingActivity.this,
						MydataActivity.class);
				startActivity(dataIntent);
				ActivityAnim.Push_left_in(SettingActivity.this);
			}
			break;
		case MYWELFARE_LOGIN_RETRN_CODE:
			if (DBService.loginUserQQSelect() != null
					|| DBService.loginUserSinaSelect() != null) {
				Intent winIntent = new Intent(SettingActivity.this,
						MyWelfareActivity.class);
				startActivity(winIntent);
				ActivityAnim.Push_left_in(SettingActivity.this);
			}
			break;
		case MESSAGE_LOGIN_RETRN_CODE:
			if (DBService.loginUserQQSelect() != null
					|| DBService.loginUserSinaSelect() != null) {
				Intent msgIntent = new Intent(SettingActivity.this,
						NewmessageActivity.class);
				startActivity(msgIntent);
				ActivityAnim.Push_left_in(SettingActivity.this);
			}
			break;
		}

	}
	/**
	 * Runs after onCreate and again whenever a child screen closes, so the badge dots are fetched
	 * again after the user views messages, welfare or updates.
	 */
	protected void onResume() {
		super.onResume();
		MemberID = DBService.loginUserMeIdSelect();
		if (MemberID!=null) {
			RequestParams params = new RequestParams();
			params.put("MemberID", MemberID);
			params.put("VersionNO",VersionNO);
			myClient.postClient(
					"http://www.bonus-portal.example/index.php?module=PortMember&action=IsNewInfo",
					params, MyConstants.ISNEWINFO_CODE);
		}
		// Paired with the onPause call below so the analytics agent can time the visit to this
		// screen.
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen with the same right-in animation as the title bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.Push_right_in(SettingActivity.this);
		}
		return false;
	}

	@Override
	public void Success(JSONObject response, int requestCode) {
		switch (requestCode) {
		case MyConstants.NEWVERSION_CODE:
			// Cancelled before parsing so the progress dialog closes even when the reply cannot be
			// read.
			myProgDialog.progressDialogCancel();
			try {
				HttpUtil utile = new HttpUtil(SettingActivity.this);
				// A result of 1 fills and shows the new-version dialog, 0 shows the up-to-date
				// dialog, and any other value shows nothing further.
				int result = utile.newAppCheck(response);
				if (result == 1) {
					vs = utile.getNewVersion();
					alertNewTitle.setText(vs.getVersionNO());
					// The version description is rendered as HTML so markup in it becomes
					// formatted text in the dialog.
					alertNewContext.setText(Html.fromHtml(vs.getDescription()));
					updataUrl = vs.getDownloadUrl();
					myAlertDialogNew.show();
				} else if (result == 0) {
					myAlertDialogOld.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("异常");
				Toast.makeText(this, getResources().getString(R.string.data_error),
						Toast.LENGTH_LONG).show();
			}
			break;
			case MyConstants.ISNEWINFO_CODE:
				 try {
					// Only Result 1 updates the badges; any other result leaves the current dots
					// as they are.
					if (response.getInt("Result")==1) {
						
						IsMessage=response.getString("IsMessage");
						IsMyLottery=response.getString("IsMyLottery");
						IsVersion =response.getString("IsVersion");
						if (IsMessage.equals("1")) {
							newMsgImg.setVisibility(View.VISIBLE);
						}else {
							newMsgImg.setVisibility(View.GONE);
						}
						if (IsMyLottery.equals("1")) {
							newmywelfareImg.setVisibility(View.VISIBLE);
						}else {
							newmywelfareImg.setVisibility(View.GONE);
						}
						if (IsVersion.equals("1")) {
							newupdataImg.setVisibility(View.VISIBLE);
						}else {
							newupdataImg.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void Failure(int requestCode) {
		switch (requestCode) {
		case MyConstants.NEWVERSION_CODE:
			myProgDialog.progressDialogCancel();
			Toast.makeText(this, getResources().getString(R.string.net_error),
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
