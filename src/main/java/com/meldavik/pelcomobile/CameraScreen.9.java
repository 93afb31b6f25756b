package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meldavik.pelcomobile.adapter.FavoritesHomeAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListLilacSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.network.NetworkManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.util.ArrayList;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener {
	public static View ADD_ITEMS;

	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
	public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;

	/**
	 * These are the static arrays that hold individual data for corresponding
	 * system
	 */
	public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;					// 2D ArrayList for SubLocations

	public static ArrayList<String> SUB_LOCATION_NAME;									// Array for Sub Location Name used in List Title
	public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
	static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;
	private  static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LILAC_SYSTEM_SEARCH_LISTITEMS;

	public static ArrayList<String> SUBLOCATION_SEARCHLIST; 			// Hold the Sub Location search text
	public static ArrayList<Boolean> SUBLOCATION_SEARCH_VISIBLELIST;

	public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;
	public static PullToRefreshListView _drawerList;
	public static ListSystemAdapter _listAdapter;

	public static boolean IS_SEARCHING = false;
	static TextView _drawerHeadText;
	static ImageView _drawerHeadImage;
	public static RelativeLayout LIST_LAYOUT;
	public static int SELECTED_SYSTEM_LOCATION;

	/** Resource ids of the camera image views */
	public static int CAMERA_ID[] = { R.id.camera1, R.id.camera2, R.id.camera3, R.id.camera4,
			R.id.camera5, R.id.camera6, R.id.camera7, R.id.camera8, R.id.camera9 };
	public static String _connectedSytem= "";
	public static LinearLayout SEARCH_LAYOUT;
	public static boolean isSystemSearch = false;
	private static String systemSearchText = "";
	public static boolean isSystemsSearchVisible = false;
	public static boolean isSystemCameraSearchVisible = false;
	public static boolean isGroupSearch = false;
	public static boolean isGroupSearchVisible = false;
	public static boolean isLocationSearch = false;
	private static String locationSearchText = "";
	public static boolean isLocationSearchVisible = false;
	private static String subLocationSearchText = "";
	private static String favoriteSystemSearchText = "";
	public static boolean isFavoriteSystemSearchVisible = false;
	public static boolean isLilacSystemSearch = false;
	public static boolean isLilacSystemSearchVisible = false;
	public static boolean isIPCameraSearchVisible = false;
	private static String lilacSearchText;
	public static boolean isSubLocationSearchVisible = false;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;

	private boolean _loadSystems = false;
	boolean isSearchRefresh = false;

	DirectIPCameraManager _directIPCameraManager;

	SystemCameras _systemCameraManager;
	private ListSystemCameraAdapter _systemCameraAdapter;
	private ListLocationAdapter _locationAdapter;
	private ListSubLocationCameraAdapter _subLocationAdapter;
	public static Activity ACTIVITY;

	SystemCameras _systemCameras;
	FavoritesManager _favoritesManager;
	NetworkManager _networkManager;

	LinearLayout searchViewLayout;
	private Button _searchCancelButton;
	private EditText _searchView;

	public static Thread LOAD_NESTED_SUB_LOACTION = null;
	public static LoadNestedSubLoaction NESTED_SUB_LOCATION = null;

	boolean isLocationCameraLoadingCompleted= false;

	/**
	 * Returns to the connected system's camera list. Group and location loaders are interrupted
	 * and their references dropped first, so a late result from them cannot repopulate the list
	 * after it changes.
	 */
	private void moveBacktoSystemCamera() {
		isGroupSearch = false;
		isLocationSearch = false;
		isGroupSearchVisible = false;
		isLocationSearchVisible = false;
		if( SystemGroups.GROUPS_THREAD != null)
			SystemGroups.GROUPS_THREAD.interrupt();

		if( SystemLocations.SYSTEM_LOCATION_THREAD != null)
			SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();

		SystemGroups.GROUPS_THREAD = null;
		SystemGroups.LOAD_GROUPS = null;

		SystemLocations.SYSTEM_LOCATION_THREAD = null;
		SystemLocations.LOAD_SYSTEM_LOACTION = null;

		PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";

		configureLIstView(_connectedSytem, R.drawable.icon_system_wht,false);
		if(!IS_SEARCHING  && SEARCH_LAYOUT.getVisibility() == View.GONE)
			PullToRefreshListView.setRefreshable( true);
		// Clearing the locations here makes the next visit to locations start from empty rather
		// than show stale entries.
		LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
		PullToRefreshListView.clearAdapter();
		_systemCameraAdapter = new ListSystemCameraAdapter(
				ACTIVITY, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, _connectedSytem, false);
		_drawerList.setAdapter(_systemCameraAdapter);
		_drawerList.invalidateViews();
		_drawerList.onRefreshComplete();

		// Only reshows the search bar; the camera list itself is not filtered again here.
		if(isSystemCameraSearchVisible)
			restoreSearch();
	}

	private void moveBackToSubLocation() {
		try {

			subLocationSearchText = "";
			if( SystemLocations.SUB_LOCATION_THREAD != null)
				SystemLocations.SUB_LOCATION_THREAD.interrupt();

			if (LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() > 1) {

				if (LOAD_NESTED_SUB_LOACTION != null)
					LOAD_NESTED_SUB_LOACTION.interrupt();
				LOAD_NESTED_SUB_LOACTION = null;
				NESTED_SUB_LOCATION = null;
				isLocationCameraLoadingCompleted= true;

				PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_SUB_LOCATIONS";
				PullToRefreshListView.clearAdapter();
				// Popping the top level, with its matching visible-search flag, returns to the
				// parent level. The visible-flag list is popped in step so the flag read further
				// down belongs to the level being shown.
				LIST_ITEM_SUB_LOCATION_COLLECTIONS.remove(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1);
				if (SUBLOCATION_SEARCH_VISIBLELIST!=null && SUBLOCATION_SEARCH_VISIBLELIST.size() > 0)
					SUBLOCATION_SEARCH_VISIBLELIST.remove(SUBLOCATION_SEARCH_VISIBLELIST.size() - 1);
				// The collections list acts as a navigation stack: one entry per sub-location
				// level, and the last entry is the level now shown. The outer branch keeps at
				// least one entry after the pop, so this get never sees an empty list.
				LIST_ITEMS_SUB_LOCATIONS = LIST_ITEM_SUB_LOCATION_COLLECTIONS.get(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1);
				configureLIstView(SUB_LOCATION_NAME.get(SUB_LOCATION_NAME.size() - 1), R.drawable.icon_location_white, true);
				// SELECTED_SYSTEM_LOCATION is one-based, so index 0 holds system 1. The search
				// list is used while a system search is active because the selection was made from
				// filtered results.
				SystemListValues sysValues = isSystemSearch ? (SystemListValues) SYSTEM_SEARCH_LISTITEMS
						.get(SELECTED_SYSTEM_LOCATION - 1) : (SystemListValues) LIST_ITEMS_SYSTEM
						.get(SELECTED_SYSTEM_LOCATION - 1);
				// A non-empty saved search text for this level replays that search. The entry is
				// then removed, so each level's text is consumed once on the way back up.
				if (SUBLOCATION_SEARCHLIST!= null
						&& SUBLOCATION_SEARCHLIST.size() > 0
						&& !SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1).equals("")) {
					restoreSearch();

					showSearchView(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					searchSubLocation(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					// This is remove(Object), not remove(int): it drops the first element equal to
					// the text, which may be an earlier level holding the same string rather than
					// the last one.
					SUBLOCATION_SEARCHLIST.remove(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size() - 1));
					PullToRefreshListView.setRefreshable( false);
				} else {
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
					// This reads the last visible flag with no empty check, so an empty list
					// throws here. The surrounding catch then swallows it and skips the rest of
					// the method, including onRefreshComplete.
					if(SUBLOCATION_SEARCH_VISIBLELIST.get(SUBLOCATION_SEARCH_VISIBLELIST.size() - 1)){
						restoreSearch();
						isSubLocationSearchVisible = true;
					}
				}
				_drawerList.invalidateViews();
			} else {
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

				// With a location search active but empty text, no adapter is set here, so the
				// list stays cleared after clearAdapter.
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
			// Pull-to-refresh is enabled only when no search is running and the search bar is
			// hidden, so a refresh cannot replace filtered results.
			if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
				PullToRefreshListView.setRefreshable( true);
		} catch (Exception ex) {
		}
	}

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
	 * A normal system, or a lilac entry opened from inside favorites, goes back to the favorite
	 * systems list. Any other lilac case goes back to the lilac system list.
	 */
	private void moveBackToFvoriteSystemList() {
		PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
		if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL")
				|| PreferenceManager.FAVORITE_LILAC_INNER) {
			PreferenceManager.FAVORITE_LILAC_INNER = false;
			configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht,
					true);
			moveBackToFavoriteSystems();
		} else {
			// Indexes LIST_ITEMS_SYSTEM even while a system search is active, unlike the other
			// back paths, and uses the one-based SELECTED_SYSTEM_LOCATION.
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
	 * Shows the favorite systems again, replaying the saved favorite-system search if one was
	 * active. The lilac search text is cleared because leaving the lilac level drops its filter.
	 */
	public void moveBackToFavoriteSystems() {

		PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
		PullToRefreshListView.setRefreshable( true);
		lilacSearchText = "";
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
	 * The system camera lists are emptied before navigating, so returning to a system later loads
	 * its cameras again instead of showing another system's.
	 */
	private void moveBackToSystemList() {
		LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
		ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<ICameraListUtility>();
		if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL"))
			moveBackToSystems();
		else {
			isSearchRefresh = false;
			// Same one-based selection rule as in moveBackToSubLocation: the filtered list is used
			// while a system search is active.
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
	 * Resets every per-level search-visibility flag, since going back to the top system list
	 * leaves all deeper levels.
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

		if(!isSystemSearch  && SEARCH_LAYOUT.getVisibility() == View.GONE)
			PullToRefreshListView.setRefreshable( true);
		_loadSystems = true;
		if (isSystemSearch) {
			// When a system search is active but its text is empty, no adapter is set and the list
			// keeps whatever it held before.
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
	 * Fills the search box with the saved text and puts the cursor at its end, so typing continues
	 * the old query. Any exception is swallowed, so a missing view leaves the search hidden
	 * without crashing.
	 */
	private void showSearchView(String searchText) {
	try{
		searchViewLayout.setVisibility(View.VISIBLE);

		_searchCancelButton.setVisibility(View.VISIBLE);
		_searchView.setText(searchText);
		//set cursor position
		_searchView.setSelection(searchText.length());

		//To set focus on edit text
		_searchView.requestFocus();
	}catch(Exception ex){

	}
	}
	/**
	 * Shows the list's search header and scrolls back to the first row.
	 */
	private void restoreSearch(){
		_drawerList.showSearch();
		_drawerList.setSelection(0);


	}

	/**
	 * Both receivers are unregistered in one try, so if the first call throws, the camera receiver
	 * stays registered.
	 */
	void unregisterReceiver() {
		try {
			_networkManager.unregisterReceiver();
			unregisterReceiver(cameraRecevier);
		} catch (Exception ex) {
		}
	}

	/**
	 * LIST_ITEMS_SYSTEM is kept across calls when it already exists, but every search result list
	 * is recreated, so earlier search results never survive re-initialisation.
	 */
	public void initializeValues(){

		if(LIST_ITEMS_SYSTEM==null)	LIST_ITEMS_SYSTEM = new ArrayList<ICameraListUtility>();
		SYSTEM_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		SYSTEM_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		IP_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		FAVORITE_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		GROUP_CAMERA_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		GROUP_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		LOCATION_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		SUB_LOCATION_SEARCH_LISTITEMS = new ArrayList<ISublocation>();
		LILAC_SYSTEM_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();

		// Needs ACTIVITY, _drawerList and CAMERA_CONNECTION_MANAGER to be assigned before this
		// runs, because they are passed by reference here.
		_systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter, _drawerList);

		setNetworkManager();

		_systemCameras = new SystemCameras(CAMERA_CONNECTION_MANAGER);
		_directIPCameraManager =  new DirectIPCameraManager(CAMERA_CONNECTION_MANAGER);
		_favoritesManager= new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		// The first camera view is the default active camera.
		PreferenceManager.ACTIVE_CAMERA = (ImageView)findViewById( CAMERA_ID[0]);
		IntentFilter filter=new IntentFilter( );
		filter.addAction("com.meldavik.pelcomobile.camerac_change");
		// Registered here and paired with unregisterReceiver() above. Calling this method twice
		// registers the same receiver twice.
		registerReceiver( cameraRecevier, filter);

		setButtonEvents();
		loadCurrentScreen();

	}

	/**
	 * @return    	returns the screen  width in DP
	 */
	int getScreenWidthInDp() {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Example: 1080 pixels at density 3.0 gives 360 dp. The cast truncates any fraction.
		return (int)(metrics.widthPixels/metrics.density);
	}

	/**
	 * @return    	returns the screen width in screen resolution
	 */
	int getScreenWidthInResolution() {
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.widthPixels;
	}

}
