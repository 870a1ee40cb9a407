/*
 * Keeps a local SQLCipher database of speed cameras and ZTL zones, applies server updates to it
 * and answers map and proximity queries. One instance per process, built from the application
 * context, holds a single lazily opened database handle that every method reaches through
 * getDatabase. The query methods reuse Autovelox objects from the id map shared through
 * AutoveloxService and build a new object from the row only when an id is missing, so repeated
 * queries hand back the same instances. updateAll changes rows inside one transaction, and
 * findNearestAutovelox filters by preferences, distance and heading to pick the camera to alert
 * on.
 */
package it.belneza.autovelox.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.belneza.autovelox.android.api.Autovelox;
import it.belneza.autovelox.android.api.GeoPoint;
import it.belneza.autovelox.android.api.Zone;
import it.belneza.autovelox.android.db.AutoveloxDbHelper;
import it.belneza.autovelox.android.enums.AutoveloxType;
import it.belneza.autovelox.android.model.AlertRange;
import it.belneza.autovelox.android.model.AutoveloxListHolder;
import it.belneza.autovelox.android.model.CameraQuery;
import it.belneza.autovelox.android.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class AutoveloxStore {

	/**
	 * Creates and opens the schema; only openDatabase uses it.
	 */
	private AutoveloxDbHelper dbHelper;
	/**
	 * Set by the first getInstance call and kept for the life of the process.
	 */
	private static AutoveloxStore INSTANCE = null;
	/**
	 * Cached handle: null until the first getDatabase call, and reopened there once closed.
	 */
	private SQLiteDatabase database = null;
	private Context context;

	public static AutoveloxStore getInstance(Context context) {

		if (INSTANCE == null) {
			// The application context keeps the singleton from holding on to an Activity.
			INSTANCE = new AutoveloxStore(context.getApplicationContext());
		}

		return INSTANCE;

	}

	private AutoveloxStore(Context context) {
		this.context = context;
		dbHelper = new AutoveloxDbHelper(context);
	}

	/**
	 * Run once at start: opening the database makes the schema on the first run. "installed" is
	 * removed by AutoveloxApplication on a version change and set again here.
	 */
	public void initialize() {
		this.getDatabase();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("installed", true).commit();
	}

	/**
	 * Each incoming camera is matched to its row by ID. An existing row is updated while the
	 * camera is visible and not deleted, and removed otherwise. A missing row is inserted only
	 * under the same condition, so a deleted camera that was never stored is skipped. All changes
	 * commit together; on any exception the error is logged and rethrown, and endTransaction rolls
	 * everything back because setTransactionSuccessful was not reached.
	 */
	public synchronized void updateAll(List<Autovelox> autoveloxs) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {

			db = this.getDatabase();

			db.beginTransaction();

			Autovelox a;

			for (Iterator<Autovelox> itera = autoveloxs.iterator(); itera.hasNext();) {

				a = itera.next();

				// Only whether a row exists matters here, so the cursor is never read.
				cursor = db.query("AUTOVELOX", null, "ID =" + a.getId().toString(), null, null, null, null);

				if (cursor.moveToNext()) {

					// se esiste già aggiorno o cancello
					if (!a.getDeleted() && a.isVisible()) {
						this.updateAutovelox(db, a);
					} else {
						this.deleteAutovelox(db, a);
					}

				} else if (!a.getDeleted() && a.isVisible()) {
					this.insertAutovelox(db, a);
				}

				// Closed on each pass because the next item reuses the variable; the finally block
				// only sees the last cursor.
				cursor.close();

			}
			
			db.setTransactionSuccessful();

		} catch (Exception e) {

			Log.e("aggiornaAutovelox", "Errore nell'agiornamento del database", e);
			throw e;

		} finally {

			if (db != null) {
				db.endTransaction();
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

	}

	/**
	 * Bounds are exclusive on all four sides. Any error is printed and yields the rows gathered so
	 * far, possibly an empty list, never null.
	 */
	public synchronized List<Autovelox> queryAutoveloxInBounds(double minLat, double maxLat, double minLong,
			double maxLong) {

		Cursor cursor = null;
		List<Autovelox> autovelox = null;

		try {

			autovelox = new ArrayList<Autovelox>();

			cursor =
					this.getDatabase().rawQuery(
							"SELECT ID, LATITUDE, LONGITUDE, LIMITE, UNITA_MISURA, INDIRIZZO, TIPO_ID, DIREZIONI FROM AUTOVELOX WHERE LATITUDE > ? AND LATITUDE < ? AND LONGITUDE > ? AND LONGITUDE < ? ",
							new String[] {
									String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLong),
									String.valueOf(maxLong) });

			// Rows missing from the shared map are added to it, so later queries reuse the same
			// objects.
			Map<Integer, Autovelox> mapAutovelox = AutoveloxService.getAutoveloxById();

			Autovelox a;

			while (cursor.moveToNext()) {

				a = mapAutovelox.get(cursor.getInt(0));
				
				if (a == null) {
					a = this.cursorToAutovelox(cursor, true);
					mapAutovelox.put(a.getId(), a);
				}

				autovelox.add(a);

			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return autovelox;

	}

	public List<Autovelox> queryNearest(double lat, double lng) {
		// Defaults to the 50 closest cameras.
		return this.queryNearest(lat, lng, 0, 50);
	}

	/**
	 * Selects a square of plus or minus 0.05 degrees around the point, sets each camera's distance
	 * in km, sorts by Autovelox's own ordering and keeps at most limit entries. For example, 120
	 * rows with limit 50 return the first 50 after sorting, and 30 rows return all 30.
	 */
	public synchronized List<Autovelox> queryNearest(double lat, double lng, int offset, final int limit) {

		List<Autovelox> autovelox = new ArrayList<Autovelox>();
		Cursor cursor = null;

		try {

			// bounds
			double minLatRect = lat - 0.05D;
			double maxLatRect = lat + 0.05D;
			double minLngRect = lng - 0.05D;
			double maxLngRect = lng + 0.05D;

			Autovelox a;
			float[] result = new float[1];

			cursor =
					this.getDatabase().rawQuery(
							"SELECT ID, LATITUDE, LONGITUDE, LIMITE, UNITA_MISURA, INDIRIZZO, TIPO_ID, DIREZIONI FROM AUTOVELOX WHERE LATITUDE > ? AND LATITUDE < ? AND LONGITUDE > ? AND LONGITUDE < ? ",
							new String[] {
									String.valueOf(minLatRect), String.valueOf(maxLatRect), String.valueOf(minLngRect),
									String.valueOf(maxLngRect) });

			Map<Integer, Autovelox> mapAutovelox = AutoveloxService.getAutoveloxById();

			while (cursor.moveToNext()) {

				a = mapAutovelox.get(cursor.getInt(0));

				if (a == null) {
					a = this.cursorToAutovelox(cursor, true);
					mapAutovelox.put(a.getId(), a);
				}

				Location.distanceBetween(lat, lng, a.getPosition().getLatitude(), a.getPosition().getLongitude(), result);
				// distanceBetween gives metres, stored as km: 2350 m becomes 2.35.
				a.setDistance(result[0] / 1000);

				autovelox.add(a);

			}

			cursor.close();

			// Sorting comes only after every distance is set, since the cached objects may carry
			// distances from an earlier query.
			Collections.sort(autovelox);

			int to = limit >= autovelox.size() ? autovelox.size() : limit;

			autovelox = autovelox.subList(0, to);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return autovelox;

	}

	/**
	 * Picks the camera to alert on from those within 5 km of the query point, limited to the types
	 * enabled in preferences. A camera counts as ahead when the bearing toward it, and any of its
	 * stored directions, lie within the speed-based tolerance of the travel bearing. The nearest
	 * camera ahead wins if it is under 1 km away; otherwise the nearest camera overall wins.
	 */
	public synchronized AutoveloxListHolder findNearestAutovelox(Context context, CameraQuery cameraQuery) {

		List<Autovelox> autoveloxIntersects = new ArrayList<Autovelox>();
		List<Autovelox> autovelox = new ArrayList<Autovelox>();
		Cursor cursor = null;
		AutoveloxListHolder autoveloxHolder = new AutoveloxListHolder();

		try {

			// bounds
			double minLatRect = cameraQuery.getLatitude() - 0.05D;
			double maxLatRect = cameraQuery.getLatitude() + 0.05D;
			double minLngRect = cameraQuery.getLongitude() - 0.05D;
			double maxLngRect = cameraQuery.getLongitude() + 0.05D;

			StringBuffer sql =
					new StringBuffer("SELECT ID, LATITUDE, LONGITUDE, LIMITE, UNITA_MISURA, INDIRIZZO, TIPO_ID, DIREZIONI FROM AUTOVELOX WHERE LATITUDE > ? AND LATITUDE < ? AND LONGITUDE > ? AND LONGITUDE < ? ");

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			List<String> selectionArgs = new ArrayList<String>();

			selectionArgs.add(String.valueOf(minLatRect));
			selectionArgs.add(String.valueOf(maxLatRect));
			selectionArgs.add(String.valueOf(minLngRect));
			selectionArgs.add(String.valueOf(maxLngRect));

			int typeCount = 0;

			// Defaults: fixed, red-light and ZTL on, mobile off. Each enabled type appends its
			// code in the same order its placeholder is appended below.
			if (prefs.getBoolean("autovelox_fisso_key", true)) {
				typeCount++;
				selectionArgs.add(String.valueOf(AutoveloxType.FISSO.getCode()));
			}

			if (prefs.getBoolean("autovelox_mobile_key", false)) {
				typeCount++;
				selectionArgs.add(String.valueOf(AutoveloxType.MOBILE.getCode()));
			}

			if (prefs.getBoolean("autovelox_semaforo_key", true)) {
				typeCount++;
				selectionArgs.add(String.valueOf(AutoveloxType.SEMAFORO.getCode()));
			}

			if (prefs.getBoolean("autovelox_ztl_key", true)) {
				typeCount++;
				selectionArgs.add(String.valueOf(AutoveloxType.ZTL.getCode()));
			}

			// With three enabled types this appends " AND TIPO_ID IN (?,?,?)"; with none, no type
			// filter is added and every type matches.
			if (typeCount != 0) {

				sql.append(" AND TIPO_ID IN (");

				for (int i = 0; i < typeCount; i++) {

					sql.append("?");

					if (i < typeCount - 1) {
						sql.append(",");
					}

				}

				sql.append(")");

			}

			String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
			
			// velocità
			AlertRange alertRange = GeoUtils.speedParams(cameraQuery.getSpeed());
			
			// bearing maggiore di 0 valido
			float bearing = -1;
			if (cameraQuery.getBearing() != null) {
				// Shifts the bearing into (0, 720), so it can never equal the -1 sentinel. The
				// camera directions get the same shift, so it cancels out in the angle difference.
				// For example, -90 becomes 270 % 360 + 360 = 630.
				bearing = (cameraQuery.getBearing() + 360) % 360 + 360;
			}
			
			cursor = this.getDatabase().rawQuery(sql.toString(), args);

			Autovelox a;
			// Two slots so distanceBetween also returns the initial bearing toward the camera in
			// result[1].
			float[] result = new float[2];
			boolean intersects = false;
			float direction;

			Map<Integer, Autovelox> mapAutovelox = AutoveloxService.getAutoveloxById();

			while (cursor.moveToNext()) {

				a = mapAutovelox.get(cursor.getInt(0));

				// Rows come from the map shared through AutoveloxService, so distance and the
				// ahead flag are written onto objects that other lists may also hold.
				if (a == null) {
					a = this.cursorToAutovelox(cursor, true);
					mapAutovelox.put(a.getId(), a);
				} else {
					// Clears the ahead flag a cached object may keep from an earlier query.
					a.setAhead(false);
				}

				// The degree box is square, so its corners reach past 5 km; the metre test below
				// trims it to a circle.
				Location.distanceBetween(cameraQuery.getLatitude(), cameraQuery.getLongitude(), a.getPosition().getLatitude(), a.getPosition().getLongitude(), result);

				// 5 km raggio di ricerca
				if (result[0] > 5000) {
					continue;
				}

				a.setDistance(result[0] / 1000);

				// aggiungo sempre
				autovelox.add(a);

				// se ho un bearing valido
				if (bearing != -1 && result.length >= 2) {

					// Difference check, traced: travel bearing 10 becomes 370, and a camera
					// direction of 350 becomes 710. Then (710 - 370 + 540) % 360 - 180 = -20,
					// which is 20 degrees off, compared with the tolerance.
					direction = (result[1] + 360) % 360 + 360;

					// verifico l'angolo del tratto rispetto alla direzione del
					// target con range trovato
					if (Math.abs((direction - bearing + 540) % 360 - 180) <= alertRange.getBearingTolerance()) {

						// The camera lies along the direction of travel. If it stores directions,
						// at least one of them must also match the travel bearing, or the match is
						// withdrawn.
						intersects = true;

						// se l'autovelox ha delle direzioni almeno una deve essere nel range
						List<Float> directions = a.getDirections();
						
						if (directions != null && !directions.isEmpty()) {

							intersects = false;
							
							for (Float d : directions) {
								
								// Stored directions are compared against the travel bearing
								// itself, not the bearing toward the camera.
								direction = (d + 360) % 360 + 360;
								
								if (Math.abs((direction - bearing + 540) % 360 - 180) <= alertRange.getBearingTolerance()) {
									intersects = true;
									break;
								}
								
							}
							
						}
						
					}

					if (intersects) {
						autoveloxIntersects.add(a);
						a.setAhead(true);
					}

				}

				// Reset for every row, so a match cannot carry over into a row that is skipped or
				// has no bearing to test.
				intersects = false;

			}

			cursor.close();

			Autovelox selected = null;

			if (!autoveloxIntersects.isEmpty()) {

				Collections.sort(autoveloxIntersects);

				// For example, a camera ahead at 0.8 km is chosen over one behind at 0.3 km, but
				// at 1.4 km the overall nearest is used instead.
				Autovelox nearest = autoveloxIntersects.get(0);

				// Distance is in km, so a direction match is preferred only within 1 km. Otherwise
				// the first camera in overall order wins.
				if (nearest.getDistance() < 1) {
					selected = nearest;
				}

			}

			// Sorted so that the fallback below takes the closest camera overall.
			Collections.sort(autovelox);

			// se non ho trovato alcuna intersezione con l'angolo di direzione e
			// ho risultati seleziono il primo
			if (selected == null && !autovelox.isEmpty()) {
				selected = autovelox.get(0);
			}

			// With no camera in range, the holder still gets a non-null, empty Autovelox.
			if (selected == null) {
				selected = new Autovelox();
				selected.setEmpty(true);
			}

			autoveloxHolder.setSelectedAutovelox(selected);
			autoveloxHolder.setAutoveloxes(autovelox);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return autoveloxHolder;

	}

	/**
	 * Returns each zone that has at least one vertex strictly inside the bounds. The subquery with
	 * IN yields each zone once, and cursorToZone then loads the zone's full vertex list, including
	 * vertices outside the bounds.
	 */
	public synchronized List<Zone> queryZtlInBounds(double minLat, double maxLat, double minLong, double maxLong) {

		Cursor cursor = null;
		List<Zone> result = new ArrayList<Zone>();

		try {

			cursor =
					this
							.getDatabase()
							.rawQuery(
									"SELECT ID, NOME, DESCRIZIONE FROM ZTL WHERE ID IN (SELECT DISTINCT ZTL_ID FROM ZTL_VERTICI WHERE LATITUDE > ? AND LATITUDE < ? AND LONGITUDE > ? AND LONGITUDE < ?)",
									new String[] {
											String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLong),
											String.valueOf(maxLong) });

			while (cursor.moveToNext()) {
				result.add(this.cursorToZone(cursor));
			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return result;

	}

	public void close() {

		// After this, the next getDatabase call opens a new handle.
		if (this.database != null && this.database.isOpen()) {
			database.close();
		}

	}

	/**
	 * Column order follows the SELECT lists above. The column-to-field mapping (LIMITE to
	 * speedLimit, UNITA_MISURA to unit, TIPO_ID to typeId) must stay the mirror of
	 * insertAutovelox and updateAutovelox.
	 */
	private Autovelox cursorToAutovelox(Cursor cursor, boolean withDirections) {

		Autovelox autovelox = new Autovelox();
		autovelox.setId(cursor.getInt(0));

		GeoPoint geoPoint = new GeoPoint();
		geoPoint.setLatitude(cursor.getDouble(1));
		geoPoint.setLongitude(cursor.getDouble(2));

		autovelox.setPosition(geoPoint);

		autovelox.setSpeedLimit(cursor.getDouble(3));
		autovelox.setUnit(cursor.getString(4));
		autovelox.setAddress(cursor.getString(5));
		autovelox.setTypeId(cursor.getInt(6));

		// Stored as values each ending in ';', such as "90.0;270.0;". split drops the trailing
		// empty piece, giving [90.0, 270.0]. A null or empty column leaves directions unset.
		String directions = cursor.getString(7);

		if (directions != null && !directions.isEmpty()) {

			List<Float> values = new ArrayList<Float>();

			for (String f : directions.split(";")) {
				values.add(Float.parseFloat(f));
			}

			autovelox.setDirections(values);

		}

		return autovelox;

	}

	/**
	 * Reads the vertices through this.database directly, so it relies on the caller having opened
	 * the database through getDatabase.
	 */
	private Zone cursorToZone(Cursor cursor) {

		Zone zone = new Zone();
		zone.setZoneId(cursor.getInt(0));
		zone.setName(cursor.getString(1));
		zone.setDescription(cursor.getString(2));

		List<LatLng> points = new ArrayList<LatLng>();

		Cursor subcursor =
				this.database.rawQuery("SELECT LATITUDE, LONGITUDE FROM ZTL_VERTICI WHERE ZTL_ID = ?",
						new String[] { zone.getZoneId().toString() });

		while (subcursor.moveToNext()) {
			points.add(new LatLng(subcursor.getDouble(0), subcursor.getDouble(1)));
		}

		subcursor.close();

		zone.setPoints(points);

		return zone;

	}

	private void deleteAutovelox(SQLiteDatabase db, Autovelox a) {
		db.delete("AUTOVELOX", "ID =" + a.getId(), null);
	}

	/**
	 * Synchronized so that concurrent callers share one open handle instead of each opening their
	 * own.
	 */
	public synchronized SQLiteDatabase getDatabase() {

		if (this.database == null || !this.database.isOpen()) {
			this.database = this.openDatabase();
		}

		return database;

	}

	private void insertAutovelox(SQLiteDatabase db, Autovelox a) {

		// Includes ID so local rows keep the server's ids, which updateAll matches against.
		ContentValues values = new ContentValues();

		values.put("ID", a.getId());
		values.put("LATITUDE", a.getPosition().getLatitude());
		values.put("LONGITUDE", a.getPosition().getLongitude());
		values.put("INDIRIZZO", a.getAddress());
		values.put("LIMITE", a.getSpeedLimit());
		values.put("UNITA_MISURA", a.getUnit());
		values.put("TIPO_ID", a.getTypeId());

		List<Float> directions = a.getDirections();

		// Without directions the column is left out of the values: an insert stores null, and an
		// update leaves the existing DIREZIONI value unchanged.
		if (directions != null && !directions.isEmpty()) {

			StringBuilder strb = new StringBuilder("");

			// Each value is followed by ';', the format that cursorToAutovelox splits.
			for (Float f : directions) {
				strb.append(f.toString()).append(";");
			}

			values.put("DIREZIONI", strb.toString());

		}

		db.insert("AUTOVELOX", null, values);

	}

	private SQLiteDatabase openDatabase() {
		// The SQLCipher helper opens or creates the database with this passphrase, so the same
		// string must be used on every open.
		return dbHelper.getWritableDatabase("DATABASE_PASSWORD_PLACEHOLDER");
	}

	private void updateAutovelox(SQLiteDatabase db, Autovelox a) {

		// Same columns as insertAutovelox except ID, which selects the row in the WHERE clause.
		ContentValues values = new ContentValues();
		values.put("LATITUDE", a.getPosition().getLatitude());
		values.put("LONGITUDE", a.getPosition().getLongitude());
		values.put("INDIRIZZO", a.getAddress());
		values.put("LIMITE", a.getSpeedLimit());
		values.put("UNITA_MISURA", a.getUnit());
		values.put("TIPO_ID", a.getTypeId());

		List<Float> directions = a.getDirections();

		if (directions != null && !directions.isEmpty()) {

			StringBuilder strb = new StringBuilder("");

			for (Float f : directions) {
				strb.append(f.toString()).append(";");
			}

			values.put("DIREZIONI", strb.toString());

		}

		db.update("AUTOVELOX", values, "ID =" + a.getId(), null);

	}

}
