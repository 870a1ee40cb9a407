/*
 * Checks under Robolectric what the application does on a first and a later start. After
 * Host.newProcess, the first onCreate must leave version 1, FIRST_RUN, JUST_LAUNCHED and installed
 * in the default preferences, and create the three tables of autovelox.db. A second onCreate, with
 * JUST_LAUNCHED cleared by hand, must turn FIRST_RUN off and set JUST_LAUNCHED again, while
 * version stays 1.
 */
package it.belneza.autovelox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	@Test
	public void firstRunMakesTheStoreLaterRunsAreNotFirst() {
		AutoveloxApplication app = (AutoveloxApplication) Host.app();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Lets any AsyncTask started by the application's onCreate finish before the preferences
		// and the database are read.
		Host.settle();
		assertEquals(1, prefs.getInt("version", 0));
		assertTrue(prefs.getBoolean("FIRST_RUN", false));
		assertTrue(prefs.getBoolean("JUST_LAUNCHED", false));
		assertTrue(prefs.getBoolean("installed", false));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("autovelox.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('AUTOVELOX', 'ZTL', 'ZTL_VERTICI')", null);
		assertEquals(3, c.getCount());
		c.close();
		db.close();

		// commit writes synchronously, so the cleared flag is in place before onCreate runs a
		// second time on the same application object.
		prefs.edit().putBoolean("JUST_LAUNCHED", false).commit();
		app.onCreate();
		Host.settle();
		assertFalse(prefs.getBoolean("FIRST_RUN", true));
		assertTrue(prefs.getBoolean("JUST_LAUNCHED", false));
		assertEquals(1, prefs.getInt("version", 0));
	}
}
