/*
 * A ListView with a header that the user pulls down to ask for a refresh, and that asks for the
 * next page when scrolling stops at the last row. Touch moves turn the pull distance, divided by
 * RATIO, into the header's top padding and one of the DONE, PULL, RELEASE or REFRESHING states.
 * Releasing in RELEASE calls OnRefreshListener, and the owner must call onRefreshComplete() to
 * collapse the header again. Paging is a round trip: onScrollStateChanged calls
 * putContextValues(), the owner answers with setContentValues(), and that calls onLoad with the
 * next page number.
 */
package com.zensavex.custom.ui;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensavex.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新,滑到底部加载下一页的ListView
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0; //普通状态
	private static final int PULL = 1; //下拉刷新
	private static final int RELEASE = 2; //松开刷新
	private static final int REFRESHING = 3; //正在刷新
	private static final int RATIO = 3; //手指移动距离与头部下拉距离之比
	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Natural header height in px, measured once in the constructor; it is also the reduced pull
	 * distance needed to reach RELEASE.
	 */
	private int headHeight;
	private int state = DONE;
	private float startY = -1; //在列表顶部开始下拉的位置,-1为没有开始
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	/**
	 * 下拉刷新回调
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载下一页回调
	 * 滑到底部时调用putContextValues(),由调用者用setContentValues()回传数据条数
	 */
	public interface OnLoadMoreListener {
		void putContextValues();
		void onLoad(int page);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pull_refresh_head_layout, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) passes UNSPECIFIED specs, so headHeight is the header's natural height;
		// the negative top padding then hides the header fully above the list.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// 不可点击的头部,数据行的id不受影响
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		updateTime();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * The values argument is not kept: the list asks for current values with putContextValues().
	 */
	public void setonLoadMoreListener(ContentValues values, OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/**
	 * 回传数据条数:values含"RecordCount"(服务器总条数)和"adapterCount"(已加载条数)
	 * addMore为true且还有数据时加载下一页(每页10条)
	 */
	public void setContentValues(ContentValues values, boolean addMore) {
		// getAsInteger gives null for a missing key, and unboxing null throws, so both keys must
		// be present. Example: adapterCount 25 and RecordCount 40 give page 25 / 10 + 1 = 3;
		// adapterCount 40 of 40 loads nothing.
		int count = values.getAsInteger("adapterCount");
		if (addMore && count < values.getAsInteger("RecordCount") && loadMoreListener != null) {
			loadMoreListener.onLoad(count / 10 + 1);
		}
	}

	/**
	 * 刷新完成,收起头部
	 */
	public void onRefreshComplete() {
		setState(DONE);
		updateTime();
	}

	/**
	 * 头部和底部(id为-1)不响应点击
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// HeaderViewListAdapter reports id -1 for header and footer rows, and the &&
		// short-circuits, so no item click listener runs for them.
		return id != -1 && super.performItemClick(view, position, id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A start point is taken on each down, and on later events while none is set, so a pull
		// can begin mid-gesture once the list is back at its first row; away from the top startY
		// stays -1 and pull is 0.
		if (ev.getAction() == MotionEvent.ACTION_DOWN || startY < 0) {
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		}
		// Example: with headHeight 60, a finger 240 px below startY gives pull 80, so the state
		// becomes RELEASE with top padding 20; 90 px gives pull 30, PULL, and padding -30.
		int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / RATIO;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 正在刷新时也可以再次下拉
			if (pull > 0) {
				// setState leaves padding alone for PULL and RELEASE, so the padding set next is
				// what tracks the finger.
				setState(pull >= headHeight ? RELEASE : PULL);
				headView.setPadding(0, pull - headHeight, 0, 0);
			} else if (state == PULL || state == RELEASE) {
				// Moving back above the start collapses a PULL or RELEASE header; REFRESHING is
				// left as it is, so its header stays open.
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull during REFRESHING moves the state to PULL or RELEASE, so releasing past the
			// height calls onRefresh again, while releasing short of it collapses the open header.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			// Cleared so the next gesture decides afresh whether it starts at the top.
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Sets the arrow, spinner and tip text for every state, but changes the header padding only
	 * for DONE (hidden) and REFRESHING (fully shown).
	 */
	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setImageResource(newState == RELEASE ? R.drawable.arrow_up : R.drawable.arrow_down);
		tipsTextView.setText(newState == RELEASE ? R.string.release_refresh
				: newState == REFRESHING ? R.string.refreshing : R.string.msg_pullrefresh);
		if (newState == DONE) {
			headView.setPadding(0, -headHeight, 0, 0);
		} else if (newState == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Uses the device's current local time; called from the constructor and from each
	 * onRefreshComplete.
	 */
	private void updateTime() {
		lastUpdatedTextView.setText(getContext().getString(R.string.msg_lastestrefresh)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 停止滚动时最后一行可见,向调用者要数据条数
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The request repeats on every stop at the bottom, even before a page arrives;
		// setContentValues only loads while adapterCount is below RecordCount.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMoreListener.putContextValues();
		}
	}
}
