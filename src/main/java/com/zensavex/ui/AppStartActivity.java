/*
 * Shows the start layout, then after 2000 ms opens FistPageActivity and finishes itself, so back
 * does not return to it.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页
 * 显示片刻后进入主页
 */
public class AppStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart);
		// The Handler is made on the main thread, so run() executes on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(AppStartActivity.this, FistPageActivity.class));
				finish();
			}
		}, 2000);
	}
}
