/*
 * Holds one favourite camera as immutable public fields, including its favourite record id, camera
 * details and member JSON. It is Serializable with a fixed serialVersionUID, so it can be written
 * out and read back; only model is mutable.
 */
package com.meldavik.pelcomobile.utility;

import java.io.Serializable;

public class FavoritesCameraListValues implements ICameraListUtility, Serializable {

    /**
     * Must change if the serialized field layout changes incompatibly, or older serialized
     * instances will still be accepted.
     */
    private static final long serialVersionUID = -3712094003832410767L;

    public final String _cameraType,_cameraName,_cameraStatus,_cameraId,
            _favoriteDetails,_memberJson;
    /**
     * Empty until set by other code; not a constructor parameter.
     */
    public String model = "";
    public final boolean _ptz;
    public final long _typeid,_favoritesID;

    public FavoritesCameraListValues(long favoritesID, String cameraID, String cameraName, String cameraType,
                                     String cameraStatus, String favDetails,long typeID, boolean ptz, String memberJson) {

        this._favoritesID = favoritesID;
        this._cameraId = cameraID;
        this._cameraName = cameraName;
        this._cameraType = cameraType;
        this._cameraStatus = cameraStatus;
        this._favoriteDetails = favDetails;
        this._typeid = typeID;
        this._ptz = ptz;
        this._memberJson = memberJson;
    }
}
