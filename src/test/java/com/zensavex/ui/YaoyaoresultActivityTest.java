/*
 * Tests the shake result screen. play() starts the app once per test, keeping the shake page in a
 * field, and opens the result screen with count and time extras, as the shake page does after a
 * game. The tests compare what the screen and its dialogs show with the backend's records,
 * entries, shares and member fields. share() taps a share button and waits until both the recorded
 * share count and the toast match. @After resets the backend after each test.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;
import com.zensavex.ui.wxapi.WXEntryActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YaoyaoresultActivityTest {

	/**
	 * The toast for a share that grants an extra play; a repeat share shows a different one.
	 */
	private static final String BONUS = "分享成功，获得一次摇奖机会！";

	private YaoyaoActivity yaoyao;
	private YaoyaoresultActivity result;

	@After
	public void reset() {
		Backend.reset();
	}

	/** From the app's start (device login) to the result screen as the shake page opens it after a game. */
	private void play(String count, String time) throws Exception {
		// The app is started only once per test, so that any later play() reuses the same shake
		// page.
		if (yaoyao == null) {
			yaoyao = (YaoyaoActivity) Steps.start().getCurrentActivity();
		}
		result = Steps.open(YaoyaoresultActivity.class, new Intent(yaoyao, YaoyaoresultActivity.class)
				.putExtra("count", count).putExtra("time", time));
	}

	/**
	 * Reads a TextView from either a dialog or the result screen; any other type fails the cast.
	 */
	private static String text(Object in, int id) {
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((YaoyaoresultActivity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/**
	 * The record the backend added most recently, read under the state lock.
	 */
	private State.Record last() {
		synchronized (Backend.state()) {
			return Backend.state().records.get(Backend.state().records.size() - 1);
		}
	}

	@Test
	public void resultShowsRankAndPrizeAndGivingUpReturnsThePrize() throws Exception {
		String device = Phone.setUp();
		// The expected percentage is the share of records with fewer than 28 shakes, using integer
		// division: 3 of 7 records gives 300 / 7 = 42.
		int beaten = 0, all = Backend.state().records.size();
		for (State.Record r : Backend.state().records)
			beaten += r.frequency < 28 ? 1 : 0;
		play("28", "6");
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		assertEquals("您在6秒内摇了28次", text(result, R.id.yaoyao_resultNum));
		assertEquals("击败了" + beaten * 100 / all + "%的用户", text(result, R.id.yaoyao_resultPer));
		ImageView picture = (ImageView) result.findViewById(R.id.yaoyao_resultImg);
		// A width of 160 means the prize picture has been loaded into the view, and it has also
		// been saved to external storage.
		assertTrue(Phone.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "FuLiHui/picture/prozePic/prize5.JPEG").exists());
		State.Record record = last();
		assertEquals(device, record.member.device);
		assertEquals(6, record.spendTime);
		assertEquals("电影票两张", record.prize.name);
		assertEquals(1, record.award); // waits for the winner to sign in
		assertEquals(19, record.prize.qty);

		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(prize.isShowing());
		assertEquals("恭喜您摇中了电影票两张！", text(prize, R.id.unlogin_alertdialog_context));
		// Giving up the prize sets the record's award to 3 and returns the unit to stock, 19 back
		// to 20.
		prize.findViewById(R.id.unlogin_alertdialog_rBtn).performClick();
		assertFalse(prize.isShowing());
		assertTrue(Phone.waitFor(() -> record.award == 3));
		assertEquals(20, record.prize.qty);
	}

	@Test
	public void signedInWinnerGoesToClaimInMyWelfare() throws Exception {
		String device = Phone.setUp();
		// The stand-in holds this device's Sina binding (an earlier sign-in); the device login hands it back.
		HttpURLConnection bind = (HttpURLConnection) new URL(
				"http://www.portal.example/index.php?module=PortMember&action=MemberBinding").openConnection();
		// Posts a Sina binding for this device straight to the backend before the app starts. The
		// credential JSON is URL-encoded inside the form body, and the 200 check ensures the
		// binding exists before the device login asks for it.
		bind.setDoOutput(true);
		bind.getOutputStream().write(("DeviceNumber=" + device + "&SinaOrQQ=1&MemberName=Tester&SinaOrQQJson="
				+ URLEncoder.encode("{\"access_token\":\"t1\",\"expires_in\":\"4102444800000\",\"uid\":\"77\"}", "UTF-8"))
				.getBytes("UTF-8"));
		assertEquals(200, bind.getResponseCode());
		play("30", "5");
		// The device login handed back the binding, so a Sina login is stored locally.
		assertNotNull(new ZensaVexDBService(yaoyao).loginUserSinaSelect());
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		State.Record record = last();
		assertEquals(device, record.member.device);
		assertEquals(2, record.award); // awarded at once
		boolean toClaim = false;
		// The win also creates an entry for this member and prize with status 7.
		for (State.Entry e : Backend.state().entries)
			toClaim |= e.member == record.member && e.prize == record.prize && e.status == 7;
		assertTrue(toClaim);

		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(prize.isShowing());
		assertEquals("恭喜您摇中了10000毫安充电宝！", text(prize, R.id.login_alertdialog_context));
		assertEquals("去领福利", text(prize, R.id.login_alertdialog_lBtn));
		// The dialog's left button leads to MyWelfareActivity.
		prize.findViewById(R.id.login_alertdialog_lBtn).performClick();
		assertEquals(MyWelfareActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void failedResultShowsNetworkErrorAndTappingRetries() throws Exception {
		Phone.setUp();
		yaoyao = (YaoyaoActivity) Steps.start().getCurrentActivity();
		// With the backend down, the result screen shows its error view; the tap after the backend
		// is back retries, and exactly one record is added.
		int records = Backend.state().records.size();
		Backend.state().down = true;
		play("15", "3");
		View error = result.findViewById(R.id.yaoyao_result_neterror);
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		error.performClick();
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(records + 1, Backend.state().records.size());
	}

	/** Channels of the shares the stand-in recorded for this member. */
	private static List<String> shares(String device) {
		// Keeps this member's rows whose kind starts with "R" and adds "failed" to the channel
		// unless the share succeeded: a row {id, "R…", "3", "0"} gives "3failed". Steps.member
		// takes the same lock again, which Java allows.
		List<String> channels = new ArrayList<>();
		synchronized (Backend.state()) {
			for (String[] s : Backend.state().shares)
				if (s[0].equals(Steps.member(device).id) && s[1].startsWith("R"))
					channels.add(s[2] + (s[3].equals("1") ? "" : "failed"));
		}
		return channels;
	}

	/** Taps a share button and waits until the stand-in holds that many shares and the screen said so. */
	private static void share(YaoyaoresultActivity result, int button, String device, int shares, String said)
			throws Exception {
		// Clearing the toast stops an earlier identical toast from ending the wait.
		ShadowToast.reset();
		result.findViewById(button).performClick();
		assertTrue(said, Phone.waitFor(() -> shares(device).size() == shares
				&& said.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theResultIsSharedToAWeChatFriendAndToMoments() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 8);
		// The plays before sharing, used as the baseline for the bonus count.
		int plays = Steps.member(device).plays;

		result.findViewById(R.id.yaoyao_resultWxBtn).performClick();
		// WeChat hands its answer back through WXEntryActivity, so the test builds it from the
		// intent the result screen started.
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> BONUS.equals(ShadowToast.getTextOfLatestToast())));
		result.findViewById(R.id.yaoyao_resultFriendBtn).performClick();
		// Cleared after the tap but before WXEntryActivity, so only this share's bonus toast
		// counts.
		ShadowToast.reset();
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> BONUS.equals(ShadowToast.getTextOfLatestToast())));
		// Sharing to the same friend chat again records the share, without another play.
		result.findViewById(R.id.yaoyao_resultWxBtn).performClick();
		ShadowToast.reset();
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> shares(device).size() == 3));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		// The third share, to the same chat as the first, is recorded without a bonus, so the
		// plays rise by 2 and not 3.
		assertEquals(List.of("3", "4", "3"), shares(device));
		assertEquals(plays + 2, Steps.member(device).plays);
	}

	@Test
	public void sharingToSinaAndQQZoneSignsInFirst() throws Exception {
		String device = Phone.setUp();
		Backend.state().failing.add("http:MemberBinding"); // the sign-in tokens go over https only
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 9);
		// Each first share signs in and binds the member, granting a bonus, and records channels
		// "1" and "2".
		share(result, R.id.yaoyao_resultSinaBtn, device, 1, BONUS);
		share(result, R.id.yaoyao_resultQQzoneBtn, device, 2, BONUS);
		State.Member m = Steps.member(device);
		assertEquals("1", m.isSina);
		assertEquals("1", m.isQQ);
		assertEquals(List.of("1", "2"), shares(device));

		// Shared once more, with the credentials kept: no sign-in, no second bonus.
		String token = m.sinaToken;
		share(result, R.id.yaoyao_resultSinaBtn, device, 3, "分享成功！");
		assertEquals(token, Steps.member(device).sinaToken);
	}

	@Test
	public void aSinaTokenIsKeptForItsLifetimeAndRenewedWhenTheServerFindsItExpired() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 9);
		share(result, R.id.yaoyao_resultSinaBtn, device, 1, BONUS);
		State.Member m = Steps.member(device);
		String token = m.sinaToken;

		// Moving the expiry 3 hours earlier still leaves the token in use, so the same token is
		// shared again.
		synchronized (Backend.state()) { // three hours later on the server
			m.sinaPassTime = String.valueOf(Long.parseLong(m.sinaPassTime) - 3 * 3600000L);
		}
		share(result, R.id.yaoyao_resultSinaBtn, device, 2, "分享成功！");
		assertEquals(token, m.sinaToken);

		synchronized (Backend.state()) { // the token has run out
			// An expiry in the past makes the app get a new token; all three shares are still
			// recorded on channel "1".
			m.sinaPassTime = String.valueOf(System.currentTimeMillis() - 1000);
		}
		share(result, R.id.yaoyao_resultSinaBtn, device, 3, "分享成功！");
		assertNotEquals(token, m.sinaToken);
		assertEquals(List.of("1", "1", "1"), shares(device));
	}

	@Test
	public void aQQTokenAboutToRunOutIsRenewedBeforeSharingToQQZone() throws Exception {
		String device = Phone.setUp();
		// A returning member, given an id past the existing ones, whose QQ token expires in 30
		// minutes; the member is added before the app starts so that the device login finds it.
		synchronized (Backend.state()) { // a returning user, whose QQ token has half an hour left
			State.Member m = new State.Member();
			m.id = String.valueOf(20001 + Backend.state().members.size());
			m.device = device;
			m.plays = 5;
			m.isQQ = "1";
			m.qqOpenid = "4F1E2D3C4B5A69788796A5B4C3D2E1F0";
			m.qqToken = "OLDTOKEN";
			m.qqPassTime = String.valueOf(System.currentTimeMillis() + 1800000L);
			Backend.state().members.add(m);
		}
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 9);
		share(result, R.id.yaoyao_resultQQzoneBtn, device, 1, BONUS);
		State.Member m = Steps.member(device);
		// The share replaced the token, and the local QQ login holds the backend's new expiry.
		assertNotEquals("OLDTOKEN", m.qqToken);
		assertEquals(m.qqPassTime, new ZensaVexDBService(result).loginUserQQSelect().getAsString("qqPassTime"));
		assertEquals(List.of("2"), shares(device));
	}
}
