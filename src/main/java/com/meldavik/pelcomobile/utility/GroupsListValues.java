/*
 * Holds one group entry for a list: group name, camera count as a string, the system's address,
 * port, security setting and credentials, row and member JSON, version and system id. All are
 * final except isSelected, which list code toggles.
 */
package com.meldavik.pelcomobile.utility;

public class GroupsListValues implements ICameraListUtility {

    /**
     * The camera count is a String, unlike the int count in FavoritesSystemListValues.
     */
    public final String _groupsName, _cameraCount, _userName, _password, _rowJson, _version, _ipAddress,_security;
    public final int _systemID, _port;
    public final String _memberJson;

    // marks the item as selected in the list
    public boolean isSelected = false;
    /**
     * The port and system id are ints and the rest are Strings; nothing is validated, so null or
     * empty values are stored as given.
     */
    public GroupsListValues (String grpName, String ipAddress,int port, String security, String userName, String password,
                             String cameraCount, String json, String version, int systemID, String memberJson) {
        this._groupsName = grpName;
        this._ipAddress = ipAddress;
        this._port = port;
        this._security = security;
        this._userName = userName;
        this._password = password;
        this._cameraCount = cameraCount;
        this._rowJson = json;
        this._version = version;
        this._systemID = systemID;
        this._memberJson = memberJson;
    }
}
