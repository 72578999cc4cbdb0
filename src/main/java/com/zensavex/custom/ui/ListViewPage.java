/*
 * A ViewPager that asks its parent not to intercept before every touch event it dispatches, so
 * horizontal swipes reach the pager even when it sits inside a scrolling list.
 */
package com.zensavex.custom.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager广告自定义
 * 放在ListView里,触摸时不让父容器拦截左右滑动
 */
public class ListViewPage extends ViewPager {

	public ListViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
