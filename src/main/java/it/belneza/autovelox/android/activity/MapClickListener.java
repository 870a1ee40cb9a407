/*
 * Any tap on the map makes SpeedActivity open its map activity, wherever the tap lands. The tapped
 * coordinates are not used.
 */
package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements GoogleMap.OnMapClickListener {

	final SpeedActivity activity;

	MapClickListener(SpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapClick(LatLng point) {
		this.activity.openMapActivity();
	}

}
