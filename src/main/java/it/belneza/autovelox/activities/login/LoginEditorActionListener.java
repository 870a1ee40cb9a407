/*
 * Starts a login attempt when the user confirms from the keyboard while editing a field of the
 * login activity; other editor actions are left to the default handling.
 */
package it.belneza.autovelox.activities.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import it.belneza.autovelox.R;

/**
 * Listener invocato sul Editor Action dell'activity Login
 * 
 *
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginActivityPB activity;
	
	LoginEditorActionListener(LoginActivityPB loginActivity) {
		activity = loginActivity;
	}

	/**
	 * Quando viene selezionato l'action dell'Editor
	 */
	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		// IME_NULL is the action id reported for a plain enter key, so both the custom login
		// action and enter trigger the attempt.
		if (id == R.id.login || id == EditorInfo.IME_NULL) {
			activity.attemptLogin();
			// Returning true marks the action as consumed; false at the end lets the system apply
			// its default behaviour.
			return true;
		}
		return false;
	}
}
