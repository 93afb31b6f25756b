/*
 * Loads the saved camera systems from SQLite on a worker thread, shows them in the pull-to-refresh
 * drawer list, then refreshes each system's connection state and camera count over the network.
 * The rows live in static fields on CameraScreen: worker threads fill or change them, and
 * UI-thread code wraps them in new adapters. The static _listAdapter is the adapter that later
 * background updates notify. The call chain runs from getSystemFromDB to the handler, which builds
 * the adapter and starts MeldavikAsyncOperation; after a one-second pause that task starts one
 * LoadSystemDetailsThread per row, each calling getSystemCountNew. Choosing a system runs
 * getLylacSystems, which supersedes any earlier LoadLilacSystems thread and rebuilds the list with
 * the group, Events and Cameras entries first.
 */
package com.meldavik.pelcomobile.system;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.ListLilacSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;
import java.util.Collections;

public class SystemManager {
	/**
	 * Gates the database load in getSystemFromDB and the UI work in the handler; only the
	 * five-argument constructor sets it, so an instance from the other constructor never loads
	 * systems.
	 */
	private boolean _loadSystems;
	/**
	 * Static so that any instance's background details threads can notify whichever adapter the
	 * handler or showReloadedSystemList installed last; it must be non-null before those threads
	 * finish.
	 */
	public static ListSystemAdapter _listAdapter;
	private PullToRefreshListView _drawerList;
	private Button _addSystemButton;
	private Activity _activity;
	/**
	 * Holds the rows parsed by LoadLilacSystems; the worker assigns it and the UI-thread runnable
	 * it posts then reorders and publishes it.
	 */
	private ArrayList<ICameraListUtility> _tempArrayLilac;
	private SerenityAPIManager _apiManager;
	CameraConnectionManager _cameraConnectionManager;

	/**
	 * Sets only the connection manager and leaves the list, button, activity and API manager null,
	 * so methods that touch those need an instance from the other constructor.
	 */
	public SystemManager(CameraConnectionManager cameraConnectionManager) {
		this._cameraConnectionManager = cameraConnectionManager;
	}

	public SystemManager(boolean loadSystem, ListSystemAdapter listAdapter,
			PullToRefreshListView drawerList, Button addSystemButton,
			Activity activity) {
		this._drawerList = drawerList;
		this._addSystemButton = addSystemButton;
		this._loadSystems = loadSystem;
		this._activity = activity;
		// Each instance gets its own API manager, and every network call in this class goes
		// through it.
		this._apiManager = new SerenityAPIManager();
	}

	private AdapterView.OnItemClickListener drawerListClick;

	/**
	 * Reads every saved system on a worker thread and hands the result to the main thread through
	 * handler. It does nothing when the instance was built with loadSystem false. Each row starts
	 * as "CONNECTING" with type "NORMAL"; the real state is filled in later by
	 * MeldavikAsyncOperation.
	 */
	public void getSystemFromDB(final Activity activity,
			final AdapterView.OnItemClickListener drawerListClick, final boolean isRefresh) {

		// Kept in a field because the listener is attached later by the handler, after the worker
		// thread has posted its message.
		this.drawerListClick = drawerListClick;

		// Built on the worker thread and handed over whole through CameraScreen.LIST_ITEMS_SYSTEM
		// rather than added to the live list row by row.
		final ArrayList<ICameraListUtility> _tempArray = new ArrayList<ICameraListUtility>();
		Log.d("Meldavik Mobile Android", "in systems for click ");
		new Thread() {
			public void run() {
				if (_loadSystems) {
					Log.d("Meldavik Mobile Android", "in systems thread for click ");
					long _id = 0;
					String device_name = "";
					String ip_address = "";
					int port = 0;
					int security = 0;
					String userName = "";
					String password = "";
					String camera_count = "";

					SQLiteDataManager sdm1 = new SQLiteDataManager(activity);
					sdm1.open();
					Cursor c = sdm1.getSystemList();
					// An empty table skips the loop but still publishes the empty list and sends
					// the message, so the handler still runs.
					if (c.getCount() > 0) {
						c.moveToFirst();
						// The loop runs getCount times and moves the cursor only while it is not
						// on the last row, so it never steps past the end; for three rows it reads
						// rows 0, 1 and 2.
						for (int j = 0; j < c.getCount(); j++) {
							_id = c.getLong(c.getColumnIndex("_id"));
							device_name = c.getString(c
									.getColumnIndex("device_name"));
							ip_address = c.getString(c
									.getColumnIndex("ip_address"));
							// The port column is read as a string and parsed; a non-numeric value
							// throws here, which ends the thread before any message is sent.
							port = Integer.parseInt(c.getString(c
									.getColumnIndex("port")));
							security = c.getInt(c.getColumnIndex("security"));
							userName = c.getString(c
									.getColumnIndex("username"));
							password = c.getString(c
									.getColumnIndex("password"));
							// Passwords are stored encoded in the table and decoded here before
							// being kept in the row used for API calls.
							password = HashingUtility.getDecodedData(password);
							camera_count = c.getString(c
									.getColumnIndex("camera_count"));
							_tempArray.add(new SystemListValues(_id,
											device_name, true, "CONNECTING",
										ip_address, port, security, userName,
												password, camera_count, false,
												"NORMAL", "","")

							);
							if (!c.isLast()) {
								c.moveToNext();
							}
						}
					}
					// The list is published before the message is sent, so when the handler runs
					// on its own thread it already sees the filled list.
					CameraScreen.LIST_ITEMS_SYSTEM = _tempArray;
					threadMsg("excecute_ui", isRefresh);

					// The cursor and database are closed only after the message is queued; the
					// handler reads the static list, not the cursor.
					c.close();
					sdm1.close();
				}
			}
		}.start();
	}

