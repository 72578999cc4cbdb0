/*
 * Tests the shake ranking board. The user's own games are sent through the result screen, and the
 * board opened from the shake page must then rank members by their best count, giving the user's
 * row a white head. open() follows the started board and sets paihang and list, so it must come
 * after the click that starts the board. Two more tests cover retrying after the backend was down
 * and opening the board before the device has logged in.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.standin.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaihangActivityTest {

	private YaoyaoActivity yaoyao;
	private PaihangActivity paihang;
	private ListView list;

	@After
	public void reset() {
		Backend.reset();
	}

	private void open() throws Exception {
		paihang = Steps.follow(yaoyao, PaihangActivity.class);
		list = (ListView) paihang.findViewById(R.id.paihang_listview);
	}

	private String row(int position, int id) {
		// Reads a laid-out row, skipping header views; positions count from the first child, so
		// only rows on screen can be read.
		return ((TextView) list.getChildAt(position + list.getHeaderViewsCount()).findViewById(id)).getText().toString();
	}

	private int color(int position) {
		View head = list.getChildAt(position + list.getHeaderViewsCount()).findViewById(R.id.paihang_list_head);
		// A row's head colour is read from its plain colour background.
		return ((ColorDrawable) head.getBackground()).getColor();
	}

	@Test
	public void membersAreRankedByTheirBestShakeWithTheUsersOwnRowMarked() throws Exception {
		Phone.setUp();
		yaoyao = (YaoyaoActivity) Steps.start().getCurrentActivity();
		// The user's name on the board is this prefix plus the member id saved locally.
		String me = "游客" + new com.zensavex.db.ZensaVexDBService(yaoyao).loginUserMeIdSelect();
		// Two games of the user's own: 95 and 40 shakes.
		for (String count : new String[] { "95", "40" }) {
			// Each result screen sends one record; waiting for the count to grow makes sure both
			// games are saved before the board loads.
			int records = Backend.state().records.size();
			Steps.open(YaoyaoresultActivity.class, new android.content.Intent(yaoyao, YaoyaoresultActivity.class)
					.putExtra("count", count).putExtra("time", "9"));
			assertTrue(Phone.waitFor(() -> Backend.state().records.size() > records));
		}
		yaoyao.findViewById(R.id.yaoyao_paihang).performClick();
		open();
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3));
		assertEquals("李雷", row(0, R.id.paihang_list_name));
		// 李雷's 97 tops the board, and the user is second with the better of 95 and 40.
		assertEquals("97", row(0, R.id.paihang_list_times));
		assertEquals("2", row(1, R.id.paihang_list_num));
		assertEquals(me, row(1, R.id.paihang_list_name));
		assertEquals("95", row(1, R.id.paihang_list_times));
		assertEquals("晴天娃娃", row(2, R.id.paihang_list_name));
		// Only the user's own row is white.
		assertEquals(paihang.getResources().getColor(android.R.color.white), color(1));
		assertEquals(paihang.getResources().getColor(R.color.light_gray), color(0));
		assertEquals(paihang.getResources().getColor(R.color.light_gray), color(2));
	}

	@Test
	public void failedBoardShowsNetworkErrorAndTappingRetries() throws Exception {
		Phone.setUp();
		yaoyao = (YaoyaoActivity) Steps.start().getCurrentActivity();
		// With the backend down the board shows its error; tapping the error after the backend is
		// back loads the list and hides the error.
		Backend.state().down = true;
		yaoyao.findViewById(R.id.yaoyao_paihang).performClick();
		open();
		View error = paihang.findViewById(R.id.paihang_neterror);
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		error.performClick();
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && error.getVisibility() == View.GONE));
	}

	@Test
	public void boardOpenedBeforeTheDeviceHasLoggedInLogsItInFirst() throws Exception {
		Phone.setUp();
		Backend.state().down = true;
		// Launched with the backend down, the shake page cannot log the device in and shows its
		// error.
		yaoyao = (YaoyaoActivity) Steps.launch().get().getCurrentActivity();
		assertTrue(Phone.waitFor(() -> yaoyao.findViewById(R.id.yaoyao_neterror).getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		// The board, opened once the backend is back, still loads its rows.
		yaoyao.findViewById(R.id.yaoyao_paihang).performClick();
		open();
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3));
	}
}
