/*
 * Lets list entries report whether their data is still loading.
 */
package com.meldavik.pelcomobile.utility;

public interface ILoadingStatus {
	public boolean isLoading();
}
