package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;
import com.meldavik.pelcomobile.utility.ZoomView;
import java.util.ArrayList;

public class CameraScreen extends Activity implements
        SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener{

    public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
    public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
    public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;
    public static int[] CAMERA_PARENT_ID = new int[]{R.id.camera1_parent,
            R.id.camera2_parent, R.id.camera3_parent, R.id.camera4_parent,
            R.id.camera5_parent, R.id.camera6_parent, R.id.camera7_parent,
            R.id.camera8_parent, R.id.camera9_parent};
    public static int[] CAMERA_ID = new int[]{R.id.camera1, R.id.camera2,
            R.id.camera3, R.id.camera4, R.id.camera5, R.id.camera6, R.id.camera7,
            R.id.camera8, R.id.camera9};
    public static int[] OPTERA_IDS = new int[]{R.id.cameralnr1,
            R.id.cameralnr2, R.id.cameralnr3, R.id.cameralnr4, R.id.cameralnr5,
            R.id.cameralnr6, R.id.cameralnr7, R.id.cameralnr8,
            R.id.cameralnr9};
    public static int[] ZOOM_IDS = new int[]{R.id.zoomView1,
            R.id.zoomView2, R.id.zoomView3, R.id.zoomView4, R.id.zoomView5,
            R.id.zoomView6, R.id.zoomView7, R.id.zoomView8, R.id.zoomView9};
    private ListSubLocationCameraAdapter _subLocationAdapter;
    public static Context CONTEXT;
    public static Activity ACTIVITY;
    public static LinearLayout SEARCH_LAYOUT;
    private EditText _searchView;
    public static int SELECTED_SYSTEM_LOCATION;
    public static int SELECTED_LILAC_SYSTEM_LOCATION;
    public static ArrayList<OverlayController> _overlayControllers;
    public static ArrayList<ArrayList<ISublocation>> LIST_ITEM_SUB_LOCATION_COLLECTIONS;
    public static boolean IS_SEARCHING;
    public static ArrayList<Boolean> SUBLOCATION_SEARCH_VISIBLELIST;
    public static PullToRefreshListView _drawerList;
    public static DrawerLayout _drawerLayout;
    /**
     * These arrays are sized to the nine tiles; the same nine-entry ids are defined above.
     */
    ImageView[] _cameraViews = new ImageView[9];
    LinearLayout[] _cameraLinearViews = new LinearLayout[9];
    ZoomView[] zoomViews = new ZoomView[9];
    RelativeLayout[] _cameraParent = new RelativeLayout[9];
    public static OverlayController[] OVERLAY_CONTROLLER;
    int _listIndex;
    public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
    SerenityAPIManager _apiManager;
    PreferenceManager _preferenceManager;
    int _port = 0;
    String _password = null, _href;
    boolean isOrientationChanged = false;
    boolean isLocationCameraLoadingCompleted = false;
    FavoritesManager _favoritesManager;

    void enableAllNavigators() {}

    /**
     * Builds the sub-location camera list for one sub-location. Camera pages come from the local
     * cache or the server, and the drawer list is then refreshed on the UI thread. Orientation is
     * held fixed while this runs.
     */
    class LoadNestedSubLoaction implements Runnable {
        SubLocationListValues subLocationItem;
        SystemListValues parentSystem;
        public LoadNestedSubLoaction(SubLocationListValues subLocationItem, SystemListValues parentSystem) {
            this.subLocationItem = subLocationItem;
            this.parentSystem = parentSystem;
        }

        public void run() {
            PreferenceManager.keepOrientation();
            String locationJson;
            String lilacLocation = "";
            try {
                String cameraJson;
                if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
                    // SELECTED_LILAC_SYSTEM_LOCATION is 1-based, so it must be at least 1 here.
                    // The selected system's IP address is appended to every cache file name, which
                    // keeps each LILAC system's cache apart from the others.
                    lilacLocation = ((LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM.get(SELECTED_LILAC_SYSTEM_LOCATION - 1))._ipAddress;
                }
                ArrayList<ISublocation> refineList = new ArrayList<>();
                // The location JSON is read only from local storage, not fetched. The camera pages
                // below are appended to this parsed location list.
                locationJson = StorageManager.fileReader(String.valueOf(subLocationItem._systemID),
                        "Meldavik_system_location_id_"+String.valueOf(subLocationItem._systemID),String.valueOf(subLocationItem._systemID) + "location"+lilacLocation);
                ArrayList<ISublocation> itemList = _apiManager.parseLocation(locationJson,
                        subLocationItem._security, subLocationItem._ipAddress, subLocationItem._port,
                        subLocationItem._userName, subLocationItem._password,
                        subLocationItem._subLocationName, subLocationItem._version,
                        subLocationItem._locationDetails, subLocationItem._systemID,
                        subLocationItem._memberJson, false);
                // Integer.valueOf throws on a null or non-numeric camera count. The catch below
                // swallows that, so no cameras are loaded and the UI update is skipped.
                int cameraCount = Integer.valueOf(subLocationItem._cameraCount);
                int recordCount = 1500;
                int offset = 0;
                int pageCount = 1;

                // Cameras are fetched in pages of recordCount entries
                if (cameraCount > recordCount) {
                    pageCount = (cameraCount + recordCount - 1) / recordCount;
                }
                LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
                for (int i = 0; i < pageCount; i++) {
                    offset = i * recordCount;
                    // Each page is cached in its own file, keyed by system id, sub-location name,
                    // page index and LILAC address. A cached page is used as is unless its file is
                    // empty, in which case the page is fetched again and the cache overwritten.
                    if (StorageManager.isFileExist(String.valueOf(parentSystem._id),
                            "Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation)) {
                        cameraJson=StorageManager.fileReader(String.valueOf(parentSystem._id),
                                "Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation);
                        if(cameraJson == null || cameraJson.equals("")){
                            cameraJson = _apiManager.getSubLocationCameras(
                                    subLocationItem._security, subLocationItem._ipAddress,
                                    subLocationItem._port, subLocationItem._userName,
                                    subLocationItem._password, subLocationItem._href,
                                    offset, recordCount, subLocationItem._version);
                            StorageManager.writeToSdcard(String.valueOf(parentSystem._id),"Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation, cameraJson);
                        }
                    } else {
                        cameraJson = _apiManager.getSubLocationCameras(
                                subLocationItem._security, subLocationItem._ipAddress,
                                subLocationItem._port, subLocationItem._userName,
                                subLocationItem._password, subLocationItem._href,
                                offset, recordCount, subLocationItem._version);
                        StorageManager.writeToSdcard(String.valueOf(parentSystem._id),"Meldavik_system_location_id_"+String.valueOf(parentSystem._id),String.valueOf(parentSystem._id) + subLocationItem._subLocationName + i + lilacLocation, cameraJson);
                    }
                    // This runs before parsing, on cached and freshly fetched pages alike. The
                    // catch below handles anything thrown while parsing.
                    SerenityAPIManager.jsonCheck(cameraJson);
                    ArrayList<ISublocation> itemListNew = _apiManager.getSubLocationCameraValues(cameraJson,
                            subLocationItem._version, subLocationItem._systemID,
                            subLocationItem._memberJson, subLocationItem._subLocationName,"");
                    // Pages accumulate into the same itemList, so after page i the list holds the
                    // location entries plus pages 0..i.
                    itemList.addAll(itemListNew);
                    // When the thread is interrupted, the shared lists are no longer published,
                    // but the loop still fetches the remaining pages.
                    if (!Thread.currentThread().isInterrupted()) {
                        LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
                        LIST_ITEMS_SUB_LOCATIONS = itemList;
                        // The same itemList instance is added once per page, so after n pages the
                        // collection holds n references to one growing list.
                        LIST_ITEM_SUB_LOCATION_COLLECTIONS.add(LIST_ITEMS_SUB_LOCATIONS);
                        if (SUBLOCATION_SEARCH_VISIBLELIST != null) {
                            // The visibility flag is inserted at the index of the entry just
                            // added, which keeps SUBLOCATION_SEARCH_VISIBLELIST aligned with
                            // LIST_ITEM_SUB_LOCATION_COLLECTIONS.
                            SUBLOCATION_SEARCH_VISIBLELIST.add(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 1, false);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // This checks the UI thread's interrupt flag, not the loader thread's.
                        if(!Thread.currentThread().isInterrupted()){
                            // SELECTED_SYSTEM_LOCATION is 1-based, like the LILAC index.
                            SystemListValues context = (SystemListValues) LIST_ITEMS_SYSTEM.get(CameraScreen.SELECTED_SYSTEM_LOCATION -1);
                            PullToRefreshListView.clearAdapter();
                            _subLocationAdapter = new ListSubLocationCameraAdapter(ACTIVITY, LIST_ITEMS_SUB_LOCATIONS, context._systemName);
                            _drawerList.setAdapter(_subLocationAdapter);
                            // The sort is applied after setAdapter and before invalidateViews, so
                            // the list is redrawn in sorted order.
                            _subLocationAdapter.setSortedList();
                            _drawerList.invalidateViews();
                            if (LIST_ITEMS_SUB_LOCATIONS.size() == 0) {
                                PullToRefreshListView.showEmptyWarning(true);
                            }
                            _drawerList.onRefreshComplete();
                            isLocationCameraLoadingCompleted = true;
                            // An active search is re-run against the newly loaded list, so its
                            // results include the new cameras.
                            if(IS_SEARCHING) {
                                String searchString = _searchView.getText().toString();
                                searchSubLocation(searchString);
                            }
                        }
                        // The spinner is hidden even when the interrupted branch above was
                        // skipped.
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
            // Orientation is released even after an exception, because the catch does not return.
            // It is not released on an Error.
            PreferenceManager.releaseOrientation();
        }
    }

    /**
     * Binds the first screen tiles of the given layout to their overlay controllers, then restores
     * each tile's camera name and favorites from the connection manager.
     */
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
                    // screen is the number of camera tiles, from 1 to 9. A larger value overruns
                    // the nine-entry id and view arrays.
                    _cameraParent[i] = (RelativeLayout) custView.findViewById(CAMERA_PARENT_ID[i]);
                    _cameraViews[i] = (ImageView) custView.findViewById(CAMERA_ID[i]);
                    _cameraLinearViews[i] = (LinearLayout) custView.findViewById(OPTERA_IDS[i]);

                    zoomViews[i] = (ZoomView) custView.findViewById(ZOOM_IDS[i]);
                    // Every tile starts with zoom turned off.
                    zoomViews[i].enableZoom(false);

                    // Controllers are re-added in tile order after the clear above, so index i in
                    // _overlayControllers matches tile i.
                    _overlayControllers.add(OVERLAY_CONTROLLER[i]);
                    OVERLAY_CONTROLLER[i].initializeOverlay(i, CONTEXT, _cameraParent[i], _cameraViews[i],
                            _drawerLayout, _overlayControllers, 0L, 0, null, false, _favoritesManager,
                            _cameraLinearViews[i], zoomViews[i]);

                }
                // An active index that no longer fits the new tile count falls back to the first
                // tile. For example, index 5 with a 4-tile layout becomes 0.
                if (screen <= PreferenceManager.ACTIVE_CAMERA_INDEX){
                    PreferenceManager.ACTIVE_CAMERA_INDEX = 0;
                }
                // This must follow the bounds reset above. Otherwise the read could land on a view
                // left over from a larger layout, or on a null slot.
                PreferenceManager.ACTIVE_CAMERA = _cameraViews[PreferenceManager.ACTIVE_CAMERA_INDEX];
                CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                    public void run() {
                        OVERLAY_CONTROLLER[PreferenceManager.ACTIVE_CAMERA_INDEX].selectCameraParent();
                        enableAllNavigators();
                    }
                });
                int cameraCount = CameraScreen.CAMERA_CONNECTION_MANAGER.getActiveCameraCount();
                if (cameraCount > 0) {
                    // Connections are only rearranged when some camera is active. The orientation
                    // flag is consumed here, so it applies to a single layout change.
                    CameraScreen.CAMERA_CONNECTION_MANAGER.cameraScreenChange(screen, null, isOrientationChanged);
                    isOrientationChanged = false;
                }
                for (int i = 0; i < screen; i++) {
                    // A null result means the tile has no camera, so its overlay keeps the default
                    // set up by initializeOverlay.
                    IpCameraProperties ipCameraProp = CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraProperties(i);
                    if (ipCameraProp != null) {
                        _listIndex = ipCameraProp._listIndex;
                        OVERLAY_CONTROLLER[i].updateFavoritesDetails(ipCameraProp._listID, ipCameraProp._listType,
                                ipCameraProp._favoriteDetails, false, ipCameraProp._listIndex, ipCameraProp._sharedPreferenceKey);
                        OVERLAY_CONTROLLER[i].showCameraName(ipCameraProp._cameraName, ipCameraProp._PTZValue, ipCameraProp._playBackEnabled);
                    }
                }
                // Unlike LoadNestedSubLoaction, orientation is released here only when no
                // exception occurs.
                PreferenceManager.releaseOrientation();

            } catch (Exception e) {
                Log.e("LoadCamera", "Caught:" + e);
            }
        }

    }

}
