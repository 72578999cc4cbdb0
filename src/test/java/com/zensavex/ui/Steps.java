package com.zensavex.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.zensavex.standin.Backend;
import com.zensavex.standin.State;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Steps of a user that several tests take: starting the app, shaking the phone, following the screens it opens. */
class Steps {

	/** Starts the app on a phone with an accelerometer and waits until the shake page shows its plays. */
	static FistPageActivity start() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		AppStartActivity launcher = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		FistPageActivity first = open(FistPageActivity.class, shadowOf(launcher).getNextStartedActivity());
		Phone.waitFor(() -> ((TextView) first.getCurrentActivity().findViewById(R.id.yaoyao_gameTimes)).getText()
				.length() > 0);
		return first;
	}

	/** Shakes the phone the given number of times and opens the result screen the shake page starts. */
	static YaoyaoresultActivity shake(FistPageActivity first, int times) throws Exception {
		SensorManager sensors = (SensorManager) first.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < times; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { i % 2 == 0 ? 30f : -30f, 0f, 0f }).build());
			Thread.sleep(120);
			shadowOf(Looper.getMainLooper()).idle();
		}
		YaoyaoresultActivity result = open(YaoyaoresultActivity.class, started(first, YaoyaoresultActivity.class));
		Phone.waitFor(() -> ((TextView) result.findViewById(R.id.yaoyao_resultPer)).getText().length() > 0);
		return result;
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

	/** The stand-in's member of this phone. */
	static State.Member member(String device) {
		synchronized (Backend.state()) {
			return Backend.state().memberByDevice(device);
		}
	}
}
