/*
 * Holds the app's shared state and constants as static fields and nested constant interfaces:
 * screen and list codes, keys for preferences, intents and broadcasts, fixed UI text and list size
 * limits. Mutable statics such as CURRENT_LIST and CURRENT_SCREEN carry navigation state between
 * screens, and configureAddButton branches on CURRENT_LIST. The static helpers read and write the
 * default shared preferences and toggle views kept as static fields of CameraScreen and
 * PullToRefreshListView, so those views must exist before the helpers run. Two instance methods
 * read and save the default camera screen as a "DefaultScreen" row through SQLiteDataManager,
 * saving on a background AsyncTask, and both also set the static DEFAULT_CAMERA_SCREEN that other
 * code reads.
 */
package com.meldavik.pelcomobile.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;

/**
 * Every field and helper is static except getDefaultcameraScreen, updateCurrentScreen,
 * setSearchFlag and the inner task, which need an instance.
 */
public class PreferenceManager {

	// this class contains all the global values needed for the project

	public interface ICurrentScreen {
		/**
		 * Codes kept in CURRENT_SCREEN and CAMERA_PREVIOUS_SCREEN; 0, 4, 6 and 7 have the same
		 * numbers as ICameraExpandScreen, so codes from either set compare equal.
		 */
		public static final int NORMAL_VIEW = 0;
		public static final int LIST_SCREEN = 1;
		public static final int ADD_SCREEN = 2;
		public static final int REMOVE_SCREEN = 3;
		public static final int FULL_SCREEN = 4;
		public static final int HELP_SCREEN = 5;
		public static final int PTZ_SCREEN = 6;
		public static final int CAMERA_DETAILS = 7;
	}

	/**
	 * Starts on the list screen until navigation code overwrites it.
	 */
	public static int CURRENT_SCREEN = ICurrentScreen.LIST_SCREEN;

	/**
	 * Pull-to-refresh header states, numbered from 1.
	 */
	public interface IPullToRefreshValues {
		public static final int TAP_TO_REFRESH = 1;
		public static final int PULL_TO_REFRESH = 2;
		public static final int RELEASE_TO_REFRESH = 3;
		public static final int REFRESHING = 4;
	}

	/**
	 * Subset of ICurrentScreen with identical numbers; FULL_SCREEN (4) is the starting value of
	 * DEFAULT_CAMERA_SCREEN.
	 */
	public interface ICameraExpandScreen {
		public static final int NORMAL_VIEW = 0;
		public static final int FULL_SCREEN = 4;
		public static final int PTZ_SCREEN = 6;
		public static final int CAMERA_DETAILS = 7;
	}

	/**
	 * List identifiers compared with equals against CURRENT_LIST and SYSTEM_CAMERA_MODE;
	 * configureAddButton shows an add button only for SYSTEM_LIST and IP_CAMERA.
	 */
	public interface ICurrentList {
		public static final String HOME_LIST = "HOMELIST";
		public static final String SYSTEM_LIST = "SYSTEMLIST";
		public static final String IP_CAMERA = "IPCAMERA";
		public static final String FAVORITES = "FAVORITES";
		public static final String SYSTEM_CAMERA_LIST = "SYSTEM_CAMERA_LIST";
		public static final String LILAC_SYSTEM_LIST = "LILAC_SYSTEM";
		public static final String FAVORITE_CAMERA_LIST = "FAVORITE_CAMERA_LIST";
		public static final String SYSTEM_CAMERA_EVENTS = "SYSTEM_CAMERA_EVENTS";
		public static final String SYSTEM_CAMERA_BOOKMARK = "SYSTEM_CAMERA_BOOKMARK";
		public static final String SYSTEM_CAMERA_LOCATION = "SYSTEM_CAMERA_LOCATIONS";
		public static final String SYSTEM_CAMERA_SUB_LOCATION = "SYSTEM_CAMERA_SUB_LOCATIONS";
		public static final String SYSTEM_CAMERA_SUB_SUB_LOCATION = "SYSTEM_CAMERA_SUB_SUB_LOCATIONS";
		public static final String SYSTEM_CAMERA_GROUPS = "SYSTEM_CAMERA_GROUPS";
		public static final String SYSTEM_GROUPS_CAMERAS = "SYSTEM_GROUPS_CAMERA";
		public static final String FAVORITE_SYSTEM_LIST = "FAVORITE_SYSTEM_LIST";
		public static final String FAVORITE_SYSTEM_CAMERA_LIST = "FAVORITE_SYSTEM_CAMERA_LIST";
	}

