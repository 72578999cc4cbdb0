/*
 * Drives the guess flow end to end. It opens the football-guess detail from the draws tab, taps
 * its guess button and picks the middle of three options. It then opens the share dialog from the
 * intent that the choice screen started for a result, and shares to QQ zone. The dialog, the
 * member's entry and the QQ zone post all carry the picked option. Feeding the dialog's result
 * back to the choice screen makes it finish.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

	@Test
	public void chosenOptionTravelsWithTheShareAndTheEntry() throws Exception {
		// Reset first, so that the entry read at index 0 below is the one this test makes.
		Backend.reset();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "周末足球赛竞猜");
		more.findViewById(R.id.choujiangmore_guessBtn).performClick();
		ChooseActivity choose = Steps.follow(more, ChooseActivity.class);
		assertEquals("本周末主队对客队，比赛结果是？", Steps.text(choose, R.id.choose_titleText));
		ListView options = (ListView) choose.findViewById(R.id.choose_listView);
		assertEquals(3, options.getCount());
		options.performItemClick(options.getChildAt(1), 1, options.getItemIdAtPosition(1));

		ShadowActivity.IntentForResult asked = shadowOf(choose).getNextStartedActivityForResult();
		FreeDialogActivity dialog = Steps.open(FreeDialogActivity.class, asked.intent);
		assertEquals(View.GONE, dialog.findViewById(R.id.free_dialog_context).getVisibility());
		assertEquals("平局", Steps.text(dialog, R.id.free_dialog_guessText));
		assertEquals(FreeDialogActivityTest.JOINED, FreeDialogActivityTest.share(dialog, R.id.qqzone_share_btn));
		// Entries read "channel:draw number:guess"; channel 2 is QQ zone, and the draw number
		// starts with the project id 3.
		assertTrue(FreeDialogActivityTest.entries(more).get(0).matches("2:3\\d{6}:32"));
		synchronized (Backend.state()) {
			State s = Backend.state();
			assertTrue(s.qzonePosts.get(0)[2].endsWith("”，奖品是签名足球一个（共3名），快来一起参与吧！\"平局"));
		}

		// The dialog hands back that it was a guess; the choice screen closes with it.
		shadowOf(choose).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertTrue(choose.isFinishing());
	}
}
