/*
 * Sets the registration form's visibility once an animation ends, based on a flag fixed at
 * construction. It pairs with the status view listener, which reads the same flag the opposite
 * way.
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
class HideRegisterFormAnimatorListener extends AnimatorListenerAdapter {
	final RegisterActivity activity;
	final boolean visible;
	
	HideRegisterFormAnimatorListener(RegisterActivity registerActivity, boolean isVisible) {
		activity = registerActivity;
		visible = isVisible;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// The flag is inverted here: true gives View.GONE and false gives View.VISIBLE, so the
		// form hides when the status view is shown.
		activity.registerForm.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
}
