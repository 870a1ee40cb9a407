package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Keeps markers inert: no info window opens and the camera does not center on a tapped marker.
 */
class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final SpeedActivity activity;

	MarkerClickListener(SpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Consume the click so the default marker behaviour is skipped
		return true;
	}

}
