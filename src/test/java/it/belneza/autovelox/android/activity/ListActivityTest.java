/*
 * Robolectric tests of the camera list screen. setUp starts a fresh process with the service
 * running and stores the shared MapActivityTest cameras plus one more. Each test builds
 * ListActivity and reads its rows as text through rows, comparing address, limit, distance and
 * icon in one string. The first test sets a last known GPS location before the screen is created,
 * then checks that tapping a row starts the map on that camera. The second test sends fixes after
 * creation and checks that the rows follow them.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
		// The extra camera has type 5 and limit 0, so in the expected rows it shows the ZTL icon
		// and an empty limit column.
		MapActivityTest.cameras(MapActivityTest.camera(4, 45.465, 9.18, 5, 0, "ZTL Centro"));
	}

	/**
	 * Each visible row becomes "address|limit|distance|icon resource id", so a whole list compares
	 * as one string; populateItems must run first, because until then the shadowed ListView has no
	 * child views to read.
	 */
	static List<String> rows(ListActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listViewAutovelox);
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.listing_indirizzo)).getText() + "|" + ((TextView) row.findViewById(R.id.listing_limite)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.listing_distanza)).getText() + "|"
					+ shadowOf(((ImageView) row.findViewById(R.id.listing_icona)).getDrawable()).getCreatedFromResId());
		}
		return rows;
	}

	@Test
	public void listsNearestCamerasAndTapOpensMapOnOne() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.462);
		here.setLongitude(9.19);
		shadowOf(Host.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		Host.settle();
		// Rows are nearest first from 45.462, 9.19: Via Roma at 250 m, ZTL Centro at 850 m, Corso
		// Como at 950 m; the traffic light about 15 km north is not listed.
		assertEquals("[Via Roma|Limite: 50 km/h|Distanza: 250 m|" + R.drawable.icona_veloxfisso + ", ZTL Centro||Distanza: 850 m|" + R.drawable.icona_ztl
				+ ", Corso Como||Distanza: 950 m|" + R.drawable.icona_veloxmobile + "]", rows(activity).toString());
		// Position 2 is the third row, Corso Como, stored at 45.47, 9.195, which is where the
		// opened map must centre.
		shadowOf((ListView) activity.findViewById(R.id.listViewAutovelox)).performItemClick(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(true, intent.getBooleanExtra("BackList", false));
		assertEquals("45.47,9.195 z14.0", MapActivityTest.camera(MapActivityTest.open(intent)));
	}

	@Test
	public void listsCamerasNearFirstFixThenServiceUpdates() {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
		Host.fixNow(45.462, 9.19, 0, 0);
		assertEquals("Via Roma|Limite: 50 km/h|Distanza: 250 m|" + R.drawable.icona_veloxfisso, rows(activity).get(0));
		// A fix about 15 km north leaves only the traffic light in range, 100 m away, so the list
		// has been rebuilt from the service's update rather than kept from the first fix.
		Host.fix(45.601, 9.19, 10, 0);
		assertEquals("[Piazza Lontana|Limite: 30 km/h|Distanza: 100 m|" + R.drawable.icona_semaforo + "]", rows(activity).toString());
	}
}
