/*
 * Hands each fix the provider reports, together with the owning activity, to the static
 * ListActivity.requestListings. The status and provider callbacks do nothing, so a disabled
 * provider leaves the list waiting without any notice.
 */
package it.belneza.autovelox.android.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the single fix requested by ListActivity and asks for the cameras near it.
 */
class ListLocationListener implements LocationListener {
    final ListActivity activity;

    ListLocationListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The activity is passed explicitly because requestListings is static.
        ListActivity.requestListings(activity, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
