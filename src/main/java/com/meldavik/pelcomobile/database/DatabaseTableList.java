/*
 * Holds the table and column name constants that SQLiteDataManager builds its queries from,
 * grouped per table in nested interfaces. Each string has to match the names written in Database's
 * create and ALTER statements, because the compiler does not tie the two together.
 */
package com.meldavik.pelcomobile.database;

public class DatabaseTableList {

	public interface IDatabaseTable {
		/**
		 * Table names exactly as spelled in the create table statements.
		 */
		String PREFERENCE = "Preference";
		String CAMERA = "Camera";
		String SYSTEM = "System";
		String FAVOURITE = "Favourite";
	}

	public interface IPreferences {
		String ID = "_id";
		String NAME = "name";
		String VALUE = "value";
	}

	public interface ICameraList {
		String ID = "_id";
		String DEVICE_NAME = "device_name";
		String IP_ADDRESS = "ip_address";
		String PORT = "port";
		String SECURITY = "security";
		String USERNAME = "username";
		String PASSWORD = "password";
		String IMG_URL = "img_url";
		String PTZ_VALUE = "ptz_value";
	}

	public interface ISystemList {
		String ID = "_id";
		String DEVICE_NAME = "device_name";
		String IP_ADDRESS = "ip_address";
		String PORT = "port";
		String SECURITY = "security";
		String USERNAME = "username";
		String PASSWORD = "password";
		String CAMERA_COUNT = "camera_count";
	}

	public interface IFavouriteList {
		String ID = "_id";
		String LIST_ID = "list_id";
		String TYPE = "type";
		String VALUE = "value";
		String CAMERA_ID = "camera_id";
		/**
		 * Keeps the mixed-case spelling used in both the create and the ALTER statements.
		 */
		String MEMBER_JSON = "MemberJson";
	}

	/**
	 * The CAMERA entries are the digits 0 to 8 as strings, next to two named keys.
	 */
	public interface IPreferenceValues {

		String DEFAULT_SCREEN = "DefaultScreen";
		String CAMERA_FIRST = "0";
		String CAMERA_SECOND = "1";
		String CAMERA_THIRD = "2";
		String CAMERA_FOURTH = "3";
		String CAMERA_FIFTH = "4";
		String CAMERA_SIXTH = "5";
		String CAMERA_SEVENTH = "6";
		String CAMERA_EIGTH = "7";
		String CAMERA_NINE = "8";
		String AUTO_JUMP_PLAYBACK = "AutoJumpPlayBack";

	}

}
