/*
 * Holds what one camera tile needs: connection and session details, credentials, list position,
 * display flags and the Android views that show its frames. The constructor copies its arguments
 * one to one. The zoom view, camera layout, OpteraView, dewarper surface, playback permission and
 * model are set later through setters. The remaining methods read JSON strings. The system-type
 * methods look for a "system" value of "DS" in the favorite details, and getOpteraType maps the
 * embedded device model to an integer code. Exceptions in these parsers are caught and printed,
 * not thrown.
 */
package com.meldavik.pelcomobile.stream;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oncamgrandeye.ogsdk.DewarperGLSurfaceView;
import com.meldavik.pelcomobile.opengl.OpteraView;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.ZoomView;

import org.json.JSONObject;

public class IpCameraProperties {

    /**
     * _systemType starts as ENDURA_VX_LILAC and nothing here changes it; getSystemType works out
     * its answer from _cameraType and _favoriteDetails on each call instead.
     */
    public int _viewID = 0, _cameraType = 1, _listID = 0, _listType = 0, _listIndex = 0, _port = 0, _SSL = 0, _type = 0, _systemType = ISystemType.ENDURA_VX_LILAC;
    private String model = "";

    /**
     * Codes returned by both getSystemType methods.
     */
    public interface ISystemType {
        int DS = 0;
        int ENDURA_VX_LILAC = 1;
    }

    public ZoomView zoomView;
    /**
     * _favoriteDetails starts null rather than empty; both getSystemType methods treat null and ""
     * alike and return ENDURA_VX_LILAC.
     */
    public String _cameraName = "", _onlineValue = "", _userName = "", _password = "", _favoriteDetails = null, _ipAddress = "", _systemCameraID = "", _sessionRefreshURL = "", _sharedPreferenceKey = "", _version = "", _memberjson = "", _lastFrameFetchTime = "", _parentName = "", _clipsHref  = "", _URL = "";

    /**
     * _playBackPermission is not a constructor argument, so it stays true until
     * set_playBackPermission changes it.
     */
    public boolean _PTZValue = false, _sessionStatus = false, _isOverlayVisible = false, _playBackEnabled = false, _playBackPermission = true, _isSublocation = false;

    public ImageView _cameraView = null;
    public OverlayController _overlayController = null;
    public Drawable _lastFrame = null;
    public LinearLayout _lnrConnectionFailed = null;

    public LinearLayout lnrCameraView;
    private OpteraView opteraView;
    private DewarperGLSurfaceView dewarperGLSurfaceView;

    public ProgressBar _progressBar = null;

    /**
     * Arguments are matched by position only, and many neighbours share a type. Swapping two
     * String or int arguments still compiles but stores values in the other fields.
     */
    public IpCameraProperties(int viewID, int cameraType, boolean PTZValue, String onlineValue, String URL, String userName, String password, ImageView cameraView, OverlayController overlayController, int listID, int listType, String favoriteDetails, String cameraName, ProgressBar progressBar, int listIndex, String ipAddress, int port, int SSL, String systemCameraID, String sessionRefreshURL, boolean sessionStatus, LinearLayout lnrConnectionFailed, String sharedPreferenceKey, boolean isOverlayVisible, boolean playBackEnabled, String version, String memberjson, String lastFrameFetchTime, int type, String parentName, String clipsHref, boolean isSublocation) {
        this._viewID = viewID;
        this._cameraType = cameraType;
        this._PTZValue = PTZValue;
        this._onlineValue = onlineValue;
        this._URL = URL;
        this._userName = userName;
        this._password = password;
        this._cameraView = cameraView;
        this._overlayController = overlayController;
        this._listID = listID;
        this._listType = listType;
        this._favoriteDetails = favoriteDetails;
        this._cameraName = cameraName;
        this._progressBar = progressBar;
        this._listIndex = listIndex;
        this._ipAddress = ipAddress;
        this._port = port;
        this._SSL = SSL;
        this._systemCameraID = systemCameraID;
        this._sessionRefreshURL = sessionRefreshURL;
        this._sessionStatus = sessionStatus;
        this._lnrConnectionFailed = lnrConnectionFailed;
        this._sharedPreferenceKey = sharedPreferenceKey;
        this._isOverlayVisible = isOverlayVisible;
        this._playBackEnabled = playBackEnabled;
        this._version = version;
        this._memberjson = memberjson;
        this._lastFrameFetchTime = lastFrameFetchTime;
        this._type = type;
        this._parentName = parentName;
        this._clipsHref = clipsHref;
        this._isSublocation = isSublocation;
    }

