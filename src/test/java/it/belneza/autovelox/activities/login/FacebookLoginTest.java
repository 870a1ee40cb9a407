/*
 * Checks the Facebook login started from the speed screen's drawer and the logout that follows.
 * The login screen's Facebook button makes the backend record an account holding the Facebook
 * token and a user built from the Account constants, and SessionStore keeps the server's session.
 * Results are passed back to the speed screen by hand, so the drawer's first row, read by
 * loginRow, switches between the user's name with a logout icon and the login label with a login
 * icon. A last try with the backend stopped leaves the login screen open with its content shown.
 */
package it.belneza.autovelox.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Account;
import com.facebook.Session;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.activity.SpeedActivity;
import it.belneza.autovelox.android.session.FacebookSessions;
import it.belneza.autovelox.android.session.SessionStore;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	/** The text of the drawer's first row as the drawer shows it, and its icon (login or logout). */
	static String loginRow(ListView drawer) {
		// The main looper is idled first so pending changes reach the drawer's rows before row 0
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		View row = drawer.getChildAt(0);
		return ((TextView) row.findViewById(R.id.testo_menu)).getText()
				+ (row.findViewById(R.id.icona_menu_login).getVisibility() == View.VISIBLE ? " login" : " logout");
	}


	@Test
	public void loginFromDrawerThenLogout() throws Exception {
		SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
		ListView drawer = (ListView) speed.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 0, 0);
		IntentForResult started = shadowOf(speed).getNextStartedActivityForResult();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		login.findViewById(R.id.button_fb).performClick();
		Host.settle();
		assertTrue(login.isFinishing());
		// Index 1, because the backend's account list already holds the email account at index 0.
		JSONObject account = Host.backend().accounts().get(1);
		assertEquals(Session.getActiveSession().getAccessToken(), account.getString("fbToken"));
		assertEquals(account.getString("session"), new SessionStore(login).getToken());
		JSONObject user = Host.backend().users().get(0);
		assertEquals(Account.ID, user.getString("facebookUid"));
		assertEquals(Account.EMAIL, user.getString("email"));
		shadowOf(speed).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
		assertEquals(Account.NAME + " logout", loginRow(drawer));
		// Row 0 tapped while logged in logs out, so the login state, the stored token and the row
		// all reset.
		drawer.performItemClick(null, 0, 0);
		Host.settle();
		assertFalse(FacebookSessions.isLoggedIn(speed));
		assertEquals("", new SessionStore(speed).getToken());
		assertEquals(speed.getString(R.string.menu_login) + " login", loginRow(drawer));
		// the server can't check the session: the login screen stays
		drawer.performItemClick(null, 0, 0);
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(speed).getNextStartedActivityForResult().intent).setup().get();
		// The backend is stopped only after the login screen is built, so the failure meets the
		// Facebook button's flow and not the screen's setup.
		Host.backend().stop();
		login.findViewById(R.id.button_fb).performClick();
		Host.settle();
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_content).getVisibility());
	}
}
