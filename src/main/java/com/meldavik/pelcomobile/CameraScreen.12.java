package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.EventsManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;

/*
 * Activity class to show camera screen(3X3) and its navigation drawer.
 */
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener {
    // drawer layout
    public static DrawerLayout _drawerLayout;
    // drawer images
    static ImageView _drawerHeadImage;
    // drawer text
    static TextView _drawerHeadText;
    // list shown in the drawer.
    public static PullToRefreshListView _drawerList;
    public static Context CONTEXT;
    public static Activity ACTIVITY;
    // overlays view.
    public static OverlayController[] OVERLAY_CONTROLLER = null;
    public static View ADD_ITEMS;
    public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
    public static LinearLayout SEARCH_LAYOUT;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
    // progress bar id's
    public static int[] PROGRESS_IDS = {
            R.id.camera1_progress, R.id.camera2_progress,
            R.id.camera3_progress, R.id.camera4_progress,
            R.id.camera5_progress, R.id.camera6_progress,
            R.id.camera7_progress, R.id.camera8_progress,
            R.id.camera9_progress};
    // ArrayList to hold the location list and sub locations of particular location.
    public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;
    // this array holds the index list of sublocation.
    public static ArrayList<Integer> _subLocationPosition;

    // array which holds all the ipCameras.
    public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;

    // array which holds all the fovorite cameras
    public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
    // array which holds the favorite cameras matching the search.
    private static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;
    ///This arraylist hold camera list for fullscreen swipe.
    public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;
    // array which holds system cameras.
    public static ArrayList<ICameraListUtility> _systemCameraList;
    public static boolean IS_SEARCHING = false;
    public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;
    public static boolean LOAD_SYSTEM_CAMERAS = false;
    long _currentSystemId;

    int _port = 0;
    String _password = null;
    boolean isSearchRefresh = false;
    ///show location-sublocation structure based on system.
    public static int SELECTED_SYSTEM_LOCATION = 0;
    public static int SELECTED_LILAC_SYSTEM_LOCATION = 0;

    /////DirectIPCamera Manager.
    DirectIPCameraManager _directIPCameraManager;
    /////SystemLocations Manager.
    SystemLocations _systemLocationManager;

    ///SystemCameras Manager..
    SystemCameras _systemCameraManager, _systemCameras;

    ///SystemGroups Manager..
    SystemGroups _groupsManager;

    public static int SELECTED_GROUPS_POSITION = 0;

    SystemManager _systemManager;

    BookMarkManager bookMarkManager;

    EventsManager eventsManager;

    String groupsQuery = "";

    private EditText _searchView;
    private ListSystemCameraAdapter _systemCameraAdapter;
    private ListLocationAdapter _locationAdapter;
    private ListSubLocationCameraAdapter _subLocationAdapter;
    int _listIndex, swipeDirection;

    /*
     * This function is used to show camera details in full window mode.
     */
    private void showDirectCamera(final int position) {

        boolean isTaskRunning = false;
        String cameraId, cameraName, ipAddress, userName, password, port, onlineStatus;
        int ssl, activeCameraIndex = 0;
        // Read once up front so the same trimmed key is passed to the overlay, the file writer and
        // the camera manager.
        final String searchKey = IS_SEARCHING ? _searchView.getText().toString().trim() : "";
        IPCameraListValues iPCameraListValues = null;
        // to getOnLine status based on camera List.
        // to check active camera layout in camerascreen.
        if (IS_SEARCHING) {
            // List positions are 1-based here: position 1 maps to element 0, so position 0 would
            // fail the get.
            iPCameraListValues = ((IPCameraListValues) IP_CAMERA_SEARCH_LISTITEMS
                    .get(position - 1));
            isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(iPCameraListValues._ipAddress, iPCameraListValues._port);
            // Returning here leaves the drawer open and no overlay changes when the same address
            // and port is already streaming.
            if (isTaskRunning)
                return;//To prevent multi clicking same direct ipcamera icon,.
            activeCameraIndex = checkAndSetActiveCamera();
            // The search results are written out on a separate thread so file output does not
            // block the UI thread; the list passed is the shared static one, not a snapshot.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    writeArrayListToFile(searchKey, "IPCAMERA", IP_CAMERA_SEARCH_LISTITEMS);
                }
            }).start();
            // The swipe list is rebuilt only when the first tile (index 0) is the target, and
            // _listIndex records where the chosen camera sits in it.
            if (activeCameraIndex == 0) {
                clearSwipeList();
                _listIndex = position - 1;
                CAMERA_LIST_SWIPE.addAll(IP_CAMERA_SEARCH_LISTITEMS);
            }
            hideSoftKeyboard();

        } else {
            // The guard admits position equal to size plus one, which still reaches get(position -
            // 1) out of range; only positions 1..size map to an element.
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
            // cameraId must be a decimal integer string; a non-numeric value throws
            // NumberFormatException here before any overlay is updated.
            onlineStatus = CAMERA_CONNECTION_MANAGER.getOnlineStatus(Integer.parseInt(cameraId), 1);
            // close navigational drawer.
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            // The overlay is filled with details, controls and name before selectCamera starts the
            // stream, and it is shown only after the stream request is issued.
            OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(Long.parseLong(cameraId), 1, null, false, (position - 1), searchKey);
            OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(false, false);
            OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(iPCameraListValues._cameraName, false, false);
            OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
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
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(text, pos);
        // Parsing stops at the first character it cannot use, so the whole text counts as numeric
        // only when the parse position reaches its end; for example "12a" stops at index 2 and
        // returns false. The format follows the default locale, so grouping separators such as
        // "1,234" can pass. An empty string returns true, since both length and index are 0.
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
        try {
            if (CAMERA_LIST_SWIPE == null) {
                CAMERA_LIST_SWIPE = new ArrayList<>();
            }
            //Camera Index in 3x3 View.
            int activeCameraIndex = PreferenceManager.ACTIVE_CAMERA_INDEX;
            String searchKey = "";
            if (!IS_SEARCHING) {
                if (LIST_ITEM_FAVORITES_CAMERS != null && LIST_ITEM_FAVORITES_CAMERS.size() > 0) {
                    favoriteValues = ((FavoritesCameraListValues) LIST_ITEM_FAVORITES_CAMERS.get(position - 1));
                }
                // When not searching, the swipe list is replaced only if a favorite was actually
                // found at this position.
                if (activeCameraIndex == 0 && favoriteValues != null) {
                    clearSwipeList();
                    _listIndex = position - 1;
                    CAMERA_LIST_SWIPE.addAll(LIST_ITEM_FAVORITES_CAMERS);
                }
            } else {
                searchKey = _searchView.getText().toString().trim();
                // An empty or null search list leaves favoriteValues null, so nothing is shown and
                // the swipe list may already have been cleared.
                if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null && FAVORITE_CAMERA_SEARCH_LISTITEMS.size() > 0) {
                    favoriteValues = ((FavoritesCameraListValues) FAVORITE_CAMERA_SEARCH_LISTITEMS.get(position - 1));
                }
                final String sharedPreferenceKey = searchKey;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            writeArrayListToFile(sharedPreferenceKey, "FAVORITE_CAMERA_LIST", FAVORITE_CAMERA_SEARCH_LISTITEMS);
                        } catch (Exception e) {
                        }
                    }
                }).start();

                if (activeCameraIndex == 0) {
                    clearSwipeList();
                    _listIndex = position - 1;
                    if (favoriteValues != null) {
                        CAMERA_LIST_SWIPE.addAll(FAVORITE_CAMERA_SEARCH_LISTITEMS);
                    }
                }
                hideSoftKeyboard();
            }
            if (favoriteValues != null) {
                // Camera type 1 opens a direct IP camera from the local database; type 2 opens a
                // camera through its system using the stored member details. Other values do
                // nothing.
                int cameraType = Integer.parseInt(favoriteValues._cameraType);
                if (cameraType == 1) {
                    if ((favoriteValues._cameraId != null) && !(favoriteValues._cameraId.equals(""))) {
                        showFavoriteDirectCamera(position, favoriteValues, searchKey);
                    }
                } else if (cameraType == 2) {
                    if ((favoriteValues._favoriteDetails != null) && !(favoriteValues._favoriteDetails.equals(""))) {
                        // Checked before checkAndSetActiveCamera so a repeat tap on a streaming
                        // camera does not move the active tile.
                        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(favoriteValues._cameraId, favoriteValues._favoriteDetails, favoriteValues._typeid, activeCameraIndex);
                        if (isTaskRunning)
                            return;//To prevent multi clicking same system camera icon,.
                    }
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
        int activeCameraIndex = PreferenceManager.ACTIVE_CAMERA_INDEX;
        // Repeated from the caller because this method reads ACTIVE_CAMERA_INDEX again and may be
        // reached with a different active tile.
        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(favoriteValues._cameraId, favoriteValues._favoriteDetails, favoriteValues._typeid, activeCameraIndex);
        if (isTaskRunning)
            return;//To prevent multi clicking same system camera icon,.

        String ipAddress = null;
        String memberJson = favoriteValues._favoriteDetails;
        long systemId = favoriteValues._typeid;
        int port = 0, security = 0;
        String userName = "";
        String password = "";
        // The active tile index is resolved again here and chosen before the progress bar lookup,
        // since PROGRESS_IDS is indexed by it and holds nine entries for the 3x3 grid.
        activeCameraIndex = checkAndSetActiveCamera();
        final ProgressBar COMPONENET = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[activeCameraIndex]);
        final ImageView RECORD_IMG = PreferenceManager.ACTIVE_CAMERA;
        initialiseCameraControls(COMPONENET, RECORD_IMG);
        SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(this);
        sqLiteDataManager.open();
        Cursor systemDetails = sqLiteDataManager.getSystemList(systemId);
        // When no system row matches, the connection is attempted with a null address, port 0 and
        // empty credentials.
        if (systemDetails.getCount() > 0) {
            systemDetails.moveToFirst();
            ipAddress = systemDetails.getString(systemDetails.getColumnIndex("ip_address"));
            port = systemDetails.getInt(systemDetails.getColumnIndex("port"));
            security = systemDetails.getInt(systemDetails.getColumnIndex("security"));
            userName = systemDetails.getString(systemDetails.getColumnIndex("username"));
            password = systemDetails.getString(systemDetails.getColumnIndex("password"));
            // Stored passwords are encoded in the database and must be decoded before they are
            // used to connect.
            password = HashingUtility.getDecodedData(password);
        }
        systemDetails.close();
        sqLiteDataManager.close();
        // close drawer.
        _drawerLayout.closeDrawer(Gravity.RIGHT);
        PreferenceManager.DRAWER_STATUS = "close";
        // start rendering.
        OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(systemId, 2, memberJson, false, (position), searchKey);
        OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(favoriteValues._ptz, false);
        OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(favoriteValues._cameraName,
                favoriteValues._ptz, false);
        OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
        // The connection uses the tile index chosen above, so the overlay, progress bar and stream
        // all refer to the same tile.
        _systemCameras.establishCameraConnection(ipAddress, port, security, userName,
                password, memberJson, activeCameraIndex, (int) systemId,
                2, favoriteValues._cameraName,
                OVERLAY_CONTROLLER[activeCameraIndex], (position), favoriteValues._cameraId, RECORD_IMG, COMPONENET, favoriteValues._ptz, favoriteValues._cameraStatus, searchKey, favoriteValues._memberJson, 4, "", "", "", false, "");
    }

    /*
     * Show favorite direct cameras.
     */
    private void showFavoriteDirectCamera(int position, FavoritesCameraListValues favoriteValues, String searchKey) {
        String ipAddress = "", port = "", userName = "", password = "", onlineStatus;
        SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(CONTEXT);
        sqLiteDataManager.open();
        long cameraId = 0;
        // The favorite's camera id is the key into the local camera table; a missing row leaves
        // the address, port and credentials empty.
        int camId = Integer.parseInt(favoriteValues._cameraId);
        Cursor cameraDetails = sqLiteDataManager.getCameraList(camId);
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
        // Run after the database read because the check needs the stored address and port, not the
        // favorite entry.
        boolean isTaskRunning = CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(ipAddress, port);
        if (isTaskRunning) {
            return;//To prevent multi clicking same direct camera icon,.
        }
        // close drawer.
        _drawerLayout.closeDrawer(Gravity.RIGHT);
        PreferenceManager.DRAWER_STATUS = "close";
        int activeCameraIndex = checkAndSetActiveCamera();
        OVERLAY_CONTROLLER[activeCameraIndex].updateFavoritesDetails(camId, 1, null, false, position, searchKey);
        OVERLAY_CONTROLLER[activeCameraIndex].updateOverlayControlsOnCameraRefresh(false, false);
        OVERLAY_CONTROLLER[activeCameraIndex].showCameraName(favoriteValues._cameraName,
                false, false);
        OVERLAY_CONTROLLER[activeCameraIndex].set_sharedPreferenceKey(searchKey);
        // Direct favorites connect with ssl 0.
        _directIPCameraManager.selectCamera(cameraId, ipAddress, userName,
                password, port, Integer.parseInt("0"),
                favoriteValues._cameraName, activeCameraIndex,
                OVERLAY_CONTROLLER[activeCameraIndex], (position - 1), onlineStatus, searchKey, 4);
    }


    /*
     * This function handles implementation of pull to refresh.
     */
    private void pullToRefresh(int position, String query) {
        try {
            // Locks orientation so a rotation during the reload does not restart the activity in
            // the middle of a refresh.
            PreferenceManager.keepOrientation();
            PullToRefreshListView.showEmptyWarning(false);
            // The system list reloads only when neither searching nor showing the search bar, so a
            // refresh does not discard an active search.
            if (!IS_SEARCHING && (SEARCH_LAYOUT.getVisibility() == View.GONE) && PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
                LIST_ITEMS_SYSTEM = new ArrayList<>();
                _systemManager.getSystemFromDB(ACTIVITY, drawerListClick, true);
            }
            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                _systemCameraManager = new SystemCameras(ACTIVITY, _systemCameraAdapter, _drawerList);
                LOAD_SYSTEM_CAMERAS = true;
                if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL"))
                    _systemCameraManager.getSingleSystemCameras(SELECTED_SYSTEM_LOCATION, true, query, _drawerHeadText, _drawerHeadImage, IS_SEARCHING);
                else
                    _systemCameraManager.getLilacSystemCameras(SELECTED_LILAC_SYSTEM_LOCATION, true, query, _drawerHeadText, _drawerHeadImage);
            }
            if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
                // SELECTED_SYSTEM_LOCATION is 1-based here, matching the list positions used
                // elsewhere; 0 would fail the get.
                SystemListValues sysVal = (SystemListValues) LIST_ITEMS_SYSTEM.get(
                        SELECTED_SYSTEM_LOCATION - 1);
                _systemManager.getLylacSystems(SELECTED_SYSTEM_LOCATION, sysVal, true, IS_SEARCHING);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")) {
                _drawerList.clearGroupSelection();
                _groupsManager.showGroups(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")) {
                _groupsManager.getGroupsCameras(SELECTED_GROUPS_POSITION, true, groupsQuery);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK")) {
                bookMarkManager.loadBookmark(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_EVENTS")) {
                eventsManager.loadEvents(true);
            } else if (PreferenceManager.CURRENT_LIST.equals(("SYSTEM_CAMERA_LOCATIONS"))) {
                // An in-flight location load is interrupted first so two loads do not fill the
                // same drawer list.
                if (SystemLocations.SYSTEM_LOCATION_THREAD != null) {
                    SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
                }
                _systemLocationManager.getSystemCameraLocation(position, true);
            } else if (PreferenceManager.CURRENT_LIST.equals(("SYSTEM_CAMERA_SUB_LOCATIONS"))) {
                // With a single collection level the sublocation list is reloaded directly from
                // the last recorded index; deeper levels rebuild the location manager and replay
                // the full index path.
                if (LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() == 1) {
                    LIST_ITEMS_LOCATIONS.indexOf(_subLocationPosition.get(_subLocationPosition.size() - 1));
                    subLocationList(_subLocationPosition.get(_subLocationPosition.size() - 1), true);
                } else {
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
        String searchKey = _searchView.getText().toString();
        long selectedsystemId = 0;
        try {
            // -1 is the default when the intent carries no selected system id.
            selectedsystemId = intent.getLongExtra("SelectedSystemId", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Searching filters only the currently loaded system's camera list; _currentSystemId of 0
        // means no system is recorded yet and any id is accepted.
        if ((selectedsystemId == _currentSystemId || _currentSystemId == 0) &&
                PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
            isSearchRefresh = true;
            if (_systemCameraList.size() > 0) {
                _systemCameraList.clear();
            }
            // The working list is refilled from the adapter's full list before each search, so
            // every search starts from all cameras rather than from the last filtered result.
            _systemCameraList.addAll(ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES);
            if (IS_SEARCHING) {
                PullToRefreshListView.showEmptyWarning(false);
                searchSystemCamera(searchKey);
            }
        }
    }

    public void updateFullScreen() {
        // Screen value 4 is the full-screen view; swipe directions 3 and 4 are the left and right
        // flings, and any other direction only makes the first camera view visible.
        if (PreferenceManager.CURRENT_SCREEN == 4) {
            IpCameraProperties IP_CAMERA_PROPERTIES = CAMERA_CONNECTION_MANAGER
                    .getIPCameraProperties((ImageView) ADD_ITEMS
                            .findViewById(R.id.camera1));
            ((ImageView) ADD_ITEMS.findViewById(R.id.camera1))
                    .setVisibility(View.VISIBLE);
            if (swipeDirection == 3)// fling left
                loadCamerasForLeftSwipe(swipeDirection, null,
                        IP_CAMERA_PROPERTIES);
            else if (swipeDirection == 4)// fling right
                loadCamerasForRightSwipe(swipeDirection, null,
                        IP_CAMERA_PROPERTIES);
        }
    }

}
