/*
 * Shows the details of one activity: a picture pager with up to seven dot indicators, text
 * sections, up to three related-activity buttons and one action button picked from the activity's
 * status and mode. The data comes either from a serialized InfoList or Adlist passed in the
 * Intent, or, when a "ProjectID" extra is present, from a POST whose Success callback parses it
 * through HttpUtil into infoList and then runs init. A running activity starts a Timer that sends
 * the remaining count to a Handler each second. The paid-draw path checks for a stored login in
 * the local database, may go through LoginActivity for a result, and then posts a participation
 * request whose Result code selects a toast.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.adapter.ChoujiangmoreViewPageAdapter;
import com.zensavex.bean.Adlist;
import com.zensavex.bean.ChoujiangMoreShare;
import com.zensavex.bean.Guess;
import com.zensavex.bean.InfoList;
import com.zensavex.bean.MoreProject;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.MyProgressDialog;
import com.zensavex.db.ZensaVexDBService;
import com.zensavex.http.HttpUtil;
import com.zensavex.logic.MyAsyncHttpClient;
import com.zensavex.logic.MyConstants;
import com.zensavex.logic.StringFormat;
import com.zensavex.logic.Util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangMoreActivity extends Activity implements
		View.OnClickListener, MyAsyncHttpClient.OnPostClientListener {

	private TextView titleText, pageTimeText, cjMore_title, activityWelfareTitle,
			activityMustKnow,  moreWelfareTitle,moreWelfareBtnOneText,moreWelfareBtnTwoText,moreWelfareBtnThirdText;
	private TextView unStartStatus,activitySupport, activityWelfare,state    ;
	private ImageButton back;
	private Button freeBtn, goldBtn, guessBtn;	
	private ZensaVexDBService DBService;
	private View titleView, ViewPage,netError;
	private ViewPager page;
	/**
	 * Seven fixed dot indicators under the pager; index i matches pager page i.
	 */
	private View view1, view2, view3, view4, view5, view6, view7;// 点
	private ArrayList<View> views;// 存放点的集合
	/**
	 * One ImageView per picture URL, built in init and handed to the pager adapter together with
	 * picUrls.
	 */
	private ArrayList<ImageView> imageViews; 
	private ArrayList<String> picUrls; 
	private MyAsyncHttpClient myClient;
	private MyProgressDialog myProDialog;
	private ProgressDialog proDialog;
	private Activity ac;
	/**
	 * Remaining count for the countdown; the timer thread lowers it by one on each one-second
	 * tick.
	 */
	private int timeOver;
	/**
	 * Status 1 means not started, 2 running, and any other value ended; mode 0 free draw, 1 paid
	 * draw, 2 guess.
	 */
	private int Status,mode;
	/**
	 * titleTextSt is reused as the title extra when opening the details page, and DetailUrl is the
	 * page it loads.
	 */
	private String titleTextSt,MemberID, projectID,proTitle,shareContent, shareUrl, sharePicture, shareSmallPicture,DetailUrl;
	private Timer timer;
	private Handler handler;
	/**
	 * Exactly one of infoList and AdList is used by init; infoList wins when it is non-null.
	 */
	private InfoList infoList=null;
	private Adlist AdList=null;
	/**
	 * Share data built in init and passed to the free-draw and guess screens.
	 */
	private ChoujiangMoreShare choujiangShareContext;
	private ArrayList<MoreProject> moreProjectList;
	private Guess mGuess;
	private LinearLayout moreBtnList,detailsBtn;
	/**
	 * moreProjectID is the incoming "ProjectID" extra, also reused by the retry click; the
	 * numbered IDs belong to the three related-activity buttons and stay null when fewer related
	 * items exist.
	 */
	private String moreProjectID=null, moreProjectID1=null,moreProjectID2=null,moreProjectID3=null;
    private RelativeLayout  moreWelfareBtnOne,moreWelfareBtnTwo,moreWelfareBtnThird;
    /**
     * startSystemTime comes from the data object, and stopSystemTime is read when init runs; their
     * difference is the time already spent since the data was produced.
     */
    private long startSystemTime,stopSystemTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiangmore);
		ac = this;
		netError = findViewById(R.id.choujiangmore_neterror);	
		titleView = findViewById(R.id.choujiangmore);
		titleText = (TextView) titleView.findViewById(R.id.onebtn_more_titleText);
		ViewPage = findViewById(R.id.choujiangmore_viewPage);
		page = (ViewPager) ViewPage.findViewById(R.id.choujiangmore_ad_vp);
		view1 = ViewPage.findViewById(R.id.choujiangmore_ad_view1);
		view2 = ViewPage.findViewById(R.id.choujiangmore_ad_view2);
		view3 = ViewPage.findViewById(R.id.choujiangmore_ad_view3);
		view4 = ViewPage.findViewById(R.id.choujiangmore_ad_view4);
		view5 = ViewPage.findViewById(R.id.choujiangmore_ad_view5);
		view6 = ViewPage.findViewById(R.id.choujiangmore_ad_view6);
		view7 = ViewPage.findViewById(R.id.choujiangmore_ad_view7);
		// The dots are added in screen order, so views.get(i) lines up with pager position i.
		views = new ArrayList<View>();// 储存点
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);
		views.add(view7);
		// Called after the dot list is filled, because the page-change listener indexes into
		// views.
		viewPageInit();
		
		pageTimeText = (TextView) ViewPage.findViewById(R.id.choujiangmore_ad_timeText);
		cjMore_title = (TextView) findViewById(R.id.choujiangmore_cjMoreTitle);
		Util.setTextBold(cjMore_title);
		activityWelfareTitle = (TextView) findViewById(R.id.choujiangmore_activityWelfare);
		Util.setTextBold(activityWelfareTitle);
		activitySupport = (TextView) findViewById(R.id.choujiangmore_support);
		activityWelfare = (TextView) findViewById(R.id.choujiangmore_welfare);
		activityMustKnow = (TextView) findViewById(R.id.choujiangmore_activitymustknow);
		Util.setTextBold(activityMustKnow);
		state = (TextView) findViewById(R.id.choujiangmore_state);
		moreWelfareTitle = (TextView) findViewById(R.id.choujiangmore_addMore);
		Util.setTextBold(moreWelfareTitle);
		moreBtnList=(LinearLayout) findViewById(R.id.choujiangmore_addMoreBtnLin); 
		moreWelfareBtnOneText=(TextView) findViewById(R.id.choujiangmore_addMore1);
		moreWelfareBtnTwoText=(TextView) findViewById(R.id.choujiangmore_addMore2);
		moreWelfareBtnThirdText=(TextView) findViewById(R.id.choujiangmore_addMore3);
		unStartStatus = (TextView) findViewById(R.id.choujiangmore_Null);
		back = (ImageButton) titleView.findViewById(R.id.onebtn_more_left);
		guessBtn = (Button) findViewById(R.id.choujiangmore_guessBtn);	
	    freeBtn = (Button) findViewById(R.id.choujiangmore_FreeBtn);//免费抽奖
		goldBtn = (Button) findViewById(R.id.choujiangmore_GoldBtn);//用福币抽奖
		detailsBtn=(LinearLayout) findViewById(R.id.choujiangmore_details);//查看详情
		moreWelfareBtnOne=(RelativeLayout) findViewById(R.id.choujiangmore_addmore1Btn);
		moreWelfareBtnTwo=(RelativeLayout) findViewById(R.id.choujiangmore_addmore2Btn);
		moreWelfareBtnThird=(RelativeLayout) findViewById(R.id.choujiangmore_addmore3Btn);
		DBService = new ZensaVexDBService(this);
		myClient = new MyAsyncHttpClient();
		proDialog = new ProgressDialog(this);
		myProDialog = new MyProgressDialog(proDialog);
		// The listener is set before any request is posted, so both Success and Failure reach this
		// activity.
		myClient.setOnPostClientListener(this);
		
        // Read once here for the Success message check; goldActivity reads it again after a
        // possible login.
        MemberID = DBService.loginUserMeIdSelect();		
        netError.setOnClickListener(this);
		back.setOnClickListener(this);
		detailsBtn.setOnClickListener(this);
		moreWelfareBtnOne.setOnClickListener(this);
		moreWelfareBtnTwo.setOnClickListener(this);
		moreWelfareBtnThird.setOnClickListener(this);
		guessBtn.setOnClickListener(this);
		freeBtn.setOnClickListener(this);
		goldBtn.setOnClickListener(this);
		//接收界面信息
		Intent myIntent = getIntent();
		infoList = (InfoList) myIntent.getSerializableExtra("info");
		AdList = (Adlist) myIntent.getSerializableExtra("adlist");
		moreProjectID=myIntent.getStringExtra("ProjectID");
		// With a project ID the data must be fetched first, and init is deferred until Success
		// parses it; without one, init uses the objects already in the Intent.
		if(moreProjectID!=null){
			myProDialog.progressDialogShow();
			RequestParams params=new RequestParams();
			params.put("ProjectID", moreProjectID);
			myClient.postClient("http://www.welfare-portal.example/index.php?module=PortProject&action=ProjectInfo", params, MyConstants.INFO_ONE_CODE);
		}else{
		   init();
		}
	}
	
	private void viewPageInit() {
		page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0, so the first selection clears the dot of page 0 before highlighting the
			// new one.
			private int oldPosition = 0;

			@Override
			public void onPageSelected(int arg0) {

				// Moves the highlight: the previous dot returns to normal and the selected dot
				// gets the focused drawable.
				views.get(oldPosition).setBackgroundResource(
						R.drawable.view_line_normal);
				views.get(arg0).setBackgroundResource(R.drawable.view_line_focused);
				oldPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		page.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps an enclosing scroll container from taking over horizontal swipes;
				// returning false still lets the pager handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);// 不让父控件拦截触摸事件
				return false;
			}
		});
	}
	//初始化活动页面
	private void init() {
		// Captured at the start of init so the elapsed time since startSystemTime can be taken off
		// the server's remaining time below.
		stopSystemTime=Util.getSystemTimeL();
		if(infoList!=null){
			picUrls = infoList.getPicturInfo();// 获取要显示的广告图。
			int picSize = picUrls.size();
			int viewsSize = views.size();
            imageViews = new ArrayList<ImageView>();
			// With no pictures, one blank ImageView gives the pager a single page, and the loop
			// stops at i > 0 so only the first dot stays visible.
			if (picSize <= 0) {// 没有图片时
				ImageView imgView = new ImageView(this);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imgView);
				for (int i = viewsSize - 1; i > 0; i--) {
					views.get(i).setVisibility(View.GONE);// 将无用的点去掉。
				}
			} else {
				for (int i = 0; i < picSize; i++) {
					ImageView imgView = new ImageView(this);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(imgView);
				}
				// Hides the dots past the last picture; for example picSize 3 with 7 dots hides
				// indices 6, 5 and 4 and leaves 0 to 2.
				for (int i = viewsSize - 1; i > picSize - 1; i--) {
					views.get(i).setVisibility(View.GONE);// 将无用的点去掉。
				}
			}
			page.setAdapter(new ChoujiangmoreViewPageAdapter(this, imageViews,
					picUrls));

			String peoCount = infoList.getParticipateNum();
			titleTextSt = StringFormat.OneWord(getResources().getString(R.string.activitydetails),
					peoCount);
			titleText.setText(Html.fromHtml(titleTextSt));
		    
			startSystemTime=infoList.getStartSystemTime();
			// Remaining time minus time already elapsed; for example a surplus of 100 with start
			// 1000 and stop 1030 gives 100 - 30 = 70.
			String timeSum=String.valueOf(Long.valueOf(infoList.getSurplusTime()) - (stopSystemTime - startSystemTime));//剩余时间
			timeOver=Integer.valueOf(timeSum);
			cjMore_title.setText(Html.fromHtml(infoList.getProjectTitle()));
			activityWelfareTitle.setText(Html.fromHtml(infoList.getWelfareTitle()));
			activitySupport.setText(Html.fromHtml(infoList.getSponsors()));
			activityWelfare.setText(Html.fromHtml(infoList.getWelfare()));
			activityMustKnow.setText(Html
					.fromHtml(infoList.getEventsNotifiedTitle()));
			state.setText(Html.fromHtml(infoList.getEventsNotifiedContent()));
			DetailUrl = infoList.getDetailUrl();
			moreProjectList = infoList.getMoreProject();
			// Fills the related buttons in order and hides the ones with no item; for example two
			// items show buttons one and two, hide the third and leave moreProjectID3 null. With
			// no items the whole list and its title are hidden.
			if (moreProjectList.size() > 0) {
				moreWelfareBtnOneText.setText(moreProjectList.get(0)
						.getProjectTitle());
				if (moreProjectList.size() > 1)
					moreWelfareBtnTwoText.setText(moreProjectList.get(1)
							.getProjectTitle());
				else
					moreWelfareBtnTwo.setVisibility(View.GONE);
				if (moreProjectList.size() > 2)
					moreWelfareBtnThirdText.setText(moreProjectList.get(2)
							.getProjectTitle());
				else
					moreWelfareBtnThird.setVisibility(View.GONE);
				moreProjectID1 = moreProjectList.get(0).getProjectID();
				if (moreProjectList.size() > 1)
					moreProjectID2 = moreProjectList.get(1).getProjectID();
				if (moreProjectList.size() > 2)
					moreProjectID3 = moreProjectList.get(2).getProjectID();	
			} else {
				moreBtnList.setVisibility(View.GONE);
				moreWelfareTitle.setVisibility(View.GONE);
			}
			
			
			projectID = infoList.getProjectID();// 获取活动Id;
			proTitle = infoList.getProjectTitle();
			shareContent = infoList.getShareContent();
			shareUrl = infoList.getShareUrl();
			sharePicture = infoList.getSharePicture();
			shareSmallPicture = infoList.getShareSmallPicture();
			//赋值
			choujiangShareContext = new ChoujiangMoreShare();
			choujiangShareContext.setProjectID(projectID);
			choujiangShareContext.setProTitle(proTitle);
			choujiangShareContext.setShareContent(shareContent);
			choujiangShareContext.setShareUrl(shareUrl);
			choujiangShareContext.setSharePicture(sharePicture);
			choujiangShareContext.setShareSmallPicture(shareSmallPicture);
				
			// Integer.valueOf throws NumberFormatException if the status or mode text is not a
			// whole number.
			Status = Integer.valueOf(infoList.getStatus()); // 获取活动状态
			mode = Integer.valueOf(infoList.getMode());// 获取活动抽奖方式

			if (Status == 1) // 活动未开始
			{
				pageTimeText.setText("活动未开始");
				unStartStatus.setText(R.string.activity_unstart);
				freeBtn.setVisibility(View.GONE);
				goldBtn.setVisibility(View.GONE);
				guessBtn.setVisibility(View.GONE);
				unStartStatus.setVisibility(View.VISIBLE);
			} else if (Status == 2) // 正在进行中
			{
				// Only a running activity gets a countdown; the other states show fixed text
				// instead.
				timeStart();
				if (mode == 0) {
					freeBtn.setVisibility(View.VISIBLE);
					goldBtn.setVisibility(View.GONE);
					guessBtn.setVisibility(View.GONE);
					unStartStatus.setVisibility(View.GONE);
				} else if (mode == 1) {
					String gold = infoList.getGold();
					goldBtn.setText(StringFormat.OneWord(
							getResources().getString(R.string.choujiang_gold),
							gold));
					goldBtn.setVisibility(View.VISIBLE);
					freeBtn.setVisibility(View.GONE);
					guessBtn.setVisibility(View.GONE);
					unStartStatus.setVisibility(View.GONE);
				} else if (mode == 2) {
					// mGuess is only built in guess mode, which is also the only mode where the
					// guess button is shown.
					mGuess = new Guess();
					mGuess.setProjectID(projectID);
					mGuess.setJingCaiTitle(infoList.getJingCaiTitle());
					mGuess.setJingCaiInfo(infoList.getJingCaiInfo());
					guessBtn.setText(R.string.choujiangmore_guess);
					guessBtn.setVisibility(View.VISIBLE);
					freeBtn.setVisibility(View.GONE);
					goldBtn.setVisibility(View.GONE);
					// A mode other than 0, 1 or 2 changes no button visibility, so the layout's
					// defaults remain.
					unStartStatus.setVisibility(View.GONE);
				}
			} else {
				pageTimeText.setText("活动已结束");
				unStartStatus.setText(R.string.activity_over);
				freeBtn.setVisibility(View.GONE);
				goldBtn.setVisibility(View.GONE);
				guessBtn.setVisibility(View.GONE);
				unStartStatus.setVisibility(View.VISIBLE);
			}
		}else{
			// Same steps as the branch above, reading every field from the Adlist passed in the
			// Intent.
			picUrls = AdList.getPicturInfo();// 获取要显示的广告图。
			int picSize = picUrls.size();
			int viewsSize = views.size();
            imageViews = new ArrayList<ImageView>();
			if (picSize <= 0) {// 没有图片时
				ImageView imgView = new ImageView(this);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageViews.add(imgView);
				for (int i = viewsSize - 1; i > 0; i--) {
					views.get(i).setVisibility(View.GONE);// 将无用的点去掉。
				}
			} else {
				for (int i = 0; i < picSize; i++) {
					ImageView imgView = new ImageView(this);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageViews.add(imgView);
				}
				for (int i = viewsSize - 1; i > picSize - 1; i--) {
					views.get(i).setVisibility(View.GONE);// 将无用的点去掉。
				}
			}
			page.setAdapter(new ChoujiangmoreViewPageAdapter(this, imageViews,
					picUrls));

			String peoCount = AdList.getParticipateNum();
			titleTextSt = StringFormat.OneWord(getResources().getString(R.string.activitydetails),
					peoCount);
			titleText.setText(Html.fromHtml(titleTextSt));
		    
			startSystemTime=AdList.getStartSystemTime();
			String timeSum=String.valueOf(Long.valueOf(AdList.getSurplusTime()) - (stopSystemTime-startSystemTime));//剩余时间
			timeOver=Integer.valueOf(timeSum);
			cjMore_title.setText(Html.fromHtml(AdList.getProjectTitle()));
			activityWelfareTitle.setText(Html.fromHtml(AdList.getWelfareTitle()));
			activitySupport.setText(Html.fromHtml(AdList.getSponsors()));
			activityWelfare.setText(Html.fromHtml(AdList.getWelfare()));
			activityMustKnow.setText(Html
					.fromHtml(AdList.getEventsNotifiedTitle()));
			state.setText(Html.fromHtml(AdList.getEventsNotifiedContent()));
			DetailUrl = AdList.getDetailUrl();
			moreProjectList = AdList.getMoreProject();
			if (moreProjectList.size() > 0) {
				moreWelfareBtnOneText.setText(moreProjectList.get(0)
						.getProjectTitle());
				if (moreProjectList.size() > 1)
					moreWelfareBtnTwoText.setText(moreProjectList.get(1)
							.getProjectTitle());
				else
					moreWelfareBtnTwo.setVisibility(View.GONE);
				if (moreProjectList.size() > 2)
					moreWelfareBtnThirdText.setText(moreProjectList.get(2)
							.getProjectTitle());
				else
					moreWelfareBtnThird.setVisibility(View.GONE);
				moreProjectID1 = moreProjectList.get(0).getProjectID();
				if (moreProjectList.size() > 1)
					moreProjectID2 = moreProjectList.get(1).getProjectID();
				if (moreProjectList.size() > 2)
					moreProjectID3 = moreProjectList.get(2).getProjectID();	
			} else {
				moreBtnList.setVisibility(View.GONE);
				moreWelfareTitle.setVisibility(View.GONE);
			}
			
			
			projectID = AdList.getProjectID();// 获取活动Id;
			proTitle = AdList.getProjectTitle();
			shareContent = AdList.getShareContent();
			shareUrl = AdList.getShareUrl();
			sharePicture = AdList.getSharePicture();
			shareSmallPicture = AdList.getShareSmallPicture();
			choujiangShareContext = new ChoujiangMoreShare();
			choujiangShareContext.setProjectID(projectID);
			choujiangShareContext.setProTitle(proTitle);
			choujiangShareContext.setShareContent(shareContent);
			choujiangShareContext.setShareUrl(shareUrl);
			choujiangShareContext.setSharePicture(sharePicture);
			choujiangShareContext.setShareSmallPicture(shareSmallPicture);
				
			Status = Integer.valueOf(AdList.getStatus()); // 获取活动状态
			mode = Integer.valueOf(AdList.getMode());// 获取活动抽奖方式

			if (Status == 1) // 活动未开始
			{
				pageTimeText.setText("活动未开始");
				unStartStatus.setText(R.string.activity_unstart);
				freeBtn.setVisibility(View.GONE);
				goldBtn.setVisibility(View.GONE);
				guessBtn.setVisibility(View.GONE);
				unStartStatus.setVisibility(View.VISIBLE);
			} else if (Status == 2) // 正在进行中
			{
				timeStart();
				if (mode == 0) {
					freeBtn.setVisibility(View.VISIBLE);
					goldBtn.setVisibility(View.GONE);
					guessBtn.setVisibility(View.GONE);
					unStartStatus.setVisibility(View.GONE);
				} else if (mode == 1) {
					String gold = AdList.getGold();
					goldBtn.setText(StringFormat.OneWord(
							getResources().getString(R.string.choujiang_gold),
							gold));
					goldBtn.setVisibility(View.VISIBLE);
					freeBtn.setVisibility(View.GONE);
					guessBtn.setVisibility(View.GONE);
					unStartStatus.setVisibility(View.GONE);
				} else if (mode == 2) {
					mGuess = new Guess();
					mGuess.setProjectID(projectID);
					mGuess.setJingCaiTitle(AdList.getJingCaiTitle());
					mGuess.setJingCaiInfo(AdList.getJingCaiInfo());
					guessBtn.setText(R.string.choujiangmore_guess);
					guessBtn.setVisibility(View.VISIBLE);
					freeBtn.setVisibility(View.GONE);
					goldBtn.setVisibility(View.GONE);
					unStartStatus.setVisibility(View.GONE);
				}
			} else {
				pageTimeText.setText("活动已结束");
				unStartStatus.setText(R.string.activity_over);
				freeBtn.setVisibility(View.GONE);
				goldBtn.setVisibility(View.GONE);
				guessBtn.setVisibility(View.GONE);
				unStartStatus.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//倒计时
	private void timeStart() {
		// A new Timer is created on each call, and onDestroy cancels the one held in timer.
		timer = new Timer();
		// Created on the thread that runs init (the UI thread in both entry paths), so
		// handleMessage can change the text even though the TimerTask runs on the timer's own
		// thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.what carries the remaining count; a value of zero or below ends the
				// countdown, shows the ended text and stops the timer.
				if (msg.what > 0) {
					String timeSt = Util.choujiangmoreTimeFormat(msg.what);
					pageTimeText.setText(timeSt);
				} else {
					pageTimeText.setText("活动已结束");
					timer.cancel();
				}

			}
		};
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				// Post-decrement sends the current value first, and with a start delay of 0 the
				// first tick comes at once; for example 3 shows 3, 2, 1 and then 0 ends it.
				msg.what = timeOver--;
				handler.sendMessage(msg);
			}
		}, 0, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choujiangmore_details: { // 详细信息
			Intent DetailUrlIt = new Intent(ChoujiangMoreActivity.this,
					ChoujiangmoreDetailsActivity.class);
			DetailUrlIt.putExtra("DetailUrl", DetailUrl);
			DetailUrlIt.putExtra("titleTextSt", titleTextSt);
			startActivity(DetailUrlIt);
			ActivityAnim.Push_left_in(ac);
		}
			break;	
		// Opens a new copy of this activity with the related project ID, so it loads through the
		// network path, and finishes this one so the copies do not pile up.
		case R.id.choujiangmore_addmore1Btn: { // 查看更多活动
			Intent moreIt1 = new Intent(ChoujiangMoreActivity.this,
					ChoujiangMoreActivity.class);
			moreIt1.putExtra("ProjectID", moreProjectID1);
			startActivity(moreIt1);
			finish();
			ActivityAnim.Push_left_in(ac);
		}
	    break;
		case R.id.choujiangmore_addmore2Btn: { // 查看更多活动
			Intent moreIt2 = new Intent(ChoujiangMoreActivity.this,
					ChoujiangMoreActivity.class);
			moreIt2.putExtra("ProjectID", moreProjectID2);
			startActivity(moreIt2);
			finish();
			ActivityAnim.Push_left_in(ac);
		}
		 break;
		case R.id.choujiangmore_addmore3Btn: { // 查看更多活动
			Intent moreIt3 = new Intent(ChoujiangMoreActivity.this,
					ChoujiangMoreActivity.class);
			moreIt3.putExtra("ProjectID", moreProjectID3);
			startActivity(moreIt3);
			finish();
			ActivityAnim.Push_left_in(ac);
		}
		 break;
		// Passes the guess data built in init together with the share data to the choice screen.
		case R.id.choujiangmore_guessBtn: { // 竞猜
			Intent jingcaiIt = new Intent(ChoujiangMoreActivity.this,
					ChooseActivity.class);
			jingcaiIt.putExtra("guess", mGuess);//注意类型的传递
			jingcaiIt.putExtra("choujiangShareContext", choujiangShareContext);
			startActivity(jingcaiIt);
			ActivityAnim.push_up_in(ac);
		}
			break;
		case R.id.choujiangmore_FreeBtn: { // 免费抽奖
			Intent freeDialogIt = new Intent(ChoujiangMoreActivity.this,
					FreeDialogActivity.class);
			freeDialogIt.putExtra("choujiangShareContext", choujiangShareContext);
			startActivity(freeDialogIt);
			ActivityAnim.push_up_in(ChoujiangMoreActivity.this);
		}
			break;
		case R.id.choujiangmore_GoldBtn: { // 福币抽奖
			// A paid draw needs one of the two stored third-party logins; without either, the
			// login screen is opened for a result.
			if (DBService.loginUserQQSelect() == null
					&& DBService.loginUserSinaSelect() == null) {
				Intent it = new Intent(this,
						LoginActivity.class);
				// Request code 0 is the one onActivityResult checks before retrying the paid draw.
				startActivityForResult(it, 0);
				ActivityAnim.Push_left_in(ChoujiangMoreActivity.this);
			} else {
				goldActivity();
			}
		}
			break;
		// Retries the same project-info request as onCreate, with the same ID, after a failure or
		// an empty result.
		case R.id.choujiangmore_neterror: { // 网络异常时重新加载
			myProDialog.progressDialogShow();
			RequestParams params=new RequestParams();
			params.put("ProjectID", moreProjectID);
			myClient.postClient("http://www.welfare-portal.example/index.php?module=PortProject&action=ProjectInfo", params, MyConstants.INFO_ONE_CODE);
		}
			break;
		case R.id.onebtn_more_left:
			finish();
			ActivityAnim.Push_right_in(ac);
             break;	

		

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is ignored: the stored logins are checked again, and the paid draw goes
		// ahead only if one now exists.
		switch (requestCode) {
		case 0:
			if (DBService.loginUserQQSelect() == null
					&& DBService.loginUserSinaSelect() == null) {

			} else {
				goldActivity();
			}
			break;

		default:
			break;
		}
	}

	private void goldActivity() {
		// Read again because the user may have just logged in through LoginActivity.
		MemberID = DBService.loginUserMeIdSelect();
		myProDialog.progressDialogShow();
		RequestParams params = new RequestParams();
		params.put("MemberID", MemberID);
		params.put("ProjectID", projectID);
		myClient.postClient("http://www.welfare-portal.example/index.php?module=PortProject&action=IsYasPart", params, MyConstants.CHOUJIANG_GOLD_CODE);

	}

	@Override
	public void Success(JSONObject response, int requestCode) {
		// The progress dialog is closed first for every request code, before the response is
		// handled.
		myProDialog.progressDialogCancel();
		HttpUtil util = new HttpUtil(this);
		
		switch (requestCode) {

		case MyConstants.CHOUJIANG_GOLD_CODE: {
			try {
				// Result 1 means the draw was joined and RandomNo holds the draw number; 2 means
				// too few coins; 3 means already joined; any other value shows a generic failure,
				// but only when a member ID exists.
				Integer result = response.getInt("Result");
				if (result == 1) {
					String RandomNo = response.getString("RandomNo");
					Toast.makeText(
							ChoujiangMoreActivity.this,
							"成功参与抽奖，" + "您的抽奖号码为" + "\"" + RandomNo + "\"",
							Toast.LENGTH_LONG).show();
				} else if (result == 2) {
					Toast.makeText(ChoujiangMoreActivity.this,
							"您当前福币不足，" + "去“疯狂撸撸”撸一发赚点外快吧!", Toast.LENGTH_LONG).show();
				} else if (result == 3) {
					Toast.makeText(ChoujiangMoreActivity.this, "您已经参与过本活动抽奖！",
							Toast.LENGTH_LONG).show();
				} else {
					if (MemberID != null) {
						Toast.makeText(ChoujiangMoreActivity.this,
								"参与失败，请重新尝试参与！", Toast.LENGTH_LONG).show();
					}

				}
			} catch (JSONException e) {
				// A malformed response is only printed, so the user sees no message in that case.
				e.printStackTrace();
			}
		}
			break;
		
		case MyConstants.INFO_ONE_CODE:
			// The retry view is hidden first and shown again at the end if no activity data could
			// be read.
			netError.setVisibility(View.GONE);
			// ChoujiangActivityData returns 1 when parsing succeeded; only then is getInfo read
			// and the page built.
			int Result=util.ChoujiangActivityData(response);
			if(Result==1){
				infoList = util.getInfo();
				if (infoList != null) {//判断页面是否有内容
					init();
				}else{
					System.out.println("空");
				}
				
			}
			// Covers both a Result other than 1 and a parsed but empty result, giving the user the
			// retry view.
			if (infoList == null) // 没有可显示的活动时可点击重新加载
				netError.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}

	}

	@Override
	public void Failure(int requestCode) {
		myProDialog.progressDialogCancel();
		switch (requestCode) {
		// A failed paid-draw request shows the network-error toast, while a failed info request
		// shows the tap-to-retry view.
		case MyConstants.CHOUJIANG_GOLD_CODE: {
			Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG)
					.show();
		}
			break;
		case MyConstants.INFO_ONE_CODE:
			netError.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are reported in pairs so the analytics agent can track time spent on
		// this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the TimerTask no longer sends messages to the handler after the
		// activity is gone; timer is null when the activity never reached the running state.
		if (timer != null)
			timer.cancel();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page with the same right-side animation as the title bar's back
		// button; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭当前页面
			finish();
			ActivityAnim.Push_right_in(ac);
		}

		return false;
	}

	
	

}
