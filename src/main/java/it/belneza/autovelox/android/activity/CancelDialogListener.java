/*
 * Handles a dialog button by cancelling the dialog it belongs to. NavigationActivity uses it as
 * the "no" choice of the GPS prompt, which leaves location settings untouched.
 */
package it.belneza.autovelox.android.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final NavigationActivity activity;

	CancelDialogListener(NavigationActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
