/*
 * Keeps the live list of CameraStreamingManager objects, one per camera shown on the camera
 * screen's grid of up to nine views, and routes each screen action to the matching entries by grid
 * index (_viewID), by bound ImageView, or by list ID and camera type. Starting a camera adds a
 * manager, saves its IpCameraProperties as JSON in SQLite under the grid index, and begins
 * streaming; closing one stops it, clears the saved entry and drops it from the list. Network
 * changes choose a per-frame sleep time that is pushed to every stream, with a size-based estimate
 * for connectivity status 2. Screen state, views and overlay controllers come from static fields
 * on PreferenceManager and CameraScreen, so the UI methods need CameraScreen.ACTIVITY to be set.
 */
package com.meldavik.pelcomobile.stream;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.ZoomView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CameraConnectionManager class controls all the camera streams based on the network condition and the
 * number of views the camera screen has.
 */

public class CameraConnectionManager {

    /**
     * Time of the last CPU warning shown or hidden, shared by every instance; showCPUUsageWarning
     * does not show the warning again until 30 seconds after this time.
     */
    public static long LAST_WARNING_SHOWN_TIME = 0;
    /**
     * MAX_SIZE_ALLOWED_ON_THREEG is 10 × 1024 × 1024 and TIME_SLOT_VALUE_IN_MILLIS is 300000 ms,
     * five minutes; getAverageSleepTime divides the first by the largest frame size to get frames
     * per slot, then spreads the slot over them.
     */
    public static final long MAX_SIZE_ALLOWED_ON_THREEG = 10485760, TIME_SLOT_VALUE_IN_MILLIS = 300000;
    /**
     * MAX_SLEEP_TIME_IN_3G caps the sleep computed for status 2, while MINIMUM_SLEEPTIME_IN_MILLIS
     * is the fixed sleep sent to every stream for status 1.
     */
    public static final int MAX_SLEEP_TIME_IN_3G = 1400, MINIMUM_SLEEPTIME_IN_MILLIS = 150;
    /**
     * Set once a CPU warning has actually been put on screen; nothing in this class clears it.
     */
    public static boolean SHOWN_CPU_USAGE_MESSAGE = false;
    /**
     * Values compared with IpCameraProperties._cameraType; updateCameraStream compares with the
     * literal 1, which equals DIRECT_CAMERA.
     */
    public static interface ICameraTypes
    {
        public static final int DIRECT_CAMERA = 1;
        public static final int SYSTEM_CAMERA = 2;
    }

    /**
     * Grid ImageView ids indexed by _viewID, so valid grid indexes are 0 through 8; a larger
     * _viewID throws ArrayIndexOutOfBoundsException wherever this array is read.
     */
    private int[] _cameraViewList =
    {
            R.id.camera1,R.id.camera2,R.id.camera3,R.id.camera4,R.id.camera5,
            R.id.camera6,R.id.camera7,R.id.camera8,R.id.camera9
    };
    /**
     * Holds the system name last passed to showCPUUsageWarning, even when the 30-second throttle
     * suppresses the banner.
     */
    public String CPU_SYSTEM_NAME = "";

    /**
     * One entry per active stream; loops that remove entries in place step the index back so the
     * entry that shifts into the freed position is not skipped.
     */
    private ArrayList<CameraStreamingManager>_cameraStreamingManagers = new ArrayList<CameraStreamingManager>();
    /**
     * One HttpUtility instance handed to every stream started through showIPCamera.
     */
    private HttpUtility _httpUtility = new HttpUtility();

    /**
     * Both values of isDirectCamera take the same path: showDirectCamera replaces any stream in
     * the same grid slot and starts this one.
     */
    public void showCamera(IpCameraProperties ipCameraProperties,boolean isDirectCamera)
    {
        showDirectCamera(ipCameraProperties);
    }

    public void showCameraInFullScreen(IpCameraProperties ipCameraProperties)
    {
        // Every existing stream is stopped but left in the list, and the new manager is added
        // alongside them. insertCameraProperties runs before _viewID is set to 0, so the saved row
        // is keyed by the camera's former grid index, while the stream itself then runs as view 0
        // with a black, empty image and a visible progress bar.
        CameraStreamingManager cameraStreamingManager = new CameraStreamingManager();

        //Stopping all the running camera threads
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            _cameraStreamingManagers.get(i).stopCamera();
        }

