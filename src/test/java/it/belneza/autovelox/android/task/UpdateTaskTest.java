package it.belneza.autovelox.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.belneza.autovelox.Host;
import it.belneza.autovelox.R;
import it.belneza.autovelox.android.service.AutoveloxStore;

import java.text.SimpleDateFormat;

import net.sqlcipher.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTaskTest {

	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	private static void update() {
		new UpdateTask(Host.app()).execute(Host.app().getString(R.string.service_autovelox_aggiornati));
		Host.settle();
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Host.app());
	}

	/** "limit address" of the camera in the AUTOVELOX table, or null. */
	private static String row(int id) {
		Cursor c = AutoveloxStore.getInstance(Host.app()).getDatabase()
				.rawQuery("SELECT LIMITE, INDIRIZZO FROM AUTOVELOX WHERE ID = ?", new String[] { String.valueOf(id) });
		String row = c.moveToNext() ? c.getDouble(0) + " " + c.getString(1) : null;
		c.close();
		return row;
	}

	@Test
	public void updateAppliesChangesSinceLastUpdate() throws Exception {
		update();
		assertEquals("50.0 Corso Sempione, Milano", row(101));
		assertEquals("50.0 Piazzale Firenze, Milano", row(102));
		// deleted on the server before it was ever stored
		assertNull(row(106));
		long at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(prefs().getString("dataUltimoAggiornamento", "")).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - at) < 120000);

		// 104 is not changed on the server: a second run does not fetch it again
		AutoveloxStore.getInstance(Host.app()).getDatabase().delete("AUTOVELOX", "ID = ?", new String[] { "104" });
		Host.backend().putCamera(Host.backend().camera(101).put("limite", 30).put("indirizzo", "Corso Sempione 2, Milano"));
		Host.backend().putCamera(Host.backend().camera(102).put("eliminato", true));
		Host.backend().putCamera(Host.backend().camera(103).put("id", 200));
		Host.backend().putCamera(Host.backend().camera(103).put("id", 201).put("eliminato", true));
		Host.backend().putCamera(Host.backend().camera(103).put("id", 202).put("visibile", false));
		update();
		assertEquals("30.0 Corso Sempione 2, Milano", row(101));
		assertNull(row(102));
		assertEquals("50.0 Viale Certosa, Milano", row(200));
		assertNull(row(104));
		assertNull(row(201));
		assertNull(row(202));
	}

	@Test
	public void failedUpdateKeepsTheDate() {
		Host.backend().stop();
		update();
		assertNull(row(101));
		assertNull(prefs().getString("dataUltimoAggiornamento", null));
	}
}
