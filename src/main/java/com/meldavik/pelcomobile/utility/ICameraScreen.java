/*
 * Layout constants: each tile-view value equals its number of camera panes, and full screen uses
 * 10.
 */
package com.meldavik.pelcomobile.utility;

public interface ICameraScreen {

	public static final int ONE_VIEW = 1;
	public static final int TWO_VIEW = 2; 
	public static final int FOUR_VIEW = 4;
	public static final int SIX_VIEW = 6;
	public static final int NINE_VIEW = 9;
	public static final int FULL_SCREEN_VIEW = 10;
	
	
}
