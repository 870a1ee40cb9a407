// Stand-in for com.google.android.gms.maps.Projection of the Google Maps Android API: the visible
// region of a camera position on a view of a given size, in Web Mercator (256 px tiles, the world
// 256 * 2^zoom px wide; no tilt or bearing).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	private final VisibleRegion visibleRegion;

	Projection(CameraPosition camera, int width, int height) {
		double scale = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * scale;
		double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
		double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * scale;
		LatLng southwest = new LatLng(latitude(y + height / 2.0, scale), longitude(x - width / 2.0, scale));
		LatLng northeast = new LatLng(latitude(y - height / 2.0, scale), longitude(x + width / 2.0, scale));
		this.visibleRegion = new VisibleRegion(new LatLngBounds(southwest, northeast));
	}

	private static double longitude(double x, double scale) {
		return x / scale * 360 - 180;
	}

	private static double latitude(double y, double scale) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
	}

	public VisibleRegion getVisibleRegion() {
		return visibleRegion;
	}
}
