/*
 * Lists the answer options of one guessing question, taken from a Guess passed in the launching
 * intent. Tapping an option opens FreeDialogActivity for a result, carrying the option's id and
 * text plus the share object from the intent. This screen closes itself in two ways. It closes
 * when that screen returns any data. It also closes on a touch no view consumes, on the close
 * button, or on the back key, each followed by the downward exit animation.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.adapter.ChooseAdapter;
import com.zensavex.bean.ChoujiangMoreShare;
import com.zensavex.bean.Guess;
import com.zensavex.bean.JingCai;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.logic.Util;

import java.util.ArrayList;

public class ChooseActivity extends Activity {
	
	private static final int REQUESTCODE = 1; //请求跳转码
	private TextView JingCaiText; //竞猜标题
	private ImageButton closeBtn; //关闭按钮
	private Guess guess; //竞猜选项对象
	private ArrayList<JingCai> JingCaiInfo; //竞猜选项对象集合
	private ChoujiangMoreShare choujiangShareContext; //抽奖分享类
	private ListView listView; //ListView
	private Activity ac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);
		ac = this;
		JingCaiText = (TextView)findViewById(R.id.choose_titleText);
		Util.setTextBold(JingCaiText);
		closeBtn = (ImageButton)findViewById(R.id.choose_closeBtn);
		listView = (ListView)findViewById(R.id.choose_listView);
		Intent myIntent = getIntent();
		// The intent must carry a "guess" extra, because its title and options are read straight
		// away with no null check.
		guess = (Guess) myIntent.getSerializableExtra("guess");
		choujiangShareContext = (ChoujiangMoreShare) myIntent.getSerializableExtra("choujiangShareContext");
		// The title holds HTML markup, so Html.fromHtml turns its tags into styled text before
		// display.
		JingCaiText.setText(Html.fromHtml(guess.getJingCaiTitle()));
		JingCaiInfo = guess.getJingCaiInfo(); //加载竞猜选项
		listView.setAdapter(new ChooseAdapter(ChooseActivity.this, JingCaiInfo)); //加载ListView
		/**
		 * ListView选项被点击
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(ChooseActivity.this,FreeDialogActivity.class);
				// arg3 is the adapter's row id for the tapped item, sent on as a string. arg2 is
				// the position, used only to look up the option text in JingCaiInfo.
				String guessID = String.valueOf(arg3);
				it.putExtra("guessID", guessID); //选中项ID
				it.putExtra("guessChoose", JingCaiInfo.get(arg2).getJingCaiText()); //选中项额字符串
				it.putExtra("choujiangShareContext", choujiangShareContext);
				// REQUESTCODE marks this request so onActivityResult can tell its answer apart
				// from others.
				startActivityForResult(it,REQUESTCODE);
				// The transition animation is set right after the start call so it applies to this
				// switch of screens.
				ActivityAnim.Push_left_in(ac);
			}
		});
		/**
		 * 关闭按钮
		 */
		closeBtn.setOnClickListener(listener);
	}
	
	/**
	 * onActivityResult响应
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		
		switch (requestCode) {  
		case REQUESTCODE:
			// Any non-null result intent closes this screen as well, whatever the resultCode. A
			// return with no data, such as backing out of the dialog, leaves the option list open.
			if(data != null){
				finish();
			}
			break;  
		}  
	} 
	
	/**
	 * 触摸屏幕
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {  
		// An activity's onTouchEvent only receives touches that no view consumed, so taps on the
		// list rows do not reach this close path.
		finish();
		ActivityAnim.push_down_in(ChooseActivity.this);
		return super.onTouchEvent(event);  
	}  

	/**
	 * 响应事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.choose_closeBtn: //关闭
				System.out.println("finish");
				finish();
				ActivityAnim.push_down_in(ChooseActivity.this);
				break;
			}
		}
	};
	
	/**
	 * 手机退出按钮
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnim.push_down_in(ChooseActivity.this);
		}
		// False is returned for every key, including back after finish has been called.
		return false;
	}
}
