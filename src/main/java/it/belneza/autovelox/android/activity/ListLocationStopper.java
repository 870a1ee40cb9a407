/*
 * A Runnable that, when run, unregisters one LocationListener from a LocationManager, so that
 * listener receives no further location updates from it.
 */
package it.belneza.autovelox.android.activity;

import android.location.LocationListener;
import android.location.LocationManager;

class ListLocationStopper implements Runnable {
    final ListActivity activity;
    final LocationManager locationManager;
    final LocationListener listener;

    ListLocationStopper(ListActivity activity, LocationManager locationManager, LocationListener listener) {
        this.activity = activity;
        this.locationManager = locationManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The listener given at construction is the one removed.
        locationManager.removeUpdates(listener);
    }
}
