/*
 * Shows the logged-in member's welfare records, fetched page by page from a server. It lets the
 * member open a record's details, confirm a delivery address, or scroll to load more pages.
 * onCreate either sends the user to LoginActivity or calls init, which posts page 1. Success and
 * Failure then branch on the request code: MYWELFARE_CODE is the first page, 11 is a later page,
 * and IMEILOGIN_CODE is a device login. The static ADD_MORE flag gates paging: addWeflare clears
 * it before each request, and the reply or failure sets it again, so page loads do not overlap.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.MyWelfareAdapter;
import com.zensavex.bean.MyWelfare;
import com.zensavex.bean.UserLogin;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.DBChange;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWelfareActivity extends Activity implements MyAsyncHttpClient.OnPostClientListener,
		AbsListView.OnScrollListener, MyWelfareAdapter.onButtonListener{
	private ListView listV;
	private ZensaVexDBService DBService;
	private String MemberID;
	private ProgressDialog proDialog;
	private MyProgressDialog myProDialog;
	private MyAsyncHttpClient myClient;
	private ArrayList<MyWelfare> mywelfareList;
	private TextView titleText;
	private ImageButton back;
	private RelativeLayout listViewHead;
	private View listProView, netErrorView, dataNull;
	private MyWelfareAdapter welfareAdapter;
	/**
	 * Static, so its value is shared by every instance and outlives one activity. It starts false,
	 * so no paging happens until a first page succeeds.
	 */
	private static boolean ADD_MORE = false;
	/**
	 * lastIndex is the number of loaded rows, visibleLastIndex is the position of the last row on
	 * screen, and RecordCount is the total the server reports.
	 */
	private int lastIndex, visibleLastIndex, RecordCount;
	/**
	 * Fixed query values. Later page loads change only Page, so RecordCount is always sent as "0".
	 */
	private static final String PAGE = "1", PAGESIZE = "10", RECORDCOUNT = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywelfare);
		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);
		DBService = new ZensaVexDBService(this);
		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		listProView = LayoutInflater.from(this).inflate(R.layout.pro_listview, null);
		listViewHead = (RelativeLayout)listProView.findViewById(R.id.pro_listview_head);
		
		View titleView = findViewById(R.id.mywelfare_title);
		back = (ImageButton)titleView.findViewById(R.id.onebtn_left);
		titleText = (TextView)titleView.findViewById(R.id.onebtn_titleText);
		netErrorView = findViewById(R.id.mywelfare_neterror);
		dataNull = findViewById(R.id.mywelfare_data_null);
		titleText.setText(R.string.mywelfare);
		
		listV = (ListView)findViewById(R.id.mywelfare_listView);
		MemberID = DBService.loginUserMeIdSelect();
		// With neither a QQ nor a Sina login stored, the login screen opens under request code 16.
		// onActivityResult then decides whether to load.
		if (DBService.loginUserQQSelect() == null && DBService.loginUserSinaSelect() == null) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, 16);
		}else {
			init();
		}
		
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Type 1 opens the details screen. Other types act on OpenStatusID: 6 means
				// already claimed, 7 opens address confirmation under code 17, 8 means expired,
				// and any other value does nothing.
				if (Integer.valueOf(mywelfareList.get(arg2).getMyLotteryType()) == 1) {
					Intent it = new Intent(MyWelfareActivity.this, ChoujiangMoreActivity.class);
					it.putExtra("info", mywelfareList.get(arg2).getInfo());
					startActivity(it);
					ActivityAnim.Push_left_in(MyWelfareActivity.this);
				}else {
					int OpenStatusID = Integer.valueOf(mywelfareList.get(arg2).getOpenStatusID());
					if (OpenStatusID == 6) {
						Toast.makeText(MyWelfareActivity.this, "该福利已领取", Toast.LENGTH_LONG).show();
					}else if(OpenStatusID == 7){
						Intent it = new Intent(MyWelfareActivity.this, AddressAffirmActivity.class);
						it.putExtra("MyLotteryID", mywelfareList.get(arg2).getMyLotteryID());
						startActivityForResult(it, 17);
						ActivityAnim.Push_left_in(MyWelfareActivity.this);
					}else if (OpenStatusID == 8) {
						Toast.makeText(MyWelfareActivity.this, "该福利已过期", 3000).show();
					}
				}
				
			}
		});
		back.setOnClickListener(listener);
		netErrorView.setOnClickListener(listener);
		listV.setOnScrollListener(this);
	}
	private void init(){
		myProDialog.progressDialogShow();
		RequestParams params = new RequestParams();
		params.put("Page", PAGE);
		params.put("PageSize", PAGESIZE);
		params.put("RecordCount", RECORDCOUNT);
		params.put("MemberID", MemberID);
		// The reply arrives in Success or Failure tagged with MYWELFARE_CODE.
		myClient.postClient("http://www.welfare-portal.example/index.php?module=PortProject&action=MyLotteryFour", params, MyConstants.MYWELFARE_CODE);
	}
	@Override
	public void Success(JSONObject response, int requestCode) {
		HttpUtil util = new HttpUtil(this);
		switch (requestCode) {
		case MyConstants.MYWELFARE_CODE:
			netErrorView.setVisibility(View.GONE);
			myProDialog.progressDialogCancel();
			try {
				// 1 means records came back and 0 means none. Any other value leaves the screen as
				// it was.
				int result = util.myWelfare(response);
				if (result == 1) {
					ADD_MORE = true;
					RecordCount = Integer.valueOf(util.getPageInfo());
					mywelfareList = util.getMyWelfare();
					// init can run again after a reload, so the loading footer is added only when
					// none exists. It is added as not selectable.
					if (listV.getFooterViewsCount() == 0)
						listV.addFooterView(listProView, null, false);
					welfareAdapter = new MyWelfareAdapter(this, mywelfareList);
					welfareAdapter.setOnButtonListener(this);
					listV.setAdapter(welfareAdapter);
					listViewHead.setVisibility(View.GONE);
					// The footer sits at position lastIndex. With 10 rows (0 to 9), the footer is
					// at 10, which onScrollStateChanged compares with visibleLastIndex.
					lastIndex = welfareAdapter.getCount();
				}else if (result == 0) {
					dataNull.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				System.out.println("MyWelfareActivity e=" + e.toString());
				netErrorView.setVisibility(View.VISIBLE);
			}
			break;
		// Reply to addWeflare. The footer is hidden and paging re-enabled before parsing, so a
		// JSON error does not block later loads.
		case 11:
			try {
				listViewHead.setVisibility(View.GONE);
				ADD_MORE = true;
				int result = util.myWelfare(response);
				if (result == 1) {
					RecordCount = Integer.valueOf(util.getPageInfo());
					ArrayList<MyWelfare> newMywelfareList = util.getMyWelfare();
					// Appends into the same list the adapter holds, so notifyDataSetChanged is
					// enough to show the new rows.
					for (int i = 0; i < newMywelfareList.size(); i++) {
						mywelfareList.add(newMywelfareList.get(i));
					}
					welfareAdapter.notifyDataSetChanged();
					lastIndex = welfareAdapter.getCount();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case MyConstants.IMEILOGIN_CODE:
			try {
				// On 1, the device login is stored, MemberID is updated and page 1 is reloaded. On
				// 0, LoginActivity opens under this same request code.
				int result = util.userIMEILogin(response);
				if (result == 1) {
					UserLogin userdata = util.getUserIMEILogin();
					DBChange.IMEILogin(userdata, DBService);
					MemberID = userdata.getMemberID();
					init();
				}else if (result == 0) {
					Intent it = new Intent(this, LoginActivity.class);
					startActivityForResult(it, requestCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

	@Override
	public void Failure(int requestCode) {
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		case MyConstants.MYWELFARE_CODE:
			netErrorView.setVisibility(View.VISIBLE);
			break;
		// Any other code here is a page load. The footer is hidden and paging re-enabled so the
		// user can scroll to try again.
		default:
			listViewHead.setVisibility(View.GONE);
			ADD_MORE = true;
			Toast.makeText(this, getResources().getString(R.string.net_error), 3000).show();
			break;
		}
		
		
	}
	private View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(MyWelfareActivity.this);
				break;
			case R.id.mywelfare_neterror:
				init();
				break;
			}
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 16:
			// The user came back from login still without a QQ or Sina login, so the screen closes
			// instead of loading.
			if (DBService.loginUserQQSelect() == null && DBService.loginUserSinaSelect() == null) {
				myProDialog.progressDialogCancel();
				finish();
				return;
			}
			MemberID = DBService.loginUserMeIdSelect();
			init();
			break;
		case 17:
			// The address screen reports a change through the "change" extra. The list then
			// reloads from page 1 so statuses are current.
			if (data != null) {
				if (data.getBooleanExtra("change", false)) 
					init();
				else
					System.out.println("返回false");
			}else {
				System.out.println("返回空了！");
			}
			break;
		}
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Includes the footer row. With rows 0 to 8 on screen, this is 0 + 9 − 1 = 8.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when all of these hold: paging is allowed, more than one page
		// exists, scrolling has stopped, the footer is in view, and fewer rows than RecordCount
		// are loaded. For example, ADD_MORE true, RecordCount 25, lastIndex 10 and
		// visibleLastIndex 10 passes.
		if (ADD_MORE && RecordCount > 10 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && lastIndex < RecordCount) {
			// Both branches ask for page lastIndex / 10 + 1. For 10 loaded rows that is page 2,
			// and for 20 it is page 3.
			if (lastIndex % 10 == 0) {
				addWeflare((lastIndex / 10) + 1);
			}else {
				addWeflare((lastIndex / 10) + 1);
			}
		}
		
	}
	private void addWeflare(int page){
		listViewHead.setVisibility(View.VISIBLE);
		// Cleared so further scroll stops cannot start a second request before this one answers.
		ADD_MORE = false;
		RequestParams params = new RequestParams();
		params.put("Page", String.valueOf(page));
		params.put("PageSize", PAGESIZE);
		params.put("RecordCount", RECORDCOUNT);
		params.put("MemberID", MemberID);
		myClient.postClient("http://www.welfare-portal.example/index.php?module=PortProject&action=MyLotteryFour", params, 11);
	}
	
	@Override
	public void ButtonListener(String MyLotteryID) {
		Intent it = new Intent(this, AddressAffirmActivity.class);
		it.putExtra("MyLotteryID", MyLotteryID);
		startActivityForResult(it, 17);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the right-slide animation. The method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.Push_right_in(this);
		}
		return false;
	}
	
	
	
}
