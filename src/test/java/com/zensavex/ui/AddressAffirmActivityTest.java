/*
 * Robolectric test for claiming a won prize from the welfare list through the address confirmation
 * screen. It adds a won entry to the shared State, opens the list, fills the address with
 * AddressActivityTest's helpers and confirms through the dialog. confirm() hands the result back
 * to the list and returns the entry, so its status and claimAddress can be checked. A second claim
 * checks that the screen is prefilled, that the dialog's left button keeps the screen open, and
 * that a failed request shows net_error and allows a retry.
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
import android.widget.TextView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * RobolectricTestRunner supplies the shadows behind ShadowToast, ShadowDialog and shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressAffirmActivityTest {

	/** Presses claim on the screen, confirms, and hands the result back to the list; returns the entry claimed. */
	static State.Entry confirm(MyWelfareActivity welfare, AddressAffirmActivity claim) throws Exception {
		// The right title button opens a dialog that must show address_affirm_again_text; its
		// right button sends the claim.
		claim.findViewById(R.id.twobtn_right).performClick();
		Dialog sure = SettingActivityTest.dialog(R.id.addressaffirm_alertdialog_context);
		assertEquals(claim.getText(R.string.address_affirm_again_text).toString(),
				((TextView) sure.findViewById(R.id.addressaffirm_alertdialog_context)).getText().toString());
		sure.findViewById(R.id.addressaffirm_alertdialog_rBtn).performClick();
		assertTrue(Phone.waitFor(() -> claim.isFinishing()));
		assertEquals("福利领取成功，我们将与您联系！", ShadowToast.getTextOfLatestToast());
		// The result is handed to the list screen by hand so its onActivityResult runs.
		shadowOf(welfare).receiveResult(claim.getIntent(), 0, shadowOf(claim).getResultIntent());
		// Entry ids are list size plus one when created, so id 3 is read from index 2.
		return Backend.state().entries.get(Integer.parseInt(claim.getIntent().getStringExtra("MyLotteryID")) - 1);
	}

	static AddressAffirmActivity start(MyWelfareActivity welfare) throws Exception {
		AddressAffirmActivity claim = Steps.follow(welfare, AddressAffirmActivity.class);
		// Waits until the latest dialog is no longer showing before the test types into the
		// screen.
		assertTrue(Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		return claim;
	}

	@Test
	public void claimingSavesTheAddressAndTheListShowsTheItemsClaimed() throws Exception {
		Backend.state().failing.add("http:EditAddress"); // the address goes over https only
		SettingActivity set = SettingActivityTest.settings().get();
		State s = Backend.state();
		// Synchronized on the State instance, the same lock held below when the member is removed
		// and added back.
		synchronized (s) {
			State.Entry won = new State.Entry();
			won.id = s.entries.size() + 1;
			won.member = SettingActivityTest.member(set);
			won.type = 2;
			// Status 7 is what the list shows as 待领取; after a claim the test expects 6 and 已领取.
			won.status = 7;
			won.prize = s.prizes.get(2);
			won.time = System.currentTimeMillis();
			s.entries.add(won);
		}
		MyWelfareActivity welfare = Steps.open(set, R.id.setting_mywelfare, MyWelfareActivity.class);
		ListView list = (ListView) welfare.findViewById(R.id.mywelfare_listView);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		assertEquals("蓝牙耳机 待领取", MyWelfareActivityTest.row(list, 0, R.id.mywelfare_list_ProjectTitle) + " "
				+ MyWelfareActivityTest.row(list, 0, R.id.mywelfare_list_OpenStatus));
		// Builds a new view for row 1 with no convertView and clicks its button, which starts
		// AddressAffirmActivity for that row's entry.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mywelfare_list_button).performClick();
		AddressAffirmActivity claim = start(welfare);

		AddressActivityTest.type(claim, R.id.address_namePut, R.id.address_edit_namePut, "赵六");
		AddressActivityTest.type(claim, R.id.address_phonePut, R.id.address_edit_phonePut, "13912345678");
		// A 4-digit zip fails the format check on Done and the field stays empty, so saving then
		// reports the zip as missing.
		AddressActivityTest.type(claim, R.id.address_addressPut, R.id.address_edit_addressPut, "2100");
		assertEquals("格式错误，请重新输入..", ShadowToast.getTextOfLatestToast());
		claim.findViewById(R.id.twobtn_right).performClick();
		assertEquals("邮政编码不能为空", ShadowToast.getTextOfLatestToast());
		AddressActivityTest.type(claim, R.id.address_addressPut, R.id.address_edit_addressPut, "215000");
		// Rows 2, 1 and 0 pick 江苏-苏州-姑苏区, stored in the first claim as code 320612.
		AddressActivityTest.pickArea(claim, 2, 1, 0);
		AddressActivityTest.type(claim, R.id.address_cityDetailedPut, R.id.address_edit_cityDetailedPut, "人民路1号");
		State.Entry first = confirm(welfare, claim);
		assertEquals(6, first.status);
		assertEquals("赵六 13912345678 215000 320612 人民路1号", first.claimAddress);
		assertTrue(Phone.waitFor(() -> "已领取".equals(MyWelfareActivityTest.row(list, 1,
				R.id.mywelfare_list_OpenStatus))));
		// The list keeps exactly one footer view after it refreshes.
		assertEquals(1, list.getFooterViewsCount());

		// Tapping row 0 opens the claim screen with the address prefilled from the first claim.
		MyWelfareActivityTest.tap(list, 0);
		claim = start(welfare);
		assertEquals("江苏-苏州-姑苏区", Steps.text(claim, R.id.address_cityPut));
		claim.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		claim.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The left button of the confirm dialog closes it and keeps the claim screen open.
		SettingActivityTest.dialog(R.id.addressaffirm_alertdialog_lBtn).findViewById(R.id.addressaffirm_alertdialog_lBtn)
				.performClick();
		assertFalse(claim.isFinishing());
		State.Member me = SettingActivityTest.member(claim);
		synchronized (Backend.state()) {
			// With the member removed the claim request fails and net_error is shown; adding the
			// member back lets the retry succeed.
			Backend.state().members.remove(me);
		}
		claim.findViewById(R.id.twobtn_right).performClick();
		SettingActivityTest.dialog(R.id.addressaffirm_alertdialog_rBtn).findViewById(R.id.addressaffirm_alertdialog_rBtn)
				.performClick();
		String error = claim.getString(R.string.net_error);
		assertTrue(Phone.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
		synchronized (Backend.state()) {
			Backend.state().members.add(me);
		}
		// The failed attempt must not leave its dialog showing before the retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// This time claimAddress holds the area as text, 江苏-苏州-姑苏区, not the code 320612 of the
		// first claim.
		assertEquals("赵六 13912345678 215000 江苏-苏州-姑苏区 人民路1号", confirm(welfare, claim).claimAddress);
		assertTrue(Phone.waitFor(() -> "已领取".equals(MyWelfareActivityTest.row(list, 0,
				R.id.mywelfare_list_OpenStatus))));
		// Once an entry is claimed, its row's claim button is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.mywelfare_list_button)
				.getVisibility());
	}
}
