/*
 * Tests two broadcast receivers: a network receiver that runs an update once connectivity returns
 * and then disables itself, and a shutdown receiver that stops the service. cameras counts stored
 * rows with ID 101 as evidence that an update ran. connectivityChange enables the receiver, sets
 * the active network, broadcasts the change, settles, and returns the receiver's enabled state
 * afterwards.
 */
package it.belneza.autovelox.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.android.service.AutoveloxService;
import it.belneza.autovelox.android.service.AutoveloxStore;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	private static int cameras() {
		// COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) always have a value
		// to read.
		Cursor c = AutoveloxStore.getInstance(Host.app()).getDatabase().rawQuery("SELECT COUNT(*) FROM AUTOVELOX WHERE ID = 101", new String[0]);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Enables the receiver as the app does when offline, then the connectivity changes. */
	private static int connectivityChange(NetworkInfo network) {
		PackageManager pm = Host.app().getPackageManager();
		ComponentName receiver = new ComponentName(Host.app(), NetworkReceiver.class);
		// The receiver is enabled again before each broadcast, because a handled online change
		// leaves it disabled.
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.settle();
		return pm.getComponentEnabledSetting(receiver);
	}

	@Test
	public void networkReceiverUpdatesOnceOnline() {
		NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// With no active network, the receiver stays enabled and nothing is fetched.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, connectivityChange(null));
		assertEquals(0, cameras());
		// the next update is not due yet: the receiver only disables itself
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("dataRicercaUpdate", "2099-01-01T00:00").commit();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, connectivityChange(online));
		assertEquals(0, cameras());
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().remove("dataRicercaUpdate").commit();
		// Without that key, the update runs, camera 101 is stored, and the receiver again disables
		// itself.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, connectivityChange(online));
		assertEquals(1, cameras());
	}

	@Test
	public void shutdownStopsTheService() {
		Host.startService();
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		Host.settle();
		assertEquals(AutoveloxService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
	}
}
