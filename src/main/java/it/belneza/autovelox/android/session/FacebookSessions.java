/*
 * Static helpers that decide how the user is signed in and save the matching credentials. The
 * "usefacebooklogin" flag in the default preferences picks the mode: a Facebook SDK session or an
 * app token held in SessionStore. The save methods set that flag first, so later calls to
 * isLoggedIn and getDisplayName read the right source.
 */
package it.belneza.autovelox.android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.Session;

/**
 * Facebook sessions utils
 */
public class FacebookSessions {

	/**
	 * The flag defaults to false, so a fresh install is treated as an app-token login.
	 */
	public static boolean isFacebookLogin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("usefacebooklogin", false);
	}
	
	public static void setFacebookLogin(Context context, boolean use) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor ed = p.edit();
		ed.putBoolean("usefacebooklogin", use);
		ed.commit();	
	}
	
	/**
	 * In Facebook mode the answer is whether the SDK session is open. Otherwise it is whether a
	 * non-empty token is stored.
	 */
	public static boolean isLoggedIn(Context context) {
		boolean loggedIn = false;
		
		if (isFacebookLogin(context)) {
			Session session = Session.getActiveSession();
			// If there is no active session, a new one is created and registered so that isOpened
			// can be asked. A brand-new session counts as not logged in unless the SDK restores it
			// as open.
			if (session == null) {
				session = new Session(context);
				Session.setActiveSession(session);
			}
			loggedIn = session.isOpened();
		} else {
			SessionStore session = new SessionStore(context);
			String token = session.getToken();
			// getToken returns "" when nothing is stored, so a missing token and a removed token
			// both count as logged out.
			loggedIn = !TextUtils.isEmpty(token);
		}

		return loggedIn;
	}

	/**
	 * Unlike isLoggedIn, this returns false outright in app-token mode and never looks at the
	 * stored token.
	 */
	public static boolean isFacebookSessionOpened(Context context) {
		boolean loggedIn = false;

		if (isFacebookLogin(context)) {
			Session session = Session.getActiveSession();
			if (session == null) {
				session = new Session(context);
				Session.setActiveSession(session);
			}
			loggedIn = session.isOpened();
		}

		return loggedIn;
	}

	public static String getFacebookId(Context context) {
		CharSequence fbId = new SessionStore(context).getFbId();
		return fbId == null ? null : fbId.toString();
	}

	/**
	 * Closes the SDK session and clears its token whatever the mode. Then SessionStore drops the
	 * app token. Email, name and the Facebook id stay stored.
	 */
	public static void logout(Context context) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(context);
			Session.setActiveSession(session);
		}
		session.closeAndClearTokenInformation();

		SessionStore store = new SessionStore(context);
		store.logout();
	}

	/**
	 * Switches to app-token mode before storing the credentials, so isLoggedIn checks the token
	 * just saved.
	 */
	public static void saveLogin(Context context, String token, String email, String name, boolean isAdmin) {
		setFacebookLogin(context, false);
		SessionStore store = new SessionStore(context);
		store.setToken(token);
		store.setEmail(email);
		store.setName(name);
		store.setAdmin(isAdmin);
	}
	
	/**
	 * Stores the Facebook token in the same "token" slot that app logins use.
	 */
	public static void saveFacebookToken(Context context, String fbToken) {
		setFacebookLogin(context, true);
		SessionStore store = new SessionStore(context);
		store.setToken(fbToken);
	}
	
	public static void saveFacebookUser(Context context, String id, String email, String name) {
		SessionStore store = new SessionStore(context);
		store.setEmail(email);
		store.setName(name);
		store.setFbId(id);
	}

	/**
	 * In Facebook mode this returns the stored name, otherwise the email. Either may be null if it
	 * was never saved.
	 */
	public static CharSequence getDisplayName(Context context) {
		return isFacebookLogin(context) ? new SessionStore(context).getName() : new SessionStore(context).getEmail();
	}
	
}
