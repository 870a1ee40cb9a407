// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android API: a marker
// held by the stand-in GoogleMap, which supplies remove() and showInfoWindow().
package com.google.android.gms.maps.model;

public abstract class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;

	protected Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public abstract void remove();

	public abstract void showInfoWindow();
}
