/*
 * Loads the location hierarchy of the selected camera system and shows it in the drawer's
 * pull-to-refresh list. Worker threads get the connection status and the locations JSON, reusing
 * cached files unless a refresh is asked for. They parse the result into list fields shared
 * through CameraScreen, then post a runnable to the UI thread that installs a new adapter and
 * stops the spinner. getSystemCameraLocation and showSubSystems each interrupt the previous worker
 * of their kind before starting a new one, and the workers check the interrupt flag before
 * publishing. Entered sub-location levels are pushed onto LIST_ITEM_SUB_LOCATION_COLLECTIONS,
 * which refreshSublocation reads back to find the parent row.
 */
package com.meldavik.pelcomobile.system;

import static com.meldavik.pelcomobile.CameraScreen.ENTER_RIHT;
import static com.meldavik.pelcomobile.CameraScreen.IS_SEARCHING;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEMS_LOCATIONS;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEMS_SUB_LOCATIONS;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEMS_SYSTEM;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEM_LILAC_SYSTEM;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS;
import static com.meldavik.pelcomobile.CameraScreen.LOCATION_SEARCH_LISTITEMS;
import static com.meldavik.pelcomobile.CameraScreen.SEARCH_LAYOUT;
import static com.meldavik.pelcomobile.CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION;
import static com.meldavik.pelcomobile.CameraScreen.SELECTED_SYSTEM_LOCATION;
import static com.meldavik.pelcomobile.CameraScreen.SUBLOCATION_SEARCH_VISIBLELIST;
import static com.meldavik.pelcomobile.CameraScreen.SYSTEM_SEARCH_LISTITEMS;
import static com.meldavik.pelcomobile.CameraScreen.isLocationSearch;
import static com.meldavik.pelcomobile.CameraScreen.isSystemSearch;
import static com.meldavik.pelcomobile.preference.PreferenceManager.CURRENT_LIST;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.LocationListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;

/**
 * Instances hold the drawer widgets and listeners handed in by the screen; the workers are inner
 * classes so they reach these fields as well as the shared static lists.
 */
public class SystemLocations {

    // string variables
    String _locationJson, _locationSsl, _locationIp, _locationUserName,
            _locationPassword;

    // int variable
    int _selectedSystemLocation, _locationPort;

    // SerenityAPiManager
    SerenityAPIManager _apiManager;

    /**
     * Adapters are replaced, not updated: each load builds a fresh adapter and sets it on
     * _drawerList, and the getters below return whichever one was assigned last.
     */
    ListLocationAdapter _locationAdapter;
    PullToRefreshListView _drawerList;
    ListSubLocationCameraAdapter _subLocationAdapter;
    AdapterView.OnItemClickListener _drawerListClick;
    Activity _activity;

    /**
     * Static so that a new instance can still interrupt a worker started by an earlier one; each
     * holds the most recently started thread of its kind, or null.
     */
    public static Thread SUB_LOCATION_THREAD, SYSTEM_LOCATION_THREAD;
    /**
     * Runnables of the most recent loads, set to null and replaced each time a new load of that
     * kind starts.
     */
    public static LoadSubLocation LOAD_SUB_LOACTION;
    public static LoadSystemLocations LOAD_SYSTEM_LOACTION;

    // interface to pass location update msg
    ILocationCameraListener _locationCameraListener;
    /**
     * _locationListener is told after the top location list is shown, _locationCameraListener
     * after a sub-location level is shown.
     */
    ILocationUpdateListener _locationListener;

    private CameraConnectionManager _cameraConnectionManager;

    /**
     * Sets only the API manager; the activity, list, adapters and listeners stay null, so this
     * form suits the availability checks, which use none of them, and not the loads that update
     * the drawer.
     */
    public SystemLocations(CameraConnectionManager cameraConnectionManager) {
        _cameraConnectionManager = cameraConnectionManager;
        _apiManager = new SerenityAPIManager();
    }

    /**
     * Keeps the widgets and listeners the loads work on; selectedSystemLocation is a 1-based
     * position, which LoadSystemLocations reads as index selectedSystemLocation - 1.
     */
    public SystemLocations(Activity activity, int selectedSystemLocation,
                           ListLocationAdapter locationAdapter,
                           PullToRefreshListView drawerList,
                           ListSubLocationCameraAdapter subLocationAdapter,
                           AdapterView.OnItemClickListener drawerListClick,
                           ILocationCameraListener locationCameraListener,
                           ILocationUpdateListener locationListener) {
        _activity = activity;
        _selectedSystemLocation = selectedSystemLocation;
        _apiManager = new SerenityAPIManager();
        _locationAdapter = locationAdapter;
        _drawerList = drawerList;
        _subLocationAdapter = subLocationAdapter;
        _drawerListClick = drawerListClick;
        _locationCameraListener = locationCameraListener;
        _locationListener = locationListener;
    }

