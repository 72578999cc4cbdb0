/*
 * Checks that blank feedback is refused with a toast, while real text is sent, stored by the
 * Backend and cleared from the field.
 */
package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.zensavex.standin.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void emptyTextIsRefusedAndSentTextIsKept() throws Exception {
		SettingActivity set = SettingActivityTest.settings().get();
		FeedbackActivity feedback = Steps.open(set, R.id.setting_feedBack, FeedbackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.feedback_edText);
		// The count before sending, so the new feedback sits at index kept.
		int kept = Backend.state().feedback.size();
		// Spaces only count as empty.
		text.setText("   ");
		feedback.findViewById(R.id.twobtn_right).performClick();
		assertEquals("意见反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		// nanoTime makes this text unique, so the stored one must be this send's.
		String words = "摇一摇的倒计时希望能显示在通知栏 " + System.nanoTime();
		text.setText(words);
		feedback.findViewById(R.id.twobtn_right).performClick();
		assertTrue(Phone.waitFor(() -> "您的意见已经成功提交，谢谢您的宝贵意见。".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", text.getText().toString());
		synchronized (Backend.state()) {
			assertEquals(kept + 1, Backend.state().feedback.size());
			// Index 1 of each stored feedback row holds its text.
			assertEquals(words, Backend.state().feedback.get(kept)[1]);
		}
	}
}
