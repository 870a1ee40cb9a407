/*
 * Runs at each process start. It loads the SQLCipher native libraries, records version and
 * first-run flags in the default preferences, starts background store initialization, registers
 * the device for Parse push and sends a launch analytics event. getTracker lazily creates one
 * shared analytics tracker, which PresageAdListener also uses.
 */
package it.belneza.autovelox;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

import it.belneza.autovelox.android.activity.SpeedActivity;

import net.sqlcipher.database.SQLiteDatabase;

public class AutoveloxApplication extends Application {

	private Tracker tracker = null;

	@Override
	public void onCreate() {
		super.onCreate();
		try
		{

			// Load the SQLCipher native libraries
			SQLiteDatabase.loadLibs(this);

			PackageInfo pInfo =
					getPackageManager().
							getPackageInfo(getPackageName(), 0);

			int version = pInfo.versionCode;
			// A missing "version" reads as 0, which marks a first run. With versionCode 12, a
			// fresh install has oldv 0, so "installed" is removed, 12 is stored and FIRST_RUN
			// becomes true. On the next launch oldv is 12, so nothing is rewritten and FIRST_RUN
			// is false. After an update to 13, "installed" is removed again but FIRST_RUN stays
			// false.
			int oldv = PreferenceManager.getDefaultSharedPreferences(this).getInt("version", 0);
			if (version != oldv) {
				SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(this).edit();
				e.remove("installed");
				e.putInt("version", version);
				e.commit();
			}
			//se è il primo avvio, metti una flag
			if (oldv == 0) {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("FIRST_RUN", true).commit();
			} else {
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("FIRST_RUN", false).commit();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, the version and first-run preferences are left as they
			// were, and startup continues.
			e.printStackTrace();
		}

		new InitTask(this).execute(new Void[0]);

		Parse.setLogLevel(2);

		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

		PushService.setDefaultPushCallback(this, SpeedActivity.class, R.drawable.ic_drawer);


		ParseInstallation installation = ParseInstallation
				.getCurrentInstallation();
		installation.put("devicemodel", Build.MODEL);
		installation.put("devicename", Build.DEVICE);
		installation.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
		installation.saveInBackground();



		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("JUST_LAUNCHED", true).commit();


		// Get tracker.
		Tracker t = getTracker();


		t.send(new HitBuilders.EventBuilder()
				// event category
				.setCategory("Track")
				// action
				.setAction("launch")
				.setLabel("launch")
				.build());

	}



	static private boolean active = false;

	static public void activate() {
		active = true;
	}

	static public void deactivate() {
		active = false;
	}


	/**
	 * Synchronized so that callers on different threads get the same single tracker instead of
	 * each creating one.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker(R.xml.analytics);
		}
		return tracker;
	}
}
