/*
 * Click handler for the register control. It first writes the email currently typed in the login
 * form to the session store, then opens the registration activity, so that screen can read the
 * email back.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;

import it.belneza.autovelox.android.session.SessionStore;

/**
 * Listener che salva l'email inserita e apre la registrazione
 * 
 *
 */
class RegisterClickListener implements View.OnClickListener {
	final LoginActivityPB activity;
	final SessionStore preferences;
	
	RegisterClickListener(LoginActivityPB loginActivity, SessionStore sessionPrefs) {
		activity = loginActivity;
		preferences = sessionPrefs;
	}

	@Override
	public void onClick(View view) {
		// The email is saved before the activity starts, so it is already stored when the
		// registration screen opens.
		preferences.setEmail(activity.emailField.getText().toString());
		RegisterActivity.start(activity, false);
	}
}
