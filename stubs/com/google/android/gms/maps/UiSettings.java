// Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps Android API: keeps the
// settings; the stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled;
	private boolean myLocationButtonEnabled = true;
	private boolean allGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		this.allGesturesEnabled = enabled;
	}
}
