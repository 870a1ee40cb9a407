/*
 * Closes the active Facebook session and clears its token through LoginActivity.logout when the
 * button is clicked.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;

class LogoutClickListener  implements View.OnClickListener {
	final LoginActivity activity;

	LogoutClickListener(LoginActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
			activity.logout();
	}
}
