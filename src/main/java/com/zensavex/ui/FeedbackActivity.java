/*
 * Lets the user type feedback text and post it to a portal endpoint. onCreate wires the title
 * bar's left and right image buttons to one shared click listener. The left button closes the
 * screen with a right-slide animation. The right button checks that the trimmed text is non-empty,
 * shows a blocking progress dialog, and calls feedback. The asynchronous callbacks close the
 * dialog and report the result with a toast.
 */
package com.zensavex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.zensavex.custom.ui.ActivityAnim;
import com.zensavex.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {

	private TextView textTitle;
	private EditText feedback_edText;
	private ImageButton feedback_Btn, back;
	private ProgressDialog proDialog;

	/**
	 * One client instance serves every submission, and each post reports to its own response
	 * handler.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		proDialog = new ProgressDialog(this);

		View titleView = findViewById(R.id.feedback_title);
		textTitle = (TextView) titleView.findViewById(R.id.twobtn_titleText);
		feedback_edText = (EditText) findViewById(R.id.feedback_edText);
		// The send button is the title bar's right button, restyled with the send selector.
		feedback_Btn = (ImageButton) titleView
				.findViewById(R.id.twobtn_right);
		feedback_Btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.send_btn_selector));

		textTitle.setText(R.string.feedback);

		back = (ImageButton) titleView.findViewById(R.id.twobtn_left);
		back.setOnClickListener(listener);
		feedback_Btn.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both title buttons share this listener, so the view id decides the action.
			switch (v.getId()) {
			case R.id.twobtn_left:
				finish();
				ActivityAnim.Push_right_in(FeedbackActivity.this);
				break;
			case R.id.twobtn_right:
				// Every submission sends MemberID "0", whether or not a user is logged in.
				String id = "0";
				String feedbackText = feedback_edText.getText().toString()
						.trim();

				// Trimming comes first, so whitespace-only input such as "   " becomes "" and is
				// rejected here without any request.
				if (feedbackText.equals("")) {
					Toast.makeText(FeedbackActivity.this, "意见反馈内容不能为空！",
							3000).show();
				} else {
					proDialog.show();
					// The custom layout is set after show() because ProgressDialog installs its
					// own layout when it is first shown, which would replace a layout set earlier.
					proDialog.setContentView(R.layout.my_progress_dialog);
					// Not cancelable, so the back key cannot dismiss it while the post is pending;
					// only the response callbacks close it.
					proDialog.setCancelable(false);
					feedback(id, feedbackText);
				}
				break;
			}

		}

		private void feedback(String id, String content) {
			RequestParams params = new RequestParams();
			params.put("MemberID", id);
			params.put("Content", content);
			client.post(
					"http://www.portal.example/index.php?module=PortMember&action=AddFeedback",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							HttpUtil util = new HttpUtil(FeedbackActivity.this);
							// Any successful HTTP reply closes the dialog, but the input is cleared
							// and the thank-you toast appears only when upSuggest returns 1.
							proDialog.cancel();
							try {
								if (util.upSuggest(response) == 1) {
									feedback_edText.setText("");
									Toast.makeText(FeedbackActivity.this,
											"您的意见已经成功提交，谢谢您的宝贵意见。", 3000)
											.show();
								}
							} catch (JSONException e) {
								// A parse error is only logged; the dialog is already closed and
								// the typed text is kept.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable e, String content) {
							super.onFailure(e, content);
							Toast.makeText(FeedbackActivity.this,
									getResources().getString(R.string.net_error), 3000)
									.show();
							proDialog.cancel();
						}
					});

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
		switch (keyCode) {
		// The back key finishes with the same right-slide animation as the title bar's back
		// button.
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityAnim.Push_right_in(this);
			break;

		}
		return false;
	}
}
