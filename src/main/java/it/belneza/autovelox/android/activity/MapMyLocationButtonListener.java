/*
 * Turns following back on by setting the static MapActivity.isActive when the my-location button
 * is tapped; returning false lets the map still center on the user.
 */
package it.belneza.autovelox.android.activity;

import com.google.android.gms.maps.GoogleMap;

class MapMyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
    final MapActivity activity;

    MapMyLocationButtonListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        MapActivity.isActive = true;

        return false;
    }
}