    // get location using api call
    private boolean getLocation(String connectionStatus, String ssl,
                                String ipAddress, int port, String userName, String password,
                                int _systemID, String memberJson, boolean refresh) {

        // Resolves the groups REST call, reads the locations JSON from its cache file or the
        // server, stores it with the credentials in the instance fields and parses it. Returns
        // true only when parsing ran, which needs a non-empty version and an uninterrupted thread.
        String locationJson = "";
        ArrayList<ISublocation> subLocationValues = new ArrayList<ISublocation>();

        // The version derived from the connection status goes into every later API call; a null or
        // empty one makes the method return false after the fetch.
        String version = _apiManager.getVersion(connectionStatus);

        SystemListValues systemItem;

        // SELECTED_SYSTEM_LOCATION is 1-based: position 1 reads index 0 of the search results
        // while a system search is active, otherwise of the full system list.
        if (isSystemSearch) {
            systemItem = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                    .get(SELECTED_SYSTEM_LOCATION - 1);

        } else {
            systemItem = (SystemListValues) LIST_ITEMS_SYSTEM
                    .get(SELECTED_SYSTEM_LOCATION - 1);

        }
        try {

            String locationRESTCall = "";
            String ipTag = "";
            // NORMAL systems take the groups href from the connection status. Other systems read
            // the selected lilac entry, also 1-based, and resolve the call from its member JSON;
            // its IP becomes ipTag so each lilac member gets its own cache file.
            if(PreferenceManager.SYSTEM_TYPE.equals("NORMAL")) {
                locationRESTCall = _apiManager.getGroupsHref(connectionStatus,
                        version);

            } else {
                LilacSystemListValues lilacSystem = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
                        .get(SELECTED_LILAC_SYSTEM_LOCATION - 1);
                ipTag = lilacSystem._ipAddress;

                // Only the first element returned by gethref is used as the groups reference.
                String[] href = _apiManager.gethref(connectionStatus);
                String groupsRefrence = href[0];
                locationRESTCall = _apiManager.getGroupsHrefFromMember(
                        lilacSystem._memberJson, groupsRefrence);

            }

            // Cache key: folder named by the system id, subfolder Meldavik_system_location_id_
            // plus the id, file id + location + ipTag. For NORMAL system 42 the file is 42location
            // in Meldavik_system_location_id_42. It is read only when it exists and no refresh was
            // asked for.
            if (StorageManager.isFileExist(
                    String.valueOf(systemItem._id), "Meldavik_system_location_id_"
                            + String.valueOf(systemItem._id), String
                            .valueOf(systemItem._id) + "location" + ipTag)&& refresh == false) {

                locationJson = StorageManager.fileReader(
                        String.valueOf(systemItem._id),
                        "Meldavik_system_location_id_"
                                + String.valueOf(systemItem._id),
                        String.valueOf(systemItem._id) + "location" + ipTag);
                // An empty cached file counts as a miss: the JSON is fetched and written back
                // under the same name.
                if (locationJson.equals(null) || locationJson.equals("")) {

                    locationJson = _apiManager.getLocations(ssl, ipAddress,
                            port, userName, password, locationRESTCall, version);
                    StorageManager.writeToSdcard(
                            String.valueOf(systemItem._id),
                            "Meldavik_system_location_id_"
                                    + String.valueOf(systemItem._id),
                            String.valueOf(systemItem._id) + "location"+ ipTag,
                            locationJson);
                }

            } else {

                // A refresh or a missing file always goes to the server and overwrites the cache.
                locationJson = _apiManager.getLocations(ssl, ipAddress, port,
                        userName, password, locationRESTCall, version);

                StorageManager.writeToSdcard(
                        String.valueOf(systemItem._id),
                        "Meldavik_system_location_id_"
                                + String.valueOf(systemItem._id),
                        String.valueOf(systemItem._id) + "location"+ ipTag,
                        locationJson);

            }

            // Runs before the fields are assigned, so if it throws, the catch returns false and
            // the fields keep the values of the previous call.
            SerenityAPIManager.jsonCheck(locationJson);

            // Last fetched JSON and connection details; getLocationAvailability and
            // getLocationAvailabilityForSwipe overwrite the same fields, so the last of the three
            // to run decides their values.
            _locationJson = locationJson;
            _locationSsl = ssl;
            _locationIp = ipAddress;
            _locationPort = port;
            _locationUserName = userName;
            _locationPassword = password;

            // An interrupted worker skips parsing and reports false, so a superseded load does not
            // parse the JSON.
            if (!Thread.currentThread().isInterrupted()&&version!=null&&!version.equals("")) {

                // Parsed under the fixed name SYS_PERM_Location with empty location details,
                // passing the system id and member JSON through.
                subLocationValues = _apiManager.parseLocation(_locationJson,
                        _locationSsl, _locationIp, _locationPort,
                        _locationUserName, _locationPassword,
                        "SYS_PERM_Location", version, "", _systemID,
                        memberJson, refresh);

                return true;
            }

        } catch (Exception e) {

            // Exceptions inside the try end in false with nothing logged; the system lookup above
            // the try is outside this catch.
            return false;

        }

        return false;

    }

