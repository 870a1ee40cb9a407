package it.belneza.autovelox;

import static org.junit.Assert.assertTrue;

import android.location.GpsStatus;
import android.view.View;
import android.widget.TextView;

import it.belneza.autovelox.android.activity.SpeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started as on a device: the backend stand-in, the Application and the launcher screen,
 * a drive north-west along Corso Sempione (Milano) towards a fixed camera, and what the dashboard
 * shows after each GPS fix. Run with: mvn -B test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void drive() throws Exception {
		Host.newProcess();
		Host.startService();
		SpeedActivity a = Robolectric.buildActivity(SpeedActivity.class).setup().get();
		Host.settle(); // the app's UpdateTask downloads the cameras from the backend
		Host.gpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		for (int i = 0; i < 5; i++) {
			double lat = 45.4755 + i * 0.0005, lon = 9.1710 - i * 0.0006;
			Thread.sleep(5000); // the service's average runs on the wall clock
			Host.fix(lat, lon, 13.9f, 315); // 50 km/h heading north-west, 5 s after the last fix
			System.out.printf("fix %.4f, %.4f | speed %s km/h, max %s, average %s | nearest camera: %s | alarm: %s%n", lat, lon,
					text(a, R.id.velocita), text(a, R.id.max_speed), text(a, R.id.avg_speed),
					text(a, R.id.txt_indirizzo_autovelox_vicino).isEmpty() ? text(a, R.id.txt_no_autovelox)
							: text(a, R.id.txt_indirizzo_autovelox_vicino) + ", " + text(a, R.id.txt_distanza_autovelox_vicino)
									+ ", limit " + text(a, R.id.txt_limite_autovelox_vicino),
					ShadowToast.getTextOfLatestToast());
		}
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Attenzione! Autovelox! Limite 50"));
	}

	private static String text(SpeedActivity a, int id) {
		TextView view = (TextView) a.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}
}
