/*
 * Renders a list of event rows for one selected system. Position 0 is a severity filter row with a
 * spinner, rows whose ack_state holds a fixed marker string use an empty layout, and every other
 * row shows an event's type, date, time, sources, severity icon and acknowledgement status.
 * Tapping a row's settings button or its layout expands that row's detail section and collapses
 * the item last recorded in the shared expandedList field. The acknowledge and in-progress buttons
 * start SilenceAcknowledgeTask, which posts JSON to the selected system on a background thread,
 * stores the returned ack_state on the item, then calls notifyDataSetChanged so the row redraws.
 * Filter changes go to EventsManager.reloadWithSeverity.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.EventsManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.DateTimeUtility;
import com.meldavik.pelcomobile.utility.EventsListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class EventsAdapter extends BaseAdapter{
	

	
	/**
	 * Caches the child views of one list_item_events row; it is stored as the row's tag so a
	 * recycled row skips the findViewById lookups in getView.
	 */
	private class ViewHolder{
		private TextView _itemName;
		private TextView _count;
		private ImageView cameraSettingsButton;
		private TextView txtEventType, txtEventSource, txtSeverityLevel, txtTime, txtDate, txtDataSourceID;
		LinearLayout _expandableLayout; 
		private LinearLayout systemCameraLayout;
		LinearLayout lnrDataSourceID, lnrEventSource;
		private TextView txtEventStatus;
		private ImageView imgSeverity;
		View viewEventSource, viewDataSource;
		private Button btnAcknowledge, btnInProgress;
	}
	
	/**
	 * Used as the context for the severity spinner's ArrayAdapter.
	 */
	Activity activity;
	
	/**
	 * Receives severity reloads from the filter row and supplies the selected system index and API
	 * manager that SilenceAcknowledgeTask uses.
	 */
	EventsManager eventsManager;
	
	/**
	 * Instance of LayoutInflater
	 */
	private LayoutInflater _inflater;
	
	/**
	 * contains array list items
	 */
	public ArrayList<EventsListValues> _listItems;
	
	/**
	 * Maps a situation_type key to display text; filled once by registerList in the constructor
	 * and read in getView, where a type missing from the map shows its raw situation_type instead.
	 */
	@SuppressWarnings("rawtypes")
	Hashtable list = new Hashtable();
	/**
	 * The item last expanded; shared by getView and the click listeners so that expanding one row
	 * first clears isExpanded on this one.
	 */
	EventsListValues expandedList=null;
	/**
	 * Holds the row view bound most recently by getView; the Runnable posted on expand reads this
	 * field when it runs, not when the click happened.
	 */
	View view;
	
	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged; registerList must run here because getView reads the map for every
	 * event row.
	 */
	public EventsAdapter(Activity activity, ArrayList<EventsListValues> listItems, EventsManager eventsManager)
	{
			_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this._listItems = listItems;
			this.activity=activity;
			this.eventsManager = eventsManager;
			registerList();
		
	}
	
	/**
	 * Keys are grouped by the prefix before the slash (admin, analytic, client, hardware, system);
	 * putting the same key twice would replace the earlier text.
	 */
	void registerList()
	{
		list.put("admin/data_source_added", "Datasource added");
		list.put("admin/data_source_modified", "Datasource modified");
		list.put("admin/data_source_removed", "Datasource removed");
		list.put("admin/data_storage_modified", "Datastorage modified");
		list.put("admin/device_added", "Device added");
		list.put("admin/device_commissioned", "Device commissioned");
		list.put("admin/device_decommissioned", "Device decommissioned");
		list.put("admin/device_modified", "Device modified");
		list.put("admin/device_rebooted", "Device rebooted");
		list.put("admin/device_removed", "Device removed");
		list.put("admin/device_reset", "Reset the device");
		list.put("admin/drawing_added", "Drawing added");
		list.put("admin/drawing_image_retrieved", "Drawing image retrieved");
		list.put("admin/drawing_image_modified", "Drawing image modified");
		list.put("admin/drawing_image_removed", "Drawing image removed");
		list.put("admin/drawing_marker_added", "Drawing marker addded");
		list.put("admin/drawing_marker_modified", "Drawing marker modified");
		list.put("admin/drawing_marker_removed", "Drawing marker removed");
		list.put("admin/drawing_modified", "Drawing modified");
		list.put("admin/drawing_removed", "Drawing removed");
		list.put("admin/drawings_modified","Drawings modified");
		list.put("admin/export_path_modified", "Export path modified");
		list.put("admin/license_added", "License added");
		list.put("admin/license_expired", "License expired");
		list.put("admin/license_failure", "License failure");
		list.put("admin/log_added", "Log added");
		list.put("admin/log_downloaded","Log downloaded");
		list.put("admin/log_removed", "Log removed");
		list.put("admin/member_added", "Member added");
		list.put("admin/member_modified", "Member modified");
		list.put("admin/member_removed", "Member removed");
		list.put("admin/monitor_added", "Monitor added");
		list.put("admin/monitor_modified", "Monitor modified");
		list.put("admin/monitor_removed", "Monitor removed");
		list.put("admin/monitorwall_added", "Monitor wall added");
		list.put("admin/monitorwall_modified", "Monitor wall modified");
		list.put("admin/monitorwall_removed", "Monitor wall removed");
		list.put("admin/new_export_keys", "New export keys");
		list.put("admin/notification_added", "Notification added");
		list.put("admin/notification_added_role","Role added");
		list.put("admin/notification_removed", "Notification removed");
		list.put("admin/notification_removed_role","Role removed");
		list.put("admin/password_update_success", "Password update success");
		list.put("admin/password_update_failure", "Password update failure");
		list.put("admin/privilege_added", "Privilege added");
		list.put("admin/privilege_modified", "Privilege modified");
		list.put("admin/privilege_removed", "Privilege removed");
		list.put("admin/ptz_preset_added", "PTZ preset added");
		list.put("admin/ptz_preset_removed","PTZ preset removed");
		list.put("admin/role_added", "Role added");
		list.put("admin/role_modified", "Role modified");
		list.put("admin/role_removed", "Role removed");
		list.put("admin/schedule_added", "Schedule added");
		list.put("admin/schedule_modified","Schedule modified");
		list.put("admin/schedule_removed", "Schedule removed");
		list.put("admin/situation_added", "Situation added");
		list.put("admin/situation_modified", "Situation modified");
		list.put("admin/situation_notification_added", "Situation notification added");
		list.put("admin/situation_notification_removed", "Situation notification removed");
		list.put("admin/situation_removed","Situation removed");
		list.put("admin/ssh_enabled", "SSH Enabled");
		list.put("admin/ssh_disabled", "SSH Disabled");
		list.put("admin/user_added", "User added");
		list.put("admin/user_modified", "User modified");
		list.put("admin/user_new_password","User new password");
		list.put("admin/user_removed", "User removed");
		list.put("admin/user_role_added","User role added");
		list.put("admin/user_role_removed", "User role removed");
		list.put("admin/vxs_db_rebuild", "DB rebuild");
		list.put("admin/vxs_db_recover","DB recover");
		list.put("admin/vxs_db_restore", "DB restore");
		list.put("admin/vxs_reconfigured","VX reconfigured");
				
		list.put("analytic/no_motion", "No motion detected");
		list.put("analytic/motion", "Motion detected");
				
		list.put("client/logoff", "User logged off");
		list.put("client/logon", "User logged on");
		list.put("client/snooze", "Snooze");
		list.put("client/saved_view_accepted", "Saved view accepted");
		list.put("client/saved_view_sent", "Saved view sent");
		list.put("client/saved_view_received", "Saved view received");
		list.put("client/workspace_modified", "Workspace modified");
		list.put("client/tab_removed", "Tab removed");
		list.put("client/workspace_added", "Workspace added");
		list.put("client/tab_added", "Tab added");
		list.put("client/tab_modified", "Tab modified");
				
		list.put("hardware/cpu_load", "CPU load high");
		list.put("hardware/disk_failure", "Disk failure detected");
		list.put("hardware/fan_failure", "Fan failure detected");
		list.put("hardware/link_speed", "Link speed change detected");
		list.put("hardware/memory_load","Memory load high");
		list.put("hardware/network_volume_full", "Network volume full");
		list.put("hardware/network_volume_offline", "Network volume gone offline");
		list.put("hardware/network_volume_online", "Network volume online");
		list.put("hardware/packet_loss", "Packet loss high");
		list.put("hardware/ps_failure", "Power supply failure");
		list.put("hardware/temperature","Temperature high");
		list.put("hardware/ups_low", "UPS low power reserve");
		list.put("hardware/volume_full", "Disk volume full");
		list.put("hardware/volume_offline","Disk volume gone offline");
		list.put("hardware/volume_online", "Disk volume online");

		list.put("system/alarm_active", "Alarm active");
		list.put("system/alarm_inactive", "Alarm inactive");
		list.put("system/authentication_failure","Authentication failured");
		list.put("system/authorization_failure","Authorization failured");
		list.put("system/bookmark_added","Bookmark added");
		list.put("system/bookmark_removed","Bookmark removed");
		list.put("system/client_push","Client push detected");
		list.put("system/client_push_ack","Client push acknowledged");
		list.put("system/database_fault","Database fault occured");
		list.put("system/data_source_offline", "Datasource offline");
		list.put("system/data_source_online","Datasource online");
		list.put("system/device_online", "Device online");
		list.put("system/device_offline", "Device offline");
		list.put("system/export_deleted", "Export deleted");
		list.put("system/export_downloaded","Export downloaded");
		list.put("system/export_failure","Export failure");
		list.put("system/export_restored","Export restored");
		list.put("system/export_started", "Export started");
		list.put("system/export_success","Export success" );
		list.put("system/export_trashed", "Export trashed");
		list.put("system/fault", "Software fault");
		list.put("system/lock_added", "Lock added");
		list.put("system/lock_modified", "Lock modified");
		list.put("system/lock_removed", "Lock removed");
		list.put("system/member_offline", "Member offline");
		list.put("system/member_online", "Member online");
		list.put("system/ptz_lock", "PTZ lock applied");
		list.put("system/ptz_ops", "PTZ operation performed");
		list.put("system/ptz_pattern_triggered", "PTZ pattern triggered");
		list.put("system/ptz_preset_triggered", "PTZ preset triggered");
		list.put("system/ptz_unlock","PTZ lock deleted");
		list.put("system/qreport_downloaded","Quick report has been downloaded");
		list.put("system/retention_low","Retention low");
		list.put("system/stream_loss","Stream terminated");
		list.put("system/stream_view_denied", "Stream view denied");
		list.put("system/stream_view_started","Stream view started");
		list.put("system/stream_view_stopped", "Stream view stopped");
		list.put("system/stream_view_timeout", "Stream view timeout");
		list.put("system/tag_added", "Tag added");
		list.put("system/tag_linked", "Tag linked");
		list.put("system/tag_merged", "Tag merged");
		list.put("system/tag_modified", "Tag modified");
		list.put("system/tag_removed","Tag removed");
		list.put("system/tag_unlinked",	"Tag unlinked");
		list.put("system/time_discrepancy","Time discrepancy detected");
	}

	 /**
	  * Spinner labels for the filter row: index 0 is "All" and indexes 1 to 10 equal their labels,
	  * so onItemSelected can pass the index itself as the severity, e.g. index 3 becomes "3".
	  */
	 static final String[] severityLevel = new String[] { 
			 "All", 
			 "1", 
			 "2",
			 "3",
			 "4",
			 "5",
			 "6",
			 "7",
			 "8",
			 "9",
			 "10"
	 };

	 
	 
	 
	 /**
	  * Every refresh, including those from the expand handlers and SilenceAcknowledgeTask, also
	  * reconfigures the help button through PreferenceManager.
	  */
	 @Override
	 public void notifyDataSetChanged() {
	 	super.notifyDataSetChanged();
	 	PreferenceManager.configureHelpButtonToShowInPull();
	 }
	 
	/**
	 * Counts every entry, including the filter row at position 0 and any marker rows.
	 */
	@Override
	public int getCount() {
		
			return _listItems.size();
	}
	/**
	 * Returns null for every position; getView reads rows straight from _listItems instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	/**
	 * Returns 0 for every position, so row ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Chooses one of three layouts: position 0 is the filter row unless it holds the marker, a
	 * marker row at any position is the empty layout, and the rest are event rows bound through a
	 * ViewHolder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final EventsListValues item = _listItems.get(position);

		
		// Position 0 always inflates a fresh view and never uses convertView or a holder, so the
		// view it returns carries no tag.
		if(position==0)
		{
			
			// ack_state must be non-null here because equals is called on it; a match selects the
			// empty layout.
			if(_listItems.get(position).ack_state.equals("-1111111"))
			{
				
				convertView =  _inflater.inflate(R.layout.list_item_event_empty, null);
				// Rows alternate: even positions get light_grey and odd ones grey_color, so
				// position 0 always gets light_grey.
				if (position % 2 == 0) {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.light_grey));
				} else {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.grey_color));
				}
				
				return convertView;
			}
			
			else
			{
				convertView =  _inflater.inflate(R.layout.list_item_event_filter, null);
				
				if (position % 2 == 0) {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.light_grey));
				} else {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.grey_color));
				}
				
				Spinner spinner =(Spinner) convertView.findViewById(R.id.spinner);
				
				
				// A new ArrayAdapter over severityLevel is built each time row 0 is drawn.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
			        android.R.layout.simple_spinner_item, severityLevel);
				
				adapter
		        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				
				// Restores the filter chosen earlier; onItemSelected compares against this same
				// index, so a callback for the already selected entry does not reload.
				spinner.setSelection(item.selectedIndex);
				
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						
						// Only a change triggers a reload: with selectedIndex 0, picking entry 4
						// calls reloadWithSeverity("4") and picking entry 0 sends "ALL". This
						// class never writes selectedIndex.
						if(item.selectedIndex!=position)
						{
							if(position==0)
							{
								eventsManager.reloadWithSeverity("ALL");
							}
							else
							{
								eventsManager.reloadWithSeverity(Integer.toString(position));
							}
						}
						
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}

				});
				
				
				return convertView;
			}
		}
		
		
		else
		{
		
			// Rows after the first apply the same marker test before the recycling path, and
			// marker rows are returned untagged.
			if(_listItems.get(position).ack_state.equals("-1111111"))
			{
				
				convertView =  _inflater.inflate(R.layout.list_item_event_empty, null);
				if (position % 2 == 0) {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.light_grey));
				} else {
					convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
							.getColor(R.color.grey_color));
				}
				
				return convertView;
			}
			
			
		
		// A null convertView or a missing tag means the view is not a bound event row, for example
		// a filter or marker row being reused, so list_item_events is inflated and a new holder is
		// stored as its tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView =  _inflater.inflate(R.layout.list_item_events, null);
			holder = new ViewHolder();
			
			holder._itemName = (TextView) convertView.findViewById(R.id.cameraName);
			holder._count = (TextView) convertView.findViewById(R.id.cameraNumber);
			holder.cameraSettingsButton = (ImageView) convertView.findViewById(R.id.cameraSettingsButton);
			holder.txtEventType = (TextView) convertView.findViewById(R.id.txtEventType);
			holder.txtEventSource = (TextView) convertView.findViewById(R.id.txtEventSource);
			holder.txtSeverityLevel = (TextView) convertView.findViewById(R.id.txtSeverityLevel);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtDataSourceID = (TextView) convertView.findViewById(R.id.txtDataSourceID);
			holder._expandableLayout = (LinearLayout) convertView.findViewById(R.id.expandableLayout);
			holder.systemCameraLayout = (LinearLayout) convertView.findViewById(R.id.systemCameraLayout);
			holder.lnrDataSourceID = (LinearLayout) convertView.findViewById(R.id.lnrDataSourceID);
			holder.lnrEventSource = (LinearLayout) convertView.findViewById(R.id.lnrEventSource);
			holder.txtEventStatus = (TextView) convertView.findViewById(R.id.txtEventStatus);
			holder.imgSeverity = (ImageView) convertView.findViewById(R.id.imgSeverity);
			holder.viewEventSource =  convertView.findViewById(R.id.viewEventSource);
			holder.viewDataSource =  convertView.findViewById(R.id.viewDataSource);
			holder.btnAcknowledge = (Button) convertView.findViewById(R.id.btnAcknowledge);
			holder.btnInProgress = (Button) convertView.findViewById(R.id.btnInProgress);
			
					
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Stored for the scroll Runnable posted by the settings button handler.
		view = convertView;
		
		if (position % 2 == 0) {
			convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
					.getColor(R.color.light_grey));
		} else {
			convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources()
					.getColor(R.color.grey_color));
		}
		
		// Shows the raw type for now; it is replaced by the mapped display text once recorderName
		// is resolved further down.
		holder._itemName.setText(_listItems.get(position).situation_type);
		
		// The event type is the text before the first slash, capitalised: "hardware/fan_failure"
		// gives "hardware", then "H" plus "ardware" gives "Hardware". An empty situation_type
		// makes substring(0, 1) throw.
		String type = _listItems.get(position).situation_type.split("/")[0];
		
		String firstLetter = type.substring(0, 1).toUpperCase();
		String remLetters = type.substring(1, type.length());
		
		firstLetter = firstLetter+remLetters;
		// Index 0 of the returned array is shown as the date and index 1 as the time further down.
		String[] dateTimeArray = DateTimeUtility.parseRFCToDateHour(_listItems.get(position).time);
		
		String dateTime = DateTimeUtility.parseRFCToDateTime(_listItems.get(position).time);
		
		holder._count.setText(dateTime);
		holder.txtEventType.setText(firstLetter);

		
		// Both branches set visibility because a recycled holder may still show the previous row's
		// source; an empty name hides the source line and its divider.
		if(!item.dataSourceName.equals(""))
		{
			holder.txtEventSource.setText(item.dataSourceName);
			holder.lnrEventSource.setVisibility(View.VISIBLE);
			holder.viewEventSource.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.lnrEventSource.setVisibility(View.GONE);
			holder.viewEventSource.setVisibility(View.GONE);
		}
		
		// Same rule for the data source id: empty text hides the id line and its divider view.
		if(!item.dataSourceId.equals(""))
		{
			holder.txtDataSourceID.setText(item.dataSourceId);
			holder.lnrDataSourceID.setVisibility(View.VISIBLE);
			holder.viewDataSource.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.lnrDataSourceID.setVisibility(View.GONE);
			holder.viewDataSource.setVisibility(View.GONE);
		}
		
		
		holder.txtSeverityLevel.setText(_listItems.get(position).serverity);
		String ack_type="";
		
		
		// Both buttons are made visible first so a recycled row does not keep them hidden; only
		// states other than "silenced" and "ack_needed" hide them.
		holder.btnInProgress.setVisibility(View.VISIBLE);
		holder.btnAcknowledge.setVisibility(View.VISIBLE);
		
		
		// "silenced" shows "In progress", "ack_needed" shows "Needs Attention", and any other
		// value, including the server's reply after an acknowledge, shows "Acknowledged".
		if(item.ack_state.equals("silenced"))
			ack_type = "In progress";
		else if(item.ack_state.equals("ack_needed"))
			ack_type = "Needs Attention";
		else
		{
			holder.btnInProgress.setVisibility(View.GONE);
			holder.btnAcknowledge.setVisibility(View.GONE);
			ack_type = "Acknowledged";
		}
		
		holder.txtEventStatus.setText(ack_type);
		
		holder.txtTime.setText(dateTimeArray[1]);
		holder.txtDate.setText(dateTimeArray[0]);
		

		// Falls back to the raw situation_type when the map has no entry for it.
		String recorderName=_listItems.get(position).situation_type;
		
		
		
		if(list.containsKey(_listItems.get(position).situation_type))
			recorderName = list.get(_listItems.get(position).situation_type).toString();
		
		
		// Severity strings "1" to "10" choose the matching drawable; any other value leaves
		// imgSeverity showing whatever it held before.
		if(_listItems.get(position).serverity.equals("1"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_1);
        }
		else if(_listItems.get(position).serverity.equals("2"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_2);
        }
		else if(_listItems.get(position).serverity.equals("3"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_3);
        }
		else if(_listItems.get(position).serverity.equals("4"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_4);
        }
		else if(_listItems.get(position).serverity.equals("5"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_5);
        }
		else if(_listItems.get(position).serverity.equals("6"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_6);
        }
		else if(_listItems.get(position).serverity.equals("7"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_7);
        }
		else if(_listItems.get(position).serverity.equals("8"))
        {
			holder.imgSeverity.setImageResource(R.drawable.severity_8);
        }
		else if(_listItems.get(position).serverity.equals("9"))
		 {
					holder.imgSeverity.setImageResource(R.drawable.severity_9);
		 }
		  else if(_listItems.get(position).serverity.equals("10"))
		  {
					holder.imgSeverity.setImageResource(R.drawable.severity_10);
		  }
		
		   holder._itemName.setText(recorderName);
		
		   // The expanded state lives on the item, not the view, so it survives recycling; an
		   // expanded item is also recorded as expandedList.
		   if(item.isExpanded){
	        	Log.i("Events","Events Item visible on gridview");
	        	holder._expandableLayout.setVisibility(View.VISIBLE);
	        	
	        	expandedList=item;
	        	
	        }else{
	        	holder._expandableLayout.setVisibility(View.GONE);
	        }
		
		   
		   // Collapsing clears the item's flag. Expanding clears the flag on the previous
		   // expandedList, marks this item, refreshes the list, then posts to _drawerList so
		   // ensureVisible runs after the list has been laid out again; any exception from that
		   // scroll is caught and dropped.
		   holder.cameraSettingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder._expandableLayout.getVisibility() == View.VISIBLE){
						holder._expandableLayout.setVisibility(View.GONE);
						item.isExpanded=false;
						EventsAdapter.this.notifyDataSetChanged();
					}else{
						
						if(expandedList != null)
							expandedList.isExpanded=false;
						
						expandedList=item;
						expandedList.isExpanded=true;
						
						holder._expandableLayout.setVisibility(View.VISIBLE);
						Log.i("Events","Events Item visible on gridview by Click");
						 EventsAdapter.this.notifyDataSetChanged();
				    	 CameraScreen._drawerList.post(new Runnable() {
				    		    @Override
				    		    public void run() {
				    		      try {
				    		    	  ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, view);
				    		     } catch (Exception e) {
				    		     }
				    		    }
				    		  });
					
					}
				}
			});
		   
		   // Taps anywhere on the row's header go through the settings button's handler, so both
		   // toggle the same way.
		   holder.systemCameraLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.cameraSettingsButton.performClick();
				}
			});
		   
		   
		   // Sends the acknowledge href with type "ACK", which makes the task build an Event.Ack
		   // body.
		   holder.btnAcknowledge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String[] params={item.acknowledgeHref,"ACK"};
					new SilenceAcknowledgeTask(item).execute(params);
				}
			});
		   
		   
		   // Sends the silence href with type "SILENCE"; the task then sets the wake-up delay from
		   // the item's current ack_state.
		   holder.btnInProgress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String[] params={item.silenceHref,"SILENCE"};
					new SilenceAcknowledgeTask(item).execute(params);
				}
			});
		   
		   
		   
		   
	
	}
		return convertView;
		

	}
	
	/**
	 * Returns the same list instance the adapter reads, so edits to it affect the rows directly.
	 */
	public ArrayList<EventsListValues> get_listItems() {
		return _listItems;
	}



	
	/**
	 * Reverses the spinner index into a severity: 1 gives 10, 4 gives 7 and 10 gives 1, so each
	 * pair in 1 to 10 sums to 11. Any other value, including 0 for "All", returns 1.
	 */
	public static int getSeverityValue(int loc){
		int returnVal=1;
		
		switch(loc){
		case 1: returnVal=10;break;
		case 2: returnVal=9;break;
		case 3: returnVal=8;break;
		case 4: returnVal=7;break;
		case 5: returnVal=6;break;
		case 6: returnVal=5;break;
		case 7: returnVal=4;break;
		case 8: returnVal=3;break;
		case 9: returnVal=2;break;
		case 10: returnVal=1;break;
		}
		return returnVal;
	}
	
	/**
	 * Posts a silence or acknowledge request for one event off the UI thread and writes the
	 * server's ack_state back onto that event.
	 */
	class SilenceAcknowledgeTask extends AsyncTask<String, String, String> 
	{

		/**
		 * The event whose ack_state is replaced with the server's reply.
		 */
		EventsListValues eventsListValues;
		
		
		/**
		 * Set from params[1] in doInBackground; "SILENCE" selects the silence body and any other
		 * value selects the acknowledge body.
		 */
		String type;
		SilenceAcknowledgeTask(EventsListValues v)
		{
			eventsListValues = v;
		}
		
		@Override
		protected void onPreExecute() {
			// Orientation is held and the progress spinner shown until onPostExecute releases
			// both, on success or failure.
			PreferenceManager.keepOrientation();
			PreferenceManager.configureProgresSpinner(true);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try
			{
				String url_location = params[0];
				type = params[1];
				SystemListValues value;
				// Reads the system from the search results or the full system list;
				// _selectedSystemLocation is one-based, so a value of 1 reads index 0.
				if(CameraScreen.isSystemSearch)
				{
					value = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(eventsManager._selectedSystemLocation - 1);
				}
				else
				{
					value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(eventsManager._selectedSystemLocation - 1);
				}
				
				// The URL is protocol, "://", the system's IP address, ":", its port, then the
				// event's href, with the protocol chosen from the system's _security value.
				String protocol = SerenityAPIManager.getProtocol(Integer.valueOf(value._security));
				
				String	url=protocol+"://"+value._ipAddress+":"+value._port+url_location;
				
				JSONObject jsonObject=new JSONObject();
				
				// A silence body carries wakeup 3600 when the event still needs attention and 0
				// otherwise; an acknowledge body holds only its _type.
				if(type.equals("SILENCE"))
				{
					jsonObject.put("_type", "Event.Silence");
					
					if(eventsListValues.ack_state.equals("ack_needed"))
						jsonObject.put("wakeup", 3600);
					else
						jsonObject.put("wakeup", 0);
					
				}
				else
					jsonObject.put("_type", "Event.Ack");
				
				
				
				String result=eventsManager._apiManager.initiateSilenceAcknowledge(url, value._userName, value._password, value._version,jsonObject);
				
				// The reply must be a JSON object with an ack_state string. Any exception here,
				// such as a bad index, a failed request or a missing key, is printed and leaves
				// the item unchanged, and null is returned in every case.
				JSONObject jsonobject=new JSONObject(result);
				
				
				
				String ackStatus=jsonobject.getString("ack_state");
				
				eventsListValues.ack_state=ackStatus;
				
				Log.i("Events","Events status response:"+result); 
				
			}catch(Exception e){
				e.printStackTrace();
			}
		
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Runs on the UI thread after the request, successful or not, and redraws every row so
			// the item's new ack_state updates the status text and button visibility.
			PreferenceManager.releaseOrientation();
			PreferenceManager.configureProgresSpinner(false);
			notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}
}
