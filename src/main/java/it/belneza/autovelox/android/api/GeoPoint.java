/*
 * Holds a latitude and longitude pair in degrees as a Serializable bean. Both start at 0 until
 * set, and SignalActivity fills them from a GPS location.
 */
package it.belneza.autovelox.android.api;

import java.io.Serializable;

public class GeoPoint implements Serializable {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
