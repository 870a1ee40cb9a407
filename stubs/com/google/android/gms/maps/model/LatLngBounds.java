// Stand-in for com.google.android.gms.maps.model.LatLngBounds of the Google Maps Android API: the
// south-west and north-east corners of a box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
