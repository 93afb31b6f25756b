package com.meldavik.pelcomobile.utility;

/*
 * Interface used to track the update of location items.
 */
public interface ILocationUpdateListener {

	/**
	 * Called when location items have changed.
	 */
	public void onLocationUpdate();
	
}
