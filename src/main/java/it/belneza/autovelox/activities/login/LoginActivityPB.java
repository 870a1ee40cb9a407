package it.belneza.autovelox.activities.login;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import it.belneza.autovelox.R;
import it.belneza.autovelox.android.api.response.CameraRecord;
import it.belneza.autovelox.android.session.SessionStore;

/**
 * Email and password login. While loginTask is non-null, attemptLogin and attemptPasswordReset
 * ignore taps.
 */
public class LoginActivityPB extends ActionBarActivity {

	// UI references.
	EditText emailField;
	private EditText passwordField;
	View loginForm;
	View statusView;
	private TextView statusMessage;

	private static int VALUE_ZERO = 0;
	private static int VALUE_ONE = 1;
	private static int VALUE_TWO = 2;
	String savedEmail;
	String password;
	boolean rememberPassword;

	/**
	 * Shared by login and password reset, so only one of them runs at a time.
	 */
	AsyncTask<Void, Void, CameraRecord> loginTask = null;

	public void attemptLogin() {
		if (loginTask == null) {

			// Reset errors.
			this.emailField.setError(null);
			this.passwordField.setError(null);

			// Store values at the time of the login attempt.
			savedEmail =this.emailField.getText().toString();
			password = this.passwordField.getText().toString();
			CheckBox rememberCb = (CheckBox) findViewById(R.id.rememberPassword);
			rememberPassword = rememberCb.isChecked();

			boolean cancel = false;
			EditText focusView = null;

			// Check for a valid password.
			if (TextUtils.isEmpty(password)) {
				this.passwordField.setError(getString(R.string.error_field_required));
				focusView = this.passwordField;
				cancel = true;
			} else if (password.length() < 4) {
				this.passwordField.setError(getString(R.string.error_invalid_password));
				focusView =this.passwordField;
				cancel = true;
			}

			// Check for a valid email address.
			if (TextUtils.isEmpty(savedEmail)) {
				this.emailField.setError(getString(R.string.error_field_required));
				focusView = this.emailField;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// Show a progress spinner, and kick off a background task to
				// perform the user login attempt.
				this.statusMessage.setText(R.string.login_progress_signing_in);
				showProgress(true); 
				loginTask = new LoginRequestTask(this);
				loginTask.execute((Void) null);
			}
		}
	}

	/**
	 * Only the email is required here. Password errors are cleared but the password is not
	 * checked.
	 */
	public void attemptPasswordReset() {
		if (loginTask == null) {

			// Reset errors.
			this.emailField.setError(null);
			this.passwordField.setError(null);

			// Store values at the time of the login attempt.
			savedEmail =this.emailField.getText().toString();

			boolean cancel = false;
			EditText focusView = null;

			// Check for a valid email address.
			if (TextUtils.isEmpty(savedEmail)) {
				this.emailField.setError(getString(R.string.error_field_required));
				focusView = this.emailField;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
			} else {
				// Show a progress spinner, and kick off a background task to
				// perform the user login attempt.
				this.statusMessage.setText(R.string.login_progress_signing_in);
				showProgress(true); 
				loginTask = new RequestPasswordTask(this);
				loginTask.execute((Void) null);
			}
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_pb);

		// Prefills the saved email, password and remember flag. A stored email moves focus to the
		// password field.
		SessionStore store = new SessionStore(this);

		savedEmail = store.getEmail();
		emailField = (EditText) findViewById(R.id.email);
		emailField.setText(savedEmail);

		password = store.getPassword();
		passwordField = (EditText) findViewById(R.id.password);
		passwordField.setText(password);

		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

		rememberPassword = store.isRememberPassword();

		CheckBox rememberCb = (CheckBox) findViewById(R.id.rememberPassword);
		rememberCb.setChecked(rememberPassword);

		if ((savedEmail != null) && (savedEmail.length() > 0)) {
			passwordField.requestFocus();
		
		}

		loginForm = findViewById(R.id.login_form);
		statusView = findViewById(R.id.login_status);
		statusMessage = (TextView) findViewById(R.id.login_status_message);

		findViewById(R.id.sign_in_button).setOnClickListener(new RememberPasswordClickListener(this, store));

		findViewById(R.id.register_button).setOnClickListener(new RegisterClickListener(this, store));

		findViewById(R.id.forgot_password).setOnClickListener(new ForgotPasswordClickListener(this));

	}



	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	final void showProgress(final boolean show) { 
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Both views are made visible so the fade shows. The view that should appear goes to
			// alpha 1 and the other to 0.
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			statusView.setVisibility(View.VISIBLE);
			statusView.animate().setDuration(shortAnimTime)
			.alpha(show ? 1 : 0)
			.setListener(new ShowViewAnimatorListener(this,show));

			loginForm.setVisibility(View.VISIBLE);
			loginForm.animate().setDuration(shortAnimTime)
			.alpha(show ? 0 : 1)
			.setListener(new HideViewAnimatorListener(this,show));
		} else {
			// Before Honeycomb MR2 the views switch instantly without animation.
			statusView.setVisibility(show ? View.VISIBLE : View.GONE);
			loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

}
