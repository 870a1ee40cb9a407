package it.belneza.autovelox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import backend.BackendServer;
import it.belneza.autovelox.android.service.AutoveloxService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the device and the Android host do for the app under Robolectric: a fresh process (the
 * app's static state cleared), the backend stand-in on the port that the service_* strings name,
 * the service started and its binder handed to the screens that bind it, GPS fixes, the
 * notification sound.
 */
public final class Host {

	public static final int PORT = 8089;
	private static BackendServer backend;

	private Host() {
	}

	/** Clears what a new process would not have, and starts a fresh backend stand-in. */
	public static BackendServer newProcess() throws Exception {
		set("it.belneza.autovelox.android.service.AutoveloxStore", "INSTANCE", null);
		set("it.belneza.autovelox.android.service.NotificationManager", "INSTANCE", null);
		set("it.belneza.autovelox.android.service.AutoveloxService", "running", false);
		set("it.belneza.autovelox.android.service.AutoveloxService", "gpsFixed", false);
		AutoveloxService.getAutoveloxById().clear();
		set("it.belneza.autovelox.android.activity.NavigationActivity", "currentTheme", "AppThemeDay");
		((java.util.List<?>) get("it.belneza.autovelox.android.activity.NavigationActivity", "openActivities")).clear();
		set("it.belneza.autovelox.android.activity.MapActivity", "isActive", true);
		com.facebook.Session.setActiveSession(null);
		GpsStatusShadow.clear();
		set("it.belneza.autovelox.android.api.ApiClient", "baseUrl", "http://localhost:" + PORT + "/api/");
		if (backend != null) {
			backend.stop();
		}
		backend = BackendServer.start(PORT);
		LocationManager lm = locationManager();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// the device's notification sound: half a second of playable media, whatever the data source
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		return backend;
	}

	public static BackendServer backend() {
		return backend;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts AutoveloxService as Android does on startService, and serves its binder to bindService. */
	public static AutoveloxService startService() {
		AutoveloxService service = Robolectric.buildService(AutoveloxService.class).create().startCommand(0, 1).get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AutoveloxService.class),
				service.onBind(null));
		return service;
	}

	public static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * One GPS fix, as the device reports it: position, speed in m/s and bearing in degrees. It comes
	 * 5 s after the last one, the interval that the app asks the LocationManager for.
	 */
	public static void fix(double lat, double lon, float speedMs, float bearing) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		fixNow(lat, lon, speedMs, bearing);
	}

	/** A GPS fix at once, before the app's 5 s timers run. */
	public static void fixNow(double lat, double lon, float speedMs, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setSpeed(speedMs);
		location.setBearing(bearing);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		settle();
	}

	/** A GpsStatus event (GpsStatus.GPS_EVENT_FIRST_FIX, GPS_EVENT_SATELLITE_STATUS), as the GPS chip reports it. */
	public static void gpsEvent(int event) {
		for (GpsStatus.Listener listener : GpsStatusShadow.listeners()) {
			listener.onGpsStatusChanged(event);
		}
		settle();
	}

	/** Lets the AsyncTasks started so far and the main looper finish what they were handed. */
	public static void settle() {
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			try {
				done.get(30, TimeUnit.SECONDS);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Field field(String className, String name) throws Exception {
		Field f = Class.forName(className).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object get(String className, String name) throws Exception {
		return field(className, name).get(null);
	}

	private static void set(String className, String name, Object value) throws Exception {
		field(className, name).set(null, value);
	}
}