	/**
	 * HOME_LIST falls into the last branch of configureAddButton, which hides the add button and
	 * the size warning.
	 */
	public static String CURRENT_LIST = ICurrentList.HOME_LIST;

	// full screen prefernces states
	public interface IFullScreeView {
		/**
		 * Kept as the strings "1" and "0", not booleans, so they can be stored as preference
		 * strings.
		 */
		public static final String FULL_SCREEN_ON = "1";
		public static final String FULL_SCREEN_OFF = "0";
	}

	/**
	 * Keys for camera detail values; the strings are the stored keys, so changing one stops
	 * lookups of anything saved under the old text.
	 */
	public interface ICameraDetails {
		public static final String CAMERA_NAME = "CameraName";
		public static final String PLAYBACK_VALUE = "PlaybackValue";
		public static final String SYSTEM_CAMERA_ID = "SystemCameraID";
		public static final String USERNAME = "Username";
		public static final String PASSWORD = "Password";
		public static final String URL = "Url";
		public static final String PLAYBACK_PERMISSION = "PlayBackPermission";
		public static final String PTZ_VALUE = "PtzValue";
		public static final String LIST_TYPE = "listType";
		public static final String SYSTEM_CAMERA_TYPE = "SystemCameraType";
		public static final String LIST_INDEX = "listIndex";
		public static final String FAVORITE_DETAILS = "FavoriteDetails";
		public static final String CAMERA_TYPE = "CameraType";
		public static final String IS_SUB_LOCATION = "IsSubLocation";
		public static final String IP_ADDRESS = "IpAddress";
		public static final String ONLINE_VALUE = "OnlineValue";
		public static final String LIST_ID = "lidtID";
		public static final String PARENT_NAME = "ParentName";
		public static final String SESSION_REFRESH_URL = "SessionRefeeshURL";
		public static final String MEMBER_JSON = "MemberJson";
		public static final String PORT = "port";
		public static final String VERSION = "Version";
		public static final String IS_OVERLAY_VISIBLE = "IsOverlayVisible";
		public static final String VIEW_ID = "ViewID";
		public static final String SHARED_PREFRENCE_KEY = "SharedPreferenceKey";
		public static final String SSL = "ssl";
		public static final String LAST_FRAME_FETCH_TIME = "LastFrameFetchTime";

	}

	/**
	 * Codes that say what a CAMERA_BROADCAST is about.
	 */
	public interface ICameraBroadcastValues {
		public static final int FULL_SCREEN_CLOSE = 0;
		public static final int FULL_SCREEN_MINIMIZE = 1;
		public static final int FAVORITE_BUTTON_UPDATE = 2;
		public static final int SEARCH_REFRESH = 3;
		public static final int FULLSCREEN_LIST_UPDATE = 4;
		public static final int PTZ_MINIMIZE = 5;
	}

	/**
	 * Action string for the camera broadcast that carries the ICameraBroadcastValues codes.
	 */
	public static final String CAMERA_BROADCAST = "com.meldavik.pelcomobile.camerac_change";

	/**
	 * Extra names attached to the camera broadcast.
	 */
	public interface ICameraBroadcastNames {
		public static final String CAMERA_FULL_SCREEN_CHANGE = "CamerFullScreenChanged";
		public static final String SELECTED_CAMERA_FAVORITE_ID = "FavoriteID";
		public static final String SELECTED_CAMERA_LIST_INDEX = "ListIndex";
		public static final String SELECTED_CAMERA_TYPE = "CameraType";
		public static final String SELECTED_SYSTEM_ID = "SelectedSystemId";
		public static final String FULLSCREEN_REFRESH = "FullScreenRefresh";
	}

	public interface ICameraConnectionStatus {
		public static final String ONLINE = "online";
		public static final String OFFLINE = "offline";
	}

	public interface ICameraValues {
		public static final String CAMERA_VIEW_ON = "1";
		public static final String CAMERA_VIEW_OFF = "0";
	}

	/**
	 * CAMERA_NAME starts as "" until a camera is chosen.
	 */
	public static String CAMERA_NAME = "";
	public static int ACTIVE_CAMERA_INDEX;
	public static String SYSTEM_CAMERA_MODE = ICurrentList.SYSTEM_CAMERA_LIST;

