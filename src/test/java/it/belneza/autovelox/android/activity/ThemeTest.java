/*
 * Tests the day/night theme switch driven by the light sensor, on a help screen. setUp registers a
 * shadowed light sensor with range 400 so the screen can listen to it, and lux sends one reading.
 * await settles until NavigationActivity.getCurrentTheme() names the wanted theme or 12 rounds
 * pass, and isLight reads the isLightTheme attribute of an activity's theme.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.TypedValue;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	private SensorManager sensors;
	private Sensor light;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		// With a range of 400, the 1% dark threshold is 4 lux.
		shadowOf(light).setMaximumRange(400);
		shadowOf(sensors).addSensor(light);
	}

	private void lux(float value) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {value}).build());
	}

	/** Waits for the 3 s delay (the task sleeps on a background thread), at most about 6 s. */
	private static void await(String theme) {
		// After 12 rounds await returns without failing; the assertions that follow catch a theme
		// that never arrived.
		for (int i = 0; i < 12 && !NavigationActivity.getCurrentTheme().equals(theme); i++) {
			Host.settle();
		}
	}

	private static boolean isLight(Activity a) {
		TypedValue v = new TypedValue();
		a.getTheme().resolveAttribute(R.attr.isLightTheme, v, true);
		// isLightTheme is a boolean attribute, so any nonzero data means light; if the attribute
		// does not resolve, data stays 0 and reads as dark.
		return v.data != 0;
	}

	@Test
	public void darknessSwitchesToNightAndLightBack() {
		ActivityController<HelpActivity> screen = Robolectric.buildActivity(HelpActivity.class).setup();
		HelpActivity day = screen.get();
		// 1% of the sensor's range is dark; light before the 3 s are over cancels the switch
		lux(4);
		// 5 lux is above the 4 lux threshold, so this reading cancels the pending switch.
		lux(5);
		await("AppThemeNight");
		assertEquals("AppThemeDay", NavigationActivity.getCurrentTheme());
		// The same instance is still in place, so the screen was not recreated.
		assertSame(day, screen.get());
		lux(4);
		await("AppThemeNight");
		// After the switch, the controller's activity has a dark theme.
		assertFalse(isLight(screen.get()));
		// 200 lux is far above the threshold, which starts the switch back to day.
		lux(200);
		await("AppThemeDay");
		assertTrue(isLight(screen.get()));
	}
}
