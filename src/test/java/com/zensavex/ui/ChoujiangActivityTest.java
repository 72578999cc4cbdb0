package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.adapter.ChoujiangAdapter;
import com.zensavex.bean.Adlist;
import com.zensavex.bean.InfoList;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoujiangActivityTest {

	/** A new user starts the app and opens the lucky-draw tab. */
	static ChoujiangActivity openTab() throws Exception {
		Phone.setUp();
		return (ChoujiangActivity) Steps.drawsTab(Steps.launch().get());
	}

	static ChoujiangAdapter rows(ListView list) {
		return (ChoujiangAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the row of the project with this title; returns the intent the app starts. */
	static Intent tapRow(ChoujiangActivity tab, String title) throws Exception {
		ListView list = (ListView) tab.findViewById(R.id.choujiangList);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && rows(list).getCount() > 0));
		int i = 0;
		while (!rows(list).getInfolist(i).getProjectTitle().equals(title))
			i++;
		int position = i + list.getHeaderViewsCount();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		return shadowOf(tab).getNextStartedActivity();
	}

	/** The detail of the project with this title, opened from its row. */
	static ChoujiangMoreActivity openDetail(ChoujiangActivity tab, String title) throws Exception {
		return Steps.open(ChoujiangMoreActivity.class, tapRow(tab, title));
	}

	/** Whether a picture has come to a row's image view (a row starts with an empty bitmap). */
	private static boolean pictured(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
	}

	/** A finger drawn over the view from one height to another and lifted. */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 30; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 30, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Before
	public void seed() {
		Backend.reset();
	}

	@Test
	public void listShowsDrawsAndAdsRefreshesLoadsMoreAndOpensDetails() throws Exception {
		State s = Backend.state();
		synchronized (s) {
			for (State.Project j : s.projects)
				j.ad = j.id == 1 || j.id == 3;
		}
		try {
			ChoujiangActivity tab = openTab();
			ListView list = (ListView) tab.findViewById(R.id.choujiangList);
			assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
			assertEquals(10, rows(list).getCount());
			View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
			assertEquals("iPad mini 免费抽", ((TextView) row.findViewById(R.id.activityTitle)).getText().toString());
			assertEquals("157人参与", ((TextView) row.findViewById(R.id.countPeople)).getText().toString());
			assertEquals(tab.getResources().getDrawable(R.drawable.yaojianglist_status_ongoing).getConstantState(),
					((ImageView) row.findViewById(R.id.leftImg)).getDrawable().getConstantState());
			assertTrue(Phone.waitFor(() -> pictured((ImageView) row.findViewById(R.id.rightImg))));

			// The ad pager: one page and one dot per ad, its title under it, turning by itself.
			ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
			TextView title = (TextView) tab.findViewById(R.id.tv_title);
			assertTrue(Phone.waitFor(() -> pager.getAdapter() != null)); // the ads may answer after the list
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals("iPad mini 免费抽", title.getText().toString());
			assertEquals(View.VISIBLE, tab.findViewById(R.id.v_dot1).getVisibility());
			assertEquals(View.GONE, tab.findViewById(R.id.v_dot2).getVisibility());
			assertTrue(Phone.waitFor(() -> pager.getCurrentItem() == 1));
			assertEquals("周末足球赛竞猜", title.getText().toString());

			// Pull down to refresh: the list shows what the server has now; the pager still turns over its two ads.
			synchronized (s) {
				s.projects.get(0).participants = 999;
			}
			drag(list, 10, 900);
			assertTrue(Phone.waitFor(() -> rows(list).getInfolist(0).getParticipateNum().equals("999")));
			// One turn (4 s) from the last ad back to the first: the pager's pages did not grow with the refresh.
			assertTrue(Phone.waitFor(() -> pager.getCurrentItem() == 1));
			Instant last = Instant.now();
			assertTrue(Phone.waitFor(() -> pager.getCurrentItem() == 0));
			assertTrue(Duration.between(last, Instant.now()).getSeconds() < 6);

			// At the bottom the next page is appended.
			while (list.getLastVisiblePosition() < list.getCount() - 1) {
				drag(list, 250, 10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			assertTrue(Phone.waitFor(() -> rows(list).getCount() == 12));
			assertEquals("图书礼券免费领", rows(list).getInfolist(11).getProjectTitle());

			// A row and an ad open the detail.
			Intent detail = tapRow(tab, "周末足球赛竞猜");
			assertEquals(ChoujiangMoreActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("3", ((InfoList) detail.getSerializableExtra("info")).getProjectID());
			pager.getChildAt(0).performClick();
			Adlist ad = (Adlist) shadowOf(tab).getNextStartedActivity().getSerializableExtra("adlist");
			assertTrue(ad.getProjectID().equals("1") || ad.getProjectID().equals("3"));
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void failedLoadShowsNetErrorAndTapReloads() throws Exception {
		Backend.state().down = true;
		ChoujiangActivity tab;
		try {
			tab = openTab();
			assertTrue(Phone.waitFor(() -> tab.findViewById(R.id.choujiang_net_error).getVisibility() == View.VISIBLE));
			assertEquals(tab.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		} finally {
			Backend.state().down = false;
		}
		tab.findViewById(R.id.choujiang_net_error).performClick();
		ListView list = (ListView) tab.findViewById(R.id.choujiangList);
		// The error view goes once both the list and the ads have answered, in either order.
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10
				&& tab.findViewById(R.id.choujiang_net_error).getVisibility() == View.GONE));
		assertEquals(4, ((ViewPager) tab.findViewById(R.id.vp)).getAdapter().getCount());
	}

	@Test
	public void failedListBeforeTheAdsStillShowsNetError() throws Exception {
		Backend.state().failing.add("ProjectListsTwo");
		Semaphore ads = new Semaphore(0);
		Backend.state().gates.put("AdListsTwo", ads);
		ChoujiangActivity tab = openTab();
		long listFailed = System.currentTimeMillis() + 2000; // the ads answer only after the list's failure
		Phone.waitFor(() -> ads.hasQueuedThreads() && System.currentTimeMillis() > listFailed);
		ads.release(100);
		assertTrue(Phone.waitFor(() -> tab.findViewById(R.id.choujiang_net_error).getVisibility() == View.VISIBLE));
		assertEquals(tab.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRefreshFoldsTheRefreshHeader() throws Exception {
		ChoujiangActivity tab = openTab();
		ListView list = (ListView) tab.findViewById(R.id.choujiangList);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		Backend.state().down = true;
		try {
			drag(list, 10, 900);
			assertTrue(Phone.waitFor(() -> tab.findViewById(R.id.choujiang_net_error).getVisibility() == View.VISIBLE));
			assertEquals(tab.getString(R.string.msg_pullrefresh), ((TextView) list.findViewById(R.id.head_tipsTextView)).getText().toString());
		} finally {
			Backend.state().down = false;
		}
	}

	@Test
	public void recreatedListClosesItsDialogThoughTheOldAdsAnswerFirst() throws Exception {
		Semaphore ads = new Semaphore(0, true);
		Backend.state().gates.put("AdListsTwo", ads);
		Phone.setUp();
		ActivityController<ChoujiangActivity> c = Robolectric.buildActivity(ChoujiangActivity.class).setup();
		ChoujiangActivity old = c.get();
		assertTrue(Phone.waitFor(() -> ((ListView) old.findViewById(R.id.choujiangList)).getAdapter() != null));
		ChoujiangActivity now = c.recreate().get();
		assertTrue(Phone.waitFor(() -> ((ListView) now.findViewById(R.id.choujiangList)).getAdapter() != null));
		ads.release(); // the old screen's ads come first
		assertTrue(Phone.waitFor(() -> ((ViewPager) old.findViewById(R.id.vp)).getAdapter() != null));
		ads.release();
		assertTrue(Phone.waitFor(() -> ((ViewPager) now.findViewById(R.id.vp)).getAdapter() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void twelveAdsTurnPastTheElevenDots() throws Exception {
		synchronized (Backend.state()) {
			for (State.Project j : Backend.state().projects)
				j.ad = true;
		}
		ChoujiangActivity tab = openTab();
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
		assertTrue(Phone.waitFor(() -> pager.getAdapter() != null));
		pager.setCurrentItem(11);
		assertEquals("图书礼券免费领", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aPictureGoesOnlyToTheViewThatStillShowsItsRow() throws Exception {
		ListView list = (ListView) openTab().findViewById(R.id.choujiangList);
		// The first row's view (the refresh header above it may be scrolled away) shows its picture, now cached.
		assertTrue(Phone.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() - list.getFirstVisiblePosition()
				&& pictured((ImageView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
						.findViewById(R.id.rightImg))));
		assertTrue(list.getLastVisiblePosition() < list.getHeaderViewsCount() + 7);
		// The view of row 7 (another picture than the first row's), its picture still downloading, is recycled for the
		// first row (picture cached).
		ImageView recycled = (ImageView) rows(list).getView(0, rows(list).getView(7, null, list), list)
				.findViewById(R.id.rightImg);
		Bitmap first = ((BitmapDrawable) recycled.getDrawable()).getBitmap();
		// Row 7 comes back in another view, which gets its picture; the recycled one keeps the first row's.
		ImageView again = (ImageView) rows(list).getView(7, null, list).findViewById(R.id.rightImg);
		assertTrue(Phone.waitFor(() -> pictured(again)));
		// A second download of the first row's own picture may still come to it: the same pixels.
		assertTrue(((BitmapDrawable) recycled.getDrawable()).getBitmap().sameAs(first));
	}
}
