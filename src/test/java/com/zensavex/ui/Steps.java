package com.zensavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;

/**
 * Steps of a user that several tests take: starting the app, shaking the phone, opening settings and signing in,
 * following the screens the app opens. The phone itself is set up by {@link Phone#setUp()} first.
 */
class Steps {

	/** Starts the app from its launcher, as its user does; the launcher goes on to the first page, on the shake tab. */
	static ActivityController<FistPageActivity> launch() {
		AppStartActivity launcher = Robolectric.buildActivity(AppStartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FistPageActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FistPageActivity.class, next).setup();
	}

	/** Waits until the first page the launcher opened shows the shake page's plays (the device has logged in). */
	static FistPageActivity ready(ActivityController<FistPageActivity> app) throws Exception {
		FistPageActivity first = app.get();
		assertTrue(Phone.waitFor(() -> ((TextView) first.getCurrentActivity().findViewById(R.id.yaoyao_gameTimes))
				.getText().length() > 0));
		return first;
	}

	/** Starts the app from its launcher and waits until the shake page shows its plays. */
	static FistPageActivity start() throws Exception {
		return ready(launch());
	}

	/** Switches the first page to its second tab, the lucky draws; returns the tab's activity. */
	static Activity drawsTab(FistPageActivity first) {
		((RadioGroup) first.findViewById(R.id.radioGroup_fist)).check(R.id.choujiangBtn);
		return first.getCurrentActivity();
	}

	/**
	 * Shakes the phone: accelerometer samples a little over the 100 ms apart that the shake page counts (the phone's
	 * clock going on with them), swinging 60 m/s² each time.
	 */
	static void shakePhone(Activity screen, int times) throws Exception {
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int k = 0; k < times; k++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { k % 2 == 0 ? 30 : -30, 0, 9.8f }).setTimestamp(k).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(110));
			Thread.sleep(120);
		}
	}

	/** Shakes the phone the given number of times and opens the result screen the shake page starts. */
	static YaoyaoresultActivity shake(FistPageActivity first, int times) throws Exception {
		shakePhone(first, times);
		YaoyaoresultActivity result = follow(first, YaoyaoresultActivity.class);
		Phone.waitFor(() -> ((TextView) result.findViewById(R.id.yaoyao_resultPer)).getText().length() > 0);
		return result;
	}

	/** Taps the first page's settings button and builds the settings screen it starts. */
	static ActivityController<SettingActivity> settings(FistPageActivity first) throws Exception {
		first.findViewById(R.id.seting).performClick();
		return Robolectric.buildActivity(SettingActivity.class, started(first, SettingActivity.class)).setup();
	}

	/** Taps a settings row and builds the screen it opens, signing in with QQ on the way if the app asks. */
	static <T extends Activity> T open(SettingActivity set, int row, Class<T> screen) throws Exception {
		set.findViewById(row).performClick();
		if (shadowOf(set).peekNextStartedActivity().getComponent().getClassName()
				.equals(LoginActivity.class.getName())) {
			signInWithQQ(set);
		}
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** The sign-in screen the activity asked for: the user signs in with QQ and comes back with its result. */
	static void signInWithQQ(Activity from) throws Exception {
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(asked.intent, shadowOf(from).getNextStartedActivity());
		LoginActivity login = open(LoginActivity.class, asked.intent);
		login.findViewById(R.id.login_qq).performClick();
		assertTrue(Phone.waitFor(login::isFinishing));
		shadowOf(from).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** The intent of the next activity of that class the app started (waiting for it). */
	static Intent started(Activity from, Class<? extends Activity> cls) throws Exception {
		final Intent[] found = new Intent[1];
		Phone.waitFor(() -> {
			for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null;) {
				found[0] = next.getComponent().getClassName().equals(cls.getName()) ? next : null;
			}
			return found[0] != null;
		});
		assertNotNull(cls.getSimpleName() + " not started", found[0]);
		return found[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Builds the screen of that class that the app started (waiting for it). */
	static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		return open(cls, started(from, cls));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The stand-in's member of this phone. */
	static State.Member member(String device) {
		synchronized (Backend.state()) {
			return Backend.state().memberByDevice(device);
		}
	}
}
