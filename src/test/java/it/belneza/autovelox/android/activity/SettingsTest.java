/*
 * Tests the settings screen by clicking its preference rows. click finds the row whose item is the
 * preference with the given key, clicks it and settles; pref reads the stored boolean and defaults
 * to false. One test checks the confirmation dialogs for ticking the mobile-camera and auto-start
 * options. The other checks that an alert still vibrates when toasts are turned off.
 */
package it.belneza.autovelox.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ListView;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.task.UpdateTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SettingsActivity a;

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Host.settle();
	}

	@SuppressWarnings("deprecation")
	private void click(String key) {
		ListView list = a.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Identity comparison works because the adapter's items are the Preference objects
			// themselves; a key with no row leads to no click.
			if (list.getItemAtPosition(i) == a.findPreference(key)) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		Host.settle();
	}

	private boolean pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(a).getBoolean(key, false);
	}

	@Test
	public void tickingMobileOrAutoStartAsks() {
		click("autovelox_mobile_key");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.check_mobili_message), shadowOf(ask).getMessage());
		// Answering no leaves the mobile option unticked.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(pref("autovelox_mobile_key"));
		click("auto_start_key");
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.auto_start_message), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(pref("auto_start_key"));
		// unticking asks nothing
		click("auto_start_key");
		// The latest dialog is still the earlier one, so unticking opened no new dialog.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(pref("auto_start_key"));
	}

	@Test
	public void toastOffAlertsWithoutToast() {
		click("alarm_toast_key");
		// Runs UpdateTask before the service starts, so camera 104 is stored when the fixes
		// arrive.
		new UpdateTask(Host.app()).execute(a.getString(R.string.service_autovelox_aggiornati));
		Host.settle();
		Host.startService();
		// north toward camera 104 (45.51, 9.20, facing north)
		for (int i = 0; i < 3; i++) {
			// Three northbound fixes at 14 m/s, 0.001 degrees apart, ending at 45.507, about 330 m
			// short of the camera.
			Host.fix(45.505 + i * 0.001, 9.2, 14, 0);
		}
		// A 300 ms vibration shows that the alert fired, while no toast was shown.
		assertEquals(300, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
