/*
 * For each new location fix, asks SpeedActivity for a camera lookup and then centres its map on
 * the fix at zoom 14. Status and provider changes are ignored.
 */
package it.belneza.autovelox.android.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class SpeedLocationListener implements LocationListener {

	final SpeedActivity activity;

	SpeedLocationListener(SpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Effettuo lookup degli autovelox, se previsti dalle impostazioni
		this.activity.requestAutoveloxLookup(location);

		// Coordinate di centro
		LatLng center = new LatLng(location.getLatitude(),
				location.getLongitude());

		// Posizionamento mappa
		try {
			// While the map field is still null, the NullPointerException is swallowed and only
			// the camera move is skipped; the lookup above has already run. An NPE raised inside
			// moveCamera is swallowed the same way.
			this.activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					center, 14));
		} catch (NullPointerException npE) {
			// Do nothing
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Do nothing
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Do nothing
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Do nothing
	}

}