    public ZoomView getZoomView() {
        return zoomView;
    }

    public void setZoomView(ZoomView zoomView) {
        this.zoomView = zoomView;
    }

    public OpteraView getOpteraView() {
        return opteraView;
    }

    public void setOpteraView(OpteraView opteraView) {
        this.opteraView = opteraView;
    }

    public DewarperGLSurfaceView getDewarperGLSurfaceView() {
        return dewarperGLSurfaceView;
    }

    public void setDewarperGLSurfaceView(DewarperGLSurfaceView dewarperGLSurfaceView) {
        this.dewarperGLSurfaceView = dewarperGLSurfaceView;
    }

    public LinearLayout getLnrCameraView() {
        return lnrCameraView;
    }

    public void setLnrCameraView(LinearLayout lnrCameraView) {
        this.lnrCameraView = lnrCameraView;
    }

    public String get_version() {
        return _version;
    }

    public void set_version(String _version) {
        this._version = _version;
    }

    public String get_lastFrameFetchTime() {
        return _lastFrameFetchTime;
    }

    public void set_lastFrameFetchTime(String _lastFrameFetchTime) {
        this._lastFrameFetchTime = _lastFrameFetchTime;
    }

    // Below method used to identify as DS or Endura camera type
    public int getSystemType() {
        // Only camera type 2 is examined; any other type returns ENDURA_VX_LILAC without parsing.
        // With type 2 and details {"system":"DS"} the result is DS, while "ds", a missing key or
        // malformed JSON all give ENDURA_VX_LILAC.
        if (_cameraType == 2) {
            if (_favoriteDetails != null && !_favoriteDetails.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(_favoriteDetails);
                    if (jsonObject.has("system") && jsonObject.getString("system").equals("DS")) {
                        return ISystemType.DS;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ISystemType.ENDURA_VX_LILAC;
    }

    /**
     * Same test as the instance method but without the camera-type check, for callers that hold
     * only the favorite details string.
     */
    public static int getSystemType(String favoriteDetails){
        if (favoriteDetails != null && !favoriteDetails.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(favoriteDetails);
                if (jsonObject.has("system") && jsonObject.getString("system").equals("DS")) {
                    return ISystemType.DS;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ISystemType.ENDURA_VX_LILAC;
    }

    /**
     * Returns -1 when an exception is raised, for example on malformed JSON. Returns 0 when there
     * is no _embedded, no model, or a model matching none of the patterns. Otherwise returns the
     * code of the first pattern found.
     */
    public static int getOpteraType(String deviceMember) {
        try {
            JSONObject jsonObject = new JSONObject(deviceMember);
            // The empty default makes every contains test fail, so JSON without a model yields 0.
            String model = "";
            // If "_embedded" is present but has no "/meldavik/rel/device" object, getJSONObject
            // throws and the method returns -1.
            if (jsonObject.has("_embedded")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("_embedded");
                JSONObject jsonObject2 = jsonObject1.getJSONObject("/meldavik/rel/device");
                if (jsonObject2.has("model")) {
                    model = jsonObject2.getString("model");
                }
            }
            int opteraVersion = 0;
            // These are substring tests checked in order, so the first hit wins; e.g. model
            // "IMM12036-E" gives 360, and a model holding both "IMM12018" and "EVO" gives 180.
            if (model.contains("IMM12018")) {
                opteraVersion = 180;
            } else if (model.contains("IMM12027")) {
                opteraVersion = 270;
            } else if (model.contains("IMM12036")) {
                opteraVersion = 360;
            } else if (model.contains("EVO")) {
                opteraVersion = 1000;
            }
            return opteraVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean is_playBackPermission() {
        return _playBackPermission;
    }

    public void set_playBackPermission(boolean _playBackPermission) {
        this._playBackPermission = _playBackPermission;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
