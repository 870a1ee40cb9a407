/*
 * Checks the drawer's last entry, the invite screen. Logged out, it hides the invite button and
 * shows a Facebook login hint. After a Facebook login made while the screen is stopped, resuming
 * it shows the button, and tapping it makes the backend record one invite per Account.FRIENDS
 * entry, each from the logged-in user. A logout from the drawer while the screen is in the
 * background hides the button again on resume, and so does a newly opened invite screen.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Account;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.activities.login.LoginActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	@Test
	public void friendsAreInvitedAfterFacebookLogin() throws Exception {
		SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
		ListView drawer = (ListView) speed.findViewById(R.id.left_drawer);
		// the drawer's last entry
		ListAdapter menu = drawer.getAdapter();
		int last = menu.getCount() - 1;
		// The last row's label is read through the adapter's getView.
		assertEquals("Invita gli amici", ((TextView) menu.getView(last, null, drawer).findViewById(R.id.testo_menu)).getText().toString());
		drawer.performItemClick(null, last, last);
		Intent started = shadowOf(speed).getNextStartedActivity();
		ActivityController<ExtraActivity> extra = Robolectric.buildActivity(ExtraActivity.class, started).setup();
		View invite = extra.get().findViewById(R.id.invite_facebook_btn);
		assertEquals(View.GONE, invite.getVisibility());
		assertEquals(View.VISIBLE, extra.get().findViewById(R.id.login_facebook_txt).getVisibility());

		// The invite screen is stopped while another screen logs in, and the button is checked
		// again only after restart and resume.
		extra.pause().stop();
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.button_fb).performClick();
		Host.settle();
		extra.restart().start().resume();
		assertEquals(View.VISIBLE, invite.getVisibility());

		invite.performClick();
		Host.settle();
		List<JSONObject> invites = Host.backend().invites();
		assertEquals(Account.FRIENDS.length, invites.size());
		// Invites are checked in Account.FRIENDS order, each carrying the sender's Facebook id and
		// email under utente.
		for (int i = 0; i < invites.size(); i++) {
			JSONObject sender = invites.get(i).getJSONObject("utente");
			assertEquals(Account.FRIENDS[i], invites.get(i).getString("friendUid"));
			assertEquals(Account.ID + " " + Account.EMAIL, sender.getString("facebookUid") + " " + sender.getString("email"));
		}

		// a logout while the screen is in the background, then the drawer's entry anew: the hint
		extra.pause().stop();
		// Row 0 tapped while logged in logs out, as in FacebookLoginTest.
		drawer.performItemClick(null, 0, 0);
		Host.settle();
		extra.restart().start().resume();
		assertEquals(View.GONE, invite.getVisibility());
		assertEquals(View.VISIBLE, extra.get().findViewById(R.id.login_facebook_txt).getVisibility());
		drawer.performItemClick(null, last, last);
		ExtraActivity again = Robolectric.buildActivity(ExtraActivity.class, shadowOf(speed).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.invite_facebook_btn).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_facebook_txt).getVisibility());
	}
}
