/*
 * Turns GPS_FIXED broadcasts into SignalActivity callbacks. An active fix calls onMapTouched, and
 * any other known status calls onLocationLost.
 */
package it.belneza.autovelox.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.belneza.autovelox.android.enums.Status;

class SignalGpsReceiver extends BroadcastReceiver {

	final SignalActivity activity;
	
	SignalGpsReceiver(SignalActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Ricezione dati GPS
		int gpsStatus = intent.getIntExtra("GPS_FIXED", Status.UNKNOWN.getCode());
		// UNKNOWN is also the default for intents without a GPS_FIXED extra, so broadcasts
		// carrying only other data are ignored here.
		if( gpsStatus != Status.UNKNOWN.getCode() ) {

			if( gpsStatus == Status.ACTIVE.getCode() ) {
				activity.onMapTouched();
			}
			else {
				activity.onLocationLost();
			}

		}
	}

}
