package com.meldavik.pelcomobile;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LocationListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.util.ArrayList;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,ILocationCameraListener,ILocationUpdateListener,IGroupUpdateListener{


	// Drawer Pane
	public static Animation ENTER_RIHT;
	private ListGroupsAdapter _groupsAdapter;
	private ListGroupsCameraAdapter _groupCameraAdapter;
	SystemManager _systemManager;
	SystemLocations _systemLocationManager;
	SystemGroups _groupsManager;
	FavoritesManager _favoriteManager;
	private ListSubLocationCameraAdapter _subLocationAdapter;
	private ListLocationAdapter _locationAdapter;
	public static ArrayList<ICameraListUtility> _systemCameraList;


	// Table Cells Selected Index
	public static int SELECTED_ITEM_INDEX;
	public static int SELECTED_SYSTEM_LOCATION;


	// Drawer list
	public static PullToRefreshListView _drawerList;
	public static LinearLayout SEARCH_LAYOUT;
	public static Activity ACTIVITY;

	public static ListSystemAdapter _listAdapter;

	private boolean _loadSystems=false;

	public static Button ADD_SYSTEM_BUTTON;



	// Search View Layout Values
	public static LinearLayout _searchWarningLayout;
	public static LinearLayout LOADING_LAYOUT;
	LinearLayout searchViewLayout;

	private EditText _searchEditText;
	private EditText _searchView;

	public static boolean IS_SEARCHING;
	
	public static boolean REFRESH_SYSTEMADAPTER = false;

	public static boolean STOP_LOADING_SINGLE_CAMERAS = false;
	public static String _connectedSytem ="";
	boolean _isLoadingSearchItems = false;
	boolean isSearchRefresh = false;
	public static boolean isSystemCameraSearchVisible = false;
	public static boolean isGroupSearch = false;
	public static boolean isGroupSearchVisible = false;
	public static boolean isLocationSearch = false;
	public static boolean isSubLocationSearchVisible = false;
	private static String subLocationSearchText = "";
	boolean isLocationCameraLoadingCompleted = false;
	public static boolean isLilacSystemSearchVisible = false;
	public static boolean isGroupCameraSearchVisible = false;
	
	
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
	public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;

	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;

	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;
	public static ArrayList<Integer> _subLocationPosition;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS_CAMERAS;

	public static ArrayList<String> SUB_LOCATION_NAME;
	public static ArrayList<String> SUBLOCATION_SEARCHLIST;
	public static ArrayList<Boolean> SUBLOCATION_SEARCH_VISIBLELIST;

	public static String GROUPS_NAME;
	public static Thread LOAD_NESTED_SUB_LOACTION;

	public static LoadNestedSubLoaction NESTED_SUB_LOCATION;

	public static boolean IS_PARENT_TAG_SELECTED = false;
	

	String groupsQuery="";

	/**
	 * id 1 shows the favourite systems only when no search is active and the search layout is
	 * hidden. id 2 shows favourite cameras regardless of search state.
	 */
	private void favoriteListManager(int id){
		// A new FavoritesManager is built on every call and bound to the shared drawer list.
		_favoriteManager = new FavoritesManager(ACTIVITY,_drawerList);
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE && id == 1){
			PreferenceManager.SYSTEM_CAMERA_MODE ="FAVORITE_SYSTEM_LIST";
			favoriteSystemList(false);
		}
		if(id == 2){
			favoritCameraList(false);
		}

	}
	private void systemCameraManager(int position){
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_LIST";
		}
		SystemCameraListValues cameraListValues;

		if(!IS_SEARCHING){
			if(_systemCameraList !=null && _systemCameraList.size() >0){

				// Positions from the drawer list are one-based, so position 1 maps to element 0; a
				// position of 0 would throw IndexOutOfBoundsException.
				cameraListValues = (SystemCameraListValues) _systemCameraList.get(position-1);
			}else{

				// When _systemCameraList is null or empty, the adapter's static list is used
				// instead, with the same one-based position.
				cameraListValues = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(position-1);
			}

		}else{
			// While searching, the tapped row is taken from the search results rather than the
			// full list, so the same position can refer to a different camera.
			cameraListValues = getSearchCameraItem(position);
		}
		// The camera type decides the branch. Locations, Events, Bookmarks and the
		// version-dependent group tag each open a child list. Any other type opens the camera
		// itself.
		if(cameraListValues._cameraType.equals("Locations")){
			PreferenceManager.keepOrientation();
			if(!_drawerList.isSearchVisible()){
				isSystemCameraSearchVisible = false;
			}

			hideSearch();
			_drawerList.onRefreshComplete();
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_LOCATIONS";
			PullToRefreshListView.clearAdapter();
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
			// In this branch the child list is loaded before the expand flag is cleared, unlike
			// the other branches.
			groupsList(position);
			if(ListSystemCameraAdapter.systemCameraListValues !=null){
				ListSystemCameraAdapter.systemCameraListValues._expandVisibility = false;
			}
		}
		else{

			// The current search text is passed on only while searching; otherwise an empty query
			// asks for the unfiltered camera list.
			String query;

			if(IS_SEARCHING){
				query = _searchView.getText().toString().trim();
			}else{
				query ="";
			}
			showSystemCamera(position,query);
		}
	}

	/**
	 * Resets the single-camera stop flag, marks the list as a LILAC system, clears the drawer and
	 * starts loading that system's contents with the spinner shown.
	 */
	public void getLilacSystems(int position,SystemListValues value) {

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
		// The connected system name is remembered so refreshes and back navigation can restore the
		// list title.
		_connectedSytem= value._systemName;
		configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);
		PullToRefreshListView.clearAdapter();
		_drawerList.startAnimation(ENTER_RIHT);
		PreferenceManager.configureProgresSpinner(true);
		_systemManager = new SystemManager(_loadSystems,_listAdapter,_drawerList,ADD_SYSTEM_BUTTON,ACTIVITY);
		_systemManager.getLylacSystems(position, value, false, IS_SEARCHING);
		isSearchRefresh = false;
		hideSearch();
	}

	/**
	 * Rebuilds the LILAC system list from what was already loaded. The search box is hidden first,
	 * then reopened only if it was visible before the refresh.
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
		if(isLilacSystemSearchVisible){
			restoreSearch();
		}
	}

	private void showRefreshedGroupsCameraList(){
		
		// An empty groups adapter means there is nothing to reload, so the title and list are left
		// untouched.
		if(_groupsAdapter != null){
			if(_groupsAdapter.isEmpty){
				return;
			}
		}

		configureLIstView(GROUPS_NAME, R.drawable.icon_group_white, true);
		// Cached group cameras are reused when present; otherwise they are fetched again for the
		// last selected index with no query.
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
			_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);
			_groupsManager.showReloadedGroupsCameraList(_connectedSytem);



		}else{

			groupsCameraList(SELECTED_ITEM_INDEX,"");
		}
		if(isGroupCameraSearchVisible){
			restoreSearch();
		}
	}

	/**
	 * Opens a nested sub-location or, for a leaf, its camera. The name, position and search text
	 * of each level are pushed onto parallel stacks so going back can pop them.
	 */
	private void nestedSubLocationList(int position) {
		REFRESH_SYSTEMADAPTER = true;
		if(!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_SUB_LOCATIONS";
		}

		// LIST_ITEMS_SYSTEM is read with a one-based index, so SELECTED_SYSTEM_LOCATION must be at
		// least 1; a value of 3 reads element 2.
		SystemListValues value =(SystemListValues) LIST_ITEMS_SYSTEM.get(SELECTED_SYSTEM_LOCATION-1);

		ISublocation subLocationValue ;

		if(IS_SEARCHING){
			subLocationValue = SUB_LOCATION_SEARCH_LISTITEMS.get(position-1);
		}else{
			subLocationValue = LIST_ITEMS_SUB_LOCATIONS.get(position-1);
		}

		if(subLocationValue !=null){
			if(subLocationValue.isSubLocation()){

				isSubLocationSearchVisible = false;
				
				// The search text of the level being left is saved before it is cleared, so it can
				// be restored when returning to this level.
				SUBLOCATION_SEARCHLIST.add(subLocationSearchText);
				
				subLocationSearchText ="";
				hideSearch();
				isLocationCameraLoadingCompleted = false;
				PullToRefreshListView.clearAdapter();
				_drawerList.startAnimation(ENTER_RIHT);
				PreferenceManager.configureProgresSpinner(true);

				_subLocationPosition.add(position);

				SubLocationListValues _subLocatiovalue = (SubLocationListValues) subLocationValue;

				configureLIstView(" "+ _subLocatiovalue._subLocationName, R.drawable.icon_location_white, false);

				SUB_LOCATION_NAME.add(_subLocatiovalue._subLocationName);

				// Stop any running nested load before starting a new one
				NESTED_SUB_LOCATION = null;
				if(LOAD_NESTED_SUB_LOACTION !=null){
					LOAD_NESTED_SUB_LOACTION.interrupt();
				}
				LOAD_NESTED_SUB_LOACTION = null;

				NESTED_SUB_LOCATION =new LoadNestedSubLoaction(_subLocatiovalue, value);

				LOAD_NESTED_SUB_LOACTION = new Thread(NESTED_SUB_LOCATION);
				LOAD_NESTED_SUB_LOACTION.start();
			}else{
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


	private void showReloadedsubLocationList(boolean isSearchRefresh) {


		configureLIstView(_connectedSytem, R.drawable.icon_location_white, true);

		if(LIST_ITEMS_SUB_LOCATIONS !=null && LIST_ITEMS_SUB_LOCATIONS.size() >0){
			// The title comes from the last name on the SUB_LOCATION_NAME stack, which must not be
			// empty when sub-location items exist.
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

			// Inside the size check above this test can never be true.
			if(LIST_ITEMS_SUB_LOCATIONS.size() == 0){
				PullToRefreshListView.showEmptyWarning(true);
			}
			
			if(SUBLOCATION_SEARCHLIST != null && SUBLOCATION_SEARCHLIST.size() > 0){
				// Pops the saved search text for the level being returned to. remove(Object) drops
				// the first equal string, which is not always the last entry when texts repeat.
				SUBLOCATION_SEARCHLIST.remove(SUBLOCATION_SEARCHLIST.get(SUBLOCATION_SEARCHLIST.size()-1));
			}
			// Search is reopened if the top of the visibility stack is true or the current level's
			// search was visible. && binds tighter than ||, so the second test stands alone.
			if((SUBLOCATION_SEARCH_VISIBLELIST!=null && SUBLOCATION_SEARCH_VISIBLELIST.size() > 0) && SUBLOCATION_SEARCH_VISIBLELIST.get(SUBLOCATION_SEARCH_VISIBLELIST.size()-1) || isSubLocationSearchVisible){
				restoreSearch();
			}
		}else{

			// With no cached sub-locations, the level is loaded again from the last selected
			// index.
			subLocationList(SELECTED_ITEM_INDEX, isSearchRefresh);
		}
	}

	/**
	 * Starts a fresh sub-location drill-down from a top-level location. The name stack keeps its
	 * entries, but the collection and search stacks are replaced with empty lists.
	 */
	private void subLocationList(int position, boolean isSearchRefresh2) {
		isSubLocationSearchVisible = false;

		_systemLocationManager = new SystemLocations(ACTIVITY, CameraScreen.SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,_subLocationAdapter,drawerListClick, this,this);
		/**
		 * Sub Locations(Level)
		 */
		SELECTED_ITEM_INDEX = position;
		LocationListValues value ;
		isLocationCameraLoadingCompleted = false;
		if(isLocationSearch){
			// Location search results and the full location list are both indexed with the
			// one-based position.
			value =(LocationListValues) LOCATION_SEARCH_LISTITEMS.get(position-1);
		}else{
			value =(LocationListValues) LIST_ITEMS_LOCATIONS.get(position-1);
		}

		SUB_LOCATION_NAME.add(value._locationName);
		configureLIstView(value._locationName, R.drawable.icon_location_white, false);
		LIST_ITEM_SUB_LOCATION_COLLECTIONS = new ArrayList<>();

		SUBLOCATION_SEARCHLIST = new ArrayList<String>();
		SUBLOCATION_SEARCH_VISIBLELIST = new ArrayList<Boolean>();
		_systemLocationManager.showSubSystems(position, value, isSearchRefresh2);

	}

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

		String Version = cameraListValues._version;

		configureLIstView(PreferenceManager.getGroupTagName(Version), R.drawable.icon_group_white, false);
		if(!isGroupSearch && SEARCH_LAYOUT.getVisibility() == View.GONE){
			/**
			 * Enable Pull to Refresh
			 */
			PullToRefreshListView.setRefreshable(true);
		}

		_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);

		LIST_ITEM_GROUPS = new ArrayList<>();

		_groupsManager.showGroups(position, false);
	}
	/**
	 * A new group-camera load disables pull to refresh and empties the list first, so stale
	 * cameras are not shown while loading. The query is stored for later reloads.
	 */
	public void groupsCameraList(int position, String groupsQuery) {
		this.groupsQuery = groupsQuery;
		SELECTED_ITEM_INDEX = position;
		REFRESH_SYSTEMADAPTER = false;

		PullToRefreshListView.setRefreshable(false);

		PreferenceManager.configureProgresSpinner(true);
		PreferenceManager.CURRENT_LIST = "SYSTEM_GROUPS_CAMERA";
		LIST_ITEM_GROUPS_CAMERAS = new ArrayList<>();
		_drawerList.setAdapter(null);
		_drawerList.startAnimation(ENTER_RIHT);

		// An existing SystemGroups is reused here, whereas the other group paths always build a
		// new one.
		if(_groupsManager == null){
			_groupsManager = new SystemGroups(ACTIVITY, SELECTED_SYSTEM_LOCATION, _drawerList,_groupsAdapter, _groupCameraAdapter,this);
		}

		_groupsManager.getGroupsCameras(position,false, groupsQuery);

	}
	
	private void showReloadedgroupsList() {

		configureLIstView(_connectedSytem, R.drawable.icon_group_white, true);
		if(LIST_ITEM_GROUPS !=null && LIST_ITEM_GROUPS.size() >0){
			PreferenceManager.CURRENT_LIST ="SYSTEM_CAMERA_GROUPS";
			PullToRefreshListView.clearAdapter();
			SystemCameraListValues cameraValues;
			String Version;
			// Any failure while finding the current camera leaves Version empty instead of
			// aborting the reload.
			try{

				if(!IS_SEARCHING)
				{

					if(_systemCameraList != null && _systemCameraList.size() > 0){

						cameraValues = (SystemCameraListValues) _systemCameraList.get(_systemCameraList.size()-1);
					}
					else{

						cameraValues = (SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(_systemCameraList.size()-1);
					}
				}
				else{
					cameraValues = getSearchCameraItem(0);
				}
				Version = cameraValues._version;	
			}catch(Exception ex){

				Version = "";
				ex.printStackTrace();
			}

			// When no version is found, the first group's version is used and the parent tag is
			// marked selected.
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
	 * Errors from the search views are swallowed, so hiding search never interrupts navigation.
	 */
	private void hideSearch() {

		try {
			resetsearch();
			_drawerList.hideSearchBox();
			_searchWarningLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	/**
	 * IS_SEARCHING is cleared before configureAddButton is called, so the add button is shown in
	 * its non-search state.
	 */
	private void resetsearch(){
		LOADING_LAYOUT.setVisibility(View.GONE);
		IS_SEARCHING =false;
		_searchEditText.setText("");
		_searchEditText.setEnabled(true);
		_searchView.setText("");
		searchViewLayout.setVisibility(View.GONE);
		hideSoftKeyboard();
		SEARCH_LAYOUT.setVisibility(View.GONE);
		_isLoadingSearchItems = false;
		PreferenceManager.configureAddButton(IS_SEARCHING);
	}
}
