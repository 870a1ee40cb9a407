/*
 * Checks registration opened from the email form's register button, with the email typed there
 * carried over. A good form makes a new backend account with the newsletter flag and keeps its
 * password in SessionStore, and the OK of its confirmation dialog finishes the screen. Mismatched
 * passwords, an unchecked privacy box or an email the backend already holds make no account; the
 * errors appear on the fields or, for the taken email, in a dialog.
 */
package it.belneza.autovelox.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.SessionStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/** From the email login screen's register button, with the email typed there. */
	private RegisterActivity open(String email) {
		LoginActivityPB login = Robolectric.buildActivity(LoginActivityPB.class).setup().get();
		((TextView) login.findViewById(R.id.email)).setText(email);
		login.findViewById(R.id.register_button).performClick();
		// The register screen is built from the Intent the form started; no email is typed on the
		// register screen itself.
		return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static TextView submit(RegisterActivity r, String password, String password2, boolean privacy) throws Exception {
		((TextView) r.findViewById(R.id.password)).setText(password);
		((TextView) r.findViewById(R.id.password2)).setText(password2);
		((CheckBox) r.findViewById(R.id.privacy_accepted)).setChecked(privacy);
		r.findViewById(R.id.sign_in_button).performClick();
		Host.settle();
		// Returns the second password field, where a mismatch is reported.
		return (TextView) r.findViewById(R.id.password2);
	}

	@Test
	public void goodFormCreatesAccount() throws Exception {
		RegisterActivity r = open("anna@example.com");
		((CheckBox) r.findViewById(R.id.newsletter_accepted)).setChecked(true);
		submit(r, "segreta2", "segreta2", true);
		assertEquals(r.getString(R.string.register_done), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Index 1: the backend already holds one account, whose email is refused as taken below,
		// so the new one comes second.
		JSONObject account = Host.backend().accounts().get(1);
		assertEquals("anna@example.com", account.getString("email"));
		assertTrue(account.getBoolean("news"));
		// the email login screen is filled with the new account
		assertEquals("segreta2", new SessionStore(r).getPassword());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(r.isFinishing());
	}

	@Test
	public void badFormOrTakenEmailMakesNoAccount() throws Exception {
		RegisterActivity r = open("anna@example.com");
		assertEquals(r.getString(R.string.different_passwords), submit(r, "segreta2", "segreta3", true).getError());
		submit(r, "segreta2", "segreta2", false);
		assertEquals(r.getString(R.string.error_privacy_required), ((CheckBox) r.findViewById(R.id.privacy_accepted)).getError());
		// Still one account: neither refused form added one.
		assertEquals(1, Host.backend().accounts().size());
		r = open("mario.rossi@example.com");
		submit(r, "segreta2", "segreta2", true);
		assertEquals(r.getString(R.string.register_email_exists), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, Host.backend().accounts().size());
		assertFalse(r.isFinishing());
	}
}
