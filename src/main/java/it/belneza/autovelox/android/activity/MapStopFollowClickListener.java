/*
 * Tapping anywhere on the map clears the static MapActivity.isActive, so location changes stop
 * recentering the map until the my-location button sets it again.
 */
package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapStopFollowClickListener implements GoogleMap.OnMapClickListener {
    final MapActivity activity;

    MapStopFollowClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        MapActivity.isActive = false;
    }
}
