package it.belneza.autovelox.android.db;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Creates the encrypted database of the cameras and the ZTL zones that AutoveloxStore reads and
 * writes.
 */
public class AutoveloxDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "autovelox.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The ZTL zones shipped with the app: id, name, description and the vertices (latitude,
	 * longitude, in order around the zone).
	 */
	private static final Object[][] ZONES = {
		{ 1, "Area C", "Milano, Cerchia dei Bastioni", new double[] {
			45.4745, 9.2050, 45.4800, 9.1980, 45.4806, 9.1878, 45.4835, 9.1790, 45.4759, 9.1727, 45.4672, 9.1689,
			45.4560, 9.1760, 45.4526, 9.1805, 45.4520, 9.1870, 45.4510, 9.1960, 45.4510, 9.2040, 45.4622, 9.2085 } },
		{ 2, "ZTL Centro Storico", "Roma", new double[] {
			41.9107, 12.4764, 41.9060, 12.4830, 41.9025, 12.4865, 41.8990, 12.4880, 41.8930, 12.4840,
			41.8900, 12.4790, 41.8920, 12.4720, 41.9030, 12.4710, 41.9060, 12.4740 } },
		{ 3, "ZTL", "Firenze, centro storico", new double[] {
			43.7848, 11.2605, 43.7705, 11.2680, 43.7645, 11.2670, 43.7594, 11.2420, 43.7700, 11.2360,
			43.7750, 11.2400, 43.7810, 11.2490 } } };

	public AutoveloxDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AUTOVELOX (ID INTEGER PRIMARY KEY, LATITUDE REAL, LONGITUDE REAL, LIMITE REAL, UNITA_MISURA TEXT, INDIRIZZO TEXT, TIPO_ID INTEGER, DIREZIONI TEXT)");
		db.execSQL("CREATE TABLE ZTL (ID INTEGER PRIMARY KEY, NOME TEXT, DESCRIZIONE TEXT)");
		db.execSQL("CREATE TABLE ZTL_VERTICI (ZTL_ID INTEGER, LATITUDE REAL, LONGITUDE REAL)");
		for (Object[] zone : ZONES) {
			ContentValues ztl = new ContentValues();
			ztl.put("ID", (Integer) zone[0]);
			ztl.put("NOME", (String) zone[1]);
			ztl.put("DESCRIZIONE", (String) zone[2]);
			db.insert("ZTL", null, ztl);
			double[] vertices = (double[]) zone[3];
			for (int i = 0; i < vertices.length; i += 2) {
				ContentValues vertex = new ContentValues();
				vertex.put("ZTL_ID", (Integer) zone[0]);
				vertex.put("LATITUDE", vertices[i]);
				vertex.put("LONGITUDE", vertices[i + 1]);
				db.insert("ZTL_VERTICI", null, vertex);
			}
		}
	}

	/**
	 * There is only the first version, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
