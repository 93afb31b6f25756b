/*
 * Orders camera list entries by name, ignoring case, across the list value types. The type of the
 * first argument picks a helper, which casts both entries to that type and compares one name
 * field; bookmarks are compared by description. Any pair the helpers cannot compare yields -1
 * whichever argument comes first, for example mixed types, an unknown type or a null name.
 */
package com.meldavik.pelcomobile.utility;

import java.util.Comparator;

public class ICameraListUtilityNameComparator implements
		Comparator<ICameraListUtility> {
	
	@Override
	public int compare(ICameraListUtility arg0, ICameraListUtility arg1) {
		
		// Only arg0's type is tested here. arg1 is assumed to be the same type and is checked only
		// by the helper's cast.
		if (arg0 instanceof FavoritesCameraListValues)
			return compareFavoriteCameraNames(arg0,arg1);
		else if (arg0 instanceof IPCameraListValues)
			return compareIpCameraNames(arg0,arg1);
		else if (arg0 instanceof LocationListValues)
			return compareLocationNames(arg0,arg1);
		else if (arg0 instanceof GroupsListValues)
			return compareGroupNames(arg0,arg1);
		else if (arg0 instanceof GroupsCameraListValues)
			return compareGroupCameraNames(arg0,arg1);
		else if (arg0 instanceof SystemListValues)
			return compareSystemNames(arg0,arg1);
		else if (arg0 instanceof BookmarkItemListValues)
			return compareBookmarkCameraNames(arg0,arg1);
		else if (arg0 instanceof LilacSystemListValues)
			return compareLilacSystems(arg0,arg1);
		else
			return -1;
	}
	private int compareSystemNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		try {
			SystemListValues LValA = (SystemListValues)arg0;
			SystemListValues LValB = (SystemListValues)arg1;
			
			// Case is folded before comparing, so "alpha" against "Beta" gives a negative result.
			return LValA._systemName.compareToIgnoreCase(LValB._systemName);
		} catch (Exception e) {
			// Lands here when the second argument is a different type and its cast fails, or when
			// a name is null.
			return -1;
		}
	}
	
	private int compareLilacSystems(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		try {
			LilacSystemListValues LValA = (LilacSystemListValues)arg0;
			LilacSystemListValues LValB = (LilacSystemListValues)arg1;
			
			return LValA._systemName.compareToIgnoreCase(LValB._systemName);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Compare bookmark items
	 * @param arg0
	 * @param arg1
	 * @return comparison of the descriptions, ignoring case; -1 on failure
	 */
	private int compareBookmarkCameraNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		try {
			BookmarkItemListValues LValA = (BookmarkItemListValues)arg0;
			BookmarkItemListValues LValB = (BookmarkItemListValues)arg1;
			
			// Bookmarks are ordered by description rather than by a name field.
			return LValA.description.compareToIgnoreCase(LValB.description);
		} catch (Exception e) {
			return -1;
		}
	}

	private int compareGroupCameraNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		
		try {
			GroupsCameraListValues LValA = (GroupsCameraListValues)arg0;
			GroupsCameraListValues LValB = (GroupsCameraListValues)arg1;
			
			return LValA._cameraName.compareToIgnoreCase(LValB._cameraName);
		} catch (Exception e) {
			return -1;
		}
		
	}

	private int compareGroupNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		try {
			GroupsListValues LValA = (GroupsListValues)arg0;
			GroupsListValues LValB = (GroupsListValues)arg1;
			
			return LValA._groupsName.compareToIgnoreCase(LValB._groupsName);
		} catch (Exception e) {
			return -1;
		}
	}
	
	private int compareLocationNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		try {
			LocationListValues LValA = (LocationListValues)arg0;
			LocationListValues LValB = (LocationListValues)arg1;
			
			return LValA._locationName.compareToIgnoreCase(LValB._locationName);
		} catch (Exception e) {
			return -1;
		}
	}

	private int compareIpCameraNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		
		try {
			IPCameraListValues LValA = (IPCameraListValues)arg0;
			IPCameraListValues LValB = (IPCameraListValues)arg1;
			
			return LValA._cameraName.compareToIgnoreCase(LValB._cameraName);
		} catch (Exception e) {
			return -1;
		}
		
	}

	private int compareFavoriteCameraNames(ICameraListUtility arg0,
			ICameraListUtility arg1) {
		
		try {
			FavoritesCameraListValues LValA = (FavoritesCameraListValues)arg0;
			
			FavoritesCameraListValues LValB = (FavoritesCameraListValues)arg1;
			
			return LValA._cameraName.compareToIgnoreCase(LValB._cameraName);
		} catch (Exception e) {
			return -1;
		}
	}
	
	
	
}
