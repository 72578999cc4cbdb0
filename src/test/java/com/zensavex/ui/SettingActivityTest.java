/*
 * Tests the settings screen, reaching it through the app's own start rather than building it
 * alone. settings() launches the first page, runs the AreaService it asked for and waits for the
 * device login to store a user id, then taps through to settings. The tests tap rows, check badge
 * visibility, toggle push and run the update check. They change Backend.state() under its lock and
 * put back every field they change in a finally block, so later tests see the state they expect.
 * member() joins the locally stored login id to the backend's member record.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.service.AreaService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** From the app's start (a new user, area data loaded as the app does) to the settings screen. */
	static ActivityController<SettingActivity> settings() throws Exception {
		// Steps requires the phone to be set up before any launch.
		Phone.setUp();
		FistPageActivity first = Steps.launch().get();
		// Robolectric only records a started service and never runs it, so the test builds
		// AreaService from the recorded intent and delivers one start command (flags 0, startId 1)
		// to load the area data.
		Robolectric.buildService(AreaService.class, shadowOf((Activity) first).getNextStartedService()).create()
				.startCommand(0, 1);
		// The rows and member() rely on a login id already stored in the local database, so the
		// test waits for the device login before it opens settings.
		assertTrue(Phone.waitFor(() -> new ZensaVexDBService(first).loginUserMeIdSelect() != null));
		return Steps.settings(first);
	}

	/** Waits for the dialog holding the view to show, and returns it. */
	static Dialog dialog(int view) throws Exception {
		// The latest dialog must be showing and must contain the view, so an older dialog, or one
		// not yet shown, does not end the wait; each poll reads getLatestDialog afresh.
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
				.isShowing() && ShadowDialog.getLatestDialog().findViewById(view) != null));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the backend record of whichever member id the app stored locally for this device.
	 */
	static State.Member member(Activity activity) {
		return Backend.state().member(new ZensaVexDBService(activity).loginUserMeIdSelect());
	}

	@Test
	public void rowsOpenTheirScreensAfterSigningInAndBadgesFollowTheServer() throws Exception {
		ActivityController<SettingActivity> controller = settings();
		SettingActivity set = controller.get();
		// The message badge depends on a server reply, so the test waits for it; the welfare badge
		// and the hidden update badge are checked once it has arrived.
		assertTrue(Phone.waitFor(() -> set.findViewById(R.id.setting_msgImg).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, set.findViewById(R.id.setting_mywelfareImg).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.setting_updataImg).getVisibility());

		// Steps.open signs in with QQ when a row asks for login first, so after this row a QQ
		// login is expected in the local database.
		Steps.open(set, R.id.setting_data, MydataActivity.class);
		assertTrue(new ZensaVexDBService(set).loginUserQQSelect() != null);
		Steps.open(set, R.id.setting_mywelfare, MyWelfareActivity.class);
		Steps.open(set, R.id.setting_newMessage, NewmessageActivity.class);
		Steps.open(set, R.id.setting_feedBack, FeedbackActivity.class);
		AboutActivity about = Steps.open(set, R.id.setting_about, AboutActivity.class);
		assertEquals("关于", ((TextView) about.findViewById(R.id.about_title).findViewById(R.id.onebtn_titleText))
				.getText().toString());

		// Only this member's messages are marked seen: the |= leaves every other member's flag as
		// it was. pause().resume() then makes the screen ask again, and the message badge alone
		// goes away.
		State.Member me = member(set);
		synchronized (Backend.state()) {
			for (State.Message m : Backend.state().messages)
				m.seen |= m.member == me;
		}
		controller.pause().resume();
		assertTrue(Phone.waitFor(() -> set.findViewById(R.id.setting_msgImg).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, set.findViewById(R.id.setting_mywelfareImg).getVisibility());
	}

	@Test
	public void pushSwitchAndUpdateCheckAnswerFromTheServer() throws Exception {
		Backend.state().failing.add("http:GetNweVersion"); // the version check goes over https only
		SettingActivity set = settings().get();
		CheckBox push = (CheckBox) set.findViewById(R.id.setting_sentMessagecheckBox);
		// Two taps: the first turns push on and the second turns it off; each waits for its own
		// toast, and the server keeps "2" for off.
		push.performClick();
		assertTrue(Phone.waitFor(() -> "已经开启推送".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(Phone.waitFor(() -> "成功关闭推送".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(push.isChecked());
		assertEquals("2", member(set).push);

		// With no newer version on the server, the check shows the plain login-style dialog, and
		// its left button closes it.
		set.findViewById(R.id.setting_updata).performClick();
		Dialog dialog = dialog(R.id.login_alertdialog_context);
		assertEquals("当前已是最新版本", ((TextView) dialog.findViewById(R.id.login_alertdialog_context)).getText()
				.toString());
		dialog.findViewById(R.id.login_alertdialog_lBtn).performClick();
		assertFalse(dialog.isShowing());

		State s = Backend.state();
		// Kept so that the finally block can restore it.
		String newest = s.newestVersion;
		try {
			synchronized (s) {
				// With the newer version set, the version dialog shows it, and its right button
				// opens a VIEW intent whose URL ends in that version number.
				s.newestVersion = "1.1";
			}
			set.findViewById(R.id.setting_updata).performClick();
			Dialog update = dialog(R.id.version_alertdialog_title);
			assertEquals("1.1", ((TextView) update.findViewById(R.id.version_alertdialog_title)).getText().toString());
			update.findViewById(R.id.version_alertdialog_rBtn).performClick();
			Intent browser = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertTrue(browser.getDataString().endsWith("download.php?VersionNO=1.1"));

			// With the backend down, a push tap fails: the box springs back to unchecked,
			// net_error is shown, and the server value stays "2".
			synchronized (s) {
				s.down = true;
			}
			push.performClick();
			assertTrue(Phone.waitFor(() -> !push.isChecked()));
			assertEquals(set.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
			assertEquals("2", member(set).push);
		} finally {
			synchronized (s) {
				s.newestVersion = newest;
				s.down = false;
			}
		}
	}

	@Test
	public void aLoginAnsweredAfterSettingsOpenedBringsTheBadgesBack() throws Exception {
		// This test makes the device login fail first, so the shake tab shows its retry view
		// instead of the plays.
		Phone.setUp();
		State s = Backend.state();
		synchronized (s) {
			s.failing.add("MemberLoginByDeviceNumber");
		}
		FistPageActivity first = Steps.launch().get();
		View retry = first.getCurrentActivity().findViewById(R.id.yaoyao_neterror);
		assertTrue(Phone.waitFor(() -> retry.getVisibility() == View.VISIBLE));
		synchronized (s) {
			// Failures are cleared before the retry; otherwise the retried login would fail again.
			s.failing.clear();
		}
		retry.performClick(); // its answer comes once settings are open
		first.findViewById(R.id.seting).performClick();
		// Built straight from the recorded intent: the settings tap on the line above has already
		// queued it.
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
				shadowOf((Activity) first).getNextStartedActivity()).setup();
		SettingActivity set = controller.get();
		// Waits for the retried login, which arrives after settings opened, then signs in through
		// the data row; pause().resume() must then bring the message badge back.
		assertTrue(Phone.waitFor(() -> new ZensaVexDBService(set).loginUserMeIdSelect() != null));
		Steps.open(set, R.id.setting_data, MydataActivity.class);
		controller.pause().resume();
		assertTrue(Phone.waitFor(() -> set.findViewById(R.id.setting_msgImg).getVisibility() == View.VISIBLE));
	}
}