    // isGroupAvailable
    public boolean getLocationAvailability(String connectionStatus,
                                           String ssl, String ipAddress, int port, String userName,
                                           String password, int _systemID, String memberJson, boolean refresh) {

        // Same system lookup, href resolution and cache read-or-fetch as getLocation, but instead
        // of parsing it returns the answer of isLocatationAvailable for the same arguments. An
        // exception inside the try is printed and false is returned.
        String locatonJson = "";
        boolean locationAvailable = false;

        String version = _apiManager.getVersion(connectionStatus);

        SystemListValues systemItem;

        if (isSystemSearch) {
            systemItem = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                    .get(SELECTED_SYSTEM_LOCATION - 1);

        } else {
            systemItem = (SystemListValues) LIST_ITEMS_SYSTEM
                    .get(SELECTED_SYSTEM_LOCATION - 1);

        }

        try {
            String locationRESTCall = "";
            String ipTag = "";
            if(PreferenceManager.SYSTEM_TYPE.equals("NORMAL")) {
                locationRESTCall = _apiManager.getGroupsHref(connectionStatus,
                        version);

            } else {
                LilacSystemListValues lilacSystem = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
                        .get(SELECTED_LILAC_SYSTEM_LOCATION - 1);
                ipTag = lilacSystem._ipAddress;

                String[] href = _apiManager.gethref(connectionStatus);
                String groupsRefrence = href[0];
                locationRESTCall = _apiManager.getGroupsHrefFromMember(
                        lilacSystem._memberJson, groupsRefrence);

            }

            // As in getLocation, the cache file name carries the lilac IP tag.
            if (StorageManager.isFileExist(
                    String.valueOf(systemItem._id), "Meldavik_system_location_id_"
                            + String.valueOf(systemItem._id), String
                            .valueOf(systemItem._id) + "location" + ipTag)&& refresh == false) {

                locatonJson = StorageManager.fileReader(
                        String.valueOf(systemItem._id),
                        "Meldavik_system_location_id_"
                                + String.valueOf(systemItem._id),
                        String.valueOf(systemItem._id) + "location" + ipTag);
                // An empty cached file is treated as missing and refetched.
                if (locatonJson.equals(null) || locatonJson.equals("")) {

                    locatonJson = _apiManager.getLocations(ssl, ipAddress,
                            port, userName, password, locationRESTCall, version);
                    StorageManager.writeToSdcard(
                            String.valueOf(systemItem._id),
                            "Meldavik_system_location_id_"
                                    + String.valueOf(systemItem._id),
                            String.valueOf(systemItem._id) + "location" + ipTag,
                            locatonJson);
                }

            } else {

                locatonJson = _apiManager.getLocations(ssl, ipAddress, port,
                        userName, password, locationRESTCall, version);

                StorageManager.writeToSdcard(
                        String.valueOf(systemItem._id),
                        "Meldavik_system_location_id_"
                                + String.valueOf(systemItem._id),
                        String.valueOf(systemItem._id) + "location" + ipTag,
                        locatonJson);

            }

            // Overwrites the fields getLocation sets, with the same meaning.
            _locationJson = locatonJson;
            _locationSsl = ssl;
            _locationIp = ipAddress;
            _locationPort = port;
            _locationUserName = userName;
            _locationPassword = password;

            // Uses the same fixed name SYS_PERM_Location and empty details as getLocation's parse.
            locationAvailable = _apiManager.isLocatationAvailable(
                    _locationJson, _locationSsl, _locationIp, _locationPort,
                    _locationUserName, _locationPassword, "SYS_PERM_Location",
                    version, "", _systemID, memberJson, refresh);
            Log.d("Meldavik Mobile Android", "is groups available "+locationAvailable);
            return locationAvailable;

        } catch (Exception e) {
            e.printStackTrace();
            return locationAvailable;
        }

    }

    /**
     * Worker for the top location level: gets the connection status, loads the locations through
     * getLocation and, unless interrupted, rebuilds the drawer on the UI thread according to
     * CURRENT_LIST. refresh bypasses both the connection-status cache and the locations cache.
     */
    public class LoadSystemLocations implements Runnable {

        /**
         * locationStatus is written by the worker and read by the UI runnable it posts afterwards.
         */
        boolean refresh, locationStatus;

        public LoadSystemLocations(boolean refresh) {
            this.refresh = refresh;
        }