        _cameraStreamingManagers.add(cameraStreamingManager);
        insertCameraProperties(ipCameraProperties);
        ipCameraProperties._progressBar.setVisibility(View.VISIBLE);
        ipCameraProperties._cameraView.setBackgroundColor(Color.BLACK);
        ipCameraProperties._cameraView.setImageDrawable(null);
        ipCameraProperties._viewID = 0;
        cameraStreamingManager.showIPCamera(ipCameraProperties,_httpUtility,true);
    }

    public void showCameraProgress(int maxGridCount)
    {
        try
        {
            for(int i=0; i< _cameraStreamingManagers.size(); i++)
            {
                // Only streams whose slot fits inside the current grid get a reloading indicator;
                // with maxGridCount 4, streams at indexes 0–3 are marked and one at 6 is skipped.
                if(_cameraStreamingManagers.get(i)._ipCameraProperties._viewID<maxGridCount)
                {
                    ImageView imgViewCamera = (ImageView) CameraScreen.ACTIVITY.findViewById(_cameraViewList[_cameraStreamingManagers.get(i)
                            ._ipCameraProperties._viewID]);
                    _cameraStreamingManagers.get(i).showReloading(imgViewCamera,
                            _cameraStreamingManagers.get(i)._ipCameraProperties._viewID, false);
                }
            }
        }catch (Exception e)
        {
            // Any failure, such as a missing view for an index, ends the loop early and is only
            // logged.
            Log.e("showCameraProgress", "Caught:" + e);
        }
    }

    public void addCameraStreamingManagerToArray(IpCameraProperties ipCameraProperties)
    {
        // Registers a manager for the given properties without starting a stream or saving
        // anything, unlike showDirectCamera.
        CameraStreamingManager cameraStreamingManager = new CameraStreamingManager();
        cameraStreamingManager.setIPcameraProperties(ipCameraProperties);
        _cameraStreamingManagers.add(cameraStreamingManager);
    }

    /**
     * Rebuilds properties from the JSON written by parseIPCameraPropertiesToJson, but takes the
     * grid size from the caller and ignores the stored "ViewID". Every key except
     * "LastFrameFetchTime" is required, so a missing key or one of the wrong type throws
     * JSONException to the caller. Keys such as "lidtID" and "SessionRefeeshURL" must stay spelled
     * exactly as the writer spells them.
     */
    public IpCameraProperties getIPCameraPropertiesFromString(int gridSize,String jsonString) throws JSONException
    {
        JSONObject jCameraDetails 				= new JSONObject(jsonString);
        String cameraName 						= jCameraDetails.getString("CameraName");
        int cameraType 							= jCameraDetails.getInt("CameraType");
        String favoriteDetails 					= jCameraDetails.getString("FavoriteDetails");
        String ipAddress 						= jCameraDetails.getString("IpAddress");
        int listID 								= jCameraDetails.getInt("lidtID");
        int listIndex 							= jCameraDetails.getInt("listIndex");
        int listType 							= jCameraDetails.getInt("listType");
        String onlineValue 						= jCameraDetails.getString("OnlineValue");
        String password 						= jCameraDetails.getString("Password");
        int port 								= jCameraDetails.getInt("port");
        boolean PTZValue 						= jCameraDetails.getBoolean("PtzValue");

        String sessionRefereehURL 				= jCameraDetails.getString("SessionRefeeshURL");
        int ssl 				                = jCameraDetails.getInt("ssl");
        String systemCameraID 					= jCameraDetails.getString("SystemCameraID");
        String URL 								= jCameraDetails.getString("Url");
        String userName 						= jCameraDetails.getString("Username");
        String memberjson 					    = jCameraDetails.getString("MemberJson");
        boolean playBackEnabled 				= jCameraDetails.getBoolean("PlaybackValue");
        boolean isOverlayVisible				= jCameraDetails.getBoolean("IsOverlayVisible");
        String version                          = jCameraDetails.getString("Version");
        String sharedPreferenceKey              = jCameraDetails.getString("SharedPreferenceKey");
        // An absent "LastFrameFetchTime" leaves an empty string instead of throwing.
        String lastFrameFetchTime = "";
        if(jCameraDetails.has("LastFrameFetchTime")) {
            lastFrameFetchTime = jCameraDetails.getString("LastFrameFetchTime");
        }

        int type                         		= jCameraDetails.getInt("SystemCameraType");
        String parentName                       = jCameraDetails.getString("ParentName");
        boolean playBackPermission              = jCameraDetails.getBoolean("PlayBackPermission");
        boolean isSubLocation             = jCameraDetails.getBoolean("IsSubLocation");
        // Null is passed for several constructor arguments and an empty string for another, so
        // those fields start unset and do not come from the JSON.
        IpCameraProperties cameraProperties = new IpCameraProperties(gridSize,cameraType,PTZValue,onlineValue,URL,userName,
                password,null,null,listID,listType,favoriteDetails,cameraName,null,listIndex,ipAddress,
                port,ssl,systemCameraID,sessionRefereehURL,false,null,sharedPreferenceKey,isOverlayVisible, playBackEnabled,version,
                memberjson,lastFrameFetchTime,type,parentName,"",isSubLocation);
        // Playback permission is not a constructor argument, so it is applied after construction.
        cameraProperties.set_playBackPermission(playBackPermission);

        return cameraProperties;
    }

    /**
     * Same parsing as the overload above, except that the grid index comes from the stored
     * "ViewID" key, so JSON without that key fails here with JSONException.
     */
    public IpCameraProperties getIPCameraPropertiesFromString(String jsonString) throws JSONException
    {
        JSONObject jCameraDetails = new JSONObject(jsonString);
        String cameraName = jCameraDetails.getString("CameraName");
        int cameraType = jCameraDetails.getInt("CameraType");
        String favoriteDetails = jCameraDetails.getString("FavoriteDetails");
        String ipAddress = jCameraDetails.getString("IpAddress");
        int listID = jCameraDetails.getInt("lidtID");
        int listIndex = jCameraDetails.getInt("listIndex");
        int listType = jCameraDetails.getInt("listType");
        String onlineValue = jCameraDetails.getString("OnlineValue");
        String password = jCameraDetails.getString("Password");
        int port = jCameraDetails.getInt("port");
        boolean PTZValue = jCameraDetails.getBoolean("PtzValue");

        String sessionRefereehURL = jCameraDetails.getString("SessionRefeeshURL");
        int ssl = jCameraDetails.getInt("ssl");
        String systemCameraID = jCameraDetails.getString("SystemCameraID");
        String URL = jCameraDetails.getString("Url");
        String userName = jCameraDetails.getString("Username");
        String memberjson = jCameraDetails.getString("MemberJson");
        boolean playBackEnabled = jCameraDetails.getBoolean("PlaybackValue");
        boolean isOverlayVisible = jCameraDetails.getBoolean("IsOverlayVisible");
        String version = jCameraDetails.getString("Version");
        String sharedPreferenceKey = jCameraDetails.getString("SharedPreferenceKey");
        String lastFrameFetchTime = "";
        if (jCameraDetails.has("LastFrameFetchTime")) {
            lastFrameFetchTime = jCameraDetails.getString("LastFrameFetchTime");
        }

        int type = jCameraDetails.getInt("SystemCameraType");
        String parentName = jCameraDetails.getString("ParentName");

        int gridSize = jCameraDetails.getInt("ViewID");
        boolean playBackPermission = jCameraDetails.getBoolean("PlayBackPermission");
        boolean isSubLocation       = jCameraDetails.getBoolean("IsSubLocation");


        IpCameraProperties cameraProperties = new IpCameraProperties(gridSize, cameraType, PTZValue, onlineValue,
                URL, userName, password, null, null, listID, listType, favoriteDetails, cameraName,
                null, listIndex, ipAddress, port, ssl, systemCameraID, sessionRefereehURL, false,
                null, sharedPreferenceKey, isOverlayVisible, playBackEnabled, version, memberjson,
                lastFrameFetchTime, type, parentName, "",isSubLocation);
        cameraProperties.set_playBackPermission(playBackPermission);
        return cameraProperties;
    }

    /**
     * Stopping a particular camera thread
     */
    public void closeCameraConnection(ImageView cameraView)
    {
        // Matches by ImageView identity, not equality. Each match has its saved row cleared first,
        // then is stopped, has its session deleted and is removed from the list. The index is
        // stepped back after removal so the entry that shifted into this position is checked too.
        Log.i("Camera","Camera details from DB removed from close camera connection");
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
            {
                removecameraDetailsFromDB(Integer.toString(_cameraStreamingManagers.get(position)._ipCameraProperties._viewID));
                _cameraStreamingManagers.get(position).stopCamera();
                _cameraStreamingManagers.get(position).deleteSession();
                _cameraStreamingManagers.remove(position);
                position--;
            }
        }
    }

    public void removecameraDetailsFromDB(String gridID)
    {
        Log.e("Camera", "Camera details from DB of view " + gridID + " removed");
        // Stores an empty detail string under this grid ID through the same
        // checkAndInsertItemTable call that insertCameraProperties uses to store JSON; the SQLite
        // helper is opened and closed around that single call.
        String jCameraDetails = "";

        SQLiteDataManager oSQLiteDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
        oSQLiteDataManager.open();
        oSQLiteDataManager.checkAndInsertItemTable(gridID, jCameraDetails);
        oSQLiteDataManager.close();
    }

    /**
     * To reset the session so that the stopped camera thread again can be started
     */
    public void refreshCameraConnection(ImageView cameraView)
    {
        // Every stream bound to this ImageView is refreshed; any exception is swallowed, so a
        // failure silently stops the remaining refreshes.
        try
        {
            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if(_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
                {
                    _cameraStreamingManagers.get(position).refreshCamera();
                }
            }
        }catch (Exception e)
        {
        }
    }

    /**
     * Based on the device network the connection overlay is shown or hidden and the frame rate updated
     */
    public void processNetworkStatus(int connectivityStatus)
    {
        // Status 1 hides the status banner and clears both shown flags. Any other status shows the
        // Wi-Fi lost banner only when NETWORK_TYPE_PREVIOUS is neither 2 nor 0, so a change from 2
        // to 0, for example, shows nothing. updateFrameRate runs afterwards for every status, but
        // an exception in the UI steps skips it, because both share one try block.
        try {
            if (PreferenceManager.CURRENT_SCREEN != 4 || PreferenceManager.CURRENT_SCREEN != 6)
            {
                if (connectivityStatus == 1) {
                    ((LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status)).setVisibility(View.GONE);
                    PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED = false;
                    PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED = false;
                } else if (PreferenceManager.NETWORK_TYPE_PREVIOUS != 2 && PreferenceManager.NETWORK_TYPE_PREVIOUS != 0) {
                    showWifiDisconnected();
                }
            }
                updateFrameRate(connectivityStatus);
        }catch (Exception e)
        {

        }

    }

    public void showWifiDisconnected()
    {
        // Reuses the banner layout and text view that the authentication and CPU warnings also
        // use, so whichever message is shown last replaces the others; processNetworkStatus clears
        // the flag set here on status 1.
        LinearLayout lnrConnectivity = ((LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status));
        ((TextView) CameraScreen.ACTIVITY.findViewById(R.id.txtWifiStatus)).setText("Wi-Fi connection has been lost. This may affect video performance");
        lnrConnectivity.setVisibility(View.VISIBLE);
        PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED = true;
    }

    /**
     * Shows the shared banner with the credentials text but, unlike showWifiDisconnected, sets no
     * PreferenceManager flag.
     */
    public void showAuthenticationFailed()
    {
        ((LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status)).setVisibility(View.VISIBLE);
        ((TextView) CameraScreen.ACTIVITY.findViewById(R.id.txtWifiStatus)).setText("Your system credentials are no longer valid.Please update to view video");
    }

    /**
     * Showing CPU usage warning
     */
    public void showCPUUsageWarning(final String sysName)
    {
        // The throttle check runs on the calling thread, while the timestamp is written inside the
        // Runnable posted to the UI thread. With LAST_WARNING_SHOWN_TIME at 100000, a call at
        // 125000 is ignored and a call at 131000 posts the banner.
        CPU_SYSTEM_NAME = sysName;

        if(System.currentTimeMillis() - LAST_WARNING_SHOWN_TIME > 30000)
        {
            CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stamped when the banner is actually shown, so the 30-second window starts at
                    // display time, not at the request.
                    LAST_WARNING_SHOWN_TIME = System.currentTimeMillis();
                    ((LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status)).setVisibility(View.VISIBLE);
                    ((TextView) CameraScreen.ACTIVITY.findViewById(R.id.txtWifiStatus)).setText("CPU Usage is high on "+sysName+", this may affect performance");

                    SHOWN_CPU_USAGE_MESSAGE = true;
                }
            });
        }
    }

    /**
     * hide cpu usage warning
     */
    public void hideCPUUsageWarning(String sysName)
    {
        // Hides the shared banner on the UI thread whatever message it holds, including the Wi-Fi
        // and credentials text, and restamps LAST_WARNING_SHOWN_TIME, so a new CPU warning cannot
        // appear for 30 seconds after a hide.
        CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LAST_WARNING_SHOWN_TIME = System.currentTimeMillis();
                    ((LinearLayout) CameraScreen.ACTIVITY.findViewById(R.id.lnr_wifi_status)).setVisibility(View.GONE);

                }
            });
    }


    /**
     * To notify the framerate to the camera thread
     */
    public void updateFrameRate(int connectivityStatus)
    {
        // Maps connectivity status to a per-frame sleep: 0 gives 0, which is not sent, so streams
        // keep their last value; 1 gives 150; 2 gives the estimate from getAverageSleepTime; any
        // other value gives 10. Only status 1 then refreshes every overlay through
        // refreshAllConnection.
        int frameRateInMillis;
        switch (connectivityStatus)
        {
            case 0:  frameRateInMillis = 0;break; // No Connection
            case 1: frameRateInMillis = MINIMUM_SLEEPTIME_IN_MILLIS;break; // Wifi-Connection
            case 2: frameRateInMillis = getAverageSleepTime();break;//3G Connection
            default: frameRateInMillis = 10;
        }

        if (frameRateInMillis > 0) {
            notifyFramerateToCameraStreams(frameRateInMillis);
        }

        if(connectivityStatus == 1)
        {
            refreshAllConnection();
        }
    }

    /**
     * Calls refreshButtonClickListener on the CameraScreen.OVERLAY_CONTROLLER entry at each
     * stream's _viewID; any exception, such as an index past the array, ends the loop silently.
     */
    void refreshAllConnection()
    {
        try{
            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                CameraScreen.OVERLAY_CONTROLLER[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID]
                        .refreshButtonClickListener();
            }
        }catch (Exception e){}
    }

    public void stopCameraStreamsOnNetworklost()
    {
        // Calls stopCameraOnNetworkLost on every stream but keeps all of them in the list.
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            _cameraStreamingManagers.get(position).stopCameraOnNetworkLost();
        }
    }

    /**
     * Pushes the same sleep value to every stream, whatever its grid slot or whether it is paused.
     */
    public void notifyFramerateToCameraStreams(int frameRateInMillis)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            _cameraStreamingManagers.get(position).updateFrameRate(frameRateInMillis);
        }
    }

    /**
     * Estimate for status 2: frames per slot are MAX_SIZE_ALLOWED_ON_THREEG divided by the largest
     * frame size in integer division, split across the views, and the 300000 ms slot is divided by
     * each view's share, then capped at MAX_SLEEP_TIME_IN_3G. With a largest frame of 10240 there
     * are 1024 frames; on screen 4 or 6 the divisor is 1, so 300000 / 1024 = 292.97 and 292 is
     * returned. With four views and a largest frame of 102400, 102 / 4 = 25.5, and 300000 / 25.5 =
     * 11764 is capped to 1400.
     */
    int getAverageSleepTime()
    {
        long highestFrameRate = getHighestFrame();
        // With no streams, getHighestFrame returns Long.MIN_VALUE, so the division gives 0 frames;
        // outside screens 4 and 6 the view count is also 0, and 0.0 / 0 yields NaN, which casts to
        // a result of 0.
        long possibleFrameCountInSlot = (highestFrameRate != 0) ? (MAX_SIZE_ALLOWED_ON_THREEG/highestFrameRate) : 0;
        int viewCount = _cameraStreamingManagers.size();
        // The view count is capped at PreferenceManager.DEFAULT_CAMERA_SCREEN, so streams beyond
        // that number do not lengthen the sleep.
        viewCount = (viewCount> PreferenceManager.DEFAULT_CAMERA_SCREEN)? PreferenceManager.DEFAULT_CAMERA_SCREEN: viewCount;
        // Double arithmetic keeps a zero count from throwing: a largest frame size of 0 gives 0
        // frames, 300000 / 0.0 is infinity, the cast yields Integer.MAX_VALUE, and the cap returns
        // 1400.
        double sleepTimeInMillis =TIME_SLOT_VALUE_IN_MILLIS/((double)possibleFrameCountInSlot/((PreferenceManager.CURRENT_SCREEN==4||PreferenceManager.CURRENT_SCREEN==6)?1:viewCount));
        int sumSleepTimeInSeconds = (int)(sleepTimeInMillis);
        return (sumSleepTimeInSeconds > MAX_SLEEP_TIME_IN_3G) ? MAX_SLEEP_TIME_IN_3G:sumSleepTimeInSeconds;
    }

    /**
     * Returns the largest _frameSize among all streams, or Long.MIN_VALUE when the list is empty.
     */
    public long getHighestFrame()
    {
        long highestFrameSize = Long.MIN_VALUE;
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._frameSize>highestFrameSize)
            {
                highestFrameSize = _cameraStreamingManagers.get(position)._frameSize;
            }
        }

        return  highestFrameSize;
    }

    /**
     * Any stream already in the new camera's grid slot is stopped and removed first, with the
     * index stepped back after each removal, so after this call that slot holds only the new
     * manager. The properties are saved before streaming starts.
     */
    void showDirectCamera(IpCameraProperties ipCameraProperties)
    {
        CameraStreamingManager cameraStreamingManager = new CameraStreamingManager();

        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            if(_cameraStreamingManagers.get(i)._ipCameraProperties._viewID==ipCameraProperties._viewID)
            {
                _cameraStreamingManagers.get(i).stopCamera();
                _cameraStreamingManagers.remove(i);
                i--;
            }
        }

        _cameraStreamingManagers.add(cameraStreamingManager);
        insertCameraProperties(ipCameraProperties);
        cameraStreamingManager.showIPCamera(ipCameraProperties,_httpUtility,false);
    }

    /**
     * Looks for a direct camera already streaming from the same IP address and port, and shows a
     * toast when one is found. A non-numeric port throws NumberFormatException once an entry
     * matches on type and address; that, like any other exception, is caught and the method
     * returns false.
     */
    public boolean checkWhetherCameraAlreadyStreaming(String ipAddress,String port)
    {
        try {
            for (int i = 0; i < _cameraStreamingManagers.size(); i++) {
                if ((_cameraStreamingManagers.get(i)._ipCameraProperties._cameraType == ICameraTypes.DIRECT_CAMERA) &&
                        _cameraStreamingManagers.get(i)._ipCameraProperties._ipAddress.equals(ipAddress) && _cameraStreamingManagers.get(i)._ipCameraProperties._port == Integer.parseInt(port))
                {
                    Toast.makeText(CameraScreen.ACTIVITY, "Already added to the layout", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true, after a toast, when a new system camera must not be added. Three checks run in
     * order: the same system camera ID under the same list ID is already shown; for a name whose
     * getSystemType is 0, four or more streams already come from this list ID; for a name whose
     * getOpteraType is 1 to 999, two or more streams of the matching models already occupy other
     * grid slots. Any exception is printed and gives false.
     */
    public boolean checkWhetherCameraAlreadyStreaming(String systemCameraID,String cameraName,long listID,int viewID)
    {
        try{
            for(int i=0; i<_cameraStreamingManagers.size(); i++)
            {
                if (_cameraStreamingManagers.get(i)._ipCameraProperties._systemCameraID != null &&
                        _cameraStreamingManagers.get(i)._ipCameraProperties._systemCameraID.equals(systemCameraID) && _cameraStreamingManagers.get(i)._ipCameraProperties._listID == listID)
                {
                    Toast.makeText(CameraScreen.ACTIVITY,"Already added to the layout",Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            // Counts every stream with this list ID, whatever its camera type; with four already
            // present, a fifth is refused.
            if(IpCameraProperties.getSystemType(cameraName)==0)
            {
                int count = 0;
                for(int i=0;i<_cameraStreamingManagers.size();i++)
                {
                    if(_cameraStreamingManagers.get(i)._ipCameraProperties._listID == listID)
                        count++;
                }
                if(count >= 4)
                {
                    String deviceName = "";
                    SQLiteDataManager oSQLiteDataManager = new SQLiteDataManager(CameraScreen.ACTIVITY);
                    oSQLiteDataManager.open();
                    Cursor systemListCursor = oSQLiteDataManager.getSystemList(listID);
                    // The limit applies even when no list row is found: the toast is then skipped,
                    // but true is still returned.
                    if(systemListCursor.getCount() > 0)
                    {
                        systemListCursor.moveToFirst();
                        deviceName = systemListCursor.getString(systemListCursor.getColumnIndex("device_name"));

                        Toast.makeText(CameraScreen.ACTIVITY, "Limit has reached! At a time four cameras can be streamed from " + deviceName, Toast.LENGTH_SHORT).show();
                    }

                    systemListCursor.close();
                    oSQLiteDataManager.close();
                    return true;
                }
            }

            // Only names whose getOpteraType value is 1 to 999 are subject to the two-stream
            // limit; 0, negative values and 1000 or more skip it.
            int cameraID = IpCameraProperties.getOpteraType(cameraName);
            if(cameraID>0&&cameraID<1000)
            {
                int countNum = 0;
                for(int i=0;i<_cameraStreamingManagers.size();i++)
                {
                    String modelName = _cameraStreamingManagers.get(i)._ipCameraProperties.getModel();
                    int streamingCameraID = 0;
                    int vID = _cameraStreamingManagers.get(i)._ipCameraProperties._viewID;
                    // Each streaming model is classed by substring: the first three model strings
                    // give 180, 270 and 360, which count toward the limit, while the fourth gives
                    // 1000 and an unmatched name stays 0, and neither of those counts.
                    if(modelName.contains("IMM12018"))
                    {
                        streamingCameraID = 180;
                    }
                    else if(modelName.contains("IMM12027"))
                    {
                        streamingCameraID = 270;
                    }
                    else if(modelName.contains("IMM12036"))
                    {
                        streamingCameraID = 360;
                    }
                    else if(modelName.contains("EVO"))
                    {
                        streamingCameraID = 1000;
                    }

                    boolean opteraToOpteraCheck = (streamingCameraID < 1000) & (streamingCameraID > 0);
                    // A stream already in the target slot, where vID equals viewID, is left out of
                    // the count; with two matching streams in slots 0 and 1 and a viewID of 1, the
                    // count is 1 and the request passes.
                    if(opteraToOpteraCheck&&vID!=viewID)
                    {
                        countNum++;
                    }
                }
                if(countNum >= 2)
                {
                    Toast.makeText(CameraScreen.ACTIVITY,"At a time, only 2 Optera cameras can be streamed.",Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void insertCameraProperties(IpCameraProperties ipCameraProperties)
    {
        // Serializes the properties and stores them under the grid index as a string. Indexes 0 to
        // 8 map to "0" to "8", and any other _viewID falls back to "0". Every failure, including
        // JSON errors, is swallowed, so the caller gets no signal when a camera is not saved.
        try {
            String gridID = "0";
            switch (ipCameraProperties._viewID) {
                case 0:
                    gridID = "0";
                    break;
                case 1:
                    gridID = "1";
                    break;
                case 2:
                    gridID = "2";
                    break;
                case 3:
                    gridID = "3";
                    break;
                case 4:
                    gridID = "4";
                    break;
                case 5:
                    gridID = "5";
                    break;
                case 6:
                    gridID = "6";
                    break;
                case 7:
                    gridID = "7";
                    break;
                case 8:
                    gridID = "8";
                    break;
            }
            // The JSON is built before the database is opened, so a JSONException leaves the
            // database untouched.
            JSONObject jCameraDetails = parseIPCameraPropertiesToJson(ipCameraProperties);
            SQLiteDataManager oSQLiteDataManager = new SQLiteDataManager(CameraScreen.CONTEXT);
            oSQLiteDataManager.open();
            oSQLiteDataManager.checkAndInsertItemTable(gridID, jCameraDetails.toString());
            Log.e("Camera", "Camera details from DB of view " + gridID + " inserted ");
            oSQLiteDataManager.close();

        }catch (Exception e)
        {

        }

    }

    /**
     * Writes the key set that getIPCameraPropertiesFromString reads back, including "ViewID",
     * which only the one-argument reader uses. A null system camera ID is stored as an empty
     * string because org.json's put drops the key for a null value, and the reader's getString
     * would then throw.
     */
    public JSONObject parseIPCameraPropertiesToJson(IpCameraProperties ipCameraProperties) throws JSONException
    {
        String systemCameraID = ipCameraProperties._systemCameraID;
        if (systemCameraID == null) {
            systemCameraID = "";
        }
        JSONObject jCameraDetails = new JSONObject();
        jCameraDetails.put("CameraName", ipCameraProperties._cameraName);
        jCameraDetails.put("CameraType", ipCameraProperties._cameraType);
        jCameraDetails.put("FavoriteDetails", ipCameraProperties._favoriteDetails);
        jCameraDetails.put("IpAddress", ipCameraProperties._ipAddress);
        jCameraDetails.put("lidtID", ipCameraProperties._listID);
        jCameraDetails.put("listIndex", ipCameraProperties._listIndex);
        jCameraDetails.put("listType", ipCameraProperties._listType);
        jCameraDetails.put("OnlineValue", ipCameraProperties._onlineValue);
        jCameraDetails.put("Password", ipCameraProperties._password);
        jCameraDetails.put("port", ipCameraProperties._port);
        jCameraDetails.put("PtzValue", ipCameraProperties._PTZValue);
        jCameraDetails.put("SessionRefeeshURL", ipCameraProperties._sessionRefreshURL);
        jCameraDetails.put("ssl", ipCameraProperties._SSL);
        jCameraDetails.put("SystemCameraID", systemCameraID);
        jCameraDetails.put("Url", ipCameraProperties._URL);
        jCameraDetails.put("Username", ipCameraProperties._userName);
        jCameraDetails.put("SharedPreferenceKey", ipCameraProperties._sharedPreferenceKey);
        jCameraDetails.put("IsOverlayVisible", ipCameraProperties._isOverlayVisible);
        jCameraDetails.put("MemberJson", ipCameraProperties._memberjson);
        jCameraDetails.put("PlaybackValue", ipCameraProperties._playBackEnabled);
        jCameraDetails.put("LastFrameFetchTime", ipCameraProperties._lastFrameFetchTime);

        jCameraDetails.put("Version", ipCameraProperties._version);
        jCameraDetails.put("SystemCameraType", ipCameraProperties._type);
        jCameraDetails.put("ParentName",ipCameraProperties._parentName);

        jCameraDetails.put("PlayBackPermission", ipCameraProperties._playBackPermission);
        jCameraDetails.put("ViewID", ipCameraProperties._viewID);
        jCameraDetails.put("IsSubLocation", ipCameraProperties._isSublocation);
        return jCameraDetails;
    }

    /**
     * For the stream in grid slot position, this shows reloading on the full-screen view, rebinds
     * the stream to that view as view 0 with true as the last argument, and resumes it; every
     * other stream is paused.
     */
    public void showFullScreenView(ImageView fullScreenImageView,int position)
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            if(_cameraStreamingManagers.get(i)._ipCameraProperties._viewID==position)
            {
                _cameraStreamingManagers.get(i).showReloading(fullScreenImageView,0,false);
                _cameraStreamingManagers.get(i).setCameraView(fullScreenImageView,0,true);
                _cameraStreamingManagers.get(i).resumeCamera();
            }
            else
            {
                _cameraStreamingManagers.get(i).pauseCamera();
            }
        }
    }

    /**
     * Same as showFullScreenView except that setCameraView receives false as its last argument.
     */
    public void showFullScreenViewPTZ(ImageView fullScreenImageView,int position)
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            if(_cameraStreamingManagers.get(i)._ipCameraProperties._viewID==position)
            {
                _cameraStreamingManagers.get(i).showReloading(fullScreenImageView,0,false);
                _cameraStreamingManagers.get(i).setCameraView(fullScreenImageView,0,false);
                _cameraStreamingManagers.get(i).resumeCamera();
            }
            else
            {
                _cameraStreamingManagers.get(i).pauseCamera();
            }
        }
    }

    /**
     * Matches by bound ImageView instead of grid index: the stream currently bound to
     * toFullScreenImageView is moved onto fromFullScreenImageView as view 0 and resumed, and all
     * other streams are paused.
     */
    public void showFullScreenViewPTZ(ImageView fromFullScreenImageView,ImageView toFullScreenImageView)
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            if(_cameraStreamingManagers.get(i)._ipCameraProperties._cameraView==toFullScreenImageView)
            {
                _cameraStreamingManagers.get(i).showReloading(fromFullScreenImageView,0,false);
                _cameraStreamingManagers.get(i).setCameraView(fromFullScreenImageView,0,false);
                _cameraStreamingManagers.get(i).resumeCamera();
            }
            else
            {
                _cameraStreamingManagers.get(i).pauseCamera();
            }
        }
    }
    /**
     * Pauses every stream, including those outside the current grid; resumeAllCameras resumes
     * every one of them.
     */
    public void pauseAllCameras()
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            _cameraStreamingManagers.get(i).pauseCamera();
        }
    }

    public boolean getOverlayVisibleValue(ImageView cameraView)
    {
        // Returns the overlay flag of the first stream bound to this view, or false when none is
        // bound or the lookup throws.
        try
        {
            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if(_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
                {
                    return _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible;
                }
            }
        }catch (Exception e)
        {

        }

        return false;
    }
    public boolean getOverlayVisibleValue(int gridID)
    {
        try
        {
            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if(_cameraStreamingManagers.get(position)._ipCameraProperties._viewID==gridID)
                {
                    return _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible;
                }
            }
        }catch (Exception e)
        {

        }

        return false;
    }

    /**
     * Leaves at most one overlay flag set: the matching stream gets status, and every other stream
     * is set to false even when status is false.
     */
    public boolean setOverlayVisibleValue(ImageView cameraView,boolean status)
    {
        try {
            for (int position = 0; position < _cameraStreamingManagers.size(); position++) {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView == cameraView) {
                    {
                        _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible = status;
                    }
                } else {
                    _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible = false;
                }
            }
            return true;
        }catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Unlike the ImageView overload, other streams are cleared only when status is true, so hiding
     * one overlay leaves the others as they are. Returns true unless an exception is thrown in the
     * loop.
     */
    public boolean setOverlayVisibleValue(int gridID,boolean status)
    {
        try {
            for (int position = 0; position < _cameraStreamingManagers.size(); position++) {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID == gridID) {
                    {
                        _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible = status;
                    }
                } else if (status) {
                    _cameraStreamingManagers.get(position)._ipCameraProperties._isOverlayVisible = false;
                }
            }
            return true;
        }catch (Exception e)
        {
            return false;
        }
    }

    public void resumeAllCameras()
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            _cameraStreamingManagers.get(i).resumeCamera();
        }
    }
    /**
     * Marks every stream "online" in memory only; nothing is saved.
     */
    public void setOnlineStatusForAllCameras()
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            _cameraStreamingManagers.get(i)._ipCameraProperties._onlineValue = "online";
        }
    }

    /**
     * Returns the first matching stream's get_status value, or -1 when no stream is bound to the
     * view or the lookup throws.
     */
    public int getCameraStatus(ImageView cameraView)
    {
        try
        {
            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if(_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
                {
                    return _cameraStreamingManagers.get(position).get_status();
                }
            }
        }catch (Exception e)
        {

        }

        return (-1);
    }

    /**
     * Changes the grid index of the first stream bound to this view without saving it;
     * updateAllCameraProperties is what writes each stream's current properties to the database.
     */
    public boolean updateCameraIndex(ImageView cameraView,int index)
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            if (_cameraStreamingManagers.get(i)._ipCameraProperties._cameraView==cameraView)
            {
                _cameraStreamingManagers.get(i)._ipCameraProperties._viewID = index;
                return true;
            }
        }
        return false;
    }

    /**
     * Saves each stream's properties under its current grid index; it returns true in every case
     * because insertCameraProperties swallows its own failures.
     */
    public boolean updateAllCameraProperties()
    {
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            insertCameraProperties(_cameraStreamingManagers.get(i)._ipCameraProperties);
        }
        return true;
    }

    /**
     * Applies a new grid size: streams whose grid index is at or above currentScreenValue are
     * paused, and the rest are rebound to their grid ImageView and resumed. With
     * currentScreenValue 4, streams at 0–3 keep playing and one at 5 pauses. With PTZ enabled, a
     * direct or non-PTZ camera that had a ZoomView also moves to its grid slot's ZoomView and
     * carries its zoom over.
     */
    public void cameraScreenChange(int currentScreenValue,ImageView cameraView,boolean isPTZEnabled)
    {
        // Declared outside the loop, but each value is reassigned from the current ZoomView before
        // it is read; -1 marks no saved position.
        float lastScale=-1,lastX=-1,lastY = -1,lastFocusX=-1,lastFocusY=-1,lastFocusScale =-1;
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties != null)
            {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID >= currentScreenValue)
                {
                    _cameraStreamingManagers.get(position).pauseCamera();
                }
                else
                {
                    ImageView imgViewCamera = (ImageView) CameraScreen.ACTIVITY.findViewById(_cameraViewList[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID]);
                    // Streams with a nonzero type are forced to "online" before they resume.
                    if (_cameraStreamingManagers.get(position).type != 0) {
                        _cameraStreamingManagers.get(position)._ipCameraProperties._onlineValue = "online";
                    }

                    // The layout listener looks the stream up again by this index when layout
                    // happens, so it relies on the list order being unchanged by then.
                    final int streamIndex = position;
                    if (isPTZEnabled) {
                        if ((_cameraStreamingManagers.get(position)._ipCameraProperties._cameraType == ICameraTypes.DIRECT_CAMERA) || !_cameraStreamingManagers.get(position)._ipCameraProperties._PTZValue) {
                            ZoomView zoomViewObj = _cameraStreamingManagers.get(position)._ipCameraProperties.zoomView;

                            if (zoomViewObj != null) {
                                // The old view's extents are captured before zoomView is replaced,
                                // so the saved position can be rescaled to the new view's extents.
                                float maxValueX = zoomViewObj.getXValue();
                                float maxValueY = zoomViewObj.getYValue();
                                lastScale = zoomViewObj.saveScale;
                                lastX = zoomViewObj.lastX;
                                lastY = zoomViewObj.lastY;
                                lastFocusScale = zoomViewObj.lastFocusZoom;
                                lastFocusX = zoomViewObj.lastFocusX;
                                lastFocusY = zoomViewObj.lastFocusY;

                                _cameraStreamingManagers.get(position)._ipCameraProperties.zoomView = (ZoomView) CameraScreen.ACTIVITY.findViewById(CameraScreen.ZOOM_IDS[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID]);
                                if (_cameraStreamingManagers.get(position)._ipCameraProperties.zoomView != null) {
                                    _cameraStreamingManagers.get(position)._ipCameraProperties.zoomView.enableZoom(true);
                                }
                                // Restoring the zoom is skipped when the saved lastX is -1.
                                if (lastX != -1) {
                                    ViewTreeObserver vto = _cameraStreamingManagers.get(position)._ipCameraProperties.zoomView.getViewTreeObserver();

                                    if (vto.isAlive()) {
                                        final float MAXXVALUE = maxValueX, MAXYVALUE = maxValueY;
                                        final float SCALE = lastScale, LASTX = lastX, LASTY = lastY, FOCUS_SCALE = lastFocusScale;
                                        // Restore the previous zoom once the new zoom view is laid out
                                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {

                                                // The listener removes itself first so the zoom is
                                                // restored only once; before API 16 (JELLY_BEAN)
                                                // only the older removeGlobalOnLayoutListener
                                                // exists.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                    _cameraStreamingManagers.get(streamIndex)._ipCameraProperties.zoomView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                                } else {
                                                    _cameraStreamingManagers.get(streamIndex)._ipCameraProperties.zoomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                }
                                                try {
                                                    float maxvalueX = _cameraStreamingManagers.get(streamIndex)._ipCameraProperties.zoomView.getXValue();
                                                    float maxvalueY = _cameraStreamingManagers.get(streamIndex)._ipCameraProperties.zoomView.getYValue();

                                                    // The saved point is scaled by the ratio of new to
                                                    // old extents: a lastX of 200 with an old X value of
                                                    // 400 gives 0.5, and a new X value of 800 puts it at
                                                    // 400.
                                                    float tempX = LASTX / MAXXVALUE;
                                                    float tempY = LASTY / MAXYVALUE;
                                                    tempX = tempX * maxvalueX;
                                                    tempY = tempY * maxvalueY;

                                                    _cameraStreamingManagers.get(streamIndex)._ipCameraProperties.zoomView.smoothZoomResetTo(SCALE, FOCUS_SCALE, tempX, tempY);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }

                    // Each stream in the visible range is rebound to its grid slot's ImageView
                    // under its own view index, with false as the last argument, and then resumed.
                    _cameraStreamingManagers.get(position).setCameraView(imgViewCamera, _cameraStreamingManagers.get(position)._ipCameraProperties._viewID, false);
                    _cameraStreamingManagers.get(position).resumeCamera();
                }

            }
        }
    }

    public int getActiveCameraCount()
    {
        // Counts every managed stream, including paused ones and those outside the current grid.
        return _cameraStreamingManagers.size();
    }
    public boolean iscameraViewInUse(ImageView cameraView)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live properties object, so changes the caller makes affect the running stream;
     * entries with null properties are skipped.
     */
    public IpCameraProperties getIPCameraProperties(ImageView cameraView)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
            {
                return _cameraStreamingManagers.get(position)._ipCameraProperties;
            }
        }
        return null;
    }

    /**
     * Returns the first manager at this grid index, or null when there is none.
     */
    public CameraStreamingManager getCameraStreamingManager(int gridID)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID==gridID)
            {
                return _cameraStreamingManagers.get(position);
            }
        }
        return null;
    }

    /**
     * Returns the stored last frame of the first stream bound to this view, or null.
     */
    public Drawable getLastFrame(ImageView cameraView)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._cameraView==cameraView)
            {
                return _cameraStreamingManagers.get(position)._ipCameraProperties._lastFrame;
            }
        }
        return null;
    }
    /**
     * Only streams whose type is 0 are considered here, unlike the ImageView overload, so a stream
     * of another type at this index gives null.
     */
    public Drawable getLastFrame(int gridID)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID==gridID&&_cameraStreamingManagers.get(position).type == 0)
            {
                return _cameraStreamingManagers.get(position)._ipCameraProperties._lastFrame;
            }
        }
        return null;
    }

    public IpCameraProperties getIPCameraProperties(int gridID)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID==gridID)
            {
                return _cameraStreamingManagers.get(position)._ipCameraProperties;
            }
        }
        return null;
    }

    /**
     * Delegates to the manager's getLastFrameFetchTime rather than reading the stored
     * _lastFrameFetchTime field; null means no stream is at this index.
     */
    public String getLastFrameFetchTime(int gridID)
    {
        for (int i = 0; i < _cameraStreamingManagers.size(); i++) {
            if (_cameraStreamingManagers.get(i)._ipCameraProperties!=null)
            {
                if (_cameraStreamingManagers.get(i)._ipCameraProperties._viewID == gridID) {
                    return _cameraStreamingManagers.get(i).getLastFrameFetchTime();
                }
            }
        }
        return null;
    }

    /**
     * Sets the online value on every stream at this grid index, not just the first, in memory
     * only.
     */
    public void updateOnlineStatus(int gridID,String value)
    {
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {

            if(_cameraStreamingManagers.get(position)._ipCameraProperties!=null)
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._viewID==gridID)
            {
                _cameraStreamingManagers.get(position)._ipCameraProperties._onlineValue = value;
            }
        }
    }

    /**
     * Removes every stream for this list ID and camera type: its saved row is cleared, it is
     * stopped, the overlay at its grid index is closed, and it is dropped from the list. Unlike
     * closeCameraConnection, deleteSession is not called.
     */
    public void removeCameraStream(int listID,int cameraType)
    {
        Log.e("Camera", "Camera details from DB of view " + listID + " removing");
        for(int position=0; position<_cameraStreamingManagers.size(); position++)
        {
            if (_cameraStreamingManagers.get(position)._ipCameraProperties._listID==listID&&
                    _cameraStreamingManagers.get(position)._ipCameraProperties._cameraType==cameraType)
            {
                removecameraDetailsFromDB(Integer.toString(_cameraStreamingManagers.get(position)._ipCameraProperties._viewID));
                _cameraStreamingManagers.get(position).stopCamera();
                // The overlay is reached through _viewID before the entry is removed, because
                // after removal this index refers to a different stream.
                CameraScreen.OVERLAY_CONTROLLER[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID].closeCameraConnection();
                _cameraStreamingManagers.remove(position);
                position--;
            }
        }
    }

    /**
     * Applies edited connection settings to every stream with this list ID and camera type, saves
     * them, then pauses and refreshes each stream so it runs on the new settings. Exceptions are
     * swallowed, so a failure part way through leaves earlier streams updated and later ones
     * unchanged.
     */
    public void updateCameraStream(int listID,int cameraType,String cameraName,int port,String ipAddress,String userName,String password,int fav_count,int sslInt)
    {
        try{

            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._listID==listID&&
                        _cameraStreamingManagers.get(position)._ipCameraProperties._cameraType==cameraType)
                {
                    _cameraStreamingManagers.get(position)._ipCameraProperties._cameraName = cameraName;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._port = port;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._ipAddress = ipAddress;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._userName = userName;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._password = password;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._SSL = sslInt;
                    if(_cameraStreamingManagers.get(position)._ipCameraProperties._cameraType==1)
                    {
                        String protocol = SerenityAPIManager.getProtocol(sslInt);
                        _cameraStreamingManagers.get(position)._ipCameraProperties._URL = protocol+"://"+ipAddress+":"+port+"/jpeg?id=2";
                        CameraScreen.OVERLAY_CONTROLLER[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID]
                                .showCameraName(cameraName,
                                        _cameraStreamingManagers.get(position)._ipCameraProperties._PTZValue,
                                        _cameraStreamingManagers.get(position)._ipCameraProperties._playBackEnabled);
                        // Any nonzero fav_count, including a negative one, marks the favorite as
                        // set; 0 clears it.
                        boolean favStatus;
                        if(fav_count==0)
                        {
                            favStatus = false;
                        }
                        else
                        {
                            favStatus = true;
                        }
                        CameraScreen.OVERLAY_CONTROLLER[_cameraStreamingManagers.get(position)._ipCameraProperties._viewID].updateFavoriteButton(favStatus, fav_count);
                    }
                    // The new values are saved before the stream is paused and refreshed, so the
                    // stored layout already holds them.
                    insertCameraProperties(_cameraStreamingManagers.get(position)._ipCameraProperties);
                    _cameraStreamingManagers.get(position).pauseCamera();
                    _cameraStreamingManagers.get(position).refreshCamera();
                }
            }
        }catch (Exception e)
        {

        }
    }public void updateCameraStream(int listID,int cameraType,int port,String ipAddress,String userName,String password,int fav_count,int sslInt)
    {
        // This overload applies the same update without a camera name, leaving the name, the URL
        // and the overlay unchanged.
        try{

            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._listID==listID&&
                        _cameraStreamingManagers.get(position)._ipCameraProperties._cameraType==cameraType)
                {
                    _cameraStreamingManagers.get(position)._ipCameraProperties._port = port;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._ipAddress = ipAddress;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._userName = userName;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._password = password;
                    _cameraStreamingManagers.get(position)._ipCameraProperties._SSL = sslInt;
                    insertCameraProperties(_cameraStreamingManagers.get(position)._ipCameraProperties);
                    _cameraStreamingManagers.get(position).pauseCamera();
                    _cameraStreamingManagers.get(position).refreshCamera();
                }
            }
        }catch (Exception e)
        {

        }
    }

    /**
     * Returns the first matching stream's online value, or "online" when no stream has this list
     * ID and camera type.
     */
    public String getOnlineStatus(int listID,int cameraType)
    {

            for(int position=0; position<_cameraStreamingManagers.size(); position++)
            {
                if (_cameraStreamingManagers.get(position)._ipCameraProperties._listID==listID&&
                        _cameraStreamingManagers.get(position)._ipCameraProperties._cameraType==cameraType)
                {
                    return _cameraStreamingManagers.get(position)._ipCameraProperties._onlineValue;
                }
            }
        return "online";
    }

    public ArrayList<IpCameraProperties> getCameraProperties()
    {
        // Clears _sharedPreferenceKey on each live properties object before returning a list that
        // holds those same objects, so the cleared key stays in the running streams and in any
        // later insertCameraProperties save.
        ArrayList<IpCameraProperties> properties = new ArrayList<IpCameraProperties>();
        for(int i=0; i<_cameraStreamingManagers.size(); i++)
        {
            _cameraStreamingManagers.get(i)._ipCameraProperties._sharedPreferenceKey = "";
            properties.add(_cameraStreamingManagers.get(i)._ipCameraProperties);
        }
        return properties;
    }
}
