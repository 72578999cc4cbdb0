/*
 * Tests binding a Sina account from My profile for a member signed in with QQ. The profile is
 * opened from settings and its fields are compared with the backend's member. After Sina is
 * tapped, the tick, the backend's flag and the locally saved tokens must all agree. A second test
 * has the backend refuse and then lose the binding, and checks that the screen tells the user and
 * can be tapped again.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MydataActivityTest {

	@After
	public void reset() {
		Backend.reset();
	}

	@Test
	public void aUserSignedInWithQQBindsSinaFromMyProfile() throws Exception {
		String device = Phone.setUp();
		Backend.state().failing.add("http:MemberBinding"); // the sign-in tokens go over https only
		SettingActivity setting = Steps.settings(Steps.start()).get();
		MydataActivity data = Steps.open(setting, R.id.setting_data, MydataActivity.class);
		// A filled gold field means the profile reply has been shown.
		assertTrue(Phone.waitFor(() -> ((TextView) data.findViewById(R.id.mydataGold)).getText().length() > 0));
		assertEquals(Steps.member(device).name, ((TextView) data.findViewById(R.id.mydataPetname)).getText().toString());
		// A new member is shown with 100 gold.
		assertEquals("100", ((TextView) data.findViewById(R.id.mydataGold)).getText().toString());
		// Only the QQ tick shows, since Sina is not yet bound.
		assertEquals(View.VISIBLE, data.findViewById(R.id.mydata_qqZone_Tick).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.mydata_sinaweibo_tick).getVisibility());

		data.findViewById(R.id.mydata_sinaWeibo).performClick();
		assertTrue(Phone.waitFor(() -> data.findViewById(R.id.mydata_sinaweibo_tick).getVisibility() == View.VISIBLE));
		State.Member m = Steps.member(device);
		assertEquals("1", m.isSina);
		// The saved Sina token must match the backend's, so the binding was stored on both sides.
		ContentValues saved = new ZensaVexDBService(data).loginUserSinaSelect();
		assertEquals(m.sinaToken, saved.getAsString("sinaToken"));
		assertEquals(m.sinaPassTime, saved.getAsString("sinaPassTime"));
	}

	@Test
	public void aBindingTheServerRefusesIsToldAndCanBeTriedAgain() throws Exception {
		SettingActivity setting = SettingActivityTest.settings().get();
		MydataActivity data = Steps.open(setting, R.id.setting_data, MydataActivity.class);
		assertTrue(Phone.waitFor(() -> ((TextView) data.findViewById(R.id.mydataGold)).getText().length() > 0));
		synchronized (Backend.state()) {
			// A refused binding gets its own message, unlike a lost one, which gets net_error
			// below.
			Backend.state().refusing.add("MemberBinding");
		}
		try {
			data.findViewById(R.id.mydata_sinaWeibo).performClick();
			assertTrue(Phone.waitFor(() -> "绑定失败，请重新尝试！".equals(ShadowToast.getTextOfLatestToast())));
			// The Sina row stays clickable and unticked, so the binding can be tried again.
			assertTrue(data.findViewById(R.id.mydata_sinaWeibo).isClickable());
			assertEquals(View.GONE, data.findViewById(R.id.mydata_sinaweibo_tick).getVisibility());
			Backend.state().failing.add("MemberBinding"); // a binding the network loses can be tried again too
			data.findViewById(R.id.mydata_sinaWeibo).performClick();
			assertTrue(Phone.waitFor(() -> data.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(data.findViewById(R.id.mydata_sinaWeibo).isClickable());
		} finally {
			synchronized (Backend.state()) {
				// refusing is cleared even if a wait fails; failing is cleared by the reset after
				// each test.
				Backend.state().refusing.clear();
			}
		}
	}
}
