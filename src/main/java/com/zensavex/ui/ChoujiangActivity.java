/*
 * Fetches a paged project list and a rotating ad banner from the server as two parallel requests.
 * A non-cancelable progress dialog stays up until both have answered; the list is then shown, or
 * the error view if a request failed. Pull-to-refresh and a tap on the error view resend both
 * requests. Load-more fetches later pages and appends them to the existing adapter. contentV
 * carries the server RecordCount and the adapter count to the list view for its paging. A single
 * scheduled thread advances the banner every four seconds; it posts through the handler so the
 * pager is only changed on the UI thread.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.ChoujiangAdapter;
import com.zensavex.adapter.ViewAdapter;
import com.zensavex.bean.Adlist;
import com.zensavex.bean.InfoList;
import com.zensavex.custom.ui.ListViewPage;
import com.zensavex.custom.ui.PullRefreshListView;
import com.zensavex.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ChoujiangActivity extends Activity {
	
	private PullRefreshListView cjList; //自定义ListView
	private ChoujiangAdapter adapter; //ListView适配器
	private ArrayList<InfoList> InfoLists; //项目列表集合对象
	private ArrayList<String> titles; // 如上每个ImageView的图片说明
	/**
	 * Created on the first successful ad load only, so later refreshes reuse the same timer; shut
	 * down in onDestroy.
	 */
	private ScheduledExecutorService scheduledExecutorService; //Pager广告定时滚动管理
	private ListViewPage viewPage; //Pager广告自定义
	private List<ImageView> imageViews; // 滑动的图片集合
	private List<View> dots; //Pager广告小圆点集合
	private TextView tv_title;
	/**
	 * Index of the banner page on screen. The page listener writes it after a swipe, and
	 * ScrollTask writes it on each timed step.
	 */
	private int currentItem = 0; //当前页面
	private ContentValues cValues; //获置返回值对象
	private ArrayList<Adlist> AdLists; //广告列表集合对象
	private View proView; //加载时的View
	private ProgressDialog proDialog;
	private View netErrorView; //错误时的View
	private RelativeLayout listViewHead; //加载下一页的提示View
	private RelativeLayout adViewDot; //Pager广告小圆点父容器
	private HttpUtil util; //HTTP请求上传和接受类
	private float lastX;
	private float fistX;
	private int isMove;
	private static final String RECORD_COUNT = "0"; //初始数据条数
	private static final String FIST_PAGE = "1"; //第一页
	private static final String PAGE_SIZE = "10"; //每页显示多少条记录
	private static final String isAndroid = "2"; //区分平台
	/**
	 * False while a load-more request is in flight. It is handed to the list together with
	 * contentV in putContextValues.
	 */
	private boolean ADD_MORE = false; //是否是加载下一页
	private int info_result = 0; //项目列表返回结果
	private int ad_result = 0; //广告接口返回结果
	private boolean info_failed = false; //项目列表请求失败
	/**
	 * info_count and ad_count become 1 when their request answers. The callback that finds both at
	 * 1 is the second one: it closes the dialog and resets both to 0. Each instance keeps its own,
	 * so a recreated screen is not counted with the old one's answers.
	 */
	private int info_count = 0; //项目列表加载结果
	private int ad_count = 0; //广告接口加载结果
	private ContentValues contentV; //项目列表返回值存储
	
	/**
	 * 轮换广告
	 */
	private Handler handler = new Handler() {
		// The Handler is built on the main thread, so this runs there even though ScrollTask sends
		// its message from the executor thread.
		public void handleMessage(android.os.Message msg) {
			viewPage.setCurrentItem(currentItem);
		};
	};
	
	/**
	 * 异步请求实例化
	 * 用于与服务器通信
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiang);
		netErrorView = findViewById(R.id.choujiang_net_error);
		
		cjList = (PullRefreshListView)findViewById(R.id.choujiangList);
		View AdPage = getLayoutInflater().inflate(R.layout.choujiang_ad,null);
		adViewDot = (RelativeLayout)AdPage.findViewById(R.id.choujiang_ad_dot);
		adViewDot.setVisibility(View.GONE);
		// The footer holds the "loading next page" hint. It stays hidden until addOldInfolist
		// shows it.
		proView = getLayoutInflater().inflate(R.layout.pro_listview,null);
		listViewHead = (RelativeLayout)proView.findViewById(R.id.pro_listview_head);
		cjList.addHeaderView(AdPage); //添加广告HeaderView
		cjList.addFooterView(proView); //添加分页加载FooterView
		listViewHead.setVisibility(View.GONE);
		proDialog = new ProgressDialog(this);
		// setContentView is called after show(), so the custom layout replaces the dialog's
		// content once the dialog window exists.
		proDialog.show();
		proDialog.setContentView(R.layout.my_progress_dialog);
		// The dialog cannot be cancelled, so the user waits until the second of the two request
		// callbacks cancels it.
		proDialog.setCancelable(false);
		
		/*-------项目列表(Start)----------------*/
		dots = new ArrayList<View>();
		// Eleven indicator dots are set up. HttpAdPost hides the ones beyond the number of ads,
		// and the page listener clamps larger ad indexes to the last dot.
		dots.add(findViewById(R.id.v_dot0)); // 圆点
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));
		dots.add(findViewById(R.id.v_dot3));
		dots.add(findViewById(R.id.v_dot4));
		dots.add(findViewById(R.id.v_dot5));
		dots.add(findViewById(R.id.v_dot6));
		dots.add(findViewById(R.id.v_dot7));
		dots.add(findViewById(R.id.v_dot8));
		dots.add(findViewById(R.id.v_dot9));
		dots.add(findViewById(R.id.v_dot10));
		// Both requests run at the same time; the dialog closes only when the second of them
		// answers.
		HttpInfoPost(FIST_PAGE, PAGE_SIZE, RECORD_COUNT);
		/*-------项目列表(End)------------------*/
		
		/*-------得到轮换广告的数据(Start)------*/
		HttpAdPost();
		/*-------得到轮换广告的数据(End)--------*/
		
		imageViews = new ArrayList<ImageView>();
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPage = (ListViewPage) findViewById(R.id.vp);
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int oldPosition = 0;
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// titles is filled by a successful ad load before the pager gets its adapter, so
				// it is set by the time any page can be selected.
				tv_title.setText(titles.get(position));
				// oldPosition tracks the focused dot, so only one dot shows as focused at a time.
				// Ads past the eleventh share the last dot.
				dots.get(Math.min(oldPosition, dots.size() - 1)).setBackgroundResource(
						R.drawable.dot_normal);
				dots.get(Math.min(position, dots.size() - 1)).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				isMove = state;
			}

		});
		viewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent list from taking over the gesture, so horizontal swipes
                    // move the pager instead of scrolling the list. Returning false leaves the
                    // event to the pager's own handling.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
            }

		});
		
		
		/**
		 * 响应事件监听
		 */
		netErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加载错误时重新加载
				proDialog.show();
				HttpInfoPost(FIST_PAGE, PAGE_SIZE, RECORD_COUNT);
				HttpAdPost();
			}
		});
		cjList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//跳转详情
				InfoList info = adapter.getInfolist(Integer.valueOf(String.valueOf(arg3)));
				Intent it = new Intent(ChoujiangActivity.this, ChoujiangMoreActivity.class);
				it.putExtra("info", info);
				startActivity(it);
			}
		});
		cjList.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新列表
				HttpInfoPost(FIST_PAGE, PAGE_SIZE, RECORD_COUNT);
				HttpAdPost();
			}
		});
		// contentV is still null when this runs, so putContextValues reads the field each time and
		// hands over the latest values.
		cjList.setonLoadMoreListener(contentV, new PullRefreshListView.OnLoadMoreListener() {
			@Override
			public void putContextValues() {
				if (contentV != null) {
					// Nothing is passed until a first page has loaded and created contentV.
					cjList.setContentValues(contentV, ADD_MORE);
				}
			}

			@Override
			public void onLoad(int page) {
				//加载下一页
				System.out.println("page=" + page);
				// The page number comes from PullRefreshListView's own count.
				addOldInfolist(String.valueOf(page));
			}
		});
	}
	
	
	/**
	 * 项目列表Post
	 * @param Page 第几页
	 * @param PageSize 每页显示多少条记录
	 * @param RecordCount 初始数据条数
	 */
	private void HttpInfoPost(String Page,String PageSize,String RecordCount){
	
		RequestParams params = new RequestParams();
		params.put("Page", Page); // 要取第几页的数据
		params.put("PageSize", PageSize); // 每页数据显示的条数
		params.put("RecordCount", RecordCount); // 要获取新数据时，传入的已经获取的记录数
		params.put("IosOrAndroid", isAndroid); // 客户端名称
		client.post("http://www.app-server.example/index.php?module=PortProject&action=ProjectListsTwo", params, new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			
			// Re-enables load-more now that the first page has answered.
			ADD_MORE = true;
			info_count = 1;
			info_failed = false;
			util = new HttpUtil(ChoujiangActivity.this);
			cValues = util.ChoujiangActivityDatas(response);
			// Only info_result 1 replaces the list. Any other value keeps the current adapter but
			// still counts as an answer below.
			info_result = cValues.getAsInteger("info_result");
			if(info_result == 1){
				InfoLists = util.getInfoLists(); //项目列表集合
				// A fresh adapter replaces the whole list, both on the first load and on each
				// refresh.
				adapter = new ChoujiangAdapter(ChoujiangActivity.this, InfoLists);
				cjList.setAdapter(adapter);
				contentV = new ContentValues();
				// RecordCount from the server and the row count are kept so the list view can
				// decide on further pages.
				contentV.put("RecordCount", cValues.getAsInteger("RecordCount")); //将值保存到ContentValues,便于下次查询
				contentV.put("adapterCount", adapter.getCount());
			}
			// Example: if the list answers first, info_count is 1 and ad_count 0, so nothing
			// closes here; the ad callback then finds both at 1.
			if(info_count == ad_count){
				proDialog.cancel();
				cjList.onRefreshComplete();
				netErrorView.setVisibility(View.GONE);
				ad_count = 0;
				info_count = 0;
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			
			info_count = 1;
			// Kept so an ad callback arriving second still shows the error view and the message
			// for this failure.
			info_failed = true;
			if(info_count == ad_count){
				proDialog.cancel();
				cjList.onRefreshComplete();
				netErrorView.setVisibility(View.VISIBLE);
				ad_count = 0;
				info_count = 0;
				Toast.makeText(ChoujiangActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
		}

	});
		
	}
	
	/**
	 * 广告接口Post
	 */
	private void HttpAdPost(){
		RequestParams params = new RequestParams();
		params.put("IosOrAndroid", isAndroid); // 客户端名称
		client.post("http://www.app-server.example/index.php?module=PortProject&action=AdListsTwo", params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				ad_count = 1;
				HttpUtil util = new HttpUtil(ChoujiangActivity.this);
				ad_result = util.ChoujiangAdData(response);
				if(ad_result == 1){
					adViewDot.setVisibility(View.VISIBLE);
					AdLists = util.getAdLists(); //广告列表集合
					titles = new ArrayList<String>();
					// The existing imageViews list is cleared in place and refilled, while titles
					// gets a new list.
					imageViews.clear();
					 
					int countSize = AdLists.size(); //广告数量
					for(int i=0;i<countSize;i++){
						titles.add(AdLists.get(i).getProjectTitle()); //加入标题
						ImageView imageView = new ImageView(ChoujiangActivity.this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); //设置显示比例类型
						imageViews.add(imageView); //加入适配器
					}
					int dotSize = dots.size(); //定义数据指示器的数量
					// Example: 11 dots and 4 ads give hideDiv 7, which hides dots 10 down to 4 and
					// leaves 0 to 3. With more than 11 ads hideDiv is negative and the loop does
					// nothing.
					int hideDiv = dotSize - AdLists.size(); //隐藏多少个
					for(int i=0;i<hideDiv;i++){
						dots.get(--dotSize).setVisibility(View.GONE);
					}
					// The pager gets a new adapter on every successful load, but the scroll timer
					// is only started once.
					ADviewPageStart();
				}
				if(info_count == ad_count){
					proDialog.cancel();
					cjList.onRefreshComplete();
					// A project list that failed first leaves its error view and message to this callback.
					netErrorView.setVisibility(info_failed ? View.VISIBLE : View.GONE);
					if (info_failed)
						Toast.makeText(ChoujiangActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
					ad_count = 0;
					info_count = 0;
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				// An ad failure shows the error view and the message whenever it answers second,
				// whatever the list request returned.
				ad_count = 1;
				if(info_count == ad_count){
					proDialog.cancel();
					cjList.onRefreshComplete();
					netErrorView.setVisibility(View.VISIBLE);
					ad_count = 0;
					info_count = 0;
					Toast.makeText(ChoujiangActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
	}
	
	/**
	 * 加载ViewPage广告
	 */
	private void ADviewPageStart() {
		if (titles != null)
			tv_title.setText(titles.get(0));
		viewPage.setAdapter(new ViewAdapter(ChoujiangActivity.this,AdLists.size(),AdLists,imageViews));
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first automatic step comes 4 seconds after the start, then one every 4 seconds.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * 项目页面点击量
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records the time this screen is in front.
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 项目页面点击量
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ScrollTask runs so no messages reach the handler after the screen is gone.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPage) {
				// Wraps to the first ad after the last. With 3 ads the sequence is 0, 1, 2, 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	
	/**
	 * 获取下一页项目列表
	 * @param page 第几页
	 */
	private void addOldInfolist(String page){
		
		// Shows the footer hint while the next page loads.
		listViewHead.setVisibility(View.VISIBLE);
		// Blocks further load-more requests until this one finishes.
		ADD_MORE = false;
		RequestParams params = new RequestParams();
		params.put("Page", page); // 要取第几页的数据
		params.put("PageSize", PAGE_SIZE); // 每页数据显示的条数
		// Unlike the first page, later pages always send RecordCount "0".
		params.put("RecordCount", "0"); // 要获取新数据时，传入的已经获取的记录数
		params.put("IosOrAndroid", isAndroid); // 客户端名称
		client.post("http://www.app-server.example/index.php?module=PortProject&action=ProjectListsTwo", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				
				listViewHead.setVisibility(View.GONE);
				ADD_MORE = true;
				util = new HttpUtil(ChoujiangActivity.this);
				cValues = util.ChoujiangActivityDatas(response);
				info_result = cValues.getAsInteger("info_result");
				if(info_result == 1){
					InfoLists = util.getInfoLists();
					int countSize = InfoLists.size(); //本页数据条数
					for(int i=0;i<countSize;i++){
						// Rows are appended to the adapter from the first page instead of
						// replacing it, so the rows already loaded stay in place.
						adapter.addOldInfoLists(InfoLists.get(i)); //加入列表
					}
					adapter.notifyDataSetChanged(); //刷新适配器
					// Expects contentV and adapter from a successful first page; the list only
					// starts load-more after putContextValues has given it contentV.
					contentV.put("RecordCount", cValues.getAsInteger("RecordCount")); //将值保存到ContentValues,便于下次查询
					contentV.put("adapterCount", adapter.getCount());
				}
			
				
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				listViewHead.setVisibility(View.GONE);
				ADD_MORE = true;
				Toast.makeText(ChoujiangActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so load-more is always enabled again.
				ADD_MORE = true;
				super.onFinish();
			}
		});
	}
}