	void threadMsg(String msg, boolean isRefresh) {

		// Only a non-empty message is posted. The bundle carries both keys that handleMessage
		// reads back.
		if (!msg.equals(null) && !msg.equals("")) {
			Message msgObj = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", msg);
			b.putBoolean("isRefresh", isRefresh);
			msgObj.setData(b);
			handler.sendMessage(msgObj);
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * built this SystemManager; the view calls in handleMessage need that to be the main thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			String aResponse = msg.getData().getString("message");
			boolean isRefresh = msg.getData().getBoolean("isRefresh");
			if ((null != aResponse)) {
				// A null list falls to the else branch and shows the pull-down hint instead of
				// building an adapter.
				if (_loadSystems && CameraScreen.LIST_ITEMS_SYSTEM != null) {
					Log.d("Meldavik Mobile Android", "in systems activity for click "+CameraScreen.LIST_ITEMS_SYSTEM.size());
					Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());
					// The new adapter is stored in the static field that the details threads
					// notify later, so it has to be in place before MeldavikAsyncOperation starts
					// them.
					_listAdapter = new ListSystemAdapter(CameraScreen.ACTIVITY, CameraScreen.LIST_ITEMS_SYSTEM, _drawerList,CameraScreen.LIST_LAYOUT, CameraScreen.ADD_ITEMS, false);
					_drawerList.setAdapter(_listAdapter);
					PreferenceManager.configureHelpButtonToShowInPull();
					// Systems are capped at 150: with 150 or more rows the add button is also
					// hidden below, while at 149 it keeps its current visibility.
					PreferenceManager.addLimitCheck(150, _addSystemButton,CameraScreen.LIST_ITEMS_SYSTEM);
					_drawerList.setOnItemClickListener(drawerListClick);
					
					// The slide-in animation plays only on the first load, not when the user has
					// pulled to refresh.
					if(!isRefresh)
					_drawerList.startAnimation(CameraScreen.ENTER_RIHT);
					Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,new ICameraListUtilityNameComparator());
					
					if (CameraScreen.LIST_ITEMS_SYSTEM.size() >= 150) {
						_addSystemButton.setVisibility(View.GONE);
					}
					// Pull-to-refresh is turned back on only when no search is running and the
					// search layout is hidden, so refreshing cannot replace search results.
					if (!CameraScreen.IS_SEARCHING
							&& CameraScreen.SEARCH_LAYOUT.getVisibility() == View.GONE) {
						PullToRefreshListView.setRefreshable(true);
					}
					_drawerList.onRefreshComplete();
					PreferenceManager.configureProgresSpinner(false);
					Log.d("Meldavik Mobile Android", "in systems activity after  click "+CameraScreen.LIST_ITEMS_SYSTEM.size());
					// Starts the per-system status refresh about one second after the list is
					// shown. See MeldavikAsyncOperation.
					new MeldavikAsyncOperation(isRefresh).execute("");
				}else{
					PullToRefreshListView.LIST_EMPTY_TEXT.setText("Please pull down to see the list");
					PullToRefreshListView.LIST_EMPTY_TEXT.setVisibility(View.VISIBLE);
					// size() on a null list would throw here; the catch writes the exception text
					// to the log file instead.
					try{
						StorageManager.writeToSdcard("vm", "", " empty_list ", "load status "+String.valueOf(_loadSystems)+"  -item size- "+CameraScreen.LIST_ITEMS_SYSTEM.size());
					}catch(Exception essss){
						StorageManager.writeToSdcard("vm", "", " empty_list ", "Exception "+essss.toString());
					}
				}
			}
		}
	};

	/**
	 * Rebuilds the adapter from the current static list without reloading from the database or
	 * starting any network refresh, and applies the same 150-row cap to the add button.
	 */
	public void showReloadedSystemList(AdapterView.OnItemClickListener drawerListClick) {
		_listAdapter = new ListSystemAdapter(_activity, CameraScreen.LIST_ITEMS_SYSTEM, _drawerList, CameraScreen.LIST_LAYOUT, CameraScreen.ADD_ITEMS, false);
		_drawerList.setAdapter(_listAdapter);
		PreferenceManager.addLimitCheck(150, _addSystemButton,CameraScreen.LIST_ITEMS_SYSTEM);
		_listAdapter.notifyDataSetChanged();
		_drawerList.setOnItemClickListener(drawerListClick);
		if (CameraScreen.LIST_ITEMS_SYSTEM.size() >= 150) {
			_addSystemButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Static, so the runnable of the most recent lilac load can be reached without this instance.
	 */
	public static LoadLilacSystems LOAD_LILAC_SYSTEM_CAMERA;
	public Thread LILAC_SYSTEM_THREAD;

	/**
	 * Interrupts any previous load before starting a new one. An interrupt does not stop that
	 * thread's network calls, but its isInterrupted checks keep it from posting results to the UI,
	 * so only the newest request updates the list.
	 */
	public void getLylacSystems(final int position, final SystemListValues value, final boolean isRefresh,final boolean isSearch) {
		if (LILAC_SYSTEM_THREAD != null) {
			LILAC_SYSTEM_THREAD.interrupt();
		}
		LILAC_SYSTEM_THREAD = null;
		LOAD_LILAC_SYSTEM_CAMERA = null;
		LOAD_LILAC_SYSTEM_CAMERA = new LoadLilacSystems(position, isRefresh, value,isSearch);
		LILAC_SYSTEM_THREAD = new Thread(LOAD_LILAC_SYSTEM_CAMERA);
		LILAC_SYSTEM_THREAD.start();
	}

	/**
	 * Re-sorts and reorders the lilac list already held in CameraScreen and rebinds it without any
	 * network call; every element is cast to LilacSystemListValues, so the list must hold only
	 * that type.
	 */
	public void showRefreshedLilacSystems() {
		if (CameraScreen.LIST_ITEM_LILAC_SYSTEM != null) {
			Collections.sort(CameraScreen.LIST_ITEM_LILAC_SYSTEM, new ICameraListUtilityNameComparator());
			// Move the group entry first, then events, then cameras
			boolean swapped=false;
			boolean eventSwapped=false;
			for(int i=0;i<CameraScreen.LIST_ITEM_LILAC_SYSTEM.size();i++){
				LilacSystemListValues v=(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(i);
				// Only the first entry whose type matches the group tag is moved, then the loop
				// stops.
				if(v._systemType.equals(PreferenceManager.getGroupTagName("3.2"))){
					CameraScreen.LIST_ITEM_LILAC_SYSTEM.remove(i);
					CameraScreen.LIST_ITEM_LILAC_SYSTEM.add(0, v);
					swapped=true;
					break;
				}
			}

			// If a group entry was moved to index 0, Events goes to index 1 so it stays behind the
			// group; otherwise it takes index 0.
			for(int i=0;i<CameraScreen.LIST_ITEM_LILAC_SYSTEM.size();i++){
				LilacSystemListValues v=(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(i);
				if(v._systemType.equals("Events")){
					CameraScreen.LIST_ITEM_LILAC_SYSTEM.remove(i);
					if(swapped){
						CameraScreen.LIST_ITEM_LILAC_SYSTEM.add(1, v);
					}else{
						CameraScreen.LIST_ITEM_LILAC_SYSTEM.add(0, v);
					}
					eventSwapped=true;
					break;
				}
			}

			for(int i=0;i<CameraScreen.LIST_ITEM_LILAC_SYSTEM.size();i++){
				LilacSystemListValues v=(LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM.get(i);
				if(v._systemType.equals("Cameras")){
					CameraScreen.LIST_ITEM_LILAC_SYSTEM.remove(i);
					// The Cameras index counts the entries already moved to the front: group and
					// Events both found gives 2, one of them gives 1, neither gives 0.
					int index=0;
					if(swapped){
						if(eventSwapped){
							index=2;
						}else{
							index=1;
						}
					}else{
						if(eventSwapped){
							index=1;
						}else{
							index=0;
						}
					}
					CameraScreen.LIST_ITEM_LILAC_SYSTEM.add(index, v);
					break;
				}
			}
			ListLilacSystemAdapter _lilacAdapter = new ListLilacSystemAdapter(
					CameraScreen.ACTIVITY,
					CameraScreen.LIST_ITEM_LILAC_SYSTEM,
					CameraScreen._drawerList,
					CameraScreen.LIST_LAYOUT,
					CameraScreen.ADD_ITEMS);
			CameraScreen._drawerList.setAdapter(_lilacAdapter);
			_drawerList.invalidateViews();
			// The empty warning is only turned on here, never turned off; the spinner and the
			// refresh indicator are cleared below even when the list is null.
			if (CameraScreen.LIST_ITEM_LILAC_SYSTEM.size() == 0) {
				PullToRefreshListView.showEmptyWarning(true);
			}
		}
		PreferenceManager.configureProgresSpinner(false);
		_drawerList.onRefreshComplete();
	}

	/**
	 * Runs off the UI thread for one chosen system: it gets the connection response, then the
	 * system listing, then parses it and posts the rebuilt list to the UI thread. position counts
	 * one past the list index, so position 3 reads element 2.
	 */
	class LoadLilacSystems implements Runnable {
		int position;
		boolean isRefreshing;
		SystemListValues value;
		boolean isSearch;

		public LoadLilacSystems(final int position, final boolean isRefresh,
				final SystemListValues value, boolean isSearch) {
			this.position = position;
			this.isRefreshing = isRefresh;
			this.value = value;
			this.isSearch=isSearch;
		}

		@Override
		public void run() {
			try {

				// Reset at the start of each run, so the UI runnable never reads rows left from a
				// previous load in this instance.
				_tempArrayLilac = new ArrayList<ICameraListUtility>();
				
				String stringResponse = "";
				// The stored connection response for this system id is reused unless this is a
				// refresh; an empty stored response is fetched again and written back.
				if (StorageManager.isFileExist(String.valueOf(value._id), "",
						"connection_status") && !isRefreshing) {
					stringResponse = StorageManager.fileReader(
							String.valueOf(value._id), "", "connection_status");
					if (stringResponse.equals("") || stringResponse == null) {

						stringResponse = _apiManager.establishConnection(
								SerenityAPIManager.getProtocol(value._security),
								value._ipAddress, value._port, value._userName,
								value._password);
						StorageManager.writeToSdcard(
								String.valueOf(value._id), "",
								"connection_status", stringResponse);
					}
				} else {
					stringResponse = _apiManager.establishConnection(
							SerenityAPIManager.getProtocol(value._security),
							value._ipAddress, value._port, value._userName,
							value._password);
					StorageManager.writeToSdcard(String.valueOf(value._id), "",
							"connection_status", stringResponse);
				}

				// The first href entry is used both to choose the system type and, below, as the
				// system's version string.
				String[] mhref = _apiManager.gethref(stringResponse);
				String systemType = _apiManager.getSystemType(stringResponse,
						mhref[0]);

				String response = "";
				// The listing is cached in folder Meldavik_systems under the id followed by
				// "systems": id 7 gives file "7systems".
				if (StorageManager.isFileExist(String.valueOf(value._id),
						"Meldavik_systems", String.valueOf(value._id + "systems"))
						&& !isRefreshing) {
					response = StorageManager.fileReader(
							String.valueOf(value._id), "Meldavik_systems",
							String.valueOf(value._id + "systems"));
					if (response.equals("")) {
						response = _apiManager.getLilacSystem(
								SerenityAPIManager.getProtocol(value._security),
								value._ipAddress, value._port, value._userName,
								value._password, systemType, mhref[0]);
						// A null listing is turned into an empty string only on this
						// cached-but-empty path, before it is written to storage.
						if (response == null) {
							response = "";
						}
						StorageManager
								.writeToSdcard(String.valueOf(value._id),
										"Meldavik_systems",
										String.valueOf(value._id + "systems"),
										response);
					}

				} else {
					response = _apiManager.getLilacSystem(
							SerenityAPIManager.getProtocol(value._security),
							value._ipAddress, value._port, value._userName,
							value._password, systemType, mhref[0]);
					StorageManager.writeToSdcard(String.valueOf(value._id),
							"Meldavik_systems",
							String.valueOf(value._id + "systems"), response);
				}
				// Any exception from this check or from the parsing below goes to the catch, which
				// still clears the spinner.
				SerenityAPIManager.jsonCheck(response);

				if(isSearch){
					// The row is read again from the list the user tapped, either the search
					// results or the main list, so the version is written onto the shown row
					// object.
					value = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(position - 1);
				}else{
					 value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(position - 1);
				}
				value._version = mhref[0];
				_tempArrayLilac = _apiManager.parseLilacValues(value._id,
						response, position, isRefreshing,isSearch, value._systemName);
				// A thread superseded by a newer getLylacSystems call sees its interrupt flag here
				// and posts nothing.
				if (!Thread.currentThread().isInterrupted()) {
					CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
						public void run() {
							// Results are applied only while the lilac list is still the current
							// list, so a load that finishes after the user has moved on leaves the
							// screen alone.
							if (PreferenceManager.CURRENT_LIST
									.equals("LILAC_SYSTEM")) {

								if (CameraScreen.LIST_ITEM_LILAC_SYSTEM != null) {
									// The old rows are cleared first; if the parse gave nothing,
									// the list stays empty and the warning below is shown.
									CameraScreen.LIST_ITEM_LILAC_SYSTEM.clear();
								}

								if (_tempArrayLilac != null
										&& _tempArrayLilac.size() != 0) {
									Collections.sort(_tempArrayLilac, new ICameraListUtilityNameComparator());
									// Same front-of-list ordering as showRefreshedLilacSystems:
									// group entry, then Events, then Cameras, with the rest in
									// name order.
									boolean swapped=false; 
									boolean eventSwapped=false;
									for(int i=0;i<_tempArrayLilac.size();i++){
										LilacSystemListValues v=(LilacSystemListValues) _tempArrayLilac.get(i);
										if(v._systemType.equals(PreferenceManager.getGroupTagName("3.2"))){
											_tempArrayLilac.remove(i);
											_tempArrayLilac.add(0, v);
											swapped=true;
											break;
										}
									}
									
									for(int i=0;i<_tempArrayLilac.size();i++){
										LilacSystemListValues v=(LilacSystemListValues) _tempArrayLilac.get(i);
										if(v._systemType.equals("Events")){
											_tempArrayLilac.remove(i);
											if(swapped){
												_tempArrayLilac.add(1, v);
											}else{
												_tempArrayLilac.add(0, v);
											}
											eventSwapped=true;
											break;
										}
									}
									
									for(int i=0;i<_tempArrayLilac.size();i++){
										LilacSystemListValues v=(LilacSystemListValues) _tempArrayLilac.get(i);
										if(v._systemType.equals("Cameras")){
											_tempArrayLilac.remove(i);
											int index=0;
											if(swapped){
												if(eventSwapped){
													index=2;
												}else{
													index=1;
												}
											}else{
												if(eventSwapped){
													index=1;
												}else{
													index=0;
												}
											}							
											
											_tempArrayLilac.add(index, v);
											break;
										}
									}
									// The reordered list replaces the shared CameraScreen list, so
									// a later showRefreshedLilacSystems works on these rows.
									CameraScreen.LIST_ITEM_LILAC_SYSTEM = _tempArrayLilac;
									ListLilacSystemAdapter _lilacAdapter = new ListLilacSystemAdapter(
											CameraScreen.ACTIVITY,
											CameraScreen.LIST_ITEM_LILAC_SYSTEM,
											CameraScreen._drawerList,
											CameraScreen.LIST_LAYOUT,
											CameraScreen.ADD_ITEMS);
									CameraScreen._drawerList
											.setAdapter(_lilacAdapter);
									Log.d("Meldavik Mobile Android","lilac loading "+String.valueOf(_tempArrayLilac));
									_lilacAdapter.notifyDataSetChanged();
									_drawerList.invalidateViews();
									PullToRefreshListView.showEmptyWarning(false);
								}
								

								if (_tempArrayLilac == null
										|| _tempArrayLilac.size() == 0) {
									PullToRefreshListView.showEmptyWarning(true);
								}

								PreferenceManager.configureProgresSpinner(false);
								_drawerList.onRefreshComplete();

							}
						}
					});
				}
			} catch (Exception ee) {
				// On failure the old rows are kept; the empty warning appears only if there are
				// none, and the spinner and refresh indicator are always cleared.
				Log.e("Meldavik Mobile Android", "lilac loading failed", ee);
				if (!Thread.currentThread().isInterrupted()) {
					CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
						public void run() {
							if (PreferenceManager.CURRENT_LIST
									.equals("LILAC_SYSTEM")) {
								if (CameraScreen.LIST_ITEM_LILAC_SYSTEM == null
										|| CameraScreen.LIST_ITEM_LILAC_SYSTEM.size() == 0) {
									PullToRefreshListView.showEmptyWarning(true);
								}
								PreferenceManager.configureProgresSpinner(false);
								_drawerList.onRefreshComplete();
							}
						}
					});
				}
			}
		}
	}

	public ListSystemAdapter get_listAdapter() {
		return _listAdapter;
	}

	/**
	 * Refreshes one system's status and count and updates both the database row and the matching
	 * list entry in place through setters, so adapters already holding that object see the change
	 * after notifyDataSetChanged. It is called from worker threads.
	 */
	public void getSystemCountNew(SQLiteDataManager sdm, final long id,
			String system_name, String ip, int port, int security,
			String username, String password, String camera_count,
			String protocol, boolean isRefreshing) {
		String cameracount = "";
		String systemType = "";
		String href[] = null;

		// check connection status
		String stringResponse = "";
		Log.i("PerformanceRefresh", "Requesting system details of:"+system_name);
		// The connection response is cached per system id; a refresh always asks the server and
		// overwrites the cached value.
		if (StorageManager.isFileExist(String.valueOf(id), "",
				"connection_status") && !isRefreshing) {
			stringResponse = StorageManager.fileReader(String.valueOf(id), "",
					"connection_status");
			if (stringResponse.equals("") || stringResponse == null) {
				stringResponse = _apiManager.establishConnection(protocol, ip,
						port, username, password);
				StorageManager.writeToSdcard(String.valueOf(id), "",
						"connection_status", stringResponse);
			}
		} else {
			stringResponse = _apiManager.establishConnection(protocol, ip,
					port, username, password);
			StorageManager.writeToSdcard(String.valueOf(id), "",
					"connection_status", stringResponse);
		}

		Log.i("PerformanceRefresh", "Requesting system details of:"+system_name+" got response:"+stringResponse);
		// A response of "000" or one containing "Unauthenticated" is treated as a failed
		// connection.
		if (stringResponse.equals("000")
				|| stringResponse.contains("Unauthenticated")
				|| stringResponse.equals("000")) {
			// connection error
			sdm.updateSystemList(id, system_name, ip, port,
					Integer.valueOf(security), username, password, Integer.valueOf("000"));
			// Only the first row with this id is updated, then the loop stops; a system not in the
			// list is updated only in the database.
			for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
				SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
						.get(i);
				if (value._id == id) {
					
					value.set_id(id);
					value.set_systemName(system_name);
					value.set_isLoading(true);
					value.set_connectionStatus("CONNECTION_ERROR");
					value.set_ipAddress(ip);
					value.set_port(port);
					value.set_security(security);
					value.set_userName(username);
					value.set_password(password);
					value.set_cameraCount("000");
					value.set_isExpand(value._isExpand);
					value.set_systemType("NORMAL");
					value.set_memberJson("");
					value.set_version("");
					break;
				}
			}
		} else {
			//connected
			href = _apiManager.gethref(stringResponse);
			systemType = _apiManager.getSystemType(stringResponse, href[0]);
			// The type parsed from the response is passed through PreferenceManager, which may
			// change it before the count method is chosen.
			systemType = PreferenceManager.getSystemType(_apiManager,
					stringResponse, systemType);

			// NORMAL systems count cameras with the second href; other types count systems by
			// type; both use the first href as the version.
			if (systemType.equals("NORMAL")) {
				// The existence of the camera_count file only decides whether to fetch again; when
				// it exists and this is not a refresh, the count passed in by the caller is used,
				// not the file's contents.
				if (!StorageManager.isFileExist(String.valueOf(id), "",
						"camera_count") || isRefreshing) {
					cameracount = _apiManager.getCameraCount(protocol, ip, port,
							username, password, href[1], href[0]);
					StorageManager.writeToSdcard(String.valueOf(id), "",
							"camera_count", cameracount);
				} else {
					cameracount = camera_count;
				}

			} else {

				if (!StorageManager.isFileExist(String.valueOf(id), "",
						"camera_count") || isRefreshing) {
					cameracount = _apiManager.getSystemCount(protocol, ip, port,
							username, password, systemType, href[0]);
					StorageManager.writeToSdcard(String.valueOf(id), "",
							"camera_count", cameracount);
				} else {
					cameracount = camera_count;
				}
			}

			Log.i("PerformanceRefresh", "Requesting system details of:"+system_name+" got count as:"+cameracount);
			// The count must be numeric: "12" is stored as 12, while a non-numeric value throws
			// NumberFormatException out to the caller.
			if (!cameracount.equals("000")) {
				sdm.updateSystemList(id, system_name, ip, port,
						Integer.valueOf(security), username, password, Integer.valueOf(cameracount));

				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(i);
					if (value._id == id) {						
					
						value.set_id(id);
						value.set_systemName(system_name);
						value.set_isLoading(true);
						value.set_connectionStatus("CONNECTED");
						value.set_ipAddress(ip);
						value.set_port(port);
						value.set_security(security);
						value.set_userName(username);
						value.set_password(password);
						value.set_cameraCount(cameracount);
						value.set_isExpand(value._isExpand);
						value.set_systemType(systemType);
						value.set_memberJson("");
						value.set_version(href[0]);
						break;
					}
				}

			} else if (cameracount.equals("000")) {
				// connection error
				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(i);

					if (value._id == id) {

						
						value.set_id(id);
						value.set_systemName(system_name);
						value.set_isLoading(true);
						value.set_connectionStatus("CONNECTION_ERROR");
						value.set_ipAddress(ip);
						value.set_port(port);
						value.set_security(security);
						value.set_userName(username);
						value.set_password(password);
						value.set_cameraCount(cameracount);
						value.set_isExpand(value._isExpand);
						value.set_systemType("NORMAL");
						value.set_memberJson("");
						value.set_version("");
						break;
					}
				}
			}

		}
	}

	/**
	 * Follows the same flow as getSystemCountNew, but swaps in new SystemListValues objects
	 * instead of changing the existing ones, and goes on through the whole list, so every row with
	 * the id is replaced.
	 */
	public void getSystemCount(SQLiteDataManager sdm, final long id,
			String system_name, String ip, int port, int security,
			String username, String password, String camera_count,
			String protocol, boolean isRefreshing) {
		String cameracount = "";
		String systemType = "";
		String href[] = null;

		// check connection status
		String stringResponse = "";
		if (StorageManager.isFileExist(String.valueOf(id), "",
				"connection_status") && !isRefreshing) {
			stringResponse = StorageManager.fileReader(String.valueOf(id), "",
					"connection_status");
			if (stringResponse.equals("") || stringResponse == null) {
				stringResponse = _apiManager.establishConnection(protocol, ip,
						port, username, password);
				StorageManager.writeToSdcard(String.valueOf(id), "",
						"connection_status", stringResponse);
			}
		} else {
			stringResponse = _apiManager.establishConnection(protocol, ip,
					port, username, password);
			StorageManager.writeToSdcard(String.valueOf(id), "",
					"connection_status", stringResponse);
		}

		if (stringResponse.equals("000")
				|| stringResponse.contains("Unauthenticated")
				|| stringResponse.equals("000")) {
			// connection error
			sdm.updateSystemList(id, system_name, ip, port,
					Integer.valueOf(security), username, password, Integer.valueOf("000"));
			for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
				SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
						.get(i);
				if (value._id == id) {
					// The replacement keeps only the row's expanded state; everything else comes
					// from the arguments.
					CameraScreen.LIST_ITEMS_SYSTEM.set(
							i,
							new SystemListValues(id, system_name, true,
									"CONNECTION_ERROR", ip, port, security,
									username, password, "000", value._isExpand,"NORMAL","",""));
				}
			}
		} else {
			href = _apiManager.gethref(stringResponse);
			systemType = _apiManager.getSystemType(stringResponse, href[0]);
			systemType = PreferenceManager.getSystemType(_apiManager,
					stringResponse, systemType);

			if (systemType.equals("NORMAL")) {
				if (!StorageManager.isFileExist(String.valueOf(id), "",
						"camera_count") || isRefreshing) {
					cameracount = _apiManager.getCameraCount(protocol, ip, port,
							username, password, href[1], href[0]);
					StorageManager.writeToSdcard(String.valueOf(id), "",
							"camera_count", cameracount);
				} else {
					cameracount = camera_count;
				}

			} else {

				if (!StorageManager.isFileExist(String.valueOf(id), "",
						"camera_count") || isRefreshing) {
					cameracount = _apiManager.getSystemCount(protocol, ip, port,
							username, password, systemType, href[0]);
					StorageManager.writeToSdcard(String.valueOf(id), "",
							"camera_count", cameracount);
				} else {
					cameracount = camera_count;
				}
			}

			if (!cameracount.equals("000")) {
				sdm.updateSystemList(id, system_name, ip, port,
						Integer.valueOf(security), username, password, Integer.valueOf(cameracount));

				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(i);
					if (value._id == id) {
						CameraScreen.LIST_ITEMS_SYSTEM.set(
								i,
								new SystemListValues(id, system_name, true,
										"CONNECTED", ip, port, security,
										username, password, cameracount,
										value._isExpand,systemType,"",href[0]));
					}

				}

			} else if (cameracount.equals("000")) {
				// connection error
				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues value = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(i);

					if (value._id == id) {
						CameraScreen.LIST_ITEMS_SYSTEM.set(
								i,
								new SystemListValues(id, system_name, true,
										"CONNECTION_ERROR", ip, port, security,
										username, password, camera_count,
										value._isExpand,"NORMAL","",""));
					}

				}
			}

		}

	}

	/**
	 * Worker for one row: it copies the row's fields, runs getSystemCountNew, then always tells
	 * the shared adapter to redraw on the UI thread.
	 */
	class LoadSystemDetailsThread implements Runnable{		
		boolean isRefreshing;
		SQLiteDataManager sqLiteDataManager;
		SystemListValues item;
		
		public LoadSystemDetailsThread(boolean isRefreshing,SQLiteDataManager sqLiteDataManager, SystemListValues item){
			this.isRefreshing=isRefreshing;
			this.sqLiteDataManager=sqLiteDataManager;
			this.item=item;			
		}

		@Override
		public void run() {
			long id = 0;
			String system_name = "";
			String ip = "";
			int port = 0;
			int security = 0;
			String username = "";
			String password = "";
			String camera_count = "";
			id = item._id;
			system_name = item._systemName;
			ip = item._ipAddress;
			port = item._port;
			security = item._security;
			username = item._userName;
			password = item._password;
			camera_count = item._cameraCount;

			String protocol = SerenityAPIManager.getProtocol(security);
			try {
				// Any exception, including a non-numeric count, is discarded here, so the redraw
				// below still runs and the row keeps whatever it held before.
				getSystemCountNew(sqLiteDataManager, id,
						system_name, ip, port, security, username,
						password, camera_count, protocol, isRefreshing);
			} catch (Exception e) {}
			CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Relies on the static _listAdapter the handler installed before
					// MeldavikAsyncOperation started these threads.
					_listAdapter.notifyDataSetChanged();
					_drawerList.invalidateViews();
				}
			});
		}
	}
	
	/**
	 * Does the same per-row refresh as LoadSystemDetailsThread as an AsyncTask, redrawing through
	 * the static adapter in onPostExecute.
	 */
	private class LoadSystemDetails extends
			AsyncTask<SystemListValues, String, String> {
		boolean isRefreshing;
		SQLiteDataManager sqLiteDataManager;

		public LoadSystemDetails(boolean isRefreshing,
				SQLiteDataManager sqLiteDataManager) {
			this.isRefreshing = isRefreshing;
			this.sqLiteDataManager = sqLiteDataManager;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(SystemListValues... params) {
			long id = 0;
			String system_name = "";
			String ip = "";
			int port = 0;
			int security = 0;
			String username = "";
			String password = "";
			String camera_count = "";
			// Only the first row passed to execute is processed.
			SystemListValues item = params[0];
			id = item._id;
			system_name = item._systemName;
			ip = item._ipAddress;
			port = item._port;
			security = item._security;
			username = item._userName;
			password = item._password;
			camera_count = item._cameraCount;

			String protocol = SerenityAPIManager.getProtocol(security);
			try {
				getSystemCountNew(sqLiteDataManager, id,
						system_name, ip, port, security, username,
						password, camera_count, protocol, isRefreshing);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			_drawerList.invalidateViews();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SystemManager._listAdapter.notifyDataSetChanged();
			_drawerList.invalidateViews();
		}

	}

	/**
	 * Waits about one second off the UI thread, then on the UI thread starts one detail thread per
	 * row in the current system list.
	 */
	private class MeldavikAsyncOperation extends
			AsyncTask<String, Void, String> {
		boolean isRefreshing;

		public MeldavikAsyncOperation(boolean isRefreshing) {
			this.isRefreshing = isRefreshing;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An interrupted sleep is only logged, and onPostExecute still runs.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			_drawerList.invalidateViews();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// One database manager is opened here and shared by every detail thread started below.
			SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(
					_activity);
			sqLiteDataManager.open();
			Cursor cursor = sqLiteDataManager.getSystemList();
			// Nothing starts when the table is empty, even if the in-memory list has rows.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The row count is taken from the in-memory list, not from the cursor; the cursor
				// only advances alongside, guarded by isLast.
				int size=CameraScreen.LIST_ITEMS_SYSTEM.size();
				for (int position = 0; position < size; position++) {
					SystemListValues item = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(position);
					// Each row gets its own thread, so ten systems mean ten concurrent network
					// refreshes, each posting its own redraw when done.
					new Thread(new LoadSystemDetailsThread(
							isRefreshing, sqLiteDataManager, item)).start();
					if (!cursor.isLast()) {
						cursor.moveToNext();
					}
				}
			}
		}
	}
}
