/*
 * Closes the registration activity when the user confirms the successful-registration dialog. It
 * reaches the activity through the task that showed the dialog.
 */
package it.belneza.autovelox.activities.login;

import android.content.DialogInterface;

/**
 * Quando la registrazione con successo <br />
 * 
 *
 */
class RegisterDoneDialogListener implements DialogInterface.OnClickListener {
	final RegisterTask task;
	
	RegisterDoneDialogListener(RegisterTask registerTask) {
		task = registerTask;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}

	
}