        /**
         * The connection status must exist before getLocation runs, because getLocation derives
         * the version and hrefs from it.
         */
        public void run() {

            try {
                // Orientation is locked while loading. It is released at the end of the UI runnable,
                // or by loadFailed when the load throws. If the thread is interrupted before the UI
                // runnable, the lock stays in place.
                PreferenceManager.keepOrientation();

                SystemListValues systemItem;

                // This lookup uses the position given to the constructor, while getLocation
                // indexes with the shared SELECTED_SYSTEM_LOCATION.
                if (isSystemSearch) {
                    systemItem = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                            .get(_selectedSystemLocation - 1);
                } else {
                    systemItem = (SystemListValues) LIST_ITEMS_SYSTEM
                            .get(_selectedSystemLocation - 1);
                }

                // _security is parsed as an integer. A non-numeric value throws
                // NumberFormatException, which is caught below, where loadFailed ends the refresh.
                String ssl = SerenityAPIManager.getProtocol(Integer.valueOf(systemItem._security));

                // establish connection
                String connectionStatus;
                // Connection status is cached per system id in a file named connection_status with
                // an empty subfolder. The cached value is used only when present, non-empty and no
                // refresh was asked for; otherwise the connection is established again and the
                // file rewritten.
                if (StorageManager.isFileExist(String.valueOf(systemItem._id), "", "connection_status")&& refresh == false) {

                    connectionStatus = StorageManager.fileReader(String.valueOf(systemItem._id), "", "connection_status");

                    if (connectionStatus.equals(null) || connectionStatus.equals("")) {

                        connectionStatus = _apiManager.establishConnection(ssl, systemItem._ipAddress, systemItem._port, systemItem._userName, systemItem._password);
                        StorageManager.writeToSdcard(String.valueOf(systemItem._id), "", "connection_status", connectionStatus);

                    }

                } else {
                    connectionStatus = _apiManager.establishConnection(ssl, systemItem._ipAddress, systemItem._port, systemItem._userName, systemItem._password);
                    StorageManager.writeToSdcard(String.valueOf(systemItem._id), "", "connection_status", connectionStatus);
                }

                // The long system id is narrowed to int for the system id argument.
                locationStatus = getLocation(connectionStatus, ssl, systemItem._ipAddress, systemItem._port, systemItem._userName, systemItem._password, (int) systemItem._id, systemItem._memberJson, refresh);

                // If a newer getSystemCameraLocation interrupted this worker, no UI work is
                // posted.
                if (!Thread.currentThread().isInterrupted()) {

                    CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                        public void run() {

                            // CURRENT_LIST is read when the runnable runs on the UI thread, so the
                            // branch follows whichever list is showing at that moment.
                            if (CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {

                                PullToRefreshListView.clearAdapter();

                                // No Location Scenario

                                if (!locationStatus) {

                                    // A failed load drops whatever location rows were there, so
                                    // the placeholder below takes their place.
                                    LIST_ITEMS_LOCATIONS = new ArrayList<>();

                                }

                                // A null or empty list gets one placeholder row whose text fields
                                // are -1111111 and whose ints are -1; the single-row check below
                                // recognises it by its _security.
                                if ((LIST_ITEMS_LOCATIONS == null)
                                        || LIST_ITEMS_LOCATIONS.size() == 0) {

                                    LIST_ITEMS_LOCATIONS = new ArrayList<>();

                                    LocationListValues locationListItems = new LocationListValues(
                                            "-1111111", false,
                                            "-1111111",
                                            "-1111111", -1,
                                            "-1111111",
                                            "-1111111",
                                            "-1111111",
                                            "-1111111",
                                            "-1111111",
                                            "-1111111",
                                            "-1111111",
                                            "-1111111", -1,
                                            "-1111111");

                                    LIST_ITEMS_LOCATIONS.add(locationListItems);

                                }

                                _locationAdapter = new ListLocationAdapter(
                                        CameraScreen.ACTIVITY,
                                        LIST_ITEMS_LOCATIONS);

                                _drawerList.setAdapter(_locationAdapter);
                                _locationAdapter.notifyDataSetChanged();

                                // By here the list holds at least the placeholder, so the false
                                // branch runs and the warning is hidden.
                                if (LIST_ITEMS_LOCATIONS.size() == 0) {

                                    PullToRefreshListView
                                            .showEmptyWarning(true);
                                } else {
                                    PullToRefreshListView
                                            .showEmptyWarning(false);

                                }

                                // Hide Search Value Change

                                if (LIST_ITEMS_LOCATIONS.size() == 1) {
                                    // With exactly one row, real or placeholder, the search box
                                    // ends up hidden.
                                    LocationListValues locationItems = (LocationListValues) LIST_ITEMS_LOCATIONS
                                            .get(0);
                                    if (locationItems._security
                                            .equals("-1111111")) {

                                        _drawerList.hideSearchBox();
                                    }
                                    _drawerList.hideSearchBox();
                                }

                                // Called only on this branch, after the new adapter is in place.
                                _locationListener.onLocationUpdate();

                            } else if (CURRENT_LIST
                                    .equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {

                                // This branch shows LIST_ITEMS_SUB_LOCATIONS as it stands; this
                                // worker does not reload it.
                                String systemName = systemItem._systemName;

                                PullToRefreshListView.clearAdapter();
                                _drawerList.startAnimation(ENTER_RIHT);

                                _subLocationAdapter = new ListSubLocationCameraAdapter(
                                        CameraScreen.ACTIVITY, LIST_ITEMS_SUB_LOCATIONS,
                                        systemName);
                                _drawerList.setAdapter(_subLocationAdapter);

                                _drawerList.invalidateViews();

                                if (LIST_ITEMS_SUB_LOCATIONS.size() == 0) {
                                    PullToRefreshListView.showEmptyWarning(true);
                                }

                                _subLocationAdapter.setSortedList();

                                // Notify List view
                                _subLocationAdapter.notifyDataSetChanged();

                            }

                            else {

                                // Any other list gets no new adapter; only the empty warning is
                                // hidden.
                                PullToRefreshListView
                                        .showEmptyWarning(false);

                            }

                            // Every branch, including the one that sets no adapter, reinstalls the
                            // click listener and ends the pull-to-refresh.
                            _drawerList
                                    .setOnItemClickListener(_drawerListClick);

                            _drawerList.onRefreshComplete();
                            PullToRefreshListView.clearList(false);
                            PreferenceManager.configureProgresSpinner(false);

                            // The condition only guards the log line; setRefreshable(true) below
                            // runs in every case.
                            if (!IS_SEARCHING
                                    && SEARCH_LAYOUT.getVisibility() == View.GONE)
                                Log.d("Meldavik Mobile Android", "refreshable from sub location 277 ");

                            PullToRefreshListView.setRefreshable(true);

                            PreferenceManager.releaseOrientation();

                        }
                    });
                }
            } catch (Exception e) {
                Log.e("LoadSingle", "Caught:" + e);
                loadFailed();
            }
        }

    }

    /* Sublocation implementaion */

    public class LoadSubLocation implements Runnable {

        /**
         * Worker for one sub-location level: item is the tapped location row, position its 1-based
         * list position, and refresh tells whether to refetch the locations JSON before parsing.
         */
        LocationListValues item;
        boolean refresh;
        int position;

        public LoadSubLocation(LocationListValues item, int position,
                               boolean refresh) {

            this.item = item;
            this.refresh = refresh;
            this.position = position;
        }

