/*
 * Collects registration details and checks them locally. When every check passes, it starts a
 * RegisterTask and fades from the form to a progress view. The email field is prefilled from
 * SessionStore. registerTask also serves as a guard, so a second submit does nothing while a task
 * exists. The entered email, password and newsletter choice are kept in package-private fields.
 */
package it.belneza.autovelox.activities.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.SessionStore;

public class RegisterActivity extends ActionBarActivity {

	// UI references.
	View registerForm;
	View statusView;
	private TextView statusMessage;

	private static int VALUE_ZERO = 0;
	private static int VALUE_ONE = 1;

	SessionStore prefs;
	String email,password;
	boolean newsletterAccepted;
	private boolean privacyAccepted;
	
	RegisterTask registerTask = null;

	/**
	 * Every field is checked and each failure sets its own error, in the order privacy, repeated
	 * password, password, email. Because each later failure overwrites focusView, focus goes to
	 * the topmost failing field. For example, an empty email with privacy unchecked marks both,
	 * and focus lands on the email field.
	 */
	public void attemptRegister() {
		if (registerTask == null) {

			// Reset errors.
			TextView emailView = (TextView) findViewById(R.id.email);
			emailView.setError(null);

			email = emailView.getText().toString();

			TextView passwordView = (TextView) findViewById(R.id.password);
			passwordView.setError(null);

			password = passwordView.getText().toString();

			TextView password2View = (TextView) findViewById(R.id.password2);
			password2View.setError(null);

			String password2 = password2View.getText().toString();

			CheckBox privacyCheckbox = (CheckBox) findViewById(R.id.privacy_accepted);
			privacyCheckbox.setError(null);

			// Both checkboxes are read on every attempt; privacy is required, while the newsletter
			// choice is optional and only stored.
			privacyAccepted = privacyCheckbox.isChecked();

			CheckBox newsletterCheckbox = (CheckBox) findViewById(R.id.newsletter_accepted);
			newsletterCheckbox.setError(null);

			newsletterAccepted = newsletterCheckbox.isChecked();

			boolean cancel = false;
			TextView focusView = null;

			// Check for privacy 
			if (!privacyAccepted) {
				privacyCheckbox.setError(getString(R.string.error_privacy_required));
				focusView = privacyCheckbox;
				cancel = true;
			} 


			// Check for a valid password.
			if (TextUtils.isEmpty(password2)) {
				password2View.setError(getString(R.string.error_field_required));
				focusView = password2View;
				cancel = true;
			}else if (!password2.equals(password)) {
				password2View.setError(getString(R.string.different_passwords));
				focusView = password2View;
				cancel = true;
			}

			// Check for a valid password.
			if (TextUtils.isEmpty(password)) {
				passwordView.setError(getString(R.string.error_field_required));
				focusView = passwordView;
				cancel = true;
			} else if (password.length() < 5) {
				passwordView.setError("La password deve essere di almeno 5 caratteri");
				focusView = passwordView;
				cancel = true;
			}

			// Check for a valid email address.
			if (TextUtils.isEmpty(email)) {
				emailView.setError(getString(R.string.error_field_required));
				focusView = emailView;
				cancel = true;
			} else if (!email.contains("@")) {
				emailView.setError(getString(R.string.error_invalid_email));
				focusView = emailView;
				cancel = true;
			}

			// focusView is non-null whenever cancel is true, since every branch that sets cancel
			// also sets focusView.
			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// Show a progress spinner, and kick off a background task to
				// perform the user login attempt.
				statusMessage.setText(R.string.login_progress_signing_in);
				showProgress(true); 
				registerTask = new RegisterTask(this);
				registerTask.execute((Void) null);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		
		prefs = new SessionStore(this);
		TextView emailField = (EditText) findViewById(R.id.email);
		emailField.setText(prefs.getEmail());
		
		registerForm = findViewById(R.id.register_form);
		statusView = findViewById(R.id.register_status);
		statusMessage = (TextView) findViewById(R.id.login_status_message);

		TextView tos = (TextView) findViewById(R.id.register_tos);
		tos.setMovementMethod(new ScrollingMovementMethod());

		findViewById(R.id.sign_in_button).setOnClickListener(new SubmitRegisterClickListener(this));
	}



	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	final void showProgress(final boolean show) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			// Both views are made visible before their alpha animations start, so the fade between
			// them can be seen; each animation listener is given show.
			statusView.setVisibility(View.VISIBLE);
			statusView.animate().setDuration(shortAnimTime)
			.alpha(show ? 1 : 0)
			.setListener(new ShowRegisterFormAnimatorListener(this,show));

			registerForm.setVisibility(View.VISIBLE);
			registerForm.animate().setDuration(shortAnimTime)
			.alpha(show ? 0 : 1)
			.setListener(new HideRegisterFormAnimatorListener(this,show));
		} else {
			// Below API 13, visibility switches at once, without animation.
			statusView.setVisibility(show ? View.VISIBLE : View.GONE);
			registerForm.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	public static void start(Context c, boolean first) {

		Intent i = new Intent(c, RegisterActivity.class);
		c.startActivity(i);
	}

}
