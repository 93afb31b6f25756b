package com.meldavik.pelcomobile.utility;

/*
 * Interface used to track the Loading Status of cameras in a Location List.
 */
public interface ILocationCameraListener {
	
	/**
	 * Called when loading of a location's cameras is complete.
	 */
	public void onLoadingCompleted();
}
