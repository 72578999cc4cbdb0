/*
 * Checks the project page behind the detail screen's details button. Its title carries the
 * participant count, and its WebView is pointed at a URL with the project id. Fetching that URL
 * over HTTP shows the server serving the project's page. Volume keys are passed on, and back
 * closes the page.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.zensavex.standin.Backend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoujiangmoreDetailsActivityTest {

	@Test
	public void detailButtonLoadsTheProjectsPageThatTheServerServes() throws Exception {
		Backend.reset();
		ChoujiangMoreActivity more = ChoujiangActivityTest.openDetail(ChoujiangActivityTest.openTab(), "蓝牙音箱免费送");
		more.findViewById(R.id.choujiangmore_details).performClick();
		ChoujiangmoreDetailsActivity page = Steps.follow(more, ChoujiangmoreDetailsActivity.class);
		// 268 is the participant count of the speaker project, id 4.
		assertEquals("活动详情（已有268人参与）", Steps.text(page, R.id.onebtn_titleText));
		String url = shadowOf((WebView) page.findViewById(R.id.choujiangmoredetails_web)).getLastLoadedUrl();
		assertEquals("http://www.portal.example/detail.php?ProjectID=4", url);

		// Fetching the URL directly shows that the server serves it, apart from the WebView.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType().startsWith("text/html"));
		try (InputStream in = c.getInputStream()) {
			String html = new String(in.readAllBytes(), "UTF-8");
			assertTrue(html.contains("<title>蓝牙音箱免费送</title>"));
			assertTrue(html.contains("便携蓝牙音箱（共10名）"));
		}

		// A volume key is left to the phone; back closes the page.
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
