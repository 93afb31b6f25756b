package com.meldavik.pelcomobile.utility;

import java.util.Comparator;

public class SubLocationCameraNameComparator implements
		Comparator<ISublocation> {
	/**
	 * This class is using for comparing to two list values for sorting
	 *
	 */
	@Override
	public int compare(ISublocation s1, ISublocation s2) {


		int returnValue;
		// The casts assume isSubLocation() true means SubLocationListValues and false means
		// SubLocationCameraListValues; any other implementer throws ClassCastException. Names
		// compare ignoring case, so "Lobby" and "lobby" tie.
		if (s1.isSubLocation() && s2.isSubLocation()) {
			SubLocationListValues left = (SubLocationListValues) s1;
			SubLocationListValues right = (SubLocationListValues) s2;
			returnValue = left._subLocationName
					.compareToIgnoreCase(right._subLocationName);
		} else if (!s1.isSubLocation() && !s2.isSubLocation()) {
			SubLocationCameraListValues left = (SubLocationCameraListValues) s1;
			SubLocationCameraListValues right = (SubLocationCameraListValues) s2;
			returnValue = left._subLocationName
					.compareToIgnoreCase(right._subLocationName);
		} else {

			// A camera compared with a sublocation always counts as lesser
			returnValue = s1.isSubLocation() ? 1 : -1;
		}

		return returnValue;
	}

}
