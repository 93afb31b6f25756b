package com.meldavik.pelcomobile.utility;

import java.util.Comparator;

/**
 * This class sorts the system and Camera List in an alphabetical order.
 */
public class SystemCameraNameComparator implements Comparator<ICameraListUtility> {

	/**
	 * Compares the Camera Name Alphabetically
	 */
	@Override
	public int compare(ICameraListUtility cameraListItems1, ICameraListUtility cameraListItems2) {
		return compareSystemCameraNames(cameraListItems1, cameraListItems2);
	}
	
	/**
	 * Compares System Camera Names
	 * 
	 * @param cameraListItems1 Camera List Item 1
	 * @param cameraListItems2 Camera List Item 2
	 * @return Comparison value
	 */
	private int compareSystemCameraNames(ICameraListUtility cameraListItems1, ICameraListUtility cameraListItems2) {

		// Every item passed in must be a SystemCameraListValues, or the cast throws
		// ClassCastException.
		SystemCameraListValues cameraCompare1 = (SystemCameraListValues) cameraListItems1;
		SystemCameraListValues cameraCompare2 = (SystemCameraListValues) cameraListItems2;

		// Case-insensitive, so "cam" and "Cam" compare equal; a null camera name throws a
		// NullPointerException.
		return cameraCompare1._cameraName.compareToIgnoreCase(cameraCompare2._cameraName);
	}

}
