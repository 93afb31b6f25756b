/*
 * Holds one event row for a list, keeping the raw JSON, acknowledgement and silence hrefs, source
 * and timing as final fields. ack_state, serverity and message stay mutable for later updates, and
 * isExpanded and selectedIndex track list UI state.
 */
package com.meldavik.pelcomobile.utility;

import com.meldavik.pelcomobile.adapter.EventsAdapter;

public class EventsListValues implements ICameraListUtility {

    public String ack_state,serverity,message;
    public final String ack_time,situation_type,_version,time,body,dataSourceId,dataSourceName,silenceHref,acknowledgeHref;
    /**
     * Starts false both here and again in the constructor; changed only by code outside this
     * class.
     */
    public boolean isExpanded = false;
    public final String _jsonRow;

    public int selectedIndex = 0;
    /**
     * Parameter order differs from field order and most parameters are Strings, so positions must
     * be matched carefully.
     */
    public EventsListValues(String ack_state,String ack_time,String json,String situation_type,String time,
                            String serverity,String dataSourceId,String dataSourceName,String silenceHref,
                            String acknowledgeHref,String body,String version)
    {
        this.ack_state = ack_state;
        this.ack_time = ack_time;
        this._jsonRow = json;
        this.situation_type = situation_type;
        this._version = version;
        this.time = time;
        this.body = body;
        // message starts as a copy of situation_type, not of body.
        this.message = situation_type;
        this.serverity = serverity;
        this.dataSourceId = dataSourceId;
        this.dataSourceName = dataSourceName;
        this.silenceHref = silenceHref;
        this.acknowledgeHref = acknowledgeHref;
        this.isExpanded = false;

        try {
            // Replaces the raw severity with EventsAdapter's mapped value, converted back to a
            // string; if the raw value is null or not an integer, the exception is printed and the
            // unmapped string is kept.
            this.serverity = Integer.toString(EventsAdapter.getSeverityValue(Integer.parseInt(serverity)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
