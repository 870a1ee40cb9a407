/*
 * Records GpsStatus listeners in one static list shared by every LocationManager, so that
 * Host.gpsEvent can call each registered listener. Host.newProcess clears the list between tests.
 */
package it.belneza.autovelox;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device's LocationManager for an app that targets SDK 22: it keeps GpsStatus listeners, which
 * Robolectric's SDK 35 LocationManager refuses.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

	private static final List<GpsStatus.Listener> LISTENERS = new ArrayList<GpsStatus.Listener>();

	static List<GpsStatus.Listener> listeners() {
		// Returns a copy, so a listener that removes itself while Host.gpsEvent loops does not
		// cause a ConcurrentModificationException.
		return new ArrayList<GpsStatus.Listener>(LISTENERS);
	}

	static void clear() {
		LISTENERS.clear();
	}

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// Duplicates are kept: a listener added twice gets every event twice and needs two
		// removals.
		LISTENERS.add(listener);
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		LISTENERS.remove(listener);
	}
}
