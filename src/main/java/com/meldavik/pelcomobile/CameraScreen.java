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

/**
 * Main camera screen, which keeps most of its shared state in public static fields read from
 * elsewhere. The TextWatcher routes search text to a per-list search method chosen by
 * PreferenceManager.CURRENT_LIST.
 */
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {
	public static DrawerLayout _drawerLayout;
	private ActionBarDrawerToggle _drawerToggle;
	public static String GROUPS_NAME;
	public static String HELP_HEADER;
	public static ArrayList<String> _helpHearderArray, SUB_LOCATION_NAME, SUBLOCATION_SEARCHLIST;
	public static ArrayList<Integer> _subLocationPosition;
	public static ArrayList<Boolean> SUBLOCATION_SEARCH_VISIBLELIST;
	public static ArrayList<ArrayList<HelpScreenValues>> _helpArray,
			_help;
	public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
	public static ArrayList<HelpScreenValues> _helpItemsArray;
	public static ArrayList<ICameraListUtility> cameraList;
	public static ArrayList<ICameraListUtility> _systemCameraList;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS_CAMERAS;
	public static ListSystemAdapter _listAdapter;
	public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;
	public static int VIEW_ID;
	/**
	 * The nine entries of CAMERA_PARENT_ID, CAMERA_ID, OPTERA_IDS, ZOOM_IDS, PROGRESS_IDS,
	 * CONNECTION_FAILED_IDS and CONNECTION_FAILED_MEESAGE are parallel: index i refers to the same
	 * grid slot in every array, so they must stay the same length and order.
	 */
	public static int[] CAMERA_PARENT_ID = { R.id.camera1_parent,
			R.id.camera2_parent, R.id.camera3_parent, R.id.camera4_parent,
			R.id.camera5_parent, R.id.camera6_parent, R.id.camera7_parent,
			R.id.camera8_parent, R.id.camera9_parent };
	public static int[] CAMERA_ID = { R.id.camera1, R.id.camera2, R.id.camera3,
			R.id.camera4, R.id.camera5, R.id.camera6, R.id.camera7,
			R.id.camera8, R.id.camera9 };
	
	public static int[] OPTERA_IDS = { R.id.cameralnr1, R.id.cameralnr2,
			R.id.cameralnr3, R.id.cameralnr4, R.id.cameralnr5, R.id.cameralnr6,
			R.id.cameralnr7, R.id.cameralnr8, R.id.cameralnr9 };
	public static int[] ZOOM_IDS = { R.id.zoomView1, R.id.zoomView2,
			R.id.zoomView3, R.id.zoomView4, R.id.zoomView5, R.id.zoomView6,
			R.id.zoomView7, R.id.zoomView8, R.id.zoomView9 };
	public static int[] PROGRESS_IDS = { R.id.camera1_progress,
			R.id.camera2_progress, R.id.camera3_progress,
			R.id.camera4_progress, R.id.camera5_progress,
			R.id.camera6_progress, R.id.camera7_progress,
			R.id.camera8_progress, R.id.camera9_progress };
	public static int[] CONNECTION_FAILED_IDS = {
			R.id.camera1_connection_fail, R.id.camera2_connection_fail,
			R.id.camera3_connection_fail, R.id.camera4_connection_fail,
			R.id.camera5_connection_fail, R.id.camera6_connection_fail,
			R.id.camera7_connection_fail, R.id.camera8_connection_fail,
			R.id.camera9_connection_fail };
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
	/**
	 * Starts at the first item.
	 */
	public static int SELECTED_ITEM_INDEX = 0;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
	public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS;
	public static final String IS_CAMERA_VIEW_ON = "IsCameraViewON";
	public static RelativeLayout LIST_LAYOUT;

	public static boolean LOAD_SYSTEM_CAMERAS = false;
	public static boolean REFRESH_SYSTEMADAPTER = false;

	public static ArrayList<ICameraListUtility> CAMERA_LIST_FULLSCREEN;
	public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;
	private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;
	public static ArrayList<ISublocation> CAMERA_LIST_FULLSCREEN_LOCATION;
	
	public static int FULLSCREEN_LIST_INDEX = 0;

	public static IpCameraProperties IPCAMERAPROPERTIES;
	
	public static int SELECTED_GROUPS_POSITION;

	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;

	public static int LIST_VIEW_HEIGHT;

	public static View HELP_VIEW;
	public static View ADD_ITEMS;
	public static LinearLayout SEARCH_LAYOUT;
	public static LinearLayout LOADING_LAYOUT;
	public static ProgressBar PROGRESS_SPINNER;
	public static TextView EMPTY_TEXT_VIEW;
	public static Animation ENTER_LEFT, ENTER_RIHT, FLIP_IN, PUSH_DOWN, PUSH_UP;
	public static int SELECTED_SYSTEM_LOCATION;
	public static boolean IS_FAVORITE = false;
	public static boolean IS_SEARCHING = false;
	public static boolean STOP_LOADING_FULL_CAMERAS = false;
	public static boolean STOP_LOADING_SINGLE_CAMERAS = false;
	public static int POSITION_CLICKED = 0;

	public static Activity ACTIVITY;
	public static Context CONTEXT;
	public static Button HELP_BUTTON, ADD_SYSTEM_BUTTON;

	public static OverlayController[] OVERLAY_CONTROLLER;
	public static ArrayList<OverlayController> _overlayControllers;

	public static String _connectedSytem = "";
	NetworkManager _networkManager;
	SystemManager _systemManager;
	SystemCameras _systemCameras;
	SystemCameras _systemCameraManager;
	SystemLocations _systemLocationManager;
	SystemGroups _groupsManager;
	FavoritesManager _favoriteManager;
	FavoritesManager _favoritesManager;
	ProgressDialog _progressDialog;
	DirectIPCameraManager _directIPCameraManager;
	public static CameraScreen CAMERA_SCREEN;
	DirectIPCameraManager _ipCameraManager;
	PreferenceManager _preferenceManager;
	LoadCameraScreen loadCameraScreen;
	Thread loadCameraThread;
	public static LoadNestedSubLoaction NESTED_SUB_LOCATION;
	public static Thread LOAD_NESTED_SUB_LOACTION;
	BookMarkManager bookMarkManager;
	EventsManager eventsManager;
	private float _lastTranslate = 0.0f;
	private boolean _loadSystems = false;
	public static SimpleGestureFilter.SimpleGestureListener GESTURE_LISTENER;
	public static SimpleGestureFilter gestureFilter;
	long _currentSystemId ;
	
	/**
	 * Starts at 1, paired with the "https" default in _securityProtocol.
	 */
	int _sslValue = 1;
	boolean _eventValue = false;
	String _securityProtocol = "https";
	String _LocationJson,_LocationIp,_LocationUserName,_LocationPassword,_LocationSsl;

	public static boolean IS_PULL_TO_REFRESH = false;
	public static boolean IS_SEARCH_VISIBLE = false;
	public static PullToRefreshListView _drawerList;
	public static LinearLayout _leftLayout, _content_frame;
	public static ImageView _homeButton;
	private ImageButton _btnDrawer, _btn1x1, _btn2x1, _btn2x2, _btn3x3, _btn1x5;
	static ImageView _drawerHeadImage;
	public static int prevScreen;
	static TextView _drawerHeadText;
	SerenityAPIManager _apiManager;
	private FrameLayout _parent_frame;
	public static LinearLayout _searchWarningLayout;
	public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> BOOKMARK_SEARCH_LISTITEMS;
	public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
	static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;
	private static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;
	public static ArrayList<ICameraListUtility> LILAC_SYSTEM_SEARCH_LISTITEMS;
	public static int SELECTED_LILAC_SYSTEM_LOCATION;
	private EditText _searchEditText;
	private EditText _searchView;
	ImageButton _clearSearchButton;
	private TextView _searchMessageTextView;
	private Button _searchCancelButton;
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
	private ListGroupsAdapter _groupsAdapter;
	ListFavoritesCameraAdapter _searchFavoritesCameraAdapter;
	private ListLilacSystemAdapter _searchLilacSystemAdapter;
	private ListLilacSystemAdapter _lilacSystemAdapter;
	private static String lilacSearchText;
	public static boolean isSystemSearch = false, isSystemsSearchVisible = false, isSystemCameraSearchVisible = false;
	private static String searchString;
	private static String systemSearchText = "";

	public static boolean isGroupSearch = false, isGroupSearchVisible = false;
	private static String groupSearchText = "" ;
	public static boolean isLocationSearch = false, isLocationSearchVisible = false;
	private static String locationSearchText = "" ;
	private static String subLocationSearchText = "" ;
	private static String favoriteSystemSearchText = "" ;
	public static boolean isFavoriteSystemSearchVisible = false;
	public static boolean isLilacSystemSearch = false, isLilacSystemSearchVisible = false;
	public static boolean isIPCameraSearchVisible = false;
	public static boolean isGroupCameraSearchVisible = false;
	public static boolean isSubLocationSearchVisible = false;
	public static boolean IS_PARENT_TAG_SELECTED = false;
	/**
	 * Sized 9 to match the nine-slot view id arrays above.
	 */
	ZoomView[] zoomViews = new ZoomView[9];
	View _helpTtutorialView;
	int _listIndex;
	public static boolean IS_PARENT_EVENT_SELECTED = false;
	int _totalsystemCameracount, _systemCameraListCount;
	boolean _isLoadingSearchItems = false, _isSearchSuccesss = true,_isSystemCameraLoadingCancelled = false;
	/**
	 * A single Timer created with the screen and reused for deferred search work.
	 */
	Timer _searchTimer = new Timer();
	int _favId = 0;
	boolean _isreloaded = false;
	RelativeLayout _parentLayout;
	int _port = 0,_locationPort;
	int _portValue;
	boolean    isSearchRefresh = false;
	boolean isOrientationChanged = false; 
	boolean isOrientation;
	int _totalSearchItems;
	String _prevSearchText;
	String _nameValue,_userNameValue,_passwordValue,_ipValue;
	ImageView _prevCameraView;
	ArrayList<FullScreenValues> _cameraDetails;
	ViewPager _camera1x1ScreenPager;
	String version = "";
	/**
	 * One entry per grid slot, indexed like CAMERA_ID.
	 */
	ImageView[] _cameraViews = new ImageView[9];
	LinearLayout[] _cameraLinearViews = new LinearLayout[9];
	RelativeLayout[] _cameraParent = new RelativeLayout[9];
	String _ipString = null, _protocol = String.valueOf(1), _username = null,
			_password = null, _href;
	LinearLayout _homeButtonLayout,searchViewLayout;
	boolean isLocationCameraLoadingCompleted = false;
	ImageButton _favoriteButton;
	String _connectionStatus;
	int counter,swipeDirection;

	
	/**
	 * Filters the list that is currently shown as the user types. Which search runs depends on the
	 * string in PreferenceManager.CURRENT_LIST, so a new list type needs a branch here and in
	 * afterTextChanged.
	 */
	TextWatcher searchTextchangeListner = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Requests a garbage collection on every keystroke, before the search allocates new
			// result lists.
			Runtime.getRuntime().gc();
			
			// Trimmed and lowercased with the default locale, so "  Lobby " becomes "lobby". Each
			// search method therefore receives normalized text.
			String searchText = _searchView.getText().toString().trim().toLowerCase(Locale.getDefault());
			// An empty or whitespace-only query does nothing here. Clearing the search is handled
			// in afterTextChanged, which sees the same trimmed text.
			if(searchText == null || searchText.equals("")){
			
			}else{
				IS_SEARCHING = true;
		    	// Pull-to-refresh and the empty-list warning are turned off while a search is
		    	// active.
		    	PullToRefreshListView.setRefreshable(false);
		    	PullToRefreshListView.showEmptyWarning(false);
		    	if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")){
					searchSystems(searchText);
		        	
		        }
		    	
		        else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
		        	
		        	// Reads the stored camera count of the current system to decide whether the
		        	// search can run over cached data. The cursor and database are closed before
		        	// the search starts.
		        	SQLiteDataManager databaseManager = new SQLiteDataManager(CONTEXT);
					databaseManager.open();
					Cursor systemlistItems = databaseManager.getSystemList(_currentSystemId);
					int cameraCount;
					
					// With no row for _currentSystemId, the count is treated as 0, which leaves
					// isSearchRefresh unchanged.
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
		    		
		    		// A pull-to-refresh in progress always forces isSearchRefresh off, overriding
		    		// the count check above.
		    		if(IS_PULL_TO_REFRESH){
		    			isSearchRefresh = false;
		        	}
		    		// isSearchRefresh must be set before this call and before afterTextChanged
		    		// runs, because both read it.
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
		        	// During pull-to-refresh, location cameras are marked as not fully loaded.
		        	// afterTextChanged then keeps the search message visible.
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
		
		@Override
		public void afterTextChanged(Editable s) {
			if(_searchView.getText().toString().trim().length() > 0){
				// Hides the search layout by default while there is query text. The two list types
				// below may show it again.
				SEARCH_LAYOUT.setVisibility(View.GONE);
				PreferenceManager.configureAddButton(IS_SEARCHING);
				
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
					// For system cameras, the search message stays visible unless onTextChanged
					// enabled local search through isSearchRefresh.
					if (!isSearchRefresh) {
						SEARCH_LAYOUT.setVisibility(View.VISIBLE);
						_searchMessageTextView.setVisibility(View.VISIBLE);
					} else {
						SEARCH_LAYOUT.setVisibility(View.GONE);
						_searchMessageTextView.setVisibility(View.GONE);
					}
				}else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
					// For sub-locations, the message stays visible until the location cameras have
					// finished loading.
					if (!isLocationCameraLoadingCompleted) {
						SEARCH_LAYOUT.setVisibility(View.VISIBLE);
						_searchMessageTextView.setVisibility(View.VISIBLE);
					} else {
						SEARCH_LAYOUT.setVisibility(View.GONE);
						_searchMessageTextView.setVisibility(View.GONE);
						
					}
				}
				
			}else{
				
				// Runs only when a search was active, so clearing an already empty field does not
				// call cancelSearch again.
				if(IS_SEARCHING)
				{
					// Restores the add button and the search layout, then ends the search. The
					// add-system button returns only on the systems list.
					PreferenceManager.configureAddButton(false);
					SEARCH_LAYOUT.setVisibility(View.VISIBLE);
					cancelSearch(false);
					
					if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")){
						ADD_SYSTEM_BUTTON.setVisibility(View.VISIBLE);
	        	     } 
				}
				
			}
		}
	};
	
	
	String groupsQuery = "";
	
}
