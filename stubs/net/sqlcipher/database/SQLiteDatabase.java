// Stand-in for SQLCipher for Android's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native
// library is Android-only, so this hands on to android.database.sqlite.SQLiteDatabase: no
// encryption, the password is ignored and loadLibs has nothing to load.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase db;

	public interface CursorFactory {
	}

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SQLCipher's own loadLibs loads its native libraries and must run before any database is
	 * opened; here the call does nothing, so skipping or repeating it changes nothing.
	 */
	public static void loadLibs(Context context) {
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return new Cursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new Cursor(db.rawQuery(sql, selectionArgs));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	public void close() {
		db.close();
	}
}
