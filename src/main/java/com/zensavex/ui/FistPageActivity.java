/*
 * Home screen that hosts two activity tabs in a TabHost, switched by tag from a RadioGroup.
 * onCreate reads the logged-in member id from the local database, starts AreaService and, if no
 * shortcut is recorded, asks the launcher to add one. On start and resume it posts the member id
 * and version name to an IsNewInfo endpoint, and Success stores the returned flags and toggles a
 * dot. The back key opens an exit dialog whose buttons set ISFINISH, which onPause reads.
 */
package com.zensavex.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zensavex.bean.IsNewInfo;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyAlertDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;
import com.zensavex.service.AreaService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 * 
 */
public class FistPageActivity extends TabActivity implements
		MyAsyncHttpClient.OnPostClientListener {
	private ImageButton seting;
	private View poin;
	private RadioGroup radioG;

	private TabHost tabs;
	/**
	 * Each tag is used both to create its tab and to select it from the radio group, so the two
	 * uses must match.
	 */
	private static String TAB_YAOYAO = "yaoyao";
	private static String TAB_CHOUJIANG = "choujiang";

	private RadioButton yaoyaoBtn;

	private AlertDialog finishAlertDialog;
	/**
	 * Wraps the plain AlertDialog together with the inflated finishView, which serves as the exit
	 * confirmation content.
	 */
	private MyAlertDialog myFinishAlertDialog;

	private View finishView;
	private TextView finishViewTtile, finishViewContext;
	private Button finishViewLeftBtn, finishViewRightBtn;

	private MyAsyncHttpClient myClinet;
	private IsNewInfo isNewInfo;
	/**
	 * Set true by a confirmed exit or by key code 1027; onPause reads it, resets it and skips the
	 * left-slide call when it was set.
	 */
	private boolean ISFINISH = false;

	/**
	 * A null memberID means no user is logged in; onResume reloads it each time the screen
	 * returns.
	 */
	private String memberID, VersionNO;
	private ZensaVexDBService DBService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fist_page);

		seting = (ImageButton) findViewById(R.id.seting);
		poin = findViewById(R.id.fistpage_dot);
		radioG = (RadioGroup) findViewById(R.id.radioGroup_fist);
		yaoyaoBtn = (RadioButton) findViewById(R.id.yaoyaoBtn);

		finishView = getLayoutInflater().inflate(
				R.layout.ulogin_alertdialog_view, null);
		finishViewTtile = (TextView) finishView
				.findViewById(R.id.unlogin_alertdialog_title);
		finishViewContext = (TextView) finishView
				.findViewById(R.id.unlogin_alertdialog_context);
		finishViewLeftBtn = (Button) finishView
				.findViewById(R.id.unlogin_alertdialog_lBtn);
		finishViewRightBtn = (Button) finishView
				.findViewById(R.id.unlogin_alertdialog_rBtn);

		finishViewTtile.setText("退出");
		finishViewContext.setText("是否退出应用？");
		finishViewLeftBtn.setText(R.string.cancel);
		finishViewRightBtn.setText(R.string.ok);

		DBService = new ZensaVexDBService(FistPageActivity.this);
		memberID = DBService.loginUserMeIdSelect();
		VersionNO = this.getResources().getString(R.string.versionName);
		myClinet = new MyAsyncHttpClient();
		// Responses come back through Success and Failure of this activity, told apart by request
		// code.
		myClinet.setOnPostClientListener(this);

		finishAlertDialog =  new AlertDialog.Builder(this).create();
		myFinishAlertDialog = new MyAlertDialog(FistPageActivity.this,
				finishAlertDialog, finishView);
		myFinishAlertDialog.setButtonOntouch(finishViewLeftBtn);
		myFinishAlertDialog.setButtonOntouch(finishViewRightBtn);

		// This runs before the change listener is attached, so no tab switch fires; the first
		// added tab is current by default anyway.
		yaoyaoBtn.setChecked(true);

		Intent it = new Intent(FistPageActivity.this, AreaService.class);
		startService(it);

		tabs = getTabHost();
		// 摇一摇
		TabHost.TabSpec ts1 = tabs.newTabSpec(TAB_YAOYAO);
		ts1.setIndicator(TAB_YAOYAO);
		ts1.setContent(new Intent(this, YaoyaoActivity.class));
		tabs.addTab(ts1);
		// 抽奖
		TabHost.TabSpec ts2 = tabs.newTabSpec(TAB_CHOUJIANG);
		ts2.setIndicator(TAB_CHOUJIANG);
		ts2.setContent(new Intent(this, ChoujiangActivity.class));
		tabs.addTab(ts2);

		radioG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.yaoyaoBtn:
							tabs.setCurrentTabByTag(TAB_YAOYAO);
							break;
						case R.id.choujiangBtn:
							tabs.setCurrentTabByTag(TAB_CHOUJIANG);
							break;
						}
					}
				});
		// Both the launcher query and the local record must be empty; addShortcut writes the
		// record, so a later launch skips the broadcast even when the launcher cannot be queried.
		if (!hasInstallShortcut() && DBService.shortcutSelect() <= 0) {
			addShortcut(); // 添加快捷方式
		}

		seting.setOnClickListener(listener);
		finishViewLeftBtn.setOnClickListener(listener);
		finishViewRightBtn.setOnClickListener(listener);
	}

	@SuppressWarnings("unused")
	private void ceshi() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("height=" + dm.heightPixels + "   width="
				+ dm.widthPixels);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 设置
			case R.id.seting:
				Intent it = new Intent(FistPageActivity.this,
						SettingActivity.class);
				// isNewInfo stays null until a response with Result 1 arrives, and only then is it
				// handed to the settings screen.
				if (isNewInfo != null) {
					it.putExtra("isNewInfo", isNewInfo);
				}

				startActivity(it);
				ActivityAnim.Push_left_in(FistPageActivity.this);
				break;
			// 取消
			case R.id.unlogin_alertdialog_lBtn:
				// Clearing the flag makes the next onPause call the left-slide animation again.
				ISFINISH = false;
				myFinishAlertDialog.cancel();
				break;
			// 确定
			case R.id.unlogin_alertdialog_rBtn:
				// Set before finish() so the onPause that runs while finishing skips the animation
				// and resets the flag.
				ISFINISH = true;
				myFinishAlertDialog.cancel();
				FistPageActivity.this.finish();
				
				break;

			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();

		// A null memberID means no logged-in user, and the request is skipped. onResume sends the
		// same request, so a normal start posts it twice with ISNEWINFO_CODE.
		if (memberID != null) {
			RequestParams params = new RequestParams();
			params.put("MemberID", memberID);
			params.put("VersionNO", VersionNO);
			myClinet
					.postClient(
							"http://www.portal.example/index.php?module=PortMember&action=IsNewInfo",
							params, MyConstants.ISNEWINFO_CODE);
		}
	}

	/**
	 * 检查是否装有桌面快捷
	 * 
	 * @return
	 */
	private boolean hasInstallShortcut() {
		boolean hasInstall = false;
		String AUTHORITY;

		// Below FROYO the older launcher authority is queried, otherwise launcher2; a null cursor
		// counts as not installed.
		if (getSystemVersion() < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}
		Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		// Looks for a favorites row whose title equals the app name; any match counts as
		// installed.
		Cursor cursor = getContentResolver().query(CONTENT_URI,
				new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				hasInstall = true;
			}
			cursor.close();
		}
		return hasInstall;
	}

	private static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 添加快捷方式
	 */
	private void addShortcut() {
		ContentValues cv = new ContentValues();
		cv.put("shortcutID", "1");
		// The record is stored before the broadcast, so it exists even if the launcher ignores the
		// request.
		DBService.shortcutInsert(cv);

		// The shortcut opens AppStartActivity as a MAIN/LAUNCHER intent.
		Intent shortcutIntent = new Intent(this, AppStartActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// With duplicate set to false, the launcher is asked not to add a second icon with the
		// same name.
		shortcut.putExtra("duplicate", false); // 不允许重复创建

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconRes);
		sendBroadcast(shortcut);
	}

	@Override
	protected void onResume() {
		super.onResume();
		memberID = DBService.loginUserMeIdSelect();
		if (memberID != null) {
			RequestParams params = new RequestParams();
			params.put("MemberID", memberID);
			params.put("VersionNO", VersionNO);
			myClinet
					.postClient(
							"http://www.portal.example/index.php?module=PortMember&action=IsNewInfo",
							params, MyConstants.ISNEWINFO_CODE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A set flag is consumed here; otherwise, as when settings is opened,
		// ActivityAnim.Push_left_in runs.
		if (ISFINISH) {
			ISFINISH = false;
		} else {
			ActivityAnim.Push_left_in(FistPageActivity.this);
		}

	}

	/**
	 * 重写 dispatchKeyEvent 监听返回键，弹出退出确认框
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key shows the dialog; in every branch the event still
		// reaches super.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 点击返回键
			myFinishAlertDialog.show();

		} else if (event.getKeyCode() == 1027
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Key code 1027 only sets the flag, so the next onPause skips the animation.
			ISFINISH = true;

		}
		return super.dispatchKeyEvent(event);
	}

	public void Success(JSONObject response, int requestCode) {
		switch (requestCode) {
		// Only ISNEWINFO_CODE is handled; a Result other than 1 leaves isNewInfo and the dot as
		// they were.
		case MyConstants.ISNEWINFO_CODE:
			try {
				if (response.getInt("Result") == 1) {
					// isNewInfo is assigned before its fields, so a missing key throws after it is
					// already replaced, leaving a partly filled object.
					isNewInfo = new IsNewInfo();
					isNewInfo.setIsMessage(response.getString("IsMessage"));
					isNewInfo
							.setIsMyLottery(response.getString("IsMyLottery"));
					isNewInfo.setIsVersion(response.getString("IsVersion"));
					isNewInfo.setHasValue(response.getString("HasValue"));

					// HasValue "0" hides the dot; any other value, such as "1", shows it.
					if (response.getString("HasValue").equals("0")) {
						poin.setVisibility(View.GONE);
					} else {
						poin.setVisibility(View.VISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("fistPage 异常");
			}
			break;
		}

	}

	/**
	 * Failures are ignored, so the dot and isNewInfo keep their previous state.
	 */
	public void Failure(int requestCode) {

	}

}
