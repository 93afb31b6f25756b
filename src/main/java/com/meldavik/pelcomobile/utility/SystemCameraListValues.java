/*
 * Holds one camera entry of a system, with its identity, status, capability flags, JSON, URLs and
 * recording details, all given to the constructor. Most fields are final; _cameraStatus,
 * _expandVisibility, ptzState, the header flag and the model can change later.
 */
package com.meldavik.pelcomobile.utility;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Entity class for storing Camera List Values
 * 
 */
public class SystemCameraListValues implements ICameraListUtility, Serializable{
	
	/**
	 * Fixed so serialized instances stay readable; changing it makes earlier serialized objects
	 * fail to deserialize.
	 */
	private static final long	serialVersionUID	= 603717426136711419L;
	
	/**
	 * System ID
	 */
	public final long 			_systemID;
	
	/**
	 *  Camera ID
	 */
	public final String 		_cameraId;
	
	/**
	 *  Camera Name
	 */
	public final String 		_cameraName;
	
	/**
	 *  Camera Number
	 */
	public final int 			_cameraNumber;
	
	/**
	 *  Camera Type
	 */
	public final String 		_cameraType;
	
	/**
	 *  Camera Status
	 */
	public String 				_cameraStatus;
	
	/**
	 *  Camera IP Address
	 */
	public final String 		_ipAddress;
	
	/**
	 *  Camera JSon
	 */
	public final String 		_cameraJson;
	
	/**
	 *  Expand Visibility
	 */
	public boolean 				_expandVisibility;
	
	/**
	 *  System Version
	 */
	public final String 		_version;
	
	/**
	 *  PTZ Status
	 */
	public final boolean 		_ptz;					
	
	/**
	 *  Playback Status
	 */
	public final boolean 		_playback;				
	
	/**
	 *  Member Json
	 */
	public final String 		_memberJson;
	
	/**
	 *  Clips Href
	 */
	public final String 		_clipsHref;				
	
	/**
	 *  Snap Shot URL
	 */
	public final String			_snapShotURL;
	
	/**
	 *  Online status
	 */
	public final String			_onlineStatus;
	/**
	 * Transient, so serialization skips the Drawable and a deserialized instance has it null.
	 */
	public transient Drawable 	snapShot 			= null;
	public final String 		recordingStatus;

	public final String 		recodingResolution;

	public final String 		nativeFPS;
	public String 				ptzState 			= "";

	/**
	 * Defaults to false and "", so getters never return null unless a setter is given null.
	 */
	private boolean 			isHeaderItem 		= false;
	private String 				model 				= "";

	/**
	 * The last three arguments map in order to recordingStatus, recodingResolution and nativeFPS;
	 * ptzState, the header flag and the model keep their defaults.
	 */
	public SystemCameraListValues(long systemID, String cameraId, String cameraName, int cameraNumber, String cameraType, String cameraStatus,
			String ipAddress, String cameraJSon, boolean expandVisibility, String version, boolean ptz, boolean playback, String memberJSon, String clipsHREF, String snapShotURL,
			String onlineStatus, String recodingStatus,String resolution, String avgFPS) {
		
		super();
		_systemID = systemID;
		_cameraId = cameraId;
		_cameraName = cameraName;
		_cameraNumber = cameraNumber;
		_cameraType = cameraType;
		_cameraStatus = cameraStatus;
		_ipAddress = ipAddress;
		_cameraJson = cameraJSon;
		_expandVisibility = expandVisibility;
		_version =version;
		_ptz = ptz;
		_playback = playback;
		_memberJson = memberJSon;
		_clipsHref = clipsHREF;
		_snapShotURL = snapShotURL;
		_onlineStatus = onlineStatus;
		recordingStatus =recodingStatus;
		recodingResolution =resolution;
		nativeFPS =avgFPS;
	}
	
	public boolean isHeaderItem() {

		return isHeaderItem;
	}
	
	public void setIsHeaderItem(boolean isHeader) {

		isHeaderItem = isHeader;
	}
	
	/**
	 * Get the Model
	 * 
	 * @return Model
	 */
	public String getModel() {

		return model;
	}
	
	/**
	 * Set the Model
	 * 
	 * @param returnModel Model
	 */
	public void setModel(String returnModel) {

		model = returnModel;
	}
}
