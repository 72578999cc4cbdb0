/*
 * Lists prizes from the PrizesLists endpoint, 10 per page, and loads more when scrolling stops
 * with the footer visible. postPrizeList fetches page 1 and creates the adapter, while
 * postPrizeListAdd fetches later pages that Success appends to the same list. Both requests share
 * one MyAsyncHttpClient, and Success and Failure tell them apart by request code. The static
 * ADDMORE flag, together with lastItem and RecordCount, decides in onScrollStateChanged whether
 * another page is requested.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.PrizeAdapter;
import com.zensavex.bean.PrizeList;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActivity extends Activity implements MyAsyncHttpClient.OnPostClientListener,
		AbsListView.OnScrollListener {
	private ImageButton backBtn;
	private TextView titleText;
	private View titleView;
	private ProgressDialog proDialog;
	private MyProgressDialog myProDialog;

	private MyAsyncHttpClient myClient;

	private ListView prizeListView;
	private PrizeAdapter adapter;

	private ArrayList<PrizeList> PrizeLists;

	/**
	 * The number of prizes loaded; it is also the list position of the footer.
	 */
	private int lastItem;
	/**
	 * Total record count from getPageInfo, refreshed by every successful page.
	 */
	private int RecordCount;// 记录已经加载的条数和总条数

	private RelativeLayout proMoreBottom;
	private View proMoreView;

	/**
	 * Static, so it is shared by every instance. It is false until page 1 arrives, cleared while a
	 * load-more request is pending, and set again on its success or failure.
	 */
	private static boolean ADDMORE = false;

	private View netErrorView;

	private static final String FISTPAGE = "1";
	private static final String PAGESIZE = "10";
	private static final String RECORDCOUNT = "0";
	/**
	 * Position of the last visible row, updated on every scroll.
	 */
	private int visibleLastItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize);
		titleView = findViewById(R.id.prize_title);
		backBtn = (ImageButton) titleView.findViewById(R.id.onebtn_left);
		titleText = (TextView) titleView.findViewById(R.id.onebtn_titleText);
		prizeListView = (ListView) findViewById(R.id.prize_list);
		proMoreView = getLayoutInflater().inflate(R.layout.pro_listview, null);
		proMoreBottom = (RelativeLayout) proMoreView.findViewById(R.id.pro_listview_head);
		netErrorView = findViewById(R.id.prize_neterror);// 网络错误

		titleText.setText(R.string.prize_titletext);
		// The footer spinner stays hidden until a load-more request starts.
		proMoreBottom.setVisibility(View.GONE);

		myClient = new MyAsyncHttpClient();
		myClient.setOnPostClientListener(this);

		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);

		postPrizeList();
		prizeListView.setOnScrollListener(this);
		backBtn.setOnClickListener(listener);
		netErrorView.setOnClickListener(listener);
	}

	private void postPrizeList() {
		// Runs for the first load and for each retry from the error view.
		myProDialog.progressDialogShow();
		RequestParams params = new RequestParams();
		params.put("Page", FISTPAGE);
		params.put("PageSize", PAGESIZE);
		params.put("RecordCount", RECORDCOUNT);
		myClient.postClient("http://www.portal.example/index.php?module=PortErnie&action=PrizesLists", params, MyConstants.PRIZELIST_CODE);
	}

	private void postPrizeListAdd(String page) {
		// Cleared first so that another idle scroll cannot queue a second request.
		ADDMORE = false;
		proMoreBottom.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("Page", page);
		params.put("PageSize", PAGESIZE);
		params.put("RecordCount", RECORDCOUNT);
		myClient.postClient("http://www.portal.example/index.php?module=PortErnie&action=PrizesLists", params, MyConstants.PRIZELISTADDMORE_CODE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.onebtn_left:
				finish();
				ActivityAnim.Push_right_in(PrizeActivity.this);
				break;
			case R.id.prize_neterror:
				postPrizeList();
				break;
			default:
				break;
			}
		}
	};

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
			ActivityAnim.Push_right_in(PrizeActivity.this);
		}
		return false;
	}

	@Override
	public void Success(JSONObject response, int requestCode) {
		HttpUtil util = new HttpUtil(this);
		switch (requestCode) {
		case MyConstants.PRIZELIST_CODE:
			ADDMORE = true;
			netErrorView.setVisibility(View.GONE);
			myProDialog.progressDialogCancel();
			try {
				int result = util.prizeList(response);
				if (result == 1) {
					PrizeLists = util.getPrizeList();
					RecordCount = Integer.valueOf(util.getPageInfo());
					// The footer is attached only once page 1 has loaded, and before setAdapter,
					// so an empty or failed first load shows no spinner row.
					prizeListView.addFooterView(proMoreView);
					adapter = new PrizeAdapter(this, PrizeLists);
					prizeListView.setAdapter(adapter);
					lastItem = adapter.getCount();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				netErrorView.setVisibility(View.VISIBLE);
			}
			break;
		case MyConstants.PRIZELISTADDMORE_CODE:
			try {
				ADDMORE = true;
				proMoreBottom.setVisibility(View.GONE);
				int result = util.prizeList(response);
				if (result == 1) {
					ArrayList<PrizeList> newPrizeLists = util.getPrizeList();
					RecordCount = Integer.valueOf(util.getPageInfo());
					int size = newPrizeLists.size();
					// New prizes are appended in server order after those already shown.
					for (int i = 0; i < size; i++) {
						PrizeLists.add(newPrizeLists.get(i));
					}
					adapter.notifyDataSetChanged();
					lastItem = adapter.getCount();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void Failure(int requestCode) {
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		case MyConstants.PRIZELIST_CODE:
			netErrorView.setVisibility(View.VISIBLE);
			break;
		case MyConstants.PRIZELISTADDMORE_CODE:
			// Re-enables loading, so the next idle scroll at the footer retries the same page.
			ADDMORE = true;
			proMoreBottom.setVisibility(View.GONE);
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with row 5 first and 6 rows visible, the last visible position is 10.
		visibleLastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 prizes loaded, the footer is at position 20, so it has to be visible. lastItem %
		// 10 == 0 only asks after a full page: with RecordCount 35 and 20 loaded, page 3 is
		// requested, and with 25 loaded nothing is requested.
		if (ADDMORE && RecordCount > 10 && RecordCount > lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastItem == lastItem && lastItem % 10 == 0) {
			int nowPage = (lastItem / 10) + 1;
			postPrizeListAdd(String.valueOf(nowPage));
		}
	}
}
