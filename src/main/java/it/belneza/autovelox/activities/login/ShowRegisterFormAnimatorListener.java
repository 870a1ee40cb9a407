/*
 * Sets the registration status view's visibility when an animation ends. A true flag shows the
 * view and false hides it with View.GONE, the opposite of the registration form listener.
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
class ShowRegisterFormAnimatorListener extends AnimatorListenerAdapter {
	final RegisterActivity activity;
	final boolean visible;
	
	ShowRegisterFormAnimatorListener(RegisterActivity registerActivity, boolean isVisible) {
		activity = registerActivity;
		visible = isVisible;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
