/*
 * Holds one saved system entry for a favourites list: its connection settings, credentials, status
 * text, loading flag and camera count, all as final public fields set once in the constructor.
 */
package com.meldavik.pelcomobile.utility;

public class FavoritesSystemListValues implements ICameraListUtility {

    public final String _systemName, _connectionStatus, _ipAddress, _security, _userName, _password;
    public final long _id;
    public final int _port, _cameraCount;
    /**
     * Fixed at construction, so reflecting a change in loading state means building a new
     * instance.
     */
    public final boolean _isLoading;

    /**
     * The port and camera count are ints while the other settings are Strings; no values are
     * checked or converted here.
     */
    public FavoritesSystemListValues(long id, String systemName, boolean isLoading, String connectionStatus,
                                     String ipAddress, int port, String security, String userName, String password,
                                     int cameraCount) {
        this._id = id;
        this._systemName = systemName;
        this._isLoading = isLoading;
        this._connectionStatus = connectionStatus;
        this._ipAddress = ipAddress;
        this._port = port;
        this._security = security;
        this._userName = userName;
        this._password = password;
        this._cameraCount = cameraCount;
    }
}
