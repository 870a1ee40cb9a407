package it.belneza.autovelox.android.listener;

import android.location.Location;

import it.belneza.autovelox.android.model.AutoveloxListHolder;

/**
 * Receives the cameras found near a location. The first argument is the speed the lookup was made
 * with.
 */
public interface LocationCallback {

	void onLocation(double speed, Location location, AutoveloxListHolder result);

}
