/*
 * Shows a web page whose URL and HTML title come from the launching intent, in a ProgressWebView
 * with JavaScript enabled. Its WebViewClient keeps http and https links inside the view and hands
 * other schemes to the system. It also records the last URL that started loading and the last that
 * finished. The back key compares these two to step back one or two history entries, and leaves
 * the screen when no history remains.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.custom.ui.ProgressWebView;

public class ChoujiangmoreDetailsActivity extends Activity implements View.OnClickListener{

	private View titleView;
	private ProgressWebView webView;
	private ImageButton backBtn;
	private String defaultUrl;
	/**
	 * Set in onPageFinished; compared with startUrl when back is pressed.
	 */
	private String finshUrl;
	/**
	 * Set in onPageStarted; compared with finshUrl when back is pressed.
	 */
	private String startUrl;
	private String titleTextSt;
	private TextView titleTextView;
	private Activity ac;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choujiangmoredetails);
		ac = this;
		webView = (ProgressWebView)findViewById(R.id.choujiangmoredetails_web);
		titleView = findViewById(R.id.choujiangmoredetails_title);
		backBtn = (ImageButton)titleView.findViewById(R.id.onebtn_left);
		titleTextView = (TextView)titleView.findViewById(R.id.onebtn_titleText);
		Intent myIntent = getIntent();
		defaultUrl = myIntent.getStringExtra("DetailUrl");
		titleTextSt = myIntent.getStringExtra("titleTextSt");
		titleTextView.setText(Html.fromHtml(titleTextSt));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(defaultUrl);
		backBtn.setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links load inside this WebView; other schemes (tel:, mailto:, market:) go to the app that handles them.
				if (url.startsWith("http")) {
					view.loadUrl(url);
				} else {
					try {
						// If no installed app handles the scheme, the exception is swallowed and
						// nothing opens.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// Returning true tells the WebView the URL was handled here, so it does not load
				// it again on its own.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				startUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				finshUrl = url;
				super.onPageFinished(view, url);
			}
			
		});
  	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.onebtn_left:
			finish();
			ActivityAnim.Push_right_in(ac);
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
	
	/**
	 * 手机退出按钮
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			
		      // Equal values mean the current page finished loading, so one step back is enough.
		      // Different values mean a later load started but did not finish, and two steps are
		      // taken.
		      if(startUrl.equals(finshUrl)){
		    	  webView.goBack();
		      }else{
		    	  webView.goBack();
		    	  webView.goBack();
		      }
		}else if((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			// With no history left, back closes the screen with the right-slide animation.
			finish();
			ActivityAnim.Push_right_in(ac);
		}
		// Back is handled above; every other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
