package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class MapCameraChangeListener2 implements GoogleMap.OnCameraChangeListener {
    final MapActivity activity;

    MapCameraChangeListener2(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Fires on every pan or zoom, so this call runs often.
        activity.refreshAreaIfNeeded();
    }
}
