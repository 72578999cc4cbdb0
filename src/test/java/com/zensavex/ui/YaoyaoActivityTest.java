/*
 * Tests the shake page of the first tab. start() sets up the phone only once per test, keeping the
 * device id in a field, so a second start() in the same test relaunches the app on the same device
 * and local database. It then launches, waits for the plays to show, and keeps the tab's activity.
 * Tests set Backend.state() fields such as startPlays, startGold, refillSeconds, newestVersion or
 * down before start(), and @After resets the backend. Checks cover the login, the coin button, the
 * countdown across midnight, the version dialog, shake games with the wake lock, and retry after a
 * network error.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YaoyaoActivityTest {

	/**
	 * The controller is kept so that tests can pause and resume the first page, which is the page
	 * the shake tab follows.
	 */
	private ActivityController<FistPageActivity> app;
	private YaoyaoActivity yaoyao;
	private String device;

	/**
	 * Every test changes the backend state before it starts, so the state is reset afterwards for
	 * the next test.
	 */
	@After
	public void reset() {
		Backend.reset();
	}

	private void start() throws Exception {
		// Only the first start() of a test sets up the phone, so later starts keep the same device
		// and whatever the app stored locally.
		if (device == null)
			device = Phone.setUp();
		app = Steps.launch();
		yaoyao = (YaoyaoActivity) Steps.ready(app).getCurrentActivity();
	}

	private String text(int id) {
		return Steps.text(yaoyao, id);
	}

	/**
	 * The backend's member for this test's device.
	 */
	private State.Member me() {
		return Steps.member(device);
	}

	@Test
	public void newDeviceLogsInAndSeesItsPlaysAndTheWinners() throws Exception {
		start();
		assertEquals(me().id, new ZensaVexDBService(yaoyao).loginUserMeIdSelect());
		// A new member starts with 5 plays, and the play count the screen shows is compared with
		// that value.
		assertEquals("5", text(R.id.yaoyao_gameTimes));
		assertEquals("摇动手机，开始摇奖吧！", text(R.id.yaoyao_text));
		assertEquals("恭喜李雷摇中了咖啡兑换券", text(R.id.yaoyao_user1));
		assertEquals("恭喜风中的蒲公英摇中了10000毫安充电宝", text(R.id.yaoyao_user2));
		// The participation count shown equals the number of records the backend holds.
		assertEquals("已有" + Backend.state().records.size() + "人次参与摇奖", text(R.id.yaoyao_timesNum));
		assertEquals(View.GONE, yaoyao.findViewById(R.id.yaoyao_goldpalyBtn).getVisibility());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing()); // the spinner is gone too
	}

	@Test
	public void noPlaysLeftShowsCoinButtonAndTheTimeLeftEvenAcrossMidnight() throws Exception {
		// Set before start() so that the new member is created with no plays.
		Backend.state().startPlays = 0;
		start();
		assertEquals("0", text(R.id.yaoyao_gameTimes));
		assertEquals("花10福币再摇一次", text(R.id.yaoyao_goldpalyBtn));
		assertEquals(View.VISIBLE, yaoyao.findViewById(R.id.yaoyao_timeDown).getVisibility());
		// The user comes back to the page at 23:59:59.5 by the phone's clock; the reply comes a second later.
		TimeZone zone = TimeZone.getDefault();
		// Milliseconds to add to UTC so that the phone's clock reads 23:59:59.5. Example: at 10:00
		// UTC (36000000), (86399500 − 36000000) % 86400000 = 50399500, which is over 12 h, so the
		// zone gets 50399500 − 86400000 = −36000500. Java's % can be negative just before UTC
		// midnight (−300 at 86399800), which still gives the right small offset.
		long offset = (86399500 - System.currentTimeMillis() % 86400000) % 86400000;
		try {
			// The zone changes while the page is paused, so the resumed page reads the 23:59:59.5
			// clock; the one-second sleep inside the lock carries the phone past midnight before
			// the lock is let go.
			synchronized (Backend.state()) {
				app.pause();
				TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000 ? offset - 86400000 : offset), "phone"));
				app.resume();
				Thread.sleep(1000);
			}
			// The backend's own seconds until refill; the shown countdown must agree within 2 s.
			long left = (me().refillAt - System.currentTimeMillis()) / 1000;
			assertTrue(Phone.waitFor(() -> text(R.id.yaoyao_timeDown).length() > 0
					&& Math.abs(seconds(text(R.id.yaoyao_timeDown)) - left) <= 2));
			// After the countdown has run a further second, it must still show and the plays must
			// still be 0: midnight neither hides it nor refills the plays.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, yaoyao.findViewById(R.id.yaoyao_timeDown).getVisibility());
			assertEquals("0", text(R.id.yaoyao_gameTimes));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Reads the countdown as "m:ss" or as bare seconds: "2:05" gives 125, and "45" gives 45.
	 */
	private static int seconds(String mmss) {
		String[] p = mmss.split(":");
		return p.length == 1 ? Integer.parseInt(p[0]) : Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	/** The update dialog, once the version reply (which may come after the plays) has shown it. */
	private static Dialog versionDialog() throws Exception {
		// The version reply may arrive after the plays, so the test waits for a showing dialog
		// that holds the version title.
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.version_alertdialog_title) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsOfferedUntilTheUserSaysNotNow() throws Exception {
		Backend.state().failing.add("http:GetNweVersion"); // the version check goes over https only
		Backend.state().newestVersion = "1.2";
		start();
		Dialog dialog = versionDialog();
		assertEquals("1.2", ((TextView) dialog.findViewById(R.id.version_alertdialog_title)).getText().toString());
		dialog.findViewById(R.id.version_alertdialog_rBtn).performClick();
		Intent browser = shadowOf(yaoyao).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.portal.example/download.php?VersionNO=1.2", browser.getDataString());

		start(); // "update" stores nothing: asked again on the next start
		Dialog again = versionDialog();
		// The left button means "not now": the dialog closes and a version is stored locally, so
		// the third start below shows no dialog at all.
		again.findViewById(R.id.version_alertdialog_lBtn).performClick();
		assertFalse(again.isShowing());
		assertTrue(new ZensaVexDBService(yaoyao).versionSelect() > 0);

		start();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}

	@Test
	public void shakingPlaysAGameAndOpensItsResult() throws Exception {
		start();
		// Twelve shakes: the start hint goes away and the count reads 12 straight away, while the
		// result screen is started once the game ends.
		Steps.shakePhone(yaoyao, 12);
		assertEquals(View.GONE, yaoyao.findViewById(R.id.yaoyao_start).getVisibility());
		assertEquals("12", text(R.id.yaoyao_gameCount));
		assertTrue(Phone.waitFor(() -> shadowOf(yaoyao).peekNextStartedActivity() != null));
		Intent result = shadowOf(yaoyao).getNextStartedActivity();
		assertEquals(YaoyaoresultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("12", result.getStringExtra("count"));
		// The result intent carries the count and an elapsed time of at least 1 s, and the wake
		// lock held during the game has been released.
		assertTrue(Integer.parseInt(result.getStringExtra("time")) >= 1);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void leavingMidGameLetsTheCpuSleep() throws Exception {
		start();
		// Three shakes begin a game and take the wake lock; pausing mid-game must release it and
		// must start no result screen.
		Steps.shakePhone(yaoyao, 3);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		app.pause();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(null, shadowOf(yaoyao).getNextStartedActivity());
	}

	@Test
	public void extraPlayIsRefusedWithoutEnoughCoinsAndCostsCoinsOtherwise() throws Exception {
		// No plays, 5 coins and a 4-second refill: a 10-coin buy is refused at first.
		Backend.state().startPlays = 0;
		Backend.state().startGold = 5;
		Backend.state().refillSeconds = 4;
		start();
		View buy = yaoyao.findViewById(R.id.yaoyao_goldpalyBtn);
		buy.performClick();
		assertTrue(Phone.waitFor(() -> "福币不足，无法再摇一次！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", text(R.id.yaoyao_gameTimes));

		synchronized (Backend.state()) {
			// Raises the coins to 15; the buy then costs 10, leaving 5, and gives 1 play.
			me().gold += 10; // won elsewhere
		}
		buy.performClick();
		assertTrue(Phone.waitFor(() -> text(R.id.yaoyao_gameTimes).equals("1")));
		assertEquals("已花费10福币，摇动手机开始摇奖吧！", text(R.id.yaoyao_text));
		assertEquals(View.GONE, buy.getVisibility());
		assertEquals(5, me().gold);
		assertEquals(1, me().plays);
		// After 4.5 s, past the 4-second refill, the count must still read 1.
		Thread.sleep(4500); // the refill countdown shown before would have run out by now
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(R.id.yaoyao_gameTimes));
	}

	@Test
	public void failedStartShowsNetworkErrorAndTappingRetries() throws Exception {
		// The backend is down from the start, so Steps.ready would never see plays; the tab's
		// activity is taken directly.
		Backend.state().down = true;
		device = Phone.setUp();
		app = Steps.launch();
		yaoyao = (YaoyaoActivity) app.get().getCurrentActivity();
		View error = yaoyao.findViewById(R.id.yaoyao_neterror);
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		error.performClick();
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.GONE && text(R.id.yaoyao_gameTimes).equals("5")));
	}
}
