// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android API: a camera
// move that the stand-in GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
