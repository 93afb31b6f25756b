package com.meldavik.pelcomobile;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListHomeAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.util.ArrayList;

/**
 * Class for listing home, systems and camera in a list view
 */
public class CameraScreen extends Activity implements
        SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener,
        ILocationUpdateListener, IGroupUpdateListener {

    // Adapters for different lists to be inflated
    SystemGroups _groupsManager;
    private ListSystemCameraAdapter _systemCameraAdapter;
    private ListGroupsAdapter _groupsAdapter;
    private ListGroupsCameraAdapter _groupCameraAdapter;
    SystemManager _systemManager;
    SystemCameras _systemCameraManager;
    SystemLocations _systemLocationManager;
    BookMarkManager bookMarkManager;
    // Static ArrayList for SystemLists
    public static ArrayList<ICameraListUtility> _systemCameraList;
    // Animations for loading the list
    public static Animation ENTER_RIHT;
    // Textviews displaying data on the heading of user controls
    static TextView _drawerHeadText;
    // Global Application Contect
    public static Activity ACTIVITY;
    /* Boolean fiedls Set true while loading the system camera */
    public static boolean LOAD_SYSTEM_CAMERAS = false;
    public static boolean REFRESH_SYSTEMADAPTER = false;
    // Field set True if camera are loaded from Favorite list
    public static boolean IS_FAVORITE = false;
    public static boolean STOP_LOADING_FULL_CAMERAS = false;
    public static int SELECTED_ITEM_INDEX;
    public static int POSITION_CLICKED = 0;
    // Button to Add and remove system
    public static Button ADD_SYSTEM_BUTTON;
    // Values to be used for searching system cameras
    public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
    public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
    public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
    public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS;
    // Values to be used for searching Lilac system
    public static ArrayList<ICameraListUtility> LILAC_SYSTEM_SEARCH_LISTITEMS;
    public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;
    public static int SELECTED_LILAC_SYSTEM_LOCATION;
    // Currently connected system name
    public static String _connectedSytem = "";
    // Adding system Page
    public static View ADD_ITEMS;
    public static Animation PUSH_DOWN;
    public static LinearLayout SEARCH_LAYOUT;
    public static RelativeLayout LIST_LAYOUT;
    // Only one instance of Pull to refresh lis view of the application
    public static PullToRefreshListView _drawerList;
    // select system from list
    public static int SELECTED_SYSTEM_LOCATION;
    // selected group location
    public static int SELECTED_GROUPS_POSITION;
    public static ArrayList<String> SUB_LOCATION_NAME;
    /* selected position in the list */
    public static ArrayList<Integer> _subLocationPosition;
    public static ListSystemAdapter _listAdapter;
    static ImageView _drawerHeadImage;
    // boolean field to detect if the searching is on
    public static boolean IS_SEARCHING = false;
    public static boolean isSystemsSearchVisible = false;

    public static boolean isSystemCameraSearchVisible = false;

    public static boolean isGroupSearch = false;

    public static boolean isGroupSearchVisible = false;

    public static boolean isLocationSearchVisible = false;

    public static boolean isFavoriteSystemSearchVisible = false;

    public static boolean isLilacSystemSearchVisible = false;
    public static boolean IS_PARENT_TAG_SELECTED = false;
    public static boolean IS_PARENT_EVENT_SELECTED = false;
    private EditText _searchView;
    long _currentSystemId;
    private boolean _loadSystems = false;
    boolean isSearchRefresh = false;


    void initialiseListHeader() {
        setHomeButtonSelected(R.drawable.icon_hm_selected);
    }

    /**
     * Displays the home list view based on the content of the Global application
     */
    public void showHomeList() {

        // The home list is static, so pull to refresh is turned off.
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
        // Tablet layouts hide the header image on the home list; other devices show it.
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

        // Any failure while closing the add page, for example if it was never added to the layout,
        // is logged and ignored.
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ADD_ITEMS.startAnimation(PUSH_DOWN);
            LIST_LAYOUT.removeView(ADD_ITEMS);
            // Screen 1 marks the list screen as current again once the add page is gone.
            PreferenceManager.CURRENT_SCREEN = 1;
            IS_FAVORITE = false;
            // Orientation was held while the add page was open and is released here.
            PreferenceManager.releaseOrientation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes a tap at the given position based on CURRENT_LIST; every failure is logged rather
     * than passed to the caller.
     */
    public void handleListItemClick(int position) {
        try {
            // The tapped position is saved before any branch runs, so later handlers can read it.
            POSITION_CLICKED = position;
            SystemCameras.displayFooterLoading(false);
            refreshListener(position);
            PreferenceManager.configureAddButton(IS_SEARCHING);
            hideSoftKeyboard();
            setHomeButtonSelected(R.drawable.icon_hm_mdpi);
            // On the home list, position 1 opens systems, 2 opens IP cameras and 3 opens
            // favorites; any other position changes nothing further.
            if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {
                isSearchRefresh = false;
                setHomeButtonSelected(R.drawable.icon_hm_mdpi);
                IS_SEARCHING = false;
                PullToRefreshListView.setRefreshable(false);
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
                isSearchRefresh = false;
                hideSearch();
                favoriteListManager(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST") && LIST_ITEMS_SYSTEM.size() != 0) {

                // A network type of 0 means no connection, so the user only gets a toast and the
                // list stays as it is.
                if (PreferenceManager.NETWORK_TYPE == 0)
                /*No internet Connection*/ {
                    Toast.makeText(ACTIVITY, getString(R.string.no_network),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!_drawerList.isSearchVisible()) {
                        isFavoriteSystemSearchVisible = false;
                    }
                    SystemListValues lilacSystemValues;
                    // While searching, positions refer to the filtered search list rather than the
                    // full system list, so the same position can pick a different system.
                    if (IS_SEARCHING) {
                        // The list shows a header row at position 0, so item n of the backing list
                        // sits at position n + 1; position 1 maps to index 0.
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
                        // A favorite inner system is copied into a fresh single-entry Lilac list
                        // so the camera loader can read it at index 0, which is why
                        // getLilacSystemCameras is called with position 1.
                        LilacSystemListValues lilac = new LilacSystemListValues(lilacSystemValues._id, lilacSystemValues._systemName,
                                lilacSystemValues._isLoading, lilacSystemValues._connectionStatus, lilacSystemValues._ipAddress,
                                lilacSystemValues._port, lilacSystemValues._security, lilacSystemValues._userName, lilacSystemValues._password,
                                lilacSystemValues._cameraCount, lilacSystemValues._isExpand, lilacSystemValues._systemType, lilacSystemValues._memberJson);

                        LIST_ITEM_LILAC_SYSTEM = new ArrayList<ICameraListUtility>();
                        LIST_ITEM_LILAC_SYSTEM.add(lilac);
                        PreferenceManager.SYSTEM_TYPE = "LILAC";
                        PreferenceManager.FAVORITE_LILAC_INNER = true;
                        ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
                        hideSearch();
                        // Setting this flag before the camera list is rebuilt tells any running
                        // full camera load to stop rather than mix results into the new list.
                        STOP_LOADING_FULL_CAMERAS = true;
                        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                        REFRESH_SYSTEMADAPTER = true;
                        _connectedSytem = lilacSystemValues._systemName;
                        configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);
                        PreferenceManager.configureProgresSpinner(true);

                        _loadSystems = false;
                        // CURRENT_LIST is assigned again here on purpose; the calls above may read
                        // it, and later clicks are routed by this value.
                        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                        // Pull to refresh is only enabled when no search is active and the search
                        // bar is hidden, so a refresh cannot replace a filtered result.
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
                showFavoriteCamera(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
                showDirectCamera(position);
            } else {
                // Any list not handled above needs a network connection and is passed on to
                // apiEnabledLists.
                apiEnabledLists(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on lists that load data over the network; with no network the user only sees a
     * toast.
     */
    public void apiEnabledLists(int position) {
        if (PreferenceManager.NETWORK_TYPE != 0) {// Network Is available

            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                systemCameraManager(position);
            } else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM"))
            /* Item selected in a Lilac system list: tags, events or cameras */ {
                // Orientation is held while the Lilac list loads so a rotation does not restart
                // the activity in the middle of the load.
                PreferenceManager.keepOrientation();

                if (!_drawerList.isSearchVisible()) {
                    isLilacSystemSearchVisible = false;
                }
                _drawerList.onRefreshComplete();
                REFRESH_SYSTEMADAPTER = true;
                isSearchRefresh = false;
                ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
                LOAD_SYSTEM_CAMERAS = true;
                PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
                LilacSystemListValues values;
                if (IS_SEARCHING) {
                    // The search list and the full Lilac list are indexed the same way, shifted by
                    // one for the header row.
                    values = (LilacSystemListValues) LILAC_SYSTEM_SEARCH_LISTITEMS.get(position - 1);
                } else {
                    values = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM.get(position - 1);
                }
                _connectedSytem = values._systemName;
                // A row whose type matches the group tag name opens the tag groups view; "Events"
                // opens the event list; any other type loads that system's cameras.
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
                    _groupsManager = new SystemGroups(ACTIVITY,
                            SELECTED_SYSTEM_LOCATION, _drawerList, _groupsAdapter, _groupCameraAdapter,this);
                    // The groups list is replaced before showGroups runs, so groups from an
                    // earlier system are not shown while the new ones load.
                    LIST_ITEM_GROUPS = new ArrayList<ICameraListUtility>();
                    // The groups view always works on the single selected Lilac entry, so its
                    // location is fixed at 1.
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
                    IS_PARENT_TAG_SELECTED = false;
                    IS_PARENT_EVENT_SELECTED = false;
                    // Clearing the current system id makes the camera loader treat this as a new
                    // system rather than a continuation.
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
                PreferenceManager.keepOrientation();
                if (!_drawerList.isSearchVisible()) {
                    isSystemsSearchVisible = false;
                }
                // Cameras from the previously opened system are dropped before a new system is
                // chosen.
                if (_systemCameraList != null)
                    _systemCameraList.clear();

				/*In Case of search this uses the correct system base on user selection
                 * else the list of the loaded items will give the desired system*/
                SystemListValues values;
                if (IS_SEARCHING) {
                    values = (SystemListValues) SYSTEM_SEARCH_LISTITEMS.get(position - 1);
                } else {
                    values = (SystemListValues) LIST_ITEMS_SYSTEM.get(position - 1);
                }
                SELECTED_SYSTEM_LOCATION = position;
                PreferenceManager.SYSTEM_CAMERA_MODE = "SYSTEMLIST";
                if (values._systemType.equals("NORMAL")) {
                    PreferenceManager.SYSTEM_TYPE = "NORMAL";
                    systemCameraList(position, "SYSTEMLIST");
                } else {
                    // A fresh list is created so the Lilac children of the selected system do not
                    // pile up on top of an earlier one.
                    LIST_ITEM_LILAC_SYSTEM = new ArrayList<ICameraListUtility>();
                    getLilacSystems(SELECTED_SYSTEM_LOCATION, values);
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {
                /* This List is for showin locations of system services layer lists*/
                if (PreferenceManager.NETWORK_TYPE != 0) {
                    // A tap is only handled when the location adapter is missing or holds items; a
                    // tap on an empty location list is ignored.
                    if (_systemLocationManager == null || _systemLocationManager.get_locationAdapter() == null
                            || !_systemLocationManager.get_locationAdapter().isEmpty) {
                        PreferenceManager.keepOrientation();
                        PullToRefreshListView.setRefreshable(false);
                        _drawerList.onRefreshComplete();
                        if (!_drawerList.isSearchVisible()) {
                            isLocationSearchVisible = false;
                        }
                        hideSearch();
                        // An unfinished location load is interrupted so its results cannot
                        // overwrite the sub location list that is about to load.
                        if (SystemLocations.SYSTEM_LOCATION_THREAD != null) {
                            SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
                        }
                        PreferenceManager.configureProgresSpinner(true);

                        // The path of tapped positions starts over with this position; deeper sub
                        // location levels append to it.
                        _subLocationPosition = new ArrayList<Integer>();
                        _subLocationPosition.add(position);
                        getSystemLocation(position);
                    }
                }
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS") &&
                    PreferenceManager.NETWORK_TYPE != 0) {

                PreferenceManager.keepOrientation();
                _drawerList.onRefreshComplete();
                nestedSubLocationList(position);

            } else if ((PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS"))
                    && PreferenceManager.NETWORK_TYPE != 0) {
                // Same guard as for locations: a tap on an empty groups list is ignored.
                if (_groupsManager == null || _groupsManager.get_groupsAdapter() == null
                        || !_groupsManager.get_groupsAdapter().isEmpty) {
                    PreferenceManager.keepOrientation();
                    _drawerList.onRefreshComplete();
                    if (!_drawerList.isSearchVisible()) {
                        isGroupSearchVisible = false;
                    }
                    hideSearch();
                    SELECTED_GROUPS_POSITION = position;
                    _drawerList.clearGroupSelection();
                    // Clearing the selection flags is best effort; a failure here must not stop
                    // the group's cameras from opening.
                    try {
                        if (_groupsManager != null && _groupsManager.get_groupsAdapter() != null &&
                                _groupsManager.get_groupsAdapter().get_listItems() != null) {
                            for (int index = 0; index < _groupsManager.get_groupsAdapter().get_listItems().size(); index++) {
                                ((GroupsListValues) _groupsManager.get_groupsAdapter().get_listItems().get(index)).isSelected = false;
                            }
                        }
                    } catch (Exception e) {

                    }
                    groupsCameraList(position, "");
                }
            }
            else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")) {
                // While searching, the trimmed search text is passed on so the group camera view
                // keeps the filter.
                showGroupsCamera(position, IS_SEARCHING ? _searchView.getText().toString().trim() : "");
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
                final String cameraName = IS_SEARCHING ? _searchView.getText().toString().trim() : "";
                // Bookmarks only open when the adapter is missing or not empty.
                if (bookMarkManager == null || bookMarkManager.get_bookmarkAdapter() == null
                        || !bookMarkManager.get_bookmarkAdapter().isEmpty) {

                    showBookMark(position);
                }
            }
        } else {
            Toast.makeText(ACTIVITY, getString(R.string.no_network),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void getSystemLocation(int position) {


        // The name list and the item list are both replaced so no entries from a previous location
        // carry over.
        SUB_LOCATION_NAME = new ArrayList<String>();
        // CURRENT_LIST is switched first so the next tap goes to the sub location handler.
        PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_SUB_LOCATIONS";
        LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
        _drawerList.startAnimation(ENTER_RIHT);
        _drawerList.onRefreshComplete();
        PullToRefreshListView.clearAdapter();
        subLocationList(position, false);
    }

}
