/*
 * Sends GPS events and fixes through Host and checks what the speed screen shows: the dial and its
 * needle, the maximum and average speed, the nearest camera panel, the map and reset buttons, the
 * GPS-off icon and dialog, the exit dialog, the minimap's markers and zones, and the ad banner.
 * Fixes go through drive, which turns km/h into the m/s that Host.fix takes, always at heading
 * 315. Every action is followed by Host.settle before the screen is read, and private fields of
 * the map and the ad tracker are read by reflection through field.
 */
package it.belneza.autovelox.android.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Autovelox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	@Test
	public void speedDialAndNearestCameraFollowTheService() {
		SpeedActivity a = start();
		// The first-fix event comes before the fixes; gpsOffNotFixedAndActive shows this same
		// event clears the GPS-off icon.
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		for (int i = 0; i < 4; i++) {
			// Each step is 0.0005 degrees north and 0.0006 degrees west, a north-west line; i = 3
			// gives 45.4770, 9.1692.
			drive(45.4755 + i * 0.0005, 9.1710 - i * 0.0006, 50);
		}
		assertEquals("50", text(a, R.id.velocita));
		assertEquals("50 Km/h", text(a, R.id.max_speed));
		assertTrue(text(a, R.id.avg_speed).matches("[1-9]\\d* Km/h"));
		assertEquals(R.drawable.progressione_gradient60, image(a, R.id.img_contachilometri));
		float[] m = new float[9];
		((ImageView) a.findViewById(R.id.img_ago)).getImageMatrix().getValues(m);
		// The needle's angle is read back from its image matrix: atan2(skew Y, scale X) is the
		// angle of a rotation matrix, so 50 km/h must turn the needle to 94 degrees.
		assertEquals(94, Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))));
		assertEquals("Corso Sempione, Milano", text(a, R.id.txt_indirizzo_autovelox_vicino));
		assertEquals("300 m", text(a, R.id.txt_distanza_autovelox_vicino));
		assertEquals("50", text(a, R.id.txt_limite_autovelox_vicino));
		assertTrue(shown(a, R.id.img_cartello_autovelox_vicino) && !shown(a, R.id.txt_no_autovelox));
		assertEquals(R.drawable.icona_veloxfisso, image(a, R.id.img_simbolo_autovelox_vicino));
		// over the camera's limit the dial turns red; far from every camera the panel says so
		drive(45.4775, 9.1686, 60);
		assertEquals(R.drawable.tachimetrored_diurno, image(a, R.id.img_contachilometri));
		drive(45.6, 9.3, 60);
		assertTrue(shown(a, R.id.txt_no_autovelox) && !shown(a, R.id.txt_indirizzo_autovelox_vicino));
	}

	@Test
	public void mapButtonAndReset() {
		ActivityController<SpeedActivity> c = Robolectric.buildActivity(SpeedActivity.class).setup();
		Host.settle();
		SpeedActivity a = c.get();
		click(a, R.string.show_on_map);
		// With no fix yet, the map button starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		drive(45.4755, 9.1710, 50);
		drive(45.4760, 9.1704, 50);
		click(a, R.string.show_on_map);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		// After two fixes the map opens centred on camera 101, passed as the AutoveloxCentro
		// extra.
		assertEquals(101, ((Autovelox) intent.getSerializableExtra("AutoveloxCentro")).getId().intValue());
		// back from the map, the dashboard follows the service again
		c.pause().stop().restart().resume();
		Host.settle();
		// Reset drops the earlier 50 km/h maximum, so only the two 20 km/h fixes count.
		click(a, R.string.reset_speed);
		drive(45.4762, 9.1702, 20);
		drive(45.4765, 9.1698, 20);
		assertEquals("20 Km/h", text(a, R.id.max_speed));
	}

	@Test
	public void gpsOffNotFixedAndActive() {
		// The GPS provider is off before the screen starts, so its start-up shows both the icon
		// and the dialog.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SpeedActivity a = start();
		assertTrue(shown(a, R.id.img_gps_off));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.gps_disabled_message), shadowOf(dialog).getMessage());
		dialog.getButton(BUTTON_POSITIVE).performClick();
		Host.settle();
		// The dialog's positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertFalse(shown(a, R.id.img_gps_off));
		drive(45.4755, 9.1710, 50);
		drive(45.4760, 9.1704, 50);
		// no fix for 8 s: not fixed, speed back to 0; a fresh fix: active again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		Host.gpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertTrue(shown(a, R.id.img_gps_off));
		assertEquals("0", text(a, R.id.velocita));
		drive(45.4765, 9.1698, 50);
		Host.gpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertFalse(shown(a, R.id.img_gps_off));
	}

	@Test
	public void backAsksAndYesClosesTheApp() {
		SpeedActivity a = start();
		// A second screen opened before the exit dialog shows that Yes finishes more than the
		// speed screen.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.close_application_message), shadowOf(dialog).getMessage());
		// No leaves the screen open; asking again and choosing Yes finishes both screens.
		dialog.getButton(BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(a.isFinishing() && help.isFinishing());
	}

	@Test
	public void minimapShowsMarkersAndZtlOfItsArea() throws Exception {
		SpeedActivity a = start();
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		// Standing at 45.4770, 9.1690, the minimap's markers include the camera at 45.479 but not
		// the one at 45.51, so only cameras of the area around the position are drawn.
		drive(45.4770, 9.1690, 0);
		List<Double> latitudes = new ArrayList<Double>();
		// markers and polygons are private fields of the map, read by reflection.
		for (Object marker : (List<?>) field(a.map, "markers")) {
			latitudes.add(((Marker) marker).getPosition().latitude);
		}
		assertTrue(latitudes.contains(45.479) && !latitudes.contains(45.51));
		// the shipped Area C of Milano, not the zones of Roma and Firenze
		List<?> polygons = (List<?>) field(a.map, "polygons");
		assertEquals(1, polygons.size());
		assertEquals(12, ((Polygon) polygons.get(0)).getPoints().size());
	}

	@Test
	public void adsShowUnlessNoAdsPeriodRuns() throws Exception {
		// Marks the app as already run before the first screen is built.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("FIRST_RUN", false).commit();
		ActivityController<SpeedActivity> c = Robolectric.buildActivity(SpeedActivity.class).setup();
		Host.settle();
		c.pause().resume();
		// The banner is checked after a pause and resume, together with the ad tracker's private
		// shown flag.
		assertTrue(banner(c.get()) && (Boolean) field(c.get().adTracker, "shown"));
		// END_NO_ADV far in the future plus JUST_LAUNCHED true: the second screen must show
		// neither the banner nor the flag.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("END_NO_ADV", "2099-01-01T00:00")
				.putBoolean("JUST_LAUNCHED", true).commit();
		c = Robolectric.buildActivity(SpeedActivity.class).setup();
		Host.settle();
		c.pause().resume();
		assertFalse(banner(c.get()) || (Boolean) field(c.get().adTracker, "shown"));
	}

	private static SpeedActivity start() {
		SpeedActivity a = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
		return a;
	}

	private static void drive(double lat, double lon, int kmh) {
		// kmh / 3.6 gives m/s; 50 km/h becomes about 13.89 m/s, the 13.9f that RunExample sends.
		Host.fix(lat, lon, kmh / 3.6f, 315);
	}

	private static void click(SpeedActivity a, int label) {
		ArrayList<View> views = new ArrayList<View>();
		// Finds the button by its label text inside speed_content, taps the first match and
		// settles.
		a.findViewById(R.id.speed_content).findViewsWithText(views, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		Host.settle();
	}

	private static String text(SpeedActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(SpeedActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int image(SpeedActivity a, int id) {
		// Compares images by the resource id Robolectric records for the drawable.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static boolean banner(SpeedActivity a) {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.contentforall);
		// The banner is expected as the last child of contentforall.
		return content.getChildAt(content.getChildCount() - 1) instanceof AdView;
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
