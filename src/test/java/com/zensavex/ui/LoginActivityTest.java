/*
 * Drives LoginActivity under Robolectric against the backend in com.zensavex.standin. Each test
 * sets up a fresh device with Phone.setUp and reaches the sign-in screen, either from settings or
 * from a prize dialog. It then taps a provider and pumps the main looper until the backend
 * replies. Finally it checks both the member in Backend.state() and the tokens stored in the local
 * database. Results are handed back to the opening activity by hand with receiveResult, because
 * Robolectric does not deliver them on its own.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Backend.reset runs after each test, since the tests here add entries to
	 * Backend.state().failing directly.
	 */
	@After
	public void reset() {
		Backend.reset();
	}

	@Test
	public void signingInWithSinaOpensMyWelfareFromSettings() throws Exception {
		String device = Phone.setUp();
		Backend.state().failing.add("http:MemberBinding"); // the sign-in tokens go over https only
		SettingActivity setting = Steps.settings(Steps.start()).get();

		// Closing the sign-in screen leaves the user where he was.
		setting.findViewById(R.id.setting_mywelfare).performClick();
		// Settings asks for a result, so the started intent is taken from the for-result queue and
		// not from getNextStartedActivity.
		IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
		LoginActivity login = Steps.open(LoginActivity.class, asked.intent);
		// The left button closes the sign-in screen, and its result goes back to settings exactly
		// as the screen set it.
		login.findViewById(R.id.onebtn_left).performClick();
		shadowOf(setting).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Drains every intent settings started after that result; none may be My welfare, or a
		// cancelled sign-in would have let the user in.
		for (Intent next; (next = shadowOf(setting).getNextStartedActivity()) != null;)
			assertNotEquals(MyWelfareActivity.class.getName(), next.getComponent().getClassName());

		setting.findViewById(R.id.setting_mywelfare).performClick();
		asked = shadowOf(setting).getNextStartedActivityForResult();
		LoginActivity signIn = Steps.open(LoginActivity.class, asked.intent);
		signIn.findViewById(R.id.login_sina).performClick();
		// The sign-in finishes only after the backend's reply arrives from another thread, so the
		// main looper is pumped until the screen is finishing.
		assertTrue(Phone.waitFor(() -> signIn.isFinishing()));
		State.Member m = Steps.member(device);
		assertEquals("1", m.isSina);
		// The tokens saved locally must equal the ones the backend stored for this device's
		// member.
		ContentValues saved = new ZensaVexDBService(signIn).loginUserSinaSelect();
		assertEquals(m.sinaUid, saved.getAsString("sinaUid"));
		assertEquals(m.sinaToken, saved.getAsString("sinaToken"));
		assertEquals(m.sinaPassTime, saved.getAsString("sinaPassTime"));
		shadowOf(setting).receiveResult(asked.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		// Only the successful sign-in's result makes settings go on to My welfare.
		Steps.started(setting, MyWelfareActivity.class);
	}

	@Test
	public void aPrizeWonBeforeSigningInIsClaimedWithQQ() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 13);
		// The dialog shown to a guest who won a prize before signing in.
		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(prize.isShowing());
		assertEquals("恭喜您摇中了5福币！", ((TextView) prize.findViewById(R.id.unlogin_alertdialog_context)).getText()
				.toString());
		// Its left button sends the guest to sign in, started from the result screen.
		prize.findViewById(R.id.unlogin_alertdialog_lBtn).performClick();
		Intent asked = Steps.started(result, LoginActivity.class);
		LoginActivity login = Steps.open(LoginActivity.class, asked);
		login.findViewById(R.id.login_qq).performClick();
		assertTrue(Phone.waitFor(() -> login.isFinishing()));

		State.Member m = Steps.member(device);
		assertEquals("1", m.isQQ);
		// 105 is the 100 a new member is shown with in MydataActivityTest plus the 5 the dialog
		// announced.
		assertEquals(105, m.gold);
		ContentValues saved = new ZensaVexDBService(login).loginUserQQSelect();
		assertEquals(m.qqToken, saved.getAsString("qqToken"));
		assertEquals(m.qqPassTime, saved.getAsString("qqPassTime"));
		shadowOf(result).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// This toast appears only once the result screen receives the sign-in's result.
		assertEquals("领取成功，可到个人资料内查看总金币个数！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClaimTheServerFailsIsRetriedFromTheDialog() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 16);
		ShadowDialog.getLatestDialog().findViewById(R.id.unlogin_alertdialog_lBtn).performClick();
		Intent asked = Steps.started(result, LoginActivity.class);
		LoginActivity login = Steps.open(LoginActivity.class, asked);
		// The backend's threads read this state too, so it is changed under its lock.
		synchronized (Backend.state()) {
			Backend.state().failing.add("ErnieBack");
		}
		login.findViewById(R.id.login_sina).performClick();
		// The wait needs the latest dialog to have a right button, which the retry dialog has.
		assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.unlogin_alertdialog_rBtn) != null));
		// The dialog's view is kept now, so the retry click below goes to this dialog even if
		// another one opens later.
		View failed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("网络异常是否重新领取?",
				((TextView) failed.findViewById(R.id.unlogin_alertdialog_context)).getText().toString());
		// A failed claim keeps the sign-in screen open, so the claim can be retried from it.
		assertFalse(login.isFinishing());

		synchronized (Backend.state()) {
			Backend.state().failing.clear();
		}
		// With the failures cleared, the retry finishes the sign-in, and the result screen then
		// opens My welfare.
		failed.findViewById(R.id.unlogin_alertdialog_rBtn).performClick();
		assertTrue(Phone.waitFor(() -> login.isFinishing()));
		shadowOf(result).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Steps.started(result, MyWelfareActivity.class);
		assertEquals("1", Steps.member(device).isSina);
	}

	@Test
	public void aSinaSignInCancelledInTheSinaAppStaysOnTheScreen() throws Exception {
		Phone.setUp();
		LoginActivity login = Steps.open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_sina).performClick();
		// Feeds the screen a cancelled result, as if returned from the Sina app; after it, no
		// dialog may be left showing.
		login.onActivityResult(64132, Activity.RESULT_CANCELED, new Intent());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aQQSignInWhoseProfileRequestFailsEndsWithAnError() throws Exception {
		Phone.setUp();
		SettingActivity setting = Steps.settings(Steps.start()).get();
		setting.findViewById(R.id.setting_mywelfare).performClick();
		LoginActivity login = Steps.open(LoginActivity.class, shadowOf(setting).getNextStartedActivityForResult().intent);
		ConnectivityManager net = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the QQ sign-in fails; the old network info is restored in finally
		// even if the wait fails.
		shadowOf(net).setActiveNetworkInfo(null);
		try {
			login.findViewById(R.id.login_qq).performClick();
			assertTrue(Phone.waitFor(() -> "登录失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			shadowOf(net).setActiveNetworkInfo(online);
		}
		// The failure closes the dialog and leaves the user on the sign-in screen to try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}
}
