/*
 * Fetches the events that need acknowledgement for the selected system, filtered by a severity
 * range, and pages them into the pull-to-refresh drawer list. loadEvents and reloadWithSeverity
 * set gteValue, lteValue and selectedIndex and start LoadEvents. LoadEvents builds the query URL,
 * stores the parsed first page in the static eventsListValues and records the next-page link in
 * nextHref. Its onPostExecute installs an EventsAdapter and a scroll listener; reaching the end of
 * the list starts LoadNextData, which fetches nextHref, appends that page and reinstalls the
 * listener. loadReloadedEvents shows the stored list again, or starts a fresh load when none
 * exists.
 */
package com.meldavik.pelcomobile.system;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.EventsAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.utility.EventsListValues;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventsManager {
	ILocationUpdateListener _locationListener;
	ILocationCameraListener _locationCameraListener;
	public int _selectedSystemLocation;
	private CameraConnectionManager _cameraConnectionManager;
	PullToRefreshListView _drawerList;
	EventsAdapter _eventsAdapter;
	public Activity _activity;
    AdapterView.OnItemClickListener _drawerListClick;
	/**
	 * Static, so it outlives this manager and is shared by every instance; LoadEvents assigns it,
	 * and the adapter built in onPostExecute holds this same list.
	 */
	public static ArrayList <EventsListValues> eventsListValues;
	public SerenityAPIManager _apiManager;
	/**
	 * Severity filter choice copied into the first event row: 0 for ALL, otherwise the parsed
	 * severity string.
	 */
	int selectedIndex = 0;
	public EventsManager(
			Activity activity,
			int selectedSystemLocation,
			EventsAdapter eventsAdapter,
			PullToRefreshListView drawerList,
			ListSubLocationCameraAdapter listCameraAdapter,
			AdapterView.OnItemClickListener drawerListClick,
			ILocationCameraListener locationCameraListener,
			ILocationUpdateListener locationListener)
	{
		_activity = activity;
		_selectedSystemLocation = selectedSystemLocation;
		_apiManager = new SerenityAPIManager();
		_drawerList = drawerList;
		_eventsAdapter = eventsAdapter;
		_drawerListClick = drawerListClick;
		_locationCameraListener = locationCameraListener;
		_locationListener = locationListener;
	}
	
	/**
	 * Reuses the static list without a fetch when it exists; otherwise runs a full load with the
	 * default severity bounds.
	 */
	public void loadReloadedEvents(){
		
		if(eventsListValues!=null)
		{
			_eventsAdapter = new EventsAdapter(CameraScreen.ACTIVITY, eventsListValues,this);
			_drawerList.setAdapter(_eventsAdapter);
			_eventsAdapter.notifyDataSetChanged();
			_drawerList.onRefreshComplete();
			PreferenceManager.configureProgresSpinner(false);
			// The empty warning is decided by CameraScreen.LIST_ITEMS_LOCATIONS, not by the events
			// list.
			if(CameraScreen.LIST_ITEMS_LOCATIONS.size()==0){
				_drawerList.showEmptyWarning(true);
			}
		} else
		{
			loadEvents(true);
		}
	}
	
	/**
	 * Inclusive severity bounds substituted into the query; the defaults 1 and 10 cover the whole
	 * range.
	 */
	String gteValue;
	String lteValue;
	public void reloadWithSeverity(String severity)
	{
		// ALL widens the range to 1 through 10 and resets selectedIndex to 0.
		if (severity.equals("ALL"))
		{
			lteValue = "10";
			gteValue = "1";
			selectedIndex = 0;
		} else 
		{
			// Integer.parseInt throws NumberFormatException for non-numeric input here, before the
			// try below. For example, severity "3" sets selectedIndex to 3 and both bounds to
			// getSeverityValue(3), so the range holds exactly one severity.
			int value = EventsAdapter.getSeverityValue(Integer.parseInt(severity));
			try
			{
				selectedIndex= Integer.parseInt(severity);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			gteValue = Integer.toString(value);
			lteValue = Integer.toString(value);
		}
		new LoadEvents().execute();
	}
	
	public void loadEvents(boolean isRefresh)
	{
		// Resets to the full 1 to 10 range and the ALL selection before every fresh load.
		lteValue = "10";
		gteValue = "1";
		selectedIndex = 0;
		new LoadEvents().execute();
	}
	
	/**
	 * Link to the next page from the last response's collection_header._links.next; an empty
	 * string means there is no further page. It is cleared before each first-page load and
	 * overwritten by every LoadNextData.
	 */
	String nextHref = "";
	
	class LoadEvents extends
	AsyncTask<String, ArrayList<EventsListValues>, ArrayList<EventsListValues>> {
		
		@Override
		protected void onPreExecute() {
			// Clearing it first keeps a link from an earlier result set from being followed after
			// this reload.
			nextHref = "";
			PreferenceManager.keepOrientation();
			PreferenceManager.configureProgresSpinner(true);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<EventsListValues> doInBackground(String... arg0) {
			PreferenceManager.keepOrientation();
			SystemListValues systemObject = null;
			if (CameraScreen.isSystemSearch){
				systemObject = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(_selectedSystemLocation - 1);
			} else{
				systemObject = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(_selectedSystemLocation - 1);
			}
			
			String ip = systemObject._ipAddress;
			String username = systemObject._userName;
			String pass = systemObject._password;
			int port = systemObject._port;
			String version = systemObject._version;
			int ssl = systemObject._security;
			String protocol = SerenityAPIManager.getProtocol(Integer.valueOf(ssl));
			// The connection is always requested; on LILAC systems its response is then replaced
			// by the stored member JSON.
			String connectionStatus = _apiManager.establishConnection(protocol, ip, port, username, pass);
			if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
				connectionStatus = systemObject._memberJson;
			}
			if(connectionStatus != null){
				String eventsHref = _apiManager.getEventsHref(connectionStatus, version);
	
				// Joins with & when the href already carries a query, so the q parameter is
				// appended either way.
				eventsHref = eventsHref + (eventsHref.contains("?") ? "&" : "?");
				
				// Query for events that need acknowledgement within the selected severity range
				String eventsUrl = eventsHref+"q="
						+ "%28ack_state%20eq%20%27ack_needed%27%2C%27silenced%27%29and"
						+ "%28severity%20lte%20%27"+"LTE_VALUE"+"%27%29and"
						+ "%28severity%20gte%20%27"+"GTE_VALUE"+"%27%29and"
						+ "%28situation_type%20ne%20%27system%2Fclient_push%27"
						+ "%2C%27system%2Fclient_push_ack%27%29"+
							"&start=0&count=50&sort=time-desc&embed=%7B%22%2Fpelco%2Frel%2Fsource_device%22%3A%7B%7D"+
							"%2C%20%22%2Fpelco%2Frel%2Fsituation%22%3A%7B%7D%2C%20"+
							"%22%2Fpelco%2Frel%2Fsource_user%22%3A%7B%7D%2C%20"+
							"%22%2Fpelco%2Frel%2Fgenerator_device%22%3A%7B%7D"+
							"%7D";
				
				// The placeholders are filled after the string is built; with ALL this gives
				// severity lte 10 and gte 1. The request asks for 50 items starting at 0, newest
				// first.
				eventsUrl = eventsUrl.replace("LTE_VALUE", lteValue);
				eventsUrl = eventsUrl.replace("GTE_VALUE", gteValue);
				String geventsList = _apiManager
						.getEvents(protocol, ip, port, username, pass, eventsUrl,
								version);
				// Stored in the static field before the link is parsed, so loadReloadedEvents can
				// show it later without a fetch.
				eventsListValues = _apiManager.parseEventList(geventsList,version,true);
				
				// A response that is not JSON or lacks these keys leaves nextHref empty, which
				// stops paging.
				try {
					JSONObject rootData = new JSONObject(geventsList);
					if (rootData.has("collection_header")) {
						JSONObject collection_header = rootData.getJSONObject("collection_header");
						if (collection_header.has("_links")) {
							JSONObject _links = collection_header.getJSONObject("_links");
							if (_links.has("next")) {
								nextHref = _links.getString("next");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("Events", "Events nextHref: " + nextHref);
				
				Log.i("Events", "Received the events "
						+ geventsList);
				return eventsListValues;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<EventsListValues> list_values) {
			// The != compares references, so results are shown only when CURRENT_LIST is the very
			// same string object as this literal; otherwise the spinner and orientation lock are
			// released and the result is dropped.
			if(PreferenceManager.CURRENT_LIST != "SYSTEM_CAMERA_EVENTS"){
				PreferenceManager.configureProgresSpinner(false);
				PreferenceManager.releaseOrientation();
				return;
			}
			if (list_values != null) {
				if(list_values.size() > 0)
				{
					// The severity selection travels in the first row for the adapter to read.
					list_values.get(0).selectedIndex = selectedIndex;
					// A single event gets a marker row after it; an empty result gets only the
					// marker row in the branch below.
					if(list_values.size() == 1)
					{
						EventsListValues cameraListValues = new EventsListValues("-1111111","" ,"","" ,"" ,"" ,"" ,"" ,"" ,"","","");
						list_values.add(cameraListValues);
					}
				}
				else
				{
					EventsListValues cameraListValues = new EventsListValues("-1111111","" ,"","" ,"" ,"" ,"" ,"" ,"" ,"","","");
					list_values.add(cameraListValues);
				}
				
				_eventsAdapter = new EventsAdapter(CameraScreen.ACTIVITY, list_values,EventsManager.this);
				_drawerList.setAdapter(_eventsAdapter);
				_eventsAdapter.notifyDataSetChanged();
				// Load the next page once the list is scrolled to its end
				_drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// Fires at rest when the last visible data row reaches the last adapter
						// item: with 50 items, one header and one footer, a last visible position
						// of 51 gives 49, which meets 50 - 1.
						if(scrollState == SCROLL_STATE_IDLE && (_drawerList.getLastVisiblePosition() - _drawerList.getHeaderViewsCount() - 
								_drawerList.getFooterViewsCount()) >= (_eventsAdapter.getCount() -1))
						{
							Log.i("Events", "Events scrolled to the end of the list");

							if(nextHref == null || nextHref.equals(""))
							{
								Log.i("Events", "Events scrolled to the end of the list and no more item");
							} else 
							{
								// The listener is removed as the next page starts, so further idle
								// events at the end start no duplicate fetch until LoadNextData
								// installs a new listener.
								new LoadNextData().execute(new String[] {""});
								_drawerList.setOnScrollListener(null);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
					
					
				});
				
			} else 
			{
			    // Without a connection response only the marker row is shown and no scroll
			    // listener is installed, so no paging happens.
			    list_values = new ArrayList<EventsListValues>();
				EventsListValues cameraListValues = new EventsListValues("-1111111","" ,"","" ,"" ,"" ,"" ,"" ,"" ,"","","");
				list_values.add(cameraListValues);
				_eventsAdapter = new EventsAdapter(CameraScreen.ACTIVITY, list_values,EventsManager.this);
				_drawerList.setAdapter(_eventsAdapter);
				_eventsAdapter.notifyDataSetChanged();
			}
			
			PreferenceManager.configureProgresSpinner(false);
			PreferenceManager.releaseOrientation();
			_drawerList.onRefreshComplete();

			super.onPostExecute(list_values);
		}
	}
	/**
	 * Fetches the page at nextHref and appends it to the adapter's items, which are the shared list.
	 */
	class LoadNextData extends
	AsyncTask<String, ArrayList<EventsListValues>, ArrayList<EventsListValues>> {
		@Override
		protected void onPreExecute() {
			// The footer spinner shows while the page loads; onPostExecute hides it again.
			_drawerList.FOOTER_LOADING.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<EventsListValues> doInBackground(String... arg0) {
			PreferenceManager.keepOrientation();
			SystemListValues systemObject = null;
			if (CameraScreen.isSystemSearch){
				systemObject = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(_selectedSystemLocation - 1);
			} else{
				systemObject = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(_selectedSystemLocation - 1);
			}
			
			String ip = systemObject._ipAddress;
			String username = systemObject._userName;
			String pass = systemObject._password;
			int port = systemObject._port;
			String version = systemObject._version;
			int ssl = systemObject._security;
			String protocol = SerenityAPIManager.getProtocol(Integer.valueOf(ssl));

			String geventsList = _apiManager
					.getEvents(protocol, ip, port, username, pass, nextHref,
							version);
			ArrayList<EventsListValues> list_values = _apiManager.parseEventList(geventsList,version,false);
			// Cleared before parsing, so a page without a next link ends paging.
			nextHref = "";
			
			try {
				JSONObject rootData = new JSONObject(geventsList);
				if (rootData.has("collection_header")) {
					JSONObject collection_header = rootData.getJSONObject("collection_header");
					if (collection_header.has("_links")) {
						JSONObject _links = collection_header.getJSONObject("_links");
						if (_links.has("next")) {
							nextHref = _links.getString("next");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			Log.i("Events", "Events nextHref: " + nextHref);
			
			Log.i("Events", "Received the events "
					+ geventsList);
			
			return list_values;
		}

		@Override
		protected void onPostExecute(ArrayList<EventsListValues> list_values) {
			// Same reference check as in LoadEvents; on a mismatch this page is dropped and the
			// method returns at once.
			if(PreferenceManager.CURRENT_LIST != "SYSTEM_CAMERA_EVENTS"){
				return;
			}
			if (list_values != null) {
				// The adapter wraps the shared list, so one append updates both.
				_eventsAdapter._listItems.addAll(list_values);
				
				// The listener is reinstalled only after a non-null page, so a failed fetch stops
				// further paging; the end-of-list test is the same as on the first page.
				_drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {

						if(scrollState == SCROLL_STATE_IDLE && (_drawerList.getLastVisiblePosition() - _drawerList.getHeaderViewsCount() - 
								_drawerList.getFooterViewsCount()) >= (_eventsAdapter.getCount() -1))
						{
							Log.i("Events", "Events scrolled to the end of the list:" + nextHref);

							if(nextHref == null || nextHref.equals(""))
							{
								Log.i("Events", "Events scrolled to the end of the list and no more item");
							} else 
							{
								new LoadNextData().execute(new String[] {""});
								_drawerList.setOnScrollListener(null);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
			} 
			
			// Runs even for a null page, so the footer is hidden and the orientation lock is
			// released.
			_eventsAdapter.notifyDataSetChanged();
			_drawerList.FOOTER_LOADING.setVisibility(View.GONE);
			PreferenceManager.releaseOrientation();
			super.onPostExecute(list_values);
			
		}
	}

}
