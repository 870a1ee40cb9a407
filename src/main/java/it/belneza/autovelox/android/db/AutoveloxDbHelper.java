package it.belneza.autovelox.android.db;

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

	public AutoveloxDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE AUTOVELOX (ID INTEGER PRIMARY KEY, LATITUDE REAL, LONGITUDE REAL, LIMITE REAL, UNITA_MISURA TEXT, INDIRIZZO TEXT, TIPO_ID INTEGER, DIREZIONI TEXT)");
		db.execSQL("CREATE TABLE ZTL (ID INTEGER PRIMARY KEY, NOME TEXT, DESCRIZIONE TEXT)");
		db.execSQL("CREATE TABLE ZTL_VERTICI (ZTL_ID INTEGER, LATITUDE REAL, LONGITUDE REAL)");
	}

	/**
	 * There is only the first version, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
