/*
 * Wraps the app's SQLite database with insert, update, delete, query and count methods for the
 * Preference, Camera, System and Favourite tables. Callers construct it, call open to fill the
 * shared _database handle, use the table methods, then call close. The query and write methods all
 * go through _database, so calling one before open throws NullPointerException. Camera and System
 * passwords pass through HashingUtility before being written. Cursor-returning queries leave
 * closing to the caller, while the count and ID lookups close their own cursors.
 */
package com.meldavik.pelcomobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.Log;

import com.meldavik.pelcomobile.utility.HashingUtility;

public class SQLiteDataManager {

	/**
	 * Short aliases of the DatabaseTableList names used to build the queries below.
	 */
	private static final String TABLE_PREFERENCE = DatabaseTableList.IDatabaseTable.PREFERENCE;
	private static final String TABLE_CAMERA = DatabaseTableList.IDatabaseTable.CAMERA;
	private static final String TABLE_SYSTEM = DatabaseTableList.IDatabaseTable.SYSTEM;
	private static final String TABLE_FAVOURITE = DatabaseTableList.IDatabaseTable.FAVOURITE;

	private static final String ITEMNAME = DatabaseTableList.IPreferences.NAME;
	private static final String ITEMNAME_VALUE = DatabaseTableList.IPreferences.VALUE;

	private static final String CAMERA_ID = DatabaseTableList.ICameraList.ID;
	private static final String CAMERA_DEVICE_NAME = DatabaseTableList.ICameraList.DEVICE_NAME;
	private static final String CAMERA_IP_ADDRESS = DatabaseTableList.ICameraList.IP_ADDRESS;
	private static final String CAMERA_PORT = DatabaseTableList.ICameraList.PORT;
	private static final String CAMERA_SECURITY = DatabaseTableList.ICameraList.SECURITY;
	private static final String CAMERA_USERNAME = DatabaseTableList.ICameraList.USERNAME;
	private static final String CAMERA_PASSWORD = DatabaseTableList.ICameraList.PASSWORD;
	private static final String CAMERA_IMG_URL = DatabaseTableList.ICameraList.IMG_URL;
	private static final String CAMERA_PTZ_VALUE = DatabaseTableList.ICameraList.PTZ_VALUE;

	private static final String SYSTEM_ID = DatabaseTableList.ISystemList.ID;
	private static final String SYSTEM_DEVICE_NAME = DatabaseTableList.ISystemList.DEVICE_NAME;
	private static final String SYSTEM_IP_ADDRESS = DatabaseTableList.ISystemList.IP_ADDRESS;
	private static final String SYSTEM_PORT = DatabaseTableList.ISystemList.PORT;
	private static final String SYSTEM_SECURITY = DatabaseTableList.ISystemList.SECURITY;
	private static final String SYSTEM_USERNAME = DatabaseTableList.ISystemList.USERNAME;
	private static final String SYSTEM_PASSWORD = DatabaseTableList.ISystemList.PASSWORD;
	private static final String SYSTEM_CAMERA_COUNT = DatabaseTableList.ISystemList.CAMERA_COUNT;

	private static final String FAV_ID = DatabaseTableList.IFavouriteList.ID;
	private static final String FAV_LIST_ID = DatabaseTableList.IFavouriteList.LIST_ID;
	private static final String FAV_TYPE = DatabaseTableList.IFavouriteList.TYPE;
	private static final String FAV_VALUE = DatabaseTableList.IFavouriteList.VALUE;
	private static final String FAV_CAMERA_IDS = DatabaseTableList.IFavouriteList.CAMERA_ID;
	private static final String FAV_MEMBER_JSON = DatabaseTableList.IFavouriteList.MEMBER_JSON;

	/**
	 * _database stays null until open runs; _dbHelper owns the connection.
	 */
	private SQLiteDatabase _database;
	private Database _dbHelper;
	private Context ctx;

