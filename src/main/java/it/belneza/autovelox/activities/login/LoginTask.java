package it.belneza.autovelox.activities.login;

import android.app.Activity;
import android.os.AsyncTask;

import it.belneza.autovelox.android.api.ApiClient;
import it.belneza.autovelox.android.api.response.CameraDetails;
import it.belneza.autovelox.android.session.FacebookSessions;

/**
 * Async task:
 * qui viene fatto il login tramite Facebook
 *
 */
public class LoginTask extends AsyncTask<String, Void, Boolean> {

	// activity chiamante (login activity)
	final LoginActivity activity;

	public LoginTask(LoginActivity loginActivity) {
		super();
		activity = loginActivity;
	}

	/**
	 * Metodo principale del task
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the value sent to the server; with no parameters the index error is caught
		// below and the task reports false.
		return login(params);
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		handleLoginResult(success);
	}

	/**
	 * Invia il parametro al server e, se la risposta è "ok", salva il token
	 * ricevuto
	 */
	protected Boolean login(String... params) {
		Boolean result = false;
		try {
			CameraDetails response = ApiClient.fetchFbSession(activity,
					params[0]);
			if (response != null) {
				if ("ok".equals(response.status)) {
					FacebookSessions.saveFacebookToken(activity,
							response.session);
					result = true;
				}
			}
		} catch (Exception e) {
			// Any exception, network failures included, reports failure, so the progress view is
			// hidden instead of closing the activity.
			result = false;
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		activity.loginTask = null;
		activity.showProgress(false, false);
	}

	protected void handleLoginResult(final Boolean success) {
		// Both completion and cancellation clear loginTask before touching the UI.
		activity.loginTask = null;
		if (success) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			activity.showProgress(false, false);
		}
	}

}
