package com.zensavex.ui;

import android.widget.ListView;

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
		final FistPageActivity first = Steps.start();
		System.out.println("Shake page: " + Phone.screenshot(first, "start-shake"));

		Steps.drawsTab(first);
		Phone.waitFor(() -> ((ListView) first.getCurrentActivity().findViewById(R.id.choujiangList))
				.getAdapter() != null);
		System.out.println("Lucky draws: " + Phone.screenshot(first, "start-draws"));
	}
}
