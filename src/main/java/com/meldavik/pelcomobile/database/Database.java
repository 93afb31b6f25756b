/*
 * Defines and creates the app's SQLite schema of four tables: Preference name/value pairs, Camera
 * and System connection records, and Favourite entries. The framework calls onCreate on a fresh
 * database and onUpgrade when the stored version is below DATABASE_VERSION. Both paths set the
 * new-installation flag in PreferenceManager, and onUpgrade also sets VX_UPGRADE for code
 * elsewhere to act on.
 */
package com.meldavik.pelcomobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldavik.pelcomobile.preference.PreferenceManager;

public class Database extends SQLiteOpenHelper {

	private final String _item_table;
	private final String _camera_list;
	private final String _system_list;
	private final String _favourite_list;

	/**
	 * Raising this makes existing installs run onUpgrade; a new column has to appear both in the
	 * create statement and in an upgrade step.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "MeldavikMobile";
	public static final String TABLE_COMMENTS = "";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_COMMENT = "";

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		_item_table = "create table Preference" + "(_id integer primary key autoincrement,"
				+ "name text not null," + "value text not null)";

		_camera_list = "create table Camera" + "(_id integer primary key autoincrement,"
				+ "device_name text," + "ip_address text," + "port integer," + "security integer,"
				+ "username text," + "password text," + "img_url text,"
				+ "ptz_value integer)";

		_system_list = "create table System" + "(_id integer primary key autoincrement,"
				+ "device_name text," + "ip_address text," + "port integer," + "security integer,"
				+ "username text," + "password text," + "camera_count integer)";

		// MemberJson is in the create statement for new installs and added by onUpgrade for older
		// ones, so both paths end with the same columns.
		_favourite_list = "create table Favourite" + "(_id integer primary key autoincrement,"
				+ "list_id integer," + "type integer," + "value text," + "camera_id text,"
				+ "MemberJson text)";
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		PreferenceManager.set_IS_NEW_INSTALLATION(true);

		database.execSQL(_item_table);
		database.execSQL(_camera_list);
		database.execSQL(_system_list);
		database.execSQL(_favourite_list);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PreferenceManager.set_IS_NEW_INSTALLATION(true);
		PreferenceManager.VX_UPGRADE = true;

		// Only databases from version 4 or below lack MemberJson; e.g. oldVersion 4 runs the
		// ALTER, while a database created at version 5 never calls onUpgrade.
		if (oldVersion < 5) {
			db.execSQL("ALTER TABLE Favourite ADD MemberJson text");
		}
	}

}
