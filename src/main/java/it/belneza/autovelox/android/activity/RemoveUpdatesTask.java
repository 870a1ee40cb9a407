/*
 * Detaches one location listener from a LocationManager when run, which stops further position
 * callbacks to it. Wrapping the call in a Runnable lets it be posted and run later rather than at
 * construction.
 */
package it.belneza.autovelox.android.activity;

import android.location.LocationListener;
import android.location.LocationManager;

class RemoveUpdatesTask implements Runnable {
	final SpeedActivity activity;
	final LocationManager manager;
	final LocationListener listener;

	RemoveUpdatesTask(SpeedActivity activity, LocationManager manager,
			LocationListener speedLocationListener) {
		this.activity = activity;
		this.manager = manager;
		this.listener = speedLocationListener;
	}

	@Override
	public void run() {
		// Rimozione updates localizzazione
		this.manager.removeUpdates(listener);
	}

}
