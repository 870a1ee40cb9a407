/*
 * Tests the map screen on a shadowed GoogleMap and provides the camera fixtures and view probes
 * that the other screen tests reuse. setUp starts a fresh process and the service and stores three
 * cameras; open builds the activity from an intent and lets pending work run. The probes read the
 * map's private marker and polygon lists by reflection and map each marker back to its camera
 * through activity.markerListings. They also render the map camera as "lat,lon zZoom" so that
 * positions compare as strings. The tests cover centring on a passed camera, markers and the hint
 * at each zoom, following fixes until a tap, and the one-fix centring of "start".
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.GeoPoint;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/**
	 * Builds a visible camera that is not deleted. The asserted icons and texts tie type 1 to a
	 * fixed camera, 2 to a mobile one, 4 to a traffic light and 5 to a ZTL; a limit of 0 is shown
	 * as no limit.
	 */
	static Autovelox camera(int id, double lat, double lon, int type, double limit, String address) {
		Autovelox a = new Autovelox();
		a.setPosition(new GeoPoint());
		a.getPosition().setLatitude(lat);
		a.getPosition().setLongitude(lon);
		a.setId(id);
		a.setTypeId(type);
		a.setSpeedLimit(limit);
		a.setAddress(address);
		a.setDeleted(false);
		a.setVisible(true);
		return a;
	}

	/**
	 * ListActivityTest also uses this camera and expects it first in its list, at 250 m.
	 */
	static final Autovelox ROMA = camera(1, 45.4642, 9.19, 1, 50, "Via Roma");

	/** A fixed camera, a mobile one 750 m away and a traffic light 15 km north. */
	static void cameras(Autovelox... more) {
		List<Autovelox> all = new ArrayList<Autovelox>(Arrays.asList(ROMA, camera(2, 45.47, 9.195, 2, 0, "Corso Como"),
				camera(3, 45.6, 9.19, 4, 30, "Piazza Lontana")));
		all.addAll(Arrays.asList(more));
		// The three fixtures and any extras are written to the store in one updateAll call.
		AutoveloxStore.getInstance(Host.app()).updateAll(all);
	}

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
		cameras();
	}

	/** A GPS fix within the 5 s that a screen waits for one (Host.fix comes 5 s later). */
	static MapActivity open(Intent intent) {
		// setClass keeps the caller's extras and only points the intent at MapActivity, so the
		// intent ListActivity started can be opened as it is.
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent.setClass(Host.app(), MapActivity.class)).setup().get();
		Host.settle();
		return activity;
	}

	/**
	 * Reads a private List field of GoogleMap by name, such as "markers" or "polygons"; a wrong
	 * name throws NoSuchFieldException.
	 */
	static List<?> onMap(MapActivity activity, String what) throws Exception {
		Field f = GoogleMap.class.getDeclaredField(what);
		f.setAccessible(true);
		return (List<?>) f.get(activity.map);
	}

	static String markers(MapActivity activity) throws Exception {
		// A TreeSet sorts the addresses and merges duplicates, so the result does not depend on
		// the order markers were added.
		TreeSet<String> shown = new TreeSet<String>();
		for (Object m : onMap(activity, "markers")) {
			shown.add(activity.markerListings.get(m).getAddress());
		}
		return shown.toString();
	}

	static String camera(MapActivity activity) {
		CameraPosition c = activity.map.getCameraPosition();
		// For ROMA this gives "45.4642,9.19 z14.0"; the zoom is a float, so it always prints with
		// a decimal part.
		return c.target.latitude + "," + c.target.longitude + " z" + c.zoom;
	}

	static void tap(MapActivity activity) {
		// A click on the map fragment's view stands in for a user tap on the map.
		activity.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
	}

	static int hint(MapActivity activity) {
		// Returns View.GONE or View.VISIBLE; the tests expect the hint below zoom 12.
		return activity.findViewById(R.id.zoom_in_markers).getVisibility();
	}

	static String text(MapActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// "-" marks a hidden field, such as the limit row of a camera whose limit is 0.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}

	static String infoWindow(MapActivity activity, int cameraId) {
		// Opens the info window of every marker whose camera has the given id, then reads the info
		// window's three text views.
		for (Marker m : activity.markerListings.keySet()) {
			if (activity.markerListings.get(m).getId() == cameraId) {
				m.showInfoWindow();
			}
		}
		return text(activity, R.id.autovelox_tipo) + "|" + text(activity, R.id.autovelox_address) + "|" + text(activity, R.id.autovelox_limite);
	}

	@Test
	public void opensOnCameraWithAreaMarkersZtlAndInfoWindow() throws Exception {
		MapActivity activity = open(new Intent().putExtra("AutoveloxCentro", ROMA));
		assertEquals("45.4642,9.19 z14.0", camera(activity));
		assertEquals(View.GONE, hint(activity));
		// Piazza Lontana, about 15 km north, gets no marker around the starting position at zoom
		// 14.
		assertEquals("[Corso Como, Via Roma]", markers(activity));
		List<?> polygons = onMap(activity, "polygons");
		assertEquals(1, polygons.size());
		// the shipped Area C, which holds the Duomo
		assertEquals(12, ((Polygon) polygons.get(0)).getPoints().size());
		assertEquals("Autovelox fisso|Via Roma|Limite: 50 km/h", infoWindow(activity, 1));
		assertEquals("Autovelox mobile|Corso Como|-", infoWindow(activity, 2));
	}

	@Test
	public void zoomHintBelow12AndMarkersOutsideRemovedOnMove() throws Exception {
		MapActivity activity = open(new Intent().putExtra("AutoveloxCentro", ROMA));
		// At zoom 11 the hint appears and the markers already placed stay as they were.
		activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.6, 9.19), 11));
		Host.settle();
		assertEquals(View.VISIBLE, hint(activity));
		assertEquals("[Corso Como, Via Roma]", markers(activity));
		// At zoom 12 the area around 45.6, 9.19 is loaded: the two markers near the start are
		// removed, only Piazza Lontana remains, and markerListings shrinks with them.
		activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.6, 9.19), 12));
		Host.settle();
		assertEquals(View.GONE, hint(activity));
		assertEquals("[Piazza Lontana]", markers(activity));
		assertEquals(1, activity.markerListings.size());
	}

	@Test
	public void followsMyLocationUntilMapTapped() throws Exception {
		MapActivity activity = open(new Intent());
		// While following, the fix recentres the map at zoom 14 and loads the markers around it.
		Host.fix(45.4642, 9.19, 10, 0);
		assertEquals("45.4642,9.19 z14.0", camera(activity));
		assertEquals("[Corso Como, Via Roma]", markers(activity));
		tap(activity);
		// After the tap, a fix at Corso Como no longer moves the camera.
		Host.fix(45.47, 9.195, 10, 0);
		assertEquals("45.4642,9.19 z14.0", camera(activity));
	}

	/** "start" with no known location waits for one fix (MapLocationListener), even when not following. */
	@Test
	public void startCentresOnOneFix() throws Exception {
		MapActivity activity = open(new Intent().putExtra("start", true));
		tap(activity);
		// fixNow comes within the screen's wait for a first fix, so this fix centres the map even
		// after the tap.
		Host.fixNow(45.47, 9.195, 0, 0);
		assertEquals("45.47,9.195 z14.0", camera(activity));
		// Later fixes do not move the map, because following is off.
		Host.fix(45.4642, 9.19, 10, 0);
		assertEquals("45.47,9.195 z14.0", camera(activity));
	}

	/** With following off only the service's REQUEST_PROCESSED_MAP checks the area: zoom 2 shows the hint. */
	@Test
	public void processedLocationFromServiceRefreshesArea() throws Exception {
		MapActivity activity = open(new Intent());
		tap(activity);
		assertEquals(View.GONE, hint(activity));
		Host.fix(45.4642, 9.19, 10, 0);
		// The camera never left its start at 0,0 zoom 2; at that zoom the area check run for the
		// service's processed location shows the hint.
		assertEquals("0.0,0.0 z2.0", camera(activity));
		assertEquals(View.VISIBLE, hint(activity));
	}
}
