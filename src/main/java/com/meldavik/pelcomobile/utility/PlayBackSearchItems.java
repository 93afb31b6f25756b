/*
 * Holds one playback search result as string fields set by the constructor. All fields are final
 * except startTime, which callers may reassign after construction.
 */
package com.meldavik.pelcomobile.utility;

public class PlayBackSearchItems {

	public final String dataSourceID;
	public final String dataSourceName;
	public final String endTime;
	public final String event;
	public final String priority;
	public String startTime;
	public final String type;

	public PlayBackSearchItems(String dataSourceID, String dataSourceName,
			String endTime, String event, String priority, String startTime,
			String type) {
		this.dataSourceID = dataSourceID;
		this.dataSourceName = dataSourceName;
		this.endTime = endTime;
		this.event = event;
		this.priority = priority;
		this.startTime = startTime;
		this.type = type;
	}

}