        /**
         * Parses the item's parent JSON into sub-location rows and appends the details of the row
         * at position. It publishes the result as LIST_ITEMS_SUB_LOCATIONS and, if this worker is
         * still the current one, shows it and pushes it as a new level.
         */
        public void run() {

            PreferenceManager.keepOrientation();
            SystemListValues systemItem;

            // This lookup runs before the try, so an out-of-range SELECTED_SYSTEM_LOCATION ends
            // the thread with an uncaught exception and loadFailed is not called.
            if (isSystemSearch) {
                systemItem = (SystemListValues) SYSTEM_SEARCH_LISTITEMS
                        .get(SELECTED_SYSTEM_LOCATION - 1);
            } else {
                systemItem = (SystemListValues) LIST_ITEMS_SYSTEM
                        .get(SELECTED_SYSTEM_LOCATION - 1);
            }

            try {
                PreferenceManager.keepOrientation();

                String ipAddress = item._ipAddress;
                // Without a refresh the JSON kept on the row itself is parsed, with no server
                // call.
                String locationJson = item._parentJson;
                ArrayList<ISublocation> subLocationValues = new ArrayList<ISublocation>();

                if (this.refresh) {

                    // refresh location
                    String connectionStatus = "";

                    // On refresh the connection status is read only from the cache; without the
                    // file it stays an empty string and is passed on as is.
                    if (StorageManager.isFileExist(String.valueOf(systemItem._id), "","connection_status")) {

                        connectionStatus = StorageManager.fileReader(String.valueOf(systemItem._id), "", "connection_status");
                    }

                    String locationRefresh = "";
                    String groupsHref;
                    if(PreferenceManager.SYSTEM_TYPE.equals("NORMAL")) {
                        groupsHref = _apiManager.getGroupsHref(connectionStatus, String.valueOf(item._version));
                    } else {
                        LilacSystemListValues lilacSystem = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
                            .get(SELECTED_LILAC_SYSTEM_LOCATION - 1);
                        String[] href = _apiManager.gethref(connectionStatus);
                        String groupsRefrence = href[0];
                        groupsHref = _apiManager.getGroupsHrefFromMember(
                            lilacSystem._memberJson, groupsRefrence);

                    }

                    locationRefresh = _apiManager.getLocations(item._security,
                            systemItem._ipAddress, systemItem._port, systemItem._userName,
                            systemItem._password, groupsHref,
                            item._version);

                    // This write uses the item's _ipAddress as the file name suffix.
                    StorageManager.writeToSdcard(String.valueOf(systemItem._id), "Meldavik_system_location_id_" + String.valueOf(systemItem._id), String.valueOf(systemItem._id) + "location" + ipAddress, locationRefresh);

                    // Every location row is rebuilt with all fields copied except the parent JSON,
                    // which becomes the freshly fetched one, so a later tap on any row without
                    // refresh parses the new data.
                    for (int k = 0; k < LIST_ITEMS_LOCATIONS.size(); k++) {
                        LocationListValues refrsehItem = (LocationListValues) LIST_ITEMS_LOCATIONS.get(k);
                        LIST_ITEMS_LOCATIONS.set(k, new LocationListValues(refrsehItem._locationName, refrsehItem._isLoading,
                                refrsehItem._connectionStatus, refrsehItem._ipAddress,
                                refrsehItem._port, refrsehItem._security,
                                refrsehItem._userName, refrsehItem._password,
                                refrsehItem._cameraCount, refrsehItem._jsonRow,
                                locationRefresh, refrsehItem._locationDetails,
                                refrsehItem._version, refrsehItem._systemID,
                                refrsehItem._memberJson));
                    }

                    locationJson = locationRefresh;

                }

                // Parsed under the row's own name and location details, where the top level uses
                // the fixed SYS_PERM_Location.
                subLocationValues = _apiManager.parseLocation(locationJson,
                        item._security, item._ipAddress, item._port,
                        item._userName, item._password, item._locationName,
                        item._version, item._locationDetails, item._systemID,
                        item._memberJson, refresh);

                // position is 1-based into the list that was on screen: the search results while a
                // location search is active, otherwise the full location list. That row's _jsonRow
                // supplies the details appended after the parsed rows.
                if (isLocationSearch) {

                    LocationListValues sublocationValue = (LocationListValues) LOCATION_SEARCH_LISTITEMS
                            .get(position - 1);

                    String jsonRow = sublocationValue._jsonRow;
                    subLocationValues.addAll(_apiManager.getLocationDetails(
                            sublocationValue, jsonRow,
                            sublocationValue._version,
                            sublocationValue._systemID, refresh,
                            sublocationValue._locationName, ""));

                } else {
                    LocationListValues sublocationValue = (LocationListValues) LIST_ITEMS_LOCATIONS
                            .get(position - 1);

                    String jsonRow = sublocationValue._jsonRow;

                    subLocationValues.addAll(_apiManager.getLocationDetails(
                            sublocationValue, jsonRow,
                            sublocationValue._version,
                            sublocationValue._systemID, refresh,
                            sublocationValue._locationName, ""));

                }

                // The first assignment is immediately replaced. The global list ends up as the
                // same object as subLocationValues. An interrupted load leaves the list to the
                // load that superseded it.
                final Thread loadThread = Thread.currentThread();
                if (!loadThread.isInterrupted()) {
                    LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();
                    LIST_ITEMS_SUB_LOCATIONS = subLocationValues;
                }

                // Posted even after an interrupt; the check inside decides whether anything is
                // shown.
                CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                    public void run() {

                        // A load that showSubSystems superseded, or whose worker was interrupted,
                        // is not shown.
                        if (loadThread == SUB_LOCATION_THREAD && !loadThread.isInterrupted()) {


                            // The new level is shown and pushed only if the sub-location list is
                            // still the one on screen.
                            if (CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {

                                PullToRefreshListView.clearAdapter();

                                _subLocationAdapter = new ListSubLocationCameraAdapter(
                                        CameraScreen.ACTIVITY,
                                        LIST_ITEMS_SUB_LOCATIONS,
                                        systemItem._systemName);
                                _drawerList.setAdapter(_subLocationAdapter);

                                _subLocationAdapter.notifyDataSetChanged();

                                if (LIST_ITEMS_SUB_LOCATIONS.size() == 0) {
                                    PullToRefreshListView.showEmptyWarning(true);
                                } else {
                                    PullToRefreshListView
                                            .showEmptyWarning(false);
                                }

                                _subLocationAdapter.setSortedList();

                                _drawerList.invalidateViews();

                                // Pushes this level onto the stack of levels; refreshSublocation
                                // reads the entry at size - 2 as the parent of the top. With two
                                // entries, the parent of the top is at index 0.
                                LIST_ITEM_SUB_LOCATION_COLLECTIONS
                                        .add(LIST_ITEMS_SUB_LOCATIONS);

                                // The matching search-visibility flag is inserted at the new top
                                // index, so for a stack of size 3 a false goes in at index 2.
                                if (SUBLOCATION_SEARCH_VISIBLELIST != null)
                                    SUBLOCATION_SEARCH_VISIBLELIST.add(
                                            LIST_ITEM_SUB_LOCATION_COLLECTIONS
                                                    .size() - 1,
                                            Boolean.valueOf(false));

                                _drawerList.onRefreshComplete();
                                _locationCameraListener.onLoadingCompleted();

                                PreferenceManager.configureProgresSpinner(false);
                            }

                        } else {
                            // A superseded or interrupted load only releases the orientation lock
                            // and stops the spinner.
                            PreferenceManager.releaseOrientation();
                            PreferenceManager.configureProgresSpinner(false);
                        }

                        // Runs for current and superseded loads alike: pull-to-refresh is
                        // re-enabled on the sub-location list only while no search is running and
                        // the search layout is gone.
                        if (CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
                            if (!IS_SEARCHING
                                    && SEARCH_LAYOUT.getVisibility() == View.GONE)
                                PullToRefreshListView.setRefreshable(true);
                        }
                    }
                });

            } catch (Exception e) {
                PreferenceManager.releaseOrientation();
                loadFailed();

            }

        }

    }

    /**
     * Starts a fresh top-level load after interrupting the previous worker. The interrupt only
     * sets the flag that LoadSystemLocations checks after its fetch, so the old worker may still
     * finish its network calls but posts no UI update. isRefresh bypasses the caches.
     */
    public void getSystemCameraLocation(int position, boolean isRefresh) {

		/* Clear previouly running thread */
        LOAD_SYSTEM_LOACTION = null;
        if (SYSTEM_LOCATION_THREAD != null) {
            SYSTEM_LOCATION_THREAD.interrupt();
        }

        SYSTEM_LOCATION_THREAD = null;

        LOAD_SYSTEM_LOACTION = new LoadSystemLocations(isRefresh);
        SYSTEM_LOCATION_THREAD = new Thread(LOAD_SYSTEM_LOACTION);
        SYSTEM_LOCATION_THREAD.start();

    }

    // Ends a failed load on the UI thread: the spinner and pull-to-refresh stop, and
    // onRefreshComplete releases the orientation lock.
    private void loadFailed() {
        CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
            public void run() {
                _drawerList.onRefreshComplete();
                PreferenceManager.configureProgresSpinner(false);
            }
        });
    }

    // Show Relaoded Location List
    public void showReloadedLocationList(String systemName) {
        // Shows again the lists already held in CameraScreen, without fetching. On the location
        // level it installs a fresh location adapter, on the sub-location level a sub-location
        // adapter titled with systemName, and on any other list it does nothing.
        if (CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")) {


            PullToRefreshListView.clearAdapter();
            _locationAdapter = new ListLocationAdapter(
                    CameraScreen.ACTIVITY, CameraScreen.LIST_ITEMS_LOCATIONS);
            _drawerList.setAdapter(_locationAdapter);

        } else if (CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {


            PullToRefreshListView.clearAdapter();
            _drawerList.startAnimation(ENTER_RIHT);

            _subLocationAdapter = new ListSubLocationCameraAdapter(
                    CameraScreen.ACTIVITY, CameraScreen.LIST_ITEMS_SUB_LOCATIONS,
                    systemName);
            _subLocationAdapter.setSortedList();
            _drawerList.setAdapter(_subLocationAdapter);
            _drawerList.invalidateViews();

            // The empty warning is only switched on here; it is not cleared when rows exist.
            if (CameraScreen.LIST_ITEMS_SUB_LOCATIONS.size() == 0) {

                PullToRefreshListView.showEmptyWarning(true);
            }

        }

    }

    // refresh sublocation

    public void refreshSublocation(final ArrayList<Integer> subLocationPosition,
                                   final boolean isRefreshing) {

        // Reloads the level on screen on a new thread that is not tracked in the static thread
        // fields. The last entry of subLocationPosition is the 1-based position, in the parent
        // level, of the row that opened the current level. On the UI thread the top of the level
        // stack is replaced with that row's children followed by its cameras.
        Thread subLocationTreahRefresh = new Thread(new Runnable() {

            public void run() {
                try {

                String locationCameraDetails = "";



                ArrayList<ISublocation> sublocationList = new ArrayList<ISublocation>();


                ArrayList<ISublocation> sublocationIntemediate = new ArrayList<ISublocation>();

                    // The parent level is the second-to-last collection. With fewer than two
                    // entries on the stack, get throws IndexOutOfBoundsException, and the catch
                    // below ends the refresh.
                    sublocationIntemediate = LIST_ITEM_SUB_LOCATION_COLLECTIONS
                            .get(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 2) != null ?

                            LIST_ITEM_SUB_LOCATION_COLLECTIONS
                            .get(LIST_ITEM_SUB_LOCATION_COLLECTIONS.size() - 2)
                            : new ArrayList<ISublocation>();


                // Example: positions [2, 5] pick index 4 of the parent collection; the row must be
                // a SubLocationListValues, or the cast throws and the catch ends the refresh.
                SubLocationListValues sublocationRefresh = (SubLocationListValues) sublocationIntemediate
                        .get(subLocationPosition.get(subLocationPosition
                                .size() - 1) - 1);

                String systemId = String.valueOf(sublocationRefresh._systemID);
                String lilacipTag = "";
                String connectionStatus = "";

                // Connection status comes only from the cache file; without it an empty string
                // goes to the href lookup.
                if (StorageManager.isFileExist(systemId, "", "connection_status")) {

                    connectionStatus = StorageManager.fileReader(String.valueOf(sublocationRefresh._systemID), "", "connection_status");
                }

                String locationRefresh = "";

                String groupsHref;
                if(PreferenceManager.SYSTEM_TYPE.equals("NORMAL")) {
                    groupsHref = _apiManager.getGroupsHref(connectionStatus, String.valueOf(sublocationRefresh._version));

                } else {
                    LilacSystemListValues lilacSystem = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
                            .get(SELECTED_LILAC_SYSTEM_LOCATION - 1);
                    lilacipTag = lilacSystem._ipAddress;
                    String[] href = _apiManager.gethref(connectionStatus);
                    String groupsRefrence = href[0];
                    groupsHref = _apiManager.getGroupsHrefFromMember(
                            lilacSystem._memberJson, groupsRefrence);

                }

                locationRefresh = _apiManager.getLocations(
                        sublocationRefresh._security,
                        sublocationRefresh._ipAddress,
                        sublocationRefresh._port,
                        sublocationRefresh._userName,
                        sublocationRefresh._password, groupsHref,
                        sublocationRefresh._version);



                // Rewrites the system's locations cache, with the lilac IP as suffix on lilac
                // systems and no suffix on NORMAL ones.
                StorageManager.writeToSdcard(String.valueOf(sublocationRefresh._systemID), "Meldavik_system_location_id_" + String.valueOf(sublocationRefresh._systemID),
                        String.valueOf(sublocationRefresh._systemID)+"location"+lilacipTag, locationRefresh);

                // Children of the selected row, parsed under its _subLocationName and details;
                // they come first in the final list.
                sublocationList = _apiManager.parseLocation(
                        locationRefresh, sublocationRefresh._security,
                        sublocationRefresh._ipAddress,
                        sublocationRefresh._port,
                        sublocationRefresh._userName,
                        sublocationRefresh._password,
                        sublocationRefresh._subLocationName,
                        sublocationRefresh._version,
                        sublocationRefresh._locationDetails,
                        sublocationRefresh._systemID,
                        sublocationRefresh._memberJson, isRefreshing);


                // Each sub-location row of the current list is rebuilt with its parent JSON
                // replaced by the new fetch; null rows and rows that are not sub-locations are
                // left as they are.
                for (int k = 0; k < LIST_ITEMS_SUB_LOCATIONS.size(); k++) {

                    ISublocation refrsehItem = LIST_ITEMS_SUB_LOCATIONS.get(k);
                    if (refrsehItem != null && refrsehItem.isSubLocation()) {

                        SubLocationListValues subLocationValues = (SubLocationListValues) CameraScreen.LIST_ITEMS_SUB_LOCATIONS
                                .get(k);

                        CameraScreen.LIST_ITEMS_SUB_LOCATIONS
                                .set(k, new SubLocationListValues(
                                        subLocationValues._subLocationName,
                                        subLocationValues._connectionStatus,
                                        subLocationValues._ipAddress,
                                        subLocationValues._port,
                                        subLocationValues._security,
                                        subLocationValues._userName,
                                        subLocationValues._password,
                                        subLocationValues._cameraCount,
                                        subLocationValues._jsonString,
                                        subLocationValues._href,
                                        locationRefresh,
                                        subLocationValues._locationDetails,
                                        subLocationValues._version,
                                        subLocationValues._systemID,
                                        subLocationValues._memberJson));
                    }

                }

                // This call replaces LIST_ITEMS_SUB_LOCATIONS from the worker thread with a new list
                // that it fills with the cameras of every page, so the UI may briefly see no rows
                // until the runnable below installs the new list.
                locationCameraDetails = refreshLocationCameras(
                        sublocationRefresh, lilacipTag);

                SerenityAPIManager.jsonCheck(locationCameraDetails);

                // After refreshLocationCameras this names the new camera list, not the list the
                // loop above rewrote.
                ArrayList<ISublocation> subLocationCameraValues = LIST_ITEMS_SUB_LOCATIONS;

                // tempArray is the same object as sublocationList, so the cameras are appended
                // after the parsed children.
                final ArrayList<ISublocation> tempArray = sublocationList;
                tempArray.addAll(subLocationCameraValues);


                CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        CameraScreen.LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();

                        CameraScreen.LIST_ITEMS_SUB_LOCATIONS = tempArray;

                        // The top of the stack is overwritten, not pushed, so the depth is
                        // unchanged: with three levels, index 2 now holds the refreshed list.
                        CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
                                .set(CameraScreen.LIST_ITEM_SUB_LOCATION_COLLECTIONS
                                                .size() - 1,
                                        CameraScreen.LIST_ITEMS_SUB_LOCATIONS);

                        SystemListValues systemItem;

                        // The selected system is read again on the UI thread for the adapter's
                        // title, from the search results while a system search is active.
                        systemItem = (SystemListValues) (isSystemSearch ? SYSTEM_SEARCH_LISTITEMS : LIST_ITEMS_SYSTEM)
                                .get(SELECTED_SYSTEM_LOCATION - 1);

                        PullToRefreshListView.clearAdapter();

                        _subLocationAdapter = new ListSubLocationCameraAdapter(
                                CameraScreen.ACTIVITY,
                                CameraScreen.LIST_ITEMS_SUB_LOCATIONS,
                                systemItem._systemName);
                        _subLocationAdapter.setSortedList();
                        _drawerList.setAdapter(_subLocationAdapter);
                        _drawerList.invalidateViews();

                        if (CameraScreen.LIST_ITEMS_SUB_LOCATIONS.size() == 0) {

                            PullToRefreshListView.showEmptyWarning(true);
                        }

                        PreferenceManager.configureProgresSpinner(false);

                        _drawerList.onRefreshComplete();

                    }
                });

                } catch (Exception e) {
                    loadFailed();
                }
            }

            // Fetches the cameras of one sub-location, caches each fetched page and adds its
            // cameras to LIST_ITEMS_SUB_LOCATIONS. The last page's JSON is returned.
            public String refreshLocationCameras(
                    SubLocationListValues subLocationValue, String ip) {

                String locationCameraDetails = "";

                // Pages of 500, the most a server returns for a location, start at index * 500, as
                // in the first load, which reads the same page files. The page count is camera
                // count divided by 500, plus one. Examples: 400 cameras gives 1 page; 1200 gives 3.
                int cameraCount = (Integer.valueOf(subLocationValue._cameraCount)) / 500;

                // An exact multiple still adds a page: 1000 cameras gives 1000 / 500 = 2, then 3
                // requests at offsets 0, 500 and 1000.
                if (cameraCount > 0) {
                    cameraCount = cameraCount + 1;
                } else {
                    cameraCount = 1;
                }

                // The shared list is replaced before the first request, so until this method
                // returns it holds only the pages fetched so far.
                LIST_ITEMS_SUB_LOCATIONS = new ArrayList<ISublocation>();

                for (int index = 0; index < cameraCount; index++) {

                    locationCameraDetails = _apiManager.getSubLocationCameras(
                            subLocationValue._security,
                            subLocationValue._ipAddress,
                            subLocationValue._port, subLocationValue._userName,
                            subLocationValue._password, subLocationValue._href,
                            index * 500, 500, subLocationValue._version);

                    // Each page is cached under system id + sub-location name + page index + IP
                    // suffix; for a sub-location named Lobby, system 7, page 1 and no suffix, the
                    // file name is 7Lobby1.
                    StorageManager.writeToSdcard(String.valueOf(subLocationValue._systemID),
                            "Meldavik_system_location_id_"+ String.valueOf(subLocationValue._systemID),
                            String.valueOf(subLocationValue._systemID) + subLocationValue._subLocationName + index+ip, locationCameraDetails);

                    // Pages are appended in request order; a failure on any page throws out to the
                    // worker's catch, which ends the refresh through loadFailed.
                    LIST_ITEMS_SUB_LOCATIONS.addAll(_apiManager.getSubLocationCameraValues(
                            locationCameraDetails, subLocationValue._version,
                            subLocationValue._systemID, subLocationValue._memberJson,
                            subLocationValue._subLocationName, ""));

                }


                return locationCameraDetails;

            }
        });

        subLocationTreahRefresh.start();

    }

    /**
     * Returns the adapter last assigned on this instance: the one passed to the constructor, or
     * one a load or redisplay built since.
     */
    public ListSubLocationCameraAdapter get_SubLocationCameraAdapter() {

        return _subLocationAdapter;

    }

    /**
     * Returns the location adapter last assigned, as for the sub-location getter.
     */
    public ListLocationAdapter get_locationAdapter() {

        return _locationAdapter;
    }

    /**
     * Starts a sub-location load for lilacLocation at the 1-based position, interrupting and
     * replacing any running one. The replaced worker's UI runnable finds it is no longer
     * SUB_LOCATION_THREAD and shows nothing. Exceptions while starting are dropped.
     */
    public void showSubSystems(int position, LocationListValues lilacLocation,
                               boolean isPullToRefresh) {

        try {
            LOAD_SUB_LOACTION = null;
            if (SUB_LOCATION_THREAD != null) {
                SUB_LOCATION_THREAD.interrupt();
            }

            SUB_LOCATION_THREAD = null;
            LOAD_SUB_LOACTION = new LoadSubLocation(lilacLocation, position,
                    isPullToRefresh);
            SUB_LOCATION_THREAD = new Thread(LOAD_SUB_LOACTION);
            SUB_LOCATION_THREAD.start();

        } catch (Exception e) {

        }

    }

    /**
     * Availability check for an explicitly given system id, independent of the current selection.
     * It always resolves the groups href the NORMAL way and caches under id + location with no IP
     * suffix; for id 42 the file is 42location. Returns false on any exception inside the try.
     */
    public boolean getLocationAvailabilityForSwipe(long id,
                                                   String connectionStatus, String ssl, String ipAddress, int port,
                                                   String userName, String password, int _systemID, String memberJson,
                                                   boolean refresh) {

        String locatonJson = "";
        boolean locationAvailable = false;

        String version = _apiManager.getVersion(connectionStatus);

        try {
            String locationRESTCall = "";

            locationRESTCall = _apiManager.getGroupsHref(connectionStatus,
                    version);

            if (StorageManager
                    .isFileExist(String.valueOf(id),
                            "Meldavik_system_location_id_" + String.valueOf(id),
                            String.valueOf(id) + "location") && refresh == false) {

                locatonJson = StorageManager.fileReader(String.valueOf(id),
                        "Meldavik_system_location_id_" + String.valueOf(id),
                        String.valueOf(id) + "location");
                if (locatonJson.equals(null) || locatonJson.equals("")) {

                    locatonJson = _apiManager.getLocations(ssl, ipAddress,
                            port, userName, password, locationRESTCall, version);
                    StorageManager.writeToSdcard(String.valueOf(id),
                            "Meldavik_system_location_id_" + String.valueOf(id),
                            String.valueOf(id) + "location", locatonJson);
                }

            } else {

                locatonJson = _apiManager.getLocations(ssl, ipAddress, port,
                        userName, password, locationRESTCall, version);

                StorageManager.writeToSdcard(String.valueOf(id),
                        "Meldavik_system_location_id_" + String.valueOf(id),
                        String.valueOf(id) + "location", locatonJson);

            }

            // Overwrites the same shared fields as getLocation and getLocationAvailability.
            _locationJson = locatonJson;
            _locationSsl = ssl;
            _locationIp = ipAddress;
            _locationPort = port;
            _locationUserName = userName;
            _locationPassword = password;

            locationAvailable = _apiManager.isLocatationAvailable(
                    _locationJson, _locationSsl, _locationIp, _locationPort,
                    _locationUserName, _locationPassword, "SYS_PERM_Location",
                    version, "", _systemID, memberJson, refresh);
            return locationAvailable;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
