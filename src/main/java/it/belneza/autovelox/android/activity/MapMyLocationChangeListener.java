/*
 * Recenters the map on each location change while following is on, unless the map was opened on
 * one particular Autovelox.
 */
package it.belneza.autovelox.android.activity;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

import it.belneza.autovelox.android.api.Autovelox;

class MapMyLocationChangeListener implements GoogleMap.OnMyLocationChangeListener {
    final MapActivity activity;
    /**
     * Null when the map was not opened on a specific Autovelox.
     */
    final Autovelox autovelox;

    MapMyLocationChangeListener(MapActivity activity, Autovelox autovelox) {
        this.activity = activity;
        this.autovelox = autovelox;
    }

    @Override
    public void onMyLocationChange(Location location) {
        //adjust map location
        if (MapActivity.isActive && autovelox == null) {
            // With an Autovelox given, the map stays on it even while isActive is true.
            activity.moveToCurrentLocation();
        }
    }
}
