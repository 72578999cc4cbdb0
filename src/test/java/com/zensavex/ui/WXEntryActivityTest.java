/*
 * Drives a WeChat share of a free draw from start to end. The test opens the draw's detail and its
 * share dialog, taps WeChat, signs in with QQ, then opens WXEntryActivity from the intent the
 * dialog started, as WeChat would. It checks the joined toast and the single entry recorded, then
 * checks that a second WeChat share of the same draw is refused.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zensavex.standin.Backend;
import com.zensavex.ui.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatShareOfAFreeDrawSignsInAndComesBackWithANumberOnce() throws Exception {
		// Starts from a fresh backend, since this test reads the entries of a draw.
		Backend.reset();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "蓝牙音箱免费送");
		FreeDialogActivity dialog = FreeDialogActivityTest.openShare(more);
		dialog.findViewById(R.id.weixin_share_btn).performClick();
		Steps.signInWithQQ(dialog);

		// WeChat takes the web page and, once the user has sent it, hands its answer to the app's WXEntryActivity.
		Intent[] back = new Intent[1];
		// The lambda can only write to an array slot, so the started intent is captured in back[0]
		// while polling.
		assertTrue(Phone.waitFor(() -> (back[0] = shadowOf(dialog).getNextStartedActivity()) != null));
		assertEquals(WXEntryActivity.class.getName(), back[0].getComponent().getClassName());
		// The share dialog finishes once it has handed the share over, and WXEntryActivity
		// finishes as soon as it is built.
		assertTrue(dialog.isFinishing());
		WXEntryActivity entry = Steps.open(WXEntryActivity.class, back[0]);
		assertTrue(entry.isFinishing());
		assertTrue(Phone.waitFor(() -> FreeDialogActivityTest.JOINED.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, FreeDialogActivityTest.entries(more).size());
		// Exactly one entry is recorded, and it matches the pattern with a seven-digit number
		// beginning with 4.
		assertTrue(FreeDialogActivityTest.entries(more).get(0).matches("3:4\\d{6}:"));

		// A second WeChat share of the same draw is refused before WeChat opens.
		assertEquals("您已经通过微信参与抽奖，本次参与无效。您还可以通过其他方式分享参与！",
				FreeDialogActivityTest.share(FreeDialogActivityTest.openShare(more), R.id.weixin_share_btn));
	}
}
