/*
 * Handles the "yes" button of the GPS-disabled dialog built in NavigationActivity.showGpsDialog.
 * It opens the system location source settings so the user can turn location on, and the dialog
 * closes through its standard button handling.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsDialogListener implements DialogInterface.OnClickListener {
	final NavigationActivity activity;

	GpsSettingsDialogListener(NavigationActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Apertura delle impostazioni di localizzazione di sistema
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
