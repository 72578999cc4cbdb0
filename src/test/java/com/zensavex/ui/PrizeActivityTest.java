package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.standin.Backend;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrizeActivityTest {

	private PrizeActivity prize;
	private ListView list;

	@After
	public void reset() {
		Backend.reset();
	}

	/** From the app's start, the shake page's prize-list button. */
	private void open() throws Exception {
		Phone.setUp();
		YaoyaoActivity yaoyao = (YaoyaoActivity) Steps.launch().get().getCurrentActivity();
		yaoyao.findViewById(R.id.yaoyao_prizeListBtn).performClick();
		prize = Steps.follow(yaoyao, PrizeActivity.class);
		list = (ListView) prize.findViewById(R.id.prize_list);
	}

	private int rows() {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The user drags the list up by three times its height (past the end: rows differ in height), then lets go. */
	private void dragUp() {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 20; k++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y - k * list.getHeight() * 3 / 20f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - list.getHeight() * 3, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void firstPageThenTheNextOnScrollingToTheBottomWithThumbnails() throws Exception {
		open();
		assertTrue(Phone.waitFor(() -> rows() == 10));
		View first = list.getChildAt(0);
		assertEquals("精美保温杯", ((TextView) first.findViewById(R.id.prize_list_ProjectTitle)).getText().toString());
		assertEquals("共8份", ((TextView) first.findViewById(R.id.prize_list_number)).getText().toString());
		assertTrue(Phone.waitFor(() -> {
			Drawable d = ((ImageView) first.findViewById(R.id.prize_list_img)).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 160;
		}));
		dragUp();
		dragUp();
		assertTrue(Phone.waitFor(() -> rows() == 12));
		dragUp();
		// The twelfth row is shown (the emptied loading footer below it may be laid out or not).
		assertTrue(list.getLastVisiblePosition() >= 11);
		assertEquals("100福币", ((TextView) list.getChildAt(11 - list.getFirstVisiblePosition())
				.findViewById(R.id.prize_list_ProjectTitle)).getText().toString());
	}

	@Test
	public void failedListShowsNetworkErrorAndTappingRetries() throws Exception {
		Backend.state().down = true;
		open();
		View error = prize.findViewById(R.id.prize_neterror);
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		error.performClick();
		assertTrue(Phone.waitFor(() -> rows() == 10 && error.getVisibility() == View.GONE));
	}

	@Test
	public void aFailedNextPageIsLoadedOnTheNextScroll() throws Exception {
		open();
		assertTrue(Phone.waitFor(() -> rows() == 10));
		Backend.state().failing.add("PrizesLists");
		dragUp();
		assertTrue(Phone.waitFor(() -> prize.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())));
		Backend.state().failing.clear();
		dragUp();
		assertTrue(Phone.waitFor(() -> rows() == 12));
	}

	@Test
	public void aThumbnailGoesOnlyToTheViewThatStillShowsItsRow() throws Exception {
		open();
		assertTrue(Phone.waitFor(() -> {
			Drawable d = rows() == 10 && list.getChildCount() > 0
					? ((ImageView) list.getChildAt(0).findViewById(R.id.prize_list_img)).getDrawable() : null;
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 160;
		}));
		assertTrue(list.getLastVisiblePosition() < 9);
		// The last row's view, its picture still downloading, is recycled for the first row (picture cached).
		ImageView recycled = (ImageView) list.getAdapter().getView(0, list.getAdapter().getView(9, null, list), list)
				.findViewById(R.id.prize_list_img);
		Bitmap first = ((BitmapDrawable) recycled.getDrawable()).getBitmap();
		// The last row comes back in another view, which gets its picture; the recycled one keeps the first row's.
		ImageView again = (ImageView) list.getAdapter().getView(9, null, list).findViewById(R.id.prize_list_img);
		Drawable none = again.getDrawable();
		assertTrue(Phone.waitFor(() -> again.getDrawable() != none));
		// A second download of the first row's own picture may still come to it: the same pixels.
		assertTrue(((BitmapDrawable) recycled.getDrawable()).getBitmap().sameAs(first));
	}
}
