package com.zensavex.custom.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zensavex.ui.R;

/**
 * 自定义内容的提示框
 * content作为整个窗口的内容,构造后不显示,之后用show()/cancel()反复显示和隐藏
 */
public class MyAlertDialog {
	private AlertDialog dialog;

	/**
	 * The dialog is shown first so the content is set on a created dialog, then cancelled at
	 * once. A dialog that is already showing works the same way.
	 */
	public MyAlertDialog(Context con, AlertDialog alertDialog, View content) {
		dialog = alertDialog;
		dialog.show();
		dialog.setContentView(content);
		dialog.cancel();
	}

	/**
	 * 设置Button点击，背景的改变
	 * 返回false,Button自己的OnClickListener照常响应
	 */
	public void setButtonOntouch(Button button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.ulogin_alertdialog_btn_bg_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundResource(R.drawable.ulogin_alertdialog_btn_bg_normal);
					break;
				}
				return false;
			}
		});
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}
