/*
 * Sets the login status view's visibility when an animation ends, from a flag fixed at
 * construction. True shows the view and false sets View.GONE, so it works opposite to the login
 * form's hide listener.
 */
package it.belneza.autovelox.activities.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Classe di comodo che centralizza una sorta di animazione tramite status
 * 
 *
 */
class ShowViewAnimatorListener extends AnimatorListenerAdapter {
	final LoginActivityPB activity;
	final boolean visible;
	
	ShowViewAnimatorListener(LoginActivityPB loginActivity, boolean isVisible) {
		activity = loginActivity;
		visible = isVisible;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
