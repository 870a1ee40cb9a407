package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;

/**
 * Positive button of the exit dialog: closes every screen of the app.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final SpeedActivity activity;

	ExitDialogClickListener(SpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finishAll();
	}
}
