/*
 * Shows an about screen with a title bar whose left button closes it, and reports resume and pause
 * to MobclickAgent. The title button and the back key take the same path: finish(), then
 * ActivityAnim.Push_right_in.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zensavex.custom.ui.ActivityAnim;

/**
 * 关于
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		View titleView = findViewById(R.id.about_title);
		((TextView) titleView.findViewById(R.id.onebtn_titleText)).setText(R.string.about);
		titleView.findViewById(R.id.onebtn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActivityAnim.Push_right_in(AboutActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called in onResume and onPause as a pair, so MobclickAgent sees when the screen starts
		// and stops being shown.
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
			ActivityAnim.Push_right_in(this);
		}
		// super.onKeyDown is not called for any key, and false tells the caller the key was not
		// consumed.
		return false;
	}
}
