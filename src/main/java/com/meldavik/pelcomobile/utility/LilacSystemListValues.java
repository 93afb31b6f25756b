/*
 * Holds one system entry's connection settings, status text, camera count and member data for the
 * systems list; ICameraListUtilityNameComparator orders these entries by _systemName. Every field
 * is fixed by the constructor except _isExpand, which stays writable. Unlike IPCameraListValues,
 * the port is an int and the class is not Serializable.
 */
package com.meldavik.pelcomobile.utility;

/**
 * Lilac Systems List Values.
 *
 */
public class LilacSystemListValues implements ICameraListUtility {
	
	public final long _id;
	public final String _systemName;
	public final boolean _isLoading;
	public final String _connectionStatus;
	public final String _ipAddress;
	public final int _port;
	public final int _security;
	public final String _userName;
	public final String _password;		
	public final String _cameraCount;
	public boolean _isExpand;
	public final String _systemType;
	public final String _memberJson;
	
	public LilacSystemListValues(long id,String systemname,boolean isLoading,String connectionStatus,String ipAddress,int port,int security
			,String username,String password,String cameraCount,boolean isExpand,String systemType,String memberJson) {
		
		_id = id;
		_systemName = systemname;
		_isLoading = isLoading;
		_connectionStatus = connectionStatus;
		_ipAddress = ipAddress;
		_port = port;
		_security = security;
		_userName = username;
		_password = password;
		_cameraCount = cameraCount;
		_isExpand = isExpand;
		_systemType = systemType;
		_memberJson = memberJson;
	}

}
