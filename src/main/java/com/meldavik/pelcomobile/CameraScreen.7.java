package com.meldavik.pelcomobile;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldavik.pelcomobile.adapter.BookmarkAdapter;
import com.meldavik.pelcomobile.adapter.EventsAdapter;
import com.meldavik.pelcomobile.adapter.FavoritesHomeAdapter;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.EventsManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.util.ArrayList;

/**
 * Holds and controls the drawer list and main camera list.
 */
public class CameraScreen extends Activity implements
        SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener,
        ILocationUpdateListener, IGroupUpdateListener {

    public static PullToRefreshListView _drawerList;

    // Drawer List data sets.
    public static ArrayList<ICameraListUtility> cameraList;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
    public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
    public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS;
    public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
    public static ArrayList<ICameraListUtility> _systemCameraList;

    public static Activity ACTIVITY;
    public static Button ADD_SYSTEM_BUTTON;

    public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
    public static ListSystemAdapter _listAdapter;
    public static Animation ENTER_RIHT;
    public static boolean IS_SEARCHING = false;
    public static boolean LOAD_SYSTEM_CAMERAS = false;
    public static boolean REFRESH_SYSTEMADAPTER = false;
    public static boolean STOP_LOADING_FULL_CAMERAS = false;

    static TextView _drawerHeadText;
    static ImageView _drawerHeadImage;

    public static String _connectedSytem = "";

    public static LinearLayout SEARCH_LAYOUT;

    public static int SELECTED_ITEM_INDEX;
    public static int SELECTED_SYSTEM_LOCATION;

    public static int VIEW_ID;
    public static boolean isSystemsSearchVisible = false;

    public static boolean isSystemCameraSearchVisible = false;
    public static boolean isLocationSearchVisible = false;
    public static boolean isFavoriteSystemSearchVisible = false;
    public static boolean isIPCameraSearchVisible = false;
    long _currentSystemId;
    FavoritesManager _favoriteManager;
    private ListIPCameraAdapter _ipCameraAdapter;
    DirectIPCameraManager _ipCameraManager;
    private ListLocationAdapter _locationAdapter;
    private EditText _searchView;
    private ListSubLocationCameraAdapter _subLocationAdapter;
    private ListSystemCameraAdapter _systemCameraAdapter;
    SystemCameras _systemCameraManager;
    SystemLocations _systemLocationManager;
    SystemManager _systemManager;
    BookMarkManager bookMarkManager;
    EventsManager eventsManager;
    private boolean _loadSystems = false;
    boolean _isreloaded = false;
    boolean isSearchRefresh = false;
    boolean isBookMarkSearch = false;


    private void locationList(int groupPosition) {
        SELECTED_ITEM_INDEX = groupPosition;

        PullToRefreshListView.clearAdapter();

        configureLIstView(" Locations", R.drawable.icon_location_white, false);

        PreferenceManager.configureProgresSpinner(true);
        // A new manager is built for each load, so it is bound to the current
        // SELECTED_SYSTEM_LOCATION and adapters.
        _systemLocationManager = new SystemLocations(ACTIVITY,
                SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,
                _subLocationAdapter, drawerListClick, this, this);
        LOAD_SYSTEM_CAMERAS = false;
        // Location lists cannot be pulled to refresh. The event and bookmark lists below can.
        PullToRefreshListView.setRefreshable(false);

        // The location list is reset before the fetch starts, so results from a previously shown
        // system are never mixed in.
        LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
        PullToRefreshListView.clearList(false);

        _systemLocationManager.getSystemCameraLocation(groupPosition, false);
    }

    private void eventList(int groupPosition) {

        try {
            SELECTED_ITEM_INDEX = groupPosition;

            PullToRefreshListView.clearAdapter();

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            // Events start with an empty adapter. EventsManager fills it once loadEvents returns.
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

            eventsManager.loadEvents(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

            eventsManager.loadReloadedEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bookMarkList(int groupPosition) {

        try {
            SELECTED_ITEM_INDEX = groupPosition;

            PullToRefreshListView.clearAdapter();

            LIST_ITEMS_LOCATIONS = new ArrayList<ICameraListUtility>();
            // The adapter holds this list instance, but LIST_ITEMS_LOCATIONS is reassigned just
            // below, so the adapter keeps the earlier, empty list.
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

            bookMarkManager.loadBookmark(groupPosition, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reloadedBookMarkList(int groupPosition) {
        // A reload always ends bookmark search mode. LIST_ITEMS_LOCATIONS is kept so the adapter
        // can show the cached bookmarks.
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

        bookMarkManager.loadReloadedBookmark(groupPosition, false);


    }

    private void showReloadedlocationList() {
        configureLIstView(_connectedSytem, R.drawable.icon_location_white, true);

        // Cached locations are redrawn when present. An empty or null cache falls back to a full
        // location load for the last selected index.
        if (LIST_ITEMS_LOCATIONS != null && LIST_ITEMS_LOCATIONS.size() > 0) {
            PullToRefreshListView.clearAdapter();

            configureLIstView("Locations", R.drawable.icon_system_wht, true);

            _systemLocationManager = new SystemLocations(ACTIVITY,
                    SELECTED_SYSTEM_LOCATION, _locationAdapter, _drawerList,
                    _subLocationAdapter, drawerListClick, this, this);
            LOAD_SYSTEM_CAMERAS = false;
            // Pull to refresh is turned on only outside a search, so a refresh cannot replace
            // filtered results.
            if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
                PullToRefreshListView.setRefreshable(true);
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LOCATIONS";
            _systemLocationManager.showReloadedLocationList(_connectedSytem);
        } else
            locationList(SELECTED_ITEM_INDEX);

        // Search state is restored after the list is rebuilt, so the search bar reappears on top
        // of the new contents rather than being cleared by them.
        if (isLocationSearchVisible)
            restoreSearch();
    }

    private void favoritCameraList(boolean isRefresh) {
        configureLIstView(" Favorite Cameras", R.drawable.icon_favorite_wht, true);
        PreferenceManager.CURRENT_LIST = "FAVORITE_CAMERA_LIST";
        _favoriteManager.getFavoritesCameras(isRefresh);
        if (isIPCameraSearchVisible)
            restoreSearch();
    }

    private void favoriteSystemList(boolean isRefresh) {
        configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht, false);
        PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
        _favoriteManager.getFavoritesSystems(isRefresh);
    }

    private void showRefreshedFavoriteSystemList(boolean isRefresh) {
        configureLIstView("Favorite Systems", R.drawable.icon_favorite_wht, true);
        PreferenceManager.CURRENT_LIST = "FAVORITE_SYSTEM_LIST";
        _favoriteManager.showReloadedSystemList();
        // Search is restored after the list is built, for the same reason as in the other reload
        // methods.
        if (isFavoriteSystemSearchVisible)
            restoreSearch();
    }

    // loads the camera list of the selected system
    private void systemCameraList(int groupPosition, String str) {
        isSearchRefresh = false;
        ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
        LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
        SystemListValues systemInfo;
        if (IS_SEARCHING)
            systemInfo = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                    .get(groupPosition - 1);

        else
            systemInfo = (SystemListValues) LIST_ITEMS_SYSTEM
                    .get(groupPosition - 1);

        _connectedSytem = systemInfo._systemName;
        _currentSystemId = systemInfo._id;

        // A system that is not "CONNECTED" or whose camera count string is exactly "000" is not
        // opened. Only the footer divider is shown, and the current list, header and adapter stay
        // as they were.
        if (!systemInfo._connectionStatus.equals("CONNECTED")
                || systemInfo._cameraCount.equals("000")) {
            PullToRefreshListView.FOOTER_DEVIDER.setVisibility(View.VISIBLE);
        } else {
            // IS_SEARCHING is captured before hideSearch(), so the camera load still learns that
            // the system was picked from search results even though the search UI is dismissed
            // first.
            boolean isSearchCameras = IS_SEARCHING;
            hideSearch();
            STOP_LOADING_FULL_CAMERAS = true;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
            REFRESH_SYSTEMADAPTER = true;
            configureLIstView(_connectedSytem, R.drawable.icon_system_wht,
                    false);
            PreferenceManager.configureProgresSpinner(true);
            _loadSystems = false;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";

            // Camera loading is flagged only when no search is active and the search bar is
            // hidden, so a search in progress is not overwritten by a full camera load.
            if (!IS_SEARCHING
                    && SEARCH_LAYOUT.getVisibility() == View.GONE)
                LOAD_SYSTEM_CAMERAS = true;
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PullToRefreshListView.clearAdapter();

            _drawerList.startAnimation(ENTER_RIHT);

            // The refresh listener captures this position, so later pulls reload the same system
            // until another system is selected.
            refreshListener(groupPosition);
            cameraList = new ArrayList<ICameraListUtility>();

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ACTIVITY);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, systemInfo._systemName);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            _systemCameraManager = new SystemCameras(ACTIVITY,
                    _systemCameraAdapter, _drawerList);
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
        _drawerList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The system name is read when the pull happens, not when the listener is
                // attached, so it follows later changes to _connectedSytem.
                pullToRefresh(groupPosition, _connectedSytem);
            }
        });
    }

    private void favoriteList() {
        // The favorites home screen is a static menu, so pull to refresh is disabled.
        PullToRefreshListView.setRefreshable(false);
        PreferenceManager.CURRENT_LIST = "FAVORITES";
        configureLIstView("Favorites", R.drawable.icon_favorite_wht, false);
        PreferenceManager.configureAddButton(IS_SEARCHING);
        FavoritesHomeAdapter adapter = new FavoritesHomeAdapter(ACTIVITY);
        _drawerList.setAdapter(adapter);
        _drawerList.startAnimation(ENTER_RIHT);
        _drawerList.invalidateViews();
    }

    void showRefreshedSystemCameraList(final String str) {

        configureLIstView(_connectedSytem, R.drawable.icon_system_wht, true);

        // Cached cameras are redrawn only when the cache is non-empty. Otherwise the cameras are
        // fetched again with SELECTED_SYSTEM_LOCATION as the list position, which carries the same
        // one-based offset rule as systemCameraList.
        if (_systemCameraList != null && _systemCameraList.size() > 0) {
            PreferenceManager.SYSTEM_CAMERA_MODE = str;
            _loadSystems = false;
            PreferenceManager.CURRENT_LIST = "SYSTEM_CAMERA_LIST";
            if (!IS_SEARCHING && SEARCH_LAYOUT.getVisibility() == View.GONE)
                PullToRefreshListView.setRefreshable(true);
            LOAD_SYSTEM_CAMERAS = true;
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PullToRefreshListView.clearAdapter();
            _systemCameraManager.showReloadedcameraList(_connectedSytem);
        } else
            // Re-Loads cameras if not in cache
            systemCameraList(SELECTED_SYSTEM_LOCATION, str);

        if (isSystemCameraSearchVisible)
            restoreSearch();
    }

    private void ipCamreaList() {
        _ipCameraManager = new DirectIPCameraManager(ACTIVITY, _drawerList,
                _ipCameraAdapter);
        PreferenceManager.CURRENT_LIST = "IPCAMERA";
        configureLIstView("Cameras", R.drawable.icon_camera_wht, false);
        LIST_ITEM_IPCAMERAS = new ArrayList<ICameraListUtility>();
        _ipCameraManager.getCameraFromDB();
    }

    private void showReloadedipCamreaList() {
        _ipCameraManager = new DirectIPCameraManager(ACTIVITY, _drawerList,
                _ipCameraAdapter);
        PreferenceManager.CURRENT_LIST = "IPCAMERA";
        configureLIstView("Cameras", R.drawable.icon_camera_wht, false);
        if (LIST_ITEM_IPCAMERAS != null && LIST_ITEM_IPCAMERAS.size() > 0)
            _ipCameraManager.showReloadedIPCameraList();
        else
            _ipCameraManager.getCameraFromDB();
        // Search is restored after the list is built, for the same reason as in the other reload
        // methods.
        if (isIPCameraSearchVisible)
            restoreSearch();
    }

    private void systemList() {
        PreferenceManager.CURRENT_LIST = "SYSTEMLIST";
        configureLIstView("Systems", R.drawable.icon_system_wht, false);
        _loadSystems = true;
        // Opening the system list discards the cached direct IP camera list.
        LIST_ITEM_IPCAMERAS = new ArrayList<ICameraListUtility>();
        _systemManager = new SystemManager(_loadSystems, _listAdapter,
                _drawerList, ADD_SYSTEM_BUTTON, ACTIVITY);
        _systemManager.getSystemFromDB(ACTIVITY, drawerListClick, false);
    }

    private void refreshedSystemList() {
        PreferenceManager.CURRENT_LIST = "SYSTEMLIST";
        configureLIstView("Systems", R.drawable.icon_system_wht, true);
        _loadSystems = true;
        _systemManager = new SystemManager(_loadSystems, _listAdapter,
                _drawerList, ADD_SYSTEM_BUTTON, ACTIVITY);
        _systemManager.showReloadedSystemList(drawerListClick);
        // Search is restored after the list is built, for the same reason as in the other reload
        // methods.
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
        _drawerHeadText.setTypeface(null, Typeface.BOLD);
        _drawerHeadText.setTextSize(18);
        // The home list shows an image header instead of text, so the title and icon are ignored
        // there. In both branches, enabling refresh is suppressed while searching, but disabling
        // it always applies.
        if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {
            _drawerHeadText.setVisibility(View.GONE);
            _drawerHeadImage.setVisibility(View.VISIBLE);
            if (reloadList) {
                if (!IS_SEARCHING
                        && SEARCH_LAYOUT.getVisibility() == View.GONE)
                    PullToRefreshListView.setRefreshable(reloadList);
            } else
                PullToRefreshListView.setRefreshable(reloadList);
        } else {
            _drawerHeadText.setVisibility(View.VISIBLE);
            _drawerHeadImage.setVisibility(View.GONE);
            // A leading space separates the title from its compound drawable icon.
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

    @Override
    protected void onResume() {
        try {

            super.onResume();

            // Camera playback and list redraw are skipped when _isreloaded is set. onPause and
            // onStop clear the flag again.
            if (!_isreloaded) {
                // resumes all cameras playing
                CAMERA_CONNECTION_MANAGER.resumeAllCameras();

                _drawerList.invalidateViews();

                if (_listAdapter != null) {
                    _listAdapter.notifyDataSetChanged();
                }
            }

            // Text left in the search box means a search is still active after resume, so the add
            // button is left as search mode set it.
            if (_searchView.getText().length() > 0)
                IS_SEARCHING = true;
            if (!IS_SEARCHING)
                PreferenceManager.configureAddButton(IS_SEARCHING);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            _isreloaded = false;
            hideKeyBoard();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onUserLeaveHint() {

        // Screen 4 is the full screen mode, as the log message states. Camera properties are saved
        // with the full screen view's index set to VIEW_ID, then that index is reset to 0.
        if (PreferenceManager.CURRENT_SCREEN == 4) {
            Log.i("MeldavikMobile", "Application on destroy invoked in full screen mode");
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(
                    OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
            CAMERA_CONNECTION_MANAGER.updateAllCameraProperties();
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(
                    OverlayController.FULL_SCREEN_VIEW, 0);
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Cameras are paused again on stop, because onStop can follow without a matching
            // resume in between. Exceptions are swallowed here as well.
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            _isreloaded = false;
            super.onStop();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is routed through handleBackButtonPress instead of the default finish
        // behaviour.
        handleBackButtonPress();
    }

}
