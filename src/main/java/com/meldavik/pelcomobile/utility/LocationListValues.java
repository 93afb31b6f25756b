/*
 * Immutable record of one location row in a camera list: every field is public and final and is
 * set exactly once by the constructor. It implements ICameraListUtility but declares no methods of
 * its own.
 */
package com.meldavik.pelcomobile.utility;

public class LocationListValues implements ICameraListUtility{

	public final String _locationName;
	public final String _ipAddress;
	public final int _port;
	public final String _security;
	public final String _userName;
	public final String _password;
	public final String _cameraCount;
	public final String _jsonRow;
	public final String _parentJson;
	public final String _version;
	public final String _connectionStatus;
	public final int _systemID;
	public final String _memberJson;
	public final String _locationDetails;
	public final boolean _isLoading;

	/**
	 * Parameters come in a different order from the fields: isLoading and connectionStatus follow
	 * locationName, and locationDetails comes before version. Since most of them are Strings,
	 * swapping two still compiles, so pass each argument by position with care.
	 */
	public LocationListValues(String locationName, boolean isLoading,
			String connectionStatus, String ipAddress, int port,
			String security, String userName, String password,
			String cameraCount, String jsonRow, String parentJson,
			String locationDetails, String version, int systemID,
			String memberJson) {
		super();
		this._locationName = locationName;
		this._isLoading = isLoading;
		this._connectionStatus = connectionStatus;
		this._ipAddress = ipAddress;
		this._port = port;
		this._security = security;
		this._userName = userName;
		this._password = password;
		this._cameraCount = cameraCount;
		this._jsonRow = jsonRow;
		this._parentJson = parentJson;
		this._locationDetails = locationDetails;
		this._version = version;
		this._systemID = systemID;
		this._memberJson = memberJson;
	}

}
