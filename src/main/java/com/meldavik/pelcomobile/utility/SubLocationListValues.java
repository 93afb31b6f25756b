/*
 * Immutable sublocation entry of a location list. isSubLocation returns true, which
 * SubLocationCameraNameComparator uses to cast the entry and place it after cameras, ordering
 * sublocations by name ignoring case. The class is Serializable with a fixed serialVersionUID.
 */
package com.meldavik.pelcomobile.utility;

import java.io.Serializable;

public class SubLocationListValues implements ISublocation, Serializable {
	/**
	 * This class holds a sublocation entry of the location and sublocation
	 * list
	 * 
	 */
	private static final long serialVersionUID = 3264287907338514294L;
	public final String _subLocationName;
	public final String _ipAddress;
	public final int _port;
	public final String _security;
	public final String _userName;
	public final String _password;
	public final String _cameraCount;
	public final String _jsonString;
	public final String _parentJson;
	public final String _href;
	public final String _connectionStatus;
	public final String _locationDetails;
	public final String _version;
	public final int _systemID;
	public final String _memberJson;

	/**
	 * href comes before parentJson here, the reverse of the field order. Swapping those two String
	 * arguments still compiles but mixes up the values; camLen fills _cameraCount.
	 */
	public SubLocationListValues(String localName, String connectionStatus,
			String ip, int port, String sec, String user, String pwd,
			String camLen, String jsonString, String href, String parentJson,
			String locationDetails, String version, int systemId,
			String memberJson) {
		this._subLocationName = localName;
		this._connectionStatus = connectionStatus;
		this._ipAddress = ip;
		this._port = port;
		this._security = sec;
		this._userName = user;
		this._password = pwd;
		this._cameraCount = camLen;
		this._jsonString = jsonString;
		this._href = href;
		this._parentJson = parentJson;
		this._locationDetails = locationDetails;
		this._version = version;
		this._systemID = systemId;
		this._memberJson = memberJson;
	}

	@Override
	public boolean isSubLocation() {
		return true;
	}

}
