package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zensavex.standin.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MydataActivityTest {

	@Test
	public void profileShowsNameCoinsAndTheBoundAccount() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		MydataActivity data = SettingActivityTest.open(set, R.id.setting_data, MydataActivity.class);
		TextView name = (TextView) data.findViewById(R.id.mydataPetname);
		assertTrue(Phone.waitFor(() -> name.getText().length() > 0));
		State.Member me = SettingActivityTest.member(data);
		assertTrue(me.name.startsWith("QQ用户"));
		assertEquals(me.name, name.getText().toString());
		assertEquals("100", ((TextView) data.findViewById(R.id.mydataGold)).getText().toString());
		assertEquals(View.VISIBLE, data.findViewById(R.id.mydata_qqZone_Tick).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.mydata_sinaweibo_tick).getVisibility());
		assertTrue(data.findViewById(R.id.mydata_sinaWeibo).isClickable());
	}
}
