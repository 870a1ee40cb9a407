/*
 * Handles a dialog button with no action of its own. The dialog's standard button handling still
 * closes it, and nothing else changes.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

	final SettingsPreferenceClickListener owner;

	EmptyDialogListener(SettingsPreferenceClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	} }
