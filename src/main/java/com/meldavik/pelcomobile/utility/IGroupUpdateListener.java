package com.meldavik.pelcomobile.utility;

/*
 * Interface used to track the update of group items.
 */
public interface IGroupUpdateListener {

	/**
	 * Called when group items have changed.
	 */
	public void onGroupUpdate();
	
}
