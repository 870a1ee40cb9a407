/*
 * Starts the Facebook login flow through LoginActivity.login when the button is clicked.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;

class LoginClickListener  implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
			activity.login();
	}
}
