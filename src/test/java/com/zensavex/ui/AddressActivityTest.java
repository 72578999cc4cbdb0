/*
 * Robolectric tests that drive the address screen the way a user does: tap a field's label, type
 * into the editor that opens, confirm with Done, pick an area on three wheels, and save. type and
 * pickArea are also used by AddressAffirmActivityTest. The first test checks validation toasts,
 * the member record in State, the UserInfo handed back to the profile screen and the
 * unsaved-changes prompt on back. The second checks that quitting the wheel leaves the area empty
 * and that a picked area is saved as its code.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zensavex.bean.UserInfo;
import com.zensavex.standin.State;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * RobolectricTestRunner runs the activities on the JVM with Android shadows, which is what makes
 * ShadowToast, ShadowDialog and shadowOf usable here.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	/** Taps a field's label, types into the editor that opens and presses the keyboard's Done. */
	static void type(Activity screen, int label, int editor, String text) {
		// The editor is looked up after the click that opens it; the text only takes effect when
		// IME_ACTION_DONE is sent, which is when the format-check toasts appear in the tests.
		screen.findViewById(label).performClick();
		EditText edit = (EditText) screen.findViewById(editor);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Drags a wheel up by the given number of rows. */
	static void drag(WheelView wheel, int rows) {
		long t = SystemClock.uptimeMillis();
		// Negative dy drags up. One row is TEXT_SIZE * 2 px, matching WheelView's row height, so
		// TEXT_SIZE 24 and rows 2 move the finger 96 px up: dragOffset -96 gives (int)(-96 / 48) =
		// -2, and currentItem rises by 2.
		float dy = -rows * wheel.TEXT_SIZE * 2;
		// All three events share x 50 and start at y 150; WheelView reads only the y positions, so
		// rows 0 leaves the wheel unchanged.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 50, 150 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 150 + dy, 0));
	}

	/** Opens the area wheel, turns province, city and district by the rows given, and presses OK. */
	static void pickArea(Activity screen, int province, int city, int district) throws Exception {
		screen.findViewById(R.id.address_cityPut).performClick();
		Dialog wheel = SettingActivityTest.dialog(R.id.address_alertProvinceWheel);
		drag((WheelView) wheel.findViewById(R.id.address_alertProvinceWheel), province);
		drag((WheelView) wheel.findViewById(R.id.address_alertCityWheel), city);
		drag((WheelView) wheel.findViewById(R.id.address_alertDistrictWheel), district);
		wheel.findViewById(R.id.address_alertOkWheel).performClick();
		// OK must close the dialog; callers check the chosen area through the screen's text or the
		// saved record.
		assertFalse(wheel.isShowing());
	}

	/** Settings, then my profile, then its address row, as the user goes. */
	static AddressActivity address(MydataActivity data) throws Exception {
		// Waits until the nickname field has text, so the profile data is shown before its address
		// row is tapped.
		assertTrue(Phone.waitFor(() -> ((TextView) data.findViewById(R.id.mydataPetname)).getText().length() > 0));
		data.findViewById(R.id.mydata_address).performClick();
		return Steps.follow(data, AddressActivity.class);
	}

	@Test
	public void fieldsAreCheckedSavedAndLeavingAsksAboutUnsavedChanges() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		MydataActivity data = Steps.open(set, R.id.setting_data, MydataActivity.class);
		AddressActivity address = address(data);
		// The latest dialog must already be closed when the address screen is ready.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		type(address, R.id.address_namePut, R.id.address_edit_namePut, "张三");
		// Saving with only a name stops at the first empty field, the phone number.
		address.findViewById(R.id.twobtn_right).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits fail the format check as soon as Done is pressed, and the field is left empty
		// rather than holding the bad value.
		type(address, R.id.address_phonePut, R.id.address_edit_phonePut, "1381234567");
		assertEquals("格式错误，请重新输入..", ShadowToast.getTextOfLatestToast());
		assertEquals("", Steps.text(address, R.id.address_phonePut));
		type(address, R.id.address_phonePut, R.id.address_edit_phonePut, "13812345678");
		// address_addressPut takes the zip code, as the stored zipCode checked below shows.
		type(address, R.id.address_addressPut, R.id.address_edit_addressPut, "510630");
		// Zero rows on each wheel keeps the first province, city and district, stored as code
		// 440101 and shown as 广东-广州-天河区.
		pickArea(address, 0, 0, 0);
		type(address, R.id.address_cityDetailedPut, R.id.address_edit_cityDetailedPut, "天河路100号");
		address.findViewById(R.id.twobtn_right).performClick();
		assertTrue(Phone.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
		State.Member me = SettingActivityTest.member(address);
		// The member record holds the area as the code 440101, while the UserInfo in the result
		// intent carries the display text.
		assertEquals("张三 13812345678 510630 440101 天河路100号", me.consignee + " " + me.phone + " " + me.zipCode + " "
				+ me.areas + " " + me.address);

		address.findViewById(R.id.twobtn_left).performClick();
		assertTrue(address.isFinishing());
		Intent back = shadowOf(address).getResultIntent();
		// The result is passed to the profile screen by hand so its onActivityResult runs; request
		// code 0 is what this test supplies.
		shadowOf(data).receiveResult(address.getIntent(), 0, back);
		assertEquals("广东-广州-天河区", ((UserInfo) back.getSerializableExtra("reInfo")).getAreas());

		// Reopening shows the saved name, so the profile screen now holds the updated info.
		address = address(data);
		assertEquals("张三", Steps.text(address, R.id.address_namePut));
		type(address, R.id.address_namePut, R.id.address_edit_namePut, "李四");
		// Back is sent as a down and an up; after an edit the screen asks 是否保存收货方式 instead of
		// leaving.
		address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		address.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				Dialog ask = SettingActivityTest.dialog(R.id.addressaffirm_alertdialog_context);
		assertEquals("是否保存收货方式", ((TextView) ask.findViewById(R.id.addressaffirm_alertdialog_context)).getText()
				.toString());
		assertFalse(address.isFinishing());
		// The right button saves and then leaves. After this save areas holds the display text
		// rather than the code 440101 stored by the first save.
		ask.findViewById(R.id.addressaffirm_alertdialog_rBtn).performClick();
		// Copied to a local because the lambda needs an effectively final variable, and address
		// was reassigned above.
		AddressActivity leaving = address;
		assertTrue(Phone.waitFor(() -> leaving.isFinishing()));
		assertEquals("李四 广东-广州-天河区", me.consignee + " " + me.areas);
	}

	@Test
	public void areaWheelFollowsTheProvinceAndCityAndThePickedAreaIsSaved() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		AddressActivity address = address(Steps.open(set, R.id.setting_data, MydataActivity.class));
		type(address, R.id.address_namePut, R.id.address_edit_namePut, "王五");
		type(address, R.id.address_phonePut, R.id.address_edit_phonePut, "05718888888");
		type(address, R.id.address_addressPut, R.id.address_edit_addressPut, "315000");
		type(address, R.id.address_cityDetailedPut, R.id.address_edit_cityDetailedPut, "中山路8号");

		address.findViewById(R.id.address_cityPut).performClick();
		Dialog wheel = SettingActivityTest.dialog(R.id.address_alertProvinceWheel);
		drag((WheelView) wheel.findViewById(R.id.address_alertProvinceWheel), 2);
		// Quit closes the wheel without applying the province turned, so the area field stays
		// empty.
		wheel.findViewById(R.id.address_alertQuitWheel).performClick();
		assertEquals("", Steps.text(address, R.id.address_cityPut));

		// One row on each wheel gives 浙江-宁波-江北区, saved as code 330409.
		pickArea(address, 1, 1, 1);
		assertEquals("浙江-宁波-江北区", Steps.text(address, R.id.address_cityPut));
		address.findViewById(R.id.twobtn_right).performClick();
		assertTrue(Phone.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("330409", SettingActivityTest.member(address).areas);
	}
}
