// Stand-in for com.google.android.gms.maps.model.VisibleRegion of the Google Maps Android API: the
// box of the map's view, as computed by the stand-in GoogleMap's Projection.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
