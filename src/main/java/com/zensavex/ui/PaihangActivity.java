/*
 * Shows a leaderboard for the current member, fetched from the ErnieLeaderboard endpoint. All
 * network calls go through one MyAsyncHttpClient, and its Success and Failure callbacks sort the
 * results by request code. If no member ID is stored, the page first logs in with the device IMEI;
 * on success it saves the login through DBChange and then requests the leaderboard. When the IMEI
 * login returns 0, it opens LoginActivity with request code 5, and onActivityResult then reloads.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.PaihangAdapter;
import com.zensavex.bean.Paihang;
import com.zensavex.bean.UserLogin;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;
import com.zensavex.logic.UserLoginUtil;
import com.zensavex.logic.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaihangActivity extends Activity implements MyAsyncHttpClient.OnPostClientListener {
	private TextView titleText;
	private ImageButton back;
	private ListView listV;
	private MyProgressDialog myProDialog;
	private ProgressDialog proDialog;
	private MyAsyncHttpClient myClient;
	private View netError;
	private ZensaVexDBService DBService;
	private String MemberID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paihang);
		listV = (ListView) findViewById(R.id.paihang_listview);
		View titleView = findViewById(R.id.paihang_title);
		back = (ImageButton) titleView.findViewById(R.id.onebtn_left);
		titleText = (TextView) titleView.findViewById(R.id.onebtn_titleText);
		netError = findViewById(R.id.paihang_neterror);

		titleText.setText(R.string.paihangbang);

		View paihangHead = LayoutInflater.from(PaihangActivity.this).inflate(R.layout.paihang_list_head, null);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		listV.addHeaderView(paihangHead);

		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		// The dialog is shown before either request; every Failure path cancels it.
		myProDialog.progressDialogShow();

		DBService = new ZensaVexDBService(this);
		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);

		MemberID = DBService.loginUserMeIdSelect();
		if (MemberID != null) {
			init();
		} else {
			// The reply is handled in Success under IMEILOGIN_CODE.
			new UserLoginUtil().IMEILogin(myClient, Util.getIMEI(this), this);
		}
		back.setOnClickListener(listener);
		netError.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(PaihangActivity.this);
				break;
			case R.id.paihang_neterror:
				myProDialog.progressDialogShow();
				// A retry takes the same path as onCreate, so a failed IMEI login is attempted
				// again.
				if (MemberID != null) {
					init();
				} else {
					new UserLoginUtil().IMEILogin(myClient, Util.getIMEI(PaihangActivity.this), PaihangActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};

	private void init() {
		RequestParams params = new RequestParams();
		params.put("MemberID", MemberID);
		myClient.postClient("http://www.portal.example/index.php?module=PortErnie&action=ErnieLeaderboard", params, MyConstants.PAIHANGBANG_CODE);
	}

	@Override
	public void Success(JSONObject response, int requestCode) {
		HttpUtil utile = new HttpUtil(this);
		switch (requestCode) {
		case MyConstants.PAIHANGBANG_CODE:
			proDialog.cancel();
			netError.setVisibility(View.GONE);
			try {
				int result = utile.paiHang(response);
				// Only a result of 1 fills the list; other results leave it empty and show no
				// message.
				if (result == 1) {
					ArrayList<Paihang> paihangList = utile.getPaihangList();
					listV.setAdapter(new PaihangAdapter(PaihangActivity.this, paihangList));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("paihang异常");
				netError.setVisibility(View.VISIBLE);
			}
			break;
		case MyConstants.IMEILOGIN_CODE:
			try {
				int result = utile.userIMEILogin(response);
				// Results 1 and 2 both count as a login; the member ID is stored before the
				// leaderboard is requested.
				if (result == 1 || result == 2) {
					UserLogin userLogin = utile.getUserIMEILogin();
					MemberID = userLogin.getMemberID();
					DBChange.IMEILogin(userLogin, DBService);
					init();
				} else if (result == 0) {
					Intent it = new Intent(PaihangActivity.this, LoginActivity.class);
					// Request code 5 matches the case in onActivityResult.
					startActivityForResult(it, 5);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void Failure(int requestCode) {
		// Both known request codes show the tappable error view, which retries from the current
		// MemberID.
		myProDialog.progressDialogCancel();

		switch (requestCode) {
		case MyConstants.PAIHANGBANG_CODE:
			netError.setVisibility(View.VISIBLE);
			break;
		case MyConstants.IMEILOGIN_CODE:
			netError.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			// The member ID is read again and the leaderboard reloaded, whatever resultCode
			// LoginActivity returned.
			MemberID = DBService.loginUserMeIdSelect();
			init();
			break;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.Push_right_in(PaihangActivity.this);
		}
		return false;
	}

}
