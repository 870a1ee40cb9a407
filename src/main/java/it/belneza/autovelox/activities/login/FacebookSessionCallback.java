/*
 * Sends Facebook session status changes back to the login activity. When the activity is resumed
 * and the session is open it requests the user's info; in every other case it only refreshes the
 * button listener.
 */
package it.belneza.autovelox.activities.login;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook Listener che verrà chiamato in risposta ad un 'call' 
 * 
 *
 */
class FacebookSessionCallback implements Session.StatusCallback {
	
	final LoginActivity activity;
	
	FacebookSessionCallback(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (activity.resumed && session.isOpened()) {
			activity.requestUserInfo(session);
		} else {
			activity.updateButtonListener();
		}
	}
}
