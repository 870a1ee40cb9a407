/*
 * Creates an account off the UI thread and reports the outcome in dialogs on the UI thread.
 * register() sends the activity's email, password and newsletter choice to the API, and any
 * exception becomes a null result. handleRegisterResponse clears the activity's task reference and
 * hides progress. On an OK status it saves the email and password to the preferences and shows a
 * dialog whose OK button finishes the activity. Otherwise it shows an error message from the
 * server or a network error.
 */
package it.belneza.autovelox.activities.login;

import android.app.AlertDialog;
import android.os.AsyncTask;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.ApiClient;
import it.belneza.autovelox.android.api.response.CameraRecord;

/**
 * Async task:
 * qui viene fatta la registrazione tramite username e password del sito
 *
 */
public class RegisterTask extends AsyncTask<Void, Void, CameraRecord> {
	final RegisterActivity activity;
	
	public RegisterTask(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	/**
	 * Metodo principale del task
	 */
	@Override
	protected CameraRecord doInBackground(Void... params) {
		return register(params);
	}

	@Override
	protected void onPostExecute(final CameraRecord response) {
		handleRegisterResponse(response);
	}

	protected CameraRecord register(Void... params) {
		CameraRecord result = null;
		try {
			// The email, password and newsletter flag are read from activity fields on the
			// background thread.
			result = ApiClient.createAccount(activity, activity.email, activity.password, activity.newsletterAccepted);
		} catch (Exception e) {
			// Treating any failure as null makes it show up later as the network error dialog.
			result = null;
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		activity.registerTask = null;
		activity.showProgress(false);
	}
	
	protected void handleRegisterResponse(CameraRecord response) {
		activity.registerTask = null;
		activity.showProgress(false);
		if (response != null) {
			if ("OK".equalsIgnoreCase(response.status)) {
				// The email and password are saved only on success, so the login screen can
				// prefill them afterwards.
				activity.prefs.setEmail(activity.email);
				activity.prefs.setPassword(activity.password);
				
				new AlertDialog.Builder(activity)
					.setMessage(R.string.register_done)
					.setPositiveButton("OK", new RegisterDoneDialogListener(this))
					.show();
			} else {
				// This server message is matched without regard to case and shown with a localized
				// string; any other message is shown as the server sent it.
				if ("Email already exists".equalsIgnoreCase(response.message)) {
					new AlertDialog.Builder(activity)
						.setMessage(R.string.register_email_exists)
						.setPositiveButton("OK", null)
						.show();
				} else {
					new AlertDialog.Builder(activity)
						.setMessage(response.message)
						.setPositiveButton("OK", null)
						.show();
				}
			}
		} else {
			new AlertDialog.Builder(activity)
				.setMessage(R.string.network_error)
				.setPositiveButton("OK", null)
				.show();
		}
	}
}
