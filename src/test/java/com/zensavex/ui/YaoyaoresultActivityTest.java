package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavex.db.ZensaVexDBService;
import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YaoyaoresultActivityTest {

	private YaoyaoActivity yaoyao;
	private YaoyaoresultActivity result;

	@After
	public void reset() {
		Backend.reset();
	}

	/** From the app's start (device login) to the result screen as the shake page opens it after a game. */
	private void play(String count, String time) throws Exception {
		if (yaoyao == null) {
			yaoyao = (YaoyaoActivity) YaoyaoActivityTest.startApp().get().getCurrentActivity();
			assertTrue(Phone.waitFor(() -> ((TextView) yaoyao.findViewById(R.id.yaoyao_gameTimes)).length() > 0));
		}
		result = Robolectric.buildActivity(YaoyaoresultActivity.class, new Intent(yaoyao, YaoyaoresultActivity.class)
				.putExtra("count", count).putExtra("time", time)).setup().get();
	}

	private static String text(Object in, int id) {
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((YaoyaoresultActivity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private State.Record last() {
		synchronized (Backend.state()) {
			return Backend.state().records.get(Backend.state().records.size() - 1);
		}
	}

	@Test
	public void resultShowsRankAndPrizeAndGivingUpReturnsThePrize() throws Exception {
		String device = Phone.setUp();
		int beaten = 0, all = Backend.state().records.size();
		for (State.Record r : Backend.state().records)
			beaten += r.frequency < 28 ? 1 : 0;
		play("28", "6");
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		assertEquals("您在6秒内摇了28次", text(result, R.id.yaoyao_resultNum));
		assertEquals("击败了" + beaten * 100 / all + "%的用户", text(result, R.id.yaoyao_resultPer));
		ImageView picture = (ImageView) result.findViewById(R.id.yaoyao_resultImg);
		assertTrue(Phone.waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "FuLiHui/picture/prozePic/prize5.JPEG").exists());
		State.Record record = last();
		assertEquals(device, record.member.device);
		assertEquals(6, record.spendTime);
		assertEquals("电影票两张", record.prize.name);
		assertEquals(1, record.award); // waits for the winner to sign in
		assertEquals(19, record.prize.qty);

		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(prize.isShowing());
		assertEquals("恭喜您摇中了电影票两张！", text(prize, R.id.unlogin_alertdialog_context));
		prize.findViewById(R.id.unlogin_alertdialog_rBtn).performClick();
		assertFalse(prize.isShowing());
		assertTrue(Phone.waitFor(() -> record.award == 3));
		assertEquals(20, record.prize.qty);
	}

	@Test
	public void signedInWinnerGoesToClaimInMyWelfare() throws Exception {
		String device = Phone.setUp();
		// The stand-in holds this device's Sina binding (an earlier sign-in); the device login hands it back.
		HttpURLConnection bind = (HttpURLConnection) new URL(
				"http://www.portal.example/index.php?module=PortMember&action=MemberBinding").openConnection();
		bind.setDoOutput(true);
		bind.getOutputStream().write(("DeviceNumber=" + device + "&SinaOrQQ=1&MemberName=Tester&SinaOrQQJson="
				+ URLEncoder.encode("{\"access_token\":\"t1\",\"expires_in\":\"4102444800000\",\"uid\":\"77\"}", "UTF-8"))
				.getBytes("UTF-8"));
		assertEquals(200, bind.getResponseCode());
		play("30", "5");
		assertNotNull(new ZensaVexDBService(yaoyao).loginUserSinaSelect());
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		State.Record record = last();
		assertEquals(device, record.member.device);
		assertEquals(2, record.award); // awarded at once
		boolean toClaim = false;
		for (State.Entry e : Backend.state().entries)
			toClaim |= e.member == record.member && e.prize == record.prize && e.status == 7;
		assertTrue(toClaim);

		Dialog prize = ShadowDialog.getLatestDialog();
		assertTrue(prize.isShowing());
		assertEquals("恭喜您摇中了10000毫安充电宝！", text(prize, R.id.login_alertdialog_context));
		assertEquals("去领福利", text(prize, R.id.login_alertdialog_lBtn));
		prize.findViewById(R.id.login_alertdialog_lBtn).performClick();
		assertEquals(MyWelfareActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void failedResultShowsNetworkErrorAndTappingRetries() throws Exception {
		Phone.setUp();
		yaoyao = (YaoyaoActivity) YaoyaoActivityTest.startApp().get().getCurrentActivity();
		assertTrue(Phone.waitFor(() -> ((TextView) yaoyao.findViewById(R.id.yaoyao_gameTimes)).length() > 0));
		int records = Backend.state().records.size();
		Backend.state().down = true;
		play("15", "3");
		View error = result.findViewById(R.id.yaoyao_result_neterror);
		assertTrue(Phone.waitFor(() -> error.getVisibility() == View.VISIBLE));
		Backend.state().down = false;
		error.performClick();
		assertTrue(Phone.waitFor(() -> text(result, R.id.yaoyao_resultPer).length() > 0));
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(records + 1, Backend.state().records.size());
	}
}
