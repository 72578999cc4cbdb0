/*
 * Tests My welfare's paged list of a member's draws and prizes. Entries are written straight into
 * Backend.state() before the screen opens. The list is then read through its adapter or driven
 * with synthetic touch events, while Phone.waitFor pumps the main looper until the backend's
 * replies land. The swipe and row helpers are shared with NewmessageActivityTest, and a list's
 * count includes one loading row, hence counts like 10 + 1.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.bean.InfoList;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWelfareActivityTest {

	/** Drags the list by dy pixels (negative: towards its end) and lets go without a fling. */
	static void swipe(ListView list, int dy) {
		// Every event shares the one down time t; later event times are offsets from it.
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px in from the edge it moves away from: with dy = -400 on a list 800
		// high, the finger goes from 790 to 390.
		float x = list.getWidth() / 2f, y = dy < 0 ? list.getHeight() - 10 : 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart spread the drag evenly.
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		// A last move to the same spot, 800 ms after the previous one, leaves no speed, so lifting
		// the finger does not fling.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs the scroll, and any load it starts, on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The member's past entries (besides the two every new member has): a draw joined now and 11 prizes, one claimed. */
	static void pastEntries(State.Member me) {
		State s = Backend.state();
		synchronized (s) {
			// Entry 0 is the draw joined now, and entries 1 to 11 are prizes.
			for (int i = 0; i < 12; i++) {
				State.Entry e = new State.Entry();
				// Ids continue from the list's size, so an id minus one is the entry's index in
				// entries; the claim check below relies on this.
				e.id = s.entries.size() + 1;
				e.member = me;
				e.type = i == 0 ? 1 : 2;
				e.project = i == 0 ? s.project("1") : null;
				e.randomNo = i == 0 ? "1000777" : "";
				e.prize = s.prizes.get(i);
				e.status = i == 0 ? 5 : 6;
				// Prize entry i is dated i + 1 days back, so entry 1 is 2 days old and entry 11 is
				// 12 days old.
				e.time = System.currentTimeMillis() - (i == 0 ? 0 : i + 1) * 24 * 3600000L;
				s.entries.add(e);
			}
		}
	}

	/** My welfare, opened from settings by a member with {@link #pastEntries}. */
	private static MyWelfareActivity openWithPastEntries() throws Exception {
		// Entries go to the member that settings shows and are added before My welfare opens, so
		// its first page includes them.
		SettingActivity set = SettingActivityTest.settings().get();
		pastEntries(SettingActivityTest.member(set));
		return Steps.open(set, R.id.setting_mywelfare, MyWelfareActivity.class);
	}

	static String row(ListView list, int position, int view) {
		// getView with no view to recycle builds a new row, so positions that are off screen can
		// be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
	}

	static void tap(ListView list, int position) {
		// Clicks a freshly built row, passing the position also as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void listPagesAndEachRowActsOnItsState() throws Exception {
		MyWelfareActivity welfare = openWithPastEntries();
		ListView list = (ListView) welfare.findViewById(R.id.mywelfare_listView);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		// The first page holds 10 of the member's 14 entries, plus the loading row.
		assertEquals(10 + 1, list.getCount());
		assertEquals("iPad mini 免费抽", row(list, 0, R.id.mywelfare_list_ProjectTitle));
		assertEquals("抽奖号：1000777", row(list, 0, R.id.mywelfare_list_RandomNo));
		assertEquals("精美保温杯 待领取", row(list, 1, R.id.mywelfare_list_ProjectTitle) + " "
				+ row(list, 1, R.id.mywelfare_list_OpenStatus));
		assertEquals("已领取", row(list, 2, R.id.mywelfare_list_OpenStatus));

		// Tapping a claimed row gives a toast, an unclaimed prize opens the address screen for
		// that entry, and the draw opens its project.
		tap(list, 2);
		assertEquals("该福利已领取", ShadowToast.getTextOfLatestToast());
		tap(list, 1);
		Intent claim = shadowOf(welfare).getNextStartedActivity();
		assertEquals(AddressAffirmActivity.class.getName(), claim.getComponent().getClassName());
		// MyLotteryID carries the entry id, which is one more than the entry's index (see
		// pastEntries).
		State.Entry toClaim = Backend.state().entries.get(Integer.parseInt(claim.getStringExtra("MyLotteryID")) - 1);
		assertEquals("精美保温杯", toClaim.prize.name);
		tap(list, 0);
		Intent draw = shadowOf(welfare).getNextStartedActivity();
		assertEquals(ChoujiangMoreActivity.class.getName(), draw.getComponent().getClassName());
		assertEquals("1", ((InfoList) draw.getSerializableExtra("info")).getProjectID());

		// Swipes towards the end until the next page starts loading, giving up after 10 tries.
		for (int i = 0; i < 10 && list.getCount() == 11; i++)
			swipe(list, -400);
		// All 14 entries then show; the last one, the oldest prize, is expired.
		assertTrue(Phone.waitFor(() -> list.getCount() == 14 + 1));
		assertEquals("电影票两张 已过期", row(list, 13, R.id.mywelfare_list_ProjectTitle) + " "
				+ row(list, 13, R.id.mywelfare_list_OpenStatus));
		tap(list, 13);
		assertEquals("该福利已过期", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingTheLoadingRowWhileMoreLoadDoesNothing() throws Exception {
		MyWelfareActivity welfare = openWithPastEntries();
		ListView list = (ListView) welfare.findViewById(R.id.mywelfare_listView);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		// The loading row's view from a fresh adapter row, used to test whether it is laid out.
		View loading = list.getAdapter().getView(10, null, list).findViewById(R.id.pro_listview_head);
		// The swipes and the tap run while this thread holds the state's lock, so any code locking
		// the same state waits until the lock is released.
		synchronized (Backend.state()) {
			// Swipes until the loading row has a height and sits at the last visible position.
			for (int i = 0; i < 10 && !(loading.isShown() && loading.getHeight() > 0
					&& list.getLastVisiblePosition() == list.getCount() - 1); i++)
				swipe(list, -400);
			View row = list.getChildAt(list.getChildCount() - 1);
			long t = SystemClock.uptimeMillis();
			// Taps the middle of the last row's visible part: a top of 700, a bottom of 900 and a
			// list height of 800 give y = 750.
			float x = list.getWidth() / 2f, y = (row.getTop() + Math.min(row.getBottom(), list.getHeight())) / 2f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			// One second lets the tap's delayed press and click run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// After the lock is released, the next page still arrives, so the tap did not stop it.
		assertTrue(Phone.waitFor(() -> list.getCount() == 14 + 1));
	}

	@Test
	public void failedLoadShowsTheNetworkErrorAndTappingItRetries() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		Steps.open(set, R.id.setting_data, MydataActivity.class);
		State s = Backend.state();
		MyWelfareActivity welfare;
		try {
			synchronized (s) {
				// With down set, the list load fails; it is changed under the lock and cleared in
				// finally, so a failed wait cannot leave the backend down.
				s.down = true;
			}
			welfare = Steps.open(set, R.id.setting_mywelfare, MyWelfareActivity.class);
			View error = welfare.findViewById(R.id.mywelfare_neterror);
			assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		} finally {
			synchronized (s) {
				s.down = false;
			}
		}
		welfare.findViewById(R.id.mywelfare_neterror).performClick();
		ListView list = (ListView) welfare.findViewById(R.id.mywelfare_listView);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		assertEquals(View.GONE, welfare.findViewById(R.id.mywelfare_neterror).getVisibility());
		// The list now holds only the two entries every new member has, plus the loading row.
		assertEquals(2 + 1, list.getCount());
	}

	@Test
	public void aThumbnailGoesOnlyToTheViewThatStillShowsItsRow() throws Exception {
		ListView list = (ListView) openWithPastEntries().findViewById(R.id.mywelfare_listView);
		// Waits until the first row shows its picture, so that picture has been fetched.
		assertTrue(Phone.waitFor(() -> list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.mywelfare_list_img)).getDrawable() != null));
		// Row 9 must be off screen, so its picture is not yet on any shown view.
		assertTrue(list.getLastVisiblePosition() < 9);
		// The last row's view, its picture still downloading, is recycled for the first row (picture cached).
		ImageView recycled = (ImageView) list.getAdapter().getView(0, list.getAdapter().getView(9, null, list), list)
				.findViewById(R.id.mywelfare_list_img);
		// Kept to check later that row 9's late download did not replace it.
		Bitmap first = ((BitmapDrawable) recycled.getDrawable()).getBitmap();
		// The last row comes back in another view, which gets its picture; the recycled one keeps the first row's.
		ImageView again = (ImageView) list.getAdapter().getView(9, null, list).findViewById(R.id.mywelfare_list_img);
		assertTrue(Phone.waitFor(() -> again.getDrawable() != null));
		// A second download of the first row's own picture may still come to it: the same pixels.
		assertTrue(((BitmapDrawable) recycled.getDrawable()).getBitmap().sameAs(first));
	}
}