	/**
	 * Static references to a view and, below, a drawable stay alive until reassigned, even after
	 * the screen that set them is gone.
	 */
	public static ImageView ACTIVE_CAMERA;
	public static long SYSTEM_ID;
	public static boolean VX_UPGRADE = false;
	public static String JSON_DETAILS = "";
	public static Drawable LAST_FRAME;

	public static final String DEVICE_TABLET = "tablet";
	public static final String DEVICE_MOBILE = "mobile";

	/**
	 * Both start at 1, so the two values are equal until network code changes one of them.
	 */
	public static int NETWORK_TYPE_PREVIOUS = 1;
	public static int NETWORK_TYPE = 1;

	public static final String TAG = "Meldavik Mobile Android";

	public static String SYSTEM_NAME = "";
	public static String IP_ADDRESS = "";
	/**
	 * Default ports: 80 for a single camera, 443 for a system.
	 */
	public static int DEFAULT_PORT_CAMERA = 80;
	public static int DEFAULT_PORT_SYSTEM = 443;

	public static final int ZERO_VALUE = 0;

	/**
	 * Holds a layout resource id, starting at the same layout as IActiveScreen.CAMERA_SCREEN.
	 */
	public static int ACTIVE_SCREEN = R.layout.activity_main;

	// if Add mode ==1 ,it is add mode,else if it is edit mode
	public static int ADD_EDIT_MODE = 1;

	/**
	 * Starts at 1, like ADD_EDIT_MODE.
	 */
	public static int REMOVE_MODE = 1;

	/**
	 * Numeric add and edit codes for systems and cameras.
	 */
	public interface IAddTypes {
		public static final int SYSTEM_ADD = 1;
		public static final int SYSTEM_EDIT = 2;
		public static final int CAMERA_ADD = 3;
		public static final int CAMERA_EDIT = 4;
	}

	// decide the header value for add/edit screen
	public static String ADD_SCREEN_HEADER = "Add System";

	// this saves the appended text for help screen when no item in the list
	public static String LIST_EMPTY_WARNING = IListstEmptyWarning.CONNECTION_FAILED;

	/**
	 * Starts at 4 (full screen); getDefaultcameraScreen and updateCurrentScreen overwrite it.
	 */
	public static int DEFAULT_CAMERA_SCREEN = ICameraExpandScreen.FULL_SCREEN;

	/**
	 * Not final, though it is used as a key string.
	 */
	public static String ORIENTATION_VALUE = "OrientationValue";

	/**
	 * Index into the full-screen list, starting at the first item.
	 */
	public static int FULLSCREEN_LIST_INDEX = 0;

	/**
	 * Position, row id and values of the system being edited; the values objects stay null until
	 * an edit sets them.
	 */
	public static int EDIT_SYSTEM_LIST_POSITION = 0;

	public static long EDIT_SYSTEM_LIST_ID = 0;
	public static SystemListValues EDIT_SYSTEM_VALUES = null;
	public static SystemListValues SYSTEM_VALUES = null;
	/**
	 * Same three pieces of state for the IP camera being edited.
	 */
	public static int EDIT_IP_CAMERA_POSITION = 0;
	public static long EDIT_IPCAMERA_LIST_ID = 0;
	public static IPCameraListValues EDIT_IP_LIST_VALUES = null;

	/**
	 * Extra names for intents passed between screens.
	 */
	public interface IIntentValues {
		public static final String ID = "id_value";
		public static final String NAME = "name_value";
		public static final String IP = "ip_value";
		public static final String PORT = "port_value";
		public static final String USER_NAME = "uname_value";
		public static final String PASSWORD = "password_value";
		public static final String SSL = "ssl_value";
		public static final String SEARCH = "search";
		public static final String CAMERA_LIST = "camera_list";
		public static final String SYSTEM_COUNT = "system_count";
		public static final String FAVORITE_ID = "favorite_id";
		public static final String LOCATION_AVAILABLE = "location_available";
		public static final String GROUPS_AVAILABLE = "groups_available";
		public static final String TYPE = "type";
		public static final String POSITION = "position_array";
	}

	/**
	 * Both flags start false, as unassigned static booleans do.
	 */
	public static boolean IS_SHOWN_WIFI_DISCONNECTED;
	public static boolean IS_SHOWN_AUTHENTICATION_FAILED;

	/**
	 * Read and written through the getter and setter below.
	 */
	public static boolean IS_NEW_INSTALLATION;

	public static boolean get_IS_NEW_INSTALLATION() {
		return IS_NEW_INSTALLATION;
	}

