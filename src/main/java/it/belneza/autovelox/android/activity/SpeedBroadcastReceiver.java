/*
 * Unpacks one broadcast intent into SpeedActivity updates. The intent may carry any mix of extras:
 * a warning camera, speed stats, the closest camera, a GPS fix status and a provider-enabled flag.
 * Each extra is checked on its own, and only the ones present update the activity, in that order.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.enums.Status;
import it.belneza.autovelox.android.model.TripStats;

class SpeedBroadcastReceiver extends BroadcastReceiver {

	final SpeedActivity activity;

	SpeedBroadcastReceiver(SpeedActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Ricezione autovelox da segnalare
		Autovelox closestAutovelox = (Autovelox) intent
				.getSerializableExtra("WARNING_AUTOVELOX");
		if (closestAutovelox != null) {
			this.activity.showNearestAutovelox(closestAutovelox);
		}

		// Dati di velocità
		TripStats speedStats = (TripStats) intent
				.getSerializableExtra("SPEED");
		if (speedStats != null) {
			int speed = speedStats.getSpeed();
			// The current speed doubles as the activity's search radius, so the search area grows
			// with speed: a speed of 50 gives a radius of 50.
			this.activity.searchRadius = speed;
			this.activity.speedView.setText(String.valueOf(speed));
			// Max and average speed get a " Km/h" suffix, while the main speed view shows the bare
			// number.
			this.activity.maxSpeedView.setText(speedStats
					.getMaxSpeed()
					+ " Km/h");
			this.activity.avgSpeedView.setText(speedStats
					.getAverageSpeed()
					+ " Km/h");

			this.activity.updateSpeedGauge(speed);
		}

		// Ricezione autovelox più vicino
		Autovelox nearestAutovelox = (Autovelox) intent
				.getSerializableExtra("CLOSEST_AUTOVELOX");
		if (nearestAutovelox != null) {
			// onNearestAutovelox runs before the field is assigned, so during that call the field
			// still holds the previous nearest camera.
			this.activity.onNearestAutovelox(nearestAutovelox);
			this.activity.nearestAutovelox = nearestAutovelox;
		}

		// Ricezione dati GPS
		int gpsStatus = intent.getIntExtra("GPS_FIXED", Status.UNKNOWN.getCode());
		if (gpsStatus != Status.UNKNOWN.getCode()) {
			if (gpsStatus == Status.ACTIVE.getCode()) {
				// setGpsActive runs only on a change to ACTIVE, not on every repeated active
				// broadcast. Any other known status calls setGpsNotFixed each time.
				if (this.activity.gpsStatus != Status.ACTIVE)
					this.activity.setGpsActive();
			} else {
				this.activity.setGpsNotFixed();
			}
		}

		// Ricezione on changed su gps provider
		boolean providerEnabled = intent.getBooleanExtra("PROVIDER_ENABLED",false);
		// A missing PROVIDER_ENABLED extra defaults to false, so only an explicit true moves the
		// camera.
		if (providerEnabled)
			this.activity.moveCameraToLocation();
	}

}
