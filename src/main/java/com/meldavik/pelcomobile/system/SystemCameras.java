/*
 * Loads the cameras of one selected system into the side drawer on a background thread, and keeps
 * the fetched pages in storage files. getSingleSystemCameras and getLilacSystemCameras interrupt
 * the previous loader, bind a fresh ListSystemCameraAdapter and start a runnable. That runnable
 * reads the system row from SQLite and gets the connection document, which is cached under
 * connection_status. It then calls cameraApi once for each page of 500 cameras. cameraApi reads or
 * fetches a page, adds tag rows on the first page and posts the page through a Handler, which
 * updates the adapter on its Looper thread; when all pages are done, loadAllCameras prefetches the
 * missing pages of every system. getSystemCameras and getCameras fill the swipe or full-screen
 * camera lists instead, and all loaders share this object's connection fields and CameraScreen's
 * static lists.
 */
package com.meldavik.pelcomobile.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemCameraNameComparator;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance fields are written by whichever loader thread is running and are read by cameraApi, the
 * handler and the UI runnables. The static thread and runnable fields let a new load find the
 * previous one and interrupt it.
 */
public class SystemCameras {

    /**
     * Set to LILAC or NORMAL by the loaders. cameraApi uses it to choose between two sources: the
     * data source link in _memberJson with cache files named after the address the lilac loader
     * passes, or the profile list link with cache files named <dbId>Meldavik<page>.
     */
    private String _type;
    /**
     * Raw camera count of the selected system, taken from the lilac list entry or from the
     * camera_count column; the loaders work out their page counts from it separately.
     */
    private int _totalSystemCameraCount;
    /**
     * Member JSON of a lilac system. The lilac loader may rewrite its data source link, and for
     * LILAC pages cameraApi and getCameras read it both for the link and as the id argument passed
     * to getSystemCameraValues.
     */
    private String _memberJson;

    // get the camera informations from database
    private String _dbId;
    /**
     * The loaders fill these connection fields from the SQLite system row, and cameraApi reads
     * them for every page; if the query returns no row, they keep the values of the previous load.
     */
    private String _systemName;
    private String _ipString;
    private String _protocol;
    private int _port;
    private String _username;
    private String _password;
    String[] _hrefDetails;
    /**
     * Camera connection manager
     **/
    private CameraConnectionManager _cameraConnectionManager;

    /**
     * API Manager
     **/
    private SerenityAPIManager _apiManager;

    /**
     * Activity of the side drawer
     **/
    private Activity _activity;
    /**
     * List Adapter
     **/
    private ListSystemCameraAdapter _systemCameraAdapter;
    private Thread singleCameraThread;
    /**
     * side view list
     **/
    private PullToRefreshListView _drawerList;

    /**
     * get the array position
     **/
    private int _updatePosition;

    /**
     * Thread running the current load of each kind; each entry point interrupts it before starting
     * a new one, and the loader checks the interrupt flag between pages.
     */
    public static Thread LOAD_SINGLE_CAMERA_THREAD;
    public static Thread LOAD_LILAC_CAMERA_THREAD;

    /**
     * Runnables behind the two loader threads; each entry point replaces its runnable before
     * starting the thread.
     */
    public static LoadSingleCameras LOAD_SINGLE_CAMERAS;
    public static LoadLilacCameras LOAD_LILAC_CAMERAS;

    /**
     * Constructor call
     *
     * @param activity      instance
     * @param adapter       instance
     * @param lstView       side drawer view
     */
    public SystemCameras(Activity activity, ListSystemCameraAdapter adapter, PullToRefreshListView lstView) {

        // The activity, adapter and list set here are needed by the drawer loading methods, which
        // post to the UI thread and replace the list's adapter.
        _activity = activity;
        _systemCameraAdapter = adapter;
        _drawerList = lstView;
        // Each instance owns its own SerenityAPIManager, which makes all connection, page and
        // bookmark requests.
        _apiManager = new SerenityAPIManager();
    }

    /**
     * Leaves _activity, _systemCameraAdapter and _drawerList null. Objects built this way can use
     * establishCameraConnection or getSystemCameras, but not the drawer loading methods, which
     * dereference those fields.
     */
    public SystemCameras(CameraConnectionManager cameraConnectionManager) {

        _cameraConnectionManager = cameraConnectionManager;
        _apiManager = new SerenityAPIManager();
    }

    /**
     * Wraps the given stream parameters in an IpCameraProperties and hands it to the static
     * CameraScreen.CAMERA_CONNECTION_MANAGER, not to the manager stored by the second constructor.
     */
    public void establishCameraConnection(String camId, int videoType, int streamType, String serverId,
                                          String systemId, String initStream, int connectionMode, int viewWidth,
                                          int viewHeight, String cameraName, OverlayController overlayController,
                                          int cameraPosition, String pROTOCOL, ImageView imSnapshot,
                                          ProgressBar loading, boolean isNVR, String localIP, String httpRTSPPort,
                                          String remoteIP, int cameraType, String snapshotHref, String version,
                                          String cameraHref, boolean isUpdatedOnlyHREF, String model) {

        // cameraPosition arrives one-based and is stored zero-based, e.g. position 1 becomes 0;
        // the literal arguments are the same for every camera opened this way.
        IpCameraProperties cameraProperties = new IpCameraProperties(connectionMode,
                2, isNVR, localIP, "", serverId, systemId,
                imSnapshot, overlayController, viewWidth, viewHeight, initStream,
                cameraName, loading, cameraPosition - 1, camId, videoType,
                streamType, pROTOCOL, "", true, null, httpRTSPPort, false, false, "",
                remoteIP, "", cameraType, snapshotHref, cameraHref, false);

        // Model and version are set before showCamera is called, so the properties it receives
        // already carry them.
        cameraProperties.setModel(model);

        cameraProperties.set_version(version);
        CameraScreen.CAMERA_CONNECTION_MANAGER.showCamera(cameraProperties, isUpdatedOnlyHREF);

    }

    /**
     * Starts loading the cameras of the system at the given one-based drawer position, replacing
     * any single-system load that is still running.
     */
    public void getSingleSystemCameras(int position, boolean isRefresh, String searchText, TextView txtSystemTxt, ImageView imgIcon, boolean isOfflineStatus) {

        // Cleared first so that cameraApi and the handler accept the pages of the new load; a
        // leftover true would make them drop every page.
        CameraScreen.STOP_LOADING_SINGLE_CAMERAS = false;

        // An interrupt only asks the old thread to stop. It stops at its next interrupt check or
        // sleep, so for a short time both loads can run against the same static lists.
        if (LOAD_SINGLE_CAMERA_THREAD != null) {
            LOAD_SINGLE_CAMERA_THREAD.interrupt();
            Log.d("Meldavik Mobile Android", "is intrrepted in  "+ LOAD_SINGLE_CAMERA_THREAD);
        }

        // A normal load starts from empty shared lists; a pull-to-refresh keeps the current rows
        // in the list that the new adapter is bound to.
        if (!isRefresh) {
            ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
            CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<>();
        }

        LOAD_SINGLE_CAMERA_THREAD = null;
        // isOfflineStatus is handed to the runnable as its third flag.
        LOAD_SINGLE_CAMERAS = new LoadSingleCameras(position, isRefresh, isOfflineStatus);
        LOAD_SINGLE_CAMERA_THREAD = new Thread(LOAD_SINGLE_CAMERAS);

        // The adapter is bound before the thread starts, so the first page the handler applies
        // goes to this adapter and not to an older one.
        _systemCameraAdapter = new ListSystemCameraAdapter(_activity, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, searchText, false);
        _drawerList.setAdapter(_systemCameraAdapter);

        Log.d("Meldavik Mobile Android", "current screen  "+ PreferenceManager.CURRENT_LIST);

        LOAD_SINGLE_CAMERA_THREAD.start();
    }

