/*
 * Sets the login form's visibility when an animation ends, using a flag fixed at construction.
 */
package it.belneza.autovelox.activities.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter {
	final LoginActivityPB activity;
	final boolean visible;
	
	HideViewAnimatorListener(LoginActivityPB loginActivity, boolean isVisible) {
		activity = loginActivity;
		visible = isVisible;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// The flag is inverted: true hides the login form with View.GONE and false shows it.
		activity.loginForm.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
}
