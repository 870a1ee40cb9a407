/*
 * Tests how the driving service chooses cameras and raises alerts. setUp keeps the latest
 * TripStats sent under "SPEED" on the local broadcast. store writes one camera with limit 50 and
 * the given stored directions, and find queries cameras around 45, 9 at a bearing. ids lists the
 * results nearest first, with "+" for a camera ahead and "-> id" for the selected one. drive sends
 * a northbound fix and returns the number of toasts so far, so each alert adds one; lastAlert
 * backdates a camera's last alert in the service's id map.
 */
package it.belneza.autovelox.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.GeoPoint;
import it.belneza.autovelox.android.model.AutoveloxListHolder;
import it.belneza.autovelox.android.model.CameraQuery;
import it.belneza.autovelox.android.model.TripStats;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrivingServiceTest {

	private TripStats stats;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		// The receiver is registered before any test starts the service, so no stats broadcast is
		// missed.
		LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("SPEED")) {
					stats = (TripStats) intent.getSerializableExtra("SPEED");
				}
			}
		}, new IntentFilter("it.belneza.autovelox.service.LocationService.REQUEST_PROCESSED"));
	}

	/** A camera as the server sends it: limit 50, type code, stored directions. */
	private static void store(int id, double lat, double lon, int type, Float... directions) {
		Autovelox a = new Autovelox();
		a.setId(id);
		GeoPoint p = new GeoPoint();
		p.setLatitude(lat);
		p.setLongitude(lon);
		a.setPosition(p);
		a.setSpeedLimit(50.0);
		a.setAddress("Via " + id);
		a.setTypeId(type);
		// With no directions given, the list is empty, meaning the camera has no stored direction.
		a.setDirections(Arrays.asList(directions));
		a.setDeleted(false);
		a.setVisible(true);
		AutoveloxStore.getInstance(Host.app()).updateAll(Arrays.asList(a));
	}

	private static AutoveloxListHolder find(float bearing) {
		CameraQuery q = new CameraQuery();
		q.setLatitude(45);
		q.setLongitude(9);
		q.setBearing(bearing);
		return AutoveloxStore.getInstance(Host.app()).findNearestAutovelox(Host.app(), q);
	}

	private static String ids(AutoveloxListHolder h) {
		String s = "";
		for (Autovelox a : h.getAutoveloxes()) {
			s += a.getId() + (a.isAhead() ? "+ " : " ");
		}
		return s + "-> " + h.getSelectedAutovelox().getId();
	}

	private static void pref(String key, Object value) {
		if (value instanceof Boolean) {
			PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString(key, (String) value).commit();
		}
	}

	/** The next GPS fix, heading north, 5 s after the last one (the service asks for 5 s updates). */
	private static int drive(double lat, float speedMs) {
		Host.fix(lat, 9, speedMs, 0);
		return ShadowToast.shownToastCount();
	}

	/** As if the last alert of that camera was ms ago. */
	private static void lastAlert(int id, long ms) {
		AutoveloxService.getAutoveloxById().get(id).setLastAlert(new Date(new Date().getTime() - ms));
	}

	@Test
	public void camerasAheadByBearingAndStoredDirections() {
		// Camera 4 is 111 m south and camera 1 about 224 m north, a little west. Cameras 2 and 3
		// are 278 m and 333 m north, and camera 5 is about 5.3 km north.
		store(1, 45.002, 8.9996, 1);
		store(2, 45.0025, 9, 1, 180f);
		store(3, 45.003, 9, 1, 180f, 355f);
		store(4, 44.999, 9, 1);
		store(5, 45.048, 9, 1);
		// "+" marks a camera ahead; nearest first; the nearest ahead is selected, the one beyond 5 km is left out
		assertEquals("4 1+ 2 3+ -> 1", ids(find(0)));
		// Heading 180, only camera 4 to the south is ahead; cameras 2 and 3 face 180 but lie
		// behind.
		assertEquals("4+ 1 2 3 -> 4", ids(find(180)));
		// no camera ahead: the nearest one
		assertEquals("4 1 2 3 -> 4", ids(find(90)));
	}

	@Test
	public void typePreferencesFilterTheQuery() {
		store(1, 45.001, 9, 1);
		store(2, 45.002, 9, 2);
		store(3, 45.003, 9, 4);
		store(4, 45.004, 9, 5);
		// With default preferences, the type 2 camera is not returned and the other types are.
		assertEquals("1+ 3+ 4+ -> 1", ids(find(0)));
		pref("autovelox_mobile_key", true);
		pref("autovelox_fisso_key", false);
		// With mobile on and fixed off, camera 1 drops out and camera 2 comes in.
		assertEquals("2+ 3+ 4+ -> 2", ids(find(0)));
		pref("autovelox_mobile_key", false);
		pref("autovelox_semaforo_key", false);
		pref("autovelox_ztl_key", false);
		// With all four type preferences off, all four cameras come back.
		assertEquals("1+ 2+ 3+ 4+ -> 1", ids(find(0)));
	}

	@Test
	public void limitModeAlertsFromTheSpeedLimit() {
		pref("alarm_speed_key", "limit");
		store(1, 45.003, 9, 1);
		Host.startService();
		// At 0 m/s in limit mode there is no alert.
		assertEquals(0, drive(45, 0));
		// 14 m/s is 50.4 km/h, just over the limit of 50, so one alert is raised; the camera is
		// about 222 m away, and the toast says 200.
		assertEquals(1, drive(45.001, 14));
		assertEquals("Attenzione! Autovelox! Limite 50 fra 200 metri Via 1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repeatAlertsNearerAfterTenSecondsSingleOnce() {
		store(1, 45.004, 9, 1);
		store(2, 46.004, 9, 1);
		Host.startService();
		// In the default mode, an alert fires even at 0 m/s.
		assertEquals(1, drive(45.001, 0));
		// A nearer fix soon after the first alert raises no new alert.
		assertEquals(1, drive(45.0015, 0));
		lastAlert(1, 11000);
		// Once the last alert is backdated 11 s, a nearer fix alerts again.
		assertEquals(2, drive(45.002, 0));
		pref("alarm_frequency_key", "single");
		assertEquals(3, drive(46.001, 0));
		// In single mode, backdating 11 s is not enough for a repeat, but 601 s is.
		lastAlert(2, 11000);
		assertEquals(3, drive(46.002, 0));
		lastAlert(2, 601000);
		assertEquals(4, drive(46.0025, 0));
	}

	@Test
	public void fixesGiveSpeedStatsAndTheWarning() {
		ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// The create listener keeps the shadow of the media player created for the alert sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		store(1, 45.012, 9, 1);
		store(2, 44.9985, 9, 5);
		// a second start keeps one set of listeners
		Host.startService().onStartCommand(null, 0, 2);
		assertEquals(1, shadowOf(Host.locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		// the camera behind, in range, raises none
		assertEquals(0, drive(45, 0));
		assertEquals(0, stats.getSpeed());
		// From 45.009, camera 1 is about 333 m ahead, and the toast says 350.
		assertEquals(1, drive(45.009, 25));
		assertEquals("Attenzione! Autovelox! Limite 50 fra 350 metri Via 1", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
		drive(45.0092, 10);
		// 10 m/s is 36 km/h, and the earlier 25 m/s gives a maximum of 90 km/h.
		assertEquals(36, stats.getSpeed());
		assertTrue(stats.getAverageSpeed() > 0);
		assertEquals(90, stats.getMaxSpeed());
	}
}
