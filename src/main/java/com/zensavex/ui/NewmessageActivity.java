/*
 * Shows the logged-in member's private messages in a list that is loaded from the portal's
 * MessageLists endpoint, ten at a time. onCreate reads the member from the local database, then
 * either starts LoginActivity for a result or loads page 1 through init; onActivityResult makes
 * the same check after login. init builds the list and scrolls to its bottom. When the user stops
 * scrolling at the top, the scroll listener set in onStart calls msgPost, which puts older
 * messages above the current ones. Both loaders gather the IDs of unread messages and pass them to
 * sendReadMsg, and the static ADD_MORE flag stops a new older-page request from starting while one
 * is pending.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.NewmessageAdapter;
import com.zensavex.bean.UserMessage;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.MyConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewmessageActivity extends Activity {

	/**
	 * 用户MemberID
	 */
	private String MemberID;

	/**
	 * Paging starts at 1; like every parameter here, it is passed as a string.
	 */
	private static final String FIST_PAGE = "1";

	/**
	 * The scroll listener's page arithmetic uses a literal 10, so a change here must be made there
	 * too.
	 */
	private static final String PAGE_SIZE = "10";

	/**
	 * 页面接收信息的多少
	 */
	private int pageInfo;
	/**
	 * 第一次获取的信息
	 */
	private ArrayList<UserMessage> fistMessage;

	private AsyncHttpClient client;

	/**
	 * 返回按钮
	 */
	private ImageButton back;

	private ListView listV;

	private NewmessageAdapter adapter;

	private TextView textTitle;

	private RelativeLayout listViewHead;

	/**
	 * 标记第一个item的参数（ListView滚动时，第一个item的下标）
	 */
	private int fVisibleItem;

	/**
	 * 标记总共有多少个item
	 */
	private int totalICount;

	/**
	 * Static, so it is shared by every instance of this activity. It becomes true once a first
	 * page arrives, false while msgPost is pending, and true again when msgPost succeeds.
	 */
	private static boolean ADD_MORE = false;

	private ProgressDialog proDialog;

	/**
	 * 进度框
	 */
	private MyProgressDialog myProDialog;

	/**
	 * 网络异常界面
	 */
	private View netError;

	/**
	 * The touch listener in onStart records these coordinates; on ACTION_UP it stores the
	 * horizontal distance in countX and the signed vertical distance in countY.
	 */
	private float downX;

	private float downY;

	private float countX;

	private float countY;

	private float UpX;

	private float UpY;

	/**
	 * 没有私信时View
	 */
	private View messageNull;

	/**
	 * 加载更多时的列表头视图
	 */
	private View proView;

	/**
	 * Login state comes from here: a QQ or Sina record means logged in, and loginUserMeIdSelect
	 * supplies MemberID.
	 */
	private ZensaVexDBService DBService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmessage);
		View titilView = findViewById(R.id.newmessage_titil);
		textTitle = (TextView) titilView.findViewById(R.id.onebtn_titleText);
		textTitle.setText(R.string.newmessage);

		listV = (ListView) findViewById(R.id.newmessage_list);
		back = (ImageButton) titilView.findViewById(R.id.onebtn_left);
		messageNull = findViewById(R.id.newmessage_data_null);
		netError = findViewById(R.id.newmessage_neterror);
		// The header row holds the "loading older messages" spinner and stays hidden until msgPost
		// shows it. Because it is list position 0, every position and count below is shifted by
		// one.
		proView = getLayoutInflater().inflate(R.layout.pro_listview, null);
		listViewHead = (RelativeLayout) proView.findViewById(R.id.pro_listview_head);
		listViewHead.setVisibility(View.GONE);
		// Added before any adapter is set, which ListView requires on older platform versions.
		listV.addHeaderView(proView);

		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		client = new AsyncHttpClient();

		DBService = new ZensaVexDBService(this);
		MemberID = DBService.loginUserMeIdSelect();

		// Without a QQ or Sina login the page waits for LoginActivity, and onActivityResult
		// continues from there.
		if (null == DBService.loginUserQQSelect() && null == DBService.loginUserSinaSelect()) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, MyConstants.NEWMESSAGELOGIN_CDOE);
		} else {
			// The progress dialog is shown only on this path; both handlers in init cancel it.
			myProDialog.progressDialogShow();
			init(MemberID, FIST_PAGE);// 访问网络，获取我的消息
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
				ActivityAnim.Push_right_in(NewmessageActivity.this);
				break;
			// Tapping the network-error view retries the first page.
			case R.id.newmessage_neterror:
				myProDialog.progressDialogShow();
				init(MemberID, FIST_PAGE);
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
		case MyConstants.NEWMESSAGELOGIN_CDOE:
			// If the user comes back still not logged in, the page closes; otherwise it reloads
			// with the newly stored member ID.
			if (null == DBService.loginUserQQSelect() && null == DBService.loginUserSinaSelect()) {
				finish();// 关闭当前页面
			} else {
				MemberID = DBService.loginUserMeIdSelect();
				init(MemberID, FIST_PAGE);// 访问网络，获取我的消息
			}
			break;
		}
	}

	/**
	 * 访问网络，获取消息列表
	 * 
	 * <li>PageSize = 10
	 * <li>RecordCount = 0
	 * 
	 * @param MemberID
	 *            String userID
	 * @param Page
	 *            分页，从1开始
	 */
	private void init(String MemberID, String Page) {
		RequestParams params = new RequestParams();
		params.put("MemberID", MemberID);
		params.put("Page", Page);
		params.put("PageSize", PAGE_SIZE);
		// RecordCount is always sent as "0".
		params.put("RecordCount", "0");

		client.post("http://www.portal.example/index.php?module=PortMember&action=MessageLists", params,
				new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject arg1) {
				super.onSuccess(arg1);
				netError.setVisibility(View.GONE);
				// Enables scroll-to-top loading now that a first page has arrived.
				ADD_MORE = true;
				myProDialog.progressDialogCancel();
				HttpUtil util = new HttpUtil(NewmessageActivity.this);
				try {
					// A result of 1 builds the list, and 0 shows the empty-messages view; any
					// other value leaves the screen unchanged.
					int result = util.seeMsg(arg1);
					if (result == 1) {
						fistMessage = util.getUserMsg();// 获得数据
						// The scroll listener compares this value with the number of loaded rows
						// to decide whether older pages remain.
						pageInfo = Integer.valueOf(util.getPageInfo());// 获得页面信息
						adapter = new NewmessageAdapter(NewmessageActivity.this, fistMessage);
						listV.setAdapter(adapter);
						/**
						 * 设置ListView到底部显示
						 */
						listV.setSelection(adapter.getCount());

						// Messages whose IsSee parses to 0 are unread; their IDs are joined with
						// commas.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < fistMessage.size(); i++) {
							int read = Integer.valueOf(fistMessage.get(i).getIsSee());
							if (read == 0) {
								sb.append(fistMessage.get(i).getMessageID() + ",");
							}
						}
						if (sb.length() > 0) {
							// The trailing comma is dropped, so IDs 5 and 9 give "5,9". Nothing is
							// sent when every message is already read.
							sendReadMsg(sb.delete(sb.length() - 1, sb.length()).toString());
						}
					} else if (result == 0) {
						messageNull.setVisibility(View.VISIBLE);// 数据为空
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response that cannot be parsed shows the same error view as a network
					// failure, and tapping it retries.
					netError.setVisibility(View.VISIBLE);// 网络错误
				}
			}

			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				myProDialog.progressDialogCancel();
				netError.setVisibility(View.VISIBLE);// 网络错误

			}

		});
	}

	/**
	 * 再次访问网络
	 * 
	 * @param userID
	 *            用户ID
	 * @param Page
	 *            分页
	 */
	private void msgPost(String userID, String Page) {
		// Shows the header spinner and clears ADD_MORE so that further scrolling cannot send a
		// second request.
		listViewHead.setVisibility(View.VISIBLE);
		ADD_MORE = false;
		RequestParams params = new RequestParams();
		params.put("MemberID", userID);
		params.put("Page", Page);
		params.put("PageSize", PAGE_SIZE);
		params.put("RecordCount", "0");
		client.post("http://www.portal.example/index.php?module=PortMember&action=MessageLists", params,
				new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject arg1) {
				super.onSuccess(arg1);
				listViewHead.setVisibility(View.GONE);
				NewmessageActivity.ADD_MORE = true;
				HttpUtil util = new HttpUtil(NewmessageActivity.this);
				try {
					int result = util.seeMsg(arg1);
					if (result == 1) {
						ArrayList<UserMessage> UserMsg = util.getUserMsg();
						pageInfo = Integer.valueOf(util.getPageInfo());
						int size = UserMsg.size();
						System.out.println("page=" + Page + "  size=" + size);
						// The loop walks the batch backwards and inserts each item at index 0, so
						// the batch keeps its order above the older list: [a,b,c] becomes [a,b,c,
						// …existing].
						for (int i = size - 1; i >= 0; i--) {
							fistMessage.add(0, UserMsg.get(i));
						}
						adapter.notifyDataSetChanged();
						// Position 0 is the header and positions 1..size hold the new rows, so
						// size + 1 is the message that was at the top before. With 10 new rows,
						// position 11 keeps the user's place.
						listV.setSelection(size + 1);

						// Same unread collection as in init, but only over the newly loaded batch.
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < UserMsg.size(); i++) {
							int read = Integer.valueOf(UserMsg.get(i).getIsSee());
							if (read == 0) {
								sb.append(UserMsg.get(i).getMessageID() + ",");
							}
						}
						if (sb.length() > 0) {
							sendReadMsg(sb.delete(sb.length() - 1, sb.length()).toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				listViewHead.setVisibility(View.GONE);
				Toast.makeText(NewmessageActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}

		});

	}

	/**
	 * Posts the comma-separated unread IDs to DoIsSee; the response is only printed.
	 */
	private void sendReadMsg(String msg) {

		RequestParams params = new RequestParams();
		params.put("IsSeeString", msg);

		client.post("http://www.portal.example/index.php?module=PortMember&action=DoIsSee", params,
				new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				System.out.println("成功");
			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		listV.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A request needs all of these: no pending load, scrolling at rest, the top row
				// (the header) visible, more than 10 records in total, and more records than rows
				// loaded.
				if (ADD_MORE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && fVisibleItem == 0 && pageInfo > 10 && pageInfo > totalICount) {// 滑动到顶端
					int pageInt;
					if (totalICount % 10 == 0) {
						pageInt = (totalICount / 10) + 1;
					} else {
						pageInt = (totalICount / 10) + 1;
					}
					// The next page is loaded rows / 10 + 1: with 10 rows it is page 2, and with
					// 15 rows it is also page 2.
					msgPost(MemberID, String.valueOf(pageInt));
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				fVisibleItem = firstVisibleItem;
				// Subtracts the header row, so 20 messages (21 list items) give 20.
				totalICount = totalItemCount - 1;
			}
		});

		listV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					UpX = event.getX();
					UpY = event.getY();
					countX = Math.abs(UpX - downX);
					countY = UpY - downY;
				}
				// Returning false leaves the event to the list, so scrolling and clicks still
				// work.
				return false;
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
		// Cancels the dialog so it does not stay on screen while the page is paused.
		myProDialog.progressDialogCancel();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the same slide animation as the title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.Push_right_in(NewmessageActivity.this);
		}
		return false;
	}

}
