package it.belneza.autovelox.activities.login;

import android.view.View;

/**
 * Listener dell'azione di recupero password
 * 
 *
 */
class LoginClickListener2 implements View.OnClickListener {
	final LoginActivityPB activity;
	
	LoginClickListener2(LoginActivityPB loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View view) {
		// Only delegates; any validation is left to attemptPasswordReset.
		activity.attemptPasswordReset();
	}
}
