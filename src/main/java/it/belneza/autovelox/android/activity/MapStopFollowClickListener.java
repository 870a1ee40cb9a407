package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener2 implements GoogleMap.OnMapClickListener {
    final MapActivity activity;

    MapClickListener2(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping the map clears the static isActive flag, so the view stops following the user
        // until the location button is pressed.
        MapActivity.isActive = false;
    }
}
