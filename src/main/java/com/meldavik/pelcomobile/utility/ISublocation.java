package com.meldavik.pelcomobile.utility;

/*
 * Interface used to track Status of Sublocation List items of a parent location.
 */
public interface ISublocation {
	/**
	 * True when the item is a sub-location of a parent location.
	 */
	public boolean isSubLocation();
}
