/*
 * Serializable holder for the values needed to show one camera full screen: camera identity, JSON,
 * status, image URL, type, PTZ flag, number and system id, plus the system address, port, SSL
 * setting and credentials. Every field is private with a plain getter and setter, no validation or
 * defaults beyond Java's (null, 0, false), so callers fill it in piece by piece before passing it
 * on.
 */
package com.meldavik.pelcomobile.utility;

import java.io.Serializable;

public class FullScreenValues implements Serializable {

    /**
     * Must change if the serialized field layout changes incompatibly, or older serialized
     * instances will still be accepted.
     */
    private static final long serialVersionUID = -6567989499768850376L;

    private String _cameraName,_cameraJson,_cameraStatus,_imgURL,_cameraId, _cameraType,_ipAddress, _userName,
            _password, _ssl,_port;
    private int _cameraNumber;
    /**
     * A long here, unlike the int system id in GroupsCameraListValues.
     */
    private long _systemID;
    private boolean _ptzValue;

    public String get_imgURL() {
        return _imgURL;
    }

    /**
     * The parameter name differs from the field, but the value is stored as _imgURL.
     */
    public void set_imgURL(String cameraIMG) {
        this._imgURL = cameraIMG;
    }

    public long get_systemID() {
        return _systemID;
    }

    public void set_systemID(long _systemID) {
        this._systemID = _systemID;
    }

    public String get_cameraName() {
        return _cameraName;
    }

    public void set_cameraName(String _cameraName) {
        this._cameraName = _cameraName;
    }

    public int get_cameraNumber() {
        return _cameraNumber;
    }

    public void set_cameraNumber(int _cameraNumber) {
        this._cameraNumber = _cameraNumber;
    }

    public String get_cameraType() {
        return _cameraType;
    }

    public void set_cameraType(String _cameraType) {
        this._cameraType = _cameraType;
    }

    public String get_cameraStatus() {
        return _cameraStatus;
    }

    public void set_cameraStatus(String _cameraStatus) {
        this._cameraStatus = _cameraStatus;
    }

    public String get_ipAddress() {
        return _ipAddress;
    }

    public void set_ipAddress(String _ipAddress) {
        this._ipAddress = _ipAddress;
    }

    public String get_cameraId() {
        return _cameraId;
    }

    public void set_cameraId(String _cameraId) {
        this._cameraId = _cameraId;
    }

    public String get_cameraJson() {
        return _cameraJson;
    }

    public void set_cameraJson(String _cameraJson) {
        this._cameraJson = _cameraJson;
    }

    public String get_userName() {
        return _userName;
    }

    public void set_userName(String _userName) {
        this._userName = _userName;
    }

    public String get_password() {
        return _password;
    }

    public void set_password(String _password) {
        this._password = _password;
    }

    public String get_ssl() {
        return _ssl;
    }

    public void set_ssl(String _ssl) {
        this._ssl = _ssl;
    }

    public String get_port() {
        return _port;
    }

    public void set_port(String _port) {
        this._port = _port;
    }

    /**
     * Reads false until set_ptzValue(true) is called.
     */
    public boolean is_ptzValue() {
        return _ptzValue;
    }

    public void set_ptzValue(boolean _ptzValue) {
        this._ptzValue = _ptzValue;
    }
}
