/*
 * Asks the server for password recovery for the activity's saved email, off the UI thread, and
 * reports the outcome in a dialog. It shares the activity's loginTask slot with the login task and
 * clears that slot on completion or cancellation. Only on an OK status does it store the email in
 * the session store; a non-OK status shows the server's message, and a null response shows a
 * network error.
 */
package it.belneza.autovelox.activities.login;

import android.app.AlertDialog;
import android.os.AsyncTask;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.ApiClient;
import it.belneza.autovelox.android.api.response.CameraRecord;
import it.belneza.autovelox.android.session.SessionStore;

/**
 * Async task:
 * qui viene fatto il vero e proprio recupero password
 *
 */
public class RequestPasswordTask extends AsyncTask<Void, Void, CameraRecord> {
	final LoginActivityPB activity;
	
	public RequestPasswordTask(LoginActivityPB loginActivity) {
		activity = loginActivity;
	}
	
	/**
	 * Metodo principale del task
	 */
	@Override
	protected CameraRecord doInBackground(Void... params) {
		return requestPassword(params);
	}

	@Override
	protected void onPostExecute(final CameraRecord response) {
		handleRequestPasswordResult(response);
	}
	
	/**
	 * Recupera la password 
	 */
	protected CameraRecord requestPassword(Void... params) {
		CameraRecord result = null;
		try {
			// Any exception from the request becomes null, which later shows as the network error
			// dialog.
			result = ApiClient.requestPasswordRecovery(activity, activity.savedEmail);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		// The slot cleared is loginTask, the same one the login task uses, so only one of the two
		// can be tracked at a time.
		activity.loginTask = null;
		activity.showProgress(false);
	}
	
	protected void handleRequestPasswordResult(final CameraRecord response) {
		activity.loginTask = null;
		activity.showProgress(false);
		if (response != null) {
			if ("OK".equalsIgnoreCase(response.status)) {
				new AlertDialog.Builder(activity)
					.setMessage(R.string.password_requested)
					.setPositiveButton("OK", null)
					.show();
				// The email is written only after a successful request, so a failed attempt does
				// not replace the stored email.
				final SessionStore store = new SessionStore(activity);
				store.setEmail(activity.savedEmail);
			} else {
				new AlertDialog.Builder(activity)
					.setMessage(response.message)
					.setPositiveButton("OK", null)
					.show();
			}
		} else {
			new AlertDialog.Builder(activity)
				.setMessage(R.string.network_error)
				.setPositiveButton("OK", null)
				.show();
		}
	}
}
