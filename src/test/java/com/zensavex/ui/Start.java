package com.zensavex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its user starts it: the launcher activity on a phone (Robolectric) against the backend stand-in.
 * It writes what the first page shows to target/start-shake.png and, after switching to the second tab,
 * target/start-draws.png. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Phone.setUp();
		AppStartActivity launcher = Robolectric.buildActivity(AppStartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		final FistPageActivity first = Robolectric.buildActivity(FistPageActivity.class, next).setup().get();
		Phone.waitFor(() -> ((TextView) first.getCurrentActivity().findViewById(R.id.yaoyao_gameTimes))
				.getText().length() > 0);
		System.out.println("Shake page: " + Phone.screenshot(first, "start-shake"));

		((RadioGroup) first.findViewById(R.id.radioGroup_fist)).check(R.id.choujiangBtn);
		Phone.waitFor(() -> ((ListView) first.getCurrentActivity().findViewById(R.id.choujiangList))
				.getAdapter() != null);
		System.out.println("Lucky draws: " + Phone.screenshot(first, "start-draws"));
	}
}
