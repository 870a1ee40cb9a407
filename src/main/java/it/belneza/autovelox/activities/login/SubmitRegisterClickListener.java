/*
 * Click handler for the registration submit control that passes every tap to the activity's
 * registration attempt and keeps no state of its own.
 */
package it.belneza.autovelox.activities.login;

import android.view.View;

/**
 * Classe di comodo che registra l'account
 * 
 *
 */
class SubmitRegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	SubmitRegisterClickListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void onClick(View view) {
		activity.attemptRegister();
	}
}
