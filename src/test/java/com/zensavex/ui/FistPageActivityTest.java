/*
 * Checks the first page after launch: it reaches the shake tab with a game count from the server.
 * It also covers the stored member id, the area service being started, and the unread-message dot
 * that resume refreshes. The second tab holds the draws list and switches back. Back opens a
 * dialog whose left button stays and whose right button leaves. Each test launches afresh in
 * start, keeping the controller for lifecycle steps.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.service.AreaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FistPageActivityTest {

	/**
	 * Kept so that a test can pause and resume the same activity.
	 */
	private ActivityController<FistPageActivity> controller;
	private FistPageActivity first;

	@Before
	public void start() throws Exception {
		Phone.setUp();
		controller = Steps.launch();
		first = controller.get();
	}

	@Test
	public void startReachesTheShakePageWithItsStatusFromTheServer() throws Exception {
		assertTrue(Phone.waitFor(() -> ((TextView) first.getCurrentActivity().findViewById(R.id.yaoyao_gameTimes))
				.getText().length() > 0));
		assertEquals("5", ((TextView) first.getCurrentActivity().findViewById(R.id.yaoyao_gameTimes)).getText()
				.toString());
		// Launch has stored a member id in the local database.
		assertTrue(new ZensaVexDBService(first).loginUserMeIdSelect() != null);
		assertEquals(AreaService.class.getName(), shadowOf((android.app.Activity) first).getNextStartedService().getComponent()
				.getClassName());
		// Coming back to the first page (here from a pause), the red dot follows the new member's unread messages.
		assertEquals(View.GONE, first.findViewById(R.id.fistpage_dot).getVisibility());
		// Pause and resume make the first page read the member's unread messages again.
		controller.pause().resume();
		assertTrue(Phone.waitFor(() -> first.findViewById(R.id.fistpage_dot).getVisibility() == View.VISIBLE));
	}

	@Test
	public void secondTabShowsTheLuckyDrawList() throws Exception {
		assertTrue(Steps.drawsTab(first) instanceof ChoujiangActivity);
		final ListView list = (ListView) first.getCurrentActivity().findViewById(R.id.choujiangList);
		// More items than headers and footers means real rows have arrived.
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		((RadioGroup) first.findViewById(R.id.radioGroup_fist)).check(R.id.yaoyaoBtn);
		assertTrue(first.getCurrentActivity() instanceof YaoyaoActivity);
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View window = dialog.getWindow().getDecorView();
		// The left button dismisses the dialog and keeps the app open.
		window.findViewById(R.id.unlogin_alertdialog_lBtn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(first.isFinishing());

		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back shows the same dialog again.
		assertTrue(dialog.isShowing());
		// The right button finishes the first page.
		window.findViewById(R.id.unlogin_alertdialog_rBtn).performClick();
		assertTrue(first.isFinishing());
	}
}
