/*
 * Describes one camera entry in a location list; isSubLocation returns false to mark it as a
 * camera. Most fields are final and fixed by the constructor, but _expandVisibility, snapShot,
 * ptzState and model can change later. The class is Serializable, but snapShot is transient, so a
 * deserialized copy has snapShot null.
 */
package com.meldavik.pelcomobile.utility;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SubLocationCameraListValues implements ISublocation, Serializable {

	/**
	 * This class holds a camera entry of the location and sublocation list
	 */
	private static final long serialVersionUID = 1925436769056516838L;
	public final String _subLocationName;
	public final String _ipAddress;
	public final int _port;
	public final String _security;
	public final String _userName;
	public final String _password;
	public final int _cameraNumber;
	public final boolean _ptz;
	public final String _cameraStatus;
	public final String _cameraJson;
	public final int _systemID;
	public final String _cameraId;
	public final String _memberJson;
	public final String _parentName;
	public final String _clipshref;
	public final String _version;
	public final String _onlineStatus;
	public boolean _expandVisibility;
	public transient Drawable snapShot = null;
	public String ptzState = "";
	public final String _snapShotURL;

	public final String recordingStatus;
	public final String recodingResolution;
	public final String nativeFPS;

	/**
	 * Not set by the constructor; it stays an empty string until setModel is called.
	 */
	private String model = "";

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Some parameter names differ from their fields: camLen fills _cameraNumber, jsonString fills
	 * _cameraJson, cameraStatusk fills _cameraStatus, and recording fills recodingResolution.
	 */
	public SubLocationCameraListValues(String localName, String ip, int port,
			String sec, String user, String pwd, int camLen, String jsonString,
			int systemId, boolean ptz, String cameraStatusk, String cameraId,
			boolean expandVisibility, String memberJson, String parentName,
			String clipshref, String version, String snapshotURL,
			String onlineStatus, String recordingStatus, String recording,
			String nativeFPS) {
		this._subLocationName = localName;
		this._ipAddress = ip;
		this._port = port;
		this._security = sec;
		this._userName = user;
		this._password = pwd;
		this._cameraNumber = camLen;
		this._ptz = ptz;
		this._cameraStatus = cameraStatusk;
		this._cameraJson = jsonString;
		this._systemID = systemId;
		this._cameraId = cameraId;
		this._expandVisibility = expandVisibility;
		this._memberJson = memberJson;
		this._parentName = parentName;
		this._clipshref = clipshref;
		this._version = version;
		this._snapShotURL = snapshotURL;
		this._onlineStatus = onlineStatus;

		this.recordingStatus = recordingStatus;
		this.recodingResolution = recording;
		this.nativeFPS = nativeFPS;
	}

	@Override
	public boolean isSubLocation() {
		// SubLocationCameraNameComparator reads this flag to cast the entry to this class. It also
		// uses it to sort cameras ahead of sublocations, comparing camera names ignoring case.
		return false;
	}

}
