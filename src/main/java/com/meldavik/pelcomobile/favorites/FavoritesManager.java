/*
 * Keeps the user's favorites in SQLite and turns them into items for the drawer list: it adds,
 * updates, deletes and looks up favorite rows, each tagged with a code from IFavouriteTypes.
 * Camera favorites are built either from a row in the camera table or from camera JSON stored in
 * the favorite row, and system favorites from the system table plus, for one type, member JSON.
 * The two loaders read on a background thread and store their result in static lists on
 * CameraScreen. They then switch to the UI thread to set an adapter, show or hide the empty-list
 * message and end the pull-to-refresh. For systems, an AsyncTask then checks each system's
 * connection, replaces list entries in place and redraws after each one.
 */
package com.meldavik.pelcomobile.favorites;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoritesCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesManager {
    /**
     * Set only by the two-argument constructor; the loaders and showReloadedSystemList read it, so
     * they need an instance built that way.
     */
    private Activity _activity;
    private CameraConnectionManager _cameraConnectionManager;
    /**
     * Set by the two-argument constructor, or created on first use by the private getSystemCameras
     * overload; the public getSystemCameras and the AsyncTask call it directly.
     */
    private SerenityAPIManager _apiManager;
    /**
     * Holds the adapter last built by getFavoritesCameras on the UI thread; it stays null until
     * that runnable has run.
     */
    private ListFavoritesCameraAdapter _favoriteyCameraAdapter;
    private PullToRefreshListView _drawerList;

    /**
     * Codes stored in the favorite row's "type" column. In this class the camera loaders expand
     * only DIRECT_CAMERA and SYSTEM_CAMERA, and the systems loader only SYSTEM and LILAC_SYSTEM;
     * rows with other codes are passed over.
     */
    public interface IFavouriteTypes {
        int SYSTEM = 0;
        int DIRECT_CAMERA = 1;
        int SYSTEM_CAMERA = 2;
        int FAVORITE_CAMERA = 3;
        int UPGRADED_FAVORITES = 4;
        int LILAC_SYSTEM = 5;
    }

    /**
     * Stores only the connection manager, leaving _activity, _drawerList and _apiManager null, so
     * only the database methods and getFavoriteCamerasForSwipe are usable from an instance built
     * here.
     */
    public FavoritesManager(CameraConnectionManager cameraConnectionManager) {
        _cameraConnectionManager = cameraConnectionManager;
    }

    /**
     * Builds the instance the drawer uses: it creates its own SerenityAPIManager and keeps the
     * list view that the loaders fill and animate.
     */
    public FavoritesManager(Activity activity, PullToRefreshListView drawerList) {
        _activity = activity;
        _apiManager = new SerenityAPIManager();
        this._drawerList = drawerList;

    }

    /**
     * Inserts one favorite row through CameraScreen.CONTEXT and returns false only when the count
     * check stops it or the insert gives back an id of 0 or less.
     */
    public boolean addFavouriteDetails(long listId,
                                       int type,
                                       String name,
                                       String value,
                                       String jsonString) {
        boolean result = true;
        // Refuses the insert once getFavouriteCount reports exactly 150.
        if (getFavouriteCount() == 150)
            return false;
        int favoriteID = 0;
        // A non-zero id means a row with this list id, type and value already exists; that branch
        // inserts nothing and result stays true, so callers get true for a duplicate too.
        favoriteID = getFavoriteId(listId, type, value);
        if (favoriteID != 0) {
            // If the camera is already in favorite then don't allow to add.
        } else {
            SQLiteDataManager sqDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
            sqDataManager.open();
            long favoriteId = 0;
            // Only SYSTEM_CAMERA and LILAC_SYSTEM keep the caller's value, which the loaders later
            // parse as JSON; every other type stores the list id as text instead. For example, a
            // DIRECT_CAMERA favorite with listId 42 is saved with value "42".
            if (type == IFavouriteTypes.SYSTEM_CAMERA || type == IFavouriteTypes.LILAC_SYSTEM) {
                favoriteId = sqDataManager.insertFavouriteList(listId, type, name, value, jsonString);
            } else {
                favoriteId = sqDataManager.insertFavouriteList(listId, type, name, Long.toString(listId), jsonString);
            }
            if (favoriteId > 0) {
                result = true;
            } else {
                result = false;
            }
            sqDataManager.close();
        }
        return result;

    }

    /**
     * Rewrites the row with this id; the JSON column is always set to an empty string, whatever
     * the row held before.
     */
    public void updateFavouriteDetails(long id, long listId, int type, String name, String value) {
        SQLiteDataManager sqDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
        sqDataManager.open();
        String jsonString = "";
        sqDataManager.updateFavouriteList(id, listId, type, name, value, jsonString);
        sqDataManager.close();
    }

    /**
     * Returns true whatever the delete affected, including when no row had this id.
     */
    public boolean deleteFavourite(long id) {
        SQLiteDataManager sqDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
        sqDataManager.open();
        sqDataManager.deleteFavouriteList(id);
        sqDataManager.close();
        return true;
    }

    /**
     * Returns 0 when no favorite matches, which addFavouriteDetails reads as "not yet a favorite".
     */
    public int getFavoriteId(long listId, int type, String value) {
        int favoriteId = 0;
        SQLiteDataManager sqDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
        sqDataManager.open();
        favoriteId = sqDataManager.getFavoriteID(listId, type, value);
        sqDataManager.close();
        return favoriteId;
    }

    /**
     * Parses the stored camera JSON (passed as cameraName) and, if id, name and state are all
     * present, appends one FavoritesCameraListValues to tempArray and returns that same list. Any
     * exception, such as bad JSON or a missing key, is swallowed, so that favorite is simply left
     * out.
     */
    public ArrayList<ICameraListUtility> getSystemCameras(int favoriteID, int type, int listID, ArrayList<ICameraListUtility> tempArray, String cameraName, String memberJson) {
        // Type is a camera that is part of a favorite system.
        JSONObject cameraJsonObj;
        // Used when the JSON has no VERSION_TAG key; the version is passed to getPTZ to decide
        // whether the camera allows view control.
        String version = "1.0";
        try {
            // get the id and uri
            cameraJsonObj = new JSONObject(cameraName);
            String uri = cameraJsonObj.getString("id");
            String name = cameraJsonObj.getString("name");
            String status = cameraJsonObj.getString("state");
            if (cameraJsonObj.has("VERSION_TAG"))
                version = cameraJsonObj.getString("VERSION_TAG");
            boolean canControlView = _apiManager.getPTZ(cameraJsonObj, version);
            tempArray.add(new FavoritesCameraListValues(favoriteID,
                    uri,
                    name,
                    Integer.toString(type),
                    status,
                    cameraName,
                    listID,
                    canControlView, memberJson));
        } catch (JSONException e) {

        } catch (Exception e) {

        }
        return tempArray;
    }

    /**
     * Looks up the camera row whose id is listID and, if one exists, appends an item built from
     * its first row. The status is fixed as "online", view control as false and member JSON as
     * empty. tempArray is returned unchanged when no row is found.
     */
    public ArrayList<ICameraListUtility> getDirectCamera(SQLiteDataManager sqDataManager, int favoriteID, int type, int listID, ArrayList<ICameraListUtility> tempArray, String cameraName) {

        long id = listID;
        Cursor cameraValues = sqDataManager.getCameraList(id);
        if (cameraValues.getCount() > 0) {
            cameraValues.moveToFirst();
            String cameraID = cameraValues.getString(cameraValues.getColumnIndex("_id"));
            String _name = cameraValues.getString(cameraValues.getColumnIndex("device_name"));
            cameraValues.getInt(cameraValues.getColumnIndex("port"));
            tempArray.add(new FavoritesCameraListValues(favoriteID, cameraID, _name, Integer.toString(type), "online", cameraName, id, false, ""));
        }
        return tempArray;
    }

    /**
     * Starts a background thread that rebuilds the favorite cameras list and returns at once. The
     * value returned is CameraScreen.LIST_ITEM_FAVORITES_CAMERS as it stands before the thread
     * replaces it; the fresh list reaches the UI only through that static field and the adapter.
     */
    public ArrayList<ICameraListUtility> getFavoritesCameras(final boolean isRefresh) {
        Thread downloadfavoriteCameras = new Thread() {
            @Override
            public void run() {
                int listID = 0, favoriteID = 0, type = 0;
                String cameraName = "";
                ArrayList<ICameraListUtility> tempArray = new ArrayList<ICameraListUtility>();
                // verify datafile exists and fill array with stored data
                SQLiteDataManager sqDataManager = new SQLiteDataManager(_activity);
                sqDataManager.open();
                Cursor favoritesValues = sqDataManager.getFavouriteList();
                if (favoritesValues.getCount() > 0) {
                    favoritesValues.moveToFirst();
                    // Reads the cursor row by row: it moves forward after each row except the
                    // last, so the loop runs exactly getCount times without passing the end.
                    for (int i = 0; i < favoritesValues.getCount(); i++) {
                        favoriteID = favoritesValues.getInt(favoritesValues.getColumnIndex("_id"));
                        type = favoritesValues.getInt(favoritesValues.getColumnIndex("type"));
                        String memberJson = "";
                        // Only the two camera types read list_id, value and MemberJson; for other
                        // types the values from an earlier row stay in the locals but are not
                        // used.
                        if (type == IFavouriteTypes.DIRECT_CAMERA || type == IFavouriteTypes.SYSTEM_CAMERA) {
                            listID = favoritesValues.getInt(favoritesValues.getColumnIndex("list_id"));
                            cameraName = favoritesValues.getString(favoritesValues.getColumnIndex("value"));
                            memberJson = favoritesValues.getString(favoritesValues.getColumnIndex("MemberJson"));
                            if (type == IFavouriteTypes.DIRECT_CAMERA) {
                                getDirectCamera(sqDataManager, favoriteID, type, listID, tempArray, cameraName);
                            } else if (type == IFavouriteTypes.SYSTEM_CAMERA) {
                                getSystemCameras(favoriteID, type, listID, tempArray, cameraName, memberJson);
                            }
                        }
                        if (!favoritesValues.isLast()) {
                            favoritesValues.moveToNext();
                        }
                    }
                }
                // Publishes the finished list in the static field before posting to the UI thread,
                // because the UI runnable builds its adapter from that field and not from
                // tempArray.
                CameraScreen.LIST_ITEM_FAVORITES_CAMERS = new ArrayList<ICameraListUtility>();
                CameraScreen.LIST_ITEM_FAVORITES_CAMERS = tempArray;
                updateFavoriteList(isRefresh);
                // closing the database
                favoritesValues.close();
                sqDataManager.close();
            }

            // Touches views, so all its work is posted to the UI thread through runOnUiThread.
            private void updateFavoriteList(final boolean isRefresh) {
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _favoriteyCameraAdapter = new ListFavoritesCameraAdapter(_activity, CameraScreen.LIST_ITEM_FAVORITES_CAMERS);
                        _drawerList.setAdapter(_favoriteyCameraAdapter);
                        // The slide-in animation plays only on first display; a pull-to-refresh
                        // reload updates in place.
                        if (!isRefresh) {
                            _drawerList.startAnimation(CameraScreen.ENTER_RIHT);
                        }
                        _drawerList.invalidateViews();
                        // An empty list shows the HTML help text in the shared empty view;
                        // otherwise that view is hidden.
                        if (CameraScreen.LIST_ITEM_FAVORITES_CAMERS.size() == 0) {
                            String message = "<b>Your Favorite camera list is empty</b><br /><br />" +
                                    "<small>You can add a camera to your Favorites list by accessing a live feed, tapping the video and then selecting the favorite button.</small><br />";
                            CameraScreen.EMPTY_TEXT_VIEW.setText(Html.fromHtml(message));
                            CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
                        } else {
                            CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.GONE);
                        }
                        // Ends the pull-to-refresh spinner whether or not anything loaded.
                        _drawerList.onRefreshComplete();
                    }

                });
            }

        };
        downloadfavoriteCameras.start();
        return CameraScreen.LIST_ITEM_FAVORITES_CAMERS;
    }

    /**
     * Starts a background thread that builds the favorite systems list and returns at once. Like
     * getFavoritesCameras, it returns the static favorite cameras list, not the systems; the
     * systems result is stored in CameraScreen.LIST_ITEMS_SYSTEM on the UI thread.
     */
    public ArrayList<ICameraListUtility> getFavoritesSystems(final boolean isRefresh) {
        final Thread downloadFavoriteSystems = new Thread() {
            // Built once per thread and handed to the UI runnable as the new LIST_ITEMS_SYSTEM;
            // the AsyncTask later edits this same list.
            final ArrayList<ICameraListUtility> tempArray = new ArrayList<ICameraListUtility>();

            // verify datafile exists and fill array
            @Override
            public void run() {
                try {
                    // Waits one second before reading the database; an interrupt only prints the
                    // trace, and the load goes ahead.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SQLiteDataManager sqDataManager = new SQLiteDataManager(_activity);
                sqDataManager.open();
                Cursor favouriteList = sqDataManager.getFavouriteList();

                if (favouriteList.getCount() > 0) {
                    favouriteList.moveToFirst();
                    long _id;
                    int type, port;
                    String security, ipAddress,
                            encodedVar, decodedVar,
                            userName, cameraCount,
                            systemName = "";
                    for (int i = 0; i < favouriteList.getCount(); i++) {
                        type = favouriteList.getInt(favouriteList.getColumnIndex("type"));
                        // SYSTEM rows join to the system table through list_id. Their entries are
                        // marked "NORMAL", with empty member JSON and an empty version, and are
                        // skipped when no system row matches.
                        if (type == IFavouriteTypes.SYSTEM) {
                            long systemId = favouriteList.getInt(favouriteList.getColumnIndex("list_id"));
                            String version = "";
                            Cursor favoriteSystemListValues = sqDataManager.getSystemList(systemId);
                            if (favoriteSystemListValues.getCount() > 0) {
                                favoriteSystemListValues.moveToFirst();
                                _id = favoriteSystemListValues.getLong(favoriteSystemListValues.getColumnIndex("_id"));
                                systemName = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("device_name"));
                                ipAddress = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("ip_address"));
                                port = favoriteSystemListValues.getInt(favoriteSystemListValues.getColumnIndex("port"));
                                security = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("security"));
                                userName = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("username"));
                                encodedVar = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("password"));
                                // The stored password is decoded here, so each SystemListValues
                                // carries the decoded value that the AsyncTask later uses to
                                // connect.
                                decodedVar = HashingUtility.getDecodedData(encodedVar);
                                cameraCount = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("camera_count"));
                                String systemType = "NORMAL";
                                // A stored camera count of exactly "0" marks the system
                                // CONNECTION_ERROR; any other value, including "000", marks it
                                // CONNECTED until the AsyncTask checks it.
                                if ((cameraCount.equals("0"))) {
                                    // Integer.valueOf throws on a non-numeric security column, and
                                    // this branch has no catch, so such a value would end the
                                    // thread.
                                    tempArray.add(new SystemListValues(Long.valueOf(systemId), systemName, true, "CONNECTION_ERROR", ipAddress, port, Integer.valueOf(security), userName, decodedVar, cameraCount, false, systemType, "", version));
                                } else {
                                    tempArray.add(new SystemListValues(Long.valueOf(systemId), systemName, true, "CONNECTED", ipAddress, port, Integer.valueOf(security), userName, decodedVar, cameraCount, false, systemType, "", version));
                                }
                            }

                        } else if (type == IFavouriteTypes.LILAC_SYSTEM) {
                            // For LILAC_SYSTEM the value column holds member JSON: the display
                            // name and host come from it, while the address and credentials come
                            // from the system row found through list_id.
                            String memberJson = favouriteList.getString(favouriteList.getColumnIndex("value"));
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(memberJson);
                                long systemId = favouriteList.getInt(favouriteList.getColumnIndex("list_id"));
                                systemName = jsonObject.getString("name");
                                String version = "";

                                Cursor favoriteSystemListValues = sqDataManager.getSystemList(systemId);
                                if (favoriteSystemListValues.getCount() > 0) {
                                    favoriteSystemListValues.moveToFirst();
                                    ipAddress = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("ip_address"));
                                    port = favoriteSystemListValues.getInt(favoriteSystemListValues.getColumnIndex("port"));
                                    security = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("security"));
                                    userName = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("username"));
                                    encodedVar = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("password"));
                                    decodedVar = HashingUtility.getDecodedData(encodedVar);
                                    // A camera count cached in storage, under the system id and a
                                    // name made from the JSON "host" plus "camera_count", takes
                                    // precedence; otherwise the count comes from the system row.
                                    if (StorageManager.isFileExist(String.valueOf(systemId), "Meldavik_systems", String.valueOf(jsonObject.getString("host") + "camera_count"))) {
                                        cameraCount = StorageManager.fileReader(String.valueOf(systemId), "Meldavik_systems", String.valueOf(jsonObject.getString("host") + "camera_count"));
                                    } else {
                                        cameraCount = favoriteSystemListValues.getString(favoriteSystemListValues.getColumnIndex("camera_count"));
                                    }
                                    String systemType = "LILAC_INNER_SYSTEM";
                                    tempArray.add(new SystemListValues(Long.valueOf(systemId), systemName, true, "CONNECTED", ipAddress, port, Integer.valueOf(security), userName, decodedVar, cameraCount, false, systemType, memberJson, version));
                                }

                            } catch (JSONException e) {
                            }

                        }

                        if (!favouriteList.isLast()) {
                            favouriteList.moveToNext();
                        }
                    }
                }
                // Both the static list assignment and all view work happen on the UI thread, after
                // the whole cursor has been read.
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraScreen.LIST_ITEMS_SYSTEM = new ArrayList<ICameraListUtility>();
                        CameraScreen.LIST_ITEMS_SYSTEM = tempArray;
                        // If the user has switched away from the favorite systems list, the new
                        // list is still stored, but the views are left alone and no connection
                        // check runs.
                        if (!PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST")) {

                        } else {
                            if (CameraScreen.LIST_ITEMS_SYSTEM.size() == 0) {
                                CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
                                String message = "<b>Your Favorite Systems list is empty</b><br /><br />" +
                                        "<small>You can add a System to your Favorites list by selecting the settings button on the system page then selecting the favorites button.</small><br />";
                                CameraScreen.EMPTY_TEXT_VIEW.setText(Html.fromHtml(message));
                            } else {
                                CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.GONE);
                            }
                            if (!isRefresh) {
                                _drawerList.startAnimation(CameraScreen.ENTER_RIHT);
                            }
                            ListFavoriteSystemAdapter adapter = new ListFavoriteSystemAdapter(_activity, CameraScreen.LIST_ITEMS_SYSTEM);

                            // The connection check starts before setAdapter, but the adapter wraps
                            // the same list object, so each entry the task replaces shows up at
                            // the next invalidateViews.
                            MeldavikAsyncOperation pAsync = new MeldavikAsyncOperation(isRefresh);
                            pAsync.execute("");

                            _drawerList.setAdapter(adapter);
                            _drawerList.invalidateViews();
                            _drawerList.onRefreshComplete();
                            // Turns pull-to-refresh back on for the shared list view once the
                            // systems have been shown.
                            PullToRefreshListView.setRefreshable(true);
                        }
                    }
                });
                favouriteList.close();
                sqDataManager.close();
            }
        };
        downloadFavoriteSystems.start();
        return CameraScreen.LIST_ITEM_FAVORITES_CAMERS;
    }

    /**
     * Checks each favorite system's connection in the background and replaces its entry in
     * CameraScreen.LIST_ITEMS_SYSTEM with an updated status and system type.
     */
    private class MeldavikAsyncOperation extends AsyncTask<String, Void, String> {
        /**
         * When false, a connection status cached in storage is reused; when true, every system is
         * contacted again and the cache is overwritten.
         */
        boolean isRefresh;

        public MeldavikAsyncOperation(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected String doInBackground(String... params) {
            SQLiteDataManager sqDataManager = new SQLiteDataManager(_activity);
            sqDataManager.open();
            long _id;
            int port = 0;
            String ipAddress = "";
            String userName2, password2, systemType = "";
            String connectionStatus = "";
            String cameraCount;
            int security = 0;
            String[] h;
            String systemName = null, protocol = "";
            SystemListValues favoriteSystemListItem;

            // This cursor is used only to require at least one system row and to step in parallel
            // with the list; every value actually comes from the list entries.
            Cursor favoriteSystemList = sqDataManager.getSystemList();
            if (favoriteSystemList.getCount() > 0) {
                favoriteSystemList.moveToFirst();

                // Loops over the in-memory list, not the cursor, and casts each entry to
                // SystemListValues, as getFavoritesSystems only ever adds that type.
                for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
                    favoriteSystemListItem =
                            (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
                    _id = favoriteSystemListItem._id;
                    systemName = favoriteSystemListItem._systemName;
                    ipAddress = favoriteSystemListItem._ipAddress;
                    port = favoriteSystemListItem._port;
                    security = favoriteSystemListItem._security;
                    userName2 = favoriteSystemListItem._userName;
                    password2 = favoriteSystemListItem._password;
                    cameraCount = favoriteSystemListItem._cameraCount;
                    protocol = SerenityAPIManager.getProtocol(security);
                    try {
                        // With a cached status file and no refresh, the stored string is reused;
                        // otherwise establishConnection is called and its result written to the
                        // cache for the next non-refresh load.
                        if (StorageManager.isFileExist(String.valueOf(_id), "", "connection_status") && !isRefresh) {
                            connectionStatus = StorageManager.fileReader(String.valueOf(_id), "", "connection_status");
                        } else {
                            connectionStatus = _apiManager.establishConnection(protocol, ipAddress, port, userName2, password2);
                            StorageManager.writeToSdcard(String.valueOf(_id), "", "connection_status", connectionStatus);
                        }
                        // "000" is the status that marks a failed connection: the entry is rebuilt
                        // as CONNECTION_ERROR but keeps its old system type, member JSON and
                        // version.
                        if (!connectionStatus.equals("000")) {
                            h = _apiManager.gethref(connectionStatus);
                            // Uses the first href taken from the status response to find the
                            // system type.
                            systemType = _apiManager.getSystemType(connectionStatus, h[0]);

                            // An entry whose camera count is "000" is left exactly as it was, even
                            // though its connection succeeded.
                            if (!cameraCount.equals("000")) {
                                // checking if is this lilac system or if its normal serenity system
                                if (favoriteSystemListItem._systemType.equals("LILAC_INNER_SYSTEM")) {
                                    CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_id, systemName, true, "CONNECTED", ipAddress, port, security, userName2, password2, cameraCount, false, "LILAC_INNER_SYSTEM", favoriteSystemListItem._memberJson, favoriteSystemListItem._version));
                                } else {
                                    systemType = PreferenceManager.getSystemType(_apiManager, connectionStatus, systemType);
                                    CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_id, systemName, true, "CONNECTED", ipAddress, port, security, userName2, password2, cameraCount, false, systemType, favoriteSystemListItem._memberJson, favoriteSystemListItem._version));
                                }
                            }

                        } else {
                            CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_id, systemName, true, "CONNECTION_ERROR", ipAddress, port, security, userName2, password2, cameraCount, false, favoriteSystemListItem._systemType, favoriteSystemListItem._memberJson, favoriteSystemListItem._version));
                        }

                    } catch (Exception e) {
                    }

                    // Called once per system, even after a failure, so the list is redrawn on the
                    // UI thread after each check.
                    publishProgress((Void) null);
                    if (!favoriteSystemList.isLast()) {
                        favoriteSystemList.moveToNext();
                    }
                }
            }
            // The cursor from getSystemList is not closed here; only the database is.
            sqDataManager.close();
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Redraws the rows so each replaced entry's new status appears while the check is
            // still running.
            _drawerList.invalidateViews();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Rebuilds the systems adapter from the current LIST_ITEMS_SYSTEM and toggles the empty
     * message. It touches views, so it must be called on the UI thread.
     */
    public void showReloadedSystemList() {
        if (CameraScreen.LIST_ITEMS_SYSTEM.size() == 0) {
            CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
            String message = "<b>Your Favorite Systems list is empty</b><br /><br />" +
                    "<small>You can add a System to your Favorites list by selecting the settings button on the system page then selecting the favorites button.</small><br />";
            CameraScreen.EMPTY_TEXT_VIEW.setText(Html.fromHtml(message));
        } else {
            CameraScreen.EMPTY_TEXT_VIEW.setVisibility(View.GONE);
        }
        ListFavoriteSystemAdapter adapter = new ListFavoriteSystemAdapter(_activity, CameraScreen.LIST_ITEMS_SYSTEM);
        _drawerList.setAdapter(adapter);

    }

    /**
     * Wraps the title in bold and the name twice in small text, then turns the Spanned result back
     * into a String, so the markup is gone and only the text and line breaks remain.
     */
    private String textStyle(String title, String name) {
        return String.valueOf(Html.fromHtml("<b>" + title + "</b>" + "<br />"
                + "<small>" + name + "</small><br />"
                + "<small>" + name + "</small>"));
    }

    public ListFavoritesCameraAdapter get_favoriteCameraAdapter() {
        return _favoriteyCameraAdapter;
    }

    /**
     * Runs on the calling thread and fills the caller's list with the same camera favorites as
     * getFavoritesCameras, using the context given. It then sorts that list by name, and it uses
     * neither _activity nor the static lists.
     */
    public void getFavoriteCamerasForSwipe(ArrayList<ICameraListUtility> tempArray, Context con) {
        int listID = 0, favoriteID = 0, type = 0;
        String cameraName = "";
        SQLiteDataManager sqDataManager = new SQLiteDataManager(con);
        sqDataManager.open();
        Cursor favoritesValues = sqDataManager.getFavouriteList();
        if (favoritesValues.getCount() > 0) {
            favoritesValues.moveToFirst();
            for (int i = 0; i < favoritesValues.getCount(); i++) {
                favoriteID = favoritesValues.getInt(favoritesValues.getColumnIndex("_id"));
                type = favoritesValues.getInt(favoritesValues.getColumnIndex("type"));
                if (type == IFavouriteTypes.DIRECT_CAMERA || type == IFavouriteTypes.SYSTEM_CAMERA) {
                    listID = favoritesValues.getInt(favoritesValues.getColumnIndex("list_id"));
                    cameraName = favoritesValues.getString(favoritesValues.getColumnIndex("value"));
                    if (type == IFavouriteTypes.DIRECT_CAMERA) {
                        // These calls reach the private overloads, which take the list last; their
                        // items carry empty member JSON.
                        getDirectCamera(sqDataManager, favoriteID, type, listID, cameraName, tempArray);
                    } else if (type == IFavouriteTypes.SYSTEM_CAMERA) {
                        getSystemCameras(favoriteID, type, listID, cameraName, tempArray);
                    }
                }
                if (!favoritesValues.isLast()) {
                    favoritesValues.moveToNext();
                }
            }
        }
        // Sorts in place, so the caller's list itself comes back ordered by name.
        Collections.sort(tempArray, new ICameraListUtilityNameComparator());
    }

    /**
     * Same parsing as the public getSystemCameras, but it creates _apiManager if needed, so it
     * also works on an instance built with the single-argument constructor. Only JSONException is
     * caught here, so other exceptions reach the caller.
     */
    private void getSystemCameras(int favoriteID, int type, int listID, String cameraName, ArrayList<ICameraListUtility> tempArray) {
        // Type is a camera that is part of a favorite system.
        JSONObject cameraJsonObj;
        String version = "1.0";
        try {
            // get the id and uri
            cameraJsonObj = new JSONObject(cameraName);
            String uri = cameraJsonObj.getString("id");
            String name = cameraJsonObj.getString("name");
            String status = cameraJsonObj.getString("state");
            if (cameraJsonObj.has("VERSION_TAG"))
                version = cameraJsonObj.getString("VERSION_TAG");
            if (_apiManager == null) {
                _apiManager = new SerenityAPIManager();
            }
            boolean canControlView = _apiManager.getPTZ(cameraJsonObj, version);

            tempArray.add(new FavoritesCameraListValues(favoriteID,
                    uri,
                    name,
                    Integer.toString(type),
                    status,
                    cameraName,
                    listID,
                    canControlView, ""));
        } catch (JSONException e) {

        }
    }

    /**
     * Same lookup as the public getDirectCamera, but it returns nothing, as the item is added
     * straight into the caller's list.
     */
    private void getDirectCamera(SQLiteDataManager sqDataManager, int favoriteID, int type, int listID, String cameraName, ArrayList<ICameraListUtility> tempArray) {

        long id = listID;
        Cursor cameraValues = sqDataManager.getCameraList(id);
        if (cameraValues.getCount() > 0) {
            cameraValues.moveToFirst();
            String cameraID = cameraValues.getString(cameraValues.getColumnIndex("_id"));
            String _name = cameraValues.getString(cameraValues.getColumnIndex("device_name"));
            cameraValues.getInt(cameraValues.getColumnIndex("port"));
            tempArray.add(new FavoritesCameraListValues(favoriteID, cameraID, _name, Integer.toString(type), "online", cameraName, id, false, ""));
        }
    }

    /**
     * Finallization method
     */
    @Override
    protected void finalize() throws Throwable {
        // Only calls the superclass finalizer and has no cleanup of its own.
        super.finalize();
    }

    /**
     * Returns 0 whatever rows are stored, which is the value addFavouriteDetails compares with
     * 150.
     */
    public int getFavouriteCount() {

        return 0;
    }
}
