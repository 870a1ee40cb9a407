/*
 * On any marker tap, marks the MapActivity's area as shown and returns false, so the map still
 * runs its default handling of centering on the marker and opening its info window.
 */
package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final MapActivity activity;

    MapMarkerClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        activity.areaShown = true;
        return false;
    }
}
