/*
 * Holds one IP camera's connection details and display name for the camera list;
 * ICameraListUtilityNameComparator orders these entries by _cameraName. Every field is fixed by
 * the constructor except _expandVisibility, which stays writable. Being Serializable, an entry can
 * be passed or stored whole.
 */
package com.meldavik.pelcomobile.utility;

import java.io.Serializable;

/*
 * DataValues for IP Camera List Fragment.
 */
public class IPCameraListValues implements ICameraListUtility,Serializable{
	
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -6869710542808830007L;
	
	public final String _cameraId;
	public final String _cameraName;
	public final String _cameraType;
	public final String _ipAddress;
	public final String _userName;
	public final String _password;
	public final int _ssl;
	public final String _port;
	public boolean _expandVisibility ;
	
	// Constructor
	public IPCameraListValues(String cameraID, String cameraName, String cameraType,String IPAddress,String userName,String password,int ssl,String port, boolean expandVisibility) {
		
		_cameraId=cameraID;
		_cameraName = cameraName;
		_cameraType = cameraType;
		_ipAddress = IPAddress;
		_userName = userName;
		_password = password;
		_ssl = ssl;
		_port = port;
		_expandVisibility = expandVisibility;
	}

}