    /**
     * Lilac counterpart of getSingleSystemCameras: it interrupts the previous lilac loader,
     * rebinds the adapter and starts LoadLilacCameras.
     */
    public void getLilacSystemCameras(int position, boolean isRefresh, String searchText, TextView txtSystemTxt, ImageView imgIcon) {
        LOAD_LILAC_CAMERAS = null;
        if (LOAD_LILAC_CAMERA_THREAD != null) {
            LOAD_LILAC_CAMERA_THREAD.interrupt();
        }

        // Without a refresh, the shown rows give way to an empty list and the list's refresh state
        // is completed at once.
        if (!isRefresh) {
            ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
            _drawerList.onRefreshComplete();
        }

        // The lilac adapter is built with CameraScreen.ACTIVITY rather than the activity passed to
        // the constructor.
        _systemCameraAdapter = new ListSystemCameraAdapter(CameraScreen.ACTIVITY, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, searchText, false);
        _drawerList.setAdapter(_systemCameraAdapter);

        // The new thread is published in the static field before it starts, so a following call
        // can interrupt it.
        LOAD_LILAC_CAMERA_THREAD = null;
        LOAD_LILAC_CAMERAS = new LoadLilacCameras(position, isRefresh);
        LOAD_LILAC_CAMERA_THREAD = new Thread(LOAD_LILAC_CAMERAS);

        LOAD_LILAC_CAMERA_THREAD.start();
    }

    /**
     * Runs on the lilac loader thread. It resolves the selected lilac entry, its database row and
     * its connection document, adjusts the data source links, sets the tag flags and then loads
     * the pages through cameraApi.
     */
    public void loadLilacCamerasFromThread(final int position, boolean isRefresh) {

        CameraScreen.STOP_LOADING_SINGLE_CAMERAS = false;

        // Orientation is held for the whole load; the final UI runnable releases it when the
        // system camera list is showing.
        PreferenceManager.keepOrientation();

        if (CameraScreen.LOAD_SYSTEM_CAMERAS) {

            LilacSystemListValues lilacSystemList;

            // position is one-based: position 1 reads element 0 of either the search results or
            // the full lilac list, depending on which one the drawer shows.
            if (CameraScreen.isLilacSystemSearch) {
                lilacSystemList = (LilacSystemListValues) CameraScreen.LILAC_SYSTEM_SEARCH_LISTITEMS.get(position - 1);
            } else {
                lilacSystemList = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(position - 1);
            }

            long id = lilacSystemList._id;
            CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION = position;

            // DB Manager
            String connectionStatus = "";

            SQLiteDataManager sqliteHelper = new SQLiteDataManager(_activity);
            sqliteHelper.open();
            Cursor databaseCursor = sqliteHelper.getSystemList(id);
            int isLast;

            // Assign the values to array
            if (databaseCursor.getCount() > 0) {
                databaseCursor.moveToFirst();

                _dbId = databaseCursor.getString(databaseCursor.getColumnIndex("_id"));
                _systemName = databaseCursor.getString(databaseCursor.getColumnIndex("device_name"));
                _ipString = databaseCursor.getString(databaseCursor.getColumnIndex("ip_address"));
                _protocol = databaseCursor.getString(databaseCursor.getColumnIndex("security"));
                // The port column is stored as text and parsed here; a non-numeric value throws,
                // and LoadLilacCameras logs the exception, which ends the load.
                _port = Integer.valueOf(databaseCursor.getString(databaseCursor.getColumnIndex("port")));
                _username = databaseCursor.getString(databaseCursor.getColumnIndex("username"));
                _password = HashingUtility.getDecodedData(databaseCursor.getString(databaseCursor.getColumnIndex("password")));
            }
            databaseCursor.close();

            // The camera count comes from the lilac entry, not from the database row, and
            // Integer.valueOf throws on a non-numeric count.
            _totalSystemCameraCount = Integer.valueOf(lilacSystemList._cameraCount);
            _memberJson = lilacSystemList._memberJson;

            // Entries whose type is Cameras are treated as NORMAL, which makes cameraApi use the
            // profile camera link and the <dbId>Meldavik<page> cache files.
            _type = "LILAC";

            if (lilacSystemList._systemType.equals("Cameras")) {
                _type = "NORMAL";
            }

            // Page count rule: count / 1500, plus one when the result is above 1, otherwise 1. For
            // example, 4000 gives 2 and then 3 pages, at offsets 0, 500 and 1000, while 2000 or 0
            // give a single page.
            isLast = _totalSystemCameraCount / 1500;

            if (isLast > 1) {
                isLast += 1;
            } else {
                isLast = 1;
            }

            // The security column holds a numeric code, which getProtocol turns into the protocol
            // string used by every request of this load.
            String simpleProtocol = SerenityAPIManager.getProtocol(Integer.valueOf(_protocol));


            // The cached connection_status file is used unless this is a refresh or the file is
            // empty; otherwise the document is requested again and the cache is overwritten.
            if (StorageManager.isFileExist(String.valueOf(_dbId), "", "connection_status") && !isRefresh) {
                // Get the details from sdcard
                String sdfileLoad = StorageManager.fileReader(String.valueOf(_dbId), "", "connection_status");

                // Check the local file status
                if (!sdfileLoad.equals("") && sdfileLoad != null) {
                    connectionStatus = sdfileLoad;
                } else {
                    connectionStatus = _apiManager.establishConnection(simpleProtocol, _ipString, _port, _username, _password);
                    StorageManager.writeToSdcard(String.valueOf(_dbId), "", "connection_status", connectionStatus);
                }
            } else {
                connectionStatus = _apiManager.establishConnection(simpleProtocol, _ipString, _port, _username, _password);
                StorageManager.writeToSdcard(String.valueOf(_dbId), "", "connection_status", connectionStatus);
            }

            String systemID = "";

            // Lilac Conditions to get Datasource href
            if (lilacSystemList._systemType.equals("Cameras")) {
                // For a Cameras entry, the connection document itself becomes the member JSON, and
                // its data source link is replaced by the member JSON of the lilac entry.
                systemID = _apiManager.getSystemID(connectionStatus);
                _memberJson = connectionStatus;

                try {

                    // Only the first object carrying the data source key is changed; if parsing
                    // fails, connectionStatus stays as fetched and _memberJson holds the raw
                    // document.
                    JSONArray array = new JSONArray(_memberJson);
                    int len = array.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject json = array.getJSONObject(i);

                        if (json.has("/meldavik/rel/data_sources")) {
                            String temp = json.getString("/meldavik/rel/data_sources");
                            temp.contains(systemID);
                            json.put("/meldavik/rel/data_sources", lilacSystemList._memberJson);
                            _memberJson = array.toString();
                            // connectionStatus now holds the rewritten array, so gethref and the
                            // later link lookups in cameraApi see the replaced link.
                            connectionStatus = _memberJson;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Element 0 of the result is compared with version strings such as 3.2, 4.1 and 5.0,
            // and element 1 is the link used to request NORMAL pages.
            String activeProfileDetails[] = _apiManager.gethref(connectionStatus);

            // Lilac Conditions to get Datasource href
            if (activeProfileDetails[0].equals("5.0") && !lilacSystemList._systemType.equals("Cameras")) {
                // For version 5.0 lilac members, the server's data source link gets the member id
                // as a query: a link L and member id M become L?_system_id=M, stored in the _links
                // object of _memberJson.
                _memberJson = lilacSystemList._memberJson;
                systemID = _apiManager.getMemberID(_memberJson);

                try {
                    // If either document fails to parse, the exception is swallowed and
                    // _memberJson stays as taken from the lilac entry.
                    JSONArray array = new JSONArray(connectionStatus);
                    int len = array.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject json = array.getJSONObject(i);

                        if (json.has("/meldavik/rel/data_sources")) {
                            String temp = json.getString("/meldavik/rel/data_sources");
                            temp += "?_system_id=" + systemID;

                            JSONObject jsonObject = new JSONObject(_memberJson);
                            JSONObject link = jsonObject.getJSONObject("_links");
                            link.put("/meldavik/rel/data_sources", temp);
                            _memberJson = jsonObject.toString();
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<>();

            //set locations
            new SystemLocations(CameraScreen.CAMERA_CONNECTION_MANAGER);
            // Locations start as available; versions 3.2, 4.1 and 5.0 turn them off, and cameraApi
            // gives those versions Bookmarks and Events rows instead.
            isLocationAvailable = true;

            if (activeProfileDetails[0].equals("3.2") || activeProfileDetails[0].equals("4.1") || activeProfileDetails[0].equals("5.0")) {
                isLocationAvailable = false;
            }

            // The groups flag is cached per system and lilac address in a groups<address> file. A
            // refresh, a missing file or an empty file sets the flag to true and writes it back.
            if (StorageManager.isFileExist(String.valueOf(_dbId), "", "groups" + lilacSystemList._ipAddress) && !isRefresh) {
                String sdLocationLoad = StorageManager.fileReader(String.valueOf(_dbId), "", "groups" + lilacSystemList._ipAddress);
                if (!sdLocationLoad.equals("") && sdLocationLoad != null) {
                    groupsAvailable = Boolean.valueOf(sdLocationLoad);
                } else {
                    groupsAvailable = true;
                    StorageManager.writeToSdcard(String.valueOf(_dbId), "", "groups" + lilacSystemList._ipAddress, String.valueOf(groupsAvailable));
                }
            } else {
                groupsAvailable = true;
                StorageManager.writeToSdcard(String.valueOf(_dbId), "", "groups" + lilacSystemList._ipAddress, String.valueOf(groupsAvailable));
            }

            // A Cameras entry drops the group tag only after the file has been written, so the
            // cached value stays as written.
            if (lilacSystemList._systemType.equals("Cameras")) {
                groupsAvailable = false;
            }


            int updatePosition = 0;

            // Stops early on an interrupt, or when cameraApi returns -1, which it does when it
            // sees the interrupt after parsing a page.
            for (int i = 0; i < isLast && (!Thread.currentThread().isInterrupted()); i++) {

                // The lilac address is passed as systemName, so LILAC pages are cached in files
                // named by that address plus the page index.
                updatePosition = cameraApi(id, updatePosition, simpleProtocol, connectionStatus, i, isRefresh, activeProfileDetails, lilacSystemList._ipAddress, lilacSystemList._systemType);

                if (updatePosition == -1) {
                    break;
                }
            }
            Log.d("Meldavik Mobile Android", "isSearchRefresh" +
                    " system cameras totalApiCalls start" + isLast + " "+  updatePosition);

            // An interrupted load skips this final UI work entirely.
            if (!Thread.currentThread().isInterrupted()) {
                final int finalUpdatePosition = updatePosition;
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Meldavik Mobile Android", "isSearchRefresh" +
                                " system cameras ");
                        // Clearing STOP_LOADING_FULL_CAMERAS before loadAllCameras lets the new
                        // prefetch thread run; the prefetch walks the normal system list, not the
                        // lilac list.
                        CameraScreen.STOP_LOADING_FULL_CAMERAS = false;
                        loadAllCameras(CameraScreen.LIST_ITEMS_SYSTEM);
                        _drawerList.onRefreshComplete();

                        // Show the No Devices showing if the values empty
                        if (ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size() == 0) {
                            // This check is used to prevent all the empty warning that are appearing in settings.
                            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                                _drawerList.showEmptyWarning(true);
                            }
                        } else {
                            _drawerList.showEmptyWarning(false);
                        }
                        // The selection broadcast is sent only when no search is active and the
                        // last page was not interrupted, and it carries the database id of the
                        // loaded system.
                        if (!CameraScreen.IS_SEARCHING && CameraScreen.SEARCH_LAYOUT.getVisibility() == View.GONE && finalUpdatePosition != -1) {
                            Intent intent = new Intent();
                            intent.putExtra("CamerFullScreenChanged", 3);
                            intent.putExtra("SelectedSystemId", _dbId);
                            intent.setAction("com.meldavik.pelcomobile.camerac_change");
                            CameraScreen.CONTEXT.sendBroadcast(intent);
                        }
                        if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                            PreferenceManager.configureProgresSpinner(false);
                            displayFooterLoading(false);
                            PreferenceManager.releaseOrientation();
                        }
                    }
                });
                // Pull-to-refresh, which cameraApi turned off while pages loaded, is turned back
                // on when no search is running.
                if (!CameraScreen.IS_SEARCHING && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
                    _drawerList.setRefreshable(true);
                }
            }
        }
    }

