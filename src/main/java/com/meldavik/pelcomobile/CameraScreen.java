/*
 * Shows the live camera grid (1, 2, 4, 6 or 9 tiles) together with a right-hand drawer for
 * browsing systems, Lilac systems, locations, groups, bookmarks, events, direct IP cameras and
 * favorites; a camera picked in the drawer streams into the active tile. Navigation runs as a
 * state machine keyed on the string PreferenceManager.CURRENT_LIST and the int
 * PreferenceManager.CURRENT_SCREEN. Item clicks, back presses, pull-to-refresh and search all
 * branch on those two values and on many public static lists and flags, which manager classes in
 * other packages also read and write. Heavy loading runs on background threads (LoadCameraScreen,
 * LoadNestedSubLoaction and per-camera loaders) that post UI work back through runOnUiThread.
 * Swipes move _listIndex or FULLSCREEN_LIST_INDEX through shared swipe lists, wrapping at both
 * ends, to load the neighbouring camera.
 */
package com.meldavik.pelcomobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;
import com.meldavik.pelcomobile.adapter.ListFavoritesCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListLilacSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.MobileTutorial;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.network.NetworkManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.EventsManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.upgrades.UpgradeManager;
import com.meldavik.pelcomobile.utility.FullScreenValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.ZoomView;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldavik.pelcomobile.stream.PtzManager;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.SystemAddManager;
import java.util.Collections;
import android.widget.Toast;
import com.meldavik.pelcomobile.adapter.ListHomeAdapter;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;
import com.meldavik.pelcomobile.utility.LocationListValues;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import android.graphics.Typeface;
import com.meldavik.pelcomobile.adapter.BookmarkAdapter;
import com.meldavik.pelcomobile.adapter.EventsAdapter;
import com.meldavik.pelcomobile.adapter.FavoritesHomeAdapter;
import android.webkit.WebView;
import android.widget.ListView;
import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SubLocationCameraNameComparator;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import com.meldavik.pelcomobile.stream.PlayBackManager;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import java.text.NumberFormat;
import java.text.ParsePosition;
import android.text.Html;
import android.content.pm.PackageManager;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;
import java.io.InputStream;
import org.json.JSONArray;
import android.os.Environment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Main camera screen, which keeps most of its shared state in public static fields read from
 * elsewhere. The TextWatcher routes search text to a per-list search method chosen by
 * PreferenceManager.CURRENT_LIST.
 * <p>
 * Class for listing home, systems and camera in a list view
 * <p>
 * Holds and controls the drawer list and main camera list.
 * <p>
 * Home screen of the application. It shows up to 9 cameras at a time and has
 * options for changing the layout. It also keeps swipe lists which enable the
 * user to view more cameras in the current view.
 * 
 * <p>
 * Activity that hosts the camera tiles and the right-hand drawer lists (systems, groups,
 * locations, bookmarks); the statics below are shared with other classes, so only one live
 * instance is expected.
 * <p>
 * Activity class to show camera screen(3X3) and its navigation drawer.
 * <p>
 * Camera Screen
 * <p>
 * Full-screen swipe navigation for a single camera view. Swipes step a shared static index through
 * the current camera list, wrapping at both ends, and reload the one "camera1" view with the
 * selected camera.
 */
@SuppressWarnings("deprecation")
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {
	/**
	 * Built in drawerUtilities. onPostCreate and onConfigurationChanged forward to it only after
	 * checking _drawerLayout, and any exception from that forwarding is logged instead of thrown.
	 */
	private ActionBarDrawerToggle _drawerToggle;
	/**
	 * Title shown in the drawer header by showRefreshedGroupsCameraList. Nothing in this class
	 * assigns it, so it holds whatever other classes last stored.
	 */
	public static String GROUPS_NAME;
	/**
	 * Title of the help page on screen. onSaveInstanceState saves it under "help_title" and
	 * onRestoreInstanceState puts it back on the help view, so the title survives recreation.
	 */
	public static String HELP_HEADER;
	/**
	 * Holds one flag per nested sub-location level, recording whether the search box was visible
	 * at that level. It runs parallel to LIST_ITEM_SUB_LOCATION_COLLECTIONS: LoadNestedSubLoaction
	 * appends to it, moveBackToSubLocation removes the last flag, and subLocationList starts it
	 * again empty.
	 */
	public static ArrayList<Boolean> SUBLOCATION_SEARCH_VISIBLELIST;
	public static ArrayList<ArrayList<HelpScreenValues>> _help;
	/**
	 * Entries of the sub-location level being shown. It mixes sub-locations and cameras, which are
	 * told apart by ISublocation.isSubLocation(). The reference is replaced whenever a level is
	 * loaded or popped, so code must read it again rather than keep an old reference.
	 */
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
	/**
	 * Top-level locations of the selected system. eventList and bookMarkList also reset it to
	 * empty when those lists open, so showReloadedlocationList finds it empty and reloads.
	 */
	public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
	/**
	 * Unfiltered system list adapter. moveBackToSystems recreates it and onResume notifies it
	 * after cameras are resumed.
	 */
	public static ListSystemAdapter _listAdapter;
	/**
	 * Id of the overlay shown full screen. showFullScreenOnResume looks for the OverlayController
	 * with this id, and the full-screen loaders and initialiser pass it as the view id.
	 */
	public static int VIEW_ID;
	/**
	 * The nine per-tile resource id tables that follow are indexed by tile 0-8. LoadCameraScreen
	 * reads only the first `screen` entries of each, so a layout inflated for N tiles must contain
	 * the first N ids of every table.
	 */
	public static int[] CAMERA_PARENT_ID = { R.id.camera1_parent,
			R.id.camera2_parent, R.id.camera3_parent, R.id.camera4_parent,
			R.id.camera5_parent, R.id.camera6_parent, R.id.camera7_parent,
			R.id.camera8_parent, R.id.camera9_parent };
	// contains camera IDs
	/** Resource ids of the camera image views */
	public static int[] CAMERA_ID = { R.id.camera1, R.id.camera2, R.id.camera3,
			R.id.camera4, R.id.camera5, R.id.camera6, R.id.camera7,
			R.id.camera8, R.id.camera9 };
	
	/**
	 * Per-tile linear layouts handed to OverlayController.initializeOverlay, in the same tile
	 * order as CAMERA_ID.
	 */
	public static int[] OPTERA_IDS = { R.id.cameralnr1, R.id.cameralnr2,
			R.id.cameralnr3, R.id.cameralnr4, R.id.cameralnr5, R.id.cameralnr6,
			R.id.cameralnr7, R.id.cameralnr8, R.id.cameralnr9 };
	/**
	 * Per-tile ZoomView ids. LoadCameraScreen looks up each one and turns zoom off when the grid
	 * is built.
	 */
	public static int[] ZOOM_IDS = { R.id.zoomView1, R.id.zoomView2,
			R.id.zoomView3, R.id.zoomView4, R.id.zoomView5, R.id.zoomView6,
			R.id.zoomView7, R.id.zoomView8, R.id.zoomView9 };
	//Controls for indicating progress on camera
	// progress bar id's
	//ARRAY holding the resource id of all individual progress bars
	public static int[] PROGRESS_IDS = { R.id.camera1_progress,
			R.id.camera2_progress, R.id.camera3_progress,
			R.id.camera4_progress, R.id.camera5_progress,
			R.id.camera6_progress, R.id.camera7_progress,
			R.id.camera8_progress, R.id.camera9_progress };
	/**
	 * Per-tile connection-failed layouts, in tile order. The full-screen loaders use the camera1
	 * entry directly.
	 */
	public static int[] CONNECTION_FAILED_IDS = {
			R.id.camera1_connection_fail, R.id.camera2_connection_fail,
			R.id.camera3_connection_fail, R.id.camera4_connection_fail,
			R.id.camera5_connection_fail, R.id.camera6_connection_fail,
			R.id.camera7_connection_fail, R.id.camera8_connection_fail,
			R.id.camera9_connection_fail };
	/**
	 * Per-tile text views of the connection-failed message, in the same tile order.
	 */
	public static int[] CONNECTION_FAILED_MEESAGE = {
			R.id.camera1_connection_fail_message,
			R.id.camera2_connection_fail_message,
			R.id.camera3_connection_fail_message,
			R.id.camera4_connection_fail_message,
			R.id.camera5_connection_fail_message,
			R.id.camera6_connection_fail_message,
			R.id.camera7_connection_fail_message,
			R.id.camera8_connection_fail_message,
			R.id.camera9_connection_fail_message };
	// Table Cells Selected Index
	public static int SELECTED_ITEM_INDEX = 0;
	public static final String IS_CAMERA_VIEW_ON = "IsCameraViewON";

	/* Boolean fiedls Set true while loading the system camera */
	// boolean variables
	public static boolean LOAD_SYSTEM_CAMERAS = false;
	/**
	 * Set to true when a system, Lilac or sub-location camera list is entered, and to false when
	 * leaving the camera list or opening group cameras. Only written here.
	 */
	public static boolean REFRESH_SYSTEMADAPTER = false;

	/**
	 * List that full-screen swipes step through with FULLSCREEN_LIST_INDEX for every camera type
	 * except 2. Each entry is cast by IpCameraProperties._type: 4 favorites, 0 system cameras, 1
	 * group cameras, anything else direct IP cameras. It is filled outside this class.
	 */
	public static ArrayList<ICameraListUtility> CAMERA_LIST_FULLSCREEN;
	/**
	 * 1x1 swipe list for location cameras (_type 2). setSwipeList fills it from the cache file
	 * when it is empty, and showLocationCamera refills it when a location camera is opened into
	 * tile 0.
	 */
	private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;
	
	/**
	 * Position in CAMERA_LIST_FULLSCREEN or CAMERA_LIST_FULLSCREEN_LOCATION. The left and right
	 * swipe loaders wrap it so it stays within 0..size-1.
	 */
	public static int FULLSCREEN_LIST_INDEX = 0;

	public static IpCameraProperties IPCAMERAPROPERTIES;

	public static int LIST_VIEW_HEIGHT;

	/**
	 * Shown when the search box is touched while a pull-to-refresh is running; resetsearch hides
	 * it again.
	 */
	public static LinearLayout LOADING_LAYOUT;
	/**
	 * Found in initializeActivity. It is kept static so other classes can reach the drawer's
	 * spinner.
	 */
	public static ProgressBar PROGRESS_SPINNER;
	/**
	 * Loaded in initializeActivity. PUSH_UP plays as the add, remove and help panels slide into
	 * LIST_LAYOUT; FLIP_IN is loaded for use elsewhere.
	 */
	public static Animation FLIP_IN, PUSH_UP;
	// Field set True if camera are loaded from Favorite list
	public static boolean IS_FAVORITE = false;
	// boolean field to detect if the searching is on
	// Search Related all the static variables
	public static boolean IS_SEARCHING = false;
	/**
	 * Set to true when a system's camera list starts loading, and back to false when backing out
	 * to the system list or leaving a Lilac list for systems.
	 */
	public static boolean STOP_LOADING_FULL_CAMERAS = false;
	/**
	 * Set to true by backButtonEventOnSystemCamera; cleared when a Lilac member list is opened or
	 * refreshed.
	 */
	public static boolean STOP_LOADING_SINGLE_CAMERAS = false;
	/**
	 * Last drawer position clicked. chooseListView binds the pull-to-refresh listener to this
	 * position again after the activity is recreated.
	 */
	public static int POSITION_CLICKED = 0;

	/**
	 * Set to the current activity in onCreate, initializeActivity and initialize. It is static so
	 * helper classes and the background loaders in this class can open the database without an
	 * instance.
	 */
	public static Context CONTEXT;

	/**
	 * Controllers of the tiles now laid out. loadCurrentScreen replaces the list and
	 * LoadCameraScreen refills it; each controller receives the list so it can reach its siblings.
	 */
	public static ArrayList<OverlayController> _overlayControllers;

	// Currently connected system name
	// Stores the Current Connected
	// system name
	public static String _connectedSytem = "";
	/**
	 * Created and registered in setNetworkManager. It is unregistered only through
	 * unregisterReceiver on the final back press.
	 */
	NetworkManager _networkManager;
	SystemManager _systemManager;
	FavoritesManager _favoritesManager;
	ProgressDialog _progressDialog;
	/**
	 * Static reference to this activity, set once onCreate has passed the tutorial check.
	 */
	public static CameraScreen CAMERA_SCREEN;
	DirectIPCameraManager _ipCameraManager;
	PreferenceManager _preferenceManager;
	/**
	 * The current tile loader and its thread. initialiseCamera interrupts the old thread before
	 * starting a new one, so two layouts are not initialised at the same time.
	 */
	LoadCameraScreen loadCameraScreen;
	Thread loadCameraThread;
	BookMarkManager bookMarkManager;
	EventsManager eventsManager;
	/**
	 * Drawer offset from the previous onDrawerSlide call. Before API 11 it is the end point of the
	 * next zero-length TranslateAnimation, so the content follows the drawer step by step.
	 */
	private float _lastTranslate = 0.0f;
	/**
	 * Passed to each new SystemManager. systemList and refreshedSystemList set it to true; the add
	 * button, the home button and camera list navigation set it to false.
	 */
	private boolean _loadSystems = false;
	/**
	 * Static copy of this activity as a gesture listener, so the static EnableGestue can build a
	 * SimpleGestureFilter without an instance.
	 */
	public static SimpleGestureFilter.SimpleGestureListener GESTURE_LISTENER;
	/**
	 * Database id of the system whose cameras are listed; Lilac camera lists set it to 0.
	 * performSearch compares the broadcast's system id with it, and 0 accepts any system.
	 */
	long _currentSystemId ;
	
	/**
	 * 1 for https and 0 for http in the add form. configreInflateScreen sets the default for each
	 * list, and sslButtonClick toggles it together with _securityProtocol.
	 */
	int _sslValue = 1;
	/**
	 * Set by the event toggle of the add form and passed to SystemAddManager.AddNewSystem.
	 */
	boolean _eventValue = false;
	String _securityProtocol = "https";
	String _LocationJson,_LocationIp,_LocationUserName,_LocationPassword,_LocationSsl;

	// Initially Pull to Refresh
	// is false
	public static boolean IS_PULL_TO_REFRESH = false;
	public static boolean IS_SEARCH_VISIBLE = false;
	/**
	 * Home button at the top of the drawer. setHomeButtonSelected sets its image and
	 * setButtonEvents attaches the return-to-home click.
	 */
	public static ImageView _homeButton;
	/**
	 * Layout selector buttons. setButtonEvents tags them '1', '2', '4', '6' and '9'; after a
	 * layout loads, deselectAllNavigators leaves only the chosen one selected.
	 */
	private ImageButton _btn1x1, _btn2x1, _btn2x2, _btn3x3, _btn1x5;
	/**
	 * Replaced in several places. The swipe-list loaders assign a fresh instance before using it,
	 * and LoadNestedSubLoaction uses whichever instance is current when it runs.
	 */
	SerenityAPIManager _apiManager;
	private FrameLayout _parent_frame;
	public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> BOOKMARK_SEARCH_LISTITEMS;
	/**
	 * Search box built into the drawer list header. Touching it hides it and opens _searchView,
	 * where the user actually types.
	 */
	private EditText _searchEditText;
	/**
	 * Field where search text is typed. searchTextchangeListner is attached to it in searchList.
	 */
	private EditText _searchView;
	ImageButton _clearSearchButton;
	private Button _searchCancelButton;
	/**
	 * Static because the static searchIpCamera builds and binds it.
	 */
	private static ListIPCameraAdapter _searchIpCameraAdapter;
	private ListIPCameraAdapter _ipCameraAdapter;
	private ListLocationAdapter _searchLocationAdapter;
	private ListSubLocationCameraAdapter _searchSubLocationAdapter;
	private ListSubLocationCameraAdapter _subLocationAdapter;
	private ListGroupsCameraAdapter _searchGroupCameraAdapter;
	private ListGroupsAdapter  _searchGroupAdapter;
	private ListSystemCameraAdapter _searchSystemCameraAdapter;
	private ListSystemCameraAdapter _systemCameraAdapter;
	private ListSystemAdapter _searchSystemAdapter;
	private ListLocationAdapter _locationAdapter;
	private ListGroupsCameraAdapter _groupCameraAdapter;
	ListFavoritesCameraAdapter _searchFavoritesCameraAdapter;
	private ListLilacSystemAdapter _searchLilacSystemAdapter;
	private ListLilacSystemAdapter _lilacSystemAdapter;
	/**
	 * Last Lilac search text. moveBackToSystemList and moveBackToFvoriteSystemList run it again
	 * when returning to a Lilac member list.
	 */
	private static String lilacSearchText;
	/**
	 * The *Search flags mean a filter was applied at that level, so returning re-runs it with the
	 * saved text. The *Visible flags mean the search box should be shown again on return.
	 */
	public static boolean isSystemSearch = false, isSystemsSearchVisible = false, isSystemCameraSearchVisible = false;
	/**
	 * Last IP camera search text. The no-argument searchIpCamera filters again with it.
	 */
	private static String searchString;
	private static String systemSearchText = "";

	/**
	 * isGroupSearch is set by searchGroups and makes moveBackToGroups run the group filter again;
	 * isGroupSearchVisible brings the search box back when the groups list is rebuilt.
	 */
	public static boolean isGroupSearch = false, isGroupSearchVisible = false;
	private static String groupSearchText = "" ;
	/**
	 * isLocationSearch also makes subLocationList pick the clicked location from
	 * LOCATION_SEARCH_LISTITEMS instead of LIST_ITEMS_LOCATIONS.
	 */
	public static boolean isLocationSearch = false, isLocationSearchVisible = false;
	private static String locationSearchText = "" ;
	private static String subLocationSearchText = "" ;
	private static String favoriteSystemSearchText = "" ;
	public static boolean isFavoriteSystemSearchVisible = false;
	public static boolean isLilacSystemSearch = false, isLilacSystemSearchVisible = false;
	public static boolean isIPCameraSearchVisible = false;
	public static boolean isGroupCameraSearchVisible = false;
	/** Boolean to determine whether we are currently in a sub-location search state or not. */
	public static boolean isSubLocationSearchVisible = false;
	/**
	 * True when the groups list was opened from a Lilac member entry rather than from a system
	 * camera list. Back navigation then returns to the system list instead of the camera list, and
	 * moveBackToGroups uses the "4.1" tag name for the header.
	 */
	public static boolean IS_PARENT_TAG_SELECTED = false;
	ZoomView[] zoomViews = new ZoomView[9];
	View _helpTtutorialView;
	/**
	 * Position of the 1x1 tile's camera in CAMERA_LIST_SWIPE or CAMERA_LIST_SWIPE_LOCATION. Swipes
	 * step it by one and wrap at both ends; opening a camera into tile 0 sets it to the clicked
	 * position minus one.
	 */
	int _listIndex;
	/**
	 * True when the events list was opened from a Lilac member entry; a back press from events
	 * then returns to the system list.
	 */
	public static boolean IS_PARENT_EVENT_SELECTED = false;
	int _totalsystemCameracount, _systemCameraListCount;
	boolean _isLoadingSearchItems = false, _isSearchSuccesss = true,_isSystemCameraLoadingCancelled = false;
	Timer _searchTimer = new Timer();
	int _favId = 0;
	/**
	 * True straight after onCreate so the first onResume does not resume cameras that were never
	 * paused. onPause and onStop clear it, so later resumes restart the paused streams.
	 */
	boolean _isreloaded = false;
	RelativeLayout _parentLayout;
	int _port = 0,_locationPort;
	int _portValue;
	/**
	 * True when the system camera list may be filtered locally. When it is false,
	 * searchSystemCamera shows the message layout instead of results. It is saved to the bundle
	 * and restored with the instance state.
	 */
	boolean    isSearchRefresh = false;
	/**
	 * Restored from the bundle key "OrientationChanged". It is forwarded once to showFullScreen or
	 * cameraScreenChange and then cleared.
	 */
	boolean isOrientationChanged = false; 
	/**
	 * Whether the right drawer was open when state was saved. The one-shot layout listener in
	 * onCreate reads it to open the drawer again.
	 */
	boolean isOrientation;
	int _totalSearchItems;
	String _prevSearchText;
	String _nameValue,_userNameValue,_passwordValue,_ipValue;
	ImageView _prevCameraView;
	ArrayList<FullScreenValues> _cameraDetails;
	ViewPager _camera1x1ScreenPager;
	String version = "";
	/**
	 * Per-tile views, filled by initialiseCamera and LoadCameraScreen for the first screenSize
	 * tiles only.
	 */
	ImageView[] _cameraViews = new ImageView[9];
	LinearLayout[] _cameraLinearViews = new LinearLayout[9];
	RelativeLayout[] _cameraParent = new RelativeLayout[9];
	String _ipString = null, _protocol = String.valueOf(1), _username = null,
			_password = null, _href;
	LinearLayout _homeButtonLayout,searchViewLayout;
	/**
	 * True once the current sub-location level has finished loading. searchSubLocation filters
	 * only when it is true; otherwise the search layout shows a wait message. It is saved to the
	 * bundle as "search_location_refresh".
	 */
	boolean isLocationCameraLoadingCompleted = false;
	/**
	 * Favorite toggle of the add form now shown. It is looked up again each time the form is
	 * inflated.
	 */
	ImageButton _favoriteButton;
	String _connectionStatus;
	/**
	 * swipeDirection is recorded by showLoadingScreenforFullScreen (3 left, 4 right) and replayed
	 * by updateFullScreen.
	 */
	int counter,swipeDirection;

	
	/**
	 * Sends each change of the search text to the filter for the current list. Every filter does a
	 * contains match against names lower-cased with the default locale, so the text is lower-cased
	 * the same way here to make matching case-insensitive. Empty text does nothing in
	 * onTextChanged; afterTextChanged handles leaving search mode.
	 */
	TextWatcher searchTextchangeListner = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Runtime.getRuntime().gc();
			
			// _searchView is read directly instead of the CharSequence argument; trim and
			// lower-case make " Lobby " match "lobby cam".
			String searchText = _searchView.getText().toString().trim().toLowerCase(Locale.getDefault());
			if(searchText == null || searchText.equals("")){
			
			}else{
				// Entering search mode turns off pull-to-refresh and the empty-list warning, so
				// neither is drawn over the filtered results.
				IS_SEARCHING = true;
		    	PullToRefreshListView.setRefreshable(false);
		    	PullToRefreshListView.showEmptyWarning(false);
		    	if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")){
					searchSystems(searchText);
		        	
		        }
		    	
		        else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
		        	
		        	// For a system camera list, the camera_count column of the selected system
		        	// decides whether local filtering is allowed. Example: a count of 800 sets
		        	// isSearchRefresh to true and the list is filtered. A count of 0 or 2000
		        	// leaves the flag as it was, because this path only ever sets it to true.
		        	SQLiteDataManager databaseManager = new SQLiteDataManager(CONTEXT);
					databaseManager.open();
					Cursor systemlistItems = databaseManager.getSystemList(_currentSystemId);
					int cameraCount;
					
					// No row for the system gives a count of 0, so this check does not turn on
					// local filtering.
					if (systemlistItems.getCount() > 0) {
						systemlistItems.moveToFirst();
						cameraCount = systemlistItems.getInt(systemlistItems.getColumnIndex("camera_count"));
					
					}else{
						cameraCount = 0;
					}
					systemlistItems.close();
					databaseManager.close();
					
					// local search is only enabled for systems with up to 1500 cameras
		    		if (cameraCount != 0 && cameraCount <= 1500 ) {
		    			isSearchRefresh = true;
		    		}
		    		
		    		// A running pull-to-refresh overrides the count check and turns local
		    		// filtering off, so searchSystemCamera shows the wait message.
		    		if(IS_PULL_TO_REFRESH){
		    			isSearchRefresh = false;
		        	}
		    		searchSystemCamera(searchText);
		        	
		        }else if(PreferenceManager.CURRENT_LIST.equals("IPCAMERA")){
		        	searchIpCamera(searchText);
		        	
		        }else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST")){
		        	searchFavoriteSystem(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")){
		        	searchFavoriteCamera(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")){
		        	searchGroupCamera(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")){
		        	searchGroups(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")){
		        	searchBookmark(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_EVENTS")){
		        	
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")){
		        	searchLocation(searchText);
		        }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
		        	// A pull-to-refresh of a sub-location level marks the level as not loaded, so
		        	// searchSubLocation shows the wait message instead of filtering stale entries.
		        	if(IS_PULL_TO_REFRESH){
		        		isLocationCameraLoadingCompleted = false;
		        	}
		        	searchSubLocation(searchText);
		        	
		        }else if(PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")){
		        	searchLilacSystems(searchText);
		        }
		        
		    
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// do nothing
		}
		
		// Runs after onTextChanged. With text present, it hides the search overlay and updates the
		// add button, then shows the overlay again with its message for the two lists that cannot
		// filter yet: system cameras without local filtering, and sub-locations still loading.
		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty text after trimming means search mode continues.
			if(_searchView.getText().toString().trim().length() > 0){
				SEARCH_LAYOUT.setVisibility(View.GONE);
				PreferenceManager.configureAddButton(IS_SEARCHING);
				
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
					if (!isSearchRefresh) {
						SEARCH_LAYOUT.setVisibility(View.VISIBLE);
						_searchMessageTextView.setVisibility(View.VISIBLE);
					} else {
						SEARCH_LAYOUT.setVisibility(View.GONE);
						_searchMessageTextView.setVisibility(View.GONE);
					}
				}else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
					// Shows the message until onLoadingCompleted or LoadNestedSubLoaction marks
					// the level as loaded.
					if (!isLocationCameraLoadingCompleted) {
						SEARCH_LAYOUT.setVisibility(View.VISIBLE);
						_searchMessageTextView.setVisibility(View.VISIBLE);
					} else {
						SEARCH_LAYOUT.setVisibility(View.GONE);
						_searchMessageTextView.setVisibility(View.GONE);
						
					}
				}
				
			}else{
				
				// Reached when the text becomes empty, for example through the clear button.
				// cancelSearch(false) puts back the unfiltered adapter but leaves the search view
				// open for new input.
				if(IS_SEARCHING)
				{
					PreferenceManager.configureAddButton(false);
					SEARCH_LAYOUT.setVisibility(View.VISIBLE);
					cancelSearch(false);
					
					if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")){
						// Only the system list has the add-system button, so it is shown again
						// only there.
						ADD_SYSTEM_BUTTON.setVisibility(View.VISIBLE);
	        	     } 
				}
				
			}
		}
	};
	
	
	/**
	 * Last query passed to groupsCameraList; pullToRefresh sends it again when the group camera
	 * list is refreshed.
	 */
	String groupsQuery = "";
	

    /**
     * Chooses what to do from the first character of the clicked view's tag. setButtonEvents
     * stores Character tags, so toString gives exactly that character. '6' loads the 1x5 layout,
     * which loadScreen treats as six tiles, and any unknown tag falls back to the single view.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {



        @Override
        public void onClick(View v) {
            LayoutInflater inflate = getLayoutInflater();
            // A view without a tag would throw here; only the buttons tagged in setButtonEvents
            // use this listener.
            char text = v.getTag().toString().charAt(0);
            switch (text) {
                case '1':
                    loadOneView(inflate);
                    break;
                case '2':
                    loadTwoView(inflate);
                    break;
                case '4':
                    loadFourView(inflate);
                    break;
                case '6':
                    loadSixView(inflate);
                    break;
                case '9':
                    loadNineView(inflate);
                    break;
                case 'D':
                    drawerButtonEvent();
                    break;
                default:
                    loadOneView(inflate);
                    break;
            }
        }

        // Does nothing when 3x3 is already selected, so the same layout is not rebuilt. The
        // gesture filter is cleared because swipes only move between cameras in the single-tile
        // view.
        public void loadNineView(LayoutInflater inflate) {
            if (!_btn3x3.isSelected()) {
                disableAllNavigators();
                CameraScreen.this.deselectAllNavigators();
                View myView = inflate.inflate(R.layout.camera3x3_screen, null);
                _btn3x3.setSelected(true);
                CameraScreen.this.loadScreen(9, myView);
                gestureFilter = null;
            }
        }

        // Same pattern for camera1x5_screen, loaded as six tiles, also with gestures off.
        public void loadSixView(LayoutInflater inflate) {
            if (!_btn1x5.isSelected()) {
                disableAllNavigators();
                CameraScreen.this.deselectAllNavigators();
                View myView = inflate.inflate(R.layout.camera1x5_screen, null);
                _btn1x5.setSelected(true);
                CameraScreen.this.loadScreen(6, myView);
                gestureFilter = null;
            }
        }
    };


    /**
     * When the drawer list is tagged "TAGSEARCH_ON", a click is sent on as a long click to the
     * last adapter, which is cast to ListGroupsAdapter; a failed cast is caught and printed. Every
     * other click goes to handleListItemClick.
     */
    private AdapterView.OnItemClickListener drawerListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            if (_drawerList.getTag() != null && _drawerList.getTag().equals("TAGSEARCH_ON")) {
                try {
                    ListGroupsAdapter adapterTemp = (ListGroupsAdapter) _drawerList.lastAdapter;
                    _drawerList.performLongClick(position, _drawerList.lastAdapter, adapterTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                handleListItemClick(position);
        }

    };

    /**
     * Receives the action registered in initializeValues. The extra "CamerFullScreenChanged"
     * selects: 0 or 1 closes full screen and resets the screen state to the grid; 2 refreshes
     * favorite markers; 3 runs the system camera search again; 5 shows the side and top panels and
     * reloads the grid without resetting screen numbers. Other values are ignored.
     */
    private BroadcastReceiver cameraRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int type = intent.getIntExtra("CamerFullScreenChanged", 0);
            switch (type) {
                // A broadcast without the extra reads as 0 and is handled like a close.
                case 0:
                case 1: // Close
                    Log.i("CameraReceiver", "Received FULLSCREEN CLOSE");
                    PreferenceManager.IS_SWIPE = false;
                    PreferenceManager.CURRENT_SCREEN = 1;
                    PreferenceManager.CAMERA_PREVIOUS_SCREEN = 1;
                    CameraDetailsScreen.PREVIOUS_SCREEN = 1;
                    // Screen numbers go back to 1 (grid). The gesture filter is dropped here;
                    // loadCurrentScreen creates it again only when the default layout is a single
                    // tile.
                    gestureFilter = null;
                    _leftLayout.setVisibility(View.VISIBLE);
                    if (ACTIVITY.findViewById(R.id.rightLayout) != null) {
                        ACTIVITY.findViewById(R.id.rightLayout).setVisibility(
                                View.VISIBLE);
                    }
                    if (ACTIVITY.findViewById(R.id.topLayout) != null) {
                        ACTIVITY.findViewById(R.id.topLayout).setVisibility(
                                View.VISIBLE);
                    }
                    loadCurrentScreen();
                    break;
                case 2: // Favorite
                    // A missing CameraType reads as 1 and refreshes the IP camera adapters; 2
                    // refreshes the system camera adapters.
                    int cameraType = intent.getIntExtra("CameraType", 1);
                    setSelectedCameraFavoriteButton(cameraType);
                    break;
                case 3:
                    // Runs the system camera search again with data carried in the broadcast.
                    performSearch(intent);
                    break;
                // Restores the panels like a close, but keeps the current screen numbers, so
                // loadCurrentScreen may bring back full screen or PTZ.
                case 5:
                    _leftLayout.setVisibility(View.VISIBLE);
                    if (ACTIVITY.findViewById(R.id.rightLayout) != null) {
                        ACTIVITY.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
                    }
                    if (ACTIVITY.findViewById(R.id.topLayout) != null) {
                        ACTIVITY.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
                    }
                    loadCurrentScreen();
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * True after searchBookmark shows filtered bookmarks. showBookMark then reads
     * BOOKMARK_SEARCH_LISTITEMS instead of the manager's list, and reloadedBookMarkList clears it.
     */
    boolean isBookMarkSearch = false;



    /**
     * The order of steps matters. The tutorial check comes first and may finish the activity. The
     * statics ACTIVITY, CONTEXT and GESTURE_LISTENER are set before initializeActivity because it,
     * and the managers it creates, read them. The camera manager must exist before
     * initializeValues registers receivers and loads the grid. Any exception is logged and
     * swallowed, which can leave the activity partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            // Window features must be requested before any content is set, so this comes ahead of
            // super.onCreate and setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            // The help flag defaults to true, so on first launch the tutorial starts and this
            // activity finishes without building its UI.
            if (getSharedPreferences(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_NAME, MODE_PRIVATE)
                    .getBoolean(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_HELP_KEY, true)) {
                startActivity(new Intent(this, MobileTutorial.class));
                finish();
                return;
            }
            // Makes the first onResume skip resuming cameras.
            _isreloaded = true;

            // Logs an app-open event to Firebase Analytics with a fixed item name.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Launched MeldavikMobile");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

            // savedInstanceState is non-null only when the activity is recreated, for example
            // after rotation.
            if (savedInstanceState != null)
                isOrientationChanged = savedInstanceState.getBoolean("OrientationChanged");
            // _systemCameraList is static and survives recreation, so it is created only once.
            if (_systemCameraList == null)
                _systemCameraList = new ArrayList<ICameraListUtility>();


            _preferenceManager = new PreferenceManager();
            _preferenceManager.setSearchFlag();
            // These statics point at the new instance; a recreated activity overwrites the
            // previous instance's values.
            GESTURE_LISTENER = this;
            ACTIVITY = this;
            CONTEXT = this;
            // Locks orientation while the screen is set up; releaseOrientation at the end of this
            // try block unlocks it.
            PreferenceManager.keepOrientation();

            // The connection manager is static and survives a recreated activity; only set it up on first start.
            if (CAMERA_CONNECTION_MANAGER == null) {
                // checkAndSetPreviousCameraValues reads the nine saved tiles from the database and
                // adds their streams to this new manager. On recreation the existing manager
                // already holds the streams, so only the 1x1 swipe list is rebuilt.
                CAMERA_CONNECTION_MANAGER = new CameraConnectionManager();
                checkAndSetPreviousCameraValues();
            } else
                initialiseCameraValuesOnResume();


            // Builds the layout, binds the views and loads the grid; it needs
            // CAMERA_CONNECTION_MANAGER, set above.
            initializeActivity();
            // When the upgrade flag is set, data from the old database is imported into the
            // current one.
            if (PreferenceManager.VX_UPGRADE)
                new UpgradeManager().importOldDB(this);
            CAMERA_SCREEN = this;
            // The help arrays are static; existing history is kept across recreation.
            if (_helpItemsArray == null)
                _helpItemsArray = new ArrayList<HelpScreenValues>();
            if (_helpArray == null)
                _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();


            _parentLayout = (RelativeLayout) findViewById(R.id.camera1_parent);
            // Keeps the screen on while streams play; initializeActivity sets the same flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // After rotation, the drawer is opened again only if it was open when state was saved.
            // The global layout listener fires on every layout pass, but acts only once because
            // isOrientation is cleared. It closes the drawer first and opens it again unless the
            // previous screen was full screen (4).
            if (savedInstanceState != null) {
                isOrientation = savedInstanceState.getBoolean("isOrientationChange");
                _drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                if (isOrientation) {
                                    try {
                                        _drawerLayout.closeDrawer(Gravity.RIGHT);
                                        if (PreferenceManager.CAMERA_PREVIOUS_SCREEN != 4)
                                            _drawerLayout.openDrawer(Gravity.RIGHT);
                                        isOrientation = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            }
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PreferenceManager.releaseOrientation();
        } catch (Exception e) {

            Log.e("OnCreate", "Caught:" + e);
        }
    }

    /**
     * Binds the PTZ view again from PtzManager's static state, after marking that camera slot as
     * the PTZ view in the connection manager.
     */
    void showPTZScreenOnResume() {
        CAMERA_CONNECTION_MANAGER.updateCameraIndex(PtzManager.PTZ_CAMERA_VIEW, PtzManager.PTZ_ID);
        new PtzManager().initializePTZView(PtzManager.PTZ_ID, ACTIVITY, PtzManager.IPCAMERA_PROPERTIES,false);
    }

    /**
     * Finds the OverlayController whose id matches VIEW_ID; if none matches, nothing is shown. The
     * list index comes from PreferenceManager.FULLSCREEN_LIST_INDEX, not this class's static, and
     * the orientation flag is passed once and then cleared.
     */
    void showFullScreenOnResume() {
        OverlayController controller = null;
        for (int counter = 0; counter < OVERLAY_CONTROLLER.length; counter++) {
            if (OVERLAY_CONTROLLER[counter].get_Id() == VIEW_ID) {
                controller = OVERLAY_CONTROLLER[counter];
                break;
            }
        }
        if (controller != null) {
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
            // showFullScreen receives isOrientationChanged once; clearing it right after keeps
            // later calls from treating them as rotations.
            controller.showFullScreen(PreferenceManager.FULLSCREEN_LIST_INDEX, isOrientationChanged);
            isOrientationChanged = false;
        }
    }

    /**
     * On recreation, rebuilds the 1x1 swipe list from the first stored camera, but only when the
     * default layout is a single tile and at least one stream exists.
     */
    void initialiseCameraValuesOnResume() {
        ArrayList<IpCameraProperties> list = CAMERA_CONNECTION_MANAGER.getCameraProperties();
        boolean isSelectCamera = _preferenceManager.getDefaultcameraScreen(CONTEXT) == 1;
        if (isSelectCamera && list.size() > 0) {
            setSwipeList(list.get(0));
        }
    }


    /**
     * Inflates activity_main and binds the static view references. The lookups must come before
     * initializeValues and drawerUtilities, which attach listeners to these fields. At the end it
     * shows again any status banner (Wi-Fi, authentication, CPU) that was flagged as shown before
     * recreation.
     */
    void initializeActivity() {

        gestureFilter = null;
        setContentView(R.layout.activity_main);
        PreferenceManager.ACTIVE_SCREEN = R.layout.activity_main;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        _leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
        _parent_frame = (FrameLayout) findViewById(R.id.parent_frame);
        _content_frame = (LinearLayout) findViewById(R.id.content_frame);
        LIST_LAYOUT = (RelativeLayout) findViewById(R.id.listLayout);
        // Needs LIST_LAYOUT, found just above, because it sets that layout's width.
        setDrawerSlideSize();


        _drawerList = (PullToRefreshListView) findViewById(R.id.listView1);
        ADD_SYSTEM_BUTTON = (Button) findViewById(R.id.systemAddButton);
        _homeButton = (ImageView) findViewById(R.id.homeButton);
        _drawerHeadImage = (ImageView) findViewById(R.id.drawerHeadImage);
        _drawerHeadText = (TextView) findViewById(R.id.drawerHead);
        _helpTtutorialView = findViewById(R.id.help_view);
        PROGRESS_SPINNER = (ProgressBar) findViewById(R.id.progressBar);
        _homeButtonLayout = (LinearLayout) findViewById(R.id.homeButtonLayout);
        // EMPTY_TEXT_VIEW is static and not assigned in this class, so it must be set elsewhere
        // before this runs; otherwise the call throws and onCreate's catch logs it.
        EMPTY_TEXT_VIEW.setTextSize(20);

        PreferenceManager.configureProgresSpinner(false);
        ACTIVITY = this;
        CONTEXT = this;
        _apiManager = new SerenityAPIManager();


        PUSH_DOWN = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down);
        PUSH_UP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up);
        ENTER_LEFT = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter);
        ENTER_RIHT = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.slide_in_right);

        FLIP_IN = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipin);

        // The header search box belongs to the pull-to-refresh list, so it is taken from that list
        // instead of looked up by id.
        _searchEditText = _drawerList.getSearchBox();
        _searchCancelButton = (Button) findViewById(R.id.search_view_cancel_button);
        _searchWarningLayout = (LinearLayout) findViewById(R.id.searchWarningLayout);
        SEARCH_LAYOUT = (LinearLayout) findViewById(R.id.searchLayout);
        _searchMessageTextView = (TextView) findViewById(R.id.search_textview);
        _clearSearchButton = (ImageButton) findViewById(R.id.search_view_clear_button);
        searchViewLayout = (LinearLayout) findViewById(R.id.search_view_layout);
        _searchView = (EditText) findViewById(R.id.search_view_edittext);
        // Cleared before searchList attaches the text watcher, so no search runs at startup.
        _searchView.setText("");
        LOADING_LAYOUT = (LinearLayout) findViewById(R.id.loadingLayout);
        HELP_BUTTON = (Button) findViewById(R.id.helpButton);
        initializeValues();
        drawerUtilities();
        _drawerLayout.setFocusableInTouchMode(false);
        // A transparent scrim keeps the camera tiles visible, without dimming, behind the open
        // drawer.
        _drawerLayout.setScrimColor(getResources().getColor(
                android.R.color.transparent));
        _drawerHeadText.setVisibility(View.GONE);
        _drawerHeadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackButtonPress();
            }
        });

        if (getString(R.string.device_type).equals("tablet"))
            _drawerHeadImage.setVisibility(View.GONE);
        else
            _drawerHeadImage.setVisibility(View.VISIBLE);
        // Rebuilds the drawer content for the saved CURRENT_LIST.
        chooseListView();
        // On tablets, add, remove, details and help panels that were open before recreation are
        // rebuilt inside the drawer; on phones these are separate activities.
        if (!getString(R.string.device_type).equals("mobile"))
            checkAndShowAddEditHelpScreeen();
        // Banners flagged as shown before recreation are shown again; HideWifiStatus clears these
        // flags.
        if (PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED) {
            CAMERA_CONNECTION_MANAGER.showWifiDisconnected();
        }


        if (PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED) {
            CAMERA_CONNECTION_MANAGER.showAuthenticationFailed();
        }
        // The last-shown time is reset to 0 before the CPU warning is shown again with the system
        // name stored in the connection manager.
        if(CameraConnectionManager.SHOWN_CPU_USAGE_MESSAGE ){
            CameraConnectionManager.LAST_WARNING_SHOWN_TIME = 0L;
            CAMERA_CONNECTION_MANAGER.showCPUUsageWarning(CAMERA_CONNECTION_MANAGER.CPU_SYSTEM_NAME);
        }


    }

    /**
     * CURRENT_SCREEN codes used here: 2 add or edit form, 3 remove panel, 5 help, 7 camera
     * details. CAMERA_PREVIOUS_SCREEN is checked for 2 and 3 as well. For help (5), the panel
     * beneath it, identified by prevScreen, is rebuilt first and the help screen is stacked on
     * top.
     */
    void checkAndShowAddEditHelpScreeen() {
        if ((PreferenceManager.CURRENT_SCREEN == 2)
                || (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 2)) {
            showAddScreen(false);
        } else if ((PreferenceManager.CURRENT_SCREEN == 3) || (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 3)) {
            showRemoveScreen();
        } else if (PreferenceManager.CURRENT_SCREEN == 7) {
            CameraDetailsScreen screen = new CameraDetailsScreen();
            // CURRENT_SCREEN returns to the screen that was shown before details, while the
            // details panel itself is rebuilt from the values stored in PreferenceManager.
            PreferenceManager.CURRENT_SCREEN = CameraDetailsScreen.PREVIOUS_SCREEN;
            screen.showCameraDetails(CONTEXT, ACTIVITY, LIST_LAYOUT, PreferenceManager.CAMERA_NAME, PreferenceManager.SYSTEM_NAME, PreferenceManager.IP_ADDRESS, PreferenceManager.JSON_DETAILS, PreferenceManager.SYSTEM_ID);
            OverlayController.cameraDetailsScreen = screen;
        } else if (PreferenceManager.CURRENT_SCREEN == 5) {
            // prevScreen is the screen that was showing when help opened.
            if (prevScreen == 2) {
                showAddScreen(true);
            } else if (prevScreen == 3)
                showRemoveScreen();
            else if (prevScreen == 7) {
                CameraDetailsScreen screen = new CameraDetailsScreen();
                screen.showCameraDetails(CONTEXT, ACTIVITY, LIST_LAYOUT, PreferenceManager.CAMERA_NAME, PreferenceManager.SYSTEM_NAME, PreferenceManager.IP_ADDRESS, PreferenceManager.JSON_DETAILS, PreferenceManager.SYSTEM_ID);
                OverlayController.cameraDetailsScreen = screen;
            }
            inflateHelpScreen(HELP_BUTTON);
        }
    }

    /**
     * REMOVE_MODE 1 rebuilds the system remove panel and 2 the IP camera remove panel. In both
     * cases the adapter fills a fresh remove_item view from the stored id, position and values.
     */
    private void showRemoveScreen() {
        if (PreferenceManager.REMOVE_MODE == 1) {
            if (ADD_ITEMS != null)
                LIST_LAYOUT.removeView(ADD_ITEMS);
            // Any earlier panel is taken out first, so LIST_LAYOUT holds at most one ADD_ITEMS
            // view.
            ADD_ITEMS = getLayoutInflater().inflate(R.layout.remove_item, null);
            ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            _systemManager.get_listAdapter().inflateRemoveConfiguration(PreferenceManager.SYSTEM_LIST_ID,
                    PreferenceManager.SYSTEM_LIST_POSITION, PreferenceManager.SYSTEM_VALUES);
            LIST_LAYOUT.removeView(ADD_ITEMS);
            LIST_LAYOUT.addView(ADD_ITEMS);
            ADD_ITEMS.startAnimation(PUSH_UP);
        } else if (PreferenceManager.REMOVE_MODE == 2) {
            if (ADD_ITEMS != null)
                LIST_LAYOUT.removeView(ADD_ITEMS);

            ADD_ITEMS = getLayoutInflater().inflate(R.layout.remove_item, null);
            ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            _ipCameraManager.get_ipCameraAdapter().inflateRemoveConfiguration(PreferenceManager.IPCAMERA_LIST_ID,
                    PreferenceManager.IP_CAMERA_POSITION, PreferenceManager.IP_LIST_VALUES, PreferenceManager.IP_CAMERA_FAV_ID);
            LIST_LAYOUT.addView(ADD_ITEMS);
            ADD_ITEMS.startAnimation(PUSH_UP);
        }
    }

	/**
	 * ADD_EDIT_MODE 1 adds a system, 3 adds a camera, 2 edits a system and 4 edits an IP camera.
	 * For modes 1 and 3, addItemMod ("remove_system" or "remove_camera") later chooses the save
	 * path in the button-level saveButtonClick.
	 */
	private void showAddScreen(boolean isOpen) {
		
		// Handle for add new system screen
	
		if (PreferenceManager.ADD_EDIT_MODE == 1) {

			PreferenceManager.addItemMod = "remove_system";

			// The keyboard is toggled only when the drawer was open; otherwise the form is
			// inflated without it.
			if (PreferenceManager.DRAWER_STATUS.equals("open")) {

				inflateAddItemScreen(true);
			} else {
				if (isOpen) {
					inflateAddItemScreen(false);
				} else {
					inflateAddItemScreen(false);
				}
			}
		}

		else if (PreferenceManager.ADD_EDIT_MODE == 3) {
			PreferenceManager.addItemMod = "remove_camera";
			if (PreferenceManager.DRAWER_STATUS.equals("open")) {

				inflateAddItemScreen(true);
			} else {
				if (isOpen) {
					inflateAddItemScreen(false);
				} else {
					inflateAddItemScreen(false);
				}
			}
		}

		// Handle for Edit item screen

		else if (PreferenceManager.ADD_EDIT_MODE == 2) {

			// Editing a system is delegated to the system adapter, which inflates its own form
			// from the stored edit values.
			_systemManager.get_listAdapter().inflateAddItemScreen(
					PreferenceManager.EDIT_SYSTEM_LIST_ID,
					PreferenceManager.EDIT_SYSTEM_LIST_POSITION,
					PreferenceManager.EDIT_SYSTEM_VALUES, isOpen);

		}

		// This section is for IP camera add screen

		else if (PreferenceManager.ADD_EDIT_MODE == 4) {
			// After recreation there may be no IP camera manager yet, so one is created around the
			// drawer list.
			if(_ipCameraManager == null) {
				_ipCameraManager = new DirectIPCameraManager(
						ACTIVITY, _drawerList, _ipCameraAdapter);
			}
			
			// If the manager has no adapter yet, a new ListIPCameraAdapter inflates the edit form
			// with the header "Camera Details". In both branches
			// OverlayController.listIPCameraAdapter ends up pointing at the adapter that owns the
			// form.
			if (_ipCameraManager.get_ipCameraAdapter() == null) {
				OverlayController.listIPCameraAdapter = new ListIPCameraAdapter(CameraScreen.this);
				PreferenceManager.ADD_SCREEN_HEADER = "Camera Details";
				OverlayController.listIPCameraAdapter.inflateAddItemScreen(
						PreferenceManager.EDIT_IPCAMERA_LIST_ID,
						PreferenceManager.EDIT_IP_CAMERA_POSITION,
						PreferenceManager.EDIT_IP_LIST_VALUES, isOpen);

			} else {
				OverlayController.listIPCameraAdapter = _ipCameraManager.get_ipCameraAdapter();
				_ipCameraManager.get_ipCameraAdapter()
						.inflateAddItemScreen(
								PreferenceManager.EDIT_IPCAMERA_LIST_ID,
								PreferenceManager.EDIT_IP_CAMERA_POSITION,
								PreferenceManager.EDIT_IP_LIST_VALUES, isOpen);

			}

		}

	}

	/**
	 * This method is to hide keyboard
	 */
	public void hideKeyBoard() {

		/*
		 * Hides the keyboard of the add item screen when the right drawer is
		 * closed, then the keyboard of the search box.
		 */

		if (!_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			// ADD_ITEMS is checked first because its window token is needed to hide the form's
			// keyboard.
			if (ADD_ITEMS != null) {
				InputMethodManager imm = (InputMethodManager) CameraScreen.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
			hideSoftKeyboard();
		}

		hideSoftKeyboard();
	}

	/**
	 * Sets the drawer list width. On a phone in portrait it is the screen width in dp turned back
	 * into pixels, minus 55 dp; for example 360 dp at density 3 gives 1080 - 165 = 915 px. On a
	 * phone in landscape it is half the pixel width. On tablets it is a third of the width in
	 * landscape and half in portrait, so 1920 px gives 640 px.
	 */
	@SuppressLint("NewApi")
	public void setDrawerSlideSize() {

		int width = 0;
		
		if (getString(R.string.device_type).equals("mobile")) {
			
			if(getString(R.string.orientation).equals("Portrait")) {
				
				// getScreenWidthInDp rounds down, so converting back may lose a few pixels
				// compared with widthPixels.
				int orientation_value =  getScreenWidthInDp();
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						55, this.getResources().getDisplayMetrics());
				
				int widthwithoutMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						orientation_value, this.getResources().getDisplayMetrics());
				
				width = widthwithoutMargin - margin;
			}else {
				width = getScreenWidthInResolution() / 2;
			}
			
			
		} else {
			// device_type and orientation are string resources, chosen by resource qualifiers for
			// the current configuration.
			int margin = 0;
			if(getString(R.string.orientation).equals("Landscape")) {
				margin = getScreenWidthInResolution()/3;
			}else{
				margin = getScreenWidthInResolution()/2;
			}
			width = margin- 0;
		}

		LIST_LAYOUT.getLayoutParams().width = width;
		LIST_LAYOUT.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		

	}

	/**
	 * This method is for initialization
	 */
	public void initialize() {
		// Binds the same drawer and search views as initializeActivity again and sets the list
		// state to HOMELIST with the header image shown; it does not load cameras or attach
		// listeners.
		_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		_parent_frame = (FrameLayout) findViewById(R.id.parent_frame);
		_content_frame = (LinearLayout) findViewById(R.id.content_frame);
		_drawerList = (PullToRefreshListView) findViewById(R.id.listView1);
		LIST_LAYOUT = (RelativeLayout) findViewById(R.id.listLayout);
		ADD_SYSTEM_BUTTON = (Button) findViewById(R.id.systemAddButton);
		_homeButton = (ImageView) findViewById(R.id.homeButton);
		_searchEditText = _drawerList.getSearchBox();
		_searchCancelButton = (Button) findViewById(R.id.search_view_cancel_button);
		_searchMessageTextView = (TextView)findViewById(R.id.search_textview);
		_searchWarningLayout = (LinearLayout)findViewById(R.id.searchWarningLayout);
				
		_clearSearchButton = (ImageButton)findViewById(R.id.search_view_clear_button);
		SEARCH_LAYOUT = (LinearLayout)findViewById(R.id.searchLayout);
		searchViewLayout = (LinearLayout)findViewById(R.id.search_view_layout);
		
		_searchView = (EditText)findViewById(R.id.search_view_edittext);
		
		
		LOADING_LAYOUT = (LinearLayout) findViewById(R.id.loadingLayout);

		// ---- Code for Setting data to drawerlayout header element ---- //
		_drawerHeadText = (TextView) findViewById(R.id.drawerHead);
		_drawerHeadImage = (ImageView) findViewById(R.id.drawerHeadImage);

		if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {

			_drawerHeadText.setVisibility(LinearLayout.GONE);

		} else {
			_drawerHeadImage.setVisibility(LinearLayout.GONE);
		}

		ACTIVITY = this;
		CONTEXT = this;
		_apiManager = new SerenityAPIManager();
		PreferenceManager.CURRENT_LIST = "HOMELIST";
		_apiManager = new SerenityAPIManager();

		_drawerLayout.setFocusableInTouchMode(false);
		// make color transparent
		_drawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));
		_drawerHeadText.setVisibility(LinearLayout.GONE);
		_drawerHeadImage.setVisibility(LinearLayout.VISIBLE);

	}

	/**
	 * saveInstances pauses every stream and calls super first. Search mode is then cleared so the
	 * recreated activity starts outside it, while the refresh flags and help title are saved for
	 * onRestoreInstanceState. Exceptions are logged.
	 */
	@Override
	public void onSaveInstanceState(Bundle _bundle) {
		try {
			saveInstances(_bundle);
			if (IS_SEARCHING) {
				// IS_SEARCHING is static, so without this the new instance would inherit search
				// mode without the search UI to match.
				IS_SEARCHING = false;
			}
			
			_bundle.putBoolean("search_refresh", isSearchRefresh);
			_bundle.putBoolean("search_location_refresh", isLocationCameraLoadingCompleted);
			_bundle.putString("help_title", HELP_HEADER);
			// Writes true under PreferenceManager.ORIENTATION_VALUE for code that reads the bundle
			// later.
			_bundle.putBoolean(PreferenceManager.ORIENTATION_VALUE, true);
		} catch (Exception e) {
			Log.e("onSaveInstanceState", "Caught:" + e);
		}
		
	}

	/**
	 * The method to save all the instance before orientation change.
	 * 
	 * @param _bundle
	 */
	void saveInstances(Bundle _bundle) {
		
		// Streams are paused before the activity is torn down; onResume or cameraScreenChange
		// resumes them.
		CAMERA_CONNECTION_MANAGER.pauseAllCameras();
		
		super.onSaveInstanceState(_bundle);
		// "isOrientationChange" records whether the drawer was open, for the reopen listener in
		// onCreate; "OrientationChanged" is always true and becomes isOrientationChanged.
		_bundle.putBoolean("isOrientationChange",
				_drawerLayout.isDrawerOpen(Gravity.RIGHT));
		_bundle.putBoolean("OrientationChanged", true);
	}
	
	/**
	 * Syncs the drawer toggle's state after restore.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
			// Skipped while _drawerLayout is null; any exception is logged.
			if (_drawerLayout != null) {
				_drawerToggle.syncState();
			}
		} catch (Exception e) {
			Log.e("onPostCreate", "Caught:" + e);
		}

	}

	/**
	 * Passes configuration changes on to the drawer toggle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (_drawerLayout != null) {
				_drawerToggle.onConfigurationChanged(newConfig);
			}
		} catch (Exception e) {
			Log.e("OnConfigurationChange", "Caught:" + e);
		}

	}

	/**
	 * This method includes drawerlistner, drawlistener height.
	 */
	public void drawerUtilities() {

		// Locks the drawer closed so only the drawer button opens it. It then creates the
		// favorites manager, installs the toggle whose callbacks keep DRAWER_STATUS and the
		// gesture filter in step with the drawer, and attaches the search and help listeners.
		getTitle();
		_drawerLayout.setEnabled(false);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		_drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// Lock the drawer closed so it can't be opened by swiping.
		setDrawerOpenSlide();
		// Built with the drawer list so the favorite lists can bind their adapters to it.
		_favoriteManager = new FavoritesManager(ACTIVITY,_drawerList);

		_drawerList.setOnItemClickListener(drawerListClick);
		_drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout,
				R.drawable.icon_list_grn, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				// When the drawer closes, swipe gestures come back only when the default layout is
				// a single tile or full screen is active, because swipes move between cameras only
				// in those views. DRAWER_STATUS is the string that the back handler checks.
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				PreferenceManager.DRAWER_STATUS = "close";

				// DEFAULT_CAMERA_SCREEN 1 is the single-tile layout.
				if (PreferenceManager.DEFAULT_CAMERA_SCREEN == 1) {

					gestureFilter = new SimpleGestureFilter(ACTIVITY,
							CameraScreen.this);
				} else {

					// When details were opened from full screen, CURRENT_SCREEN is forced back to
					// 4 so the back handler and swipes treat the screen as full screen again.
					if (PreferenceManager.CURRENT_SCREEN == 4
							|| CameraDetailsScreen.PREVIOUS_SCREEN == 4) {

						PreferenceManager.CURRENT_SCREEN = 4;
						CameraDetailsScreen.PREVIOUS_SCREEN = 4;
						gestureFilter = new SimpleGestureFilter(ACTIVITY,
								CameraScreen.this);
					}

				}
				hideKeyBoard();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				// Swipes are switched off while the drawer is open, so gestures inside it do not
				// change cameras.
				gestureFilter = null;
				PreferenceManager.DRAWER_STATUS = "open";
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				PreferenceManager.configureHelpButtonToShowInPull();
			}

			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The content moves left by drawer width times slide offset; a 600 px drawer at
				// offset 0.5 moves it 300 px.
				float moveFactor = (drawerView.getWidth() * slideOffset);
				// API 11 and later use setTranslationX. Tablets move only lnr_controls, while
				// phones move the whole parent frame.
				if (Build.VERSION.SDK_INT >= 11) {

					if (CameraScreen.this.getString(R.string.device_type)
							.equals("tablet")) {

						findViewById(R.id.lnr_controls).setTranslationX(
								-moveFactor);
					} else {
						_parent_frame = (FrameLayout) findViewById(R.id.parent_frame);

						_parent_frame.setTranslationX(-moveFactor);

					}

				} else {

					// Before API 11, a zero-length animation that keeps its end position moves the
					// content from the previous offset to the new one.
					TranslateAnimation anim = new TranslateAnimation(
							-moveFactor, _lastTranslate, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);

					if (CameraScreen.this.getString(R.string.device_type)
							.equals("tablet")) {
						findViewById(R.id.lnr_controls).startAnimation(anim);
					} else {

						_content_frame.startAnimation(anim);
						_leftLayout.startAnimation(anim);

					}
					// Kept as the start point of the next pre-API-11 animation.
					_lastTranslate = moveFactor;

				}
			}

		};

		_drawerLayout.setDrawerListener(_drawerToggle);
		searchList();
		helpButtonClickListener();

	}

	/**
	 * This method locks the drawer closed.
	 */
	public void setDrawerOpenSlide() {

		// Locks the drawer closed so edge swipes cannot open it; any exception is ignored.
		try {

			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} catch (Exception e) {

		}
	}

	/**
	 * This method is to handle the search key to search system and Ip cameras.
	 */

	private void searchList() {
		// Wiring order: the touch handler on the header box opens _searchView, the text watcher
		// filters as the user types, and the button listeners end or cancel a search.
		showSearchCancelButton();
		_searchView.addTextChangedListener(searchTextchangeListner);
		
		setSearchViewListeners();

	}
	
	/**
	 * Three ways out of search: the clear button empties the text, so afterTextChanged cancels
	 * with the view still open; the cancel button and a tap on the SEARCH_LAYOUT overlay both call
	 * cancelSearch(true), which resets everything.
	 */
	private void setSearchViewListeners() {
		// Emptying the text fires afterTextChanged, which calls cancelSearch(false) when search
		// mode was on.
		_clearSearchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_searchView.setText("");
			}
		});
		
		// Enables the header box again, since touching it disabled it, and closes the search view.
		_searchCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_searchEditText.setEnabled(true);
				searchViewLayout.setVisibility(LinearLayout.GONE);
				cancelSearch(true);
			}
		});
		
		// The overlay also works as a tap-to-dismiss area that leaves search mode.
		SEARCH_LAYOUT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				hideSoftKeyboard();
				SEARCH_LAYOUT.setVisibility(View.GONE);
				_searchMessageTextView.setVisibility(View.GONE);
				searchViewLayout.setVisibility(LinearLayout.GONE);
				cancelSearch(true);
				PreferenceManager.configureAddButton(IS_SEARCHING);

			}
		});
		
		// The keyboard's search action only hides the keyboard, because filtering already happens
		// as text changes; returning false keeps the default handling.
		_searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
		            hideSoftKeyboard();
		            return false;
				}
				
				return false;
			}
		});
		
	}
	
	/**
	 * On phones, help opens the HelpScreen activity. On tablets the help panel is inflated inside
	 * the drawer: the page list and title history are started fresh, and prevScreen remembers the
	 * screen to go back to unless help is already showing (5).
	 */
	private void helpButtonClickListener() {
		if(HELP_BUTTON != null) {
			HELP_BUTTON.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (getString(R.string.device_type).equals("mobile")) {
						Intent _intent = new Intent(CONTEXT,HelpScreen.class);
						startActivity(_intent);
						overridePendingTransition(R.anim.push_up,R.anim.homescreen_animation);
					}else {
						
						
						_helpItemsArray = new ArrayList<HelpScreenValues>();
						_helpHearderArray = new ArrayList<String>();

						if(PreferenceManager.CURRENT_SCREEN != 5) {
							prevScreen = PreferenceManager.CURRENT_SCREEN;
						}
						
						
						inflateHelpScreen(HELP_BUTTON);
						
					}
					
				}
			});
		}
		
	}
	
	/**
	 * Hides the keyboard using the window token of the header search box.
	 */
	public void hideSoftKeyboard(){
	    ((InputMethodManager) ACTIVITY.getSystemService(
	    		Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	    			_searchEditText.getWindowToken(), 0);
	}

	/*
	 * This method is to show the search cancel button inside the search key TEXT box  
	 */
	
	private void showSearchCancelButton() {
		
		// PullToRefreshListView.clearList(false) runs on every touch event. On ACTION_UP the
		// header box is swapped for _searchView with its cancel button, and the keyboard is forced
		// open. The handler returns false so the box still gets the touch.
		_searchEditText.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Clearing the list if it is something already there.
				PullToRefreshListView.clearList(false);

				// Only the end of a tap opens the search view, so scrolling across the box does
				// not.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					_drawerList.hideSelectionOnSearch();
				
					// The header box stays disabled until the cancel button enables it again.
					_searchEditText.setEnabled(false);
					_drawerList.makeSearchInvisible();
					
					// The loading layout shows when a pull-to-refresh is running, because its
					// results are not in yet.
					if (IS_PULL_TO_REFRESH) {
						LOADING_LAYOUT.setVisibility(View.VISIBLE);
					} else {
						LOADING_LAYOUT.setVisibility(View.GONE);
					}


					searchViewLayout.setVisibility(LinearLayout.VISIBLE);
					_searchCancelButton.setVisibility(Button.VISIBLE);
					_searchView.requestFocus();
					// toggleSoftInput followed by showSoftInput with SHOW_FORCED makes the
					// keyboard appear even though focus moved through code.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					imm.showSoftInput(_searchView, InputMethodManager.SHOW_FORCED);
					

					// With no text yet, the SEARCH_LAYOUT overlay covers the list, placed 10 px
					// above the bottom of the refresh header, and pull-to-refresh is switched off
					// until the search ends.
					if (_searchEditText.getText().toString().length() == 0) {
						
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SEARCH_LAYOUT
								.getLayoutParams();
						// Uses the header's measured height; it is zero if the header has not been
						// measured yet.
						params.setMargins(0, _drawerList.get_mRefreshView()
								.getMeasuredHeight() - 10, 0, 0);
						SEARCH_LAYOUT.setLayoutParams(params);
						SEARCH_LAYOUT.requestLayout();
						SEARCH_LAYOUT.setVisibility(LinearLayout.VISIBLE);
						_searchMessageTextView.setVisibility(LinearLayout.GONE);
						PullToRefreshListView.setRefreshable(false);

					}
				}
				return false;
			}
		});

	}

	/**
	 * Builds the add form in the drawer and sets CURRENT_SCREEN to 2. Any earlier form or help
	 * panel is removed first, so only one overlay sits in LIST_LAYOUT. The event row is hidden in
	 * both branches. In camera mode, touching the name, username or password field asks the camera
	 * for its name.
	 */
	private void inflateAddItemScreen(boolean isKeyBoardVisible)
	{
		// Screen 2 makes the back handler close this form through closeAddItem.
		PreferenceManager.CURRENT_SCREEN=2;
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(INPUT_METHOD_SERVICE);
		// Both overlays are removed so that a new form does not stack on an old one or on help.
		if (ADD_ITEMS!=null)
			LIST_LAYOUT.removeView(ADD_ITEMS);
		if(HELP_VIEW!=null)
			LIST_LAYOUT.removeView(HELP_VIEW);

		ADD_ITEMS=getLayoutInflater().inflate(R.layout.system_add, null);
		ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		final EditText _nameEdit=(EditText) ADD_ITEMS.findViewById(R.id.nameEdit);
		final EditText _ipEdit=(EditText) ADD_ITEMS.findViewById(R.id.ipEdit);
		final EditText _portEdit=(EditText) ADD_ITEMS.findViewById(R.id.portEdit);
		final EditText _userNameEdit=(EditText) ADD_ITEMS.findViewById(R.id.uNameEdit);
		final EditText _passwordEdit=(EditText) ADD_ITEMS.findViewById(R.id.passwordEdit);

		final Button _ssl = (Button) ADD_ITEMS.findViewById(R.id.sslButton);

		 Button _saveButton=(Button) ADD_ITEMS.findViewById(R.id.saveButton);
		final Button _cancelButton=(Button) ADD_ITEMS.findViewById(R.id.cancelButton);
		final Button _helpButton=(Button)ADD_ITEMS.findViewById(R.id.helpButton);

		ImageView _nameWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningNameEmpty);
		ImageView _ipWarning = (ImageView) ADD_ITEMS.findViewById(R.id.wraningEmptyIp);
		ImageView _portWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPort);
		ImageView _userWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyUname);
		ImageView _passwordWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPassword);
		TextView _headerText=(TextView) ADD_ITEMS.findViewById(R.id.addHeaderText);

		TextView _nameText = (TextView)  ADD_ITEMS.findViewById(R.id.nameTextView);
		TextView _ipText = (TextView)  ADD_ITEMS.findViewById(R.id.ipTextView);
		TextView _portText = (TextView)  ADD_ITEMS.findViewById(R.id.portTextView);
		TextView _userText = (TextView)  ADD_ITEMS.findViewById(R.id.unameTextView);
		TextView _passwordText = (TextView)  ADD_ITEMS.findViewById(R.id.passwordTextView);
		TextView _duplicateAlert = (TextView)  ADD_ITEMS.findViewById(R.id.duplicateAlert);

		RelativeLayout _eventLayout=(RelativeLayout) ADD_ITEMS.findViewById(R.id.relEvent);
		Button _eventButton=(Button) ADD_ITEMS.findViewById(R.id.eventButton);
 
		ProgressBar progressBar = (ProgressBar)ADD_ITEMS.findViewById(R.id.progressBar);
		
		_favoriteButton=(ImageButton) ADD_ITEMS.findViewById(R.id.system_favorite_button);

		// The keyboard is toggled only when the caller asks, which showAddScreen does only when
		// the drawer is open.
		if(isKeyBoardVisible)
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		_nameEdit.requestFocus();

		LIST_LAYOUT.removeView(ADD_ITEMS);
		LIST_LAYOUT.addView(ADD_ITEMS);
		ADD_ITEMS.startAnimation(PUSH_UP);


		_headerText.setText(PreferenceManager.ADD_SCREEN_HEADER);
		// Sets the form's first button state through SystemAddManager.disableButtons with true;
		// the save path later calls it with false while a system is being saved.
		SystemAddManager.disableButtons(_saveButton, _favoriteButton, true, _nameEdit, _ipEdit, _portEdit, _userNameEdit, _passwordEdit);

		configreInflateScreen(_portEdit, _headerText, _nameText, _ipText, _ssl);
		// Header and cancel both close the form; the SSL and event toggles are wired here as well.
		closeAddItemScrren(_headerText, _ssl, _cancelButton,_eventButton);

		// All field, warning and label views are passed in, so validation can mark each empty
		// field next to its label.
		saveButtonClick(_nameEdit,_ipEdit,_portEdit,_userNameEdit,_passwordEdit,
                _nameWarning,_ipWarning,_portWarning,_userWarning,_passwordWarning,
                _nameText, _ipText, _portText, _userText, _passwordText,_duplicateAlert,
                _saveButton, inputManager, _ssl,progressBar);

		// The favorite icon follows IS_FAVORITE, which stays set until closeAddItem or a camera
		// save clears it.
		if(IS_FAVORITE)
			_favoriteButton.setImageResource(R.drawable.icon_favorites_selected);

		inflateFavoriteButtonClick();
		// The touch listener fills in the camera name from the device once address and port are
		// entered.
		final OnTouchListener _searchNameListener=nameSearch(_nameEdit, _ipEdit, _portEdit);
		addItemHelpButtonClick(_helpButton);

		// addItemMod "remove_camera" is the add-camera mode; only cameras get the name lookup.
		if(PreferenceManager.addItemMod.equals("remove_camera"))
		{
			_userNameEdit.setOnTouchListener(_searchNameListener);
			_passwordEdit.setOnTouchListener(_searchNameListener);
			_nameEdit.setOnTouchListener(_searchNameListener);

			_eventLayout.setVisibility(View.GONE);
		}

		else
			_eventLayout.setVisibility(View.GONE);

	}

	/**
	 * The header text and the cancel button both call closeAddItem.
	 */
	private void closeAddItemScrren(TextView _headerText,
			final Button _ssl, final Button _cancelButton, final Button _eventButton)
	{
		_headerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAddItem();
			}
		});

		_cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAddItem();
			}
		});

		sslButtonClick(_ssl);
		eventClckListener(_eventButton);

	}

	private void addItemHelpButtonClick(final Button _helpButton) 
	{
		// Remembers the add form as prevScreen, unless help already shows, so Done or back returns
		// to the form.
		_helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				_helpItemsArray=new ArrayList<HelpScreenValues>();
				_helpHearderArray=new ArrayList<String>();
				// remember the screen to return to, unless the help screen is already showing
				if(PreferenceManager.CURRENT_SCREEN!=5)
					prevScreen=PreferenceManager.CURRENT_SCREEN;
				inflateHelpScreen(_helpButton);
			}
		});
	}

	/**
	 * SYSTEMLIST defaults to https with the SSL icon on and DEFAULT_PORT_SYSTEM. IPCAMERA defaults
	 * to SSL off with DEFAULT_PORT_CAMERA. Labels and header icon change to match. Other lists
	 * leave the fields as inflated.
	 */
	private void configreInflateScreen(final EditText _portEdit,
			TextView _headerText, TextView _nameText, TextView _ipText,
            Button _ssl) 
	{
		// For systems, _securityProtocol is reset together with _sslValue because AddNewSystem
		// receives both.
		if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
		{
			_sslValue = 1;
			_securityProtocol = "https";
			_portEdit.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_SYSTEM));
			_ssl.setBackgroundResource(R.drawable.icon_ssl_on);
			_headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_system_wht, 0, 0, 0);
			_nameText.setText(getString(R.string.system_name));
			_ipText.setText(getString(R.string.system_address));
		}
		else if(PreferenceManager.CURRENT_LIST.equals("IPCAMERA"))
		{
			// For cameras only _sslValue is reset; insertCameraList stores that number.
			_sslValue = 0;
			_ssl.setBackgroundResource(R.drawable.icon_ssl_off);
			_portEdit.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_CAMERA));
			_headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_camera_wht, 0, 0, 0);
			_nameText.setText(getString(R.string.camera_name));
			_ipText.setText(getString(R.string.camera_address));
		}
	}
	
	/**
	 * Returns a touch listener for the camera form. When address and port are filled and the event
	 * is ACTION_DOWN with an empty name, a background thread asks the device for its name, over
	 * https when _sslValue is 1 and http otherwise, and then writes the answer into the name field
	 * on the UI thread.
	 */
	private OnTouchListener nameSearch(final EditText nameEdit,final EditText _ipEdit,final EditText _portEdit)
	{
		// A thread starts for every touch event once address and port are present; the action
		// check inside it means only ACTION_DOWN does the lookup.
		final OnTouchListener eventTouchListener=new OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) 
			{
	   			// Address and port are read on the UI thread, before the thread starts.
	   			final String ip=_ipEdit.getText().toString().trim();
	   	   		final String port=_portEdit.getText().toString();
				if( ip != null && ip.length() != 0 && port != null && port.length() != 0)
				{
					// The network call runs off the UI thread.
					new Thread() 
					{
						public void run()   
						{
							// The MotionEvent object is read from the worker thread after the
							// listener has returned.
							if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
								String nameValue = nameEdit.getText().toString().trim();

								if(nameValue.length()==0)
								{
									SerenityAPIManager serenityAPIManager = new SerenityAPIManager();

									String securityProtocol;
									if(_sslValue == 0)
										_sslValue = 0;
									else if(_sslValue == 1)
										_sslValue = 1;

									// _sslValue 1 selects https; any other value selects http.
									if( _sslValue == 1)
										securityProtocol = "https";
									else
										securityProtocol = "http";

									// The port string is parsed here, so non-numeric text ends the
									// worker thread with NumberFormatException.
									final String name = serenityAPIManager.getCameraName(ip,Integer.parseInt(port),securityProtocol);

									// View changes must happen on the UI thread, so the name is
									// posted back.
									CameraScreen.this.runOnUiThread(new Runnable()
									{
										public void run()
										{
											nameEdit.setText(name);
										}
									});

								}

							}
						}
					}.start();
				}
				// Returning false lets the field take focus and handle the touch as usual.
				return false;
			}
		};
		return eventTouchListener;
	}
	
	/**
	 * Toggles IS_FAVORITE and swaps the icon. The value is read when a camera is saved, which then
	 * adds the new camera to favorites.
	 */
	private void inflateFavoriteButtonClick()
	{
		_favoriteButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				if(IS_FAVORITE)
				{
					IS_FAVORITE=false;
					_favoriteButton.setImageResource(R.drawable.icon_favorites);

						}

				else
				{
					IS_FAVORITE=true;
					_favoriteButton.setImageResource(R.drawable.icon_favorites_selected);

						}
			}
		});
	}
	
	/**
	 * Reads and trims every field; an empty port becomes 0. Systems need all five fields, marked
	 * one by one through emptyField, and must not repeat an address and port already stored; on
	 * success the form and SSL toggle are disabled before saving. Cameras need name, address and
	 * port, with no duplicate check, and CURRENT_SCREEN returns to 1 after the save.
	 */
	private void saveButtonClick(final EditText _nameEdit,final EditText _ipEdit,
                                 final EditText _portEdit,final EditText _userNameEdit,
                                 final EditText _passwordEdit,final ImageView _nameWarning,
                                 final ImageView _ipWarning,final ImageView _portWarning,
                                 final ImageView _userWarning,final ImageView _passwordWarning,
                                 final TextView _nameText,final TextView _ipText,
                                 final TextView _portText,final TextView _userText,
                                 final TextView _passwordText,final TextView _duplicateAlert,
                                 final Button _saveButton,final InputMethodManager inputManager,final Button _ssl,
								 final ProgressBar progressBar)
	{
		_saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Results go into fields because the save method below reads _nameValue, _ipValue,
				// _portValue, _userNameValue and _passwordValue instead of taking them as
				// arguments.
				_nameValue=_nameEdit.getText().toString().trim();
				_ipValue=_ipEdit.getText().toString().trim();
				final String _portString=_portEdit.getText().toString().trim();
				// A port such as "8o" makes Integer.parseInt throw NumberFormatException on the UI
				// thread.
				if(!_portString.equals(null) && !_portString.equals(""))
				
				   _portValue=Integer.parseInt(_portString);

				else
					_portValue = 0 ;

				_userNameValue=_userNameEdit.getText().toString().trim();
				_passwordValue=_passwordEdit.getText().toString().trim();

				// Each emptyField call marks its label and warning icon from the value alone, so
				// all empty fields are flagged at once.
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
				{
					PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
					PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
					PreferenceManager.emptyField(_userText, _userWarning, _userNameValue);
					PreferenceManager.emptyField(_passwordText, _passwordWarning, _passwordValue);
					PreferenceManager.emptyField(_portText, _portWarning, _portString);

					// Example: a filled form with an empty password flags the password and saves
					// nothing.
					if(!_nameValue.equals("") && !_ipValue.equals("") && !_userNameValue.equals("")
							&& !_passwordValue.equals("") && !_portString.equals(""))
					{
						// Orientation is locked before the system save starts.
						PreferenceManager.keepOrientation();
						SQLiteDataManager storeDetails = new SQLiteDataManager(CameraScreen.ACTIVITY);
					   	storeDetails.open();
					   	// a system with the same address and port must not be added twice
					   	if(storeDetails.getSystemListID(_ipValue, String.valueOf(_portValue))==0)
						{
							// The duplicate alert is hidden again because an earlier click may
							// have shown it.
							_duplicateAlert.setVisibility(View.GONE);
							SystemAddManager.disableButtons(_saveButton, _favoriteButton, false,_nameEdit,_ipEdit, _portEdit, _userNameEdit, _passwordEdit);
					   	    _ssl.setEnabled(false);
							saveButtonClick(inputManager, _portEdit, progressBar);
						}
						else
							_duplicateAlert.setVisibility(View.VISIBLE);
					   	// The database is closed whether or not a duplicate was found.
					   	storeDetails.close();
					}
				}
				else
				{
						// Username and password are optional for cameras.
						PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
						PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
						PreferenceManager.emptyField(_portText, _portWarning, _portString);

						if(!_nameValue.equals("") && !_ipValue.equals("") && !_portString.equals("")) 
						{
						saveButtonClick(inputManager, _portEdit, progressBar);
						// CURRENT_SCREEN 1 tells the back handler that no form is open any more.
						PreferenceManager.CURRENT_SCREEN=1;

						}
				}
			}
		});
	}
	
	/**
	 * Toggles between 1 (https, SSL icon on) and 0 (http, SSL icon off); other values are left as
	 * they are.
	 */
	private void sslButtonClick(final Button _ssl) 
	{
		_ssl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(_sslValue==1)
				{
					_ssl.setBackgroundResource(R.drawable.icon_ssl_off);
					_sslValue=0;
					_securityProtocol = "http";
				}
					
				else if(_sslValue==0)
				{						_ssl.setBackgroundResource(R.drawable.icon_ssl_on);
						_sslValue=1;
						_securityProtocol = "https";
				}
			}
		});
	}
	
	/**
	 * Toggles _eventValue, using the SSL icons to show its state.
	 */
	private void eventClckListener(final Button eventButton)
	{
		eventButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				if(_eventValue)
				{
					eventButton.setBackgroundResource(R.drawable.icon_ssl_off);
					_eventValue=false;

						}

				else
				{
					eventButton.setBackgroundResource(R.drawable.icon_ssl_on);
					_eventValue=true;

						}
			}
		});
	}
	
	/**
	 * Hides the keyboard, then saves according to addItemMod. "remove_system" and "edit_system" go
	 * to SystemAddManager.AddNewSystem with all form values. "remove_camera" stores a new direct
	 * camera row, adds it to the drawer list and closes the form. "edit_camera" does nothing here.
	 */
	private void saveButtonClick(InputMethodManager inputManager,EditText _portEdit, ProgressBar progressBar)
	{
		// ADD_ITEMS must still be attached, since its window token is used.
		inputManager.hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// System saves finish inside SystemAddManager, which receives the drawer list and the
		// progress bar to update.
		if( PreferenceManager.addItemMod.equals("remove_system") || PreferenceManager.addItemMod.equals("edit_system"))
		{
			SystemAddManager systemAddManager = new SystemAddManager();
			systemAddManager.AddNewSystem(_securityProtocol, _ipValue, _portValue,_userNameValue, _passwordValue, _nameValue, CameraScreen.ACTIVITY, _drawerList, _sslValue,false, progressBar,_eventValue);
		} 
		else if(PreferenceManager.addItemMod.equals("remove_camera"))
		{
			// Stores the camera and uses the new row id as the list item's id, so later database
			// lookups by id find it.
			final SQLiteDataManager sQLiteDataManager = new SQLiteDataManager(CameraScreen.ACTIVITY);
			sQLiteDataManager.open();
			long _primaryID=sQLiteDataManager.insertCameraList(_nameValue, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue,"",1);
			// The port string is taken from the field itself, not from the parsed _portValue.
			LIST_ITEM_IPCAMERAS.add(new IPCameraListValues(String.valueOf(_primaryID), _nameValue, "", _ipValue, _userNameValue, _passwordValue, _sslValue,_portEdit.getText().toString(),false));
			DirectIPCameraManager._ipCameraAdapter.notifyDataSetChanged();
			// Sorting by name puts the new camera in alphabetical order; the adapter is notified
			// both before and after the sort.
			Collections.sort(LIST_ITEM_IPCAMERAS, new ICameraListUtilityNameComparator());
			DirectIPCameraManager._ipCameraAdapter.notifyDataSetChanged();
		    sQLiteDataManager.close();	
			
			//add the camera name and address in sqlite and insert into list view			
			_drawerList.invalidateViews();
			// The form slides down and is removed, and the add button is set again for the current
			// search state.
			ADD_ITEMS.startAnimation(PUSH_DOWN);
			LIST_LAYOUT.removeView(ADD_ITEMS);
			PreferenceManager.releaseOrientation();
			PreferenceManager.configureAddButton(IS_SEARCHING);

			// With the favorite toggle on, the new camera is registered as a type 1 (direct
			// camera) favorite under its row id, and the toggle is reset.
			if(IS_FAVORITE)
			{
				_favoritesManager =new FavoritesManager(CAMERA_CONNECTION_MANAGER);
				_favoritesManager.addFavouriteDetails(_primaryID,1,null,String.valueOf(_primaryID),"");
				IS_FAVORITE=false;

			}
		}
		else if(PreferenceManager.addItemMod.equals("edit_camera"))
		{

		}
	}

	/**
	 * Rebuilds the drawer for the list named in CURRENT_LIST, usually after the activity is
	 * recreated. Most branches call a "reloaded" or "refreshed" variant that reuses the cached
	 * static lists when they are not empty and reloads them otherwise. An unknown value leaves the
	 * list as it is. At the end the refresh listener is bound to POSITION_CLICKED and the search
	 * text is cleared.
	 */
	private void chooseListView()
	{
		 PreferenceManager.configureAddButton(IS_SEARCHING);
		 initialiseListHeader();
		
		// Ends any refresh animation left from before.
		_drawerList.onRefreshComplete();
		// The home list has no parent; both parent flags are cleared so later back presses follow
		// the normal path.
		if(PreferenceManager.CURRENT_LIST.equals("HOMELIST"))
		{
			IS_PARENT_TAG_SELECTED=false;
			IS_PARENT_EVENT_SELECTED=false;
			showHomeList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
		{
			 setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			 refreshedSystemList();			
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST"))
		{
			 setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			 showRefreshedSystemCameraList(PreferenceManager.SYSTEM_CAMERA_MODE);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedlocationList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedsubLocationList(false);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_SUB_LOCATIONS"))
		{
			// The nested sub-location state is not restored; the home list is shown instead.
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showHomeList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedgroupsList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedGroupsCameraList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			reloadedBookMarkList(SELECTED_ITEM_INDEX);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_EVENTS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedEventList(SELECTED_ITEM_INDEX);			
		}
		else if(PreferenceManager.CURRENT_LIST.equals("IPCAMERA"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedipCamreaList(); 
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITES"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			favoriteList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedFavoriteSystemList(true);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			favoritCameraList(true);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_CAMERA_LIST"))
		{		
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedSystemCameraList("FAVORITE_SYSTEM_LIST");
		}
		else if(PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM"))
		{		
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedLilac();
		}
		// Binds the pull-to-refresh listener to the last clicked position; the list handlers use
		// that position when refreshing.
		refreshListener(POSITION_CLICKED);
		// Clearing the text fires afterTextChanged; if IS_SEARCHING is still set this cancels the
		// search.
		if(_searchView!=null)
			_searchView.setText("");
	}

    ///SystemGroups Manager..
    // Adapters for different lists to be inflated
    SystemGroups _groupsManager;
    // Drawer Pane
    // Animations for loading the list
    public static Animation ENTER_RIHT;
    // drawer text
    // Textviews displaying data on the heading of user controls
    static TextView _drawerHeadText;
    // Button to Add and remove system
    public static Button ADD_SYSTEM_BUTTON;
    // Values to be used for searching system cameras
    public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
    // Values to be used for searching Lilac system
    public static ArrayList<ICameraListUtility> LILAC_SYSTEM_SEARCH_LISTITEMS;


    /**
     * Despite the name, only sets the home button image.
     */
    void initialiseListHeader() {
        setHomeButtonSelected(R.drawable.icon_hm_selected);
    }

    /**
     * Displays the home list view based on the content of the Global application
     */
    public void showHomeList() {

        // The home list is static content, so pull-to-refresh is off and a plain ListHomeAdapter
        // is bound.
        PullToRefreshListView.setRefreshable(false);

        PreferenceManager.configureAddButton(IS_SEARCHING);

        ListHomeAdapter adapter = new ListHomeAdapter(ACTIVITY);
        _drawerList.setAdapter(adapter);
        PullToRefreshListView.clearList(false);
        PullToRefreshListView.showEmptyWarning(false);
        setHomeButtonSelected(R.drawable.icon_hm_selected);
        SystemCameras.displayFooterLoading(false);
        _drawerList.onRefreshComplete();
        PullToRefreshListView.FOOTER_DEVIDER.setVisibility(View.VISIBLE);
        _drawerHeadText.setVisibility(View.GONE);
        PullToRefreshListView.showEmptyWarning(false);
        if (getString(R.string.device_type).equals("tablet")) {
            _drawerHeadImage.setVisibility(View.GONE);
        } else {
            _drawerHeadImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing the page of add system
     */
    private void closeAddItem() {

        // Hides the keyboard, slides the form down and removes it, then returns CURRENT_SCREEN to
        // 1, clears the favorite toggle and releases orientation. Exceptions, for example when no
        // form exists, are printed.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ADD_ITEMS.startAnimation(PUSH_DOWN);
            LIST_LAYOUT.removeView(ADD_ITEMS);
            PreferenceManager.CURRENT_SCREEN = 1;
            IS_FAVORITE = false;
            PreferenceManager.releaseOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a tap on the drawer list. Positions are treated as 1-based: the item at list index k
     * arrives as position k+1, and home rows 1, 2 and 3 open systems, IP cameras and favorites.
     * Lists that need the network go through apiEnabledLists. Any exception, including an index
     * out of range or a null item, is printed and ignored.
     */
    public void handleListItemClick(int position) {
        try {
            // The position is stored and the refresh listener bound to it before branching, so a
            // later pull-to-refresh reloads this entry.
            POSITION_CLICKED = position;
            SystemCameras.displayFooterLoading(false);
            refreshListener(position);
            PreferenceManager.configureAddButton(IS_SEARCHING);
            hideSoftKeyboard();
            setHomeButtonSelected(R.drawable.icon_hm_mdpi);
            if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {
                isSearchRefresh = false;
                setHomeButtonSelected(R.drawable.icon_hm_mdpi);
                IS_SEARCHING = false;
                PullToRefreshListView.setRefreshable(false);
                // Row 1 opens the system list, row 2 direct IP cameras and row 3 favorites; other
                // home rows do nothing.
                if (position == 1) /*System list*/ {
                    systemList();
                } else if (position == 2) /*IP cameras*/ {
                    ipCamreaList();
                } else if (position == 3)
                /*Favorites*/ {
                    favoriteList();
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("FAVORITES"))
            /*Listing Favorites*/ {
                // Within Favorites, row 1 is favorite systems and row 2 favorite cameras.
                isSearchRefresh = false;
                hideSearch();
                favoriteListManager(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST") && LIST_ITEMS_SYSTEM.size() != 0) {

                // NETWORK_TYPE 0 means no connection; opening a favorite system needs the network.
                if (PreferenceManager.NETWORK_TYPE == 0)
                /*No internet Connection*/ {
                    Toast.makeText(ACTIVITY, getString(R.string.no_network),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!_drawerList.isSearchVisible()) {
                        isFavoriteSystemSearchVisible = false;
                    }
                    SystemListValues lilacSystemValues;
                    // While searching, the position refers to the filtered list, so the item must
                    // come from SYSTEM_SEARCH_LISTITEMS.
                    if (IS_SEARCHING) {
                        lilacSystemValues = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                                .get(position - 1);
                    } else {
                        lilacSystemValues = (SystemListValues) LIST_ITEMS_SYSTEM.get(position - 1);
                    }
                    SELECTED_SYSTEM_LOCATION = position;
                    if (lilacSystemValues._systemType.equals("NORMAL"))
                    /*Normal System*/ {
                        PreferenceManager.SYSTEM_TYPE = "NORMAL";
                        systemCameraList(position, "FAVORITE_SYSTEM_LIST");
                    } else if (lilacSystemValues._systemType.equals("LILAC_INNER_SYSTEM")) {
                        // A favorite Lilac member system is wrapped as a single-entry Lilac list,
                        // so getLilacSystemCameras(1, ...) loads it as member 1.
                        // FAVORITE_LILAC_INNER makes the back press return to favorite systems.
                        LilacSystemListValues lilac = new LilacSystemListValues(lilacSystemValues._id, lilacSystemValues._systemName,
                                lilacSystemValues._isLoading, lilacSystemValues._connectionStatus, lilacSystemValues._ipAddress,
                                lilacSystemValues._port, lilacSystemValues._security, lilacSystemValues._userName, lilacSystemValues._password,
                                lilacSystemValues._cameraCount, lilacSystemValues._isExpand, lilacSystemValues._systemType, lilacSystemValues._memberJson);

                        // Replaces the shared Lilac list; any member list loaded before is
                        // dropped.
                        LIST_ITEM_LILAC_SYSTEM = new ArrayList<ICameraListUtility>();
                        LIST_ITEM_LILAC_SYSTEM.add(lilac);
                        PreferenceManager.SYSTEM_TYPE = "LILAC";
                        PreferenceManager.FAVORITE_LILAC_INNER = true;
                        ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
                        hideSearch();
                        STOP_LOADING_FULL_CAMERAS = true;
                        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                        REFRESH_SYSTEMADAPTER = true;
                        _connectedSytem = lilacSystemValues._systemName;
                        configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);
                        PreferenceManager.configureProgresSpinner(true);

                        // The favorite path loads Lilac cameras directly, without opening the
                        // system list.
                        _loadSystems = false;
                        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                        if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE) {
                            PullToRefreshListView.setRefreshable(true);
                        }
                        LOAD_SYSTEM_CAMERAS = true;
                        PreferenceManager.configureAddButton(IS_SEARCHING);
                        PullToRefreshListView.clearAdapter();
                        _drawerList.startAnimation(ENTER_RIHT);
                        refreshListener(position);
                        _systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter,
                                _drawerList);
                        _systemCameraManager.getLilacSystemCameras(1, false, _connectedSytem, _drawerHeadText, _drawerHeadImage);
                        hideSearch();

                    } else {
                        // Any other type is a Lilac parent: its member systems are listed through
                        // SystemManager.getLylacSystems.
                        _connectedSytem = lilacSystemValues._systemName;
                        configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);

                        _systemManager = new SystemManager(_loadSystems, _listAdapter, _drawerList,
                                ADD_SYSTEM_BUTTON, ACTIVITY);
                        PreferenceManager.SYSTEM_TYPE = "LILAC";
                        PreferenceManager.configureAddButton(IS_SEARCHING);
                        PreferenceManager.CURRENT_LIST = "LILAC_SYSTEM";
                        PreferenceManager.configureProgresSpinner(true);
                        PullToRefreshListView.clearAdapter();
                        _systemManager.getLylacSystems(position, lilacSystemValues, false, IS_SEARCHING);
                        hideSearch();
                    }
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")
                    && LIST_ITEM_FAVORITES_CAMERS.size() != 0) // Loading favorite cameras
            {
                // Streams the favorite camera into the active tile.
                showFavoriteCamera(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
                // Streams the direct IP camera into the active tile.
                showDirectCamera(position);
            } else {
                // All other lists talk to a system and need the network.
                apiEnabledLists(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles clicks for lists whose content comes from a system. Without a connection, only a
     * toast is shown.
     */
    public void apiEnabledLists(int position) {
        // NETWORK_TYPE is non-zero whenever some connection is available.
        if (PreferenceManager.NETWORK_TYPE != 0) {// Network Is available

            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                systemCameraManager(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM"))
            /* Item selected in a Lilac system list: tags, events or cameras */ {
                // An entry in a Lilac member list whose type equals getGroupTagName("4.1") opens
                // groups, "Events" opens events, and anything else loads that member's cameras.
                // CURRENT_LIST is first set to SYSTEM_CAMERA_LIST; the groups and events branches
                // overwrite it.
                PreferenceManager.keepOrientation();

                if (!_drawerList.isSearchVisible()) {
                    isLilacSystemSearchVisible = false;
                }
                _drawerList.onRefreshComplete();
                // The camera list is cleared before the branch, so a member's cameras never show
                // under the previous header.
                REFRESH_SYSTEMADAPTER = true;
                isSearchRefresh = false;
                ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
                LOAD_SYSTEM_CAMERAS = true;
                PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                LilacSystemListValues values;
                // As elsewhere, a click during search indexes the filtered Lilac list.
                if (IS_SEARCHING) {
                    values = (LilacSystemListValues) LILAC_SYSTEM_SEARCH_LISTITEMS.get(position - 1);
                } else {
                    values = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM.get(position - 1);
                }
                _connectedSytem = values._systemName;
                // The Lilac groups entry is identified by the tag name for version "4.1", so the
                // label depends on PreferenceManager.getGroupTagName.
                if (values._systemType.equals(PreferenceManager.getGroupTagName("4.1"))) {
                    IS_PARENT_TAG_SELECTED = true;
                    IS_PARENT_EVENT_SELECTED = false;
                    PreferenceManager.keepOrientation();
                    if (!_drawerList.isSearchVisible()) {
                        isSystemCameraSearchVisible = false;
                    }
                    hideSearch();
                    _drawerList.onRefreshComplete();
                    PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_GROUPS";
                    PullToRefreshListView.clearAdapter();
                    SELECTED_ITEM_INDEX = position;
                    PreferenceManager.configureProgresSpinner(true);
                    _drawerList.startAnimation(ENTER_RIHT);
                    PullToRefreshListView.clearAdapter();
                    configureLIstView(PreferenceManager.getGroupTagName("4.1"), R.drawable.icon_group_white, false);
                    if (!isGroupSearch && SEARCH_LAYOUT.getVisibility() == View.GONE) {
                        PullToRefreshListView.setRefreshable(true);
                    }
                    // A new groups manager is given the current adapters and this activity as the
                    // group update listener.
                    _groupsManager = new SystemGroups(ACTIVITY,
                            SELECTED_SYSTEM_LOCATION, _drawerList, _groupsAdapter, _groupCameraAdapter,this);
                    LIST_ITEM_GROUPS = new ArrayList<ICameraListUtility>();
                    // Lilac groups use member index 1 for later refreshes.
                    SELECTED_LILAC_SYSTEM_LOCATION = 1;
                    _groupsManager.showGroups(position, false);
                } else if (values._systemType.equals("Events")) {
                    IS_PARENT_TAG_SELECTED = false;
                    IS_PARENT_EVENT_SELECTED = true;
                    PreferenceManager.keepOrientation();
                    if (!_drawerList.isSearchVisible()) {
                        isSystemCameraSearchVisible = false;
                    }
                    hideSearch();
                    _drawerList.onRefreshComplete();
                    PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_EVENTS";
                    PullToRefreshListView.clearAdapter();
                    SELECTED_ITEM_INDEX = position;
                    PreferenceManager.configureProgresSpinner(true);
                    _drawerList.startAnimation(ENTER_RIHT);
                    PullToRefreshListView.clearAdapter();
                    configureLIstView("Events", R.drawable.icon_group_white, false);
                    PullToRefreshListView.setRefreshable(true);
                    eventList(1);
                } else {
                    // Plain member systems load cameras; both parent flags are cleared so a back
                    // press leaves the camera list normally.
                    IS_PARENT_TAG_SELECTED = false;
                    IS_PARENT_EVENT_SELECTED = false;
                    // 0 makes performSearch accept search broadcasts from any system while a Lilac
                    // camera list is shown.
                    _currentSystemId = 0;
                    // Loading cameras of Lilac system
                    configureLIstView(_connectedSytem, R.drawable.icon_system_wht, false);
                    PreferenceManager.configureProgresSpinner(true);
                    _systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter,
                            _drawerList);
                    _systemCameraManager.getLilacSystemCameras(position, false, _connectedSytem, _drawerHeadText, _drawerHeadImage);
                    hideSearch();
                }

            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
                // Locks orientation while the chosen system opens.
                PreferenceManager.keepOrientation();
                if (!_drawerList.isSearchVisible()) {
                    isSystemsSearchVisible = false;
                }
                // Any cached camera list of the previous system is emptied before another system
                // opens.
                if (_systemCameraList != null)
                    _systemCameraList.clear();

				/*In Case of search this uses the correct system base on user selection
                 * else the list of the loaded items will give the desired system*/
                SystemListValues values;
                // A click during search indexes SYSTEM_SEARCH_LISTITEMS, since positions refer to
                // the filtered list.
                if (IS_SEARCHING) {
                    values = (SystemListValues) SYSTEM_SEARCH_LISTITEMS.get(position - 1);
                } else {
                    values = (SystemListValues) LIST_ITEMS_SYSTEM.get(position - 1);
                }
                SELECTED_SYSTEM_LOCATION = position;
                PreferenceManager.SYSTEM_CAMERA_MODE = "SYSTEMLIST";
                // NORMAL systems list their cameras; any other type is treated as a Lilac parent
                // and lists its members.
                if (values._systemType.equals("NORMAL")) {
                    PreferenceManager.SYSTEM_TYPE = "NORMAL";
                    systemCameraList(position, "SYSTEMLIST");
                } else {
                    // Starts with an empty member list; getLilacSystems fills it.
                    LIST_ITEM_LILAC_SYSTEM = new ArrayList<ICameraListUtility>();
                    getLilacSystems(SELECTED_SYSTEM_LOCATION, values);
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {
                /* This List is for showin locations of system services layer lists*/
                if (PreferenceManager.NETWORK_TYPE != 0) {
                    // Clicks are ignored only when the location adapter reports its isEmpty flag;
                    // a missing manager or adapter lets the click through.
                    if (_systemLocationManager == null || _systemLocationManager.get_locationAdapter() == null
                            || !_systemLocationManager.get_locationAdapter().isEmpty) {
                        PreferenceManager.keepOrientation();
                        PullToRefreshListView.setRefreshable(false);
                        _drawerList.onRefreshComplete();
                        if (!_drawerList.isSearchVisible()) {
                            isLocationSearchVisible = false;
                        }
                        hideSearch();
                        // Interrupts the running location thread, starts a new sub-location
                        // position stack with this entry, and loads the first level.
                        if (SystemLocations.SYSTEM_LOCATION_THREAD != null) {
                            SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
                        }
                        PreferenceManager.configureProgresSpinner(true);

                        // _subLocationPosition records the clicked position at each depth;
                        // pullToRefresh passes the whole path to refreshSublocation.
                        _subLocationPosition = new ArrayList<Integer>();
                        _subLocationPosition.add(position);
                        getSystemLocation(position);
                    }
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS") &&
                    PreferenceManager.NETWORK_TYPE != 0) {

                // Opens a nested level or streams a camera, depending on the clicked entry.
                PreferenceManager.keepOrientation();
                _drawerList.onRefreshComplete();
                nestedSubLocationList(position);

            } else if ((PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS"))
                    && PreferenceManager.NETWORK_TYPE != 0) {
                // Same placeholder guard as for locations. Every group's isSelected flag is
                // cleared before the clicked group's cameras load, and failures in that loop are
                // ignored.
                if (_groupsManager == null || _groupsManager.get_groupsAdapter() == null
                        || !_groupsManager.get_groupsAdapter().isEmpty) {
                    PreferenceManager.keepOrientation();
                    _drawerList.onRefreshComplete();
                    if (!_drawerList.isSearchVisible()) {
                        isGroupSearchVisible = false;
                    }
                    hideSearch();
                    SELECTED_GROUPS_POSITION = position;
                    // The list's own group selection is cleared as well as the item flags.
                    _drawerList.clearGroupSelection();
                    try {
                        if (_groupsManager != null && _groupsManager.get_groupsAdapter() != null &&
                                _groupsManager.get_groupsAdapter().get_listItems() != null) {
                            for (int index = 0; index < _groupsManager.get_groupsAdapter().get_listItems().size(); index++) {
                                ((GroupsListValues) _groupsManager.get_groupsAdapter().get_listItems().get(index)).isSelected = false;
                            }
                        }
                    } catch (Exception e) {

                    }
                    // An empty query loads the group's cameras without a filter.
                    groupsCameraList(position, "");
                }
            }
            else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")) {
                // The search text, if any, is passed as the key under which the search result is
                // saved.
                showGroupsCamera(position, IS_SEARCHING ? _searchView.getText().toString().trim() : "");
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
                final String cameraName = IS_SEARCHING ? _searchView.getText().toString().trim() : "";
                if (bookMarkManager == null || bookMarkManager.get_bookmarkAdapter() == null
                        || !bookMarkManager.get_bookmarkAdapter().isEmpty) {

                    // Clicks on the bookmark list's placeholder row are ignored; other rows start
                    // playback.
                    showBookMark(position);
                }
            }
        } else {
            Toast.makeText(ACTIVITY, getString(R.string.no_network),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the first level of a location. It starts a fresh title stack and a fresh level list,
     * switches CURRENT_LIST to sub-locations and loads the level for the clicked position.
     */
    public void getSystemLocation(int position) {


        // SUB_LOCATION_NAME becomes the stack of header titles; subLocationList pushes the
        // location name onto it.
        SUB_LOCATION_NAME = new ArrayList<String>();
        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_SUB_LOCATIONS";
        LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
        _drawerList.startAnimation(ENTER_RIHT);
        _drawerList.onRefreshComplete();
        PullToRefreshListView.clearAdapter();
        subLocationList(position, false);
    }

	// Warning Layout to display
	// Warning message(s)
	// Search View Layout Values
	public static LinearLayout _searchWarningLayout;

	/**
	 * Row 1 opens favorite systems only when no search is active and the search overlay is hidden;
	 * row 2 always opens favorite cameras; other rows do nothing. A new FavoritesManager is bound
	 * to the drawer list for each click.
	 */
	private void favoriteListManager(int id){
		_favoriteManager = new FavoritesManager(ACTIVITY,_drawerList);
		// SYSTEM_CAMERA_MODE records that camera lists were reached through favorite systems,
		// which back navigation uses.
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE && id == 1){
			PreferenceManager.SYSTEM_CAMERA_MODE ="FAVORITE_SYSTEM_LIST";
			favoriteSystemList(false);
		}
		// Passing false loads the cameras instead of reusing a refreshed copy.
		if(id == 2){
			favoritCameraList(false);
		}

	}
	/**
	 * Rows of a system camera list are either cameras or virtual entries typed "Locations",
	 * "Events", "Bookmarks", or the group tag name for the row's version. The row comes from
	 * _systemCameraList when it is not empty, otherwise from the adapter's static values, or from
	 * the search results. Virtual entries collapse the expanded row and open their list; cameras
	 * are streamed.
	 */
	private void systemCameraManager(int position){
		// Outside search the list state is set again in case another list changed it.
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_LIST";
		}
		SystemCameraListValues cameraListValues;

		// _systemCameraList is preferred because performSearch copies the adapter values into it.
		if(!IS_SEARCHING){
			if(_systemCameraList !=null && _systemCameraList.size() >0){

				cameraListValues = (SystemCameraListValues) _systemCameraList.get(position-1);
			}else{

				cameraListValues = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(position-1);
			}

		}else{
			// getSearchCameraItem returns null when out of range; the field read below then throws
			// and handleListItemClick prints it.
			cameraListValues = getSearchCameraItem(position);
		}
		// Each virtual entry locks orientation, hides the search, clears the adapter and then
		// opens its list.
		if(cameraListValues._cameraType.equals("Locations")){
			PreferenceManager.keepOrientation();
			if(!_drawerList.isSearchVisible()){
				isSystemCameraSearchVisible = false;
			}

			hideSearch();
			_drawerList.onRefreshComplete();
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_LOCATIONS";
			PullToRefreshListView.clearAdapter();
			// The expanded camera row is collapsed so it is not still expanded on return.
			if(ListSystemCameraAdapter.systemCameraListValues !=null){
				ListSystemCameraAdapter.systemCameraListValues._expandVisibility = false;
			}
			locationList(position);
		}else if(cameraListValues._cameraType.equals("Events")){
			PreferenceManager.keepOrientation();
			if(!_drawerList.isSearchVisible()){
				isSystemCameraSearchVisible = false;
			}
			hideSearch();
			_drawerList.onRefreshComplete();
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_EVENTS";
			PullToRefreshListView.clearAdapter();
			if(ListSystemCameraAdapter.systemCameraListValues !=null){
				ListSystemCameraAdapter.systemCameraListValues._expandVisibility = false;
			}
			eventList(position);
		}else if(cameraListValues._cameraType.equals("Bookmarks")){
			PreferenceManager.keepOrientation();
			if(!_drawerList.isSearchVisible()){
				isSystemCameraSearchVisible = false;
			}
			hideSearch();
			_drawerList.onRefreshComplete();
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_BOOKMARK";
			PullToRefreshListView.clearAdapter();
			if(ListSystemCameraAdapter.systemCameraListValues !=null){
				ListSystemCameraAdapter.systemCameraListValues._expandVisibility = false;
			}
			bookMarkList(position);
		}else if(cameraListValues._cameraType.equals(PreferenceManager.getGroupTagName(cameraListValues._version))){
			PreferenceManager.keepOrientation();
			if(!_drawerList.isSearchVisible()){
				isSystemCameraSearchVisible = false;
			}
			hideSearch();
			_drawerList.onRefreshComplete();
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_GROUPS";
			PullToRefreshListView.clearAdapter();
			groupsList(position);
			if(ListSystemCameraAdapter.systemCameraListValues !=null){
				ListSystemCameraAdapter.systemCameraListValues._expandVisibility = false;
			}
		}
		else{

			// The current search text goes to showSystemCamera as the key under which the filtered
			// list is saved.
			String query;

			if(IS_SEARCHING){
				query = _searchView.getText().toString().trim();
			}else{
				query ="";
			}
			// Streams the camera into the active tile.
			showSystemCamera(position,query);
		}
	}

	/**
	 * Opens the member list of a Lilac system. Pull-to-refresh is enabled only outside search, and
	 * SYSTEM_TYPE becomes "LILAC", which back navigation and refresh check. The member list is
	 * loaded through a new SystemManager.
	 */
	public void getLilacSystems(int position,SystemListValues value) {

		// Pull-to-refresh works only when no search runs and the search overlay is hidden; the
		// same rule appears throughout this class.
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			/**
			 * Enable Pull to Refresh
			 */
			PullToRefreshListView.setRefreshable(true);
		}	

		// Lets Lilac camera loading continue after an earlier back press stopped it.
		STOP_LOADING_SINGLE_CAMERAS = false;
		PreferenceManager.SYSTEM_TYPE ="LILAC";
		PreferenceManager.CURRENT_LIST = "LILAC_SYSTEM";
		PreferenceManager.configureAddButton(IS_SEARCHING);
		_connectedSytem= value._systemName;
		configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);
		PullToRefreshListView.clearAdapter();
		_drawerList.startAnimation(ENTER_RIHT);
		PreferenceManager.configureProgresSpinner(true);
		// A new SystemManager is built for each opening; getLylacSystems receives the search state
		// so it can index the right list.
		_systemManager = new SystemManager(_loadSystems,_listAdapter,_drawerList,ADD_SYSTEM_BUTTON,ACTIVITY);
		_systemManager.getLylacSystems(position, value, false, IS_SEARCHING);
		// Search is left once the Lilac list opens.
		isSearchRefresh = false;
		hideSearch();
	}

	/**
	 * Rebuilds the Lilac member list after recreation from cached data through
	 * showRefreshedLilacSystems, and shows the search box again if it was visible.
	 */
	public void showRefreshedLilac() {

		hideSearch();
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			/**
			 * Enable Pull to Refresh
			 */
			PullToRefreshListView.setRefreshable(true);
		}

		STOP_LOADING_SINGLE_CAMERAS = false;
		PreferenceManager.SYSTEM_TYPE ="LILAC";
		PreferenceManager.CURRENT_LIST = "LILAC_SYSTEM";
		PreferenceManager.configureAddButton(IS_SEARCHING);
		configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);
		PullToRefreshListView.clearAdapter();
		_drawerList.startAnimation(ENTER_RIHT);
		PreferenceManager.configureProgresSpinner(true);
		_systemManager = new SystemManager(_loadSystems,_listAdapter,_drawerList,ADD_SYSTEM_BUTTON,ACTIVITY);
		_systemManager.showRefreshedLilacSystems();
		isSearchRefresh = false;
		// Only the box comes back; filtering starts again when the user types.
		if(isLilacSystemSearchVisible){
			restoreSearch();
		}
	}

	/**
	 * Rebuilds the group camera list after recreation.
	 */
	private void showRefreshedGroupsCameraList(){
		
		// Nothing is done while the groups adapter holds only its placeholder.
		if(_groupsAdapter != null){
			if(_groupsAdapter.isEmpty){
				return;
			}
		}

		configureLIstView(GROUPS_NAME, R.drawable.icon_group_white, true);
		// Cached group cameras are redisplayed; otherwise they are loaded again for
		// SELECTED_ITEM_INDEX.
		if(LIST_ITEM_GROUPS_CAMERAS !=null &&LIST_ITEM_GROUPS_CAMERAS.size() >0){
			REFRESH_SYSTEMADAPTER = false;

			if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
				/**
				 * Enable Pull to Refresh
				 */
				PullToRefreshListView.setRefreshable(true);
			}

			PreferenceManager.CURRENT_LIST ="SYSTEM_GROUPS_CAMERA";
			PullToRefreshListView.clearAdapter();
			// A new groups manager is built around the current adapters before redisplaying.
			_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);
			_groupsManager.showReloadedGroupsCameraList(_connectedSytem);



		}else{

			// The empty query loads cameras without a filter.
			groupsCameraList(SELECTED_ITEM_INDEX,"");
		}
		if(isGroupCameraSearchVisible){
			restoreSearch();
		}
	}

	/**
	 * Handles a click in a sub-location level. The parent system is read from LIST_ITEMS_SYSTEM at
	 * SELECTED_SYSTEM_LOCATION. A sub-location entry pushes a new level: the current search text
	 * is saved, the position and name are recorded, and LoadNestedSubLoaction starts after any
	 * running loader is interrupted. A camera entry is streamed using the search text as key.
	 */
	private void nestedSubLocationList(int position) {
		REFRESH_SYSTEMADAPTER = true;
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_SUB_LOCATIONS";
		}

		// SELECTED_SYSTEM_LOCATION is 1-based, like the click positions.
		SystemListValues value =(SystemListValues) LIST_ITEMS_SYSTEM.get(SELECTED_SYSTEM_LOCATION-1);

		ISublocation subLocationValue ;

		// While searching, the position refers to the filtered sub-location list.
		if(IS_SEARCHING){
			subLocationValue = SUB_LOCATION_SEARCH_LISTITEMS.get(position-1);
		}else{
			subLocationValue = LIST_ITEMS_SUB_LOCATIONS.get(position-1);
		}

		if(subLocationValue !=null){
			// isSubLocation separates nested locations from cameras in the same list.
			if(subLocationValue.isSubLocation()){

				isSubLocationSearchVisible = false;
				
				// The text is pushed so moveBackToSubLocation can apply it again when returning to
				// this level.
				SUBLOCATION_SEARCHLIST.add(subLocationSearchText);
				
				subLocationSearchText ="";
				hideSearch();
				// The new level counts as loading until LoadNestedSubLoaction finishes, so
				// searches show the wait message meanwhile.
				isLocationCameraLoadingCompleted = false;
				PullToRefreshListView.clearAdapter();
				_drawerList.startAnimation(ENTER_RIHT);
				PreferenceManager.configureProgresSpinner(true);

				// Pushed so that refresh and back navigation know the path.
				_subLocationPosition.add(position);

				SubLocationListValues _subLocatiovalue = (SubLocationListValues) subLocationValue;

				configureLIstView(" "+ _subLocatiovalue._subLocationName, R.drawable.icon_location_white, false);

				SUB_LOCATION_NAME.add(_subLocatiovalue._subLocationName);

				// Stop any running nested load before starting a new one
				NESTED_SUB_LOCATION = null;
				// Only one nested loader runs at a time; the old thread is interrupted and its
				// references dropped before the new one starts.
				if(LOAD_NESTED_SUB_LOACTION !=null){
					LOAD_NESTED_SUB_LOACTION.interrupt();
				}
				LOAD_NESTED_SUB_LOACTION = null;

				// The loader receives the clicked sub-location and the parent system, which it
				// uses for cache keys and server calls.
				NESTED_SUB_LOCATION =new LoadNestedSubLoaction(_subLocatiovalue, value);

				LOAD_NESTED_SUB_LOACTION = new Thread(NESTED_SUB_LOCATION);
				LOAD_NESTED_SUB_LOACTION.start();
			}else{
				// Camera entries stream with the search text as key.
				String query;

				if(IS_SEARCHING){
					query = _searchView.getText().toString().trim();
				}else{
					query ="";
				}
				showLocationCamera(position,query);
			}
		}
	}


	/**
	 * Rebuilds a sub-location level after recreation. The parameter hides the isSearchRefresh
	 * field and is only passed on when the level has to be reloaded. The header shows the deepest
	 * saved name, the saved search text of the level is popped, and the search box comes back when
	 * the level's flag says it was visible.
	 */
	private void showReloadedsubLocationList(boolean isSearchRefresh) {


		// This header is replaced straight away below when cached entries exist.
		configureLIstView(_connectedSytem, R.drawable.icon_location_white, true);

		// Cached entries are shown again; otherwise subLocationList loads the level for
		// SELECTED_ITEM_INDEX.
		if(LIST_ITEMS_SUB_LOCATIONS !=null && LIST_ITEMS_SUB_LOCATIONS.size() >0){
			String value = 	SUB_LOCATION_NAME.get(SUB_LOCATION_NAME.size()-1);
			configureLIstView(value, R.drawable.icon_system_wht, true);
			if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
				/**
				 * Enable Pull to Refresh
				 */
				PullToRefreshListView.setRefreshable(true);
			}
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_SUB_LOCATIONS";
			PullToRefreshListView.clearAdapter();
			_subLocationAdapter = new ListSubLocationCameraAdapter(ACTIVITY, LIST_ITEMS_SUB_LOCATIONS, _connectedSytem);
			_subLocationAdapter.setSortedList();
			_drawerList.setAdapter(_subLocationAdapter);

			if(LIST_ITEMS_SUB_LOCATIONS.size() == 0){
				PullToRefreshListView.showEmptyWarning(true);
			}
			
			// Drops the saved text of the level now shown, which was pushed when the next level
			// opened.
			if(SUBLOCATION_SEARCHLIST != null && SUBLOCATION_SEARCHLIST.size() > 0){
				SUBLOCATION_SEARCHLIST.remove(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size()-1));
			}
			// && binds tighter than ||, so search comes back when the last visibility flag is
			// true, or when isSubLocationSearchVisible is true.
			if((SUBLOCATION_SEARCH_VISIBLELIST!=null && SUBLOCATION_SEARCH_VISIBLELIST.size() > 0) && SUBLOCATION_SEARCH_VISIBLELIST.get(SUBLOCATION_SEARCH_VISIBLELIST.size()-1) || isSubLocationSearchVisible){
				restoreSearch();
			}
		}else{

			// Reloads from the remembered index with the caller's refresh flag.
			subLocationList(SELECTED_ITEM_INDEX, isSearchRefresh);
		}
	}

	/**
	 * Loads the first sub-location level of a location. The location comes from the search results
	 * when a location search is active, otherwise from the full list. The title, level and search
	 * stacks all start again before SystemLocations.showSubSystems fills them.
	 */
	private void subLocationList(int position, boolean isSearchRefresh2) {
		// A new level starts with its search box hidden.
		isSubLocationSearchVisible = false;

		_systemLocationManager = new SystemLocations(ACTIVITY, CameraScreen.SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,_subLocationAdapter,drawerListClick, this,this);
		/**
		 * Sub Locations(Level)
		 */
		SELECTED_ITEM_INDEX = position;
		LocationListValues value ;
		isLocationCameraLoadingCompleted = false;
		// position is 1-based here as well.
		if(isLocationSearch){
			value =(LocationListValues) LOCATION_SEARCH_LISTITEMS.get(position-1);
		}else{
			value =(LocationListValues) LIST_ITEMS_LOCATIONS.get(position-1);
		}

		// The location name becomes the bottom entry of the title stack.
		SUB_LOCATION_NAME.add(value._locationName);
		configureLIstView(value._locationName, R.drawable.icon_location_white, false);
		LIST_ITEM_SUB_LOCATION_COLLECTIONS = new ArrayList<>();

		// Parallel stacks of saved search text and box visibility, one entry per level.
		SUBLOCATION_SEARCHLIST = new ArrayList<String>();
		SUBLOCATION_SEARCH_VISIBLELIST = new ArrayList<Boolean>();
		_systemLocationManager.showSubSystems(position, value, isSearchRefresh2);

	}

	/**
	 * Opens the groups list from a system camera row. The header label is derived from the clicked
	 * row's _version through getGroupTagName, so different server versions can show different
	 * labels.
	 */
	private void groupsList(int position) {

		SELECTED_ITEM_INDEX = position;
		PreferenceManager.configureProgresSpinner(true);
		_drawerList.startAnimation(ENTER_RIHT);
		PullToRefreshListView.clearAdapter();
		SystemCameraListValues cameraListValues;
		if(!IS_SEARCHING){
			if(_systemCameraList !=null && _systemCameraList.size() >0){

				cameraListValues = (SystemCameraListValues) _systemCameraList.get(position-1);
			}else{

				cameraListValues = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(position-1);
			}

		}else{
			cameraListValues =getSearchCameraItem(position);
		}

		// The version is read from the row that was clicked.
		String Version = cameraListValues._version;

		configureLIstView(PreferenceManager.getGroupTagName(Version), R.drawable.icon_group_white, false);
		if(!isGroupSearch && SEARCH_LAYOUT.getVisibility() == View.GONE){
			/**
			 * Enable Pull to Refresh
			 */
			PullToRefreshListView.setRefreshable(true);
		}

		// A new groups manager is created and LIST_ITEM_GROUPS emptied before showGroups fills it.
		_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);

		LIST_ITEM_GROUPS = new ArrayList<>();

		_groupsManager.showGroups(position, false);
	}
	/**
	 * Loads the cameras of the group at the given position. The query is stored for pullToRefresh,
	 * the list is switched to group cameras with refresh off, and the existing groups manager is
	 * reused when there is one so its groups adapter is kept.
	 */
	public void groupsCameraList(int position, String groupsQuery) {
		// Stored because pullToRefresh sends it again.
		this.groupsQuery = groupsQuery;
		SELECTED_ITEM_INDEX = position;
		REFRESH_SYSTEMADAPTER = false;

		PullToRefreshListView.setRefreshable(false);

		PreferenceManager.configureProgresSpinner(true);
		PreferenceManager.CURRENT_LIST = "SYSTEM_GROUPS_CAMERA";
		LIST_ITEM_GROUPS_CAMERAS = new ArrayList<>();
		// Unbinds the previous adapter so the old list is not shown while the new one loads.
		_drawerList.setAdapter(null);
		_drawerList.startAnimation(ENTER_RIHT);

		// The manager may be null when this runs from a restored state.
		if(_groupsManager == null){
			_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);
		}

		_groupsManager.getGroupsCameras(position,false, groupsQuery);

	}
	
	/**
	 * Rebuilds the groups list after recreation. The header version comes from the last cached
	 * camera row, or from the first search result while searching. When that fails or gives an
	 * empty version, the first group's version is used and the list is treated as opened from a
	 * Lilac entry.
	 */
	private void showReloadedgroupsList() {

		configureLIstView(_connectedSytem, R.drawable.icon_group_white, true);
		// Cached groups are redisplayed; otherwise groupsList reloads them.
		if(LIST_ITEM_GROUPS !=null && LIST_ITEM_GROUPS.size() >0){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_GROUPS";
			PullToRefreshListView.clearAdapter();
			SystemCameraListValues cameraValues;
			String Version;
			try{

				// The last cached row is used because the groups entry is where the version lives.
				if(!IS_SEARCHING)
				{

					if(_systemCameraList != null && _systemCameraList.size() > 0){

						cameraValues = (SystemCameraListValues) _systemCameraList.get(_systemCameraList.size()-1);
					}
					else{

						// With an empty _systemCameraList this lookup throws, and the catch below
						// supplies the empty version.
						cameraValues = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(_systemCameraList.size()-1);
					}
				}
				else{
					cameraValues = getSearchCameraItem(0);
				}
				Version = cameraValues._version;	
			}catch(Exception ex){

				// An empty version leads to the fallback below.
				Version = "";
				ex.printStackTrace();
			}

			// The fallback assumes the groups came from a Lilac parent and marks it so back
			// navigation returns to the system list.
			if(Version.equals("")){
				Version = ((GroupsListValues) LIST_ITEM_GROUPS.get(0))._version;
				IS_PARENT_TAG_SELECTED = true;
			}
			configureLIstView(PreferenceManager.getGroupTagName(Version), R.drawable.icon_group_white, false);
			if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
				/**
				 * Enable Pull to Refresh
				 */
				PullToRefreshListView.setRefreshable(true);
			}
			_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList, _groupsAdapter, _groupCameraAdapter,this);
			_groupsManager.showReloadedGroups();

			if(isGroupSearchVisible){
				restoreSearch();
			}
		}else{
			groupsList(SELECTED_ITEM_INDEX);
		}
		if(isGroupSearchVisible){
			restoreSearch();
		}

	}

	
	/**
	 * Leaves search mode and hides the header search box and the no-result warning. Exceptions are
	 * ignored, for example when views are not bound yet.
	 */
	private void hideSearch() {

		// Resets the search state before hiding the header box.
		try {
			resetsearch();
			_drawerList.hideSearchBox();
			_searchWarningLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	/**
	 * Puts every piece of search UI back in its idle state. IS_SEARCHING is cleared before the
	 * texts are emptied, so the afterTextChanged call fired by emptying _searchView skips
	 * cancelSearch and does not run again.
	 */
	private void resetsearch(){
		LOADING_LAYOUT.setVisibility(View.GONE);
		// Must stay above the setText calls so the watcher sees search mode as off.
		IS_SEARCHING =false;
		_searchEditText.setText("");
		_searchEditText.setEnabled(true);
		// Emptying the search field fires the text watcher; with IS_SEARCHING already false it
		// only updates the add button.
		_searchView.setText("");
		searchViewLayout.setVisibility(View.GONE);
		hideSoftKeyboard();
		SEARCH_LAYOUT.setVisibility(View.GONE);
		_isLoadingSearchItems = false;
		PreferenceManager.configureAddButton(IS_SEARCHING);
	}

    // Drawer List data sets.
    public static ArrayList<ICameraListUtility> cameraList;


    /**
     * Loads the location list of the selected system. A new SystemLocations receives the drawer
     * click listener and this activity as both location listeners, and refresh stays off while
     * loading.
     */
    private void locationList(int groupPosition) {
        SELECTED_ITEM_INDEX = groupPosition;

        PullToRefreshListView.clearAdapter();

        configureLIstView(" Locations", R.drawable.icon_location_white, false);

        PreferenceManager.configureProgresSpinner(true);
        _systemLocationManager = new SystemLocations(ACTIVITY,
                SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,
                _subLocationAdapter, drawerListClick, this, this);
        // Marks that system cameras are no longer the active list.
        LOAD_SYSTEM_CAMERAS = false;
        PullToRefreshListView.setRefreshable(false);

        LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
        PullToRefreshListView.clearList(false);

        // false requests a normal load rather than a refresh.
        _systemLocationManager.getSystemCameraLocation(groupPosition, false);
    }

    /**
     * Opens the events list, starting from an empty EventsAdapter, with pull-to-refresh on;
     * EventsManager then loads the events. Exceptions are printed.
     */
    private void eventList(int groupPosition) {

        try {
            SELECTED_ITEM_INDEX = groupPosition;

            PullToRefreshListView.clearAdapter();

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            // An empty adapter keeps the list blank until the events arrive.
            EventsAdapter adapter = new EventsAdapter(this, new ArrayList<>(), null);

            configureLIstView(" Events", R.drawable.icon_group_white, false);

            PreferenceManager.configureProgresSpinner(true);
            eventsManager = new EventsManager(ACTIVITY,
                    SELECTED_SYSTEM_LOCATION, adapter, _drawerList,
                    _subLocationAdapter, drawerListClick, this, this);
            LOAD_SYSTEM_CAMERAS = false;
            PullToRefreshListView.setRefreshable(true);

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            PullToRefreshListView.clearList(false);

            // false requests a normal load rather than a refresh.
            eventsManager.loadEvents(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as eventList, but loadReloadedEvents redisplays the cached events after
     * recreation instead of fetching them.
     */
    private void showReloadedEventList(int groupPosition) {


        try {
            SELECTED_ITEM_INDEX = groupPosition;

            PullToRefreshListView.clearAdapter();

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            EventsAdapter adapter = new EventsAdapter(this, new ArrayList<>(), null);

            configureLIstView(" Events", R.drawable.icon_group_white, false);

            PreferenceManager.configureProgresSpinner(true);
            eventsManager = new EventsManager(ACTIVITY,
                    SELECTED_SYSTEM_LOCATION, adapter, _drawerList,
                    _subLocationAdapter, drawerListClick, this, this);
            LOAD_SYSTEM_CAMERAS = false;
            PullToRefreshListView.setRefreshable(true);

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            PullToRefreshListView.clearList(false);

            // Redisplays the cached events.
            eventsManager.loadReloadedEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the bookmark list for the clicked camera row with pull-to-refresh on; BookMarkManager
     * loads it. Exceptions are printed.
     */
    private void bookMarkList(int groupPosition) {

        try {
            SELECTED_ITEM_INDEX = groupPosition;

            PullToRefreshListView.clearAdapter();

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            // The adapter starts over an empty list; BookMarkManager fills the bookmarks in later.
            BookmarkAdapter adapter = new BookmarkAdapter(this, LIST_ITEMS_LOCATIONS);

            configureLIstView(" Bookmarks", R.drawable.icon_group_white, false);

            PreferenceManager.configureProgresSpinner(true);
            bookMarkManager = new BookMarkManager(ACTIVITY,
                    SELECTED_SYSTEM_LOCATION, adapter, _drawerList,
                    _subLocationAdapter, drawerListClick, this, this);
            LOAD_SYSTEM_CAMERAS = false;
            PullToRefreshListView.setRefreshable(true);

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            PullToRefreshListView.clearList(false);

            // The group position and false (no refresh) are passed to the bookmark loader.
            bookMarkManager.loadBookmark(groupPosition, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the bookmark list from cached data, for example after recreation or when a bookmark
     * search is cancelled.
     */
    private void reloadedBookMarkList(int groupPosition) {
        // Clears the bookmark search flag so clicks read the manager's list again.
        isBookMarkSearch = false;
        PullToRefreshListView.clearAdapter();

        BookmarkAdapter adapter = new BookmarkAdapter(this, LIST_ITEMS_LOCATIONS);

        configureLIstView(" Bookmarks", R.drawable.icon_group_white, false);

        PreferenceManager.configureProgresSpinner(true);
        bookMarkManager = new BookMarkManager(ACTIVITY,
                SELECTED_SYSTEM_LOCATION, adapter, _drawerList,
                _subLocationAdapter, drawerListClick, this, this);
        LOAD_SYSTEM_CAMERAS = false;
        PullToRefreshListView.setRefreshable(true);

        PullToRefreshListView.clearList(false);

        // Redisplays the cached bookmarks for the given position; false means no refresh.
        bookMarkManager.loadReloadedBookmark(groupPosition, false);


    }

    /**
     * Rebuilds the location list from cache after recreation, or loads it again when nothing is
     * cached, and shows the search box again when flagged.
     */
    private void showReloadedlocationList() {
        configureLIstView(_connectedSytem, R.drawable.icon_location_white, true);

        // Cached locations are redisplayed through showReloadedLocationList; otherwise
        // locationList loads them for SELECTED_ITEM_INDEX.
        if (LIST_ITEMS_LOCATIONS != null && LIST_ITEMS_LOCATIONS.size() > 0) {
            PullToRefreshListView.clearAdapter();

            configureLIstView("Locations", R.drawable.icon_system_wht, true);

            _systemLocationManager = new SystemLocations(ACTIVITY,
                    SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,
                    _subLocationAdapter, drawerListClick, this, this);
            LOAD_SYSTEM_CAMERAS = false;
            if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
                PullToRefreshListView.setRefreshable(true);
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LOCATIONS";
            _systemLocationManager.showReloadedLocationList(_connectedSytem);
        } else
            locationList(SELECTED_ITEM_INDEX);

        if (isLocationSearchVisible)
            restoreSearch();
    }

    /**
     * Loads favorite cameras; isRefresh is passed to the favorites manager. The search box comes
     * back according to isIPCameraSearchVisible, the same flag the IP camera list uses.
     */
    private void favoritCameraList(boolean isRefresh) {
        configureLIstView(" Favorite Cameras", R.drawable.icon_favorite_wht, true);
        PreferenceManager.CURRENT_LIST = "FAVORITE_CAMERA_LIST";
        _favoriteManager.getFavoritesCameras(isRefresh);
        // Only the search box is restored; filtering starts again when the user types.
        if (isIPCameraSearchVisible)
            restoreSearch();
    }

    /**
     * Loads favorite systems; isRefresh is passed to the favorites manager.
     */
    private void favoriteSystemList(boolean isRefresh) {
        configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht, false);
        PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
        _favoriteManager.getFavoritesSystems(isRefresh);
    }

    /**
     * Redisplays favorite systems from cache after recreation and restores the search box when
     * flagged.
     */
    private void showRefreshedFavoriteSystemList(boolean isRefresh) {
        configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht, true);
        PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
        _favoriteManager.showReloadedSystemList();
        if (isFavoriteSystemSearchVisible)
            restoreSearch();
    }

    // loads the camera list of the selected system
    private void systemCameraList(int groupPosition, String str) {
        // Opens a system's camera list. Local filtering is reset and the cached camera lists are
        // emptied first.
        isSearchRefresh = false;
        ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
        LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
        SystemListValues systemInfo;
        // While searching, the position refers to SYSTEM_SEARCH_LISTITEMS.
        if (IS_SEARCHING)
            systemInfo = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                    .get(groupPosition - 1);

        else
            systemInfo = (SystemListValues) LIST_ITEMS_SYSTEM
                    .get(groupPosition - 1);

        _connectedSytem = systemInfo._systemName;
        _currentSystemId = systemInfo._id;

        // A system that is not "CONNECTED", or whose camera count string is "000", does not open;
        // only the footer divider is shown.
        if (!systemInfo._connectionStatus.equals("CONNECTED")
                || systemInfo._cameraCount.equals("000")) {
            PullToRefreshListView.FOOTER_DEVIDER.setVisibility(View.VISIBLE);
        } else {
            // The search state is captured before hideSearch clears it, so the manager knows the
            // click came from search results.
            boolean isSearchCameras = IS_SEARCHING;
            hideSearch();
            // Marks that a system camera list is loading.
            STOP_LOADING_FULL_CAMERAS = true;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
            REFRESH_SYSTEMADAPTER = true;
            configureLIstView(_connectedSytem, R.drawable.icon_system_wht,
                    false);
            PreferenceManager.configureProgresSpinner(true);
            _loadSystems = false;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";

            // hideSearch has just cleared IS_SEARCHING, so only the overlay's visibility decides
            // here.
            if (!IS_SEARCHING
                    && SEARCH_LAYOUT.getVisibility() == View.GONE)
                LOAD_SYSTEM_CAMERAS = true;
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PullToRefreshListView.clearAdapter();

            _drawerList.startAnimation(ENTER_RIHT);

            // The refresh listener is bound to this system's position so pull-to-refresh reloads
            // it.
            refreshListener(groupPosition);
            cameraList = new ArrayList<ICameraListUtility>();

            // Logs a content-selection event to Firebase Analytics with the system name as the
            // item.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, systemInfo._systemName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            _systemCameraManager = new SystemCameras(ACTIVITY,
                    _systemCameraAdapter, _drawerList);
            // Loads the cameras; the header views are passed so the manager can update them.
            _systemCameraManager.getSingleSystemCameras(groupPosition, false,
                    _connectedSytem, _drawerHeadText, _drawerHeadImage,
                    isSearchCameras);

        }
    }

    /**
     * Reloads the data from the selected system on pull to refresh.
     * @param groupPosition The index of the selected system.
     */
    public void refreshListener(final int groupPosition) {
        // The listener keeps the position given at bind time but reads _connectedSytem when the
        // refresh happens.
        _drawerList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pullToRefresh chooses the reload by CURRENT_LIST.
                pullToRefresh(groupPosition, _connectedSytem);
            }
        });
    }

    /**
     * Shows the two-row Favorites menu: systems and cameras. Pull-to-refresh is off.
     */
    private void favoriteList() {
        PullToRefreshListView.setRefreshable(false);
        PreferenceManager.CURRENT_LIST = "FAVORITES";
        configureLIstView("Favorites", R.drawable.icon_favorite_wht, false);
        PreferenceManager.configureAddButton(IS_SEARCHING);
        FavoritesHomeAdapter adapter = new FavoritesHomeAdapter(ACTIVITY);
        _drawerList.setAdapter(adapter);
        _drawerList.startAnimation(ENTER_RIHT);
        _drawerList.invalidateViews();
    }

    /**
     * Rebuilds the system camera list after recreation from _systemCameraList through the current
     * SystemCameras manager, or reloads the system at SELECTED_SYSTEM_LOCATION when nothing is
     * cached. str becomes SYSTEM_CAMERA_MODE, which back navigation checks.
     */
    void showRefreshedSystemCameraList(final String str) {

        configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);

        // The cache check uses _systemCameraList, not the adapter's static values.
        if (_systemCameraList != null && _systemCameraList.size() > 0) {
            PreferenceManager.SYSTEM_CAMERA_MODE = str;
            _loadSystems = false;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
            if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
                PullToRefreshListView.setRefreshable(true);
            LOAD_SYSTEM_CAMERAS = true;
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PullToRefreshListView.clearAdapter();
            // Redisplays the cached cameras through the existing SystemCameras manager.
            _systemCameraManager.showReloadedcameraList(_connectedSytem);
        } else
            // Re-Loads cameras if not in cache
            systemCameraList(SELECTED_SYSTEM_LOCATION, str);

        if (isSystemCameraSearchVisible)
            restoreSearch();
    }

    /**
     * Opens the direct IP camera list. The list is emptied and read again from the database
     * through a new manager.
     */
    private void ipCamreaList() {
        _ipCameraManager = new DirectIPCameraManager(ACTIVITY, _drawerList,
                _ipCameraAdapter);
        PreferenceManager.CURRENT_LIST = "IPCAMERA";
        configureLIstView("Cameras", R.drawable.icon_camera_wht, false);
        LIST_ITEM_IPCAMERAS = new ArrayList<ICameraListUtility>();
        _ipCameraManager.getCameraFromDB();
    }

    /**
     * Same as ipCamreaList, but cached cameras are redisplayed when present, and the search box
     * comes back when flagged.
     */
    private void showReloadedipCamreaList() {
        _ipCameraManager = new DirectIPCameraManager(ACTIVITY, _drawerList,
                _ipCameraAdapter);
        PreferenceManager.CURRENT_LIST = "IPCAMERA";
        configureLIstView("Cameras", R.drawable.icon_camera_wht, false);
        // An empty cache falls back to a database read.
        if (LIST_ITEM_IPCAMERAS != null && LIST_ITEM_IPCAMERAS.size() > 0)
            _ipCameraManager.showReloadedIPCameraList();
        else
            _ipCameraManager.getCameraFromDB();
        if (isIPCameraSearchVisible)
            restoreSearch();
    }

    /**
     * Opens the system list from the database. Switching to systems also empties
     * LIST_ITEM_IPCAMERAS.
     */
    private void systemList() {
        PreferenceManager.CURRENT_LIST = "SYSTEMLIST";
        configureLIstView("Systems", R.drawable.icon_system_wht, false);
        _loadSystems = true;
        // Entering systems drops the cached IP camera list.
        LIST_ITEM_IPCAMERAS = new ArrayList<ICameraListUtility>();
        _systemManager = new SystemManager(_loadSystems, _listAdapter,
                _drawerList, ADD_SYSTEM_BUTTON, ACTIVITY);
        _systemManager.getSystemFromDB(ACTIVITY, drawerListClick, false);
    }

    /**
     * Redisplays the system list from cache through showReloadedSystemList and restores the search
     * box when flagged.
     */
    private void refreshedSystemList() {
        PreferenceManager.CURRENT_LIST = "SYSTEMLIST";
        configureLIstView("Systems", R.drawable.icon_system_wht, true);
        _loadSystems = true;
        _systemManager = new SystemManager(_loadSystems, _listAdapter,
                _drawerList, ADD_SYSTEM_BUTTON, ACTIVITY);
        _systemManager.showReloadedSystemList(drawerListClick);
        if (isSystemsSearchVisible)
            restoreSearch();
    }


    /**
     * Configures the drawer list header with the given title and icon.
     *
     * @param title      header title
     * @param icon       header icon resource
     * @param reloadList whether the list may be pulled to refresh
     */
    public static void configureLIstView(String title, final int icon,
                                         boolean reloadList) {
        // Bold 18 sp header text. On the home list the image replaces the text; every other list
        // shows the title with a leading space and the given icon.
        _drawerHeadText.setTypeface(null, Typeface.BOLD);
        _drawerHeadText.setTextSize(18);
        // The home list uses the image header instead of text.
        if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {
            _drawerHeadText.setVisibility(View.GONE);
            _drawerHeadImage.setVisibility(View.VISIBLE);
            // reloadList true enables refresh only when no search runs and the overlay is hidden;
            // false always disables it.
            if (reloadList) {
                if (!IS_SEARCHING
                        && SEARCH_LAYOUT.getVisibility() == View.GONE)
                    PullToRefreshListView.setRefreshable(reloadList);
            } else
                PullToRefreshListView.setRefreshable(reloadList);
        } else {
            _drawerHeadText.setVisibility(View.VISIBLE);
            _drawerHeadImage.setVisibility(View.GONE);
            _drawerHeadText.setText(" " + title);
            _drawerHeadText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

            if (reloadList) {
                if (!IS_SEARCHING
                        && SEARCH_LAYOUT.getVisibility() == View.GONE)
                    PullToRefreshListView.setRefreshable(reloadList);
            } else
                PullToRefreshListView.setRefreshable(reloadList);
        }
    }

    /**
     * The first resume after onCreate does not resume cameras (see _isreloaded). If the search
     * field still holds text, search mode is restored, and the add button is set only when not
     * searching. Exceptions are swallowed.
     */
    @Override
    protected void onResume() {
        try {

            super.onResume();

            // Later resumes restart streams that onPause or onStop paused, then redraw the list.
            if (!_isreloaded) {
                // resumes all cameras playing
                CAMERA_CONNECTION_MANAGER.resumeAllCameras();

                _drawerList.invalidateViews();

                if (_listAdapter != null) {
                    _listAdapter.notifyDataSetChanged();
                }
            }

            // Text left in the search field means the user is still searching.
            if (_searchView.getText().length() > 0)
                IS_SEARCHING = true;
            if (!IS_SEARCHING)
                PreferenceManager.configureAddButton(IS_SEARCHING);
        } catch (Exception e) {
        }
    }

    /**
     * Pauses every stream and clears _isreloaded so the next onResume resumes them; exceptions are
     * ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Streams are paused whenever the activity leaves the foreground.
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            _isreloaded = false;
            hideKeyBoard();
        } catch (Exception e) {
        }
    }

    /**
     * When the user leaves the app from full screen (4), the full-screen view's index is recorded,
     * all camera properties are stored, and the index is reset to 0.
     */
    @Override
    protected void onUserLeaveHint() {

        // Screen 4 is full screen.
        if (PreferenceManager.CURRENT_SCREEN == 4) {
            Log.i("MeldavikMobile", "Application on destroy invoked in full screen mode");
            // Recording the view index first lets updateAllCameraProperties store the full-screen
            // camera under VIEW_ID.
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(
                    OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
            CAMERA_CONNECTION_MANAGER.updateAllCameraProperties();
            // The index goes back to 0 after the properties are stored.
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(
                    OverlayController.FULL_SCREEN_VIEW, 0);
        }
        super.onUserLeaveHint();
    }

    /**
     * No extra cleanup; receivers are unregistered only on the final back press.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pauses streams and clears _isreloaded, as onPause does.
     */
    @Override
    protected void onStop() {
        try {
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            _isreloaded = false;
            super.onStop();
        } catch (Exception e) {
        }
    }

    /**
     * All back handling goes through handleBackButtonPress, which finishes the activity only from
     * the grid with the drawer closed.
     */
    @Override
    public void onBackPressed() {
        handleBackButtonPress();
    }

	// LISTS
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER = null;
	/**
	 * Groups adapter used when a groups search is cancelled or when returning from group cameras;
	 * moveBackToGroups assigns it.
	 */
	private ListGroupsAdapter _groupsAdapter = null;
	// Navigation Drawer and other related views
	// Search Layout to display the
	// search related view
	public static LinearLayout SEARCH_LAYOUT = null;

	// Related to EmptyList & Empty TextViews
	// LAYOUTS
	public static RelativeLayout LIST_LAYOUT = null;
	/**
	 * CURRENT_SCREEN to go back to when the help panel closes; it is set before help opens unless
	 * help is already showing.
	 */
	public static int prevScreen;// define previous screen 

	/**
	 * <p>Message TextView for system cameras. Message is
	 *  displayed according to the currentList.</p>
	 */
	public static TextView EMPTY_TEXT_VIEW = null;

	/**
	 * Help button of the drawer; found in initializeActivity, and its listener is set by
	 * helpButtonClickListener.
	 */
	public static Button HELP_BUTTON = null;

	/**
	 * Help panel inside LIST_LAYOUT; inflateHelpScreen replaces it and the Done button removes it.
	 */
	public static View HELP_VIEW = null;
	// Global Application Contect
	/**
	 * All the Context related static variables
	 */
	public static Activity ACTIVITY = null;

	/**
	 * Non-null only when swipes should move between cameras. dispatchTouchEvent passes every touch
	 * to it, and the layout loaders and drawer callbacks create or clear it.
	 */
	public static SimpleGestureFilter gestureFilter = null;

	// DRAWERS
	public static LinearLayout _leftLayout;
	// drawer layout
	public static DrawerLayout _drawerLayout = null;
	// Only one instance of Pull to refresh lis view of the application
	// Drawer list
	// list shown in the drawer.
	// Pull to List [NavDrawer
	// List View]
	/** Pull to Referesh List View */
	public static PullToRefreshListView _drawerList = null;

	// LIST ITEMS
	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM = null;
	/**
	 * Cameras of the selected system; emptied when leaving a camera list.
	 */
	public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS = null;
	/**
	 * Groups of the selected system; replaced before each groups load.
	 */
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS = null;
	/**
	 * Cameras of the selected group, which is also the swipe source for group cameras.
	 */
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS_CAMERAS = null;
	/**
	 * Stack of earlier help pages; an item click pushes a copy of the current page and
	 * handleHelpScreenOnBackPress pops it.
	 */
	public static ArrayList<ArrayList<HelpScreenValues>> _helpArray = null;
	/**
	 * Stack of earlier help titles, kept parallel to _helpArray.
	 */
	public static ArrayList<String> _helpHearderArray = null;
	/**
	 * Entries of the help page on screen; parseJsonarray clears and refills it in place.
	 */
	public static ArrayList<HelpScreenValues> _helpItemsArray = null;

	/**
	 * PUSH_DOWN plays when overlays slide out; ENTER_LEFT plays when the list moves back a level.
	 */
	public static Animation PUSH_DOWN = null;
	public static Animation ENTER_LEFT = null;

	// Array for Sub Location Name used in List Title
	public static ArrayList<String> SUB_LOCATION_NAME = null;
	/* selected position in the list */
	// this array holds the index list of sublocation.
	public static ArrayList<Integer> _subLocationPosition = null;
	// Static ArrayList for SystemLists
	// array which holds system cameras.
	public static ArrayList<ICameraListUtility> _systemCameraList = null;

	// Adding system Page
	// To Add items in the NavDrawer
	public static View ADD_ITEMS = null;

	// Search textView
	private TextView _searchMessageTextView = null;

	/**
	 * Leaves search mode unless full screen (4) or PTZ (6) is showing, since those screens keep
	 * the drawer state as it is.
	 */
	public void checkAndShowSearch(){
		// Screens 4 and 6 are left alone.
		if (PreferenceManager.CURRENT_SCREEN != 4 && PreferenceManager.CURRENT_SCREEN != 6  ) {

			IS_SEARCHING=false;
			SEARCH_LAYOUT.setVisibility(View.GONE);
			_searchMessageTextView.setVisibility(View.GONE);
			hideSearch();
			hideSoftKeyboard();

		}
	}
	/**
	 * <p>
	 * Handles back navigation according to the drawer state, the current
	 * screen and PreferenceManager.CURRENT_LIST.
	 * </p>
	 */
	private void handleBackButtonPress() {

		// Stops the list loader threads held by three adapters, then clears spinners and warnings.
		// With the drawer open, the home list closes the drawer or steps back in help; other
		// screens close their overlay (7 details, 2 add form, 3 remove, 5 help) or, on screen 1,
		// move one list level up. With the drawer closed, full screen and PTZ go back to the grid;
		// anything else unregisters the receivers and finishes.
		ListSystemCameraAdapter.stopThread();
		ListSubLocationCameraAdapter.stopThread();
		ListGroupsCameraAdapter.stopThread();//FOR LISTVIEW ARRAY

		// The footer spinner is stopped before any navigation.
		SystemCameras.displayFooterLoading(false);
		checkAndShowSearch();
		EMPTY_TEXT_VIEW.setVisibility(View.GONE);

		_drawerList.onRefreshComplete();

		PreferenceManager.configureProgresSpinner(false);


		// DRAWER_STATUS is the string the drawer callbacks maintain, "open" or "close".
		if (PreferenceManager.DRAWER_STATUS.equals("open")) {
			if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")
					&& PreferenceManager.CURRENT_SCREEN != 7
					&& PreferenceManager.CURRENT_SCREEN != 2) {

				// Help on the home list steps back a page or closes.
				if(PreferenceManager.CURRENT_SCREEN==5){

					handleHelpScreenOnBackPress(true);

				}
				else if (PreferenceManager.CURRENT_LIST
						.equals("HOMELIST")) {
					_drawerLayout.closeDrawer(Gravity.RIGHT);
					PreferenceManager.DRAWER_STATUS = "close";
				}
			} else {
				// Clears the list before the overlay or list change.
				PullToRefreshListView.clearList(false);
				switch (PreferenceManager.CURRENT_SCREEN) {
				// Camera details: the panel is removed, the drawer closes and the screen before
				// details comes back.
				case 7:
					ADD_ITEMS.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(ADD_ITEMS);
					_drawerLayout.closeDrawer(Gravity.RIGHT);
					PreferenceManager.DRAWER_STATUS = "close";
					PreferenceManager.CURRENT_SCREEN = CameraDetailsScreen.PREVIOUS_SCREEN;
					break;
				// Add or edit form.
				case 2:
					closeAddItem();
					break;
				// Remove panel; the screen returns to 1.
				case 3:
					ADD_ITEMS.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(ADD_ITEMS);

					PreferenceManager.CURRENT_SCREEN = 1;
					break;
				// Help steps back one page, or closes when there is no history.
				case 5: {

					handleHelpScreenOnBackPress(true);
				}

				break;

				// List navigation: each CURRENT_LIST value moves one level toward home.
				case 1:


					_drawerList.startAnimation(ENTER_LEFT);
					PullToRefreshListView.showEmptyWarning(false);
					// Top-level lists return to home and clear both parent flags.
					if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEMLIST")

							|| PreferenceManager.CURRENT_LIST
							.equals("IPCAMERA")
							|| PreferenceManager.CURRENT_LIST
							.equals("FAVORITES")) {
						isSystemSearch = false;

						IS_PARENT_TAG_SELECTED = false;
						IS_PARENT_EVENT_SELECTED = false;
						moveBackToHomeList();
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_LIST")) {

						backButtonEventOnSystemCamera();

					} else if (PreferenceManager.CURRENT_LIST
							.equals("LILAC_SYSTEM")) {
						// Lilac member lists return to where they were opened from: systems or
						// favorite systems.
						if (PreferenceManager.SYSTEM_CAMERA_MODE
								.equals("SYSTEMLIST")) {
							STOP_LOADING_FULL_CAMERAS = false;

							IS_PARENT_TAG_SELECTED = false;
							IS_PARENT_EVENT_SELECTED = false;
							moveBackToSystems();
						} else if (PreferenceManager.SYSTEM_CAMERA_MODE
								.equals("FAVORITE_SYSTEM_LIST")) {
							configureLIstView("Favorite Systems",
									R.drawable.icon_favorite_wht, false);
							IS_PARENT_TAG_SELECTED = false;
							IS_PARENT_EVENT_SELECTED = false;
							moveBackToFavoriteSystems();
						}

					} else if (PreferenceManager.CURRENT_LIST
							.equals("FAVORITE_SYSTEM_LIST")
							|| PreferenceManager.CURRENT_LIST
							.equals("FAVORITE_CAMERA_LIST")) {

						IS_PARENT_TAG_SELECTED = false;
						IS_PARENT_EVENT_SELECTED = false;
						moveBakToFavoriteList();
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_LOCATIONS")) {
						moveBacktoSystemCamera();
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {

						// Pops the title and position of the level being left;
						// moveBackToSubLocation runs only if a position was on the stack.
						if (SUB_LOCATION_NAME.size() >= 1) {
							int size = (SUB_LOCATION_NAME.size() - 1);
							SUB_LOCATION_NAME.remove(size);
						}

						// moveBackToSubLocation reads these stacks after they have been popped.
						if (_subLocationPosition.size() >= 1) {
							_subLocationPosition
							.remove(_subLocationPosition.size() - 1);
							moveBackToSubLocation();
						}
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_GROUPS")) {

						// Groups return to the camera list when opened from a system camera row,
						// and to the system list when opened from a Lilac entry.
						if(!IS_PARENT_TAG_SELECTED){

							moveBacktoSystemCamera();
						}
						else{
							moveBackToSystemList();
							IS_PARENT_TAG_SELECTED = false;
							IS_PARENT_EVENT_SELECTED = false;
						}
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_GROUPS_CAMERA")) {
						moveBackToGroups();
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_BOOKMARK")) {
						moveBacktoSystemCamera();
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_EVENTS")) {
						// Events likewise return to the system list only when opened from a Lilac
						// entry.
						if(IS_PARENT_EVENT_SELECTED){
							moveBackToSystemList();
							IS_PARENT_TAG_SELECTED = false;
							IS_PARENT_EVENT_SELECTED = false;
						}
						else{
							moveBacktoSystemCamera();
						}
					}

					// Tablets keep the header image hidden.
					if (getString(R.string.device_type).equals("tablet")) {
						_drawerHeadImage.setVisibility(View.GONE);
					}

					break;
				}
			}
		} else if (PreferenceManager.DRAWER_STATUS.equals("close")) {
			// Leaving full screen: the full-screen slot's index and properties are stored, the
			// panels are shown again and the grid is reloaded with the screen numbers reset to 1.
			if (PreferenceManager.CURRENT_SCREEN == 4) {
				gestureFilter = null;
				PreferenceManager.IS_SWIPE = false;
				PreferenceManager.CURRENT_SCREEN = 1;
				PreferenceManager.CAMERA_PREVIOUS_SCREEN=1;
				CameraDetailsScreen.PREVIOUS_SCREEN=1;

				// Same storing sequence as onUserLeaveHint, without resetting the index to 0.
				CAMERA_CONNECTION_MANAGER.updateCameraIndex(
						OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
				CAMERA_CONNECTION_MANAGER.updateAllCameraProperties();

				_leftLayout.setVisibility(View.VISIBLE);

				if (ACTIVITY.findViewById(R.id.rightLayout) != null) {
					ACTIVITY.findViewById(R.id.rightLayout).setVisibility(
							View.VISIBLE);
				}

				if (ACTIVITY.findViewById(R.id.topLayout) != null) {
					ACTIVITY.findViewById(R.id.topLayout).setVisibility(
							View.VISIBLE);
				}

				loadCurrentScreen();

			} else if (PreferenceManager.CURRENT_SCREEN == 6) {
				// PRESET_STATE 0 means no preset edit is in progress. PTZ then returns to full
				// screen if it was opened from full screen (previous screen 4), or to the grid
				// otherwise.
				if (PtzManager.PRESET_STATE == 0) {


					// Returning to full screen is handled by loadCurrentScreen, which reads
					// CURRENT_SCREEN 4.
					if(PreferenceManager.CAMERA_PREVIOUS_SCREEN==4){
						PreferenceManager.CURRENT_SCREEN = 4;

					}
					else{
						gestureFilter = null;
						PreferenceManager.CURRENT_SCREEN = 1;

						PtzManager.updateIndex(PtzManager.PTZ_ID,
								PtzManager.PTZ_CAMERA_VIEW);
						_leftLayout.setVisibility(View.VISIBLE);
						if (ACTIVITY.findViewById(R.id.rightLayout) != null) {

							ACTIVITY.findViewById(R.id.rightLayout)
							.setVisibility(View.VISIBLE);
						}
						if (ACTIVITY.findViewById(R.id.topLayout) != null) {

							ACTIVITY.findViewById(R.id.topLayout)
							.setVisibility(View.VISIBLE);
						}
					}
					PreferenceManager.IS_SWIPE = false;


					loadCurrentScreen();

				} else {
					// During a preset edit, the back press clicks the preset text so PtzManager
					// handles it.
					if (PtzManager.txtPresetText != null) {

						PtzManager.txtPresetText.performClick();
					}
				}

			} else {

				// The Wi-Fi banner is hidden on the last back press when it is visible; a lookup
				// failure is ignored.
				try {
					LinearLayout lnrHelp=(LinearLayout)ACTIVITY.findViewById(R.id.lnr_wifi_status);
					if(lnrHelp.getVisibility()==View.VISIBLE){
						HideWifiStatus(null);
					}
				} catch (Exception e) {
					// ignored
				}
				// Receivers are unregistered before super.onBackPressed finishes the activity.
				unregisterReceiver();
				super.onBackPressed();
			}
		}

	}

	/**
	 * Leaves a system camera list. The camera loader threads are interrupted, the cached camera
	 * lists emptied so the next open loads fresh data, and navigation returns to systems or
	 * favorite systems according to SYSTEM_CAMERA_MODE.
	 */
	public void backButtonEventOnSystemCamera() {
		REFRESH_SYSTEMADAPTER = false;
		STOP_LOADING_SINGLE_CAMERAS = true;
		LOAD_SYSTEM_CAMERAS = false;
		// Both the single-system and Lilac camera threads are interrupted.
		if (SystemCameras.LOAD_SINGLE_CAMERA_THREAD != null) {
			SystemCameras.LOAD_SINGLE_CAMERA_THREAD.interrupt();
			Log.d("Meldavik Mobile Android", "is intrrepted  status "+SystemCameras.LOAD_SINGLE_CAMERA_THREAD.isInterrupted());
		}

		if (SystemCameras.LOAD_LILAC_CAMERA_THREAD != null) {
			SystemCameras.LOAD_LILAC_CAMERA_THREAD.interrupt();
		}

		// _systemCameraList is cleared in place, since other holders share the object; the other
		// two lists are replaced.
		_systemCameraList.clear();
		LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
		ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();

		// SYSTEM_CAMERA_MODE records the list the cameras were opened from.
		if (PreferenceManager.SYSTEM_CAMERA_MODE.equals("SYSTEMLIST")) {
			STOP_LOADING_FULL_CAMERAS = false;
			moveBackToSystemList();
		} else if (PreferenceManager.SYSTEM_CAMERA_MODE.equals("FAVORITE_SYSTEM_LIST")) {
			moveBackToFvoriteSystemList();
		}
	}

	/**
	 * When the history stacks are not empty, one page is popped: its entries are shown again, its
	 * title restored and the web view hidden. With no history, the panel closes only when
	 * isBackPressed is true, CURRENT_SCREEN returns to prevScreen and the relevant help button is
	 * enabled again. A title tap passes false, so at the top page it does nothing.
	 */
	private void handleHelpScreenOnBackPress(boolean isBackPressed) {

		// Both stacks are pushed together, so checking both keeps a page and its title paired.
		if((_helpArray.size()>0)&&(_helpHearderArray.size()>0)){

			// The popped page also becomes _helpItemsArray, so a further item click opens the
			// right entry.
			ArrayList<HelpScreenValues> array=_helpArray.get(_helpArray.size()-1);
			HelpScreenAdapter arrayAdapter=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, array);
			_helpItemsArray=array;

			if(((ListView)HELP_VIEW.findViewById(R.id.help_list)).getVisibility()==View.GONE)
				((ListView)HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.VISIBLE);
			((ListView)HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
			((ListView)HELP_VIEW.findViewById(R.id.help_list)).setAdapter(arrayAdapter);

			((ListView)HELP_VIEW.findViewById(R.id.help_list)).startAnimation(ENTER_LEFT);

			// The page is removed only after it has been shown.
			_helpArray.remove(_helpArray.size()-1);

			String header=_helpHearderArray.get(_helpHearderArray.size()-1);
			((TextView)HELP_VIEW.findViewById(R.id.help_screen_title)).setText(header);
			HELP_HEADER=header;

			_helpHearderArray.remove(_helpHearderArray.size()-1);

			((WebView)HELP_VIEW.findViewById(R.id.webView1)).setVisibility(View.GONE);
			HELP_VIEW.findViewById(R.id.view1).setVisibility(View.VISIBLE);
		}
		else{

			// Closing is reserved for real back presses.
			if (isBackPressed) {
				PreferenceManager.CURRENT_SCREEN = prevScreen;
				LIST_LAYOUT.removeView(HELP_VIEW);
				HELP_VIEW.startAnimation(PUSH_DOWN);

				// Forms 2 and 3 have their own help button; other screens use the main one.
				if(prevScreen==2||prevScreen==3){
					((Button) ADD_ITEMS.findViewById(R.id.helpButton)).setEnabled(true);

				}
				else
				{

					if (HELP_BUTTON != null) {
						HELP_BUTTON.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Goes back to the home list. LIST_ITEMS_SYSTEM is emptied so the system list reloads from the
	 * database next time. Search variables are cleared after chooseListView has rebuilt the list.
	 */
	private void moveBackToHomeList() {

		setHomeButtonSelected(R.drawable.icon_hm_selected);
		PreferenceManager.CURRENT_LIST = "HOMELIST";
		_drawerHeadText.setVisibility(View.GONE);
		_drawerHeadImage.setVisibility(View.VISIBLE);
		PullToRefreshListView.setRefreshable(false);
		// An empty system cache forces a reload when systems are opened again.
		LIST_ITEMS_SYSTEM = new ArrayList<ICameraListUtility>();
		// chooseListView empties the search text, which cancels any running search.
		chooseListView();
		clearSearchVariables();

	}

	/**
	 * Clears the saved search texts and visibility flags for systems, groups, locations and Lilac
	 * lists, so returning to them later does not bring back an old filter.
	 */
	private void clearSearchVariables() {

		isSystemsSearchVisible=false;
		isSystemSearch = false;
		systemSearchText = "";

		isSystemCameraSearchVisible=false;
		isGroupSearchVisible=false;
		isGroupSearch = false;
		isLocationSearch = false;
		groupSearchText = "";
		locationSearchText = "";

		isLilacSystemSearch = false;
		lilacSearchText = "";

		isLocationSearchVisible = false;
		isFavoriteSystemSearchVisible = false;
		isLilacSystemSearchVisible = false;
		isIPCameraSearchVisible = false;
		isSubLocationSearchVisible = false;
	}

	/**
	 * Returns from a group's cameras to the groups list. The group camera thread is interrupted
	 * and dropped, the header is set from the version of the cached system camera row, and the
	 * groups are shown again, filtered when a group search with text was active.
	 */
	private void moveBackToGroups() {
		// The group camera list's search box is not brought back.
		isGroupCameraSearchVisible = false;
		/*
		 * FUNCTION WHICH MOVES BACK TO CAMERA GROUPS SCREEN FROM ALL CAMERA
		 * SCREEN IN CAMER GROUPS
		 */
		if (SystemGroups.GROUPS_CAMERA_THREAD != null) {

			SystemGroups.GROUPS_CAMERA_THREAD.interrupt();

		}
		// Both the thread and its runnable are dropped so a later groups load starts from nothing.
		SystemGroups.GROUPS_CAMERA_THREAD = null;
		SystemGroups.LOAD_GROUPS_CAMERAS = null;

		PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_GROUPS";

		try {
			// The last cached row is read because the groups entry sits in the camera list.
			SystemCameraListValues systemCameraList = null;
			if (!IS_SEARCHING) {
				if (_systemCameraList != null && _systemCameraList.size() > 0) {
					systemCameraList = (SystemCameraListValues) CameraScreen._systemCameraList
							.get(CameraScreen._systemCameraList.size() - 1);

				} else {
					systemCameraList = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES
							.get(ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size() - 1);
				}
			} else {
				systemCameraList = getSearchCameraItem(0);
			}

			final String location = systemCameraList._version;

			configureLIstView(PreferenceManager.getGroupTagName(location),
					R.drawable.icon_group_white, false);
		} catch (Exception e) {

			// When the version lookup fails, Lilac groups use the "4.1" tag name.
			if(IS_PARENT_TAG_SELECTED)
				configureLIstView(PreferenceManager.getGroupTagName("4.1"),
						R.drawable.icon_group_white, false);

			e.printStackTrace();
		}

		// Group cameras are emptied; the next group click loads them again.
		LIST_ITEM_GROUPS_CAMERAS = new ArrayList<ICameraListUtility>();

		// With a saved group search, the search view is reopened and the filter runs again;
		// setting the text already fires the watcher once.
		if(isGroupSearch){
			if (!groupSearchText.equals("")) {
				restoreSearch();
				showSearchView(groupSearchText);
				searchGroups(groupSearchText);
			}
		}
		else{

			// Otherwise a new adapter over LIST_ITEM_GROUPS shows all groups.
			_groupsAdapter = new ListGroupsAdapter(ACTIVITY,
					LIST_ITEM_GROUPS);

			_drawerList.setAdapter(_groupsAdapter);
		}

		_drawerList.invalidateViews();
		_drawerList.onRefreshComplete();

		// Refresh stays off while a group search is active or the overlay shows.
		if(!isGroupSearch){

			if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
				PullToRefreshListView.setRefreshable(true);
			}
		}

		if(isGroupSearchVisible)
			restoreSearch();
	}

	// ArrayList to hold the location list and sub locations of particular location.
	/**
	 * These are the static arrays that hold individual data for corresponding
	 * system
	 */
	public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;					// 2D ArrayList for SubLocations

	public static ArrayList<String> SUBLOCATION_SEARCHLIST; 			// Hold the Sub Location search text

	/**
	 * Thread running the current LoadNestedSubLoaction; nestedSubLocationList and
	 * moveBackToSubLocation interrupt it before replacing it.
	 */
	public static Thread LOAD_NESTED_SUB_LOACTION = null;
	/**
	 * Runnable of that thread, kept so it can be dropped along with the thread.
	 */
	public static LoadNestedSubLoaction NESTED_SUB_LOCATION = null;

	/**
	 * Returns from groups, locations or bookmarks to the system camera list. The groups and
	 * location threads are interrupted and dropped, both filter flags cleared, and a new adapter
	 * shows LIST_SYSTEM_CAMERA_VALUES.
	 */
	private void moveBacktoSystemCamera() {
		isGroupSearch = false;
		isLocationSearch = false;
		isGroupSearchVisible = false;
		isLocationSearchVisible = false;
		// Interrupting both threads keeps late results from landing in the camera list.
		if( SystemGroups.GROUPS_THREAD != null)
			SystemGroups.GROUPS_THREAD.interrupt();

		if( SystemLocations.SYSTEM_LOCATION_THREAD != null)
			SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();

		SystemGroups.GROUPS_THREAD = null;
		SystemGroups.LOAD_GROUPS = null;

		SystemLocations.SYSTEM_LOCATION_THREAD = null;
		SystemLocations.LOAD_SYSTEM_LOACTION = null;

		// The list state returns to the camera list.
		PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";

		configureLIstView(_connectedSytem, R.drawable.icon_system_wht,false);
		if(!IS_SEARCHING  && SEARCH_LAYOUT.getVisibility() == View.GONE)
			PullToRefreshListView.setRefreshable( true);
		LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
		PullToRefreshListView.clearAdapter();
		// The adapter is built over the static values, which keep the cameras loaded before the
		// virtual entry was opened.
		_systemCameraAdapter = new ListSystemCameraAdapter(
				ACTIVITY, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, _connectedSytem, false);
		_drawerList.setAdapter(_systemCameraAdapter);
		_drawerList.invalidateViews();
		_drawerList.onRefreshComplete();

		if(isSystemCameraSearchVisible)
			restoreSearch();
	}

	/**
	 * Called after handleBackButtonPress has popped the title and position stacks. With more than
	 * one loaded level, the top level is popped and the one beneath shown, with its saved search
	 * applied again if it had one. With a single level, sub-locations are left for the location
	 * list: all stacks are cleared and the threads interrupted. Exceptions are ignored.
	 */
	private void moveBackToSubLocation() {
		try {

			// The sub-location search text belongs to the level being left.
			subLocationSearchText = "";
			if( SystemLocations.SUB_LOCATION_THREAD != null)
				SystemLocations.SUB_LOCATION_THREAD.interrupt();

			// Example: three loaded levels become two, and the header shows the last remaining
			// title.
			if (LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() > 1) {

				if (LOAD_NESTED_SUB_LOACTION != null)
					LOAD_NESTED_SUB_LOACTION.interrupt();
				LOAD_NESTED_SUB_LOACTION = null;
				NESTED_SUB_LOCATION = null;
				isLocationCameraLoadingCompleted= true;

				PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_SUB_LOCATIONS";
				PullToRefreshListView.clearAdapter();
				// The collection stack drops the level being left; the visibility stack drops its
				// flag.
				LIST_ITEM_SUB_LOCATION_COLLECTIONS.remove(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1);
				if (SUBLOCATION_SEARCH_VISIBLELIST!=null && SUBLOCATION_SEARCH_VISIBLELIST.size() > 0)
					SUBLOCATION_SEARCH_VISIBLELIST.remove(SUBLOCATION_SEARCH_VISIBLELIST.size() - 1);
				// The level beneath becomes the current list.
				LIST_ITEMS_SUB_LOCATIONS = LIST_ITEM_SUB_LOCATION_COLLECTIONS.get(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1);
				configureLIstView(SUB_LOCATION_NAME.get(SUB_LOCATION_NAME.size() - 1), R.drawable.icon_location_white, true);
				// The parent system comes from the search results when a system search is active.
				SystemListValues sysValues = isSystemSearch ? (SystemListValues) SYSTEM_SEARCH_LISTITEMS
						.get(SELECTED_SYSTEM_LOCATION - 1) : (SystemListValues) LIST_ITEMS_SYSTEM
						.get(SELECTED_SYSTEM_LOCATION - 1);
				// A non-empty saved text means that level was filtered, so the filter is applied
				// again and then popped.
				if (SUBLOCATION_SEARCHLIST!= null
						&& SUBLOCATION_SEARCHLIST.size() > 0
						&& !SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1).equals("")) {
					restoreSearch();

					showSearchView(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					searchSubLocation(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					SUBLOCATION_SEARCHLIST.remove(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					PullToRefreshListView.setRefreshable( false);
				} else {
					// An empty saved text is popped and the full level shown.
					if (SUBLOCATION_SEARCHLIST!= null
							&& SUBLOCATION_SEARCHLIST.size() > 0
							&& SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1).equals("")) {
						SUBLOCATION_SEARCHLIST.remove(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					}
					_subLocationAdapter = new ListSubLocationCameraAdapter(
							ACTIVITY, LIST_ITEMS_SUB_LOCATIONS, sysValues._systemName);
					_drawerList.setAdapter(_subLocationAdapter);
					_subLocationAdapter.setSortedList();
					PullToRefreshListView.setRefreshable(true);
					// Brings the search box back for a level where it was visible.
					if(SUBLOCATION_SEARCH_VISIBLELIST.get(SUBLOCATION_SEARCH_VISIBLELIST.size() - 1)){
						restoreSearch();
						isSubLocationSearchVisible = true;
					}
				}
				_drawerList.invalidateViews();
			} else {
				// Last level: every sub-location stack and thread is reset and the list goes back
				// to locations, filtered again when a location search was active.
				isLocationCameraLoadingCompleted= false;
				isSubLocationSearchVisible = false;
				if (SUBLOCATION_SEARCHLIST!= null && SUBLOCATION_SEARCHLIST.size() > 0)
					SUBLOCATION_SEARCHLIST.clear();
				if (SUBLOCATION_SEARCH_VISIBLELIST!=null && SUBLOCATION_SEARCH_VISIBLELIST.size() > 0)
					SUBLOCATION_SEARCH_VISIBLELIST.clear();
				subLocationSearchText = "";
				if( SystemLocations.SUB_LOCATION_THREAD != null)
					SystemLocations.SUB_LOCATION_THREAD.interrupt();

				SystemLocations.LOAD_SUB_LOACTION = null;
				if( SystemLocations.SYSTEM_LOCATION_THREAD != null)
					SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();

				SystemLocations.SYSTEM_LOCATION_THREAD = null;
				SystemLocations.LOAD_SYSTEM_LOACTION = null;
				PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LOCATIONS";
				configureLIstView("Locations", R.drawable.icon_location_white, true);
				PullToRefreshListView.clearAdapter();

				// Filters again with the saved location text; otherwise a new ListLocationAdapter
				// shows all locations.
				if (isLocationSearch) {
					if (!locationSearchText.equals("")) {
						restoreSearch();
						showSearchView(locationSearchText);
						searchLocation(locationSearchText);
					}
				} else {
					_locationAdapter = new ListLocationAdapter(ACTIVITY, LIST_ITEMS_LOCATIONS);
					_drawerList.setAdapter(_locationAdapter);
				}
				_drawerList.invalidateViews();
				if (!isLocationSearch  && SEARCH_LAYOUT.getVisibility() == View.GONE)
					PullToRefreshListView.setRefreshable( true);
				if(isLocationSearchVisible)
					restoreSearch();
			}
			_drawerList.onRefreshComplete();
			if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
				PullToRefreshListView.setRefreshable( true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns to the two-row Favorites menu, clearing the favorite-system and camera search flags.
	 */
	private void moveBakToFavoriteList() {
		isSystemSearch = false;
		isFavoriteSystemSearchVisible = false;
		isIPCameraSearchVisible =false;
		PreferenceManager.CURRENT_LIST = "FAVORITES";
		_drawerHeadText.setVisibility(View.VISIBLE);
		_drawerHeadImage.setVisibility(View.GONE);
		_drawerHeadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favorite_wht, 0, 0, 0);
		_drawerHeadText.setText(" Favorites");
		PullToRefreshListView.setRefreshable( false);
		PreferenceManager.configureAddButton(IS_SEARCHING);
		FavoritesHomeAdapter favAdapter = new FavoritesHomeAdapter(ACTIVITY);
		_drawerList.setAdapter(favAdapter);
		_drawerList.invalidateViews();

	}

	/**
	 * Returns from a camera list reached through favorite systems. NORMAL systems and favorite
	 * Lilac members go back to favorite systems. A Lilac parent goes back to its member list,
	 * filtered again when a Lilac search was active.
	 */
	private void moveBackToFvoriteSystemList() {
		PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
		// FAVORITE_LILAC_INNER is cleared here, so it applies to a single return only.
		if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL")
				|| PreferenceManager.FAVORITE_LILAC_INNER) {
			PreferenceManager.FAVORITE_LILAC_INNER = false;
			configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht,
					true);
			moveBackToFavoriteSystems();
		} else {
			// The Lilac parent is read from LIST_ITEMS_SYSTEM at SELECTED_SYSTEM_LOCATION.
			configureLIstView(((SystemListValues) LIST_ITEMS_SYSTEM.get(SELECTED_SYSTEM_LOCATION - 1))._systemName,R.drawable.icon_system_wht, true);
			PreferenceManager.CURRENT_LIST = "LILAC_SYSTEM";
			if(isLilacSystemSearch){
				if(!lilacSearchText.equals("")){
					restoreSearch();
					showSearchView(lilacSearchText);
					searchLilacSystems(lilacSearchText);
				}
			}else{
				ListLilacSystemAdapter lilacSystmAdpt = new ListLilacSystemAdapter(
						ACTIVITY, LIST_ITEM_LILAC_SYSTEM, _drawerList, LIST_LAYOUT, ADD_ITEMS);
				_drawerList.setAdapter(lilacSystmAdpt);

			}
			if(isLilacSystemSearchVisible)
				restoreSearch();
			_drawerList.invalidateViews();
		}

	}

	/**
	 * Shows favorite systems again. isSystemSearch is shared with the system list, so when set,
	 * favoriteSystemSearchText is applied again; otherwise all favorite systems are shown.
	 */
	public void moveBackToFavoriteSystems() {

		PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
		PullToRefreshListView.setRefreshable( true);
		lilacSearchText = "";
		// Reopens the search view with the saved text, whose text watcher filters again.
		if (isSystemSearch) {
			restoreSearch();
			showSearchView(favoriteSystemSearchText);
			searchFavoriteSystem(favoriteSystemSearchText);
		} else {
			ListFavoriteSystemAdapter favSystemsAdapter = new ListFavoriteSystemAdapter(ACTIVITY,LIST_ITEMS_SYSTEM);
			_drawerList.setAdapter(favSystemsAdapter);
		}
		_drawerList.invalidateViews();
		if(isFavoriteSystemSearchVisible)
			restoreSearch();
	}

	/**
	 * Returns from a camera list to its system list. The cached cameras are emptied. NORMAL
	 * systems return to the system list; Lilac systems return to their member list, taken from
	 * search results when a system search was active, filtered again when a Lilac search was
	 * active.
	 */
	private void moveBackToSystemList() {
		LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
		ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<ICameraListUtility>();
		// SYSTEM_TYPE is set when a system opens.
		if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL"))
			moveBackToSystems();
		else {
			isSearchRefresh = false;
			// SELECTED_SYSTEM_LOCATION indexes whichever list the system was picked from.
			SystemListValues sysValues = isSystemSearch ? (SystemListValues) SYSTEM_SEARCH_LISTITEMS
					.get(SELECTED_SYSTEM_LOCATION - 1)
					: (SystemListValues) LIST_ITEMS_SYSTEM
							.get(SELECTED_SYSTEM_LOCATION - 1);
			configureLIstView(sysValues._systemName, R.drawable.icon_system_wht, true);
			PreferenceManager.CURRENT_LIST = "LILAC_SYSTEM";
			if(isLilacSystemSearch){

				if(!lilacSearchText.equals("")){
					restoreSearch();
					showSearchView(lilacSearchText);
					searchLilacSystems(lilacSearchText);
				}

			}else{

				ListLilacSystemAdapter systemAdapter = new ListLilacSystemAdapter(
						ACTIVITY, LIST_ITEM_LILAC_SYSTEM, _drawerList, LIST_LAYOUT, ADD_ITEMS);
				_drawerList.setAdapter(systemAdapter);
			}
			_drawerList.invalidateViews();
			if(isLilacSystemSearchVisible)
				restoreSearch();
		}
	}

	/**
	 * Returns to the system list, clearing the child-level search flags. When a system search was
	 * active with text, it is run again; otherwise a new ListSystemAdapter shows
	 * LIST_ITEMS_SYSTEM.
	 */
	public void moveBackToSystems() {
		isSearchRefresh = false;
		isLilacSystemSearch = false;
		isSystemCameraSearchVisible = false;
		isGroupSearchVisible = false;
		isLocationSearchVisible = false;
		isLilacSystemSearchVisible = false;
		configureLIstView("Systems", R.drawable.icon_system_wht, false);
		PreferenceManager.CURRENT_LIST = "SYSTEMLIST";
		PreferenceManager.configureAddButton(IS_SEARCHING);

		// Refresh stays off while a system search is active or the overlay shows.
		if(!isSystemSearch  && SEARCH_LAYOUT.getVisibility() == View.GONE)
			PullToRefreshListView.setRefreshable( true);
		_loadSystems = true;
		// Opens the search view with the saved text and filters.
		if (isSystemSearch) {
			if(!systemSearchText.equals("")){
				restoreSearch();
				showSearchView(systemSearchText);
				searchSystems(systemSearchText);
			}

		} else {
			_listAdapter = new ListSystemAdapter(ACTIVITY, LIST_ITEMS_SYSTEM,
					_drawerList, LIST_LAYOUT, ADD_ITEMS,false);
			_drawerList.setAdapter(_listAdapter);
			}
		_drawerList.invalidateViews();

		if (isSystemsSearchVisible)
			restoreSearch();
	}

	/**
	 * Opens the search view with the given text, cursor at the end and focus set. Setting the text
	 * fires searchTextchangeListner, so the filter for CURRENT_LIST runs inside this call.
	 * Exceptions are ignored.
	 */
	private void showSearchView(String searchText) {
	try{
		searchViewLayout.setVisibility(View.VISIBLE);

		_searchCancelButton.setVisibility(View.VISIBLE);
		// setText triggers onTextChanged and afterTextChanged straight away.
		_searchView.setText(searchText);
		//set cursor position
		_searchView.setSelection(searchText.length());

		//To set focus on edit text
		_searchView.requestFocus();
	}catch(Exception ex){

	}
	}
	/**
	 * Shows the header search box and scrolls the list to the top.
	 */
	private void restoreSearch(){
		_drawerList.showSearch();
		_drawerList.setSelection(0);


	}

	/**
	 * Unregisters the network and camera receivers; errors, for example when they were never
	 * registered, are ignored.
	 */
	void unregisterReceiver() {
		try {
			_networkManager.unregisterReceiver();
			unregisterReceiver(cameraRecevier);
		} catch (Exception ex) {
		}
	}

	/**
	 * Second part of setup. LIST_ITEMS_SYSTEM is kept across recreation while every search list
	 * starts empty. The managers are created, the camera-change receiver registered, the layout
	 * buttons wired and the grid loaded. It must run after CAMERA_CONNECTION_MANAGER exists.
	 */
	public void initializeValues(){

		// The system list is static and reused when present.
		if(LIST_ITEMS_SYSTEM==null)	LIST_ITEMS_SYSTEM = new ArrayList<ICameraListUtility>();
		// Search results never carry over a recreation.
		SYSTEM_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		SYSTEM_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		IP_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		FAVORITE_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		GROUP_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		GROUP_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		LOCATION_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		SUB_LOCATION_SEARCH_LISTITEMS = new ArrayList<ISublocation>();
		LILAC_SYSTEM_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();

		// Default manager for system cameras, replaced when a camera list opens.
		_systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter, _drawerList);

		setNetworkManager();

		// These managers share the single connection manager, so streams they start all belong to
		// it.
		_systemCameras = new SystemCameras(CAMERA_CONNECTION_MANAGER);
		_directIPCameraManager =  new DirectIPCameraManager(CAMERA_CONNECTION_MANAGER);
		_favoritesManager= new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		// Default active view for tile 0; LoadCameraScreen sets it again once the grid exists.
		PreferenceManager.ACTIVE_CAMERA = (ImageView)findViewById( CAMERA_ID[0]);
		// Broadcasts with this action reach cameraRecevier.
		IntentFilter filter=new IntentFilter( );
		filter.addAction("com.meldavik.pelcomobile.camerac_change");
		registerReceiver( cameraRecevier, filter);

		// The buttons must be found before loadCurrentScreen selects one.
		setButtonEvents();
		loadCurrentScreen();

	}

	/**
	 * @return    	returns the screen  width in DP
	 */
	int getScreenWidthInDp() {
		// Width in dp = pixels divided by density, rounded down; 1080 px at density 3 gives 360.
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int)(metrics.widthPixels/metrics.density);
	}

	/**
	 * @return    	returns the screen width in screen resolution
	 */
	int getScreenWidthInResolution() {
		// Raw width in pixels for the current orientation.
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.widthPixels;
	}

	// layout to inflate camera layouts
	public static LinearLayout _content_frame;

	/**
	 * Drawer toggle button
	 */
	private ImageButton _btnDrawer;

	/**
	 * Width of the drawer button, taken from its layout parameters.
	 */
	int getDrawerWidth() {
		_btnDrawer = (ImageButton) findViewById(R.id.btnDrawer);
		return _btnDrawer.getLayoutParams().width;
	}

	/**
	 * Finds the layout and drawer buttons and tags each with a Character, which
	 * buttonClickListener reads to choose the layout. It also wires the home button, which leaves
	 * any list and search, and the add button, which opens the add flow.
	 */
	protected void setButtonEvents() {
		_btn1x1 = (ImageButton) findViewById(R.id.btn1x1);
		_btn2x1 = (ImageButton) findViewById(R.id.btn2x1);
		_btn2x2 = (ImageButton) findViewById(R.id.btn2x2);
		_btn1x5 = (ImageButton) findViewById(R.id.btn1x5);
		_btn3x3 = (ImageButton) findViewById(R.id.btn3x3);
		_btnDrawer = (ImageButton) findViewById(R.id.btnDrawer);

		// Tag for the buttons, which is an character.
		// It will be used to load the particular layout into the framelayout

		_btn1x1.setTag('1');
		// Tag '6' selects the 1x5 layout, which holds six tiles.
		_btn2x1.setTag('2');
		_btn2x2.setTag('4');
		_btn1x5.setTag('6');
		_btn3x3.setTag('9');
		_btnDrawer.setTag('D');

		// All six buttons share one listener that reads their tags.
		_btn1x1.setOnClickListener(buttonClickListener);
		_btn2x1.setOnClickListener(buttonClickListener);
		_btn2x2.setOnClickListener(buttonClickListener);
		_btn1x5.setOnClickListener(buttonClickListener);
		_btn3x3.setOnClickListener(buttonClickListener);
		_btnDrawer.setOnClickListener(buttonClickListener);

		// Stops every loader thread, leaves search, goes back to the home list and clears every
		// saved search.
		_homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Interrupts the location, camera and group loaders so late results do not reach
				// the home list.
				stopLoadingThreads();
				hideSoftKeyboard();
				hideSearch();
				setHomeButtonSelected(R.drawable.icon_hm_selected);
				EMPTY_TEXT_VIEW.setVisibility(View.GONE);
				PreferenceManager.configureProgresSpinner(false);
				_loadSystems = false;
				// CURRENT_LIST must be HOMELIST before chooseListView runs.
				PreferenceManager.CURRENT_LIST = "HOMELIST";
				LOAD_SYSTEM_CAMERAS = false;
				LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
				chooseListView();
				_drawerList.hideSearchBox();
				_searchCancelButton.setVisibility(View.GONE);
				SEARCH_LAYOUT.setVisibility(View.GONE);
				_searchWarningLayout.setVisibility(View.GONE);
				IS_SEARCHING = false;
				isLocationCameraLoadingCompleted = false;
				clearSearchVariables();
			}
		});

		// On phones the add flow is the AddItemsScreen activity, with "type" set to "system" on
		// the system list and "camera" elsewhere. On tablets the modes are set and the form is
		// inflated in the drawer with the keyboard shown.
		ADD_SYSTEM_BUTTON.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_loadSystems = false;
				// The device type string decides activity or panel.
				if (getString(R.string.device_type).equals("mobile")) {
					if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add System";
						Intent intent = new Intent(getApplicationContext(),
								AddItemsScreen.class);
						intent.putExtra("type", "system");
						startActivity(intent);
						CameraScreen.this.overridePendingTransition(
								R.anim.push_up, R.anim.push_down);
					} else {
						PreferenceManager.ADD_SCREEN_HEADER = "Add Camera";
						Intent intent = new Intent(getApplicationContext(),
								AddItemsScreen.class);
						intent.putExtra("type", "camera");
						startActivity(intent);
						CameraScreen.this.overridePendingTransition(
								R.anim.push_up, R.anim.homescreen_animation);
					}

				} else {
					// Mode 1 with addItemMod "remove_system" adds a system; mode 3 with
					// "remove_camera" adds a direct camera.
					if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add System";
						PreferenceManager.addItemMod = "remove_system";
						PreferenceManager.ADD_EDIT_MODE = 1;
					} else if (PreferenceManager.CURRENT_LIST
							.equals("IPCAMERA")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add Camera";
						PreferenceManager.addItemMod = "remove_camera";

						PreferenceManager.ADD_EDIT_MODE = 3;
					}
					inflateAddItemScreen(true);
				}
			}
		});
	}

	/**
	 * Sets the home button image as selected.
	 */
	private void setHomeButtonSelected(int imageResource) {
		// icon_hm_selected is mapped to icon_hm_mdpi and any other resource is used as given. With
		// the two resources passed in this class, the button shows icon_hm_mdpi in both cases.
		int resourceId = 0;
		// Switches on resource ids, which are compile-time constants in this module.
		switch (imageResource) {
		case R.drawable.icon_hm_selected:
			resourceId = R.drawable.icon_hm_mdpi;
			break;
		default:
			resourceId = imageResource;
			break;
		}
		_homeButton.setImageResource(resourceId);
	}

	/**
	 * Hides the wifi status bar.
	 * 
	 * @param view
	 *            the button view.
	 */
	public void HideWifiStatus(View view) {
		// Hides the status banner and clears the Wi-Fi, authentication and CPU flags, so
		// initializeActivity does not show them again after recreation.
		LinearLayout _layout = (LinearLayout) ACTIVITY
				.findViewById(R.id.lnr_wifi_status);
		_layout.setVisibility(View.INVISIBLE);
		// Cleared so the banner stays hidden after rotation.
		PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED = false;
		PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED = false;
		CameraConnectionManager.SHOWN_CPU_USAGE_MESSAGE = false;		
	}

	/**
	 * Creates and registers the network receiver and checks the current network state.
	 */
	protected void setNetworkManager() {
		_networkManager = new NetworkManager();
		_networkManager.registerReceiver();
		_networkManager.checkCurrentNetworkStatus();
	}

	/**
	 * Loads previous layout based on the orientation.
	 */
	public void loadCurrentScreen() {
		// Picks the layout from the stored default camera count: 6 → 1x5, 4 → 2x2, 9 → 3x3, 2 →
		// 1x2, 1 or anything else → 1x1. Only 1 adds a gesture filter. PTZ (6) or full screen (4
		// in any of the three screen fields) is brought back instead of the grid, and the inflated
		// layout is then not loaded.
		_overlayControllers = new ArrayList<OverlayController>();
		View _initialView;
		// The count stored by loadScreen through updateCurrentScreen.
		int cameraCount = _preferenceManager
				.getDefaultcameraScreen(CONTEXT);
		LayoutInflater _layoutInflater = getLayoutInflater();
		disableAllNavigators();
		deselectAllNavigators();
		// The matching selector button is marked selected.
		switch (cameraCount) {

		case 6:
			_initialView = _layoutInflater.inflate(R.layout.camera1x5_screen,
					null);
			_btn1x5.setSelected(true);
			break;
		case 4:
			_initialView = _layoutInflater.inflate(R.layout.camera2x2_screen,
					null);
			_btn2x2.setSelected(true);
			break;
		case 9:
			_initialView = _layoutInflater.inflate(R.layout.camera3x3_screen,
					null);
			_btn3x3.setSelected(true);
			break;
		case 2:
			_initialView = _layoutInflater.inflate(R.layout.camera1x2_screen,
					null);
			_btn2x1.setSelected(true);
			break;
		// The single-tile layout keeps its parent for swipe animations.
		case 1:
			_initialView = _layoutInflater.inflate(R.layout.camera1x1_screen,
					null);

			// Register the double tap gesture to the current screen
			_btn1x1.setSelected(true);
			_parentLayout = (RelativeLayout) _initialView
					.findViewById(R.id.camera1_parent);
			// Only the single-tile layout uses swipes.
			gestureFilter = new SimpleGestureFilter(CameraScreen.this,
					CameraScreen.this);
			break;
		// An unknown count shows the single tile without gestures.
		default:
			_initialView = _layoutInflater.inflate(R.layout.camera1x1_screen,
					null);
			_btn1x1.setSelected(true);
			break;

		}

		/**
		 * if current user screen is PTZ screen then inflalte ptz screen
		 * CURRENT_SCREEN filed is set to 6.
		 */
		if (PreferenceManager.CURRENT_SCREEN == 6) {
			// PTZ wins over full screen because it is checked first.
			showPTZScreenOnResume();
		}
		// First condition to check whether the current screen is
		// full screen and
		// the previous screen user has navigated is camera details screen.
		// Second condition to support landscape in
		// camera details screen
		else if (PreferenceManager.CURRENT_SCREEN == 4
				|| (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4)
				|| (CameraDetailsScreen.PREVIOUS_SCREEN == 4)) {
			// The full-screen state is forced and the previous screen reset to 1; the drawer is
			// marked closed.
			PreferenceManager.CURRENT_SCREEN = 4;

			// Reset the previous screen to 1 to prevent looping landscape
			// issue
			CameraDetailsScreen.PREVIOUS_SCREEN = 1;
			// The drawer is marked closed, since full screen shows no drawer.
			PreferenceManager.DRAWER_STATUS = "close";
			showFullScreenOnResume();
		}
		// Condition to show previous layout screen if the user has
		// navigated from any other screen
		else {
			// Phones get four overlay controllers and tablets nine, so phone layouts are expected
			// to use at most four tiles.
			int overLayCount = 4;
			if (getString(R.string.device_type).equals("tablet")) {
				overLayCount = 9;
			}

			// New controllers every time; old references in other classes go stale.
			OVERLAY_CONTROLLER = new OverlayController[overLayCount];
			// Create the OverlayControllers (4 on mobile, 9 on tablet).
			for (int index = 0; index < overLayCount; index++) {
				OVERLAY_CONTROLLER[index] = new OverlayController();
			}

			// load the initial view for the current screen
			loadScreen(cameraCount, _initialView);
		}

	}

	/**
	 * Restores the nine tiles saved in the database. Tile N's row is read with key "0" to "8", and
	 * its "value" string is parsed by the connection manager into stream properties. Each
	 * non-empty value adds a stream; tile 0's overlay is visible and tile 0 builds the swipe list.
	 * A parse failure is logged for that tile only. Every cursor and the database are closed.
	 */
	void checkAndSetPreviousCameraValues() {
		// _values[i] holds tile i's stored string.
		String _values[] = new String[9];
		// get the camera values from the database
		SQLiteDataManager _dbManager = new SQLiteDataManager(
				getApplicationContext());
		_dbManager.open();
		// One cursor per tile.
		Cursor[] _cursor = new Cursor[9];
		// get all 9 cameras details.
		_cursor[0] = _dbManager.getItemTable("0");
		_cursor[1] = _dbManager.getItemTable("1");
		_cursor[2] = _dbManager.getItemTable("2");
		_cursor[3] = _dbManager.getItemTable("3");
		_cursor[4] = _dbManager.getItemTable("4");
		_cursor[5] = _dbManager.getItemTable("5");
		_cursor[6] = _dbManager.getItemTable("6");
		_cursor[7] = _dbManager.getItemTable("7");
		_cursor[8] = _dbManager.getItemTable("8");

		// A tile with no row or an empty value stays empty.
		for (int index = 0; index < _cursor.length; index++) {

			// Only the first row of each cursor is read.
			if (_cursor[index].getCount() > 0) {
				/*
				 * Retrieve data rows for the active cursor pointer
				 */
				_cursor[index].moveToFirst();

				// Get the string array from database and store it in _values
				// array. Here, eacj value has an array of string in string
				// format. It will further, get converted to string array.

				_values[index] = _cursor[index].getString(_cursor[index]
						.getColumnIndex("value"));

				Log.i("checkAndSetValues", "Camera values screen:" + index + " "
						+ _values[index]);

				// if previously camera was available on this index, reload the
				// camera

				if (!_values[index].equals("")) {
					// obtain the camera details from the stored string
					// values.
					// and add to the streaming manager.
					try {
						// Parses the stored string into properties for tile index.
						IpCameraProperties _ipCameraProperty = CAMERA_CONNECTION_MANAGER
								.getIPCameraPropertiesFromString(index,
										_values[index]);

						// by default set the camera index zero to be
						// visible
						if (index == 0)
							_ipCameraProperty._isOverlayVisible = true;
						else
							_ipCameraProperty._isOverlayVisible = false;

						// The stream belongs to the connection manager, which starts and pauses it
						// later.
						CAMERA_CONNECTION_MANAGER
								.addCameraStreamingManagerToArray(_ipCameraProperty);

						// build the swipe list from the first camera
						if (index == 0) {
							// Only tile 0 drives swiping.
							setSwipeList(_ipCameraProperty);
						}
					} catch (Exception e) {
						Log.e("checkAndSetValues", "caught:" + e);
					}
				}
			}
			// Closed whether or not a row was found.
			_cursor[index].close();
		}
		_dbManager.close();
	}

	/**
	 * Adds list of camera that need to share for swiping.
	 * 
	 * @param _ipCameraProperty
	 *            the properties of the first camera.
	 */
	private void setSwipeList(final IpCameraProperties _ipCameraProperty) {
		// Builds the 1x1 swipe list for the first stored camera on a background thread. _listIndex
		// is restored from the camera's properties. Type 2 fills the location swipe list, and the
		// others fill CAMERA_LIST_SWIPE: 0 system, 4 favorites, -1 direct IP, 1 groups. Each list
		// is loaded only while it is empty, and other types leave the list empty.
		final SystemCameras sytemCameras = new SystemCameras(
				CAMERA_CONNECTION_MANAGER);
		// Database and file reads run off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				// Written from the worker thread; swipe handlers read it on the UI thread.
				_listIndex = _ipCameraProperty._listIndex;
				// check if camera belong to location list or direct cameras
				if (_ipCameraProperty._type == 2) {
					// check if the list is not null and contains at least one
					// item, then return.
					if (CAMERA_LIST_SWIPE_LOCATION == null
							|| CAMERA_LIST_SWIPE_LOCATION.size() == 0) {
						// clear the camera list before adding to a new list
						clearSwipeLocationList();
						getLocationCamerasForSwipe(_ipCameraProperty);
					}
				} else {// get cameras from system
					// A list already filled, for example by a click, is kept.
					if (CAMERA_LIST_SWIPE == null
							|| CAMERA_LIST_SWIPE.size() == 0) {
						// clear the camera list before adding to a new list
						clearSwipeList();

						// Each source appends into the shared list or replaces it.
						if (_ipCameraProperty._type == 0) {
							sytemCameras.getSystemCameras(
									(long) _ipCameraProperty._listID, CONTEXT);
						} else if (_ipCameraProperty._type == 4) {
							new FavoritesManager(CAMERA_CONNECTION_MANAGER)
									.getFavoriteCamerasForSwipe(
											CAMERA_LIST_SWIPE, CONTEXT);
						} else if (_ipCameraProperty._type == -1) {
							new DirectIPCameraManager(
									CAMERA_CONNECTION_MANAGER)
									.getDirectCameraFromDB(CAMERA_LIST_SWIPE,
											CONTEXT);
						} else if (_ipCameraProperty._type == 1) {
							getGroupCamerasForSwipe(_ipCameraProperty);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Finds the system version needed to parse cached location cameras, then loads them. The
	 * version comes from "VERSION_TAG" in the favorite details JSON. If that JSON is invalid or
	 * lacks the key, it comes from the properties; if that is empty too, a worker thread logs in,
	 * asks the server for the version and loads when one is returned. A present but empty
	 * VERSION_TAG loads nothing.
	 */
	private void getLocationCamerasForSwipe(
			final IpCameraProperties _ipCameraProperty) {
		_apiManager = new SerenityAPIManager();
		// The cache file suffix is 1 when _listIndex is above 1500 and 0 otherwise; _listIndex
		// 1600 reads the file ending in 1.
		final int index = _ipCameraProperty._listIndex > 1500 ? 1 : 0;
		boolean needToLoadCameras = false;
		// A missing key makes getString throw JSONException, which moves on to the fallback.
		try {
			version = new JSONObject(_ipCameraProperty._favoriteDetails)
					.getString("VERSION_TAG");
			// An empty tag skips loading without any fallback.
			if (!version.equals("")) {
				needToLoadCameras = true;
			}
		} catch (JSONException e) {
			// Second source of the version: the camera properties.
			version = _ipCameraProperty._version;
			if (!version.equals("")) {
				needToLoadCameras = true;
			} else {
				// fetch the version from the system, then load the cameras
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Third source: ask the server. establishConnection gives a token and
						// getVersion uses it.
						String _protocol = SerenityAPIManager
								.getProtocol(_ipCameraProperty._SSL);
						String _system_token = _apiManager
								.establishConnection(_protocol,
										_ipCameraProperty._ipAddress,
										_ipCameraProperty._port,
										_ipCameraProperty._userName,
										_ipCameraProperty._password);
						// An empty version means no camera list is loaded.
						version = _apiManager.getVersion(_system_token);

						if (!version.equals(""))
							getLocationCameras(_ipCameraProperty, index);
					}
				});
				thread.start();
			}
			e.printStackTrace();
		}
		// Loads when the JSON or the properties supplied a version.
		if (needToLoadCameras)
			getLocationCameras(_ipCameraProperty, index);
	}

	/**
	 * Gets the location camera list and add the content to the swipe
	 * gesture list.
	 * 
	 * @param _ipCameraProperty
	 *            the properties of a camera.
	 */
	private void getLocationCameras(IpCameraProperties _ipCameraProperty,
			final int index) {
		// read the string from the file
		// check if the file exists for the list index.
		if (StorageManager.isFileExist(
				String.valueOf(_ipCameraProperty._listID),
				"Meldavik_system_location_id_"
						+ String.valueOf(_ipCameraProperty._listID),
				String.valueOf(_ipCameraProperty._listID)
						+ _ipCameraProperty._parentName + index)) {
			// clear the location list to add only current location
			// cameras
			clearSwipeLocationList();
			// read the data from the file
			String _fileValue = StorageManager.fileReader(
					String.valueOf(_ipCameraProperty._listID),
					"Meldavik_system_location_id_"
							+ String.valueOf(_ipCameraProperty._listID),
					String.valueOf(_ipCameraProperty._listID)
							+ _ipCameraProperty._parentName + index);
			// Parse the string and get ISublocation list for all LOCATION,
			// CAMERA and VIDEO type only
			CAMERA_LIST_SWIPE_LOCATION = _apiManager
					.getSubLocationCameraValues(_fileValue, version,
							_ipCameraProperty._listID,
							_ipCameraProperty._memberjson,
							_ipCameraProperty._parentName, "");
			// The cache file keyed by listID, parentName and index has been parsed into the swipe
			// list; nothing happens when that file is missing. Entries are now split into
			// sub-locations and cameras, so the list can be rebuilt with sorted locations first,
			// then cameras in their original order. Example: [cam1, locB, cam2, locA] becomes
			// [locA, locB, cam1, cam2].
			ArrayList<ISublocation> _locationList = new ArrayList<ISublocation>();
			ArrayList<ISublocation> _cameraList = new ArrayList<ISublocation>();
			try {
				// Waits half a second on the calling thread before splitting; an interrupt is
				// printed and the split goes on.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// split the list into locations and cameras

			for (int k = 0; k < CAMERA_LIST_SWIPE_LOCATION.size(); k++) {
				// isSubLocation decides which list each entry joins.
				if (CAMERA_LIST_SWIPE_LOCATION.get(k).isSubLocation())
					_locationList.add(CAMERA_LIST_SWIPE_LOCATION.get(k));
				else
					_cameraList.add(CAMERA_LIST_SWIPE_LOCATION.get(k));
			}

			// sort location list
			Collections.sort(_locationList, new SubLocationCameraNameComparator());

			/*
			 * add first locations and then cameras to the camera list
			 */
			clearSwipeLocationList();
			// Clearing the shared list works because its entries were already copied into the two
			// split lists.
			CAMERA_LIST_SWIPE_LOCATION.addAll(_locationList);
			CAMERA_LIST_SWIPE_LOCATION.addAll(_cameraList);
		}
	}

	private void getGroupCamerasForSwipe(
			final IpCameraProperties _ipCameraProperty) {
		// add the group cameras to the swipe list
		int _listID = _ipCameraProperty._listIndex;
		// Same three-step version lookup as getLocationCamerasForSwipe, but for group cameras. The
		// cache suffix is 1 when the list index is above 1500 and 0 otherwise.
		_apiManager = new SerenityAPIManager();
		// The suffix selects which cache file is read.
		final int index = _listID > 1500 ? 1 : 0;
		boolean needToLoadCameras = false;
		try {
			version = new JSONObject(_ipCameraProperty._favoriteDetails)
					.getString("VERSION_TAG");
			if (!version.equals("")) {
				needToLoadCameras = true;
			}
		} catch (JSONException e) {
			version = _ipCameraProperty._version;
			if (!version.equals("")) {
				needToLoadCameras = true;
			} else {
				// fetch the version from the system, then load the cameras
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String _protocol = SerenityAPIManager
								.getProtocol(_ipCameraProperty._SSL);
						String _system_token = _apiManager
								.establishConnection(_protocol,
										_ipCameraProperty._ipAddress,
										_ipCameraProperty._port,
										_ipCameraProperty._userName,
										_ipCameraProperty._password);
						version = _apiManager.getVersion(_system_token);

						if (!version.equals(""))
							getGroupCameras(_ipCameraProperty, index);
					}
				});
				thread.start();
			}
			e.printStackTrace();
		}
		if (needToLoadCameras)
			getGroupCameras(_ipCameraProperty, index);
	}

	/**
	 * Reads the cached group camera file keyed by listID, parentName and index, and replaces
	 * CAMERA_LIST_SWIPE with the parsed list. When the file is missing, the list is left as it
	 * was.
	 */
	private void getGroupCameras(IpCameraProperties _ipCameraProperty, int index) {

		// check if the group cameras file exists for the list index

		if (StorageManager.isFileExist(
				String.valueOf(_ipCameraProperty._listID),
				"Meldavik_system_groups_cameras_id_"
						+ String.valueOf(_ipCameraProperty._listID),
				String.valueOf(_ipCameraProperty._listID)
						+ _ipCameraProperty._parentName + index)) {
			// read data from the file
			String _fileValue = StorageManager
					.fileReader(String.valueOf(_ipCameraProperty._listID),
							"Meldavik_system_groups_cameras_id_"
									+ String.valueOf(_ipCameraProperty._listID),
							String.valueOf(_ipCameraProperty._listID)
									+ _ipCameraProperty._parentName + index);
			// parse the file and add the data to the source list
			if (CAMERA_LIST_SWIPE == null) {
				// The list created here is replaced by the parse result on the next line.
				CAMERA_LIST_SWIPE = new ArrayList<ICameraListUtility>();
			}
			// SSL is passed as a string; the parse receives the credentials, version and member
			// JSON of the group.
			CAMERA_LIST_SWIPE = _apiManager.getGroupsCameraValues(_fileValue,
					_ipCameraProperty._port, String.valueOf(_ipCameraProperty._SSL),
					_ipCameraProperty._userName, _ipCameraProperty._password, version,
					_ipCameraProperty._listID, _ipCameraProperty._memberjson, _ipCameraProperty._parentName);
		}

	}

	/**
	 * Loads the current screen using its layout
	 * 
	 * @param cameraCount
	 *            the number of cameras to be loaded in the screen
	 */
	void loadScreen(int cameraCount, View _initialView) {
		// update current screen
		_preferenceManager.updateCurrentScreen(cameraCount,
				CONTEXT);
		// initialize camera and pass the current screen
		initialiseCamera(cameraCount, _initialView);
	}

	/**
	 * Dismisses any earlier dialog first, so only one "Please wait" dialog shows; back cannot
	 * cancel it.
	 */
	void loadProgressBar() {
		if (_progressDialog != null)
			_progressDialog.dismiss();

		// Bound to this activity's window.
		_progressDialog = new ProgressDialog(CameraScreen.this);
		_progressDialog.setMessage("Please wait ...");
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	/**
	 * Starts loading the cameras in the current screen and initializes each
	 * values.
	 * 
	 * @param screenSize
	 *            number of cameras in the current screen
	 */
	void initialiseCamera(int screenSize, View _view) {
		// Orientation stays locked until LoadCameraScreen finishes. The new layout replaces the
		// grid, each tile gets the background colour and the tag "0" (initialiseCameraControls
		// sets "1" when a camera loads into it), and a new LoadCameraScreen starts after the
		// previous one is interrupted.
		PreferenceManager.keepOrientation();

		// The old layout is removed before the new one is added.
		_content_frame.removeAllViews();

		_content_frame.addView(_view);

		// Only the tiles of the new layout are touched; the arrays keep older views beyond
		// screenSize.
		for (int index = 0; index < screenSize; index++) {

			_cameraViews[index] = (ImageView) _view
					.findViewById(CAMERA_ID[index]);
			_cameraViews[index].setBackgroundColor(getResources().getColor(
					R.color.camera_background));

			// initialize the tag for camera index.
			// Tag will be used to know on which camera index,
			// the touch action has occured
			_cameraViews[index].setTag("0");
		}

		// Show camera progress according to the size of the screens
		CAMERA_CONNECTION_MANAGER.showCameraProgress(screenSize);

		// The previous loader is interrupted so it stops acting on a layout that is gone.
		if (loadCameraThread != null)
			loadCameraThread.interrupt();

		loadCameraThread = null;
		loadCameraScreen = null;

		// The loader gets the tile count and the inflated view to bind.
		loadCameraScreen = new LoadCameraScreen(screenSize, _view);
		loadCameraThread = new Thread(loadCameraScreen);
		loadCameraThread.start();

	}

	/**
	 * Clears the selection on all five layout buttons; callers then select one.
	 */
	private void deselectAllNavigators() {
		_btn1x1.setSelected(false);
		_btn1x5.setSelected(false);
		_btn2x1.setSelected(false);
		_btn2x2.setSelected(false);
		_btn3x3.setSelected(false);
	}

    ///This arraylist hold camera list for fullscreen swipe.
    // Swipe
    public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;

    /**
     * Streams a system camera into the active tile. When the active tile is 0, the swipe list is
     * rebuilt from the list the click came from and _listIndex set to position - 1. Search results
     * are also written to a file on a background thread. Rows without camera JSON are rejected,
     * and a camera already streaming in that tile is left alone. The active tile's stream is
     * closed, progress shown and the camera loaded on a background thread.
     */
    private void showSystemCamera(final int position, final String sharedPrefrenceKey) {
        // The active tile is read once, so a tile change during loading does not redirect this
        // camera.
        final int index = PreferenceManager.ACTIVE_CAMERA_INDEX;
        try {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            final SystemCameraListValues item;
            final int idx = position - 1;
            // While searching, the row comes from the filtered list and that list becomes the
            // swipe list.
            if (IS_SEARCHING) {
                item = getSearchCameraItem(position);
                // The file is named by the search text and stored in a folder named by the system
                // id.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String key = String.valueOf(item._systemID);
                        writeArrayListToFile(sharedPrefrenceKey, key, SYSTEM_CAMERA_SEARCH_LISTITEMS);
                    }
                }).start();
                // Only tile 0 swipes, so only it gets a swipe list.
                if (index == 0) {
                    _listIndex = idx;
                    clearSwipeList();
                    CAMERA_LIST_SWIPE.addAll(SYSTEM_CAMERA_SEARCH_LISTITEMS);
                }
                hideSoftKeyboard();
            } else {
                item = getSystemCameraItem(position);
                if (index == 0) {
                    clearSwipeList();
                    _listIndex = idx;
                    CAMERA_LIST_SWIPE.addAll(ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES);
                }
            }
            // A null item means the position was out of range.
            if (item != null) {
                // Without camera JSON there is nothing to connect to.
                if (item._cameraJson.equals("")) {
                    showInvalidDataMessage();
                    return;
                }

                // Avoids restarting the same camera when the row is tapped again.
                if (CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(item._cameraId, item._cameraJson, item._systemID, index))
                    return;

                // Closes whatever streams in the active tile before loading the new camera.
                checkAndSetActiveCamera();
                OVERLAY_CONTROLLER[index].showCameraName("", false, false);
                _preferenceManager.getDefaultcameraScreen(CONTEXT);
                final ProgressBar cameraProgress = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[index]);
                final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
                // Clears the tile and shows progress at once, before the connection is made.
                initialiseCameraControls(cameraProgress, cameraView);
                // The database read and connection run off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadCamera(position, item, index, cameraProgress, cameraView, sharedPrefrenceKey);
                    }
                }).start();
            } else {
                showInvalidDataMessage();
            }
        } catch (Exception e) {
            Log.e("ShowSystemCamera", "ShowSystemCamera : caught " + e);
        }
    }

    /**
     * Short toast for rows that cannot be streamed.
     */
    public void showInvalidDataMessage() {
        Toast.makeText(getApplicationContext(), "Invalid data. Unable to connect", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the view "1", shows its progress bar and paints it black with no image; call it on the
     * UI thread.
     */
    public void initialiseCameraControls(ProgressBar progressBar, ImageView imageView) {
        imageView.setTag("1");
        progressBar.setVisibility(View.VISIBLE);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageDrawable(null);
    }

    /**
     * Closes the stream in the active view and its overlay connection (a missing controller is
     * ignored), then returns the active tile index.
     */
    private int checkAndSetActiveCamera() {
        CAMERA_CONNECTION_MANAGER.closeCameraConnection(PreferenceManager.ACTIVE_CAMERA);
        // The overlay may not exist for this index; that case is ignored.
        try {
            OVERLAY_CONTROLLER[PreferenceManager.ACTIVE_CAMERA_INDEX].closeCameraConnection();
        } catch (Exception e) {
        }
        return PreferenceManager.ACTIVE_CAMERA_INDEX;
    }

    /*                                      SEARCH IMPLEMENTATION                               */

    /*        BOOK MARK     */


    /*        GROUPS    */
    public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;

    // Sub Location related the static variables;
    /*        LOCATIONS         */
    public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;

    /*        SYSTEMS         */
    static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;


    /**
     * 1-based lookup: position N returns entry N-1, or null when the list is shorter. With two
     * results, position 3 returns null. Position 0 passes the size check and then throws on index
     * -1.
     */
    public SystemCameraListValues getSearchCameraItem(final int position) {

        final ArrayList<ICameraListUtility> t = SYSTEM_CAMERA_SEARCH_LISTITEMS;

        // The size check covers only the upper bound.
        if (t != null && t.size() > position - 1) {
            return (SystemCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Same 1-based lookup over SUB_LOCATION_SEARCH_LISTITEMS.
     */
    public SubLocationCameraListValues getLocationSearchListItem(final int position) {

        final ArrayList<ISublocation> t = SUB_LOCATION_SEARCH_LISTITEMS;

        if (t != null && t.size() > position - 1) {
            return (SubLocationCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Same 1-based lookup over GROUP_CAMERA_SEARCH_LISTITEMS.
     */
    public GroupsCameraListValues getGroupsSearchListItem(final int position) {
        final ArrayList<ICameraListUtility> t = GROUP_CAMERA_SEARCH_LISTITEMS;

        if (t != null && t.size() > position - 1) {
            return (GroupsCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Same 1-based lookup over the adapter's static system camera values; it also creates a
     * SystemCameras manager when none exists.
     */
    public SystemCameraListValues getSystemCameraItem(final int position) {

        // Side effect: a manager is guaranteed after the call.
        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ICameraListUtility> t = ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES;

        if (t != null && t.size() > position - 1) {
            return (SystemCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Same 1-based lookup over the current sub-location level.
     */
    public SubLocationCameraListValues getLocationItem(final int position) {

        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ISublocation> t = LIST_ITEMS_SUB_LOCATIONS;

        if (t != null && t.size() > position - 1) {
            return (SubLocationCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Same 1-based lookup over the selected group's cameras.
     */
    public GroupsCameraListValues getGroupsCameraListItem(final int position) {

        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ICameraListUtility> t = LIST_ITEM_GROUPS_CAMERAS;

        if (t != null && t.size() > position - 1) {
            return (GroupsCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Creates the swipe list on first use, then empties it.
     */
    private void clearSwipeList() {
        if (CAMERA_LIST_SWIPE == null)
            CAMERA_LIST_SWIPE = new ArrayList<>();
        CAMERA_LIST_SWIPE.clear();
    }

    /**
     * Same flow as showSystemCamera for group cameras. The search file folder is the system id
     * followed by the group name; the long and the string are joined as text, so id 12 and group
     * "Lobby" give "12Lobby".
     */
    private void showGroupsCamera(final int position, final String sharedPrefrenceKey) {
        final int index = PreferenceManager.ACTIVE_CAMERA_INDEX;
        try {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            final GroupsCameraListValues item;
            final int idx = position - 1;
            if (IS_SEARCHING) {
                item = getGroupsSearchListItem(position);
                // Saving runs off the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Long plus String concatenates instead of adding.
                        final String key = String.valueOf(item._systemID + item._groupsName);
                        writeArrayListToFile(sharedPrefrenceKey, key, GROUP_CAMERA_SEARCH_LISTITEMS);
                    }
                }).start();
                if (index == 0) {
                    _listIndex = idx;
                    clearSwipeList();
                    CAMERA_LIST_SWIPE.addAll(GROUP_CAMERA_SEARCH_LISTITEMS);
                }
                hideSoftKeyboard();
            } else {
                item = getGroupsCameraListItem(position);
                if (index == 0) {
                    clearSwipeList();
                    _listIndex = idx;
                    CAMERA_LIST_SWIPE.addAll(LIST_ITEM_GROUPS_CAMERAS);
                }
            }
            // From here the steps match showSystemCamera; the loader is loadGroupsCamera.
            if (item != null) {
                if (item._cameraJson.equals("")) {
                    showInvalidDataMessage();
                    return;
                }

                if (CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(item._cameraId, item._cameraJson, item._systemID, index))
                    return;

                checkAndSetActiveCamera();
                OVERLAY_CONTROLLER[index].showCameraName("", false, false);
                final ProgressBar cameraProgress = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[index]);
                final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
                initialiseCameraControls(cameraProgress, cameraView);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadGroupsCamera(position, item, index, cameraProgress, cameraView, sharedPrefrenceKey);
                    }
                }).start();
            } else {
                showInvalidDataMessage();
            }
        } catch (Exception e) {
            Log.e("ShowSystemCamera", "ShowSystemCamera : caught " + e);
        }
    }

    /**
     * Same flow for sub-location cameras: the swipe source is the location swipe list, and the
     * search file folder is the system id followed by the parent location name. Exceptions are
     * ignored.
     */
    private void showLocationCamera(final int position, final String sharedPrefrenceKey) {

        // Active tile index, read once.
        final int idx = PreferenceManager.ACTIVE_CAMERA_INDEX;
        try {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            final SubLocationCameraListValues item;
            if (IS_SEARCHING) {
                item = getLocationSearchListItem(position);
                // The sub-location list is saved with the location writer, since its entries are
                // ISublocation.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // System id and parent name joined as text.
                        final String key = String.valueOf(item._systemID + item._parentName);
                        writeLocationArrayListToFile(sharedPrefrenceKey, key, SUB_LOCATION_SEARCH_LISTITEMS);
                    }
                }).start();
                // Only tile 0 rebuilds the location swipe list.
                if (idx == 0) {
                    _listIndex = position - 1;
                    clearSwipeLocationList();
                    CAMERA_LIST_SWIPE_LOCATION.addAll(SUB_LOCATION_SEARCH_LISTITEMS);
                }
                hideSoftKeyboard();
            } else {
                item = getLocationItem(position);
                if (idx == 0) {
                    _listIndex = position - 1;
                    clearSwipeLocationList();
                    CAMERA_LIST_SWIPE_LOCATION.addAll(LIST_ITEMS_SUB_LOCATIONS);
                }
            }
            if (item != null) {
                if (item._cameraJson.equals("")) {
                    showInvalidDataMessage();
                    return;
                }

                if (CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(item._cameraId, item._cameraJson, item._systemID, idx))
                    return;

                checkAndSetActiveCamera();

                OVERLAY_CONTROLLER[idx].showCameraName("", false, false);
                final ProgressBar cameraProgress = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[idx]);
                final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
                initialiseCameraControls(cameraProgress, cameraView);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadLocationCamera(position, item, idx, cameraProgress, cameraView, sharedPrefrenceKey);
                    }
                }).start();
            } else {
                showInvalidDataMessage();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the location swipe list on first use, then empties it.
     */
    private void clearSwipeLocationList() {
        if (CAMERA_LIST_SWIPE_LOCATION == null)
            CAMERA_LIST_SWIPE_LOCATION = new ArrayList<>();
        CAMERA_LIST_SWIPE_LOCATION.clear();
    }

    /**
     * Handles click in book mark
     *
     * @param position Position of a selected camera in the list
     */
    private void showBookMark(int position) {
        // Bookmarks play in the PlayBackManager activity instead of a tile. The item comes from
        // the filtered or the full bookmark list, and the system's address and credentials are
        // read by its databaseID. The properties are sent as JSON with StartValue 2 and the
        // bookmark time, after every stream is paused. A null item throws on use and the catch
        // prints it.
        try {
            int idx = position - 1;
            BookmarkItemListValues item = null;
            // isBookMarkSearch chooses the filtered list.
            if (isBookMarkSearch) {
                if (BOOKMARK_SEARCH_LISTITEMS != null) {
                    if (BOOKMARK_SEARCH_LISTITEMS.size() > idx) {
                        item = (BookmarkItemListValues) BOOKMARK_SEARCH_LISTITEMS.get(idx);
                    }
                }
            } else {
                if (bookMarkManager != null) {
                    if (bookMarkManager.get_bookmarkAdapter() != null) {
                        if (bookMarkManager.get_bookmarkAdapter().get_listItems() != null) {
                            if (bookMarkManager.get_bookmarkAdapter().get_listItems().size() > idx)
                                item = (BookmarkItemListValues) bookMarkManager.get_bookmarkAdapter().get_listItems().get(idx);
                        }
                    }
                }
            }
            Log.i("BookMarkClick", "Bookmark clicked item at position " + idx + " " + item);


            // The clips link is built from the camera JSON and version.
            String clipsHref = new SerenityAPIManager().getClipsHref(item.cameraJSON, item.version);

            SQLiteDataManager dataHandler = new SQLiteDataManager(this);
            dataHandler.open();
            String ipAddress = "", username = "", password = "";
            int port = 0, security = 0;

            // Credentials come from the stored system row; the password passes through
            // HashingUtility.getDecodedData before use.
            Cursor cursor = dataHandler.getSystemList(item.databaseID);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
                port = cursor.getInt(cursor.getColumnIndex("port"));
                security = cursor.getInt(cursor.getColumnIndex("security"));
                username = cursor.getString(cursor.getColumnIndex("username"));
                password = cursor.getString(cursor.getColumnIndex("password"));
                password = HashingUtility.getDecodedData(password);
            }
            cursor.close();
            dataHandler.close();

            // Properties of type 2 built for playback; the view, overlay and progress are null
            // because no tile is used.
            IpCameraProperties sendingProperties = new IpCameraProperties(
                    0,
                    2,
                    false,
                    "Online",
                    "",
                    username,
                    password,
                    null,
                    null,
                    (int) item.databaseID,
                    0,
                    item.cameraJSON,
                    item.cameraName,
                    null,
                    0,
                    ipAddress, port,
                    security,
                    item.cameraID, "", true, null, "", false, false, item.version, "", "", 0, "", clipsHref,
                    false);
            // Live streams are paused before playback starts.
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            JSONObject jsonObject = CAMERA_CONNECTION_MANAGER.parseIPCameraPropertiesToJson(sendingProperties);

            // StartValue 2 plus the bookmark time tell PlayBackManager where to start.
            Intent intent = new Intent(CameraScreen.this, PlayBackManager.class);
            intent.putExtra("StartValue", 2);
            intent.putExtra("IPcameraValue", jsonObject.toString());
            intent.putExtra("BookMarkTime", item.time);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // drawer images
    static ImageView _drawerHeadImage;
    //OVERLAY CONTROLLER
    /**
     * Slot 0 always holds the overlay of the camera currently shown full screen. Each loader
     * replaces it with a fresh controller.
     */
    // overlays view.
    public static OverlayController[] OVERLAY_CONTROLLER = null;

    // IP Camera Related all the static Variables
    // array which holds all the ipCameras.
    public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;

    // Favorites Related all the static Variables
    // array which holds all the fovorite cameras
    public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
    // array which holds the favorite cameras matching the search.
    private static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;

    // select system from list
    ///show location-sublocation structure based on system.
    public static int SELECTED_SYSTEM_LOCATION = 0;
    /**
     * 1-based index of the chosen Lilac member; pullToRefresh and LoadNestedSubLoaction read it.
     */
    public static int SELECTED_LILAC_SYSTEM_LOCATION = 0;

    /////DirectIPCamera Manager.
    DirectIPCameraManager _directIPCameraManager;
    /////SystemLocations Manager.
    SystemLocations _systemLocationManager;

    ///SystemCameras Manager..
    SystemCameras _systemCameraManager, _systemCameras;

    // selected group location
    public static int SELECTED_GROUPS_POSITION = 0;

    /*
     * This function is used to show camera details in full window mode.
     */
    private void showDirectCamera(final int position) {

        // Streams a direct IP camera into the active tile. The row comes from the filtered or the
        // full list; a camera whose address and port already stream is ignored. The active tile is
        // closed, the swipe list rebuilt for tile 0, and the overlay set up with favorite type 1
        // and list index position - 1 before DirectIPCameraManager.selectCamera connects with -1
        // as its last argument.
        boolean isTaskRunning = false;
        String cameraId, cameraName, ipAddress, userName, password, port, onlineStatus;
        int ssl, activeCameraIndex = 0;
        // The search text doubles as the key under which the filtered list is saved.
        final String searchKey = IS_SEARCHING ? _searchView.getText().toString().trim() : "";
        IPCameraListValues iPCameraListValues = null;
        // to getOnLine status based on camera List.
        // to check active camera layout in camerascreen.
        if (IS_SEARCHING) {
            // While searching, the position refers to the filtered list.
            iPCameraListValues = ((IPCameraListValues) IP_CAMERA_SEARCH_LISTITEMS
                    .get(position - 1));
            // Direct cameras are matched by address and port.
            isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(iPCameraListValues._ipAddress, iPCameraListValues._port);
            if (isTaskRunning)
                return;//To prevent multi clicking same direct ipcamera icon,.
            // Returns the tile the camera will load into.
            activeCameraIndex = checkAndSetActiveCamera();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeArrayListToFile(searchKey, "IPCAMERA", IP_CAMERA_SEARCH_LISTITEMS);
                }
            }).start();
            // Tile 0 also gets the filtered list as its swipe source.
            if (activeCameraIndex == 0) {
                clearSwipeList();
                _listIndex = position - 1;
                CAMERA_LIST_SWIPE.addAll(IP_CAMERA_SEARCH_LISTITEMS);
            }
            hideSoftKeyboard();

        } else {
            // Example: 3 cameras and position 3 pass the check and read entry 2.
            if (LIST_ITEM_IPCAMERAS.size() > position - 2) {
                iPCameraListValues = ((IPCameraListValues) LIST_ITEM_IPCAMERAS
                        .get(position - 1));
                isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(iPCameraListValues._ipAddress, iPCameraListValues._port);
                if (isTaskRunning)
                    return;//To prevent multi clicking same direct ipcamera icon,.
                activeCameraIndex = checkAndSetActiveCamera();
                if (activeCameraIndex == 0) {
                    clearSwipeList();
                    _listIndex = position - 1;
                    CAMERA_LIST_SWIPE.addAll(LIST_ITEM_IPCAMERAS);
                }
            }
        }
        if (iPCameraListValues != null) {
            cameraId = iPCameraListValues._cameraId;
            cameraName = iPCameraListValues._cameraName;
            ipAddress = iPCameraListValues._ipAddress;
            userName = iPCameraListValues._userName;
            password = iPCameraListValues._password;
            port = iPCameraListValues._port;
            ssl = iPCameraListValues._ssl;
            // Online status of direct camera id with type 1.
            onlineStatus = CAMERA_CONNECTION_MANAGER.getOnlineStatus(Integer.parseInt(cameraId), 1);
            // close navigational drawer.
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            // The overlay learns the camera's id, type 1, list index and search key, so favoriting
            // and swiping work.
            OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(Long.parseLong(cameraId), 1, null, false, (position - 1), searchKey);
            OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(false, false);
            OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(iPCameraListValues._cameraName, false, false);
            OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
            // The direct camera manager connects and renders into this tile's overlay.
            _directIPCameraManager.selectCamera(Integer.parseInt(cameraId),
                    ipAddress, userName, password, port,
                    ssl, cameraName, activeCameraIndex,
                    OVERLAY_CONTROLLER[activeCameraIndex], (position - 1), onlineStatus, searchKey, -1);
            OVERLAY_CONTROLLER[activeCameraIndex].showOverlay();
        } else
            showInvalidDataMessage();
    }

    /**
     * Checks if the given text is a Number
     *
     * @param text
     * @return true | false
     */
    public static boolean isNumeric(String text) {
        // True when NumberFormat for the default locale parses the whole string. "123" stops at
        // index 3, which equals the length, so true; "12a" stops at 2, so false.
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(text, pos);
        // A partial parse leaves the index short of the length.
        return (text.length() == pos.getIndex());
    }

    /**
     * Shows favorite camera
     *
     * @param position
     */
    private void showFavoriteCamera(int position) {
        // initiate favorite values
        FavoritesCameraListValues favoriteValues = null;
        // Streams a favorite: _cameraType 1 is a direct camera and 2 a system camera. The
        // favorites list, or its filtered copy, becomes the swipe list for tile 0, and search
        // results are saved under "FAVORITE_CAMERA_LIST". Exceptions are ignored.
        try {
            if (CAMERA_LIST_SWIPE == null) {
                CAMERA_LIST_SWIPE = new ArrayList<>();
            }
            //Camera Index in 3x3 View.
            int activeCameraIndex = PreferenceManager.ACTIVE_CAMERA_INDEX;
            String searchKey = "";
            // Outside search the full favorites list is used; it must not be empty.
            if (!IS_SEARCHING) {
                if (LIST_ITEM_FAVORITES_CAMERS != null && LIST_ITEM_FAVORITES_CAMERS.size() > 0) {
                    favoriteValues = ((FavoritesCameraListValues) LIST_ITEM_FAVORITES_CAMERS.get(position - 1));
                }
                if (activeCameraIndex == 0 && favoriteValues != null) {
                    clearSwipeList();
                    _listIndex = position - 1;
                    CAMERA_LIST_SWIPE.addAll(LIST_ITEM_FAVORITES_CAMERS);
                }
            } else {
                // The search text is also the file name for the saved filtered list.
                searchKey = _searchView.getText().toString().trim();
                if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null && FAVORITE_CAMERA_SEARCH_LISTITEMS.size() > 0) {
                    favoriteValues = ((FavoritesCameraListValues) FAVORITE_CAMERA_SEARCH_LISTITEMS.get(position - 1));
                }
                final String sharedPreferenceKey = searchKey;
                // File writes run off the UI thread; failures are ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            writeArrayListToFile(sharedPreferenceKey, "FAVORITE_CAMERA_LIST", FAVORITE_CAMERA_SEARCH_LISTITEMS);
                        } catch (Exception e) {
                        }
                    }
                }).start();

                // A null favorite leaves the swipe list empty.
                if (activeCameraIndex == 0) {
                    clearSwipeList();
                    _listIndex = position - 1;
                    if (favoriteValues != null) {
                        CAMERA_LIST_SWIPE.addAll(FAVORITE_CAMERA_SEARCH_LISTITEMS);
                    }
                }
                hideSoftKeyboard();
            }
            // Unknown types do nothing.
            if (favoriteValues != null) {
                // _cameraType is stored as a string.
                int cameraType = Integer.parseInt(favoriteValues._cameraType);
                if (cameraType == 1) {
                    if ((favoriteValues._cameraId != null) && !(favoriteValues._cameraId.equals(""))) {
                        showFavoriteDirectCamera(position, favoriteValues, searchKey);
                    }
                } else if (cameraType == 2) {
                    if ((favoriteValues._favoriteDetails != null) && !(favoriteValues._favoriteDetails.equals(""))) {
                        // System favorites are matched by camera id, details JSON and system id.
                        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(favoriteValues._cameraId, favoriteValues._favoriteDetails, favoriteValues._typeid, activeCameraIndex);
                        if (isTaskRunning)
                            return;//To prevent multi clicking same system camera icon,.
                    }
                    // Closes the active tile before the system favorite loads.
                    checkAndSetActiveCamera();
                    showFavoriteSystemCamera(position, favoriteValues, searchKey);
                }
            }
        } catch (Exception e) {
        }
    }

    /***
     * Show favorite system camera
     *
     * @param position
     * @param favoriteValues
     */
    private void showFavoriteSystemCamera(int position, FavoritesCameraListValues favoriteValues, String searchKey) {
        // Streams a system camera favorite. The system is found through _typeid and its
        // credentials read from the database; the position is passed unchanged to the overlay and
        // connection. The tile is closed and prepared, the drawer closed, and the connection
        // started with list type 4.
        int activeCameraIndex = PreferenceManager.ACTIVE_CAMERA_INDEX;
        // Checked again here because the swipe path calls this method directly.
        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(favoriteValues._cameraId, favoriteValues._favoriteDetails, favoriteValues._typeid, activeCameraIndex);
        if (isTaskRunning)
            return;//To prevent multi clicking same system camera icon,.

        String ipAddress = null;
        String memberJson = favoriteValues._favoriteDetails;
        long systemId = favoriteValues._typeid;
        int port = 0, security = 0;
        String userName = "";
        String password = "";
        // The active tile is closed and its index returned.
        activeCameraIndex = checkAndSetActiveCamera();
        final ProgressBar COMPONENET = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[activeCameraIndex]);
        final ImageView RECORD_IMG = PreferenceManager.ACTIVE_CAMERA;
        initialiseCameraControls(COMPONENET, RECORD_IMG);
        SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(this);
        sqLiteDataManager.open();
        // Credentials of the favorite's system, with the password passed through
        // HashingUtility.getDecodedData.
        Cursor systemDetails = sqLiteDataManager.getSystemList(systemId);
        if (systemDetails.getCount() > 0) {
            systemDetails.moveToFirst();
            ipAddress = systemDetails.getString(systemDetails.getColumnIndex("ip_address"));
            port = systemDetails.getInt(systemDetails.getColumnIndex("port"));
            security = systemDetails.getInt(systemDetails.getColumnIndex("security"));
            userName = systemDetails.getString(systemDetails.getColumnIndex("username"));
            password = systemDetails.getString(systemDetails.getColumnIndex("password"));
            // An unknown system leaves the address null and the credentials empty.
            password = HashingUtility.getDecodedData(password);
        }
        systemDetails.close();
        sqLiteDataManager.close();
        // close drawer.
        _drawerLayout.closeDrawer(Gravity.RIGHT);
        PreferenceManager.DRAWER_STATUS = "close";
        // start rendering.
        OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(systemId, 2, memberJson, false, (position), searchKey);
        // PTZ support comes from the favorite entry.
        OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(favoriteValues._ptz, false);
        OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(favoriteValues._cameraName,
                favoriteValues._ptz, false);
        OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
        // List type 4 marks the stream as coming from favorites.
        _systemCameras.establishCameraConnection(ipAddress, port, security, userName,
                password, memberJson, activeCameraIndex, (int) systemId,
                2, favoriteValues._cameraName,
                OVERLAY_CONTROLLER[activeCameraIndex], (position), favoriteValues._cameraId, RECORD_IMG, COMPONENET, favoriteValues._ptz, favoriteValues._cameraStatus, searchKey, favoriteValues._memberJson, 4, "", "", "", false, "");
    }

    /*
     * Show favorite direct cameras.
     */
    private void showFavoriteDirectCamera(int position, FavoritesCameraListValues favoriteValues, String searchKey) {
        // Streams a direct camera favorite. Its address, port and credentials come from the camera
        // row with the favorite's id. The camera is ignored when that address and port already
        // stream. The overlay gets the position as given, while selectCamera receives position - 1
        // and list type 4.
        String ipAddress = "", port = "", userName = "", password = "", onlineStatus;
        SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(CONTEXT);
        sqLiteDataManager.open();
        long cameraId = 0;
        // A non-numeric id throws here; showFavoriteCamera's catch absorbs it.
        int camId = Integer.parseInt(favoriteValues._cameraId);
        Cursor cameraDetails = sqLiteDataManager.getCameraList(camId);
        // Online status is read before the row.
        onlineStatus = CAMERA_CONNECTION_MANAGER.getOnlineStatus(camId, 1);
        if (cameraDetails.getCount() > 0) {
            cameraDetails.moveToFirst();
            cameraId = cameraDetails.getLong(cameraDetails.getColumnIndex("_id"));
            ipAddress = cameraDetails.getString(cameraDetails.getColumnIndex("ip_address"));
            port = cameraDetails.getString(cameraDetails.getColumnIndex("port"));
            userName = cameraDetails.getString(cameraDetails.getColumnIndex("username"));
            password = cameraDetails.getString(cameraDetails.getColumnIndex("password"));
            password = HashingUtility.getDecodedData(password);
        }
        cameraDetails.close();
        sqLiteDataManager.close();
        // Duplicates are judged by the address and port just read.
        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(ipAddress, port);
        if (isTaskRunning) {
            return;//To prevent multi clicking same direct camera icon,.
        }
        // close drawer.
        _drawerLayout.closeDrawer(Gravity.RIGHT);
        PreferenceManager.DRAWER_STATUS = "close";
        // The tile is closed only after the duplicate check.
        int activeCameraIndex = checkAndSetActiveCamera();
        OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(camId, 1, null, false, position, searchKey);
        OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(false, false);
        OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(favoriteValues._cameraName,
                false, false);
        OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
        // Protocol 0 is passed for favorite direct cameras.
        _directIPCameraManager.selectCamera(cameraId, ipAddress, userName,
                password, port, Integer.parseInt("0"),
                favoriteValues._cameraName, activeCameraIndex,
                OVERLAY_CONTROLLER[activeCameraIndex], (position - 1), onlineStatus, searchKey, 4);
    }


    /*
     * This function handles implementation of pull to refresh.
     */
    private void pullToRefresh(int position, String query) {
        // Reloads the list in CURRENT_LIST with refresh flags set. Systems reload only outside
        // search; system cameras use the single-system or Lilac loader by SYSTEM_TYPE.
        // Sub-locations reload the first level through subLocationList, or deeper levels through
        // refreshSublocation with the whole position path. Errors are logged.
        try {
            PreferenceManager.keepOrientation();
            PullToRefreshListView.showEmptyWarning(false);
            // A reload during search would replace the filtered results, so systems reload only
            // outside it.
            if (!IS_SEARCHING && (SEARCH_LAYOUT.getVisibility() == View.GONE) && PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
                LIST_ITEMS_SYSTEM = new ArrayList<>();
                _systemManager.getSystemFromDB(ACTIVITY, drawerListClick, true);
            }
            // query carries _connectedSytem from refreshListener.
            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                _systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter, _drawerList);
                LOAD_SYSTEM_CAMERAS = true;
                // Lilac systems reload using the stored member index.
                if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL"))
                    _systemCameraManager.getSingleSystemCameras(SELECTED_SYSTEM_LOCATION, true, query, _drawerHeadText, _drawerHeadImage, IS_SEARCHING);
                else
                    _systemCameraManager.getLilacSystemCameras(SELECTED_LILAC_SYSTEM_LOCATION, true, query, _drawerHeadText, _drawerHeadImage);
            }
            // The Lilac parent is read from the full system list.
            if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
                SystemListValues sysVal = (SystemListValues) LIST_ITEMS_SYSTEM.get(
                        SELECTED_SYSTEM_LOCATION - 1);
                _systemManager.getLylacSystems(SELECTED_SYSTEM_LOCATION, sysVal, true, IS_SEARCHING);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")) {
                // Group selection is cleared before the groups reload.
                _drawerList.clearGroupSelection();
                _groupsManager.showGroups(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")) {
                _groupsManager.getGroupsCameras(SELECTED_GROUPS_POSITION, true, groupsQuery);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
                bookMarkManager.loadBookmark(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_EVENTS")) {
                eventsManager.loadEvents(true);
            } else if (PreferenceManager.CURRENT_LIST.equals(("SYSTEM_CAMERA_LOCATIONS"))) {
                if (SystemLocations.SYSTEM_LOCATION_THREAD != null) {
                    SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
                }
                _systemLocationManager.getSystemCameraLocation(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals(("SYSTEM_CAMERA_SUB_LOCATIONS"))) {
                // A single loaded level reloads the top sub-location from the last recorded
                // position.
                if (LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() == 1) {
                    LIST_ITEMS_LOCATIONS.indexOf(_subLocationPosition.get(_subLocationPosition.size() - 1));
                    subLocationList(_subLocationPosition.get(_subLocationPosition.size() - 1), true);
                } else {
                    // Deeper levels are rebuilt along the recorded path.
                    _systemLocationManager = new SystemLocations(ACTIVITY,
                            SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,
                            _subLocationAdapter, drawerListClick, this, this);
                    _systemLocationManager.refreshSublocation(_subLocationPosition, true);
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST"))
                favoritCameraList(true);
            else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST"))
                favoriteSystemList(true);
        } catch (Exception e) {
            Log.e("PullToRefresh", "Caught:" + e);
        }
    }

    ///Function to perform search
    private void performSearch(Intent intent) {
        // Handles search broadcast type 3. It acts only on the system camera list of the same
        // system, or of any system when _currentSystemId is 0. Local filtering is turned on, the
        // adapter's current cameras copied into _systemCameraList, and the current text filtered
        // again.
        String searchKey = _searchView.getText().toString();
        long selectedsystemId = 0;
        try {
            // A missing extra gives -1, which matches only when _currentSystemId is 0.
            selectedsystemId = intent.getLongExtra("SelectedSystemId", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Broadcasts for another system are ignored.
        if ((selectedsystemId == _currentSystemId || _currentSystemId == 0) &&
                PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
            isSearchRefresh = true;
            if (_systemCameraList.size() > 0) {
                _systemCameraList.clear();
            }
            // The filter reads _systemCameraList, so it gets the values loaded so far.
            _systemCameraList.addAll(ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES);
            if (IS_SEARCHING) {
                PullToRefreshListView.showEmptyWarning(false);
                searchSystemCamera(searchKey);
            }
        }
    }

    /**
     * In full screen, replays the last recorded swipe direction (3 left, 4 right) for the camera
     * in ADD_ITEMS's camera1 view, without animating a parent.
     */
    public void updateFullScreen() {
        // Only screen 4 has a full-screen view to update.
        if (PreferenceManager.CURRENT_SCREEN == 4) {
            IpCameraProperties IP_CAMERA_PROPERTIES = CAMERA_CONNECTION_MANAGER
                    .getIPCameraProperties((ImageView) ADD_ITEMS
                            .findViewById(R.id.camera1));
            ((ImageView) ADD_ITEMS.findViewById(R.id.camera1))
                    .setVisibility(View.VISIBLE);
            // The direction was recorded by showLoadingScreenforFullScreen.
            if (swipeDirection == 3)// fling left
                loadCamerasForLeftSwipe(swipeDirection, null,
                        IP_CAMERA_PROPERTIES);
            else if (swipeDirection == 4)// fling right
                loadCamerasForRightSwipe(swipeDirection, null,
                        IP_CAMERA_PROPERTIES);
        }
    }

	/**
	 * Filters systems by name with a contains match. Names are lower-cased with the default
	 * locale, and matchText must already be lower-case, which the text watcher ensures. The text
	 * is saved for restoring later, and the warning shows when nothing matches.
	 */
	private void searchSystems(String matchText) {

		// Saved so moveBackToSystems can filter again.
		isSystemSearch = true;
		systemSearchText = matchText;

		// The search list is cleared in place because the adapter shares it.
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
			SystemListValues value = (SystemListValues) LIST_ITEMS_SYSTEM
					.get(i);
			// Example: "lob" matches "Main Lobby".
			if (value._systemName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				SYSTEM_SEARCH_LISTITEMS.add(value);
			}
		}

		// The adapter gets true for search mode.
		_searchSystemAdapter = new ListSystemAdapter(ACTIVITY,
				SYSTEM_SEARCH_LISTITEMS, _drawerList, LIST_LAYOUT, ADD_ITEMS,
				true);

		_drawerList.setAdapter(_searchSystemAdapter);
		_drawerList.setSelection(0);

		// The warning layout signals an empty result.
		if (SYSTEM_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Static so other classes can filter the IP camera list again; the last text is kept for the
	 * no-argument form. The list adapter is set to null first, so the new one binds from scratch.
	 */
	public static void searchIpCamera(String matchText) {
		// Kept for the no-argument refilter.
		searchString = matchText;

		if (IP_CAMERA_SEARCH_LISTITEMS != null) {
			IP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEM_IPCAMERAS.size(); i++) {
			IPCameraListValues value = (IPCameraListValues) LIST_ITEM_IPCAMERAS
					.get(i);
			if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				IP_CAMERA_SEARCH_LISTITEMS.add(value);
			}
		}

		// A new adapter in search mode.
		_searchIpCameraAdapter = new ListIPCameraAdapter(ACTIVITY,
				IP_CAMERA_SEARCH_LISTITEMS, _drawerList, LIST_LAYOUT,
				ADD_ITEMS, true);
		// Unbinding first makes the list rebuild every row.
		_drawerList.setAdapter(null);
		_drawerList.setAdapter(_searchIpCameraAdapter);
		_drawerList.setSelection(0);

		if (IP_CAMERA_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Filters again with the last saved text.
	 */
	public static void searchIpCamera() {
		searchIpCamera(searchString);
	}

	/**
	 * Filters favorite systems by name. It shares SYSTEM_SEARCH_LISTITEMS and isSystemSearch with
	 * the system list search, but saves its text separately.
	 */
	private void searchFavoriteSystem(String matchText) {

		// The shared flag means moveBackToFavoriteSystems applies the filter again.
		isSystemSearch = true;
		favoriteSystemSearchText = matchText;

		// The empty-list message is hidden while filtering.
		EMPTY_TEXT_VIEW.setVisibility(View.GONE);
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
			SystemListValues value = (SystemListValues) LIST_ITEMS_SYSTEM
					.get(i);
			if (value._systemName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				SYSTEM_SEARCH_LISTITEMS.add(value);
			}
		}
		// Results are shown with the favorite systems adapter.
		ListFavoriteSystemAdapter systemAdapter = new ListFavoriteSystemAdapter(
				ACTIVITY, SYSTEM_SEARCH_LISTITEMS);

		_drawerList.setAdapter(systemAdapter);
		_drawerList.setSelection(0);

		if (SYSTEM_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * search favorite cameras
	 */
	private void searchFavoriteCamera(String matchText) {

		// Filters favorite cameras by name the same way and shows them with the favorites camera
		// adapter.
		EMPTY_TEXT_VIEW.setVisibility(View.GONE);
		if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null) {
			FAVORITE_CAMERA_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEM_FAVORITES_CAMERS.size(); i++) {
			FavoritesCameraListValues value = (FavoritesCameraListValues) LIST_ITEM_FAVORITES_CAMERS
					.get(i);
			if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				FAVORITE_CAMERA_SEARCH_LISTITEMS.add(value);
			}
		}
		// refresh favorites camera list
		_searchFavoritesCameraAdapter = new ListFavoritesCameraAdapter(ACTIVITY,
				FAVORITE_CAMERA_SEARCH_LISTITEMS);
		_drawerList.setAdapter(_searchFavoritesCameraAdapter);
		_drawerList.setSelection(0);

		if (FAVORITE_CAMERA_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * search all cameras
	 */
	private void searchSystemCamera(String matchText) {

		// When local filtering is allowed, cameras are matched by name, or by number when the text
		// starts with '#'; unnamed cameras never match. When it is not allowed, the overlay and
		// its message are shown instead. Example: "#12" matches cameras numbered 12, 112 or 120;
		// "#" alone matches nothing.
		if (SYSTEM_CAMERA_SEARCH_LISTITEMS != null)
			SYSTEM_CAMERA_SEARCH_LISTITEMS.clear();

		// isSearchRefresh comes from the camera count check in the text watcher, or from
		// performSearch.
		if (isSearchRefresh) {
			_searchMessageTextView.setVisibility(View.GONE);
			SEARCH_LAYOUT.setVisibility(View.GONE);

			for (int i = 0; i < _systemCameraList.size(); i++) {
				SystemCameraListValues value = (SystemCameraListValues) _systemCameraList
						.get(i);
				// '#' switches from name matching to number matching.
				if (!matchText.startsWith("#")) {
					String cameraName = value._cameraName.toLowerCase(
							Locale.getDefault()).trim();
					// Cameras with blank names are skipped.
					if (!cameraName.trim().equals("")) {
						if (cameraName.contains(matchText)) {
							SYSTEM_CAMERA_SEARCH_LISTITEMS.add(value);
						}
					}
				} else {
					// The number is compared as text, so the match is a substring match.
					String cameraNumber = String.valueOf(value._cameraNumber);
					// '#' followed only by spaces adds nothing.
					if (!matchText.substring(1).trim().equals("")) {
						if (cameraNumber.contains(matchText.substring(1).trim())
								&& (!value._cameraName.equals(""))) {
							SYSTEM_CAMERA_SEARCH_LISTITEMS.add(value);
						}
					}
				}
			}

			// The search adapter is told to show the full filtered list starting at 0.
			_searchSystemCameraAdapter = new ListSystemCameraAdapter(ACTIVITY,
					SYSTEM_CAMERA_SEARCH_LISTITEMS, _connectedSytem, true);
			// updateList loads the filtered entries into the adapter.
			_searchSystemCameraAdapter.updateList(SYSTEM_CAMERA_SEARCH_LISTITEMS,
					0, false);

			_drawerList.setAdapter(_searchSystemCameraAdapter);
			_drawerList.setSelection(0);

			if (SYSTEM_CAMERA_SEARCH_LISTITEMS.size() == 0) {
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}

		} else {
			// Otherwise the message tells the user the list cannot be filtered yet.
			SEARCH_LAYOUT.setVisibility(View.VISIBLE);
			_searchMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * search in group camera
	 */
	private void searchGroupCamera(String matchText) {

		// Filters the group cameras held by the groups manager's camera adapter; nothing happens
		// when that adapter or its list is missing. '#' matching requires the number to contain
		// both the trimmed and the untrimmed text after '#': "# 12" trims to "12", but "112" lacks
		// " 12", so it does not match.
		if (GROUP_CAMERA_SEARCH_LISTITEMS != null) {
			GROUP_CAMERA_SEARCH_LISTITEMS.clear();
		}

		// Each level of the manager chain is checked before use.
		if (_groupsManager != null) {
			if (_groupsManager.get_groupCameraAdapter() != null) {
				if (_groupsManager.get_groupCameraAdapter().get_listItems() != null) {
					for (int i = 0; i < _groupsManager
							.get_groupCameraAdapter().get_listItems().size(); i++) {
						GroupsCameraListValues value = (GroupsCameraListValues) _groupsManager
								.get_groupCameraAdapter().get_listItems().get(i);

						// Name matching works as in the system camera search.
						if (!matchText.startsWith("#")) {
							if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
									matchText)) {
								GROUP_CAMERA_SEARCH_LISTITEMS.add(value);
							}
						} else {
							// Number matching compares digits as text.
							String cameraNumber = String.valueOf(value._cameraNumber);
							// Nothing is added for '#' alone.
							if (!matchText.substring(1).trim().equals("")) {
								if (cameraNumber.contains(matchText
										.substring(1).trim())) {
									// The untrimmed check makes a space after '#' fail.
									if (cameraNumber.contains(matchText
											.substring(1))) {
										GROUP_CAMERA_SEARCH_LISTITEMS.add(value);
									}
								}
							}
						}

					}

					// The adapter header uses the selected system's name.
					String connectedSytem = ((SystemListValues) LIST_ITEMS_SYSTEM
							.get(SELECTED_SYSTEM_LOCATION - 1))._systemName;
					_searchGroupCameraAdapter = new ListGroupsCameraAdapter(
							ACTIVITY, GROUP_CAMERA_SEARCH_LISTITEMS,
							connectedSytem);

					_drawerList.setAdapter(_searchGroupCameraAdapter);
					_drawerList.setSelection(0);

					if (GROUP_CAMERA_SEARCH_LISTITEMS.size() == 0) {
						_searchWarningLayout.setVisibility(View.VISIBLE);
					} else {
						_searchWarningLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * serch in group name
	 */
	private void searchGroups(String matchText) {

		// Filters groups by name. When the manager has no groups list yet, the groups are reloaded
		// and the search runs again with the saved text.
		isGroupSearch = true;
		groupSearchText = matchText;

		if (GROUP_SEARCH_LISTITEMS != null)
			GROUP_SEARCH_LISTITEMS.clear();

		// Without a groups manager nothing is filtered.
		if (_groupsManager != null) {
			if (_groupsManager.get_groupsAdapter() != null
					&& _groupsManager.get_groupsAdapter().get_listItems() != null) {
				for (int i = 0; i < _groupsManager.get_groupsAdapter()
						.get_listItems().size(); i++) {

					GroupsListValues value = (GroupsListValues) _groupsManager
							.get_groupsAdapter().get_listItems().get(i);

					// Matches group names.
					if (value._groupsName.toLowerCase(Locale.getDefault())
							.contains(matchText)) {

						GROUP_SEARCH_LISTITEMS.add(value);
					}
				}

				_searchGroupAdapter = new ListGroupsAdapter(ACTIVITY,
						GROUP_SEARCH_LISTITEMS);

				_drawerList.setAdapter(_searchGroupAdapter);
				_drawerList.setSelection(0);

				if (GROUP_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			} else {
				// Reload, then repeat with the saved text.
				_groupsManager.showReloadedGroups();
				searchGroups(groupSearchText);
			}
		}
	}

	/**
	 * search in bookmark
	 */
	private void searchBookmark(String matchText) {
		// Filters bookmarks by description and marks bookmark search so clicks read the filtered
		// list. When the manager has no list yet, the bookmarks are reloaded and the search runs
		// again.
		if (BOOKMARK_SEARCH_LISTITEMS != null)
			BOOKMARK_SEARCH_LISTITEMS.clear();

		// A new list object each time.
		BOOKMARK_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		if (bookMarkManager != null) {
			if (bookMarkManager.get_bookmarkAdapter() != null
					&& bookMarkManager.get_bookmarkAdapter().get_listItems() != null) {
				for (int i = 0; i < bookMarkManager.get_bookmarkAdapter()
						.get_listItems().size(); i++) {
					BookmarkItemListValues value = (BookmarkItemListValues) bookMarkManager
							.get_bookmarkAdapter().get_listItems().get(i);

					// Bookmarks are matched by description, not camera name.
					if (value.description.toLowerCase(Locale.getDefault())
							.contains(matchText)) {
						BOOKMARK_SEARCH_LISTITEMS.add(value);
					}
				}

				BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(
						ACTIVITY, BOOKMARK_SEARCH_LISTITEMS);

				_drawerList.setAdapter(bookmarkAdapter);
				_drawerList.setSelection(0);
				// Clicks now index BOOKMARK_SEARCH_LISTITEMS.
				isBookMarkSearch = true;

				if (BOOKMARK_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			} else {
				// Reloads the cached bookmarks, then repeats.
				bookMarkManager.loadReloadedBookmark(1, true);
				searchBookmark(matchText);
			}
		}
	}

	/**
	 * search in location
	 */
	private void searchLocation(String matchText) {
		// Filters locations by name; the flag and text are saved so subLocationList and
		// moveBackToSubLocation can use them.
		isLocationSearch = true;
		locationSearchText = matchText;

		if (LOCATION_SEARCH_LISTITEMS != null)
			LOCATION_SEARCH_LISTITEMS.clear();

		// Nothing is shown when the locations are not loaded.
		if (LIST_ITEMS_LOCATIONS != null) {
			for (int i = 0; i < LIST_ITEMS_LOCATIONS.size(); i++) {

				LocationListValues value = (LocationListValues) LIST_ITEMS_LOCATIONS
						.get(i);

				if (value._locationName.toLowerCase(Locale.getDefault())
						.contains(matchText)) {
					LOCATION_SEARCH_LISTITEMS.add(value);
				}
			}

			_searchLocationAdapter = new ListLocationAdapter(ACTIVITY,
					LOCATION_SEARCH_LISTITEMS);
			_drawerList.setAdapter(_searchLocationAdapter);
			_drawerList.setSelection(0);

			if (LOCATION_SEARCH_LISTITEMS.size() == 0) {
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * search in sub locations
	 */
	private void searchSubLocation(String matchText) {

		// Filters the current sub-location level once it has finished loading; before that, the
		// wait message is shown. Names of both sub-locations and cameras are matched. '#' matches
		// camera numbers only, so sub-location entries never match a '#' query.
		subLocationSearchText = matchText;

		if (SUB_LOCATION_SEARCH_LISTITEMS != null)
			SUB_LOCATION_SEARCH_LISTITEMS.clear();

		// Set by onLoadingCompleted or LoadNestedSubLoaction.
		if (isLocationCameraLoadingCompleted) {
			SEARCH_LAYOUT.setVisibility(View.GONE);
			_searchMessageTextView.setVisibility(View.GONE);

			if (LIST_ITEMS_SUB_LOCATIONS != null) {
				for (int i = 0; i < LIST_ITEMS_SUB_LOCATIONS.size(); i++) {

					ISublocation subLocation = (ISublocation) LIST_ITEMS_SUB_LOCATIONS
							.get(i);

					// Name match over both entry kinds.
					if (!matchText.startsWith("#")) {

						String locationName = "";

						// Both kinds expose _subLocationName, read through their concrete classes.
						if (subLocation.isSubLocation()) {
							SubLocationListValues value = (SubLocationListValues) subLocation;
							locationName = value._subLocationName
									.toLowerCase(Locale.getDefault());
						} else {
							SubLocationCameraListValues value = (SubLocationCameraListValues) subLocation;
							locationName = value._subLocationName
									.toLowerCase(Locale.getDefault());
						}

						if (locationName.contains(matchText)) {
							SUB_LOCATION_SEARCH_LISTITEMS.add(subLocation);
						}
					} else {
						// Number matching skips sub-location entries.
						if (!subLocation.isSubLocation()) {
							SubLocationCameraListValues value = (SubLocationCameraListValues) subLocation;
							String cameraNumber = String
									.valueOf(value._cameraNumber);
							// Same trimmed and untrimmed check as searchGroupCamera.
							if (!matchText.substring(1).trim().equals("")) {
								if (cameraNumber.contains(matchText.substring(1)
										.trim())) {
									if (cameraNumber.contains(matchText
											.substring(1))) {
										SUB_LOCATION_SEARCH_LISTITEMS
												.add(subLocation);
									}
								}
							}
						}
					}

				}

				// The adapter header uses the selected system's name from the full list.
				String connectedSystem = ((SystemListValues) LIST_ITEMS_SYSTEM
						.get(SELECTED_SYSTEM_LOCATION - 1))._systemName;

				_searchSubLocationAdapter = new ListSubLocationCameraAdapter(
						ACTIVITY, SUB_LOCATION_SEARCH_LISTITEMS,
						connectedSystem);

				_drawerList.setAdapter(_searchSubLocationAdapter);
				_drawerList.setSelection(0);

				if (SUB_LOCATION_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			}
		} else {
			SEARCH_LAYOUT.setVisibility(View.VISIBLE);
			_searchMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	// System Related all the static Variables

	// Groups Related all the static Variables
	public static ArrayList<ICameraListUtility> GROUP_SEARCH_LISTITEMS;

	// Locations related all the static variables
	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;

	// Lilac
	public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;

	// all the Favorites manager, system manager object.
	FavoritesManager _favoriteManager;

	/**
	 * Filters Lilac member systems by name; LILAC_SYSTEM_SEARCH_LISTITEMS must already exist, as
	 * created in initializeValues.
	 */
	private void searchLilacSystems(String searchText) {
		isLilacSystemSearch = true;
		LilacSystemListValues _tempObj;
		lilacSearchText = searchText;

		// The list is emptied in place.
		if (LILAC_SYSTEM_SEARCH_LISTITEMS.size() > 0) {
			LILAC_SYSTEM_SEARCH_LISTITEMS.clear();
		}

		if (LIST_ITEM_LILAC_SYSTEM != null) {
			for (int i = 0; i < LIST_ITEM_LILAC_SYSTEM.size(); i++) {
				_tempObj = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
						.get(i);

				// Same lower-case contains match.
				if (_tempObj._systemName.toLowerCase(Locale.getDefault())
						.contains(searchText)) {
					LILAC_SYSTEM_SEARCH_LISTITEMS.add(_tempObj);
				}
			}
			// Assign ListAdapter.
			_searchLilacSystemAdapter = new ListLilacSystemAdapter(
					ACTIVITY, LILAC_SYSTEM_SEARCH_LISTITEMS, _drawerList,
					LIST_LAYOUT, ADD_ITEMS);

			// Assign the adapter.
			_drawerList.setAdapter(_searchLilacSystemAdapter);

			_drawerList.setSelection(0);
			if (LILAC_SYSTEM_SEARCH_LISTITEMS.size() == 0) {
				// Shows the warning message.
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The argument is the CameraType extra of the broadcast: 2 refreshes the system camera
	 * adapters and anything else the IP camera adapters, so changed favorite flags show up.
	 */
	private void setSelectedCameraFavoriteButton(int systemLength) {
		// 2 is a system camera.
		if (systemLength == 2) {
			notifySystemCameraAdapters();
		} else {
			notifyIPCameraAdapters();
		}
	}

	/**
	 * Reloads favorite cameras or IP cameras from their sources, so favorite markers update.
	 * Search mode is reset on the favorites list, and the search adapter notified.
	 */
	private void notifyIPCameraAdapters() {
		if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")) {
			if (_favoriteManager != null) {
				// Emptied before reloading so entries are not duplicated.
				LIST_ITEM_FAVORITES_CAMERS.clear();
				_favoriteManager.getFavoritesCameras(false);
				// The reload shows the full list, so the search UI is reset to match.
				if (IS_SEARCHING) {
					resetsearch();
					_drawerList.showSearch();
					if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
			}
			if (IS_SEARCHING && _searchFavoritesCameraAdapter != null) {
				_searchFavoritesCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
			// IP cameras are read again from the database.
			if (_ipCameraManager != null) {
				LIST_ITEM_IPCAMERAS.clear();
				_ipCameraManager.getCameraFromDB();
			}
			if (IS_SEARCHING && _searchIpCameraAdapter != null) {
				_searchIpCameraAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Waits 100 ms on the calling thread, then notifies whichever adapters show system cameras for
	 * the current list (favorites, sub-locations, group cameras or the system camera list),
	 * including the search adapters while searching.
	 */
	private void notifySystemCameraAdapters() {

		try {
			// An interrupt during the wait is printed and the refresh goes on.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Favorite cameras are reloaded, not just redrawn.
		if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")) {
			if (_favoriteManager != null) {
				LIST_ITEM_FAVORITES_CAMERS.clear();
				_favoriteManager.getFavoritesCameras(false);
				if (IS_SEARCHING) {
					resetsearch();
					_drawerList.showSearch();
					if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
			}
			if (IS_SEARCHING && _searchFavoritesCameraAdapter != null) {
				_searchFavoritesCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
			// Both the local and the manager's sub-location adapters are notified.
			if (_subLocationAdapter != null) {
				_subLocationAdapter.notifyDataSetChanged();
			}
			if (_systemLocationManager != null) {
				_systemLocationManager.get_SubLocationCameraAdapter()
						.notifyDataSetChanged();
			}
			if (IS_SEARCHING) {
				if (_searchSubLocationAdapter != null) {
					_searchSubLocationAdapter.notifyDataSetChanged();
				}
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_GROUPS_CAMERA")) {

			if (_groupsManager != null) {
				if (_groupsManager.get_groupCameraAdapter() != null) {
					_groupsManager.get_groupCameraAdapter()
							.notifyDataSetChanged();
				}
			}

			if (IS_SEARCHING && _searchGroupCameraAdapter != null) {
				_searchGroupCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_LIST")) {
			if (_systemCameraAdapter != null) {
				_systemCameraAdapter.notifyDataSetChanged();
			}
			if (_systemCameraManager != null
					&& _systemCameraManager.getSystemCameraAdapter() != null) {
				_systemCameraManager.getSystemCameraAdapter()
						.notifyDataSetChanged();
			}

			if (IS_SEARCHING && _searchSystemCameraAdapter != null) {
				_searchSystemCameraAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * isrestCameraList true fully resets the search UI and shows the header box again; false, used
	 * when the text is cleared, leaves the search view open. The unfiltered adapter of the current
	 * list is then restored, and pull-to-refresh comes back when the overlay is hidden. Exceptions
	 * are ignored.
	 */
	private void cancelSearch(boolean isrestCameraList) {
		try {
			// A full reset also clears the list's own search state.
			if (isrestCameraList) {
				resetsearch();
				_drawerList.showSearch();
				_drawerList.resetSearch();
			}
			// Message and no-result warning are hidden in every case.
			_searchMessageTextView.setVisibility(View.GONE);
			_searchWarningLayout.setVisibility(View.GONE);

			if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelSystemSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LIST")) {

				// For camera lists, refresh is enabled only when local filtering was on and no
				// pull-to-refresh is running.
				if (isSearchRefresh) {
					if (!IS_PULL_TO_REFRESH) {

						if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
							PullToRefreshListView.setRefreshable(true);
						}
					}
				}
				cancelSystemCameraSearch();

			} else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
				cancelIPCameraSearch();

			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_SYSTEM_LIST")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelFavoriteSystemSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_CAMERA_LIST")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelFavoriteCameraSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_GROUPS_CAMERA")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelGroupCameraSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_GROUPS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelGroupSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_BOOKMARK")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				// Bookmarks are rebuilt from cache instead of swapping adapters.
				reloadedBookMarkList(1);
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LOCATIONS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelLocationSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					// Sub-location refresh also waits until the level has loaded.
					if (isLocationCameraLoadingCompleted) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
				cancelSubLocationSearch();
			} else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelLilacSystemSearch();
			}

			// Scrolls the restored list to its top.
			_drawerList.setSelection(0);
		} catch (Exception e) {
		}
	}

	/**
	 * Restores the full favorites camera list; when it is empty, an HTML message explains how to
	 * add favorites.
	 */
	private void cancelFavoriteCameraSearch() {
		if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null) {
			FAVORITE_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (LIST_ITEM_FAVORITES_CAMERS != null) {
			ListFavoritesCameraAdapter _listFavoritesAdapter = new ListFavoritesCameraAdapter(
					ACTIVITY, LIST_ITEM_FAVORITES_CAMERS);
			_drawerList.setAdapter(_listFavoritesAdapter);
			if (LIST_ITEM_FAVORITES_CAMERS.size() == 0) {

				// Html.fromHtml turns the bold and small tags into styled text.
				EMPTY_TEXT_VIEW
						.setText(Html
								.fromHtml("<b>Your Favorite camera list is empty</b><br /><br />"
										+ "<small>You can add a camera to your Favorites list by "
										+ "accessing a live feed, tapping the video and then "
										+ "selecting the favorite button.</small><br />"));
				EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the shared system search and shows all favorite systems, with the empty message when
	 * there are none.
	 */
	private void cancelFavoriteSystemSearch() {
		isSystemSearch = false;
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		if (LIST_ITEMS_SYSTEM != null) {
			ListFavoriteSystemAdapter _listFavoriteSystemAdapter = new ListFavoriteSystemAdapter(
					ACTIVITY, LIST_ITEMS_SYSTEM);
			_drawerList.setAdapter(_listFavoriteSystemAdapter);
			if (LIST_ITEMS_SYSTEM.size() == 0) {
				EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restores the manager's IP camera adapter when it has one.
	 */
	private void cancelIPCameraSearch() {
		if (IP_CAMERA_SEARCH_LISTITEMS != null) {
			IP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (_ipCameraManager.get_ipCameraAdapter() != null) {
			_drawerList.setAdapter(_ipCameraManager.get_ipCameraAdapter());
		}
	}

	/**
	 * Rebuilds the system camera adapter from _systemCameraList and shows the search box. The
	 * empty warning appears only when the list is empty, no refresh runs and local filtering was
	 * on.
	 */
	private void cancelSystemCameraSearch() {

		if (SYSTEM_CAMERA_SEARCH_LISTITEMS != null) {
			SYSTEM_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (_systemCameraList != null && _systemCameraList.size() > 0) {

			// A new adapter over the cached cameras, not the search results.
			_systemCameraAdapter = new ListSystemCameraAdapter(
					ACTIVITY, _systemCameraList, _connectedSytem,
					false);
			_systemCameraAdapter.updateList(_systemCameraList, 0, false);
			_drawerList.setAdapter(_systemCameraAdapter);
			_drawerList.showSearch();
		}
		// An empty cache with local filtering means the system truly has no cameras.
		if (_systemCameraList != null) {
			if (_systemCameraList.size() == 0) {
				if (!IS_PULL_TO_REFRESH && isSearchRefresh) {
					PullToRefreshListView.showEmptyWarning(true);
				}
			}
		}
	}

	/**
	 * Clears the saved system search and rebinds the manager's adapter, or reloads the list when
	 * there is no adapter.
	 */
	private void cancelSystemSearch() {
		isSystemSearch = false;
		systemSearchText = "";
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		// Without an adapter, refreshedSystemList rebuilds from cache.
		if (_systemManager != null && _systemManager.get_listAdapter() != null) {
			_drawerList.setAdapter(_systemManager.get_listAdapter());
		} else {
			refreshedSystemList();
		}
	}

	/**
	 * Rebinds the group camera adapter and shows the empty warning when the group has no cameras.
	 */
	private void cancelGroupCameraSearch() {
		if (GROUP_CAMERA_SEARCH_LISTITEMS != null) {
			GROUP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (_groupsManager != null
				&& _groupsManager.get_groupCameraAdapter() != null) {
			if (_groupsManager.get_groupCameraAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_groupsManager.get_groupCameraAdapter());
				if (_groupsManager.get_groupCameraAdapter().get_listItems()
						.size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		}
	}

	/**
	 * Rebinds the groups adapter, shows the empty warning when there are no groups, and makes the
	 * apply button visible on the last adapter.
	 */
	private void cancelGroupSearch() {
		isGroupSearch = false;
		if (GROUP_SEARCH_LISTITEMS != null) {
			GROUP_SEARCH_LISTITEMS.clear();
		}
		if (_groupsManager != null && _groupsManager.get_groupsAdapter() != null) {
			if (_groupsManager.get_groupsAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_groupsManager.get_groupsAdapter());
				if (_groupsManager.get_groupsAdapter().get_listItems().size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		}

	     // The last adapter is cast to ListGroupsAdapter; a failed cast is printed.
	     try
	      {
	        ListGroupsAdapter tabAdapter = (ListGroupsAdapter)_drawerList.lastAdapter;
	        _drawerList.setApplyButtonVisibility(tabAdapter, true);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	}

	/**
	 * Rebinds the manager's location adapter, else _locationAdapter, else reloads the locations.
	 */
	private void cancelLocationSearch() {

		isLocationSearch = false;
		if (LOCATION_SEARCH_LISTITEMS != null) {
			LOCATION_SEARCH_LISTITEMS.clear();
		}
		// The manager's adapter is preferred.
		if (_systemLocationManager != null
				&& _systemLocationManager.get_locationAdapter() != null) {
			if (_systemLocationManager.get_locationAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_systemLocationManager
						.get_locationAdapter());
				if (_systemLocationManager.get_locationAdapter().get_listItems()
						.size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		} else {
			// Fallback to the activity's own adapter.
			if (_locationAdapter != null) {
				_drawerList.setAdapter(_locationAdapter);
				if (_locationAdapter.get_listItems() != null) {
					if (_locationAdapter.get_listItems().size() == 0) {
						if (!IS_PULL_TO_REFRESH) {
							PullToRefreshListView.showEmptyWarning(true);
						}
					}
				}
			} else {
				// With no adapter at all the list is rebuilt.
				showReloadedlocationList();
			}
		}

	}

	/**
	 * Restores the full sub-location level only after it has loaded; during loading the wait
	 * message stays.
	 */
	private void cancelSubLocationSearch() {

		// Until loading finishes there is nothing to restore.
		if (isLocationCameraLoadingCompleted) {
			subLocationSearchText = "";
			if (SUB_LOCATION_SEARCH_LISTITEMS != null) {
				SUB_LOCATION_SEARCH_LISTITEMS.clear();
			}

			// A new adapter, sorted, over the current level.
			_subLocationAdapter = new ListSubLocationCameraAdapter(
					ACTIVITY, LIST_ITEMS_SUB_LOCATIONS,
					_connectedSytem);
			_subLocationAdapter.setSortedList();
			_drawerList.setAdapter(_subLocationAdapter);

			if (_subLocationAdapter != null) {
				_drawerList.setAdapter(_subLocationAdapter);
				if (LIST_ITEMS_SUB_LOCATIONS.size() == 0 && !IS_PULL_TO_REFRESH) {
					PullToRefreshListView.showEmptyWarning(true);
				}
			}
		}
	}

	/**
	 * Shows all Lilac members again with the empty warning when there are none;
	 * LIST_ITEM_LILAC_SYSTEM must not be null.
	 */
	private void cancelLilacSystemSearch() {
		isLilacSystemSearch = false;
		if (LILAC_SYSTEM_SEARCH_LISTITEMS != null) {
			LILAC_SYSTEM_SEARCH_LISTITEMS.clear();
		}
		// The adapter is rebuilt around the full member list.
		ListLilacSystemAdapter _listLILACSystemAdapter = new ListLilacSystemAdapter(
				ACTIVITY, LIST_ITEM_LILAC_SYSTEM, _drawerList, LIST_LAYOUT,
				ADD_ITEMS);
		_drawerList.setAdapter(_listLILACSystemAdapter);
		if (LIST_ITEM_LILAC_SYSTEM.size() == 0) {
			if (!IS_PULL_TO_REFRESH) {
				PullToRefreshListView.showEmptyWarning(true);
			}
		}
	}

//###########################################################################################################Live screen 1x1,2x1 and 2x2 method#####################################################################################

	public void loadOneView(LayoutInflater li)
	{
		/*check view screen irrespective of 1x1,1x2,2x2 status of button is set true or false*/
		if(!_btn1x1.isSelected())
        {
		   
			// Switches to the single-tile layout unless it is already selected. Its parent is kept
			// for swipe animations, and a gesture filter is attached after loading so swipes move
			// through the swipe list.
			disableAllNavigators();
			deselectAllNavigators();
			View view	=li.inflate(R.layout.camera1x1_screen,null);
			_parentLayout=(RelativeLayout)view.findViewById(R.id.camera1_parent);
			_btn1x1.setSelected(true);
            loadScreen(1,view);
            // Attached after loadScreen so the filter belongs to the new layout.
            gestureFilter = new SimpleGestureFilter(CameraScreen.this, this);
        }
	}
	public void loadTwoView(LayoutInflater li)
	{
		   
		// Switches to the 1x2 layout with two tiles; swipes are off.
		if(!_btn2x1.isSelected())
        {
			disableAllNavigators();
			deselectAllNavigators();
			View view	=li.inflate(R.layout.camera1x2_screen,null);
			_btn2x1.setSelected(true);
			loadScreen(2,view);
        	gestureFilter=null;
        }
	}
	public void loadFourView(LayoutInflater li)
	{

		// Switches to the 2x2 layout with four tiles; swipes are off.
		if(!_btn2x2.isSelected())
        {
			disableAllNavigators();
			deselectAllNavigators();
			View view  =li.inflate(R.layout.camera2x2_screen,null);
			_btn2x2.setSelected(true);
			loadScreen(4,view);
        	gestureFilter=null;
        }
	}

	public void  drawerButtonEvent()
	{
		   // Opening leaves DRAWER_STATUS to onDrawerOpened; closing sets "close" at once, so a
		   // back press right after treats the drawer as closed.
		   if(!_drawerLayout.isDrawerOpen(Gravity.RIGHT))
		   {
				_drawerLayout.openDrawer(Gravity.RIGHT);
		
		   }
		   else
		   {
			   _drawerLayout.closeDrawer(Gravity.RIGHT);
			   // Set before the close animation ends.
			   PreferenceManager.DRAWER_STATUS="close";
		   }
	}

	public void loadCamera(final int CAM_VIEW, final SystemCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
	{
		// Runs on a worker thread. It reads the system's address and credentials by system id,
		// prepares the overlay (favorite type 2, list index CAM_VIEW - 1, PTZ and name), starts
		// the connection with list type 0, and shows the overlay on the UI thread.
		long systemid = li._systemID;
		String systemBaseJsonObject=li._cameraJson;
		   // A database helper is opened for this call and closed below.
		   SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
		   dm.open();
		   String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
		   Cursor cursor=dm.getSystemList(systemid);
		   if( cursor.getCount() > 0)
		   {
			   cursor.moveToFirst();
			    ip=cursor.getString(cursor.getColumnIndex("ip_address"));
			   prt=cursor.getInt(cursor.getColumnIndex("port"));
			    Https=cursor.getInt(cursor.getColumnIndex("security"));
			   user=cursor.getString(cursor.getColumnIndex("username"));
			   pass=cursor.getString(cursor.getColumnIndex("password"));
			   // The stored password passes through HashingUtility.getDecodedData before use.
			   pass=HashingUtility.getDecodedData(pass);
		   }
		   cursor.close();
		   dm.close();

		   // The overlay is updated from the worker thread, before the connection starts.
		   OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
		   OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
		   OVERLAY_CONTROLLER[Index].showCameraName(li._cameraName,li._ptz, false); 
		   // List type 0 marks system cameras; the model, clips link and version travel with the
		   // stream.
		   _systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2, li._cameraName, 
				  OVERLAY_CONTROLLER[Index], CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,0,"",li._version,li._clipsHref,false,(li).getModel());
		   // showOverlay touches views, so it is posted to the UI thread.
		   runOnUiThread(new Runnable() 
		   {
	           	@Override
	           	public void run()
	           	{
	           		OVERLAY_CONTROLLER[Index].showOverlay();
	           	}
		   });
	}
	public void loadGroupsCamera(final int CAM_VIEW, final GroupsCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
    {
        // Same as loadCamera for group cameras: list type 1 with the group name. showOverlay is
        // called directly on the calling thread.
        long systemid = li._systemID;
        String systemBaseJsonObject=li._cameraJson;
        SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
        dm.open();
        String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
        Cursor cursor=dm.getSystemList(systemid);
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            ip=cursor.getString(cursor.getColumnIndex("ip_address"));
            prt=cursor.getInt(cursor.getColumnIndex("port"));
            Https=cursor.getInt(cursor.getColumnIndex("security"));
            user=cursor.getString(cursor.getColumnIndex("username"));
            pass=cursor.getString(cursor.getColumnIndex("password"));
            pass=HashingUtility.getDecodedData(pass);
        }
        cursor.close();
        dm.close();

		// List index CAM_VIEW - 1 as in loadCamera.
		OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
		OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
		OVERLAY_CONTROLLER[Index].showCameraName(li._cameraName,li._ptz, false);
		// List type 1 and the group name identify the source list.
		_systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2,
			 li._cameraName,  OVERLAY_CONTROLLER[Index],CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,1,li._groupsName,
		 li._version,"",false,(li).getModel());
		// Called directly, unlike loadCamera's posted call.
		OVERLAY_CONTROLLER[Index].showOverlay();
     }
	public void loadLocationCamera(final int CAM_VIEW, final SubLocationCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
    {
        // Same for sub-location cameras: list type 2 with the parent location name; the overlay
        // shows _subLocationName.
        long systemid = li._systemID;
        String systemBaseJsonObject=li._cameraJson;
        SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
        dm.open();
        String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
        Cursor cursor=dm.getSystemList(systemid);
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            ip=cursor.getString(cursor.getColumnIndex("ip_address"));
            prt=cursor.getInt(cursor.getColumnIndex("port"));
            Https=cursor.getInt(cursor.getColumnIndex("security"));
            user=cursor.getString(cursor.getColumnIndex("username"));
            pass=cursor.getString(cursor.getColumnIndex("password"));
            pass=HashingUtility.getDecodedData(pass);
        }
        cursor.close();
        dm.close();
        
        // The overlay entry points back to the system and list index.
        OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
        OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
        // The camera label comes from _subLocationName.
        OVERLAY_CONTROLLER[Index].showCameraName(li._subLocationName,li._ptz, false);
         /*connection establish*/
        _systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2, 
        		li._subLocationName, OVERLAY_CONTROLLER[Index],CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,2,li._parentName,"","",false,(li).getModel());
        // Called directly on the calling thread.
        OVERLAY_CONTROLLER[Index].showOverlay();
        
     }
	
	

	
	/*help screen method*/
	private void inflateHelpScreen(final Button title)
	{
		// Replaces any earlier help panel, marks the screen as help (5), adds the panel to
		// LIST_LAYOUT, wires its listeners and fills it from the cached page or from the raw help
		// document.
		if(HELP_VIEW!=null)
		{
			LIST_LAYOUT.removeView(HELP_VIEW);
		}
		hideKeyBoard();
		if(_helpItemsArray == null)
		{
			  _helpItemsArray = new ArrayList<HelpScreenValues>();
		}
		if(_helpArray == null) _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
		// Screen 5 routes back presses to handleHelpScreenOnBackPress.
		PreferenceManager.CURRENT_SCREEN=5;
		if(_helpItemsArray == null)
		{
			_helpItemsArray = new ArrayList<HelpScreenValues>();
		}
		if(_helpHearderArray == null)
		{
			 _helpHearderArray = new ArrayList<String>();
		}
		
		// A new panel each time; the cached page arrays keep the position.
		HELP_VIEW=getLayoutInflater().inflate(R.layout.help_screen_layout,null);
		HELP_VIEW.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,DrawerLayout.LayoutParams.MATCH_PARENT));
		TextView HelpTitle=(TextView)HELP_VIEW.findViewById(R.id.help_screen_title);
		ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
		Button HelpDone=(Button) HELP_VIEW.findViewById(R.id.done_button);
		// Added before parseJsonFile, which looks up views inside HELP_VIEW.
		LIST_LAYOUT.addView(HELP_VIEW);
		HELP_VIEW.startAnimation(PUSH_UP);
		// Listeners are wired before content fills in.
		initHelpViewListeners(HelpList, HelpDone, HelpTitle, title);
		// Fills the title and entries.
		parseJsonFile(HelpTitle);
	}
	private void initHelpViewListeners(final ListView HelpList, Button HelpDone, final TextView HelpTitle, final Button title)
	{

		// A tap pushes a copy of the current page and its title before navigating, so back can pop
		// them. A copy is needed because parseJsonarray clears _helpItemsArray in place.
		HelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		  {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Element-by-element copy into a new list.
					ArrayList<HelpScreenValues> tempHelpArray = new ArrayList<HelpScreenValues>();
					for(int i = 0;i<_helpItemsArray.size();i++)
					{
						HelpScreenValues v =  _helpItemsArray.get(i);
						tempHelpArray.add(v);
					}
					_helpArray.add(tempHelpArray);
					
					// Out-of-range positions push the page without navigating.
					if(position<_helpItemsArray.size())
					{
						 String target=_helpItemsArray.get(position).get_header();
						 // The current title is pushed before it is replaced.
						 _helpHearderArray.add(HelpTitle.getText().toString());
						 JSONArray JArray=_helpItemsArray.get(position).get_items();
						 HelpTitle.setText(target);
						 parseJsonarray(JArray);
						 HelpList.startAnimation(ENTER_RIHT);
						 HELP_HEADER=target;
					}
				}
		  });
		// Done closes the panel at once and goes back to prevScreen.
		HelpDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					PreferenceManager.CURRENT_SCREEN=prevScreen; 
					HELP_VIEW.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(HELP_VIEW);
				}
		});
		// Tapping the title steps back a page but never closes help.
		HelpTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// false keeps help open at the top page.
				handleHelpScreenOnBackPress(false);
			}
		});
	}
	
	/**
	 * With no cached entries, the root page is read from the helpdoc_phone raw resource. Otherwise
	 * the cached page is shown again: a single entry without sub-items is HTML content for the web
	 * view, and anything else is a list.
	 */
	private void parseJsonFile(TextView HelpTitle)
	{
		// An empty cache means help opens from the root.
		if(_helpItemsArray.size()==0)
		{
			// OnScreenHelpManager parses the stream into the root entries and header.
			InputStream json = this.getResources().openRawResource(R.raw.helpdoc_phone);
			OnScreenHelpManager helpManager=new OnScreenHelpManager();
			JSONArray array=helpManager.getHelpItemsJsonArray(json);
			HelpTitle.setText(helpManager.get_headerString());
			parseJsonarray(array);
			HELP_HEADER=helpManager.get_headerString();
		}
		else
		{
			HelpTitle.setText(HELP_HEADER);
				// A single leaf page is HTML.
				if(_helpItemsArray.size() == 1 && _helpItemsArray.get(0).get_items()==null){
					setHelpcontentOnWebView();
				}
				else
				{
					HelpScreenAdapter adp=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, _helpItemsArray);
					ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
					HelpList.setAdapter(null);
					HelpList.setAdapter(adp);
				}
		}
	}
	/**
	 * Turns each JSON object into an entry with a "header" and optional "items". When exactly one
	 * entry results, it is shown in the web view; otherwise as a list. A null array does nothing.
	 */
	private void parseJsonarray(JSONArray jsonArray)
	{
		// A null array leaves the page as it is.
		if(jsonArray!=null)
		{
		    // Cleared in place; the item click copies the page before this runs.
		    _helpItemsArray.clear();
			ArrayList<HelpScreenValues> localArray=new ArrayList<HelpScreenValues>();
			for(int i =0;i<jsonArray.length();i++)
			{
			  HelpScreenValues values=new HelpScreenValues();
				try {
					JSONObject object=jsonArray.getJSONObject(i); 
					values.set_header(object.getString("header"));
				    
					// getJSONArray throws JSONException when "items" is missing, and the catch
					// absorbs it, so leaf entries keep null items.
					if(object.getJSONArray("items")!=null)
					{
						JSONArray values2=object.getJSONArray("items");
						values.set_items(values2);
					}
				} catch (JSONException e) {
					
				}
				// Entries are added even when parsing failed part-way.
				_helpItemsArray.add(values);
				localArray.add(values);
			}
			// One entry means a leaf page.
			if(jsonArray.length()==1)
			{
				setHelpcontentOnWebView();
			}
			else
			{
				HelpScreenAdapter adp=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, localArray);
				ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
				HelpList.setAdapter(null);
				HelpList.setAdapter(adp);
			}
			
		}
	}

	private void setHelpcontentOnWebView()
	{
		// The list and the web view share the panel.
		ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
		HelpList.setVisibility(View.GONE);
		try
		{
			// Version name and code of the installed package.
			String version=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int buildNo=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// Only pages with the placeholder are changed.
			if(_helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING"))
			{
				// The result is written back into the entry.
				String updatedHTML=_helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", version
			        +"."+buildNo);
				_helpItemsArray.get(0).set_header(updatedHTML);
			}
		}	catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		WebView webview=(WebView)HELP_VIEW.findViewById(R.id.webView1);
		Animation animation_slid=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_right);
		webview.startAnimation(animation_slid);
		// Loaded as UTF-8 HTML with the asset base URL.
		webview.loadDataWithBaseURL("file:///android_asset/", _helpItemsArray.get(0).get_header(), "text/html", "utf-8",null);
		webview.setBackgroundColor(getResources().getColor(R.color.grey_color));
		webview.setVisibility(View.VISIBLE);
		// Hides view1 while HTML shows; handleHelpScreenOnBackPress shows it again.
		HELP_VIEW.findViewById(R.id.view1).setVisibility(View.GONE);
    }

	
	
//###########################################################################################################Swipe Apis#####################################################################################
	
	public static void EnableGestue()
	{
		// Static hook that lets other classes turn swipes back on for this activity.
		gestureFilter = new SimpleGestureFilter(ACTIVITY, GESTURE_LISTENER);
	}
	//============================device swipe left and right apis(start)================================
	//Gesture swipe handle button.....................................
	public void SwipeToPrevious(View v)
	{
		// Button form of a right swipe (4, previous camera); in full screen it goes to the
		// full-screen handler.
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(4);
		}else{
			handleFullScreen(4);
		}
	}
	public void SwipeToNext(View v)
	{
		// Button form of a left swipe (3, next camera).
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(3);
		}else{
			handleFullScreen(3);
		}
	}
	//Gesture.....................................

	@Override
	public void onSwipe(int swipeType) 
	{
		// Swipes are ignored while tile 0's camera is zoomed (saveScale above 1) and it is camera
		// type 1 or not PTZ, so panning a zoomed image does not switch cameras.
		IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
		// The zoom scale comes from the camera's ZoomView.
		if(_cameraProperties !=null && (_cameraProperties._cameraType==1 || !_cameraProperties._PTZValue) && _cameraProperties.getZoomView().saveScale>1)
		{
			return;
		}
		// Outside full screen the 1x1 handler runs.
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(swipeType);
		}else{
			handleFullScreen(swipeType);
		}
	}

	/**
	 * Works only while the drawer is closed. Swipe 3 moves _listIndex up and 4 moves it down,
	 * wrapping at the ends of the list for the camera's type: 2 the location list, 4 favorites,
	 * others CAMERA_LIST_SWIPE through loadCamera. Lists with one entry or fewer ignore the swipe,
	 * although the index has already moved.
	 */
	private void handle1x1Swipe(int swipeType) 
	{	
		// Swipes inside the open drawer do nothing.
		if(PreferenceManager.DRAWER_STATUS.equals("close"))
		 {
			if(swipeType==3)
			{
				IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
				if(_cameraProperties !=null)
				{
					// Example: 5 entries at index 4; swipe 3 makes it 5, which wraps to 0.
					_listIndex=_listIndex+1;
					// Type 2 is a location camera.
					if(_cameraProperties._type==2)
					{
						// At least two entries are needed to switch.
						if(CAMERA_LIST_SWIPE_LOCATION!=null && !(CAMERA_LIST_SWIPE_LOCATION.size()<=1))
						{
							// Wraps past the end to the first entry.
							if(_listIndex>=CAMERA_LIST_SWIPE_LOCATION.size())
							{
								_listIndex=0;
							}
							loadLocationCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
						}
					}
					else if (_cameraProperties._type==4)
					{
						if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
						{
								if(_listIndex>=CAMERA_LIST_SWIPE.size())
								{
									_listIndex=0;
								}
								loadFavoriteCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
						}
					}
					else
					{
						if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
						{
								if(_listIndex>=CAMERA_LIST_SWIPE.size())
								{
									_listIndex=0;
								}
								loadCamera(_cameraProperties._listType, 3, _cameraProperties._type, _cameraProperties._sharedPreferenceKey);
						}
					}
				}
			}
			else if(swipeType==4)
			{
				IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
				if(_cameraProperties !=null)
				{
					
				     // Swipe 4 steps back; index -1 wraps to the last entry.
				     _listIndex=_listIndex-1;
				     if(_cameraProperties._type==2)
						{
							if(CAMERA_LIST_SWIPE_LOCATION!=null && !(CAMERA_LIST_SWIPE_LOCATION.size()<=1))
							{
								// Example: 5 entries at index 0 become index 4.
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE_LOCATION.size()-1;
								}
								loadLocationCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
							}
						}
						else if (_cameraProperties._type==4)
						{
							if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
							{
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE.size()-1;
								}
								loadFavoriteCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);				
							}
						}
						else
						{
							if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
							{
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE.size()-1;
								}
								loadCamera(_cameraProperties._listType, 4, _cameraProperties._type, _cameraProperties._sharedPreferenceKey);
							}
						}
				}						
			}
        }
	}
	
	/**
	 * In full screen the camera in the camera1 view is moved to the next entry (3) or the previous
	 * one (4); its parent is passed so it can be animated.
	 */
	private void handleFullScreen(int swipeType) 
	{
		// The parent slides in the swipe direction.
		RelativeLayout parent=(RelativeLayout) findViewById(R.id.camera1_parent);
		ImageView zoomView=(ImageView) findViewById(R.id.camera1);
		if(swipeType==3)
		{
			IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(zoomView);
			loadCamerasForLeftSwipe(swipeType,parent,_cameraProperties);
		}
		else if(swipeType==4)
		{
			IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(zoomView);
			loadCamerasForRightSwipe(swipeType,parent,_cameraProperties);
		}
	}

	/**
	 * Full-screen swipe list for location cameras (_type 2), indexed by FULLSCREEN_LIST_INDEX.
	 */
	public static ArrayList<ISublocation> CAMERA_LIST_FULLSCREEN_LOCATION;

	/**
	 * Moves to the next full-screen camera. Type 2 uses the location list; other types use
	 * CAMERA_LIST_FULLSCREEN and load by type: 4 favorites, 0 system, 1 groups, anything else
	 * direct IP. At least two entries are needed, and the end wraps to 0; with 3 entries, index 2
	 * becomes 0. viewId carries the swipe direction to the loaders. Exceptions are printed.
	 */
	private void loadCamerasForLeftSwipe(int viewId, RelativeLayout playlistSideMenu,
			IpCameraProperties properties) {
		try {			
			// Location cameras keep their own list.
			if (properties._type == 2) {
				// A single entry cannot switch.
				if (CAMERA_LIST_FULLSCREEN_LOCATION != null && CAMERA_LIST_FULLSCREEN_LOCATION.size() > 1) {
					FULLSCREEN_LIST_INDEX++;
					if (playlistSideMenu != null) {
						playlistSideMenu.startAnimation(ENTER_RIHT);
					}
					if (FULLSCREEN_LIST_INDEX >= CAMERA_LIST_FULLSCREEN_LOCATION.size()) {
						FULLSCREEN_LIST_INDEX = 0;
					}
					loadLocationCamerasForFullScreen(viewId, properties);
				}
			} else if (CAMERA_LIST_FULLSCREEN != null && CAMERA_LIST_FULLSCREEN.size() > 1) {
				FULLSCREEN_LIST_INDEX++;
				if (playlistSideMenu != null) {
					playlistSideMenu.startAnimation(ENTER_RIHT);
				}
				if (FULLSCREEN_LIST_INDEX >= CAMERA_LIST_FULLSCREEN.size()) {
					FULLSCREEN_LIST_INDEX = 0;
				}
				// _type chooses how the entry is read.
				if (properties._type == 4) {
					loadFavoriteCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 0) {
					loadSystemCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 1) {
					loadGroupsCamerasForFullScreen(viewId, properties);
				} else {
					loadCamerasForFullScreen(viewId, properties);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of the left swipe: the index steps back, and -1 wraps to the last entry.
	 */
	private void loadCamerasForRightSwipe(int viewId,
			RelativeLayout playlistSideMenu, IpCameraProperties properties) {
		try {
			if (properties._type == 2) {
				if (CAMERA_LIST_FULLSCREEN_LOCATION != null && CAMERA_LIST_FULLSCREEN_LOCATION.size() > 1) {
					FULLSCREEN_LIST_INDEX--;
					if (playlistSideMenu != null) {
						playlistSideMenu.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_enter_left));
					}
					// Example: 3 entries at index 0 become index 2.
					if (FULLSCREEN_LIST_INDEX < 0) {
						FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN_LOCATION
								.size() - 1;
					}
					loadLocationCamerasForFullScreen(viewId, properties);
				}
			} else if (CAMERA_LIST_FULLSCREEN != null && CAMERA_LIST_FULLSCREEN.size() > 1) {
				FULLSCREEN_LIST_INDEX--;
				if (playlistSideMenu != null) {
					playlistSideMenu.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_enter_left));
				}
				if (FULLSCREEN_LIST_INDEX < 0) {
					FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size() - 1;
				}
				// Dispatches on type as in the left swipe.
				if (properties._type == 4) {
					loadFavoriteCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 0) {
					loadSystemCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 1) {
					loadGroupsCamerasForFullScreen(viewId, properties);
				} else {
					loadCamerasForFullScreen(viewId, properties);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records the swipe direction for updateFullScreen, hides the camera1 view of ADD_ITEMS,
	 * covers it with a new overlay that ignores clicks and stays hidden, and shows the progress
	 * bar.
	 */
	private void showLoadingScreenforFullScreen(RelativeLayout playlistSideMenu, 
			Animation enterAnimation, int direction) {
		ImageView cameraView = null;
		ProgressBar cameraProgressBar = null;
		// updateFullScreen replays this direction later.
		swipeDirection=direction;
		
		// Works on the full-screen layout held in ADD_ITEMS.
		cameraView = (ImageView) ADD_ITEMS.findViewById(R.id.camera1);

		cameraView.setVisibility(View.INVISIBLE);

			// A throwaway controller that blanks the overlay while loading.
			OverlayController oc = new OverlayController();

			FavoritesManager favoritesManager = new FavoritesManager(
					CAMERA_CONNECTION_MANAGER);
			oc.initializeOverlay(VIEW_ID, CONTEXT,
					ADD_ITEMS
							.findViewById(R.id.camera_overlay),
					(ImageView) ADD_ITEMS.findViewById(R.id.camera1),
					null, null,0L, 0,	null, true, favoritesManager, 
							(LinearLayout) ADD_ITEMS.findViewById(R.id.cameralnr1),
							(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
			// Clicks are blocked during loading.
			oc.disableClick();
			oc.hideOverlay();

		if (playlistSideMenu != null) {
			playlistSideMenu.startAnimation(enterAnimation);
		}
		cameraProgressBar = (ProgressBar) ADD_ITEMS.findViewById(R.id.camera1_progress);
		cameraProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the location camera at FULLSCREEN_LIST_INDEX in full screen. The current stream is
	 * closed, the system's credentials read from the database, and properties built with list type
	 * 2 and the swipe index. A new overlay is installed as slot 0 of OVERLAY_CONTROLLER before the
	 * connection manager shows the stream.
	 */
	private void loadLocationCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {

		// The previous full-screen stream closes first.
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
		SubLocationCameraListValues cameraItem = null;
		String cameraId = null;
		String subLocationName = null;
		boolean ptz = false;
		String cameraStatus = null;
		String cameraJson = null;
		long sysEid = 0;
		Cursor cursor = null;

		String ipAddress = null;
		int portStr = 0;
		int sslStr = 0;
		String userStr = null;
		String passStr = null;

		// Entries are cast to camera values, so the list must hold cameras at that index.
		cameraItem = (SubLocationCameraListValues) (ISublocation) CAMERA_LIST_FULLSCREEN_LOCATION
				.get(FULLSCREEN_LIST_INDEX);

		cameraJson = cameraItem._cameraJson;
		cameraId = cameraItem._cameraId;
		ptz = cameraItem._ptz;
		cameraStatus=cameraItem._cameraStatus;
		sysEid = cameraItem._systemID;
		subLocationName = cameraItem._subLocationName;

		ProgressBar cameraProgressbar = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgressbar.setVisibility(View.VISIBLE);

		ImageView cameraView_NVR = (ImageView) findViewById(R.id.camera1);
		OverlayController oc = new OverlayController();

		// Credentials of the camera's system, with the password passed through
		// HashingUtility.getDecodedData.
		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);
		dbSystemList.open();
		cursor = dbSystemList.getSystemList(sysEid);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ipAddress = cursor.getString(cursor
					.getColumnIndex("ip_address"));
			portStr = cursor.getInt(cursor
					.getColumnIndex("port"));
			sslStr = cursor.getInt(cursor
					.getColumnIndex("security"));
			userStr = cursor.getString(cursor
					.getColumnIndex("username"));
			passStr = cursor.getString(cursor
					.getColumnIndex("password"));
			passStr = HashingUtility.getDecodedData(passStr);
		}

		cursor.close();
		dbSystemList.close();

		// Properties carry the full-screen view id, the swipe index and values inherited from the
		// current camera.
		IpCameraProperties cameraProperty = new IpCameraProperties(VIEW_ID, 2,
				ptz, cameraStatus, "", userStr, passStr, cameraView_NVR,
				oc, cameraProperties._listID, 2,
				cameraJson, subLocationName, cameraProgressbar,
				FULLSCREEN_LIST_INDEX, ipAddress, portStr, sslStr,
				cameraId, "", false, (LinearLayout) findViewById(
						R.id.camera1_connection_fail), cameraProperties._sharedPreferenceKey, 
						true, false, cameraProperties._version, 
						cameraProperties._memberjson, cameraProperties._lastFrameFetchTime, 2, 
						cameraProperties._parentName, "", cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		// Binds the overlay to the full-screen views and the zoom view inside ADD_ITEMS.
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null, 0L, 0,
				null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
				(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));

		// The overlay records the system, list type and position for favoriting.
		oc.updateFavoritesDetails(sysEid, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, "");
		oc.showCameraName(subLocationName, ptz, false);
		oc.showOverlay();
		// Slot 0 always holds the full-screen overlay.
		OVERLAY_CONTROLLER[0] = oc;

		// Starts the stream in full screen.
		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		
	}
	
	/**
	 * Same as the location loader for group cameras from CAMERA_LIST_FULLSCREEN, with list type 1.
	 */
	private void loadGroupsCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
		GroupsCameraListValues cameraItem = null;
		String cameraName = null;
		String cameraId = null;
		boolean ptz = false;
		String cameraStatus = null;
		String cameraJson = null;
		long groupId = 0;
		Cursor cursor = null;
		String ipAddress = null;
		int portStr = 0;
		int sslStr = 0;
		String userStr = null;
		String passStr = null;
		// The entry at the current full-screen index.
		cameraItem = (GroupsCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);

		cameraName = cameraItem._cameraName;
		cameraJson = cameraItem._cameraJson;
		cameraId = cameraItem._cameraId;
		ptz = cameraItem._ptz;
		cameraStatus=cameraItem._cameraStatus;
		groupId = cameraItem._systemID;

		ProgressBar cameraProgressbar = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgressbar.setVisibility(View.VISIBLE);

		ImageView cameraView_NVR = (ImageView) findViewById(R.id.camera1);

		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);
		dbSystemList.open();
		cursor = dbSystemList.getSystemList(groupId);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ipAddress = cursor.getString(cursor
					.getColumnIndex("ip_address"));
			portStr = cursor.getInt(cursor
					.getColumnIndex("port"));
			sslStr = cursor.getInt(cursor
					.getColumnIndex("security"));
			userStr = cursor.getString(cursor
					.getColumnIndex("username"));
			passStr = cursor.getString(cursor
					.getColumnIndex("password"));
			passStr = HashingUtility.getDecodedData(passStr);
		}

		cursor.close();
		dbSystemList.close();

		OverlayController oc = new OverlayController();
		// List type 1 and no sub-location flag.
		IpCameraProperties cameraProperty = new IpCameraProperties(VIEW_ID, 2,
				ptz, cameraStatus, "", userStr, passStr, cameraView_NVR, oc,
				cameraProperties._listID, 2, cameraJson,
				cameraName, cameraProgressbar, FULLSCREEN_LIST_INDEX, ipAddress,
				portStr, sslStr, cameraId, "", false, (LinearLayout) findViewById(
						R.id.camera1_connection_fail), cameraProperties._sharedPreferenceKey,
						true, false, cameraProperties._version, cameraProperties._memberjson, 
						cameraProperties._lastFrameFetchTime, 1, cameraProperties._parentName, "", 
						false);

		FavoritesManager favoritesManager = new FavoritesManager(
				CAMERA_CONNECTION_MANAGER);
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null, 0L, 0,
				null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
				(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		oc.updateFavoritesDetails(groupId, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, "");
		oc.showCameraName(cameraName, ptz, false);
		oc.showOverlay();
		// Replaces slot 0 with the new overlay.
		OVERLAY_CONTROLLER[0] = oc;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		
	}

	/**
	 * Favorites hold direct cameras (_cameraType 1) and system cameras (anything else), and each
	 * kind has its own loader.
	 */
	private void loadFavoriteCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		FavoritesCameraListValues cameraItem = (FavoritesCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);
		// _cameraType is stored as a string.
		if (Integer.parseInt(cameraItem._cameraType) == 1) {
			loadFavoriteDirectCameraForFullScreen(cameraProperties);
		} else {
			loadFavoriteSystemCamerasForFullScreen(cameraProperties);
		}

	}
	
	private void loadCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		try {
			CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
			IPCameraListValues jsonstuff = (IPCameraListValues) CAMERA_LIST_FULLSCREEN
					.get(FULLSCREEN_LIST_INDEX);
			String name = jsonstuff._cameraName;
			String id = jsonstuff._cameraId;
			String port = jsonstuff._port;
			String ip = jsonstuff._ipAddress;
			String userName = jsonstuff._userName;
			String password = jsonstuff._password;

			ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
			cameraProgress.setVisibility(View.VISIBLE);
			ImageView cameraStream = (ImageView) findViewById(R.id.camera1);
			OverlayController oc = new OverlayController();

			String uri = SerenityAPIManager.getProtocol(jsonstuff._ssl) + "://"
					+ ip + ":" + Integer.parseInt(port) 
					+ "/jpeg?id=2";

			// Type 1 and list type -1 mark direct cameras.
			IpCameraProperties cameraProperty = new IpCameraProperties(
					VIEW_ID, 1, false, "online", uri, userName, password,
					cameraStream, oc, Integer.parseInt(id), 1, "", name,
					cameraProgress, FULLSCREEN_LIST_INDEX, ip,
					Integer.parseInt(port), jsonstuff._ssl, id, "", false,
					(LinearLayout) findViewById(R.id.camera1_connection_fail),
					cameraProperties._sharedPreferenceKey, true, false,
					cameraProperties._version, cameraProperties._memberjson,
					cameraProperties._lastFrameFetchTime, -1,
					cameraProperties._parentName, "", cameraProperties._isSublocation);

			FavoritesManager favoritesManager = new FavoritesManager(
					CAMERA_CONNECTION_MANAGER);
			oc.initializeOverlay(VIEW_ID,
					CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
							R.id.camera1), null, null,
							0L, 0, null, true, favoritesManager,
							(LinearLayout) findViewById(R.id.cameralnr1),
							(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
			oc.updateFavoritesDetails(Long.parseLong(id), 1, "", true, FULLSCREEN_LIST_INDEX, 
					cameraProperties._sharedPreferenceKey);
			oc.showCameraName(name, false, false);
			oc.showOverlay();

			// Slot 0 is set before the stream starts.
			OVERLAY_CONTROLLER[0] = oc;
			CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		} catch (Exception err) {
			err.printStackTrace();

		}
	}

	/**
	 * Loads a system camera in full screen. getSystemCameraItemForSwipe first skips location,
	 * group and bookmark rows in the swipe direction (viewId is 3 or 4 here). Credentials come
	 * from the system row; the properties use list type 0.
	 */
	private void loadSystemCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)findViewById(R.id.camera1));

		// The direction decides which way the skip moves.
		SystemCameraListValues jsonstuff = getSystemCameraItemForSwipe(viewId,
				(SystemCameraListValues) CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX));

		boolean isPtz = jsonstuff._ptz;
		String cameraJson = jsonstuff._cameraJson;
		String cameraStatus = jsonstuff._cameraStatus;
		String cameraId = jsonstuff._cameraId;
		String cameraName = jsonstuff._cameraName;
		long systemId = jsonstuff._systemID;
		String username = null;
		String password = null;
		String address = null;
		int port = 0;
		int ssl = 0;

		ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgress.setVisibility(View.VISIBLE);

		ImageView cameraImageView = (ImageView) findViewById(R.id.camera1);
		OverlayController overlay = new OverlayController();

		// Credentials of the camera's system, with the password passed through
		// HashingUtility.getDecodedData.
		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);

		dbSystemList.open();
		Cursor mCursor = dbSystemList.getSystemList(systemId);
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			address = mCursor.getString(mCursor
					.getColumnIndex("ip_address"));
			port = mCursor.getInt(mCursor
					.getColumnIndex("port"));
			ssl = mCursor.getInt(mCursor
					.getColumnIndex("security"));
			username = mCursor.getString(mCursor
					.getColumnIndex("username"));
			password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);
		}

		mCursor.close();
		dbSystemList.close();

		
		// Unlike the other full-screen loaders, the flag passed after the shared preference key is
		// false here.
		IpCameraProperties systemCameraProperty = new IpCameraProperties(
				VIEW_ID, 2, isPtz, cameraStatus, "", username, password,
				cameraImageView, overlay, cameraProperties._listID, 
				2, cameraJson, cameraName,
				cameraProgress, FULLSCREEN_LIST_INDEX, address, port, ssl,
				cameraId, "", false,
				(LinearLayout) findViewById(R.id.camera1_connection_fail),
				cameraProperties._sharedPreferenceKey, false, false, 
				cameraProperties._version, cameraProperties._memberjson,
				cameraProperties._lastFrameFetchTime, 0, cameraProperties._parentName, 
				cameraProperties._clipsHref, cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		overlay.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null,
						0L, 0, null, 
						true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
						(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		overlay.updateFavoritesDetails(systemId, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, 
				 cameraProperties._sharedPreferenceKey);
		overlay.showCameraName(cameraName, isPtz, false);
		overlay.showOverlay();
		// The new overlay replaces slot 0.
		OVERLAY_CONTROLLER[0] = overlay;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(systemCameraProperty);
	}

	/**
	 * Loads a system favorite in full screen: credentials come through the favorite's _typeid, and
	 * the favorite details act as the camera JSON. Properties use list type 4.
	 */
	private void loadFavoriteSystemCamerasForFullScreen(IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));

		String ip = null, username = "", password = "";
		int port = 0, ssl = 0;
		Cursor mCursor = null;
		// The current favorite entry.
		FavoritesCameraListValues jsonstuff = (FavoritesCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);
		// _typeid holds the system id for system favorites.
		long systemId = jsonstuff._typeid;
		SQLiteDataManager dbSystemList = new SQLiteDataManager(this);
		dbSystemList.open();
		mCursor = dbSystemList.getSystemList(systemId);
		if (mCursor.getCount() > 0) {

			mCursor.moveToFirst();
			ip = mCursor.getString(mCursor
					.getColumnIndex("ip_address"));
			port = mCursor.getInt(mCursor
					.getColumnIndex("port"));
			ssl = mCursor.getInt(mCursor
					.getColumnIndex("security"));
			username = mCursor.getString(mCursor
					.getColumnIndex("username"));
			password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);

		}

		mCursor.close();
		dbSystemList.close();

		ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgress.setVisibility(View.VISIBLE);

		ImageView cameraImageView = (ImageView) findViewById(R.id.camera1);
		OverlayController oc = new OverlayController();
		
		// List type 4 marks favorites.
		IpCameraProperties systemCameraProperty = new IpCameraProperties(
				VIEW_ID, 2, jsonstuff._ptz, jsonstuff._cameraStatus, "",
				username, password, cameraImageView, oc, cameraProperties._listID, 
				2, jsonstuff._favoriteDetails,
				jsonstuff._cameraName, cameraProgress, FULLSCREEN_LIST_INDEX,
				ip, port, ssl, jsonstuff._cameraId, "", false,
				(LinearLayout) findViewById(R.id.camera1_connection_fail),
				cameraProperties._sharedPreferenceKey, true, false, cameraProperties._version,
				cameraProperties._memberjson, cameraProperties._lastFrameFetchTime, 4,
				cameraProperties._parentName, cameraProperties._clipsHref, cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null,
						0L, 0, 
						null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
						(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		// The overlay receives the favorite's own type.
		oc.updateFavoritesDetails(jsonstuff._typeid, Integer.parseInt(jsonstuff._cameraType),
				jsonstuff._favoriteDetails, true, FULLSCREEN_LIST_INDEX, cameraProperties._sharedPreferenceKey);
		oc.showCameraName(jsonstuff._cameraName, jsonstuff._ptz, false);
		oc.showOverlay();

		OVERLAY_CONTROLLER[0] = oc;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(systemCameraProperty);
	}

	/**
	 * 
	 * Method to show IPCameras in full screen mode
	 */
	private void loadFavoriteDirectCameraForFullScreen(IpCameraProperties ipCameraProperty){
		// Loads a direct camera favorite in full screen. Address, port, credentials and protocol
		// come from the camera row; the URI is built as for direct cameras; properties use type 1
		// and list type 4.
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)findViewById(R.id.camera1));
		FavoritesCameraListValues favoritesList =(FavoritesCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
		int cameraId = Integer.parseInt(favoritesList._cameraId);
		SQLiteDataManager dataManager = new SQLiteDataManager(CONTEXT);
		dataManager.open();
		// Camera row by the favorite's id.
		Cursor cursor = dataManager.getCameraList(cameraId);
		int protocol = 0;
		String ipAddress = "";
		String port = "";
		String userName = "";
		String password = "";
		CAMERA_CONNECTION_MANAGER.getOnlineStatus(cameraId, 1);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			protocol = cursor.getInt(cursor.getColumnIndex("security"));
			cursor.getLong(cursor.getColumnIndex("_id"));
			ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
			port= cursor.getString(cursor.getColumnIndex("port"));
			userName = cursor.getString(cursor.getColumnIndex("username"));
			password = cursor.getString(cursor.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);
		}
		cursor.close();
		dataManager.close();
		ProgressBar progressBar= (ProgressBar)findViewById(R.id.camera1_progress);
		progressBar.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)findViewById(R.id.camera1);
		OverlayController controller = new OverlayController();
		// Same URI shape as loadCamerasForFullScreen.
		String cameraURL = SerenityAPIManager.getProtocol(protocol)+"://"+ipAddress+":"+Integer.parseInt(port)+"/jpeg?id=2";
		// Type 1 with list type 4.
		IpCameraProperties properties = new IpCameraProperties(VIEW_ID, 1, false, "online", cameraURL, userName, password, imageView, controller, Integer.parseInt(favoritesList._cameraId), 1, "", favoritesList._cameraName, progressBar, FULLSCREEN_LIST_INDEX, ipAddress, Integer.parseInt(port), protocol, favoritesList._cameraId, "", false, (LinearLayout)findViewById(R.id.camera1_connection_fail), ipCameraProperty._sharedPreferenceKey, true, false,ipCameraProperty._version, ipCameraProperty._memberjson, ipCameraProperty._lastFrameFetchTime, 4, ipCameraProperty._parentName, ipCameraProperty._clipsHref, ipCameraProperty._isSublocation);
		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		controller.initializeOverlay(VIEW_ID, CONTEXT, findViewById(R.id.camera_overlay), (ImageView)findViewById(R.id.camera1), null, null, 0L, 0, null, true, favoritesManager, (LinearLayout)findViewById(R.id.cameralnr1), (ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		controller.updateFavoritesDetails(favoritesList._typeid, Integer.parseInt(favoritesList._cameraType), favoritesList._favoriteDetails, true, FULLSCREEN_LIST_INDEX, "");
		controller.showCameraName(favoritesList._cameraName,false,false);
		controller.showOverlay();
		// Slot 0 gets the new controller.
		OVERLAY_CONTROLLER[0] = controller;
		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(properties);
	}
	
	/**
	 * 
	 * Method to load favorite camera for swipe operation
	 */
	private void loadFavoriteCameraForSwipe(int swipeDirection, String searchKey) {
		// Slides the parent in the swipe direction and closes the tile's stream. The favorite at
		// _listIndex is then loaded through the system or direct path, with _listIndex + 1 as its
		// 1-based position.
		if(swipeDirection == 4){
			_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
		}else if(swipeDirection == 3){
			_parentLayout.startAnimation(ENTER_RIHT);
		}
		// _listIndex has already been wrapped by handle1x1Swipe.
		FavoritesCameraListValues item = (FavoritesCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
		// 2 is a system camera; anything else is direct.
		int cameraType = Integer.parseInt(item._cameraType);
		if(cameraType==2)//check whether camera is a system camera
		{
			// Position is 1-based, as in a drawer click.
			showFavoriteSystemCamera(_listIndex+1,item,searchKey);
		}else
		{
			showFavoriteDirectCamera(_listIndex+1,item,searchKey);
		}
	}

	
	/**
	 * 
	 * Method to load camera; when the index is out of range the swipe step is undone
	 */
	private void loadCamera(int parentType,int swipeDirection, int cameraLayout, String searchKey){
		// Loads the entry at _listIndex when it is in range. parentType 2 goes to the system or
		// group loader and anything else to the direct camera loader. Out of range, the swipe step
		// is reversed: direction 4 adds one and 3 subtracts one.
		if(CAMERA_LIST_SWIPE!=null && _listIndex>=0 && _listIndex<CAMERA_LIST_SWIPE.size()){
			// parentType is the camera's _listType.
			if(parentType==2){
				if(swipeDirection == 4){
					_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
				}else if(swipeDirection == 3){
					_parentLayout.startAnimation(ENTER_RIHT);
				}
				CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
				loadSystemCamerasForSwipe(swipeDirection, cameraLayout,searchKey);
			}else {
				loadIPCameraForSwipe(searchKey, swipeDirection);
			}
		}else {
			// Out-of-range indexes are undone rather than wrapped.
			if(swipeDirection == 4){
				_listIndex++;
			}else if(swipeDirection == 3){
				_listIndex--;
			}
		}
	}
	
	/**
	 * 
	 * Method to load IP camera for swipe operation
	 */
	private void loadIPCameraForSwipe(String searchKey, int swipeDirection) {
		// Closes the tile's stream, then loads the entry at _listIndex only when it is a direct
		// camera, setting up overlay slot 0 with list index _listIndex and an empty search key.
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
		ICameraListUtility listItem = CAMERA_LIST_SWIPE.get(_listIndex);
		// Entries of other kinds are skipped silently.
		if(listItem instanceof IPCameraListValues)
		{
			IPCameraListValues item = (IPCameraListValues)listItem;
			String cameraId = item._cameraId;
			String cameraName = item._cameraName;
			String ipAddress = item._ipAddress;
			String userName = item._userName;
			String password = item._password;
			String portNumber = item._port;
			int protocal = item._ssl;
			String cameraStatus = CAMERA_CONNECTION_MANAGER.getOnlineStatus(Integer.parseInt(cameraId), 1);
			// 5 is the value of Gravity.RIGHT.
			_drawerLayout.closeDrawer(5);
			PreferenceManager.DRAWER_STATUS = "close";
			// Overlay 0 gets type 1 and the list index.
			OVERLAY_CONTROLLER[0].updateFavoritesDetails(Long.parseLong(cameraId), 1, null, false,_listIndex,"");
			OVERLAY_CONTROLLER[0].updateOverlayControlsOnCameraRefresh(false, false);
			OVERLAY_CONTROLLER[0].showCameraName(item._cameraName,false,false);
			OVERLAY_CONTROLLER[0].set_sharedPreferenceKey("");
			if(swipeDirection == 4){
				_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
			}else if(swipeDirection == 3){
				_parentLayout.startAnimation(ENTER_RIHT);
			}
			// Loads into tile 0 with -1 as the last argument.
			_directIPCameraManager.selectCamera(Integer.parseInt(cameraId), ipAddress, userName, password, portNumber, protocal, cameraName, 0, OVERLAY_CONTROLLER[0], _listIndex, cameraStatus, searchKey,-1);
			OVERLAY_CONTROLLER[0].showOverlay();
		}
	}
	
	/**
	 * 
	 * Method to load system camera
	 */
	private void loadSystemCamerasForSwipe(int swipeDirection, int cameraLayout, String playlistId) {
		// cameraLayout 0 loads system cameras, skipping non-camera rows in the swipe direction; 1
		// loads group cameras, which need camera JSON. An entry whose class does not match the
		// layout is ignored.
		ICameraListUtility listItem = CAMERA_LIST_SWIPE.get(_listIndex);
		// System cameras: virtual rows are skipped first.
		if(cameraLayout==0 && listItem instanceof SystemCameraListValues){
			// May move _listIndex past up to two virtual rows.
			SystemCameraListValues item = getSystemCameraItem(swipeDirection, (SystemCameraListValues)listItem);
			final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
			cameraProgress.setVisibility(View.VISIBLE);
			final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
			initialiseCameraControls(cameraProgress, cameraView);
			final SystemCameraListValues cameraItem = item;
			final String searchKey = playlistId;
			Log.i("CameraScreen", "Load Camera total items:"+CAMERA_LIST_SWIPE.size());
			// Database reads and the connection run on a worker thread, with position _listIndex +
			// 1.
			Thread loadCameraThread = new Thread(new Runnable() {@Override public void run() {
				if(cameraItem!=null){
					loadCamera(_listIndex+1, cameraItem, 0, cameraProgress, cameraView,searchKey);
				}
			}});
			loadCameraThread.start();
		}else if(cameraLayout==1 && listItem instanceof GroupsCameraListValues){
			final GroupsCameraListValues item = (GroupsCameraListValues)listItem;
			// Empty camera JSON cannot be streamed.
			if(!item._cameraJson.equals("")){
				final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
				final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
				initialiseCameraControls(cameraProgress, cameraView);
				final String searchKey = playlistId;
				Thread loadCameraThread = new Thread(new Runnable() { @Override public void run() {
					loadGroupsCamera(_listIndex+1, item, 0, cameraProgress, cameraView,searchKey);
				}});
				loadCameraThread.start();
			}else {
				showInvalidDataMessage();
			}
		}
	}
	
	
	/**
	 * 
	 * Method to load sub location camera for swipe operation
	 */
		private void loadLocationCameraForSwipe(int swipeDirection, String playlistId) {
			// Slides the parent in the swipe direction, then loads the location camera at
			// _listIndex on a worker thread; entries without camera JSON get the animation but no
			// load.
			SubLocationCameraListValues item = (SubLocationCameraListValues)CAMERA_LIST_SWIPE_LOCATION.get(_listIndex);
			if(swipeDirection == 4){
				_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
				
			}else if(swipeDirection == 3){
				_parentLayout.startAnimation(ENTER_RIHT);
			}
			// Only entries with camera JSON are loaded.
			if(!item._cameraJson.equals("")){
				final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
				final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
				final String searchKey = playlistId;
				CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
				initialiseCameraControls(cameraProgress, cameraView);
				final SubLocationCameraListValues locationCameraItem = item;
				Thread loadCameraThread = new Thread(new Runnable() {
					@Override public void run() {
							loadLocationCamera(_listIndex+1, locationCameraItem, 0, cameraProgress, cameraView,searchKey);
					}
				});
				loadCameraThread.start();
			}
			
		}

	/**
	 * 
	 * Skips location, group and bookmark entries of the swipe list in the swipe direction
	 */
	private SystemCameraListValues getSystemCameraItem(int swipeDirection, SystemCameraListValues item){
		// Skips location, group and bookmark rows in the swipe direction, wrapping at both ends,
		// and returns the entry found after at most two steps. Example: [Locations, group tag, cam
		// A] at index 0 with swipe 3 goes to index 1, which is still virtual, then to index 2 and
		// returns cam A. The entry reached by the second step is returned without being checked.
		if(item._cameraType.equals("Locations") || item._cameraType.equals(PreferenceManager.getGroupTagName(item._version)) || item._cameraType.equals("Bookmarks")){
			if(swipeDirection == 4){
				_listIndex--;
				if(_listIndex<0){
					_listIndex = CAMERA_LIST_SWIPE.size()-1;
				}
			}else if(swipeDirection == 3){
				_listIndex++;
				if(_listIndex>=CAMERA_LIST_SWIPE.size()){
					_listIndex = 0;
				}
			}
			SystemCameraListValues systemCameraItem = (SystemCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
			// The second step is taken only when the first lands on a virtual row.
			if(systemCameraItem._cameraType.equals("Locations") || systemCameraItem._cameraType.equals(PreferenceManager.getGroupTagName(systemCameraItem._version)) || systemCameraItem._cameraType.equals("Bookmarks")){
				if(swipeDirection == 4){
					_listIndex--;
					if(_listIndex<0){
						_listIndex = CAMERA_LIST_SWIPE.size()-1;
					}
				}else if(swipeDirection == 3){
					_listIndex++;
					if(_listIndex>=CAMERA_LIST_SWIPE.size()){
						_listIndex = 0;
					}
				}
				item = (SystemCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
			}else{
				item = systemCameraItem;
			}
		}
		
		// Returns the item unchanged when it was a camera from the start.
		return item;
	}
	/**
	 * 
	 * Method to get system camera item details for swipe operation
	 */
	
	private SystemCameraListValues getSystemCameraItemForSwipe(int swipeDirection, SystemCameraListValues item){
		// Same two-step skip over CAMERA_LIST_FULLSCREEN using FULLSCREEN_LIST_INDEX.
		if(item._cameraType.equals("Locations") || item._cameraType.equals(PreferenceManager.getGroupTagName(item._version)) || item._cameraType.equals("Bookmarks")){
			if(swipeDirection == 4){
				FULLSCREEN_LIST_INDEX--;
				if(FULLSCREEN_LIST_INDEX<0){
					FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size()-1;
				}
			}else if(swipeDirection == 3){
				FULLSCREEN_LIST_INDEX++;
				if(FULLSCREEN_LIST_INDEX>=CAMERA_LIST_FULLSCREEN.size()){
					FULLSCREEN_LIST_INDEX = 0;
				}
			}
			SystemCameraListValues systemCameraItem = (SystemCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
			if(systemCameraItem._cameraType.equals("Locations") || systemCameraItem._cameraType.equals(PreferenceManager.getGroupTagName(systemCameraItem._version)) || systemCameraItem._cameraType.equals("Bookmarks")){
				if(swipeDirection == 4){
					FULLSCREEN_LIST_INDEX--;
					if(FULLSCREEN_LIST_INDEX<0){
						FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size()-1;
					}
				}else if(swipeDirection == 3){
					FULLSCREEN_LIST_INDEX++;
					if(FULLSCREEN_LIST_INDEX>=CAMERA_LIST_FULLSCREEN.size()){
						FULLSCREEN_LIST_INDEX = 0;
					}
				}
				item = (SystemCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
			}else{
				item = systemCameraItem;
			}
		}
		
		return item;
	}
	
	
	/**
	 * Exceptions from super.onStart are ignored.
	 */
	@Override
	protected void onStart() {
		
		try{		
		super.onStart();
		}catch(Exception e){}
	}
	
	/**
	 * Closes the drawer (5 is Gravity.RIGHT), restores the help title and the two search-readiness
	 * flags, and leaves search mode. Exceptions are ignored.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		try{
		super.onRestoreInstanceState(savedInstanceState);
		// The onCreate listener may open it again when it was open before.
		_drawerLayout.closeDrawer(5);
		HELP_HEADER = savedInstanceState.getString("help_title");
		if(HELP_VIEW!=null){
			TextView helpHeading = (TextView)HELP_VIEW.findViewById(R.id.help_screen_title);
			helpHeading.setText(HELP_HEADER);
		}
		// Restores whether local filtering and sub-location search were possible.
		isSearchRefresh = savedInstanceState.getBoolean("search_refresh");
		isLocationCameraLoadingCompleted = savedInstanceState.getBoolean("search_location_refresh");
		// Search always restarts closed after recreation.
		IS_SEARCHING = false;
		hideSearch();
		}catch (Exception e) {}
	}
	
	/**
	 * The gesture filter sees every touch first, but the touch is always dispatched normally
	 * afterwards, so views still receive it. Filter exceptions are ignored.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent me){ 
	      // With no filter, touches pass straight through.
	      try{
	    	 /* Call onTouchEvent of gestureFilter class */
	    	 if(gestureFilter!=null){
	    		 gestureFilter.onTouchEvent(me);
	    	 }
		  }catch(Exception e){}
	   // The gesture filter never consumes the event.
	   return super.dispatchTouchEvent(me); 
    }

	/**
	 * 
	 * Writes the list to a .dat file in the search directory of the given user
	 */
	private void writeArrayListToFile(String name, String userName, ArrayList<ICameraListUtility> list){
		// Saves a list to external storage under Meldavik_Server_DATA/Meldavik_search/<userName>,
		// in a file named name + ".dat". It writes the entry count as an int, then each entry
		// through ObjectOutputStream, so entries must be Serializable; other entries raise
		// NotSerializableException, which the IOException catch prints.
		File myDir = new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/Meldavik_search/"+userName);
	    if(!myDir.exists()) {
	        myDir.mkdirs();
	    }
		try {
			// createNewFile leaves an existing file in place; the stream then overwrites its
			// contents.
			File file = new File(myDir, name+".dat") ;
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Reading back must use ObjectInputStream: first readInt, then that many readObject
			// calls.
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// The count comes first so a reader knows how many objects follow.
			objectOutputStream.writeInt(list.size());
			for (ICameraListUtility item : list) {
				objectOutputStream.writeObject(item);
			}
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Writes the location list to a .dat file in the search directory of the given user
	 */
	private void writeLocationArrayListToFile(String name, String userName, ArrayList<ISublocation> list){
		// Same format for sub-location lists.
		File myDir = new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/Meldavik_search/"+userName);
	    if(!myDir.exists()) {
	        myDir.mkdirs();
	    }
		try {
			File file = new File(myDir, name+".dat") ;
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// Count first, then each entry.
			objectOutputStream.writeInt(list.size());
			for (ISublocation item : list) {
				objectOutputStream.writeObject(item);
			}
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by SystemLocations when a sub-location level finishes loading. The level is marked as
	 * loaded, and a search waiting on the sub-location list runs with the current text.
	 */
	@Override
	public void onLoadingCompleted() {
		// Lets searchSubLocation filter from now on.
		isLocationCameraLoadingCompleted = true;
		 // A search typed during loading is applied now.
		 if(IS_SEARCHING && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
			 PullToRefreshListView.showEmptyWarning(false);
			 searchSubLocation(_searchView.getText().toString());
		 }
	}

	/**
	 * Called when the location list updates; an active location search is run again on the new
	 * data.
	 */
	@Override
	public void onLocationUpdate() {
		if(IS_SEARCHING && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")){
			 PullToRefreshListView.showEmptyWarning(false);
			 searchLocation(_searchView.getText().toString());
		 }
	}

	/**
	 * Called when groups or group cameras update; an active search is run again on whichever of
	 * the two lists is shown.
	 */
	@Override
	public void onGroupUpdate() {
		if(IS_SEARCHING){
			
			 String inputText = _searchView.getText().toString();
			 PullToRefreshListView.showEmptyWarning(false);
			 if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")){
				 searchGroups(inputText);
			 }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")){
				 searchGroupCamera(inputText);
			 }
		 }
	}
	
	
	/**
	 * 
	 * Interrupts the location, camera and group loading threads
	 */
	private void stopLoadingThreads(){
		// Interrupts whichever loader threads exist: locations, sub-locations, Lilac cameras,
		// single-system cameras, group cameras and groups.
		if(SystemLocations.SYSTEM_LOCATION_THREAD!=null){
			SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
		}
		if(SystemLocations.SUB_LOCATION_THREAD !=null){
			SystemLocations.SUB_LOCATION_THREAD.interrupt();
		}
		if(SystemCameras.LOAD_LILAC_CAMERA_THREAD!=null){
			SystemCameras.LOAD_LILAC_CAMERA_THREAD.interrupt();
		}
		if(SystemCameras.LOAD_SINGLE_CAMERA_THREAD!=null){
			SystemCameras.LOAD_SINGLE_CAMERA_THREAD.interrupt();
		}
		if(SystemGroups.GROUPS_CAMERA_THREAD!=null){
			SystemGroups.GROUPS_CAMERA_THREAD.interrupt();
		}
		if(SystemGroups.GROUPS_THREAD!=null){
			SystemGroups.GROUPS_THREAD.interrupt();
		}
	}

	void disableAllNavigators(){
	}

    void enableAllNavigators() {}

    /**
     * Loads one nested sub-location level on a worker thread. It parses the cached location file
     * into the level's sub-locations, fetches the level's cameras page by page, reading cache
     * files first and fetching and writing missing pages, and then shows the combined list on the
     * UI thread.
     */
    class LoadNestedSubLoaction implements Runnable {
        SubLocationListValues subLocationItem;
        SystemListValues parentSystem;
        /**
         * Keeps the clicked sub-location and its parent system for cache keys and server calls.
         */
        public LoadNestedSubLoaction(SubLocationListValues subLocationItem, SystemListValues parentSystem) {
            this.subLocationItem = subLocationItem;
            this.parentSystem = parentSystem;
        }

        /**
         * Orientation stays locked while the level loads; any failure is printed and orientation
         * is still released.
         */
        public void run() {
            // Released at the end of run.
            PreferenceManager.keepOrientation();
            String locationJson;
            String lilacLocation = "";
            try {
                String cameraJson;
                // For Lilac systems the member's IP address is appended to every cache key, so
                // members do not share files.
                if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
                    // SELECTED_LILAC_SYSTEM_LOCATION is 1-based.
                    lilacLocation = ((LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM.get(SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
                }
                // Assigned but not read below.
                ArrayList<ISublocation> refineList = new ArrayList<>();
                // Reads the location file keyed by system id + "location" + Lilac suffix;
                // parseLocation turns it into this level's sub-locations.
                locationJson = StorageManager.fileReader(String.valueOf(subLocationItem._systemID),
                        "Meldavik_system_location_id_"+String.valueOf(subLocationItem._systemID),String.valueOf(subLocationItem._systemID) + "location"+lilacLocation);
                // The parse needs the connection details, version, location details and member
                // JSON of the sub-location.
                ArrayList<ISublocation> itemList = _apiManager.parseLocation(locationJson,
                        subLocationItem._security, subLocationItem._ipAddress, subLocationItem._port,
                        subLocationItem._userName, subLocationItem._password,
                        subLocationItem._subLocationName, subLocationItem._version,
                        subLocationItem._locationDetails, subLocationItem._systemID,
                        subLocationItem._memberJson, false);
                // Page count is the camera count divided by 500, rounded up: 1234 cameras give
                // (1234 + 499) / 500 = 3 pages at offsets 0, 500 and 1000; 500 gives 1 page. A
                // non-numeric count throws and the catch prints it.
                int cameraCount = Integer.valueOf(subLocationItem._cameraCount);
                // recordCount is both the page size and the limit sent to the server.
                int recordCount = 500;
                int offset = 0;
                int pageCount = 1;

                // Cameras are fetched in pages of recordCount entries, the most a server returns for
                // a location
                if (cameraCount > recordCount) {
                    // Integer division with the added page size minus one rounds up.
                    pageCount = (cameraCount + recordCount - 1) / recordCount;
                }
                // The level list starts empty until pages arrive.
                LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
                // offset = page × 500.
                for (int i = 0; i < pageCount; i++) {
                    offset = i * recordCount;
                    // Each page is cached in a file keyed by parent id + sub-location name + page
                    // number + Lilac suffix.
                    if (StorageManager.isFileExist(String.valueOf(parentSystem._id),
                            "Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation)) {
                        cameraJson=StorageManager.fileReader(String.valueOf(parentSystem._id),
                                "Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation);
                        // An existing but empty cache file is fetched again and overwritten.
                        if(cameraJson == null || cameraJson.equals("")){
                            cameraJson = _apiManager.getSubLocationCameras(
                                    subLocationItem._security, subLocationItem._ipAddress,
                                    subLocationItem._port, subLocationItem._userName,
                                    subLocationItem._password, subLocationItem._href,
                                    offset, recordCount, subLocationItem._version);
                            StorageManager.writeToSdcard(String.valueOf(parentSystem._id),"Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation, cameraJson);
                        }
                    } else {
                        // Pages with no cache file are fetched and written.
                        cameraJson = _apiManager.getSubLocationCameras(
                                subLocationItem._security, subLocationItem._ipAddress,
                                subLocationItem._port, subLocationItem._userName,
                                subLocationItem._password, subLocationItem._href,
                                offset, recordCount, subLocationItem._version);
                        StorageManager.writeToSdcard(String.valueOf(parentSystem._id),"Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation, cameraJson);
                    }
                    SerenityAPIManager.jsonCheck(cameraJson);
                    // Parses the page's cameras and appends them to the level's list.
                    ArrayList<ISublocation> itemListNew = _apiManager.getSubLocationCameraValues(cameraJson,
                            subLocationItem._version, subLocationItem._systemID,
                            subLocationItem._memberJson, subLocationItem._subLocationName,"");
                    // itemList grows across pages: sub-locations first, then cameras page by page.
                    itemList.addAll(itemListNew);
                    // Runs after each page that was not interrupted. The list pushed is the shared
                    // itemList, which already holds every page read so far, and a
                    // search-visibility flag is added for the new stack entry.
                    if (!Thread.currentThread().isInterrupted()) {
                        LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
                        LIST_ITEMS_SUB_LOCATIONS = itemList;
                        LIST_ITEM_SUB_LOCATION_COLLECTIONS.add(LIST_ITEMS_SUB_LOCATIONS);
                        if (SUBLOCATION_SEARCH_VISIBLELIST != null) {
                            // The flag goes in at the index of the newest collection entry.
                            SUBLOCATION_SEARCH_VISIBLELIST.add(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1, false);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(!Thread.currentThread().isInterrupted()){
                            SystemListValues context = (SystemListValues) LIST_ITEMS_SYSTEM.get(CameraScreen.SELECTED_SYSTEM_LOCATION -1);
                            PullToRefreshListView.clearAdapter();
                            _subLocationAdapter = new ListSubLocationCameraAdapter(ACTIVITY, LIST_ITEMS_SUB_LOCATIONS, context._systemName);
                            _drawerList.setAdapter(_subLocationAdapter);
                            _subLocationAdapter.setSortedList();
                            _drawerList.invalidateViews();
                            if (LIST_ITEMS_SUB_LOCATIONS.size() == 0) {
                                PullToRefreshListView.showEmptyWarning(true);
                            }
                            _drawerList.onRefreshComplete();
                            isLocationCameraLoadingCompleted = true;
                            if(IS_SEARCHING) {
                                String searchString = _searchView.getText().toString();
                                searchSubLocation(searchString);
                            }
                        }
                        PreferenceManager.configureProgresSpinner(false);
                        /**
                         * If search is on, then we don't need to set refreshable true for drawer list
                         * */
                        if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
                            PullToRefreshListView.setRefreshable(true);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            PreferenceManager.releaseOrientation();
        }
    }

    class LoadCameraScreen implements Runnable {
        int screen;
        View custView;

        public LoadCameraScreen(int screen, View custView) {
            this.screen = screen;
            this.custView = custView;
        }

        public void run() {
            try {
                _preferenceManager.updateCurrentScreen(screen, CONTEXT);
                _overlayControllers.clear();
                for (int i = 0; i < screen; i++) {
                    _cameraParent[i] = (RelativeLayout) custView.findViewById(CAMERA_PARENT_ID[i]);
                    _cameraViews[i] = (ImageView) custView.findViewById(CAMERA_ID[i]);
                    _cameraLinearViews[i] = (LinearLayout) custView.findViewById(OPTERA_IDS[i]);

                    zoomViews[i] = (ZoomView) custView.findViewById(ZOOM_IDS[i]);
                    zoomViews[i].enableZoom(false);

                    _overlayControllers.add(OVERLAY_CONTROLLER[i]);
                    OVERLAY_CONTROLLER[i].initializeOverlay(i, CONTEXT, _cameraParent[i], _cameraViews[i],
                            _drawerLayout, _overlayControllers, 0L, 0, null, false, _favoritesManager,
                            _cameraLinearViews[i], zoomViews[i]);

                }
                if (screen <= PreferenceManager.ACTIVE_CAMERA_INDEX){
                    PreferenceManager.ACTIVE_CAMERA_INDEX = 0;
                }
                PreferenceManager.ACTIVE_CAMERA = _cameraViews[PreferenceManager.ACTIVE_CAMERA_INDEX];
                CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                    public void run() {
                        OVERLAY_CONTROLLER[PreferenceManager.ACTIVE_CAMERA_INDEX].selectCameraParent();
                        enableAllNavigators();
                    }
                });
                int cameraCount = CameraScreen.CAMERA_CONNECTION_MANAGER.getActiveCameraCount();
                if (cameraCount > 0) {
                    CameraScreen.CAMERA_CONNECTION_MANAGER.cameraScreenChange(screen, null, isOrientationChanged);
                    isOrientationChanged = false;
                }
                for (int i = 0; i < screen; i++) {
                    IpCameraProperties ipCameraProp = CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraProperties(i);
                    if (ipCameraProp != null) {
                        _listIndex = ipCameraProp._listIndex;
                        OVERLAY_CONTROLLER[i].updateFavoritesDetails(ipCameraProp._listID, ipCameraProp._listType,
                                ipCameraProp._favoriteDetails, false, ipCameraProp._listIndex, ipCameraProp._sharedPreferenceKey);
                        OVERLAY_CONTROLLER[i].showCameraName(ipCameraProp._cameraName, ipCameraProp._PTZValue, ipCameraProp._playBackEnabled);
                    }
                }
                PreferenceManager.releaseOrientation();

            } catch (Exception e) {
                Log.e("LoadCamera", "Caught:" + e);
            }
        }

    }
}
