/*
 * Wraps the private "PBSession" preferences file, which holds the token, profile fields and
 * password options. Each setter writes one key and commits it synchronously, and each getter falls
 * back to null, false or "" when the key is absent.
 */
package it.belneza.autovelox.android.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session store
 */
public class SessionStore {

	/**
	 * Every instance opened on the same context reads and writes the same shared file, so separate
	 * instances see each other's commits.
	 */
	SharedPreferences prefs;
	Context context;
	int mode = Context.MODE_PRIVATE;

	public SessionStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("PBSession", mode);
	}

	public String getEmail() {
		return prefs.getString("email", null);
	}

	public CharSequence getFbId() {
		return prefs.getString("fb_id", null);
	}
	
	public CharSequence getName() {
		return prefs.getString("name", null);
	}
	
	public String getPassword() {
		return prefs.getString("password", null);
	}

	public boolean isRememberPassword() {
		return prefs.getBoolean("rememberPassword", false);
	}
	
	/**
	 * Defaults to "" rather than null, so callers can test emptiness without a null check.
	 */
	public String getToken() {
		return prefs.getString("token", "");
	}
	
	/**
	 * Only the token is removed. Email, name, password and the Facebook id are kept, and
	 * "IsLoggedIn" is written even though no getter here reads it.
	 */
	public void logout() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("token");
		editor.putBoolean("IsLoggedIn", false);
		editor.commit();
	}

	public void setEmail(String email) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("email", email);
		editor.commit();
	}

	public void setFbId(String id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fb_id", id);
		editor.commit();
	}
	
	/**
	 * Writes "is_admin", which no getter in this class reads back.
	 */
	public void setAdmin(boolean isAdmin) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_admin", isAdmin);
		editor.commit();
	}
	
	public void setName(String name) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("name", name);
		editor.commit();
	}
	
	public void setPassword(String password) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public void setRememberPassword(boolean rememberPassword) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rememberPassword", rememberPassword);
		editor.commit();
	}
	
	public void setToken(String token) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
}
