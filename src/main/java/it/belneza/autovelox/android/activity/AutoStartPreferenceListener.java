/*
 * Reacts to clicks on the auto-start checkbox preference. When a click leaves the box checked, a
 * yes/no alert asks for confirmation: "yes" keeps the tick and "no" removes it. A click that
 * unchecks the box shows no dialog.
 */
package it.belneza.autovelox.android.activity;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import it.belneza.autovelox.R;

class AutoStartPreferenceListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;

	AutoStartPreferenceListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The cast assumes the listener is set only on a CheckBoxPreference; any other preference
		// type throws ClassCastException here.
		CheckBoxPreference autoStart = ((CheckBoxPreference)preference);
		// Dialogo di conferma dell'avvio automatico
		if( autoStart.isChecked() )
			new AlertDialog.Builder(activity)
				.setTitle( R.string.ask_confirm )
				.setMessage( R.string.auto_start_message )
				.setIcon( android.R.drawable.ic_dialog_alert )
				.setPositiveButton( android.R.string.yes, new AutoStartConfirmListener(this) )
				.setNegativeButton( android.R.string.no, new AutoStartCancelListener(this, autoStart) ).show();
		// Returning false leaves the click unconsumed, so the preference's own further click
		// handling still runs.
		return false;
	}

}
