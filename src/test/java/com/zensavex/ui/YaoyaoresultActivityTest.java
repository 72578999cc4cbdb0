package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;
import com.zensavex.ui.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YaoyaoresultActivityTest {

	private static final String BONUS = "分享成功，获得一次摇奖机会！";

	/** Channels of the shares the stand-in recorded for this member. */
	private static List<String> shares(String device) {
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
		ShadowToast.reset();
		result.findViewById(button).performClick();
		assertTrue(said, Phone.waitFor(() -> shares(device).size() == shares
				&& said.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theResultIsSharedToAWeChatFriendAndToMoments() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 8);
		int plays = Steps.member(device).plays;

		result.findViewById(R.id.yaoyao_resultWxBtn).performClick();
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> BONUS.equals(ShadowToast.getTextOfLatestToast())));
		result.findViewById(R.id.yaoyao_resultFriendBtn).performClick();
		ShadowToast.reset();
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> BONUS.equals(ShadowToast.getTextOfLatestToast())));
		// Sharing to the same friend chat again records the share, without another play.
		result.findViewById(R.id.yaoyao_resultWxBtn).performClick();
		ShadowToast.reset();
		Steps.open(WXEntryActivity.class, Steps.started(result, WXEntryActivity.class));
		assertTrue(Phone.waitFor(() -> shares(device).size() == 3));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		assertEquals(List.of("3", "4", "3"), shares(device));
		assertEquals(plays + 2, Steps.member(device).plays);
	}

	@Test
	public void sharingToSinaAndQQZoneSignsInFirst() throws Exception {
		String device = Phone.setUp();
		YaoyaoresultActivity result = Steps.shake(Steps.start(), 9);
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

		synchronized (Backend.state()) { // three hours later on the server
			m.sinaPassTime = String.valueOf(Long.parseLong(m.sinaPassTime) - 3 * 3600000L);
		}
		share(result, R.id.yaoyao_resultSinaBtn, device, 2, "分享成功！");
		assertEquals(token, m.sinaToken);

		synchronized (Backend.state()) { // the token has run out
			m.sinaPassTime = String.valueOf(System.currentTimeMillis() - 1000);
		}
		share(result, R.id.yaoyao_resultSinaBtn, device, 3, "分享成功！");
		assertNotEquals(token, m.sinaToken);
		assertEquals(List.of("1", "1", "1"), shares(device));
	}

	@Test
	public void aQQTokenAboutToRunOutIsRenewedBeforeSharingToQQZone() throws Exception {
		String device = Phone.setUp();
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
		assertNotEquals("OLDTOKEN", m.qqToken);
		assertEquals(m.qqPassTime, new ZensaVexDBService(result).loginUserQQSelect().getAsString("qqPassTime"));
		assertEquals(List.of("2"), shares(device));
	}
}
