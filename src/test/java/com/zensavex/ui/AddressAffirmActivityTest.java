package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressAffirmActivityTest {

	@Test
	public void claimingSavesTheAddressAndTheListShowsTheItemClaimed() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		MyWelfareActivity welfare = SettingActivityTest.open(set, R.id.setting_mywelfare, MyWelfareActivity.class);
		ListView list = (ListView) welfare.findViewById(R.id.mywelfare_listView);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		assertEquals("待领取", MyWelfareActivityTest.row(list, 0, R.id.mywelfare_list_OpenStatus));
		list.getAdapter().getView(0, null, list).findViewById(R.id.mywelfare_list_button).performClick();
		Intent it = shadowOf(welfare).getNextStartedActivity();
		AddressAffirmActivity claim = Robolectric.buildActivity(AddressAffirmActivity.class, it).setup().get();
		assertTrue(Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

		AddressActivityTest.type(claim, R.id.address_namePut, R.id.address_edit_namePut, "赵六");
		AddressActivityTest.type(claim, R.id.address_phonePut, R.id.address_edit_phonePut, "13912345678");
		AddressActivityTest.type(claim, R.id.address_addressPut, R.id.address_edit_addressPut, "2100");
		assertEquals("格式错误，请重新输入..", ShadowToast.getTextOfLatestToast());
		claim.findViewById(R.id.twobtn_right).performClick();
		assertEquals("邮政编码不能为空", ShadowToast.getTextOfLatestToast());
		AddressActivityTest.type(claim, R.id.address_addressPut, R.id.address_edit_addressPut, "210008");
		AddressActivityTest.pickArea(claim, 2, 1, 0);
		AddressActivityTest.type(claim, R.id.address_cityDetailedPut, R.id.address_edit_cityDetailedPut, "中山北路1号");
		claim.findViewById(R.id.twobtn_right).performClick();
		Dialog sure = SettingActivityTest.dialog(R.id.addressaffirm_alertdialog_context);
		assertEquals(claim.getText(R.string.address_affirm_again_text).toString(),
				((TextView) sure.findViewById(R.id.addressaffirm_alertdialog_context)).getText().toString());
		sure.findViewById(R.id.addressaffirm_alertdialog_rBtn).performClick();
		assertTrue(Phone.waitFor(() -> claim.isFinishing()));
		assertEquals("福利领取成功，我们将与您联系！", ShadowToast.getTextOfLatestToast());
		State.Entry entry = Backend.state().entries
				.get(Integer.parseInt(it.getStringExtra("MyLotteryID")) - 1);
		assertEquals(6, entry.status);
		assertEquals("赵六 13912345678 210008 320612 中山北路1号", entry.claimAddress);

		shadowOf(welfare).receiveResult(it, 0, shadowOf(claim).getResultIntent());
		assertTrue(Phone.waitFor(() -> "已领取".equals(MyWelfareActivityTest.row(list, 0, R.id.mywelfare_list_OpenStatus))));
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.mywelfare_list_button)
				.getVisibility());
	}
}
