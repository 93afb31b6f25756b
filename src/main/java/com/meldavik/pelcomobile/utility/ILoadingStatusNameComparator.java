/*
 * Sorts loading-status entries by system name, ignoring case. Both entries must be
 * SystemListValues, or the cast throws ClassCastException to the caller.
 */
package com.meldavik.pelcomobile.utility;

import java.util.Comparator;

public class ILoadingStatusNameComparator implements Comparator<ILoadingStatus> {

	@Override
	public int compare(ILoadingStatus arg0, ILoadingStatus arg1) {
		SystemListValues LValA = (SystemListValues)arg0;
		SystemListValues LValB = (SystemListValues)arg1;
		return LValA._systemName.compareToIgnoreCase(LValB._systemName);
	}

}
