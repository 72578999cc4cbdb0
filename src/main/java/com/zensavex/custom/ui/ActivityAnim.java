/*
 * Static helpers that each apply one enter and exit animation pair through
 * overridePendingTransition, which only takes effect when called right after startActivity or
 * finish.
 */
package com.zensavex.custom.ui;

import android.app.Activity;

import com.zensavex.ui.R;

/**
 * 动画
 * 
 */
public class ActivityAnim {

	/**
	 * 左进
	 */
	public static void Push_left_in(Activity ac) {
		ac.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 右进
	 */
	public static void Push_right_in(Activity ac) {
		ac.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 上进
	 */
	public static void push_up_in(Activity ac) {
		// A 0 resource means no animation for that side; here only the incoming screen animates.
		ac.overridePendingTransition(R.anim.push_up_in, 0);
	}

	/**
	 * 下退
	 */
	public static void push_down_in(Activity ac) {
		ac.overridePendingTransition(0, R.anim.push_down_out);
	}

}