	public static void set_IS_NEW_INSTALLATION(boolean isNewInstallation) {
		IS_NEW_INSTALLATION = isNewInstallation;
	}

	/**
	 * Writes to the default shared preferences, not to the file named by
	 * ISharedPreferenceValues.SHARED_PREFERENCE_NAME; commit writes to disk on the calling thread
	 * and its success result is ignored.
	 */
	public static void storeSharedPreferenceValue(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Boolean overload; same file and same blocking commit as the string version.
	 */
	public static void storeSharedPreferenceValue(Context ctx, String key, boolean value) {
		SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Returns "" when the key is absent; a key saved through the boolean overload makes getString
	 * throw ClassCastException.
	 */
	public static String getSharedPreferenceValue(Context ctx, String key) {
		SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getString(key, "");
	}

	/**
	 * System type strings; SYSTEM_TYPE starts as NON_LILAC, whose value is "NORMAL".
	 */
	public interface iSystemType {
		public static final String LILAC = "LILAC";
		public static final String NON_LILAC = "NORMAL";
		public static final String LILAC_INNER = "LILAC_INNER_SYSTEM";
	}

	// intially All the system are NORMAL unless it is a Lipac Innersystem
	public static String SYSTEM_TYPE = iSystemType.NON_LILAC;

	// type check for gorup/tags name
	public static String getGroupTagName(String version) {
		// Exact string match: "3.2", "4.1" and "5.0" give "Tags", while any other text, such as
		// "4.0" or "5.0.1", gives "Groups"; a null version throws NullPointerException.
		if (version.equals("3.2") || version.equals("4.1") || version.equals("5.0")) {
			return "Tags";
		} else {
			return "Groups";
		}
	}

	// a system is LILAC when the last value is not empty
	public static String getSystemType(SerenityAPIManager apiManager, String value, String lilacValue) {
		// The result depends only on lilacValue: "" gives NON_LILAC and any other text, even a
		// single space, gives LILAC; a null lilacValue throws NullPointerException.
		return !lilacValue.equals("") ? iSystemType.LILAC : iSystemType.NON_LILAC;
	}

	/**
	 * Screen mode strings for adding or editing a system or camera.
	 */
	public interface IAddItemsScreenValues {
		public static final String SYSTEM = "system";
		public static final String SYSTEM_EDIT = "edit_system";
		public static final String CAMERA = "camera";
		public static final String CAMERA_EDIT = "edit_camera";
	}

	/**
	 * API_EXCEPTION is the string "000", not a number.
	 */
	public interface IExceptionValues {
		public static final String GENERAL_EXCEPTION = "Exception";
		public static final String EXCEPTION_TYPE = "exception type";
		public static final String API_EXCEPTION = "000";
	}

	/**
	 * Keys for values kept across an orientation change.
	 */
	public interface IOrientationKeyValues {
		public static final String SEARCH_REFRESH = "search_refresh";
		public static final String SEARCH_LOCATION_REFRESH = "search_location_refresh";
		public static final String HELP_TITLE = "help_title";
	}

	/**
	 * Header texts for the add and edit screens; ADD_SYSTEM matches the starting
	 * ADD_SCREEN_HEADER.
	 */
	public interface IAddItemHeading {
		public static final String SYSTEM_DETAILS = "System Details";
		public static final String CAMERA_DETAIS = "Camera Details";
		public static final String ADD_SYSTEM = "Add System";
		public static final String ADD_CAMERA = "Add Camera";
		public static final String EDIT_CAMERA = "Edit Camera";
		public static final String EDIT_SYSTEM = "Edit System";
	}

	/**
	 * Titles shown for each drawer list.
	 */
	public interface IDrawerHead {
		public static final String FAVORITES = "Favorites";
		public static final String IP_CAMERA = "Cameras";
		public static final String SYSTEM = "Systems";
		public static final String SYSTEM_CAMERA = "System Camera";
		public static final String FAVORITE_CAMERA = "Favorite Cameras";
		public static final String FAVORITE_SYSTEMS = "Favorite Systems";
	}

	/**
	 * TAGS is upper case here, unlike the "Tags" returned by getGroupTagName.
	 */
	public interface IGeneralValues {
		public static final String ORIENTATION = "isOrientationChange";
		public static final String EVENTS = "Events";
		public static final String TAGS = "TAGS";
		public static final String LOCATION = "Locations";
		public static final String BOOKMARK = "Bookmarks";
		public static final String IS_ORIENTATION_CHANGED = "OrientationChanged";
	}

	/**
	 * CONNECTION_FAILED is the starting LIST_EMPTY_WARNING.
	 */
	public interface IListstEmptyWarning {
		public static final String EMPTY_WARNING = "List is empty.";
		public static final String CONNECTION_FAILED = "Connection failed. Please pull down to refresh.";
	}

	/**
	 * Mode strings for removing a system or a camera.
	 */
	public interface IRemoveItems {
		public static final String SYSTEM_REMOVE = "remove_system";
		public static final String CAMERA_REMOVE = "remove_camera";
	}

	/**
	 * Each limit is compared with >=, so a list can reach 150 entries and the add button
	 * disappears at exactly 150.
	 */
	public static final int MAX_SYSTEM_LIST = 150;
	public static final int MAX_FAVOURITES_LIST = 150;
	public static final int MAX_CAMERA_LIST = 150;

	/**
	 * Starts as "" until an add or edit flow sets it.
	 */
	public static String addItemMod = "";

	/**
	 * SYSTEM_EDIT and CAMERA_EDIT hold the same strings as the edit entries in
	 * IAddItemsScreenValues.
	 */
	public interface IAddItemsMode {
		public static final String SYSTEM_ADD = "remove_system";
		public static final String CAMERA_ADD = "remove_camera";
		public static final String SYSTEM_EDIT = "edit_system";
		public static final String CAMERA_EDIT = "edit_camera";
	}

	/**
	 * The first two messages contain HTML markup; the head and content pairs hold the same text
	 * without it.
	 */
	public interface IEmptyString {
		public static final String systemEmptyMessage = "<b>Your Favorite Systems list is empty</b><br /><br /><small>You can add a System to your Favorites list by selecting the settings button on the system page then selecting the favorites button.</small><br />";
		public static final String cameraEmptyMessage = "<b>Your Favorite camera list is empty</b><br /><br /><small>You can add a camera to your Favorites list by accessing a live feed, tapping the video and then selecting the favorite button.</small><br />";
		public static final String systemHead = "Your Favorite Systems list is empty";
		public static final String cameraHead = "Your Favorite camera list is empty";
		public static final String cameraContent = "You can add a camera to your Favorites list by accessing a live feed, tapping the video and then selecting the favorite button.";
		public static final String systemContent = "You can add a System to your Favorites list by selecting the settings button on the system page then selecting the favorites button.";
		public static final String INVALID_DATA = "Invalid data. Unable to connect";

		/**
		 * Messages for the three PTZ command outcomes.
		 */
		public static final String PTZ_FAILED = "PTZ command failed";
		public static final String PTZ_LOCKED = "PTZ mode has been disabled for you because a user with higher priority has taken control of this camera.";
		public static final String PTZ_DENIED = "You do not have permission to PTZ this camera";

	}

	/**
	 * NEW_ACTIVITY is false and RESUME_ACTIVITY is true, matching the boolean ACTIVITY_LAUNCH_ON.
	 */
	public interface IActivityLaunchMode {
		public static final boolean NEW_ACTIVITY = false;
		public static final boolean RESUME_ACTIVITY = true;
	}

	public static boolean ACTIVITY_LAUNCH_ON;

	/**
	 * Preference name and keys; SHARED_PREFERENCE_NAME is a separate file from the default
	 * preferences used by the helpers above.
	 */
	public interface ISharedPreferenceValues {
		public static final String SHARED_PREFERENCE_NAME = "com.meldavik.pelcomobile.sharedpreference";
		public static final String SHARED_PREFERENCE_HELP_KEY = "first_installation";
		public static final String SYSTEM_CAMERA_VALUES = "system_camera";
		public static final String EVENT_SYSTEM = "EventSystem";
	}

	/**
	 * Button state strings "on" and "off".
	 */
	public interface IButtonValues {
		public static final String ON = "on";
		public static final String OFF = "off";
	}

	/**
	 * Fixed connection settings for two demo systems: port 443 and security flag 1 for each, with
	 * a camera count of 0.
	 */
	public interface IDemoSystemValues {
		public static final String DEMO_SYSTEM_DIGTAL_NAME = "Digital Sentry";
		public static final String DEMO_SYSTEM_ENDURA_NAME = "Endura System";
		public static final String DEMO_SYSTEM_ENDURA_IP_ADDRESS = "endura-demo.example";
		public static final String DEMO_SYSTEM_OLD_DIGTAL_IP_ADDRESS = "legacy-demo.example";
		public static final String DEMO_SYSTEM_DIGTAL_IP_ADDRESS = "sentry-demo.example";
		public static final int DEMO_SYSTEM_DIGTAL_PORT = 443;
		public static final int DEMO_SYSTEM_ENDURA_PORT = 443;
		public static final String DEMO_SYSTEM_DIGTAL_USERNAME = "sample_user";
		public static final String DEMO_SYSTEM_ENDURA_USERNAME = "sample_user";
		public static final String DEMO_SYSTEM_DIGTAL_PASSWORD = "PASSWORD_PLACEHOLDER";
		public static final String DEMO_SYSTEM_ENDURA_PASSWORD = "PASSWORD_PLACEHOLDER";
		public static final int DEMO_SYSTEM_DIGTAL_SECURITY = 1;
		public static final int DEMO_SYSTEM_ENDURA_SECURITY = 1;
		public static final int DEMO_SYSTEM_DIGTAL_CAMERA_COUNT = 0;
		public static final int DEMO_SYSTEM_ENDURA_CAMERA_COUNT = 0;
	}

	/**
	 * Fixed counts for search paging and list sizes.
	 */
	public interface ICountValues {
		public static final int SEARCH_PAGINATION_ITEM_COUNT = 50;
		public static final int SEARCH_ITEM_MIN_COUNT = 4000;
		public static final int MAXIMUM_COUNT = 1500;
	}

	/**
	 * Single-character button tags; the digits match how many camera views each layout shows.
	 */
	public interface IButtonTags {
		public static final char ONE_VIEW = '1';
		public static final char FOUR_VIEW = '4';
		public static final char DRAWER = 'D';
		public static final char TWO_VIEW = '2';
		public static final char SIX_VIEW = '6';
		public static final char NINE_VIEW = '9';
	}

	/**
	 * Orientation names stored as strings.
	 */
	public interface IOrientationValues {
		public static final String LANDSCAPE = "Landscape";
		public static final String PORTRAIT = "Portrait";
	}

	/**
	 * Layout ids for the main camera screen and the single-camera screen.
	 */
	public interface IActiveScreen {
		public static final int CAMERA_SCREEN = R.layout.activity_main;
		public static final int CAMERAFULL_SCREEN = R.layout.camera1x1_screen;
	}

	/**
	 * DRAWER_STATUS starts closed.
	 */
	public interface IDrawerStatus {
		public static final String DRAWER_CLOSE = "close";
		public static final String DRAWER_OPEN = "open";
	}

	public static String DRAWER_STATUS = IDrawerStatus.DRAWER_CLOSE;

	/**
	 * SYSTEM_CAMERA is 0 and NOT_SYSTEM is -1, so these codes are not in ascending order.
	 */
	public interface ISystemCameraType {
		public static final int GROUPS_CAMERA = 1;
		public static final int LOCATION_CAMERA = 2;
		public static final int SYSTEM_CAMERA = 0;
		public static final int FAVORITES_CAMERA = 4;
		public static final int NOT_SYSTEM = -1;
	}

	// this save which settings icon had clicked
	public static int SYSTEM_LIST_POSITION;
	/**
	 * Row id paired with SYSTEM_LIST_POSITION, starting at 0.
	 */
	public static long SYSTEM_LIST_ID = 0;

	// refer back in the orientation
	public static boolean IS_REFRESHEBLE = false;
	/**
	 * Further navigation flags; CAMERA_PREVIOUS_SCREEN starts on the list screen.
	 */
	public static int IP_CAMERA_FAV_ID;
	public static boolean IS_SWIPE = false;
	public static int CAMERA_PREVIOUS_SCREEN = ICurrentScreen.LIST_SCREEN;

	public static boolean FAVORITE_LILAC_INNER = false;

	/**
	 * Position, row id and values of the selected IP camera; the values stay null until set.
	 */
	public static int IP_CAMERA_POSITION = 0;
	public static long IPCAMERA_LIST_ID = 0;
	public static IPCameraListValues IP_LIST_VALUES = null;

	/**
	 * GONE rather than INVISIBLE, so the hidden spinner takes no layout space; nothing catches the
	 * NullPointerException if CameraScreen.PROGRESS_SPINNER is still null.
	 */
	public static void configureProgresSpinner(boolean isVisible) {
		if (isVisible) {
			CameraScreen.PROGRESS_SPINNER.setVisibility(View.VISIBLE);
		} else {
			CameraScreen.PROGRESS_SPINNER.setVisibility(View.GONE);
		}
	}

	/**
	 * this method configure the Add button to the listview
	 */

	public static void configureAddButton(boolean isInhibitAll) {
		// Only the system list and IP camera list get the add button, and both use
		// ADD_SYSTEM_BUTTON; with 150 systems the button hides and the warning shows
		// sizeLimitSystem, while with 149 the button shows and the warning hides; any exception is
		// swallowed, leaving visibilities set before it as they are.
		try {
			if (CURRENT_LIST.equals(ICurrentList.SYSTEM_LIST)) {
				if (CameraScreen.LIST_ITEMS_SYSTEM.size() >= MAX_SYSTEM_LIST) {
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.GONE);
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.VISIBLE);
					PullToRefreshListView.SIZE_LIMIT_WARNING.setText(CameraScreen.ACTIVITY
							.getString(R.string.sizeLimitSystem));
				} else {
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.GONE);
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.VISIBLE);
				}
				// Runs after the limit check so that isInhibitAll hides both views whatever the
				// size.
				if (isInhibitAll) {
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.GONE);
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.GONE);
				}
			}

			else if (CURRENT_LIST.equals(ICurrentList.IP_CAMERA)) {
				// Same limit rule as for systems, applied to the IP camera list with the camera
				// warning text.
				if (CameraScreen.LIST_ITEM_IPCAMERAS.size() >= MAX_CAMERA_LIST) {
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.VISIBLE);
					PullToRefreshListView.SIZE_LIMIT_WARNING.setText(CameraScreen.ACTIVITY
							.getString(R.string.sizeLimitCamera));
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.GONE);
				} else {
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.GONE);
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.VISIBLE);
				}
				if (isInhibitAll) {
					PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.GONE);
					CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.GONE);
				}

			} else {
				// Every other list hides both the add button and the size warning.
				CameraScreen.ADD_SYSTEM_BUTTON.setVisibility(View.GONE);
				PullToRefreshListView.SIZE_LIMIT_WARNING.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the help button either in the list footer or on the screen, depending on whether the
	 * drawer rows fill more than 80% of getScreenHeight; exceptions are swallowed after the reset
	 * below.
	 */
	public static void configureHelpButtonToShowInPull() {
		// by default set footer button visibilty gone
		try {
			// Resets to the screen help button first, so a failure later in the method leaves that
			// state.
			PullToRefreshListView.FOOTER_HELP_BUTTON.setVisibility(View.GONE);
			CameraScreen.HELP_BUTTON.setVisibility(View.VISIBLE);
			int screenheight = getScreenHeight();
			int listsize = getTotalHeightofListView(screenheight);
			// The footer divider shows only when the drawer list has at least one row.
			if (CameraScreen._drawerList.getCount() >= 1)
				PullToRefreshListView.FOOTER_DEVIDER.setVisibility(View.VISIBLE);
			else
				PullToRefreshListView.FOOTER_DEVIDER.setVisibility(View.GONE);
			// Example: a screen height of 2000 gives a threshold of 1600, so rows totalling 1700
			// move help into the footer and 1500 keep it on screen.
			if (listsize > ((screenheight * 80) / 100)) {

				PullToRefreshListView.FOOTER_HELP_BUTTON.setVisibility(View.VISIBLE);
				CameraScreen.HELP_BUTTON.setVisibility(View.GONE);
			} else {
				PullToRefreshListView.FOOTER_HELP_BUTTON.setVisibility(View.GONE);
				CameraScreen.HELP_BUTTON.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Builds each row through the adapter with no recycled view, measures it without constraints
	 * and sums the heights; a null adapter throws, which the caller swallows.
	 */
	private static int getTotalHeightofListView(int screenHeight) {
		ListAdapter mAdapter = CameraScreen._drawerList.getAdapter();
		int height = 0;
		int buttonHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, CameraScreen._drawerList);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),

			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += mView.getMeasuredHeight();
			// Stops early once the sum passes screenHeight and returns screenHeight + 100, which
			// always exceeds the caller's 80% threshold and skips measuring the remaining rows.
			if (height > screenHeight)
				return screenHeight + 100;
		}

		// The add button's last measured height counts only while it is visible.
		if (CameraScreen.ADD_SYSTEM_BUTTON.getVisibility() == View.VISIBLE)
			buttonHeight = CameraScreen.ADD_SYSTEM_BUTTON.getMeasuredHeight();
		return height + buttonHeight;

	}

	/**
	 * Display height in pixels plus the help button's measured height, e.g. 1920 + 120 = 2040; the
	 * button measures 0 if it has not been laid out.
	 */
	public static int getScreenHeight() {
		DisplayMetrics metrics = CameraScreen.CONTEXT.getResources().getDisplayMetrics();
		return metrics.heightPixels + CameraScreen.HELP_BUTTON.getMeasuredHeight();
	}

	/**
	 * Converts pixels to density-independent units and truncates: 300 px at density 2.0 gives 150,
	 * and 301 px at density 2.0 also gives 150.
	 */
	public static int getListHeightInDP(int height) {
		float scale = CameraScreen.CONTEXT.getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (height / scale);
		return dpAsPixels;
	}

	// read the default camera screen from the database
	public int getDefaultcameraScreen(Context context) {
		// Resetting to 1 first makes an empty table return 1, not the starting value 4.
		DEFAULT_CAMERA_SCREEN = 1;
		SQLiteDataManager dataManager = new SQLiteDataManager(context);
		dataManager.open();
		// Only the first row's "value" column is read, as an int.
		Cursor cursor = dataManager.getItemTable("DefaultScreen");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			DEFAULT_CAMERA_SCREEN = cursor.getInt(cursor.getColumnIndex("value"));
		}
		dataManager.close();
		return DEFAULT_CAMERA_SCREEN;
	}

	public void updateCurrentScreen(int screen, Context context) {
		// The static is set before the background write, so readers see the new value at once even
		// if the save has not finished.
		DEFAULT_CAMERA_SCREEN = screen;
		// AsyncTask.execute must be called from the main thread.
		new insertScreenValues(screen, context).execute();
	}

	// mark the label red and show the warning icon when the value is empty
	public static void emptyField(TextView label, ImageView warningIcon, String value) {
		// Only the exact empty string counts as empty; "  " counts as filled, and a null value
		// throws NullPointerException.
		if (value.equals("")) {
			label.setTextColor(Color.RED);
			warningIcon.setVisibility(View.VISIBLE);
		} else {
			warningIcon.setVisibility(View.GONE);
			label.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Same >= rule as configureAddButton: with a limit of 150, a list of 150 hides the button and
	 * 149 shows it.
	 */
	public static void addLimitCheck(int limit, Button addButton, ArrayList<ICameraListUtility> list) {
		if (list.size() >= limit) {
			addButton.setVisibility(View.GONE);
		} else {
			addButton.setVisibility(View.VISIBLE);
		}
	}

	// lock the current orientation
	public static void keepOrientation() {
		// The sensor variants still allow a 180-degree flip within the current orientation.
		if (CameraScreen.ACTIVITY.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			CameraScreen.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			CameraScreen.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	public static void releaseOrientation() {
		// UNSPECIFIED hands orientation choice back to the system, undoing keepOrientation.
		CameraScreen.ACTIVITY.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Integer.parseInt decides: "-12" is numeric, while "12.5", "", "3000000000" (beyond int
	 * range) and null all throw NumberFormatException and give false.
	 */
	public static boolean isNumeric(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void setSearchFlag() {
		// Only clears the flag; it never sets it to true.
		CameraScreen.IS_SEARCHING = false;
	}

	// saves the default camera screen in the database in the background
	class insertScreenValues extends AsyncTask<Object, Object, Object> {
		/**
		 * Screen code and context captured on the calling thread for use in doInBackground.
		 */
		int screen;
		Context ctx;

		public insertScreenValues(int screen, Context ctx) {
			this.screen = screen;
			this.ctx = ctx;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on a worker thread; the screen is saved as its decimal string, e.g. 4 becomes
			// "4", which getDefaultcameraScreen reads back with getInt; the returned true is not
			// used.
			SQLiteDataManager dataManager = new SQLiteDataManager(ctx);
			dataManager.open();
			dataManager.checkAndInsertItemTable("DefaultScreen", Integer.toString(screen));
			dataManager.close();
			return true;
		}
	}

	/**
	 * Numeric remove codes, matching the strings in IRemoveItems.
	 */
	public interface IRemoveTypes {
		public static final int SYSTEM_REMOVE = 1;
		public static final int CAMERA_REMOVE = 2;
	}

}
