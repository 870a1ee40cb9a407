/*
 * Runs the email and password login off the UI thread and applies the result on the UI thread.
 * doInBackground calls the API with the activity's saved email and password. onPostExecute or
 * onCancelled then clears the activity's task reference and hides the progress view. On an OK
 * status it stores or blanks the password, saves the session, and finishes the activity with
 * RESULT_OK. Otherwise it shows a wrong-data toast, or a network error dialog when there is no
 * response.
 */
package it.belneza.autovelox.activities.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.ApiClient;
import it.belneza.autovelox.android.api.response.CameraRecord;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.session.SessionStore;

public class LoginRequestTask extends AsyncTask<Void, Void, CameraRecord> {
	final LoginActivityPB activity;
	
	public LoginRequestTask(LoginActivityPB loginActivity) {
		activity = loginActivity;
	}

	@Override
	protected CameraRecord doInBackground(Void... params) {
		return requestLogin(params);
	}

	@Override
	protected void onPostExecute(final CameraRecord response) {
		handleLoginResponse(response);
	}

	/**
	 * Any exception from the API call becomes null, which handleLoginResponse reports as a network
	 * error rather than as wrong credentials.
	 */
	protected CameraRecord requestLogin(Void... params) {
		CameraRecord result = null;
		try {
			result = ApiClient.createSession(activity, activity.savedEmail, activity.password);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		// Clears the activity's reference to this task and hides progress, matching the cleanup
		// done after a normal completion.
		activity.loginTask = null;
		activity.showProgress(false);
	}

	protected void handleLoginResponse(final CameraRecord response) {
		activity.loginTask = null;
		activity.showProgress(false);

		if (response != null) {
			SessionStore store = new SessionStore(activity);
			// The status is compared without regard to case, so "ok" and "OK" both count as
			// success.
			if ("OK".equalsIgnoreCase(response.status)) {
				if (activity.rememberPassword) {
					store.setPassword(activity.password);
				} else {
					// When remember password is off, an empty string overwrites any password
					// stored before.
					store.setPassword("");
				}
				// The last argument is true for any non-zero admin value.
				FacebookSessions.saveLogin(activity, response.session, response.email, response.userId, response.admin != 0);
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				// Skips the toast if the activity is already finishing, since the user can no
				// longer see it.
				if (!activity.isFinishing()) {
					Toast.makeText(activity, R.string.wrong_login_data, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (!activity.isFinishing()) {
				new AlertDialog.Builder(activity)
					.setMessage(R.string.network_error)
					.setPositiveButton("OK", null).show();
			}
		}
	}
}
