/*
 * Click handler that passes a tap on the password recovery control to the activity's password
 * reset attempt and keeps no state of its own.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;

/**
 * Listener dell'azione di recupero password
 * 
 *
 */
class ForgotPasswordClickListener implements View.OnClickListener {
	final LoginActivityPB activity;
	
	ForgotPasswordClickListener(LoginActivityPB loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View view) {
		activity.attemptPasswordReset();
	}
}
