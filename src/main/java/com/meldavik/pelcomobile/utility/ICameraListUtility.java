package com.meldavik.pelcomobile.utility;

/*
 * DataValues for camera View List View Adapter
 */
public interface ICameraListUtility {
}
