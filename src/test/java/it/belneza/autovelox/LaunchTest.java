/*
 * Checks under Robolectric that the speed screen shows 0 in its speed field right after start-up,
 * with Host preparing a fresh process and starting the service before the screen is built.
 */
package it.belneza.autovelox;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import it.belneza.autovelox.android.activity.SpeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
		Host.startService();
	}

	@Test
	public void dashboardStartsAtZero() {
		SpeedActivity activity = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle();
		// No GPS fix has been sent, so the field still holds its starting value.
		assertEquals("0", ((TextView) activity.findViewById(R.id.velocita)).getText().toString());
	}
}