	public SQLiteDataManager(Context context) {
		ctx = context;
		_dbHelper = new Database(context);
	}

	/**
	 * Asks for a writable handle first; if SQLite reports the database locked, it builds a new
	 * helper, closes it and takes getReadableDatabase from it instead.
	 */
	public void open() throws SQLException {
		try {
			_database = _dbHelper.getWritableDatabase();
		} catch (SQLiteDatabaseLockedException e) {
			_dbHelper = new Database(ctx);
			_dbHelper.close();
			_database = _dbHelper.getReadableDatabase();
		}
	}

	/**
	 * Closing the helper also closes the database it opened, so open must run again before further
	 * calls.
	 */
	public void close() {
		_dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row, e.g. a null name or value breaks
	 * the not null columns.
	 */
	public long insertItemtable(String name, String value) {
		long rowId = 0;
		ContentValues values = createContentValuesItemTable(name, value);

		rowId = _database.insert(TABLE_PREFERENCE, null, values);

		return rowId;
	}

	/**
	 * Upserts a preference by name. Success means a positive result: update returns the rows
	 * changed (1 for one match) and insert returns the new row id, so 0 rows updated or -1 from
	 * insert both give false.
	 */
	public boolean checkAndInsertItemTable(String name, String value) {
		long rowID = 0;
		int result = 0;
		boolean isInsert = false;

		Cursor cursor;
		cursor = getItemTable(name);
		// Any match, even several rows sharing the name, counts as existing, and the update then
		// rewrites all of them.
		result = cursor.getCount();
		if (result > 0) {
			isInsert = true;
			cursor.close();
		}

		if (isInsert)
			rowID = updateItemTable(name, value);
		else
			rowID = insertItemtable(name, value);
		if (rowID <= 0)
			return false;
		else
			return true;
	}

	public int updateItemTable(String name, String value) {
		int isUpdate = 0;
		ContentValues values = createContentValuesItemTable(name, value);

		// Matches every row with this name, so duplicates are all overwritten; the return value is
		// how many changed.
		isUpdate = _database.update(TABLE_PREFERENCE, values, ITEMNAME + " = ?",
				new String[] { String.valueOf(name) });
		return isUpdate;
	}

	public int deleteItemTable(String name) {
		int rowsDeleted = 0;

		rowsDeleted = _database.delete(TABLE_PREFERENCE, ITEMNAME + " = ?", new String[] { String
				.valueOf(name) });

		return rowsDeleted;
	}

	/**
	 * Returns only the value column of the rows whose name matches.
	 */
	public Cursor getItemTable(String itemName) {
		return _database.query(TABLE_PREFERENCE, new String[] { ITEMNAME_VALUE }, ITEMNAME + "=?",
				new String[] { String.valueOf(itemName) }, null, null, null, null);
	}

	public Cursor getItemTable() {
		return _database.query(TABLE_PREFERENCE, new String[] { ITEMNAME_VALUE, ITEMNAME }, null,
				null, null, null, null, null);
	}

	/**
	 * Counts by reading every row into a cursor; the other table counts use the same pattern.
	 */
	public int getItemTableCount() {
		String countQuery = "SELECT  * FROM " + TABLE_PREFERENCE;
		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	ContentValues createContentValuesItemTable(String name, String value) {
		ContentValues values = new ContentValues();
		values.put(ITEMNAME, name);
		values.put(ITEMNAME_VALUE, value);
		return values;
	}

	/**
	 * Returns the new row id or -1.
	 */
	public long insertCameraList(String deviceName, String ipAddress, int port, int security,
			String username, String password, String img_url, int ptz) {
		long rowId = 0;

		ContentValues values = createContentValuesCameraList(deviceName, ipAddress, port, security,
				username, password, img_url, ptz);
		rowId = _database.insert(TABLE_CAMERA, null, values);
		return rowId;
	}

	public int updateCameraLits(long cameraId, String deviceName, String ipAddress, int port,
			int security, String username, String password, String img_url, int ptz) {
		int isUpdate = 0;
		ContentValues values = createContentValuesCameraList(deviceName, ipAddress, port, security,
				username, password, img_url, ptz);
		// The id is appended straight into the where clause; as a long it only ever adds digits
		// and an optional minus sign.
		isUpdate = _database.update(TABLE_CAMERA, values, CAMERA_ID + " =" + cameraId, null);
		return isUpdate;
	}

	/**
	 * Returns the number of rows removed, 0 when the id does not exist.
	 */
	public int deleteCameraList(long cameraID) {
		int rowsDeleted = 0;
		rowsDeleted = _database.delete(TABLE_CAMERA, CAMERA_ID + " = ?", new String[] { String
				.valueOf(cameraID) });
		return rowsDeleted;
	}

	/**
	 * All columns for one camera; the cursor is empty when the id does not exist.
	 */
	public Cursor getCameraList(long id) {
		return _database.query(TABLE_CAMERA, null, CAMERA_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
	}

	/**
	 * Finds a camera by address and port, both bound as strings. With several matches the first
	 * row wins, and 0 means none, since autoincrement ids start at 1.
	 */
	public long getCameraListID(String ipaddress, String port) {
		long id = 0;
		Cursor cursor;
		cursor = _database.rawQuery("select * from " + TABLE_CAMERA
				+ " where ip_address=? AND port=?",
				new String[] { String.valueOf(ipaddress), String.valueOf(port) });

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(cursor.getColumnIndex(CAMERA_ID));
		}
		cursor.close();
		return id;
	}

	/**
	 * Sorted by device name ignoring case, e.g. "alpha" comes before "Beta".
	 */
	public Cursor getCameraList() {
		return _database.query(TABLE_CAMERA, null, null, null, null, null,
				"device_name COLLATE NOCASE asc ", null);
	}

	public int getCameraListCount() {

		String countQuery = "SELECT  * FROM " + TABLE_CAMERA;
		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	/**
	 * Shared by insert and update, so every update rewrites all eight columns, including a
	 * password run through HashingUtility again; _id is left out so SQLite assigns it.
	 */
	ContentValues createContentValuesCameraList(String deviceName, String ipAddress, int port,
			int security, String username, String password, String img_url, int ptz) {
		// password is stored encoded
		String encryptPass = "";

		encryptPass = HashingUtility.getEncodedData(password);
		ContentValues values = new ContentValues();
		values.put(CAMERA_DEVICE_NAME, deviceName);
		values.put(CAMERA_IP_ADDRESS, ipAddress);
		values.put(CAMERA_PORT, port);
		values.put(CAMERA_SECURITY, security);
		values.put(CAMERA_USERNAME, username);
		values.put(CAMERA_PASSWORD, encryptPass);
		values.put(CAMERA_IMG_URL, img_url);
		values.put(CAMERA_PTZ_VALUE, ptz);
		return values;
	}

	/**
	 * Returns the new system row id or -1.
	 */
	public long insertSystem(String deviceName, String ipAddress, int port, int security,
			String username, String password, int count) {
		long rowId = 0;
		ContentValues values = createContentValuesSystemList(deviceName, ipAddress, port, security,
				username, password, count);
		rowId = _database.insert(TABLE_SYSTEM, null, values);
		return rowId;
	}

	public int updateSystemList(long systemId, String deviceName, String ipAddress, int port,
			int security, String username, String password, int count) {
		int isUpdate = 0;
		ContentValues values = createContentValuesSystemList(deviceName, ipAddress, port, security,
				username, password, count);
		// Like the camera update, the long id is concatenated into the where clause.
		isUpdate = _database.update(TABLE_SYSTEM, values, SYSTEM_ID + "=" + systemId, null);
		return isUpdate;
	}

	public int deleteSystemList(long systemID) {
		int rowsDeleted = 0;
		rowsDeleted = _database.delete(TABLE_SYSTEM, SYSTEM_ID + " = ?", new String[] { String
				.valueOf(systemID) });
		return rowsDeleted;
	}

	/**
	 * To delete entries of the favourites that were added using this system
	 * 
	 * @param systemID
	 *            id of the system
	 * @return int number of rows affected
	 */
	public int deleteFavouriteListFromSystem(long systemID) {
		int rowsDeleted = 0;
		// Removes every favourite whose list_id equals this system id, whatever its type.
		rowsDeleted = _database.delete(TABLE_FAVOURITE, FAV_LIST_ID + " = ?", new String[] { String
				.valueOf(systemID) });
		return rowsDeleted;
	}

	public Cursor getSystemList(long id) {
		return _database.query(TABLE_SYSTEM, null, SYSTEM_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
	}

	/**
	 * Every system row, in SQLite's default order since no sort is given.
	 */
	public Cursor getSystemList() {
		return _database.query(TABLE_SYSTEM, null, null, null, null, null, null, null);
	}

	/**
	 * Same lookup rule as getCameraListID: first match by address and port, 0 when none.
	 */
	public long getSystemListID(String ipaddress, String port) {
		long id = 0;
		Cursor cursor;
		cursor = _database.rawQuery("select * from " + TABLE_SYSTEM
				+ " where ip_address=? AND port=?",
				new String[] { String.valueOf(ipaddress), String.valueOf(port) });

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getLong(cursor.getColumnIndex(SYSTEM_ID));
		}
		cursor.close();
		return id;
	}

	public int getSystemListCount() {

		String countQuery = "SELECT  * FROM " + TABLE_SYSTEM;
		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	/**
	 * Shared by insert and update; camera_count is stored as passed and the password is encoded
	 * again on each call.
	 */
	ContentValues createContentValuesSystemList(String deviceName, String ipAddress, int port,
			int security, String username, String password, int camera_count) {
		// password is stored encoded
		String encryptPass = "";

		encryptPass = HashingUtility.getEncodedData(password);
		ContentValues values = new ContentValues();
		values.put(SYSTEM_DEVICE_NAME, deviceName);
		values.put(SYSTEM_IP_ADDRESS, ipAddress);
		values.put(SYSTEM_PORT, port);
		values.put(SYSTEM_SECURITY, security);
		values.put(SYSTEM_USERNAME, username);
		values.put(SYSTEM_PASSWORD, encryptPass);
		values.put(SYSTEM_CAMERA_COUNT, camera_count);
		return values;
	}

	/**
	 * Favourites are stored as given, with no encoding of value, camera ids or memberJson.
	 */
	public long insertFavouriteList(long listID, int type, String value, String cameraIDs,
			String memberJson) {
		long rowId = 0;
		ContentValues values = createContentValuesFavouriteList(listID, type, value, cameraIDs,
				memberJson);
		rowId = _database.insert(TABLE_FAVOURITE, null, values);
		return rowId;
	}

	public int updateFavouriteList(long favouriteID, long listID, int type, String value,
			String cameraIDs, String memberJson) {
		int isUpdate = 0;
		ContentValues values = createContentValuesFavouriteList(listID, type, value, cameraIDs,
				memberJson);
		// The long favourite id is concatenated into the where clause, as in the other updates.
		isUpdate = _database.update(TABLE_FAVOURITE, values, FAV_ID + " = " + favouriteID, null);
		return isUpdate;
	}

	public int deleteFavouriteList(long favouriteID) {
		int rowsDeleted = 0;
		rowsDeleted = _database.delete(TABLE_FAVOURITE, FAV_ID + " = ?", new String[] { String
				.valueOf(favouriteID) });
		return rowsDeleted;
	}

	public Cursor getFavouriteList(long id) {
		return _database.query(TABLE_FAVOURITE, null, FAV_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
	}

	public Cursor getFavouriteList() {
		return _database.query(TABLE_FAVOURITE, null, null, null, null, null, null, null);
	}

	public int getFavouriteListCount() {

		String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE;
		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	/**
	 * Counts favourite rows of type 1 or 2; the system count below uses types 0 and 5, so any
	 * other type falls in neither count.
	 */
	public int getFavoriteCameraCount() {
		String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE + " WHERE " + FAV_TYPE + " = 2 or "
				+ FAV_TYPE + " = 1";

		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	public int getFavoriteSystemCount() {

		String countQuery = "SELECT  * FROM " + TABLE_FAVOURITE + " WHERE " + FAV_TYPE + " = 0 or "
				+ FAV_TYPE + " = 5";

		Cursor cursor = _database.rawQuery(countQuery, null);
		int cursorCount = cursor.getCount();
		cursor.close();
		return cursorCount;
	}

	/**
	 * Returns the id of the first favourite matching a system and type. With a non-null value the
	 * third condition is on camera_id, not the value column; with a null value any row of that
	 * system and type matches. Column 0 is _id because select * returns columns in table order.
	 * Returns 0 when nothing matches or when an exception is caught and logged.
	 */
	public int getFavoriteID(long systemID, int type, String value) {
		int favourite_ID = 0;
		try {
			Cursor cursor;

			if (value != null) {
				cursor = _database.rawQuery("select * from " + TABLE_FAVOURITE + " where "
						+ FAV_LIST_ID + "=? AND " + FAV_TYPE + "=? AND " + FAV_CAMERA_IDS + "=?",
						new String[] { String.valueOf(systemID), String.valueOf(type), value });
			} else {
				// Both numbers are concatenated into the clause; as an int and a long they only
				// add digits and minus signs.
				cursor = _database.query(TABLE_FAVOURITE, null, FAV_LIST_ID + "=" + systemID
						+ " And " + FAV_TYPE + "=" + type, null, null, null, null, null);
			}

			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				favourite_ID = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("SQLiteDatamanager", "Caught:" + e);
		}

		return favourite_ID;
	}

	/**
	 * listID goes into list_id, the column that getFavoriteID and the delete-by-system methods
	 * compare with a system id.
	 */
	ContentValues createContentValuesFavouriteList(long listID, int type, String value,
			String cameraIDs, String memberJson) {
		ContentValues values = new ContentValues();
		values.put(FAV_LIST_ID, listID);
		values.put(FAV_TYPE, type);
		values.put(FAV_VALUE, value);
		values.put(FAV_CAMERA_IDS, cameraIDs);
		values.put(FAV_MEMBER_JSON, memberJson);
		return values;
	}

	/**
	 * Removes only one type of favourite for the system, unlike deleteFavouriteListFromSystem,
	 * which removes all types.
	 */
	public int deleteFavouriteSystemCameraList(long systemID, int type) {
		int rowsDeleted = 0;
		rowsDeleted = _database.delete(TABLE_FAVOURITE, FAV_LIST_ID + " = ? AND " + FAV_TYPE
				+ "=? ", new String[] { String.valueOf(systemID), String.valueOf(type) });

		return rowsDeleted;
	}

	/**
	 * Same result as getSystemListCount: the row count, or 0 for an empty table or a null cursor.
	 */
	public int getSystemCount() {
		Cursor cursor = _database.query(TABLE_SYSTEM, null, null, null, null, null, null, null);
		int test = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				test = cursor.getCount();
			}
			cursor.close();
		}
		return test;
	}

	/**
	 * Counts systems at this address on any port, e.g. two systems on one address with ports 80
	 * and 8080 give 2.
	 */
	public int getSystemCount(String ipaddress) {
		Cursor cursor = _database.query(TABLE_SYSTEM, null, SYSTEM_IP_ADDRESS + "=?",
				new String[] { String.valueOf(ipaddress) }, null, null, null, null);
		int test = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				test = cursor.getCount();
			}
			cursor.close();
		}
		return test;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
