/*
 * Tests that dashboard banners disappear once the backend reports a no-ads end date. After a login
 * through the login screen's button, each dashboardBanners call opens a new SpeedActivity, settles
 * and counts the AdView instances in its view tree. GeoUtils.isAdsExpired reads the stored state
 * between those calls.
 */
package it.belneza.autovelox.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.Account;
import com.google.android.gms.ads.AdView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.activities.login.LoginActivity;
import it.belneza.autovelox.android.activity.SpeedActivity;
import it.belneza.autovelox.android.util.GeoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoAdsTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	/** Opens the dashboard and counts its banners. */
	private static int dashboardBanners() {
		View view = Robolectric.buildActivity(SpeedActivity.class).setup().get().getWindow().getDecorView();
		Host.settle();
		return banners(view);
	}

	private static int banners(View view) {
		// Walks the tree depth first; a leaf adds 1 if it is an AdView and 0 otherwise.
		int n = view instanceof AdView ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += banners(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	@Test
	public void adsStopOnceTheNoAdsPeriodIsPaid() {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.button_fb).performClick();
		Host.settle();
		assertEquals(1, dashboardBanners());
		assertTrue(GeoUtils.isAdsExpired(Host.app()));

		// an answer that is no date is not kept
		Host.backend().setNoAdvEnd(Account.ID, "paid");
		// This screen fetches the value "paid", which does not parse as a date, so ads stay
		// expired.
		dashboardBanners();
		assertTrue(GeoUtils.isAdsExpired(Host.app()));

		// the fetched end date takes effect from the next screen
		Host.backend().setNoAdvEnd(Account.ID, "2099-01-01T00:00");
		// This screen fetches the date, and the banner count is checked only on the next screen.
		dashboardBanners();
		assertFalse(GeoUtils.isAdsExpired(Host.app()));
		assertEquals(0, dashboardBanners());
	}
}
