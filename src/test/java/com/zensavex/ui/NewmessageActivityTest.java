/*
 * Tests the new-messages list. It opens on the newest page, scrolled to its bottom, and loads
 * older pages when dragged to the top. Reading a page marks its messages seen in the backend,
 * which unread counts. A second test checks the retry after a failed load.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewmessageActivityTest {

	/**
	 * Counts this member's unseen messages under the state's lock, because the backend updates
	 * them from other threads.
	 */
	static int unread(State.Member me) {
		int n = 0;
		synchronized (Backend.state()) {
			for (State.Message m : Backend.state().messages)
				n += m.member == me && !m.seen ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newestPageIsReadAndOlderOnesComeOnScrollingToTheTop() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		NewmessageActivity messages = Steps.open(set, R.id.setting_newMessage, NewmessageActivity.class);
		State.Member me = SettingActivityTest.member(set);
		ListView list = (ListView) messages.findViewById(R.id.newmessage_list);
		// Three unread left means the shown page of 10 was marked read, out of the member's 13
		// messages.
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && unread(me) == 3));
		// One loading row at the top plus 10 messages.
		assertEquals(1 + 10, list.getCount());
		// The list opens scrolled to its last row, the newest message.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertTrue(MyWelfareActivityTest.row(list, 10, R.id.newmsg_list_textMsg).startsWith("每天摇奖次数用完后"));

		// A positive dy drags towards the top, where older messages load.
		for (int i = 0; i < 10 && list.getCount() == 11; i++)
			MyWelfareActivityTest.swipe(list, 400);
		assertTrue(Phone.waitFor(() -> list.getCount() == 1 + 13 && unread(me) == 0));
		for (int i = 0; i < 5 && list.getFirstVisiblePosition() > 0; i++)
			MyWelfareActivityTest.swipe(list, 400);
		// Child 0 is the loading row, so child 1 is the oldest message.
		assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.newmsg_list_textMsg)).getText().toString()
				.startsWith("欢迎加入！"));
	}

	@Test
	public void failedLoadShowsTheNetworkErrorAndTappingItRetries() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		Steps.open(set, R.id.setting_data, MydataActivity.class);
		State s = Backend.state();
		NewmessageActivity messages;
		try {
			synchronized (s) {
				s.down = true;
			}
			messages = Steps.open(set, R.id.setting_newMessage, NewmessageActivity.class);
			View error = messages.findViewById(R.id.newmessage_neterror);
			assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		} finally {
			synchronized (s) {
				s.down = false;
			}
		}
		messages.findViewById(R.id.newmessage_neterror).performClick();
		ListView list = (ListView) messages.findViewById(R.id.newmessage_list);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		assertEquals(View.GONE, messages.findViewById(R.id.newmessage_neterror).getVisibility());
		assertEquals(1 + 10, list.getCount());
	}
}
