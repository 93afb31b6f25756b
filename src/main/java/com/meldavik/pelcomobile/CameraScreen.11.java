package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.stream.PlayBackManager;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Activity that hosts the camera tiles and the right-hand drawer lists (systems, groups,
 * locations, bookmarks); the statics below are shared with other classes, so only one live
 * instance is expected.
 */
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener {

    public static Activity ACTIVITY;
    public static DrawerLayout _drawerLayout;
    /**
     * Indexed by PreferenceManager.ACTIVE_CAMERA_INDEX, in parallel with PROGRESS_IDS; each tile's
     * overlay sits at the same index as its progress bar.
     */
    public static OverlayController[] OVERLAY_CONTROLLER;
    public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
    public static Context CONTEXT;

    //Controls for indicating progress on camera
    public static int[] PROGRESS_IDS = {R.id.camera1_progress,
            R.id.camera2_progress, R.id.camera3_progress, R.id.camera4_progress, R.id.camera5_progress,
            R.id.camera6_progress, R.id.camera7_progress, R.id.camera8_progress, R.id.camera9_progress};


    // Swipe
    public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;
    private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;
    public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
    public static ArrayList<ICameraListUtility> LIST_ITEM_GROUPS_CAMERAS;

    int _listIndex;
    PreferenceManager _preferenceManager;
    BookMarkManager bookMarkManager;

    boolean isBookMarkSearch = false;

    /**
     * Opens the system camera at a 1-based list position in the active tile. The search list is
     * used while IS_SEARCHING is set, otherwise the adapter's list. Loading runs on a background
     * thread, so this returns before the stream starts.
     */
    private void showSystemCamera(final int position, final String sharedPrefrenceKey) {
        // Captured once so that the checks, the overlay, the progress bar and the background load
        // all target the same tile even if the active index changes meanwhile.
        final int index = PreferenceManager.ACTIVE_CAMERA_INDEX;
        try {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            final SystemCameraListValues item;
            // Positions are 1-based, so position 3 becomes list index 2.
            final int idx = position - 1;
            if (IS_SEARCHING) {
                item = getSearchCameraItem(position);
                // The selected search results are written out off the UI thread. item may be null
                // here when the position is out of range, and then the thread fails on its own
                // without affecting the code below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String key = String.valueOf(item._systemID);
                        writeArrayListToFile(sharedPrefrenceKey, key, SYSTEM_CAMERA_SEARCH_LISTITEMS);
                    }
                }).start();
                // The swipe list is rebuilt only when the first tile is active, so swiping through
                // cameras follows whichever list the selection came from.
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
            if (item != null) {
                // An empty camera JSON cannot be connected to, so the user is told and no tile
                // state is changed.
                if (item._cameraJson.equals("")) {
                    showInvalidDataMessage();
                    return;
                }

                // If this camera is already streaming in the tile, nothing more is done, which
                // leaves the running stream untouched.
                if (CAMERA_CONNECTION_MANAGER.checkWhetherCameraAlreadyStreaming(item._cameraId, item._cameraJson, item._systemID, index))
                    return;

                // The previous stream in the active tile must be closed before the tile's controls
                // are reset and a new load begins.
                checkAndSetActiveCamera();
                OVERLAY_CONTROLLER[index].showCameraName("", false, false);
                _preferenceManager.getDefaultcameraScreen(CONTEXT);
                final ProgressBar cameraProgress = (ProgressBar) ACTIVITY.findViewById(PROGRESS_IDS[index]);
                final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
                initialiseCameraControls(cameraProgress, cameraView);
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

    public void showInvalidDataMessage() {
        Toast.makeText(getApplicationContext(), "Invalid data. Unable to connect", Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts a tile into its loading state: a visible spinner on a black, empty view. The "1" tag
     * marks the view as in use.
     */
    public void initialiseCameraControls(ProgressBar progressBar, ImageView imageView) {
        imageView.setTag("1");
        progressBar.setVisibility(View.VISIBLE);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageDrawable(null);
    }

    /**
     * Closes the stream in the active tile. The overlay close is allowed to fail silently, so a
     * missing or uninitialised overlay does not stop a new camera from opening.
     */
    private int checkAndSetActiveCamera() {
        CAMERA_CONNECTION_MANAGER.closeCameraConnection(PreferenceManager.ACTIVE_CAMERA);
        try {
            OVERLAY_CONTROLLER[PreferenceManager.ACTIVE_CAMERA_INDEX].closeCameraConnection();
        } catch (Exception e) {
        }
        return PreferenceManager.ACTIVE_CAMERA_INDEX;
    }

    /*                                      SEARCH IMPLEMENTATION                               */

    public static boolean IS_SEARCHING = false;

    /*        BOOK MARK     */

    public static ArrayList<ICameraListUtility> BOOKMARK_SEARCH_LISTITEMS;

    /*        GROUPS    */
    public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;

    /*        LOCATIONS         */
    public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;

    /*        SYSTEMS         */
    static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;


    /**
     * The search lookups below use a 1-based position. They return null when the list is null or
     * the position is past its end, and callers treat null as invalid data. A position of 0 or
     * less makes the index negative and throws.
     */
    public SystemCameraListValues getSearchCameraItem(final int position) {

        final ArrayList<ICameraListUtility> t = SYSTEM_CAMERA_SEARCH_LISTITEMS;

        if (t != null && t.size() > position - 1) {
            return (SystemCameraListValues) t.get(position - 1);
        }

        return null;
    }

    public SubLocationCameraListValues getLocationSearchListItem(final int position) {

        final ArrayList<ISublocation> t = SUB_LOCATION_SEARCH_LISTITEMS;

        if (t != null && t.size() > position - 1) {
            return (SubLocationCameraListValues) t.get(position - 1);
        }

        return null;
    }

    public GroupsCameraListValues getGroupsSearchListItem(final int position) {
        final ArrayList<ICameraListUtility> t = GROUP_CAMERA_SEARCH_LISTITEMS;

        if (t != null && t.size() > position - 1) {
            return (GroupsCameraListValues) t.get(position - 1);
        }

        return null;
    }

    /**
     * Creates _systemCameraManager on first use as a side effect, before looking the item up in
     * the adapter's list.
     */
    public SystemCameraListValues getSystemCameraItem(final int position) {

        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ICameraListUtility> t = ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES;

        if (t != null && t.size() > position - 1) {
            return (SystemCameraListValues) t.get(position - 1);
        }

        return null;
    }

    public SubLocationCameraListValues getLocationItem(final int position) {

        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ISublocation> t = LIST_ITEMS_SUB_LOCATIONS;

        if (t != null && t.size() > position - 1) {
            return (SubLocationCameraListValues) t.get(position - 1);
        }

        return null;
    }

    public GroupsCameraListValues getGroupsCameraListItem(final int position) {

        if (_systemCameraManager == null)
            _systemCameraManager = new SystemCameras(CAMERA_CONNECTION_MANAGER);
        final ArrayList<ICameraListUtility> t = LIST_ITEM_GROUPS_CAMERAS;

        if (t != null && t.size() > position - 1) {
            return (GroupsCameraListValues) t.get(position - 1);
        }

        return null;
    }


    SystemCameras _systemCameraManager;

    /**
     * Creates the swipe list on first use and always leaves it empty, so the addAll calls that
     * follow never hit null.
     */
    private void clearSwipeList() {
        if (CAMERA_LIST_SWIPE == null)
            CAMERA_LIST_SWIPE = new ArrayList<>();
        CAMERA_LIST_SWIPE.clear();
    }

    /**
     * Same flow as showSystemCamera, but for groups. The stored search key is the system ID joined
     * with the group name.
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // String concatenation is used only when _systemID is not a number, since
                        // with numeric types + would add them; the key is built exactly as the
                        // code shows.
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
     * Same flow for sub-locations, filling the separate location swipe list. Exceptions here are
     * swallowed without logging.
     */
    private void showLocationCamera(final int position, final String sharedPrefrenceKey) {

        final int idx = PreferenceManager.ACTIVE_CAMERA_INDEX;
        try {
            _drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            final SubLocationCameraListValues item;
            if (IS_SEARCHING) {
                item = getLocationSearchListItem(position);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The search key is the system ID joined with the parent name.
                        final String key = String.valueOf(item._systemID + item._parentName);
                        writeLocationArrayListToFile(sharedPrefrenceKey, key, SUB_LOCATION_SEARCH_LISTITEMS);
                    }
                }).start();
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
        try {
            int idx = position - 1;
            BookmarkItemListValues item = null;
            if (isBookMarkSearch) {
                if (BOOKMARK_SEARCH_LISTITEMS != null) {
                    // Unlike the camera lookups, this guards the 0-based index directly; a
                    // position of 0 or less still throws.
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


            String clipsHref = new SerenityAPIManager().getClipsHref(item.cameraJSON, item.version);

            SQLiteDataManager dataHandler = new SQLiteDataManager(this);
            dataHandler.open();
            String ipAddress = "", username = "", password = "";
            int port = 0, security = 0;

            // When no stored system matches the bookmark's databaseID, the connection fields keep
            // their empty defaults and the properties are still built from them.
            Cursor cursor = dataHandler.getSystemList(item.databaseID);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
                port = cursor.getInt(cursor.getColumnIndex("port"));
                security = cursor.getInt(cursor.getColumnIndex("security"));
                username = cursor.getString(cursor.getColumnIndex("username"));
                password = cursor.getString(cursor.getColumnIndex("password"));
                // The stored password is encoded and is decoded before it is passed on.
                password = HashingUtility.getDecodedData(password);
            }
            cursor.close();
            dataHandler.close();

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
            // Live streams are paused before playback opens, so they do not keep running in the
            // background.
            CAMERA_CONNECTION_MANAGER.pauseAllCameras();
            JSONObject jsonObject = CAMERA_CONNECTION_MANAGER.parseIPCameraPropertiesToJson(sendingProperties);

            Intent intent = new Intent(CameraScreen.this, PlayBackManager.class);
            // StartValue 2 together with BookMarkTime lets PlayBackManager start at the bookmarked
            // moment.
            intent.putExtra("StartValue", 2);
            intent.putExtra("IPcameraValue", jsonObject.toString());
            intent.putExtra("BookMarkTime", item.time);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
