/*
 * Checks the free-draw share dialog. Sharing to Sina or QQ zone signs in, and each share gives one
 * entry with its own draw number, once per channel per draw. A second Sina share is refused. The
 * helpers here, used by other tests too, open the dialog, share and wait, and list the member's
 * entries. A refused binding shows a toast and closes the progress dialog.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreeDialogActivityTest {

	/**
	 * The toast for a successful free entry.
	 */
	static final String JOINED = "参与活动成功，获得一个抽奖号！";

	/** The share dialog that the free-draw button opens. */
	static FreeDialogActivity openShare(ChoujiangMoreActivity more) throws Exception {
		more.findViewById(R.id.choujiangmore_FreeBtn).performClick();
		return Steps.follow(more, FreeDialogActivity.class);
	}

	/** Taps a share button and waits until the dialog closes with a toast. */
	static String share(Activity dialog, int button) throws Exception {
		// Reset so that the null check below waits for this tap's own toast.
		ShadowToast.reset();
		dialog.findViewById(button).performClick();
		// The dialog both finishes and shows a toast before the share counts as done.
		assertTrue(Phone.waitFor(() -> dialog.isFinishing() && ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's entries of this app's member: "channel:draw number:guess" each. */
	static List<String> entries(Activity a) {
		// The member id this app has stored locally.
		String member = new ZensaVexDBService(a).loginUserMeIdSelect();
		List<String> mine = new ArrayList<>();
		synchronized (Backend.state()) {
			for (State.Entry e : Backend.state().entries)
				if (e.member.id.equals(member) && e.type == 1)
					mine.add(e.channel + ":" + e.randomNo + ":" + e.guess);
		}
		return mine;
	}

	@Before
	public void seed() {
		Backend.reset();
	}

	@Test
	public void sinaAndQQZoneSharesSignInAndEachIssueOneNumberOnce() throws Exception {
		Backend.state().failing.add("http:MemberBinding"); // the sign-in tokens go over https only
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "iPad mini 免费抽");
		FreeDialogActivity dialog = openShare(more);
		assertEquals(JOINED, share(dialog, R.id.sina_share_btn));
		assertEquals(1, entries(more).size());
		// Channel 1 is Sina; the draw number starts with project id 1, and the guess part is
		// empty.
		assertTrue(entries(more).get(0).matches("1:1\\d{6}:"));

		// The same draw shared on Sina again is refused; QQ zone still gives a number of its own.
		assertEquals("您已经通过新浪微博参与抽奖，本次参与无效。您还可以通过其他方式分享参与！",
				share(openShare(more), R.id.sina_share_btn));
		// Each call opens a new dialog, since the earlier one has finished.
		assertEquals(JOINED, share(openShare(more), R.id.qqzone_share_btn));
		assertEquals(2, entries(more).size());
		// The QQ zone entry comes second, on channel 2.
		assertTrue(entries(more).get(1).matches("2:1\\d{6}:"));
		State s = Backend.state();
		ZensaVexDBService db = new ZensaVexDBService(more);
		// The phone keeps the QQ token's expiry as the server has it.
		assertEquals(s.member(db.loginUserMeIdSelect()).qqPassTime, db.loginUserQQSelect().getAsString("qqPassTime"));
		// Shares are recorded asynchronously, so wait until all three arrive.
		assertTrue(Phone.waitFor(() -> s.shares.size() == 3));
		synchronized (s) {
			String[] post = s.qzonePosts.get(0);
			assertEquals("iPad mini 免费抽", post[1]);
			// The QQ zone post links to the project's share page.
			assertEquals("http://www.portal.example/share.php?ProjectID=1", post[3]);
			List<String> log = new ArrayList<>();
			for (String[] r : s.shares)
				log.add(r[1] + "/" + r[2] + "/" + r[3]);
			Collections.sort(log);
			// Sorted, since the shares may arrive in any order.
			assertEquals("[1/1/1, 1/1/2, 1/2/1]", log.toString());
		}
	}

	@Test
	public void aBindingTheServerRefusesIsToldAndTheSpinnerCloses() throws Exception {
		Backend.state().refusing.add("MemberBinding");
		FreeDialogActivity dialog = openShare(ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "iPad mini 免费抽"));
		dialog.findViewById(R.id.sina_share_btn).performClick();
		assertTrue(Phone.waitFor(() -> "绑定失败，请重新尝试！".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal no progress dialog is still showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