    /**
     * Tag flags of the current load. The loaders set them and cameraApi reads them when it builds
     * page 0; the handler also passes groupsAvailable to the adapter.
     */
    boolean groupsAvailable = false;
    boolean isLocationAvailable = false;
    int totalCount = 0;

    /**
     * Loads page i of the current system, cameras i*500 up to (i+1)*500, from cache or from the
     * server. It builds the page's rows in CameraScreen.LIST_ITEM_SYSTEM_CAMERAS, adds the tag
     * rows on page 0 and posts the page to the handler. It returns the page's start offset, or -1
     * when interrupted after parsing, or the given updatePosition when LOAD_SYSTEM_CAMERAS is
     * false. After an exception it returns whatever updatePosition holds at that point.
     */
    public int cameraApi (long id, int updatePosition, String simpleProtocol, String connectionStatus, int i, boolean isRefresh, String [] activeProfileDetails, String systemName, String systemType) {

        CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<>();
        // Check if LOAD_SYSTEM_CAMERAS is true or false to load the camera from thread
        if (CameraScreen.LOAD_SYSTEM_CAMERAS) {
            // _updatePosition holds the page index, not the offset; page 0 triggers the short
            // delay, the tag rows and the footer handling in the handler.
            this._updatePosition = i;

            try {
                // Pull-to-refresh stays off while pages load; the loaders turn it back on after
                // the last page.
                if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                    _drawerList.setRefreshable(false);
                }

                // Getting Camera API Implementation
                updatePosition = i * 500;
                // For example, page 2 requests the range 1000 to 1500.
                int nextCount = (i + 1) * 500;

                Log.d("Meldavik Mobile Android", "isSearchRefresh" +
                        " "+ updatePosition);

                String readCameraProperties;
                // Set when the page was read from the phone memory
                boolean loadedFromCache = false;
                // Set when the page was reloaded from the server after an empty cached result
                boolean condition = false;
                // LILAC pages take their link from the member JSON and write it into
                // activeProfileDetails[1]. That array belongs to the caller, so later pages and
                // the caller see the replaced link.
                if (_type != null && _type == "LILAC") {
                    String listURL = _apiManager.getDatasourceHref(_memberJson, activeProfileDetails[0]);
                    activeProfileDetails[1] = listURL;

                    // A cached page is used unless this is a refresh; an empty cached page is
                    // requested again and overwritten.
                    if (StorageManager.isFileExist(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(systemName  + i)) && !isRefresh) {
                        // Read camera properties
                        readCameraProperties = StorageManager.fileReader(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(systemName  + i));
                        // Check if string empty or null
                        if (readCameraProperties.equals("") || readCameraProperties == null) {
                        /* url, host, port, userName, password, systemURL, updatePosition, nextCount, activeProfileDetails[0] */
                            readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, _ipString, _port,
                                    _username, _password, listURL, updatePosition, nextCount, activeProfileDetails[0]);

                            // Save to sdcard
                            StorageManager.writeToSdcard(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId,  String.valueOf(systemName + i), readCameraProperties);
                        }
                        // Give the list a moment before showing the first page
                        if (_updatePosition == 0) {
                            // If the thread is interrupted, this sleep throws, and the catch at
                            // the end of the method ends the page.
                            Thread.sleep(300);
                        }
                    } else {
                        // If file not exist directly get the details from server
                        readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, _ipString, _port, _username, _password, listURL, updatePosition, nextCount, activeProfileDetails[0]);

                        // Save to sdcard
                        StorageManager.writeToSdcard(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(systemName + i), readCameraProperties);
                    }

                } else {
                    // NORMAL pages are stored through StorageManager under the system id, the
                    // Meldavik_system_id_<dbId> name and <dbId>Meldavik<page>.
                    if (StorageManager.isFileExist(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(_dbId + "Meldavik" + i)) && !isRefresh) {
                        // Read camera properties
                        readCameraProperties = StorageManager.fileReader(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(_dbId + "Meldavik" + i));

                        if (_updatePosition == 0 && !Thread.currentThread().isInterrupted()) {
                            // Prevent from dropping the frame to load list items
                            Thread.sleep(300);
                        }

                        // Check if string empty
                        if (readCameraProperties.equals("")) {
                        /* url, host, port, userName, password, systemURL, updatePosition, nextCount, activeProfileDetails[0] */
                            readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, _ipString, _port,
                                    _username, _password, activeProfileDetails[1], updatePosition, nextCount, activeProfileDetails[0]);

                            // Save to sdcard
                            StorageManager.writeToSdcard(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(_dbId + "Meldavik" + i), readCameraProperties);
                        }
                        // Set only in the NORMAL branch, so only NORMAL pages get the empty-page
                        // retry below.
                        loadedFromCache = true;

                    } else {
                        // If file not exist directly get the details from server
                        readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, _ipString, _port, _username, _password, activeProfileDetails[1], updatePosition, nextCount, activeProfileDetails[0]);

