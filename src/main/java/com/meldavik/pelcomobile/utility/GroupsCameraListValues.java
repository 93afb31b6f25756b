/*
 * Holds one camera row inside a group list: identity, status, addresses, JSON, group name,
 * snapshot URL, recording details and a PTZ flag as final fields, plus mutable UI state for
 * expansion, PTZ state, model and a loaded snapshot image. It is Serializable with a fixed
 * serialVersionUID, and the snapshot Drawable is transient.
 */
package com.meldavik.pelcomobile.utility;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serializable; the Drawable snapshot field is transient and is not kept through serialization.
 */
public class GroupsCameraListValues implements ICameraListUtility, Serializable {

    /**
     * Must change if the serialized field layout changes incompatibly, or older serialized
     * instances will still be accepted.
     */
    private static final long serialVersionUID = -1300308645844799527L;

    public final String _cameraName, _cameraId, _cameraType, _cameraStatus, _ipAddress,
            _cameraJson, _groupsName, _version, _onlineStatus,_snapShotURL,_memberJson;

    public final int _cameraNumber, _systemID;
    public final boolean _ptz;
    public final String recordingStatus, recodingResolution, nativeFPS;
    /**
     * Starts null and comes back null after deserialization, so code that reads it must handle a
     * missing image and reload it from _snapShotURL.
     */
    public transient Drawable snapShot = null;
    /**
     * Mutable: starts from the constructor argument and can be toggled later.
     */
    public boolean _expandVisibility;
    /**
     * Empty until set by other code; not a constructor parameter.
     */
    public String ptzState = "";
    /**
     * Unlike FavoritesCameraListValues, access goes through the getter and setter rather than a
     * public field.
     */
    private String model = "";

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Eighteen positional parameters, mostly Strings, in an order unlike the field declarations;
     * the snapshot URL is passed as cameraImgURL and the online status as online.
     */
    public GroupsCameraListValues(String cameraId, String cameraName, int cameraNumber, String cameraType,
                                  String cameraStatus, String ipAddress,
                                  String cameraJSON, String version, boolean ptz, int systemID, boolean expVisibility,
                                  String memberJson, String grpName, String cameraImgURL, String online,
                                  String recordingStatus, String rec_resolution, String nativeFPS) {

        this._cameraId = cameraId;
        this._cameraName = cameraName;
        this._cameraNumber = cameraNumber;
        this._cameraType = cameraType;
        this._cameraStatus = cameraStatus;
        this._ipAddress = ipAddress;
        this._cameraJson = cameraJSON;
        this._version = version;
        this._ptz = ptz;
        this._systemID = systemID;
        this._expandVisibility = expVisibility;
        this._memberJson = memberJson;
        this._groupsName = grpName;
        this._snapShotURL = cameraImgURL;
        this._onlineStatus = online;
        this.recordingStatus = recordingStatus;
        this.recodingResolution = rec_resolution;
        this.nativeFPS = nativeFPS;
    }
}
