/*
 * Groups string constants for the list section names and the connection status values, as nested
 * interfaces so that callers refer to them through their scope.
 */
package com.meldavik.pelcomobile.utility;

/**
 * List Utilities - Meldavik Icon Names and Connection Status.
 */
public class ListUtility {
	
	public static interface IListIconNames {
		
		public static final String FAVOURITES = "Favorites";
		public static final String CAMERAS = "Cameras";
		public static final String SYSTEMS = "Systems";
	}

	public static interface IConnectionStatus {

		public static final String CONNECTED = "CONNECTED";
		public static final String CONNECTING = "CONNECTING";
		public static final String CONNECTION_ERROR = "CONNECTION_ERROR";
	}

}
