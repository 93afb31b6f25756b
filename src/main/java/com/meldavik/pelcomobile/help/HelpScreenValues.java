/*
 * Holds a help screen's header text and its JSON array of items, set and read through plain
 * accessors.
 */
package com.meldavik.pelcomobile.help;

import org.json.JSONArray;

public class HelpScreenValues {

	private String _header;
	/**
	 * Both fields stay null until their setters run, and the getter returns this same array
	 * reference.
	 */
	private JSONArray _items;
	
	public String get_header() {
		return _header;
	}
	public void set_header(String _header) {
		this._header = _header;
	}
	public JSONArray get_items() {
		return _items;
	}
	public void set_items(JSONArray _items) {
		this._items = _items;
	}
	
	
}
