// Stand-in for SQLCipher for Android's net.sqlcipher.Cursor. SQLCipher's native library is
// Android-only, so this hands on to android.database (no encryption): a wrapper of an Android
// cursor.
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {

	public Cursor(android.database.Cursor cursor) {
		super(cursor);
	}
}
