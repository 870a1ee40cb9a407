package it.belneza.autovelox.android.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the single fix requested by MapActivity and centres the map on it, as
 * moveToCurrentLocation does for a known location.
 */
class MapLocationListener implements LocationListener {
    final MapActivity activity;

    MapLocationListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        activity.userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(activity.userLocation, 14));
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
