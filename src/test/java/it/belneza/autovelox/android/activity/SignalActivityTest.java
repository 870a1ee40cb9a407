/*
 * Tests the report screen. Its send button is enabled only while the GPS has a fix, and a sent
 * report reaches Host.backend() as JSON with type, limit, speed and position. The first test opens
 * the screen from SpeedActivity's menu, sends a report, then lets eight seconds pass without a
 * fix. The second test stops the backend to get the failure toast.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.GpsStatus;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignalActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	@Test
	public void reportIsSentWhileGpsIsFixed() throws Exception {
		SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		shadowOf(speed).clickMenuItem(R.id.signalMenu);
		SignalActivity signal = Robolectric.buildActivity(SignalActivity.class, shadowOf(speed).getNextStartedActivity()).setup().get();
		View send = signal.findViewById(R.id.signal_send);
		// Before any fix, sending is off.
		assertFalse(send.isEnabled());
		Host.fix(45.48, 9.16, 20, 90);
		// After a fix and the first-fix event, the button is enabled.
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertTrue(send.isEnabled());

		((Spinner) signal.findViewById(R.id.signal_type)).setSelection(3);
		((Spinner) signal.findViewById(R.id.signal_limit)).setSelection(2);
		// In the sent JSON, spinner positions 3 and 2 appear as type 4 and limit 70.
		send.performClick();
		Host.settle();
		List<JSONObject> reports = Host.backend().reports();
		assertEquals(1, reports.size());
		JSONObject r = reports.get(0);
		JSONObject at = r.getJSONObject("posizione");
		// Speed 72 is the fix's 20 m/s times 3.6, in km/h.
		assertEquals("4 70 72 45.48 9.16", r.getInt("tipo") + " " + r.getInt("limite") + " " + r.getInt("velocita") + " "
				+ at.getDouble("lat") + " " + at.getDouble("lon"));
		assertEquals(signal.getString(R.string.signal_sent), ShadowToast.getTextOfLatestToast());

		// no fix for 8 s: GPS lost, sending is off
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// After the quiet 8 s, the next satellite-status event is the point at which the button is
		// checked as disabled.
		Host.gpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertFalse(send.isEnabled());
	}

	@Test
	public void failedReportIsShown() {
		SignalActivity signal = Robolectric.buildActivity(SignalActivity.class).setup().get();
		Host.fix(45.48, 9.16, 20, 90);
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		// With the backend stopped, sending fails and the failure toast appears.
		Host.backend().stop();
		signal.findViewById(R.id.signal_send).performClick();
		Host.settle();
		assertEquals(signal.getString(R.string.signal_failed), ShadowToast.getTextOfLatestToast());
	}
}