                        // Save to sdcard
                        StorageManager.writeToSdcard(String.valueOf(_dbId), "Meldavik_system_id_" + _dbId, String.valueOf(_dbId + "Meldavik" + i), readCameraProperties);
                    }
                }

                SerenityAPIManager.jsonCheck(readCameraProperties);

                // Checked again because the static flag may have been cleared while the page was
                // being read or fetched.
                if (CameraScreen.LOAD_SYSTEM_CAMERAS) {

                    CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<>();

                    String systemid = "";
                    // For LILAC pages the member JSON is passed to getSystemCameraValues; NORMAL
                    // pages pass an empty string.
                    if (_type.equals("LILAC")) {
                        systemid = _memberJson;
                    }
                    // Getting clips api url
                    String miniClipsHref = _apiManager.getClipsHref(connectionStatus, activeProfileDetails[0]);
                    CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = _apiManager.getSystemCameraValues(id, readCameraProperties, CameraScreen.LIST_ITEM_SYSTEM_CAMERAS, systemid, activeProfileDetails[0], miniClipsHref);

                    // An empty cached page is removed and loaded again
                    if (loadedFromCache && (CameraScreen.LIST_ITEM_SYSTEM_CAMERAS == null || CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.size() == 0)) {
                        // The file removed here is the "<dbId>Meldavik<i>.txt" cache entry for this
                        // page under Meldavik_Server_DATA on external storage. It is deleted so the
                        // recursive call fetches the page from the server.
                        StorageManager.clear(new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/" + _dbId + "/" + "Meldavik_system_id_" + _dbId + "/"
                                + String.valueOf(_dbId + "Meldavik" + i + ".txt")));
                        // Once the file is gone, the recursive call takes the server branch and
                        // leaves its own loadedFromCache false, so it does not recurse again. It
                        // adds the tag rows and posts the page itself; condition makes this call
                        // skip the tag rows.
                        cameraApi(id, updatePosition, simpleProtocol, connectionStatus, i, isRefresh, activeProfileDetails, _systemName, systemType);
                        condition = true;
                    }
                }

                System.gc();

                boolean isLast;

                // An interrupt after parsing returns -1, which stops the lilac loop and suppresses
                // its selection broadcast.
                if (Thread.currentThread().isInterrupted()) {
                    Log.d("Meldavik Mobile Android", "isSearchRefresh" +
                            " thread interupted "+ updatePosition);
                    return -1;
                }

                // index stays -1 on pages other than 0 and after a retry, so no row is marked as
                // header in those cases.
                int index = -1;
                if (_updatePosition == 0 && !condition) {

                    String bookmarkURL = _apiManager.getBookmarkHref(connectionStatus, activeProfileDetails[0]);

                    String bookmarkURLParameter = "";
                    // The bookmark link always gets sort=time-desc, joined with & when it already
                    // has a query and with ? otherwise; e.g. /b becomes /b?sort=time-desc, and
                    // /b?x=1 becomes /b?x=1&sort=time-desc.
                    if (bookmarkURL.contains("?")) {
                        bookmarkURLParameter = "&";
                    } else {
                        bookmarkURLParameter = "?";
                    }
                    bookmarkURL = bookmarkURL + bookmarkURLParameter + "sort=time-desc";
                    String bookmarkRawData;

                    bookmarkRawData = _apiManager.getEvents(simpleProtocol, _ipString, _port, _username, _password, bookmarkURL, activeProfileDetails[0]);

                    // isLast is reused here to mean that bookmarks were returned, which decides
                    // whether the Bookmarks row is added.
                    ArrayList<BookmarkItemListValues> bookmarkDetails = _apiManager.parseBookmark(bookmarkRawData, activeProfileDetails[0], 0L, simpleProtocol, _ipString, _port, _username, _password, false);

                    isLast = false;
                    if (bookmarkDetails != null && bookmarkDetails.size() > 0) {
                        isLast = true;
                    }
                    boolean isEventsAvailable = false;

                    // Versions 3.2, 4.1 and 5.0 get Bookmarks and Events rows and no Locations
                    // row, whatever the bookmark request returned; Cameras entries then lose the
                    // Events row.
                    if (activeProfileDetails[0].equals("3.2") || activeProfileDetails[0].equals("4.1") || activeProfileDetails[0].equals("5.0")) {
                        isEventsAvailable = true;
                        isLast = true;
                        this.isLocationAvailable = false;
                    }
                    if(systemType != null && systemType.equals("Cameras")){
                        isEventsAvailable = false;
                    }

                    // Insert positions of the tag rows, relative to the rows added before them.
                    // For example, version 5.0 with groups has Locations off, giving group 0,
                    // bookMark 1 and event 2, so the list starts Group, Bookmarks, Events; without
                    // groups, bookMark becomes 0 and event 1.
                    int bookMark = 2;
                    int event    = 3;
                    int group	 = 1;

                    if (isLocationAvailable) {
                        bookMark = 2;
                        group    = 1;
                    } else {
                        bookMark = 1;
                        event    = 2;
                        group    = 0;
                    }

                    if (!groupsAvailable) {
                        bookMark = 0;
                        event	 = 1;
                    }

                    // Without a Bookmarks row, the Events row moves up one place.
                    if (!isLast) {
                        event 		-= 1;
                    }



                    // Position of the header item, -1 when there is none
                    index = 2;

                    // Traced cases: version 5.0 with groups and events keeps index 2, the Events
                    // row; version 5.0 without groups or events gets 0, the Bookmarks row.
                    if(isLocationAvailable) {
                        if(groupsAvailable) {

                            if (isLast) {
                                if(isEventsAvailable)
                                    index = 3;
                            } else {
                                if(!isEventsAvailable)
                                    index = 1;
                            }

                        } else {

                            if (isLast) {
                                if(!isEventsAvailable)
                                    index = 1;
                            } else {
                                if(!isEventsAvailable)
                                    index = 0;
                                else
                                    index = 1;
                            }

                        }
                    } else {

                        if(groupsAvailable) {

                            if (isLast) {
                                if(!isEventsAvailable)
                                    index = 1;
                            } else {
                                if(!isEventsAvailable)
                                    index = 0;
                                else
                                    index = 1;
                            }

                        } else {

                            // Only this case, with no Locations, group, Bookmarks or Events row,
                            // leaves index at -1.
                            if (!isLast) {
                                if(isEventsAvailable)
                                    index = 0;
                                else
                                    index = -1;
                            } else {
                                if(!isEventsAvailable)
                                    index = 0;
                                else
                                    index = 1;
                            }

                        }
                    }

                    // Rows are inserted in the order Locations, group, Bookmarks, Events, so each
                    // precomputed position is valid only when the earlier rows are already in
                    // place.
                    if (isLocationAvailable) {
                        CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.add(0, new SystemCameraListValues(1L, "", "", 2, "Locations", "", "", "", false, "", false, groupsAvailable, "", "", "", "", "", "", ""));
                    }

                    // Adding device tag for group, event, bookmark
                    if (groupsAvailable) {
                        // The group row's label comes from PreferenceManager.getGroupTagName for
                        // the server version.
                        CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.add(group, new SystemCameraListValues(1L, "", "", 2, PreferenceManager.getGroupTagName(activeProfileDetails[0]), "", "", "", false, activeProfileDetails[0], false, false, "", "", "", "","", "", ""));
                    }

                    // Versions other than 3.2, 4.1 and 5.0 get neither a Bookmarks nor an Events
                    // row.
                    if ((activeProfileDetails[0].equals("3.2") || activeProfileDetails[0].equals("4.1") || activeProfileDetails[0].equals("5.0")) && isLast) {
                        CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.add(bookMark,  new SystemCameraListValues(1L, "", "", 2, "Bookmarks", "", "", "", false, activeProfileDetails[0], false, false, "", "", "","", "","", ""));
                    }

                    // Adding device tag for group, event, bookmark
                    if ((activeProfileDetails[0].equals("3.2") || activeProfileDetails[0].equals("4.1") || activeProfileDetails[0].equals("5.0")) && isEventsAvailable) {
                        CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.add(event, new SystemCameraListValues(1L, "", "", 2, "Events", "", "", "", false, activeProfileDetails[0], false, false, "", "","", "", "", "", ""));
                    }
                }

                // Assign Header view
                if (index != -1) {
                    ((SystemCameraListValues) CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.get(index)).setIsHeaderItem(true);
                }

                // When STOP_LOADING_SINGLE_CAMERAS is set, the page is built but never posted.
                if (!CameraScreen.STOP_LOADING_SINGLE_CAMERAS) {
                    // Only version 1.0.0 pages are sorted by name; the sort runs after the tag
                    // rows were added, so those rows are sorted together with the cameras.
                    if (activeProfileDetails[0].equals("1.0.0")) {
                        Collections.sort(CameraScreen.LIST_ITEM_SYSTEM_CAMERAS, new SystemCameraNameComparator());
                    }

                    if (!Thread.currentThread().isInterrupted()) {

                        Log.d("Meldavik Mobile Android",
                                "start "+ updatePosition +  " size "+ CameraScreen.LIST_ITEM_SYSTEM_CAMERAS.size());
                        threadMsg("excecute_ui", _updatePosition, CameraScreen.LIST_ITEM_SYSTEM_CAMERAS);

                    } else {
                        Log.d("Meldavik Mobile Android", "isSearchRefresh" +
                                " thread interupted "+ updatePosition);
                    }
                }
                System.gc();

            } catch (Exception e) {
            }
        }
        return updatePosition;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * SystemCameras must be created on a Looper thread such as the main thread; handleMessage then
     * runs there and applies each posted page to the adapter.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String messageType 	= msg.getData().getString("message");
            int updatPosition 	= msg.getData().getInt("position_array");
            // The unchecked cast relies on threadMsg having put an ArrayList of ICameraListUtility
            // under camera_list.
            ArrayList<ICameraListUtility> cameraList1 = (ArrayList<ICameraListUtility>) msg.getData().getSerializable("camera_list");

            // Check the values are populated or not
            if (messageType != null && CameraScreen.REFRESH_SYSTEMADAPTER && !CameraScreen.STOP_LOADING_SINGLE_CAMERAS) {

                // Pages are applied only while the system camera list is showing; otherwise they
                // are dropped.
                if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {

                    // The footer spinner is hidden when page 0 arrives and the adapter's list
                    // already has rows.
                    if ((updatPosition == 0) && (ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size() != 0)) {
                        displayFooterLoading(false);
                    }

                    // Thread.currentThread() is the handler's Looper thread here, not the loader,
                    // so an interrupt sent to the loader does not affect this check.
                    if(!(Thread.currentThread().isInterrupted())){

                        // Assign Values to ArrayList
                            _systemCameraAdapter.updateList(cameraList1, updatPosition, groupsAvailable);
                            // The adapter gets the page index and the groupsAvailable value
                            // current when the message is handled, not the value at the time it
                            // was posted.
                            _systemCameraAdapter.notifyDataSetChanged();
                    } else {
                        Log.d("Meldavik Mobile Android",
                                "isSearchRefresh thread interupted ");
                    }

                    PreferenceManager.configureProgresSpinner(false);
                }

            }

        }
    };

    /**
     * Shows the footer spinner only while the system camera list is current and hides it for any
     * other list; nothing happens before the footer view exists.
     */
    public static void displayFooterLoading(boolean isFooterLoading) {

        if (PullToRefreshListView.FOOTER_LOADING != null) {

            if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                if (isFooterLoading) {
                    PullToRefreshListView.FOOTER_LOADING.setVisibility(View.VISIBLE);
                } else {
                    PullToRefreshListView.FOOTER_LOADING.setVisibility(View.GONE);
                }
            } else {
                PullToRefreshListView.FOOTER_LOADING.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Packs the message type, page index and page list into a bundle and sends it to handler; an
     * empty message type sends nothing.
     */
    private void threadMsg(String msg, int updatPosition, ArrayList<ICameraListUtility> cameraList1) {
        if (!msg.equals(null) && !msg.equals("")) {
            Message msgObj = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", msg);
            b.putInt("position_array", updatPosition);
            b.putSerializable("camera_list", cameraList1);
            msgObj.setData(b);
            handler.sendMessage(msgObj);
        }
    }

    /**
     * Starts a prefetch of every system in the given list on its own thread. Only a local
     * reference to that thread exists, so STOP_LOADING_FULL_CAMERAS is the way to stop it.
     */
    public void loadAllCameras(ArrayList<ICameraListUtility> _activeCameraList) {
        CameraScreen.STOP_LOADING_FULL_CAMERAS = false;
        Thread singleCameraThread = new Thread(new LoadCamera(_activeCameraList));
        singleCameraThread.start();
    }

    /**
     * Writes the missing page files of each system, which cameraApi and getCameras read later
     * instead of requesting the page.
     */
    class LoadCamera implements Runnable {
        final ArrayList<ICameraListUtility> systemList;

        public LoadCamera(ArrayList<ICameraListUtility> systemList) {
            this.systemList = systemList;
        }

        public void run() {

            // System
            int systemCount = systemList.size();
            String tempConnectionStatus = "";

            // Loop to load every system
            for (int i = 0; i < systemCount; i++) {

                // Getting system values
                SystemListValues systemListValues = (SystemListValues) systemList.get(i);

                // Total value of obtained camera count
                int cameraCount = 0;
                int processStartCount = 0;
                int cameraLimit;

                // A non-numeric camera count counts as 0, which still gives one page.
                if (PreferenceManager.isNumeric(systemListValues._cameraCount)) {
                    cameraCount = Integer.valueOf(systemListValues._cameraCount);
                }

                // Limiting high memory usage and checking the file exist
                cameraLimit = cameraCount / 1500;
                // For example, 2000 cameras give 2000 / 1500 + 1 = 2 pages here, where the drawer
                // loaders use one page for the same count.
                cameraLimit = cameraLimit + 1;

                // Define the protocol
                String simpleProtocol = SerenityAPIManager.getProtocol(Integer.valueOf(systemListValues._security));

                // The cached connection document is reused whenever it is non-empty, because a
                // prefetch has no refresh flag.
                if (StorageManager.isFileExist(String.valueOf(systemListValues._id), "", "connection_status")) {
                    // Get the details from sd card
                    String sdfileLoad = StorageManager.fileReader(String.valueOf(systemListValues._id), "", "connection_status");

                    // Check the localfile status
                    if (!sdfileLoad.equals("") && sdfileLoad != null) {
                        tempConnectionStatus = sdfileLoad;
                    } else {
                        tempConnectionStatus = _apiManager.establishConnection(simpleProtocol, systemListValues._ipAddress, systemListValues._port, systemListValues._userName, systemListValues._password);
                        StorageManager.writeToSdcard(String.valueOf(systemListValues._id), "", "connection_status", tempConnectionStatus);
                    }
                } else {
                    tempConnectionStatus = _apiManager.establishConnection(simpleProtocol, systemListValues._ipAddress, systemListValues._port, systemListValues._userName, systemListValues._password);
                    StorageManager.writeToSdcard(String.valueOf(systemListValues._id), "", "connection_status", tempConnectionStatus);
                }

                String activeProfileDetails[] = _apiManager.gethref(tempConnectionStatus);

                for (int j = 0; j < cameraLimit; j++) {
                    processStartCount = j * 500;

                    // Existing page files are left untouched; only missing ones are requested, for
                    // the range j*500 to j*500+500, e.g. j=1 covers 500 to 1000.
                    if (!StorageManager.isFileExist(String.valueOf(systemListValues._id), "Meldavik_system_id_" + systemListValues._id, String.valueOf(systemListValues._id + "Meldavik" + j))) {

                        String readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, systemListValues._ipAddress, systemListValues._port, systemListValues._userName, systemListValues._password, activeProfileDetails[1], processStartCount, processStartCount + 500, activeProfileDetails[0]);

                        // Saving the value in external
                        StorageManager.writeToSdcard(String.valueOf(systemListValues._id), "Meldavik_system_id_" + systemListValues._id, String.valueOf(systemListValues._id + "Meldavik" + j), readCameraProperties);
                    }

                    // The stop flag is checked after each page and again after each system, so a
                    // stop takes effect once the current request returns.
                    if (CameraScreen.STOP_LOADING_FULL_CAMERAS) {
                        break;
                    }
                }

                if ((CameraScreen.STOP_LOADING_FULL_CAMERAS)) {
                    break;
                }
            }
        }
    }

    // Refresh the adapter
    public void showReloadedcameraList(String searchText) {

        // With a saved list, its rows are copied into the shared adapter list first; otherwise a
        // new adapter is bound over the shared list as it stands.
        if (CameraScreen._systemCameraList != null && CameraScreen._systemCameraList.size() > 0) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (CameraScreen._systemCameraList != null) {
                        if (CameraScreen._systemCameraList != null && CameraScreen._systemCameraList.size() > 0) {
                            if (ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES != null) {
                                ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.clear();
                            } else {
                                ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES = new ArrayList<>();
                            }
                            ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.addAll(CameraScreen._systemCameraList);
                        }
                    }
                }
            });
            // run() is called directly, so the copy happens on the calling thread and is complete
            // before the adapter is created below.
            thread.run();

            _systemCameraAdapter = new ListSystemCameraAdapter(this._activity, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, searchText, false);
            // The adapter is set on CameraScreen's static drawer list, not on the list passed to
            // the constructor.
            CameraScreen._drawerList.setAdapter(_systemCameraAdapter);

            // Assign Values to ArrayList
            _systemCameraAdapter.updateList(CameraScreen._systemCameraList, 0, false);
        } else {
            _systemCameraAdapter = new ListSystemCameraAdapter(this._activity, ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES, searchText,  false);
            CameraScreen._drawerList.setAdapter(_systemCameraAdapter);

            // Assign Values to ArrayList
            _systemCameraAdapter.updateList(CameraScreen._systemCameraList, 0, false);
        }
    }

    /**
     * Save the camera list values in shared preference
     *
     * @param key
     * @param value
     */
    void storeValuesInSharePreference(String key, String value) {
        // Both preference helpers use the same private file name, so a key stored here is the one
        // the removal helper deletes.
        if (!value.equals(null)) {
            SharedPreferences sharedpreferences = CameraScreen.ACTIVITY.getSharedPreferences("com.meldavik.pelcomobile.sharedpreference",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    /**
     * Remove the value stored under the key from shared preference
     *
     * @param key
     */
    void removeValuesInSharePreference(String key) {
        SharedPreferences sharedpreferences = CameraScreen.ACTIVITY.getSharedPreferences("com.meldavik.pelcomobile.sharedpreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns the raw camera count of the last loaded system, not the page count.
     */
    public int get_TotalSystemCameraCount() {
        return _totalSystemCameraCount;
    }


    public ListSystemCameraAdapter getSystemCameraAdapter() {
        return _systemCameraAdapter;
    }

    /**
     * Loads every page of the system with the given id into the swipe or full-screen list on a new
     * thread, then broadcasts a full-screen refresh. Unlike the drawer loaders, it always requests
     * a fresh connection document.
     */
    public void getSystemCameras(final Long Id, final Context context) {
        Thread th = new Thread() {
            public void run() {
                long _id = Id;

                // Get the details from sql lite database
                SQLiteDataManager _dbHelper = new SQLiteDataManager(context);
                _dbHelper.open();
                Cursor systemListCursor = _dbHelper.getSystemList(_id);

                int cameraCount = 0;
                String password = null;
                String username = null;
                String systemName = null;
                String ipAddress = null;
                int port = 0;
                String protocol = null;

                // Assign the values to array
                if (systemListCursor.getCount() > 0) {
                    // Values are kept in locals, not in the shared fields, so this load leaves the
                    // drawer loader's connection fields as they were.
                    systemListCursor.moveToFirst();

                    // Database Values
                    systemListCursor.getString(systemListCursor.getColumnIndex("_id"));
                    systemName = systemListCursor.getString(systemListCursor.getColumnIndex("device_name"));
                    ipAddress  = systemListCursor.getString(systemListCursor.getColumnIndex("ip_address"));
                    protocol   = systemListCursor.getString(systemListCursor.getColumnIndex("security"));
                    port = Integer.valueOf(systemListCursor.getString(systemListCursor.getColumnIndex("port")));
                    username = systemListCursor.getString(systemListCursor.getColumnIndex("username"));
                    password = HashingUtility.getDecodedData(systemListCursor.getString(systemListCursor.getColumnIndex("password")));
                    cameraCount = systemListCursor.getInt(systemListCursor.getColumnIndex("camera_count"));

                    if (!systemListCursor.isLast()) {
                        systemListCursor.moveToNext();
                    }
                }
                _dbHelper.close();

                // Same page rule as the drawer loaders: e.g. 4500 cameras give 3 and then 4 pages.
                cameraCount = cameraCount / 1500;

                if (cameraCount > 1) {
                    cameraCount += 1;
                } else {
                    cameraCount = 1;
                }

                // Falls back to protocol code 1 when the security column is missing or not
                // numeric, e.g. when no row was found and protocol is still null.
                int port_protocol = 1;

                try {
                    port_protocol = Integer.valueOf(protocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String simpleProtocol = SerenityAPIManager.getProtocol(port_protocol);

                // The connection_status cache is neither read nor written here.
                String connectionStatus = _apiManager.establishConnection(simpleProtocol, ipAddress, port, username, password);

                // Getting details about the camera api and username and password
                _apiManager.gethref(connectionStatus);

                //set locations
                new SystemLocations(CameraScreen.CAMERA_CONNECTION_MANAGER);
                // Both flags are set to true for the first page's tag rows, overwriting any values
                // a drawer load set on this object.
                isLocationAvailable = true;

                groupsAvailable = true;

                int updateArrayIndex = 0;

                // Each page passes NORMAL and no refresh, so cached page files are used when
                // present; getCameras recomputes the offset from j, so the returned value only
                // carries over.
                for (int j = 0; j < cameraCount; j++) {
                    updateArrayIndex = getCameras(_id, updateArrayIndex, simpleProtocol, connectionStatus, j, false, systemName, ipAddress, port, username, password, "NORMAL");
                }

                // Sent once all pages have been appended, with extra 4 and FullScreenRefresh set.
                Intent intent = new Intent();
                intent.putExtra("CamerFullScreenChanged", 4);
                intent.putExtra("FullScreenRefresh", true);
                intent.setAction("com.meldavik.pelcomobile.camerac_change");
                CameraScreen.CONTEXT.sendBroadcast(intent);
            }

        };
        th.start();
    }

    /**
     * Appends page i of a system to CAMERA_LIST_SWIPE, or to CAMERA_LIST_FULLSCREEN on screen 4,
     * and returns i*500; any exception is swallowed and that page is not appended.
     */
    public int getCameras(long id, int updatePosition, String simpleProtocol, String connectionStatus, int i, boolean isRefresh, String systemName, String host_Address, int port, String username, String password, String systemType) {

        updatePosition = i * 500;
        int nextCount = (i + 1) * 500;

        String listURL;
        String readCameraProperties;
        String activeProfileDetails[];

        try {
            // gethref is evaluated again for every page from the connection document.
            activeProfileDetails = _apiManager.gethref(connectionStatus);

            // The LILAC branch uses the member JSON and this object's host and port fields rather
            // than the host and port arguments, and it never caches the page.
            if (systemType != null && systemType == "LILAC") {
                listURL = _apiManager.getDatasourceHref(_memberJson, activeProfileDetails[0]);
                activeProfileDetails[1] = listURL;
                readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, _ipString, _port, username, password, activeProfileDetails[1], updatePosition, nextCount, activeProfileDetails[0]);
            } else {

                // NORMAL pages use the same cache names as cameraApi, <id>Meldavik<page>, so a
                // page stored by either method is reused by the other.
                if (StorageManager.isFileExist(String.valueOf(id), "Meldavik_system_id_" + id, String.valueOf(id + "Meldavik" + i)) && !isRefresh) {
                    // Read camera properties
                    readCameraProperties = StorageManager.fileReader(String.valueOf(id), "Meldavik_system_id_" + id, String.valueOf(id + "Meldavik" + i));

                    // Check if string empty or null
                    if (readCameraProperties.equals("") || readCameraProperties == null) {
                        readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, host_Address, port, username, password, activeProfileDetails[1], updatePosition, nextCount, activeProfileDetails[0]);

                        // Save to sdcard
                        StorageManager.writeToSdcard(String.valueOf(id), "Meldavik_system_id_" + id, String.valueOf(id + "Meldavik" + i), readCameraProperties);
                    }

                } else {
                    // If file not exist directly get the details from server
                    readCameraProperties = _apiManager.getCameraDetails(simpleProtocol, host_Address, port, username, password, activeProfileDetails[1], updatePosition, nextCount, activeProfileDetails[0]);

                    // Save to sdcard
                    StorageManager.writeToSdcard(String.valueOf(id), "Meldavik_system_id_" + id, String.valueOf(id + "Meldavik" + i), readCameraProperties);
                }
            }

            ArrayList<ICameraListUtility> systemCameras = new ArrayList<>();

            String systemid = "";
            if (systemType.equals("LILAC")) {
                systemid = _memberJson;
            }

            // Getting clips api url
            String miniClipsHref = _apiManager.getClipsHref(connectionStatus, activeProfileDetails[0]);
            systemCameras = _apiManager.getSystemCameraValues(id, readCameraProperties, systemCameras, systemid, activeProfileDetails[0], miniClipsHref);

            System.gc();

            // On page 0, Locations goes to position 0 and the group row to position 1. Inserting
            // at 1 needs a row at 0 already, so an empty page without Locations throws, and the
            // catch drops the page.
            if (updatePosition == 0) {

                // Adding device tag for group, event, bookmark
                if ((isLocationAvailable)) {
                    systemCameras.add(0, new SystemCameraListValues(1L, "", "", 2, "Locations", "", "", "", false, "", false, false, "", "", "", "", "", "", ""));
                }

                // Adding device tag for group, event, bookmark
                if (groupsAvailable) {
                    systemCameras.add(1, new SystemCameraListValues(1L, "", "", 2, PreferenceManager.getGroupTagName(activeProfileDetails[0]), "", "", "", false, activeProfileDetails[0], false, false, "", "", "", "", "", "", ""));
                }

            }

            // Sort
            Collections.sort(systemCameras, new SystemCameraNameComparator());

            // Screen 4 gets the page in the full-screen list and every other screen in the swipe
            // list; the sort just before orders the tag rows together with the cameras for every
            // version.
            if (PreferenceManager.CURRENT_SCREEN != 4) {
                CameraScreen.CAMERA_LIST_SWIPE.addAll(systemCameras);
            } else {
                CameraScreen.CAMERA_LIST_FULLSCREEN.addAll(systemCameras);
            }

            System.gc();
        } catch (Exception e) {
        }

        return updatePosition;
    }

    /**
     * Runs loadLilacCamerasFromThread on the lilac loader thread; any exception is logged and ends
     * the load without further UI changes.
     */
    class LoadLilacCameras implements Runnable {
        int position;
        boolean isRefresh;

        public LoadLilacCameras(int pos, boolean isRefresh) {
            this.position = pos;
            this.isRefresh = isRefresh;

        }

        public void run() {

            try {
                loadLilacCamerasFromThread(position, isRefresh);
            } catch (Exception e) {
                Log.e("LoadSingle", "Caught:" + e);

            }
        }
    }

    /**
     * Runs loadSingleCamerasFromThread; on an exception it releases the orientation, then finishes
     * the refresh and hides the footer on the UI thread.
     */
    class LoadSingleCameras implements Runnable {
        int position;
        boolean isRefresh;
        boolean isSearch;

        public LoadSingleCameras(int pos, boolean isRefresh, boolean isSearch) {
            this.position = pos;
            this.isRefresh = isRefresh;
            this.isSearch = isSearch;
        }

        public void run() {

            try {
                loadSingleCamerasFromThread(position, isRefresh, isSearch);
            } catch (Exception e) {
                Log.e("LoadSingle", "Caught:" + e);
                PreferenceManager.releaseOrientation();
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _drawerList.onRefreshComplete();
                        displayFooterLoading(false);
                    }
                });
            }
        }
    }

    /**
     * Runs on the single loader thread. It reads the selected system's row, connection document
     * and groups flag, and loads each page through cameraApi. Then, on the UI thread, it starts
     * the prefetch, updates the empty warning and broadcasts the selection.
     */
    public void loadSingleCamerasFromThread(final int position, boolean isRefresh, boolean isSearchSystem) {

        PreferenceManager.keepOrientation();


        if (CameraScreen.LOAD_SYSTEM_CAMERAS) {

            SystemListValues systemListValues;

            // position is one-based: position 1 reads element 0 of the search results or the full
            // system list, as chosen by CameraScreen.isSystemSearch.
            if (CameraScreen.isSystemSearch) {
                systemListValues = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(position - 1);
            } else {
                systemListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(position - 1);
            }

            final long _id = systemListValues._id;

            // DB Manager
            SQLiteDataManager sqliteHelper = new SQLiteDataManager(_activity);
            sqliteHelper.open();
            Cursor databaseCursor = sqliteHelper.getSystemList(_id);

            int cameraCount = 0;

            // Assign the values to array
            if (databaseCursor.getCount() > 0) {
                databaseCursor.moveToFirst();

                // Same columns as the lilac loader, plus camera_count, which drives the page count
                // here.
                _dbId = databaseCursor.getString(databaseCursor.getColumnIndex("_id"));
                _systemName = databaseCursor.getString(databaseCursor.getColumnIndex("device_name"));
                _ipString = databaseCursor.getString(databaseCursor.getColumnIndex("ip_address"));
                _protocol = databaseCursor.getString(databaseCursor.getColumnIndex("security"));
                _port = Integer.valueOf(databaseCursor.getString(databaseCursor.getColumnIndex("port")));
                _username = databaseCursor.getString(databaseCursor.getColumnIndex("username"));
                _password = HashingUtility.getDecodedData(databaseCursor.getString(databaseCursor.getColumnIndex("password")));
                cameraCount = databaseCursor.getInt(databaseCursor.getColumnIndex("camera_count"));

                // The count and the NORMAL type are updated only when the row exists.
                _totalSystemCameraCount = cameraCount;
                _type = "NORMAL";
                if (!databaseCursor.isLast()) {
                    databaseCursor.moveToNext();
                }
            }
            sqliteHelper.close();
            // Assign camera count

            cameraCount = cameraCount / 1500;

            // Same page rule as the lilac loader, e.g. 1000 cameras give one page.
            if (cameraCount > 1) {
                cameraCount += 1;
            } else {
                cameraCount = 1;
            }

            // Getting api protocol
            String simpleProtocol = SerenityAPIManager.getProtocol(Integer.valueOf(_protocol));

            String tempConnectionStatus = "";

            // Same connection_status cache rule as the lilac loader: reused unless refreshing or
            // empty.
            if (StorageManager.isFileExist(String.valueOf(_dbId), "", "connection_status") && !isRefresh) {
                // Get the details from phone sd card
                String sdfileLoad = StorageManager.fileReader(String.valueOf(_dbId), "", "connection_status");

                // Check the localfile status
                if (!sdfileLoad.equals("") && sdfileLoad != null) {
                    tempConnectionStatus = sdfileLoad;
                } else {
                    tempConnectionStatus = _apiManager.establishConnection(simpleProtocol, _ipString, _port, _username, _password);
                    StorageManager.writeToSdcard(String.valueOf(_dbId), "", "connection_status", tempConnectionStatus);
                }
            } else {
                tempConnectionStatus = _apiManager.establishConnection(simpleProtocol, _ipString, _port, _username, _password);
                StorageManager.writeToSdcard(String.valueOf(_dbId), "", "connection_status", tempConnectionStatus);
            }

            String connectionStatus = tempConnectionStatus;

            // Getting details about the camera api and username and password
            String activeProfileDetails[] = _apiManager.gethref(connectionStatus);

            //set locations
            new SystemLocations(CameraScreen.CAMERA_CONNECTION_MANAGER);
            // Reset to true for every load; cameraApi turns it off for versions 3.2, 4.1 and 5.0.
            isLocationAvailable = true;

            // After an interrupt the groups flag is not read and keeps its previous value.
            if (!Thread.currentThread().isInterrupted()) {

                // The groups file holds true or false. An empty file or false is rewritten as
                // true, so a cached false lasts only until the next load reads it.
                if (StorageManager.isFileExist(String.valueOf(_dbId), "", "groups") && !isRefresh) {
                    String sdLocationLoad = StorageManager.fileReader(String.valueOf(_dbId), "", "groups");

                    if (!sdLocationLoad.equals("")) {
                        groupsAvailable = Boolean.valueOf(sdLocationLoad);
                    }

                    if (sdLocationLoad.equals("") || sdLocationLoad == null || sdLocationLoad.equals("false")) {
                        groupsAvailable = true;
                        StorageManager.writeToSdcard(String.valueOf(_dbId), "", "groups", String.valueOf(groupsAvailable));
                    }

                } else {
                    groupsAvailable = true;
                    StorageManager.writeToSdcard(String.valueOf(_dbId), "", "groups", String.valueOf(groupsAvailable));
                }
            }

            int updatePosition = 0;

            for (int i = 0; i < cameraCount; i++) {

                CameraScreen.LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<>();

                // The single-system path passes the database system name, so its pages use the
                // "<dbId>Meldavik<i>" cache keys because _type is "NORMAL".
                updatePosition = cameraApi(_id, updatePosition, simpleProtocol, connectionStatus, i, isRefresh, activeProfileDetails, _systemName, systemListValues._systemType);
                // The loop stops on an interrupt after each page; it does not check for a -1
                // return, which cameraApi gives only on an interrupt.
                if (Thread.currentThread().isInterrupted()) {
                    Log.e("Meldavik Mobile Android", "Exception in 10 k list "+ updatePosition +" - "+ Thread.currentThread().isInterrupted() +" stop loading cameras "+ CameraScreen.STOP_LOADING_SINGLE_CAMERAS);
                    break;
                }
            }

            // The final runnable is posted only for an uninterrupted load; inside it,
            // Thread.currentThread() is the UI thread, so its interrupt checks test the UI thread
            // rather than the loader.
            if (!Thread.currentThread().isInterrupted()) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        Log.d("Meldavik Mobile Android", "thread status "+ Thread.currentThread().isInterrupted());
                        if (!(Thread.currentThread().isInterrupted())) {
                            CameraScreen.STOP_LOADING_FULL_CAMERAS = false;
                            loadAllCameras(CameraScreen.LIST_ITEMS_SYSTEM);
                            _drawerList.onRefreshComplete();

                            // Show the No Devices showing if the values empty
                            if (ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size() == 0) {
                                // This check is used to prevent all the empty warning that are appearing in settings.
                                if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                                    // Thread.interrupted() also clears the interrupt flag of the
                                    // UI thread.
                                    if(!Thread.interrupted()) {
                                        Log.d("Meldavik Mobile Android", "thread status at"+ Thread.currentThread().isInterrupted());
                                        _drawerList.showEmptyWarning(true);
                                        _drawerList.clearList(false);
                                    }}
                            } else {
                                _drawerList.showEmptyWarning(false);
                            }
                            // Unlike the lilac path, this selection broadcast is sent even during
                            // a search, and it carries the list entry's id as a long.
                            Intent intent = new Intent();
                            intent.putExtra("CamerFullScreenChanged", 3);
                            intent.putExtra("SelectedSystemId", _id);
                            intent.setAction("com.meldavik.pelcomobile.camerac_change");
                            CameraScreen.CONTEXT.sendBroadcast(intent);

                            if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")) {
                                PreferenceManager.configureProgresSpinner(false);
                                displayFooterLoading(false);
                            }

                            PreferenceManager.releaseOrientation();
                        }
                    }
                });
            }
            // Refresh is turned back on from the loader thread only when no search is running and
            // the search layout is hidden.
            if (!CameraScreen.IS_SEARCHING && CameraScreen.SEARCH_LAYOUT.getVisibility() == View.GONE) {
                if (PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")){
                    _drawerList.setRefreshable(true);
                }
            }
        }

        // Paired with keepOrientation at the start; this runs on the loader thread whether or not
        // a system was loaded.
        PreferenceManager.releaseOrientation();
    }
}
