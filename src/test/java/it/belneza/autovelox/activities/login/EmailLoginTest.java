/*
 * Drives the email login flow under Robolectric. The login screen's email button opens the form,
 * which is filled and submitted, and the form's result code is handed back to the login screen by
 * hand. The tests then read the stored session, the login state from FacebookSessions, the
 * backend's recorded account and a freshly built form, which shows what was remembered. A right
 * password finishes both screens and stores the server's token. A wrong one leaves both open with
 * no password kept, a too short one is flagged on the form, and with remember off a fresh form's
 * password is empty.
 */
package it.belneza.autovelox.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.activity.SpeedActivity;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.session.SessionStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/**
	 * From the login screen's email button; types the form and taps sign in. The login screen then
	 * gets the form's result (a form still open is left with back).
	 */
	private LoginActivityPB login(LoginActivity start, String email, String password, boolean remember) throws Exception {
		// The email button only starts the form; getNextStartedActivity takes the Intent it sent,
		// so the form is built from it as on a device.
		start.findViewById(R.id.button_email_login).performClick();
		Intent form = shadowOf(start).getNextStartedActivity();
		LoginActivityPB a = Robolectric.buildActivity(LoginActivityPB.class, form).setup().get();
		((TextView) a.findViewById(R.id.email)).setText(email);
		((TextView) a.findViewById(R.id.password)).setText(password);
		((CheckBox) a.findViewById(R.id.rememberPassword)).setChecked(remember);
		a.findViewById(R.id.sign_in_button).performClick();
		Host.settle();
		// Robolectric does not deliver activity results by itself, so the form's result code is
		// passed to the login screen here, letting it react to the form as it would on a device.
		shadowOf(start).receiveResult(form, shadowOf(a).getResultCode(), null);
		return a;
	}

	private LoginActivityPB login(String email, String password, boolean remember) throws Exception {
		// Same flow from a login screen built with no starting Intent.
		return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password, remember);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	@Test
	public void rightPasswordFromTheDrawerLogsInAndIsRemembered() throws Exception {
		Host.startService();
		SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
		ListView drawer = (ListView) speed.findViewById(R.id.left_drawer);
		// Row 0 of the drawer is the login row; tapped while logged out, it starts the login
		// screen for a result, which is taken next and used to build that screen.
		drawer.performItemClick(null, 0, 0);
		IntentForResult started = shadowOf(speed).getNextStartedActivityForResult();
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		LoginActivityPB a = login(start, "mario.rossi@example.com", "segreta1", true);
		assertTrue(a.isFinishing() && start.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
		// The login screen's result goes back to the speed screen the same way, so the drawer's
		// first row changes to the email with the logout icon.
		shadowOf(speed).receiveResult(started.intent, shadowOf(start).getResultCode(), null);
		assertEquals("mario.rossi@example.com logout", FacebookLoginTest.loginRow(drawer));
		// The backend's account at index 0 already exists for this email (RegisterTest sees it as
		// taken), so its session must match the token SessionStore kept.
		assertEquals(Host.backend().accounts().get(0).getString("session"), new SessionStore(a).getToken());
		assertTrue(FacebookSessions.isLoggedIn(a));
		assertEquals("mario.rossi@example.com", FacebookSessions.getDisplayName(a));
		// A new form with no Intent shows the remembered email, password and checkbox, because
		// remember was on.
		LoginActivityPB again = Robolectric.buildActivity(LoginActivityPB.class).setup().get();
		assertEquals("mario.rossi@example.com", text(again, R.id.email));
		assertEquals("segreta1", text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.rememberPassword)).isChecked());
	}

	@Test
	public void refusedLoginsStoreNothingAndRememberOffKeepsNoPassword() throws Exception {
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivityPB a = login(start, "mario.rossi@example.com", "sbagliata", true);
		// A refused login finishes neither screen and keeps no password, even with remember on.
		assertFalse(a.isFinishing() || start.isFinishing());
		assertEquals(a.getString(R.string.wrong_login_data), ShadowToast.getTextOfLatestToast());
		assertFalse(FacebookSessions.isLoggedIn(a));
		assertNull(new SessionStore(a).getPassword());
		// too short: refused on the form, the server is not asked
		a = login("mario.rossi@example.com", "abc", true);
		// The error sits on the password field itself, and the form stays open.
		assertEquals(a.getString(R.string.error_invalid_password), ((TextView) a.findViewById(R.id.password)).getError());
		assertFalse(a.isFinishing());
		// With remember off the login still succeeds, yet the next form starts with an empty
		// password.
		a = login("mario.rossi@example.com", "segreta1", false);
		assertTrue(FacebookSessions.isLoggedIn(a));
		assertEquals("", text(Robolectric.buildActivity(LoginActivityPB.class).setup().get(), R.id.password));
	}
}
