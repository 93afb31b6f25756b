package com.meldavik.pelcomobile.utility;

/**
 * Values for a Preset List item
 */
public class ListPresetItem {

	public final String name;
	public final String triggerHref;
	/**
	 * Pairs a display name with its trigger href, both fixed at construction.
	 */
	public ListPresetItem(String _name,String _triggerHref) {
		this.name = _name;
		this.triggerHref = _triggerHref;
	}
}
