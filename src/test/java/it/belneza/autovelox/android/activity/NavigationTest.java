/*
 * Tests the dashboard's navigation drawer and its report menu item. Each row click is judged by
 * the activity it starts, which the activity shadow records. setUp gives a fresh process with the
 * service running, and start builds SpeedActivity and lets pending work run. The second test saves
 * a login before start, so the drawer is built for a logged-in user whose first row logs out.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.activities.login.LoginActivity;
import it.belneza.autovelox.android.session.FacebookSessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private SpeedActivity a;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	private void start() {
		a = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
	}

	private TextView row(int i) {
		// Rows are the drawer ListView's children; getChildAt returns null for a row that has not
		// been laid out, and this line would then throw.
		return (TextView) ((ListView) a.findViewById(R.id.left_drawer)).getChildAt(i).findViewById(R.id.testo_menu);
	}

	private Intent click(int i) {
		ListView list = (ListView) a.findViewById(R.id.left_drawer);
		// Position and id are both i, and settling lets the click's work run before the started
		// activity is read. getNextStartedActivity removes that intent from the shadow's record
		// and returns null if nothing was started.
		list.performItemClick(list.getChildAt(i), i, i);
		Host.settle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void drawerEntriesAndReportItemOpenTheirScreens() {
		start();
		assertEquals("Accedi", row(0).getText().toString());
		Class<?>[] screens = {LoginActivity.class, SpeedActivity.class, MapActivity.class, ListActivity.class,
				SettingsActivity.class, HelpActivity.class};
		// Rows 0 to 5 open login, dashboard, map, list, settings and help, in that order.
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), click(i).getComponent().getClassName());
		}
		// Row 6 starts an intent that wraps the send intent in EXTRA_INTENT, and the mail is
		// checked there.
		Intent mail = click(6).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@speedcam.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// With default resolution, row 7 first opens the store app's market link.
		assertEquals("market://details?id=it.belneza.autovelox", click(7).getDataString());
		// without a store app the rate entry opens the web page
		String web = "http://play.google.com/store/apps/details?id=it.belneza.autovelox";
		// checkActivities(true) makes a start fail when no activity resolves the intent. Only the
		// web URL is registered, so the market link fails and the rate entry falls back to the web
		// page.
		shadowOf(Host.app()).checkActivities(true);
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
		assertEquals(web, click(7).getDataString());
		shadowOf(a).clickMenuItem(R.id.signalMenu);
		assertEquals(SignalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInTheFirstEntryLogsOut() {
		FacebookSessions.saveLogin(Host.app(), "tok", "mario.rossi@example.com", "1", false);
		start();
		assertEquals("mario.rossi@example.com", row(0).getText().toString());
		// Logging out starts no activity, so click returns null, and the saved session is gone
		// afterwards.
		assertNull(click(0));
		assertFalse(FacebookSessions.isLoggedIn(a));
	}
}
