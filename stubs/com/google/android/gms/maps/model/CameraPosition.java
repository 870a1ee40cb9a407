// Stand-in for com.google.android.gms.maps.model.CameraPosition of the Google Maps Android API: the
// camera's target and zoom level (the stand-in map has no tilt or bearing).
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
