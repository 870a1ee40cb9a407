/*
 * Asks the MapActivity to refresh its area each time the map camera moves; whether a refresh
 * really happens is left to refreshAreaIfNeeded.
 */
package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class MapAreaCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final MapActivity activity;

    MapAreaCameraChangeListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        activity.refreshAreaIfNeeded();
    }
}
