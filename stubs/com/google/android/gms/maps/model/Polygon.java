// Stand-in for com.google.android.gms.maps.model.Polygon of the Google Maps Android API: a polygon
// held by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<LatLng> points;

	public Polygon(PolygonOptions options) {
		this.points = new ArrayList<LatLng>(options.points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
