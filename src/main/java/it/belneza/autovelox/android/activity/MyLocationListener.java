/*
 * On each my-location update reported by the map, SpeedActivity recentres the camera. The Location
 * received here is not passed on to it.
 */
package it.belneza.autovelox.android.activity;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

class MyLocationListener implements GoogleMap.OnMyLocationChangeListener {

	final SpeedActivity activity;

	MyLocationListener(SpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMyLocationChange(Location location) {
		this.activity.moveCameraToLocation();
	}

}
