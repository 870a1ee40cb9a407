/*
 * Checks the email form's forgot-password link. A known email gets a confirmation dialog, is
 * recorded by the backend and is kept by SessionStore. An empty email is flagged on the field, and
 * an unknown one gets the server's message in a dialog and is not recorded.
 */
package it.belneza.autovelox.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.session.SessionStore;

import java.util.Arrays;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	private LoginActivityPB forgot(String email) throws Exception {
		// Builds a fresh form with no Intent, types the email, taps the link and settles before
		// the caller reads the dialog.
		LoginActivityPB a = Robolectric.buildActivity(LoginActivityPB.class).setup().get();
		((TextView) a.findViewById(R.id.email)).setText(email);
		a.findViewById(R.id.forgot_password).performClick();
		Host.settle();
		return a;
	}

	private static CharSequence dialog() {
		// Reads only the newest dialog, so each check sees the one from the last forgot call.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}


	@Test
	public void forgotPasswordIsRecordedAndConfirmed() throws Exception {
		LoginActivityPB a = forgot("mario.rossi@example.com");
		assertEquals(a.getString(R.string.password_requested), dialog());
		assertEquals(Arrays.asList("mario.rossi@example.com"), Host.backend().passwordRecoveries());
		assertEquals("mario.rossi@example.com", new SessionStore(a).getEmail());
	}

	@Test
	public void emptyOrUnknownEmailIsNotRecorded() throws Exception {
		LoginActivityPB a = forgot("");
		assertEquals(a.getString(R.string.error_field_required), ((TextView) a.findViewById(R.id.email)).getError());
		forgot("nessuno@example.com");
		assertEquals("Email not found", dialog());
		assertTrue(Host.backend().passwordRecoveries().isEmpty());
	}
}
