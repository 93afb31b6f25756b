/*
 * Holds one bookmark row as immutable public fields, combining the bookmark's own id, type, time,
 * version and description with the camera and data source it refers to and the local database row
 * id; it implements ICameraListUtility so it can be held wherever that type is expected.
 */
package com.meldavik.pelcomobile.utility;

public class BookmarkItemListValues implements ICameraListUtility {
    public final String id;
    public final String type;
    public final String time;
    public final String version;
    public final String description;
    public final String cameraID, cameraName, systemID;
    public final long databaseID;
    public final String cameraJSON, dataSourceHref;

    /**
     * Argument order differs from field declaration order, and nine of the eleven parameters are
     * Strings, so callers must match positions exactly because a swapped pair still compiles.
     */
    public BookmarkItemListValues(long databaseID, String dataSourceHref, String systemID, String id, String type,
                                  String time, String cameraName, String cameraJSON, String cameraID, String version,
                                  String description) {
        this.databaseID = databaseID;
        this.dataSourceHref = dataSourceHref;
        this.systemID = systemID;
        this.id = id;
        this.type = type;
        this.time = time;
        this.cameraName = cameraName;
        this.cameraJSON = cameraJSON;
        this.cameraID = cameraID;
        this.version = version;
        this.description = description;
    }

}
