/*
 * Mutable entry for one system in the system list, holding its connection settings, status, camera
 * count, type and two extra strings. SystemAddManager builds these and keeps them in
 * CameraScreen.LIST_ITEMS_SYSTEM; every field is public and also has a setter.
 */
package com.meldavik.pelcomobile.utility;

/**
 * This class contains the value that need to be stored in the database,once a
 * system is added
 * 
 */
public class SystemListValues implements ICameraListUtility{

	public String	_systemName;
	public boolean	_isLoading;
	/**
	 * SystemAddManager sets this to "CONNECTED" or "CONNECTION_ERROR".
	 */
	public String	_connectionStatus;
	public String	_ipAddress;
	public int 		_port;
	public int		_security;
	public String	_userName;
	public String	_password;
	/**
	 * Kept as text; error entries carry "0".
	 */
	public String	_cameraCount;
	/**
	 * Database row id from insertSystem; SystemAddManager finds entries to replace by comparing
	 * it.
	 */
	public long 	_id;
	/**
	 * Carried over when SystemAddManager replaces an edited entry, so the row keeps its expanded
	 * state.
	 */
	public boolean	_isExpand;
	public String	_systemType;
	public String	_memberJson;
	public String	_version;


	/**
	 * The cameraJson argument is stored in _memberJson and version in _version; SystemAddManager
	 * passes "" and the first href for these.
	 */
	public SystemListValues(long id, String systemName, boolean isLoading, String connectionStatus, String ipAddress, int port, int security, String userName,
			String password, String cameraCount, boolean isExpand, String systemType, String cameraJson, String version) {

		_id = id;
		_systemName = systemName;
		_isLoading = isLoading;
		_connectionStatus = connectionStatus;
		_ipAddress = ipAddress;
		_port = port;
		_security = security;
		_userName = userName;
		_password = password;
		_cameraCount = cameraCount;
		_isExpand = isExpand;
		_systemType = systemType;
		_memberJson = cameraJson;
		_version = version;
	}

	public void set_systemName(String paramName) {

		_systemName = paramName;
	}

	public void set_isLoading(boolean paramBoolean) {

		_isLoading = paramBoolean;
	}

	public void set_connectionStatus(String connectionStatus) {

		_connectionStatus = connectionStatus;
	}

	public void set_ipAddress(String paramString) {

		_ipAddress = paramString;
	}

	public void set_port(int paramPort) {

		_port = paramPort;
	}

	public void set_security(int paramSecurity) {

		_security = paramSecurity;
	}

	public void set_userName(String paramUserName) {

		_userName = paramUserName;
	}

	public void set_password(String paramPassword) {

		_password = paramPassword;
	}

	public void set_cameraCount(String paramCameraCount) {

		_cameraCount = paramCameraCount;
	}

	public void set_id(long paramId) {

		_id = paramId;
	}

	public void set_isExpand(boolean paramIsExpand) {

		_isExpand = paramIsExpand;
	}

	public void set_systemType(String paramSystemType) {

		_systemType = paramSystemType;
	}

	public void set_memberJson(String paramCameraJson) {

		_memberJson = paramCameraJson;
	}

	public void set_version(String returnVersion) {

		_version = returnVersion;
	}
}
