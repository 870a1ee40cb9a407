/*
 * Login button handler. It reads the remember password checkbox, saves that choice to the session
 * store, and then starts the login attempt.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;
import android.widget.CheckBox;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.SessionStore;

/**
 * Listener del pulsante di login
 * 
 * Salva la scelta "ricorda password" e avvia il login
 * 
 *
 */
class RememberPasswordClickListener implements View.OnClickListener {
	final LoginActivityPB activity;
	final SessionStore preferences;
	
	RememberPasswordClickListener(LoginActivityPB loginActivity, SessionStore sessionPrefs) {
		activity = loginActivity;
		preferences = sessionPrefs;
	}

	@Override
	public void onClick(View view) {
		CheckBox box = (CheckBox) activity.findViewById(R.id.rememberPassword);
		// The choice is saved before attemptLogin runs, so the preference is already up to date
		// when the login is carried out.
		preferences.setRememberPassword(box.isChecked());
		activity.attemptLogin();
	}
}
