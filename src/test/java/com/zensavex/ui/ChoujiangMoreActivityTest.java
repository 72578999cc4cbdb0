/*
 * Checks the lucky-draw detail screen against the Backend state: its texts, pictures, live
 * countdown and buttons for free, coin, guess or not-yet-started draws. It also covers coin
 * entries with their once-only and balance rules, retry after a failed project load, and fewer
 * than three related projects. One test covers a coin entry made after the device's own sign-in
 * first failed and then succeeded. Each test opens the draws tab and then a detail through
 * ChoujiangActivityTest's helpers, so the list must load before any detail can.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoujiangMoreActivityTest {

	@Before
	public void seed() {
		// Tests here change projects, entries, coins and failures, so each one starts from the
		// seeded state.
		Backend.reset();
	}

	@Test
	public void detailShowsPicturesCountdownTextsFittingButtonAndRelatedProjects() throws Exception {
		ChoujiangActivity tab = ChoujiangActivityTest.openTab();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(tab, "iPad mini 免费抽");
		// The participant count, 157, is the same one the list row shows.
		assertEquals("活动详情（已有157人参与）", Steps.text(more, R.id.onebtn_more_titleText));
		// The ad pager has two pages, so the second dot shows and the third stays hidden.
		assertEquals(2, ((ViewPager) more.findViewById(R.id.choujiangmore_ad_vp)).getAdapter().getCount());
		assertEquals(View.VISIBLE, more.findViewById(R.id.choujiangmore_ad_view2).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.choujiangmore_ad_view3).getVisibility());
		assertEquals("iPad mini 免费抽", Steps.text(more, R.id.choujiangmore_cjMoreTitle));
		assertEquals("一等奖", Steps.text(more, R.id.choujiangmore_activityWelfare));
		assertEquals("星河科技有限公司", Steps.text(more, R.id.choujiangmore_support));
		assertEquals("iPad mini 一台（共1名）", Steps.text(more, R.id.choujiangmore_welfare));
		assertTrue(Steps.text(more, R.id.choujiangmore_state).startsWith("1. 每位用户通过每个渠道只能参与一次"));

		// The countdown shows the time the server gives, and runs.
		assertTrue(Phone.waitFor(() -> Steps.text(more, R.id.choujiangmore_ad_timeText).endsWith("秒")));
		String shown = Steps.text(more, R.id.choujiangmore_ad_timeText);
		// Days, hours, minutes and seconds; matches() needs the whole text in this form.
		Matcher m = Pattern.compile("(\\d+)天(\\d+)时(\\d+)分(\\d+)秒").matcher(shown);
		assertTrue(shown, m.matches());
		long left;
		synchronized (Backend.state()) {
			// Seconds left until the first project's end time, read under the state's lock.
			left = (Backend.state().projects.get(0).end - System.currentTimeMillis()) / 1000;
		}
		// Folds the parts into seconds, e.g. 1天2时3分4秒 gives ((1*24+2)*60+3)*60+4 = 93784.
		long seconds = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60
				+ Long.parseLong(m.group(4));
		// Three seconds of slack cover the gap between the screen's time and this read.
		assertTrue(shown + " for " + left, Math.abs(seconds - left) <= 3);
		// A changed text shows that the countdown keeps running.
		assertTrue(Phone.waitFor(() -> !Steps.text(more, R.id.choujiangmore_ad_timeText).equals(shown)));

		// A free draw offers only the free button; related projects open their own detail.
		assertEquals(View.VISIBLE, more.findViewById(R.id.choujiangmore_FreeBtn).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.choujiangmore_GoldBtn).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.choujiangmore_guessBtn).getVisibility());
		assertEquals("电影票福币抽奖", Steps.text(more, R.id.choujiangmore_addMore1));
		assertEquals("蓝牙音箱免费送", Steps.text(more, R.id.choujiangmore_addMore3));
		more.findViewById(R.id.choujiangmore_addmore1Btn).performClick();
		// The related button finishes this detail before it starts the next one.
		assertTrue(more.isFinishing());
		ChoujiangMoreActivity other = Steps.follow(more, ChoujiangMoreActivity.class);
		assertTrue(Phone.waitFor(() -> Steps.text(other, R.id.choujiangmore_cjMoreTitle).equals("电影票福币抽奖")));
		// The related project is a coin draw, so its detail shows only the coin button with its
		// price.
		assertEquals(View.VISIBLE, other.findViewById(R.id.choujiangmore_GoldBtn).getVisibility());
		assertEquals("20金币抽奖", Steps.text(other, R.id.choujiangmore_GoldBtn));
		assertEquals(View.GONE, other.findViewById(R.id.choujiangmore_FreeBtn).getVisibility());

		// A draw that has not started offers no button.
		ChoujiangMoreActivity later = ChoujiangActivityTest.openDetail(tab, "新春大礼包预告");
		assertEquals("活动未开始", Steps.text(later, R.id.choujiangmore_ad_timeText));
		// A draw that has not started shows this placeholder in place of the buttons.
		assertEquals(View.VISIBLE, later.findViewById(R.id.choujiangmore_Null).getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.choujiangmore_FreeBtn).getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.choujiangmore_GoldBtn).getVisibility());
	}

	@Test
	public void enterWithCoinsAfterSigningInOnceOnlyAndNotBeyondTheCoins() throws Exception {
		ChoujiangActivity tab = ChoujiangActivityTest.openTab();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(tab, "电影票福币抽奖");
		// The coin button is tapped before any QQ sign-in; the entry lands only after
		// Steps.signInWithQQ.
		more.findViewById(R.id.choujiangmore_GoldBtn).performClick();
		Steps.signInWithQQ(more);
		assertTrue(Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功参与抽奖")));
		State s = Backend.state();
		synchronized (s) {
			// The last entry is the one this tap made.
			State.Entry e = s.entries.get(s.entries.size() - 1);
			assertEquals("电影票福币抽奖", e.project.title);
			assertEquals("成功参与抽奖，您的抽奖号码为\"" + e.randomNo + "\"", ShadowToast.getTextOfLatestToast());
			// The coin price has come off the entrant's balance.
			assertEquals(80, e.member.gold);
		}

		// The same draw a second time is refused; a draw dearer than the coins left too.
		ShadowToast.reset();
		more.findViewById(R.id.choujiangmore_GoldBtn).performClick();
		assertTrue(Phone.waitFor(() -> "您已经参与过本活动抽奖！".equals(ShadowToast.getTextOfLatestToast())));
		ChoujiangMoreActivity dear = ChoujiangActivityTest.openDetail(tab, "扫地机器人福币抽奖");
		dear.findViewById(R.id.choujiangmore_GoldBtn).performClick();
		assertTrue(Phone.waitFor(() -> "您当前福币不足，去“疯狂撸撸”撸一发赚点外快吧!".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void failedProjectLoadShowsNetErrorAndTapRetries() throws Exception {
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "iPad mini 免费抽");
		// The intent is only captured here, so the Backend can go down before the related detail
		// loads.
		more.findViewById(R.id.choujiangmore_addmore2Btn).performClick();
		Intent related = Steps.started(more, ChoujiangMoreActivity.class);
		Backend.state().down = true;
		ChoujiangMoreActivity other;
		try {
			// The project load fails while the Backend is down, and the error view appears.
			other = Steps.open(ChoujiangMoreActivity.class, related);
			assertTrue(Phone.waitFor(() -> other.findViewById(R.id.choujiangmore_neterror).getVisibility() == View.VISIBLE));
		} finally {
			// Restored in finally, so a failed wait does not leave later steps with the Backend
			// down.
			Backend.state().down = false;
		}
		// Tapping the error view loads the project again, now with the Backend up.
		other.findViewById(R.id.choujiangmore_neterror).performClick();
		assertTrue(Phone.waitFor(() -> Steps.text(other, R.id.choujiangmore_cjMoreTitle).equals("周末足球赛竞猜")));
		assertEquals(View.GONE, other.findViewById(R.id.choujiangmore_neterror).getVisibility());
		// The related project is the football guess, so after the reload the guess button shows.
		assertEquals(View.VISIBLE, other.findViewById(R.id.choujiangmore_guessBtn).getVisibility());
	}

	@Test
	public void fewerThanThreeRelatedProjectsShowOnlyTheirButtons() throws Exception {
		// Only project 1 stays an ad, and projects above id 2 get status 3, which leaves the iPad
		// detail one related project.
		synchronized (Backend.state()) {
			for (State.Project j : Backend.state().projects) {
				j.ad = j.id == 1;
				j.status = j.id > 2 ? 3 : j.status;
			}
		}
		ChoujiangActivity tab = ChoujiangActivityTest.openTab();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(tab, "iPad mini 免费抽");
		assertEquals("电影票福币抽奖", Steps.text(more, R.id.choujiangmore_addMore1));
		assertEquals(View.GONE, more.findViewById(R.id.choujiangmore_addmore2Btn).getVisibility());
		// The same project opened from its ad.
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vp);
		// The pager needs at least one page view before the ad can be tapped.
		assertTrue(Phone.waitFor(() -> pager.getChildCount() > 0));
		pager.getChildAt(0).performClick();
		// The only ad is project 1, so this opens the same detail from another path.
		ChoujiangMoreActivity ad = Steps.follow(tab, ChoujiangMoreActivity.class);
		assertEquals(View.GONE, ad.findViewById(R.id.choujiangmore_addmore3Btn).getVisibility());
	}

	@Test
	public void coinEntryAfterTheDeviceSignedInLateCarriesItsMember() throws Exception {
		// The device's sign-in fails at launch, so the shake page starts with its error view.
		Backend.state().failing.add("MemberLoginByDeviceNumber");
		Phone.setUp();
		FistPageActivity first = Steps.launch().get();
		// The shake screen is taken now, while it is still the current tab.
		Activity shake = first.getCurrentActivity();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail((ChoujiangActivity) Steps.drawsTab(first), "电影票福币抽奖");
		// Failures are cleared so that the retry below signs the device in.
		Backend.state().failing.clear();
		shake.findViewById(R.id.yaoyao_neterror).performClick();
		// The game-times text fills in once the retried load has answered.
		assertTrue(Phone.waitFor(() -> Steps.text(shake, R.id.yaoyao_gameTimes).length() > 0));
		// This detail was opened before the late sign-in, yet its coin entry must still succeed.
		more.findViewById(R.id.choujiangmore_GoldBtn).performClick();
		Steps.signInWithQQ(more);
		assertTrue(Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("成功参与抽奖")));
	}
}
