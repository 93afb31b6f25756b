package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.PtzManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import java.util.ArrayList;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {

	// LISTS
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER = null;
	private ListGroupsAdapter _groupsAdapter = null;
	public static LinearLayout SEARCH_LAYOUT = null;

	// LAYOUTS
	public static RelativeLayout LIST_LAYOUT = null;
	public static int prevScreen;// define previous screen 

	/**
	 * <p>Message TextView for system cameras. Message is
	 *  displayed according to the currentList.</p>
	 */
	public static TextView EMPTY_TEXT_VIEW = null;

	public static Button HELP_BUTTON = null;

	public static String HELP_HEADER;
	public static View HELP_VIEW = null;
	public static Activity ACTIVITY = null;

	public static SimpleGestureFilter gestureFilter = null;

	// DRAWERS
	public static LinearLayout _leftLayout;
	public static DrawerLayout _drawerLayout = null;
	public static PullToRefreshListView _drawerList = null;
	static TextView _drawerHeadText;
	static ImageView _drawerHeadImage;

	// LIST ITEMS
	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM = null;
	public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS = null;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS = null;
	public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS_CAMERAS = null;
	public static ArrayList<ArrayList<HelpScreenValues>> _helpArray = null;
	public static ArrayList<String> _helpHearderArray = null;
	public static ArrayList<HelpScreenValues> _helpItemsArray = null;

	// boolean variables
	public static boolean LOAD_SYSTEM_CAMERAS = false;
	public static boolean REFRESH_SYSTEMADAPTER = false;
	public static boolean STOP_LOADING_FULL_CAMERAS = false;
	public static boolean STOP_LOADING_SINGLE_CAMERAS = false;
	public static boolean IS_SEARCHING = false;

	public static boolean isSystemSearch = false;
	private static String systemSearchText = "";
	public static boolean isSystemsSearchVisible = false;
	public static boolean isSystemCameraSearchVisible = false;

	public static boolean isGroupSearch = false;
	public static boolean isGroupSearchVisible = false;
	private static String groupSearchText = "";
	public static boolean isLocationSearch = false;
	private static String locationSearchText = "";
	public static boolean isLocationSearchVisible = false;

	public static boolean isFavoriteSystemSearchVisible = false;

	public static boolean isLilacSystemSearch = false;
	public static boolean isLilacSystemSearchVisible = false;
	private static String lilacSearchText;
	public static boolean isIPCameraSearchVisible = false;
	/** Boolean to determine whether we are currently in a sub-location search state or not. */
	public static boolean isSubLocationSearchVisible = false;
	public static boolean isGroupCameraSearchVisible = false;


	public static Context CONTEXT;
	public static Animation PUSH_DOWN = null;
	public static Animation ENTER_LEFT = null;

	public static int VIEW_ID;
	public static ArrayList<String> SUB_LOCATION_NAME = null;
	public static ArrayList<Integer> _subLocationPosition = null;
	public static ArrayList<ICameraListUtility> _systemCameraList = null;

	public static View ADD_ITEMS = null;
	public static boolean IS_PARENT_TAG_SELECTED = false;
	public static boolean IS_PARENT_EVENT_SELECTED = false;

	private TextView _searchMessageTextView = null;

	/**
	 * Search stays open only on screens 4 and 6; on any other screen the search bar, its message
	 * and the keyboard are hidden.
	 */
	public void checkAndShowSearch(){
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

		// Every background list loader is stopped before any list is swapped, so a loader still
		// running cannot add items to the list being shown next.
		ListSystemCameraAdapter.stopThread();
		ListSubLocationCameraAdapter.stopThread();
		ListGroupsCameraAdapter.stopThread();//FOR LISTVIEW ARRAY

		SystemCameras.displayFooterLoading(false);
		checkAndShowSearch();
		EMPTY_TEXT_VIEW.setVisibility(View.GONE);

		_drawerList.onRefreshComplete();

		PreferenceManager.configureProgresSpinner(false);


		// Back first depends on the drawer state: while the drawer is "open" it walks back through
		// list levels, while "close" it leaves full screen, PTZ or the activity itself.
		if (PreferenceManager.DRAWER_STATUS.equals("open")) {
			if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")
					&& PreferenceManager.CURRENT_SCREEN != 7
					&& PreferenceManager.CURRENT_SCREEN != 2) {

				if(PreferenceManager.CURRENT_SCREEN==5){

					handleHelpScreenOnBackPress(true);

				}
				else if (PreferenceManager.CURRENT_LIST
						.equals("HOMELIST")) {
					_drawerLayout.closeDrawer(Gravity.RIGHT);
					PreferenceManager.DRAWER_STATUS = "close";
				}
			} else {
				PullToRefreshListView.clearList(false);
				switch (PreferenceManager.CURRENT_SCREEN) {
				case 7:
					ADD_ITEMS.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(ADD_ITEMS);
					_drawerLayout.closeDrawer(Gravity.RIGHT);
					PreferenceManager.DRAWER_STATUS = "close";
					PreferenceManager.CURRENT_SCREEN = CameraDetailsScreen.PREVIOUS_SCREEN;
					break;
				case 2:
					closeAddItem();
					break;
				case 3:
					ADD_ITEMS.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(ADD_ITEMS);

					PreferenceManager.CURRENT_SCREEN = 1;
					break;
				case 5: {

					handleHelpScreenOnBackPress(true);
				}

				break;

				case 1:


					_drawerList.startAnimation(ENTER_LEFT);
					PullToRefreshListView.showEmptyWarning(false);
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

						// Sub-location levels are tracked as a stack; the name and position at the
						// end belong to the level being left, so both are popped before the parent
						// level is rebuilt.
						if (SUB_LOCATION_NAME.size() >= 1) {
							int size = (SUB_LOCATION_NAME.size() - 1);
							SUB_LOCATION_NAME.remove(size);
						}

						// The rebuild runs only when a position was popped; with an empty position
						// stack the list stays as it is.
						if (_subLocationPosition.size() >= 1) {
							_subLocationPosition
							.remove(_subLocationPosition.size() - 1);
							moveBackToSubLocation();
						}
					} else if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_CAMERA_GROUPS")) {

						// The groups list is reached either from a system camera or directly from
						// the parent system entry; IS_PARENT_TAG_SELECTED picks which one back
						// returns to.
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
						// Events follow the same rule as groups, keyed on
						// IS_PARENT_EVENT_SELECTED.
						if(IS_PARENT_EVENT_SELECTED){
							moveBackToSystemList();
							IS_PARENT_TAG_SELECTED = false;
							IS_PARENT_EVENT_SELECTED = false;
						}
						else{
							moveBacktoSystemCamera();
						}
					}

					// On tablets the drawer header image is hidden after any back step on screen
					// 1, whatever the list-specific step set.
					if (getString(R.string.device_type).equals("tablet")) {
						_drawerHeadImage.setVisibility(View.GONE);
					}

					break;
				}
			}
		} else if (PreferenceManager.DRAWER_STATUS.equals("close")) {
			if (PreferenceManager.CURRENT_SCREEN == 4) {
				gestureFilter = null;
				PreferenceManager.IS_SWIPE = false;
				PreferenceManager.CURRENT_SCREEN = 1;
				PreferenceManager.CAMERA_PREVIOUS_SCREEN=1;
				CameraDetailsScreen.PREVIOUS_SCREEN=1;

				// The full-screen camera is written back into its original tile, VIEW_ID, before
				// properties are refreshed, so the grid shows the same stream it had before.
				CAMERA_CONNECTION_MANAGER.updateCameraIndex(
						OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
				CAMERA_CONNECTION_MANAGER.updateAllCameraProperties();

				_leftLayout.setVisibility(View.VISIBLE);

				// The right and top layouts may be absent in some layouts, so each is checked for
				// null before it is shown.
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
				// A non-zero preset state means the PTZ preset panel is open; back closes it
				// through its own click handler instead of leaving the PTZ screen.
				if (PtzManager.PRESET_STATE == 0) {


					// A PTZ view opened from full screen returns to full screen (screen 4);
					// otherwise the split layout and the PTZ camera index are restored.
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
					if (PtzManager.txtPresetText != null) {

						PtzManager.txtPresetText.performClick();
					}
				}

			} else {

				// A missing wifi status view throws inside the try and is ignored, so back still
				// unregisters the receiver and finishes.
				try {
					LinearLayout lnrHelp=(LinearLayout)ACTIVITY.findViewById(R.id.lnr_wifi_status);
					if(lnrHelp.getVisibility()==View.VISIBLE){
						HideWifiStatus(null);
					}
				} catch (Exception e) {
					// ignored
				}
				// The receiver is unregistered before super.onBackPressed() lets the activity
				// close.
				unregisterReceiver();
				super.onBackPressed();
			}
		}

	}

	public void backButtonEventOnSystemCamera() {
		REFRESH_SYSTEMADAPTER = false;
		STOP_LOADING_SINGLE_CAMERAS = true;
		LOAD_SYSTEM_CAMERAS = false;
		// Interrupting only signals the loader thread; STOP_LOADING_SINGLE_CAMERAS is set above so
		// the loader can also check the flag.
		if (SystemCameras.LOAD_SINGLE_CAMERA_THREAD != null) {
			SystemCameras.LOAD_SINGLE_CAMERA_THREAD.interrupt();
			Log.d("Meldavik Mobile Android", "is intrrepted  status "+SystemCameras.LOAD_SINGLE_CAMERA_THREAD.isInterrupted());
		}

		if (SystemCameras.LOAD_LILAC_CAMERA_THREAD != null) {
			SystemCameras.LOAD_LILAC_CAMERA_THREAD.interrupt();
		}

		// The current camera lists are cleared and replaced with new empty lists, so a loader
		// still holding the old references cannot fill the list shown next.
		_systemCameraList.clear();
		LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
		ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();

		if (PreferenceManager.SYSTEM_CAMERA_MODE.equals("SYSTEMLIST")) {
			STOP_LOADING_FULL_CAMERAS = false;
			moveBackToSystemList();
		} else if (PreferenceManager.SYSTEM_CAMERA_MODE.equals("FAVORITE_SYSTEM_LIST")) {
			moveBackToFvoriteSystemList();
		}
	}

	/**
	 * Help pages form a stack: _helpArray holds earlier page item lists and _helpHearderArray
	 * their titles, and both are popped together. When either stack is empty the help view closes
	 * and the previous screen comes back.
	 */
	private void handleHelpScreenOnBackPress(boolean isBackPressed) {

		// Both stacks must be non-empty; they are expected to grow and shrink in step.
		if((_helpArray.size()>0)&&(_helpHearderArray.size()>0)){

			ArrayList<HelpScreenValues> array=_helpArray.get(_helpArray.size()-1);
			HelpScreenAdapter arrayAdapter=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, array);
			_helpItemsArray=array;

			if(((ListView)HELP_VIEW.findViewById(R.id.help_list)).getVisibility()==View.GONE)
				((ListView)HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.VISIBLE);
			((ListView)HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
			((ListView)HELP_VIEW.findViewById(R.id.help_list)).setAdapter(arrayAdapter);

			((ListView)HELP_VIEW.findViewById(R.id.help_list)).startAnimation(ENTER_LEFT);

			// The page is removed only after its adapter has been built from it.
			_helpArray.remove(_helpArray.size()-1);

			String header=_helpHearderArray.get(_helpHearderArray.size()-1);
			((TextView)HELP_VIEW.findViewById(R.id.help_screen_title)).setText(header);
			HELP_HEADER=header;

			_helpHearderArray.remove(_helpHearderArray.size()-1);

			((WebView)HELP_VIEW.findViewById(R.id.webView1)).setVisibility(View.GONE);
			HELP_VIEW.findViewById(R.id.view1).setVisibility(View.VISIBLE);
		}
		else{

			if (isBackPressed) {
				PreferenceManager.CURRENT_SCREEN = prevScreen;
				LIST_LAYOUT.removeView(HELP_VIEW);
				HELP_VIEW.startAnimation(PUSH_DOWN);

				// Screens 2 and 3 show help from the add-items view, so that view's help button is
				// re-enabled instead of HELP_BUTTON.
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

	private void moveBackToHomeList() {

		setHomeButtonSelected(R.drawable.icon_hm_selected);
		PreferenceManager.CURRENT_LIST = "HOMELIST";
		_drawerHeadText.setVisibility(View.GONE);
		_drawerHeadImage.setVisibility(View.VISIBLE);
		PullToRefreshListView.setRefreshable(false);
		LIST_ITEMS_SYSTEM = new ArrayList<ICameraListUtility>();
		chooseListView();
		clearSearchVariables();

	}

	/**
	 * Resets every search flag and text, so going back to the home list starts with no search
	 * restored.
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
	 * Groups are shown either as the full adapter or as restored search results; pull-to-refresh
	 * is allowed only outside a search with the search bar hidden.
	 */
	private void moveBackToGroups() {
		isGroupCameraSearchVisible = false;
		/*
		 * FUNCTION WHICH MOVES BACK TO CAMERA GROUPS SCREEN FROM ALL CAMERA
		 * SCREEN IN CAMER GROUPS
		 */
		if (SystemGroups.GROUPS_CAMERA_THREAD != null) {

			SystemGroups.GROUPS_CAMERA_THREAD.interrupt();

		}
		// The thread and loader are set to null after the interrupt so the next groups-camera load
		// starts fresh.
		SystemGroups.GROUPS_CAMERA_THREAD = null;
		SystemGroups.LOAD_GROUPS_CAMERAS = null;

		PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_GROUPS";

		try {
			SystemCameraListValues systemCameraList = null;
			// The group tag name depends on the system version; it is taken from the last system
			// camera entry, the last adapter value, or the first search result.
			if (!IS_SEARCHING) {
				if (_systemCameraList != null && _systemCameraList.size() > 0) {
					systemCameraList = (SystemCameraListValues) CameraScreen._systemCameraList
							.get(CameraScreen._systemCameraList.size() - 1);

				} else {
					// An empty adapter list makes get(-1) throw; the catch below handles it and
					// keeps a default title.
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

			// When the groups list was opened from the parent tag, the fallback title uses the
			// group tag name for version "4.1".
			if(IS_PARENT_TAG_SELECTED)
				configureLIstView(PreferenceManager.getGroupTagName("4.1"),
						R.drawable.icon_group_white, false);

			e.printStackTrace();
		}

		LIST_ITEM_GROUPS_CAMERAS = new ArrayList<ICameraListUtility>();

		if(isGroupSearch){
			// An empty saved search text restores nothing, and the adapter is not reset either.
			if (!groupSearchText.equals("")) {
				restoreSearch();
				showSearchView(groupSearchText);
				searchGroups(groupSearchText);
			}
		}
		else{

			_groupsAdapter = new ListGroupsAdapter(ACTIVITY,
					LIST_ITEM_GROUPS);

			_drawerList.setAdapter(_groupsAdapter);
		}

		_drawerList.invalidateViews();
		_drawerList.onRefreshComplete();

		if(!isGroupSearch){

			if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
				PullToRefreshListView.setRefreshable(true);
			}
		}

		if(isGroupSearchVisible)
			restoreSearch();
	}

}
