/*
 * Loads the bookmark list for the selected system and shows it in the pull-to-refresh drawer list.
 * loadBookmark records whether to refresh and then starts LoadBookmark. The task's background step
 * looks up the system record and gets a connection response and the bookmark JSON, either from
 * files on storage or from the server, and parses them. onPostExecute then builds a new
 * BookmarkAdapter over CameraScreen.LIST_ITEMS_LOCATIONS and ends the refresh and the spinner.
 * loadReloadedBookmark redraws from that same shared list without a fetch, and the screen
 * orientation stays locked from the background step until onPostExecute releases it.
 */
package com.meldavik.pelcomobile.system;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AdapterView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.BookmarkAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;

public class BookMarkManager {
	
	ILocationUpdateListener _locationListener;
	ILocationCameraListener _locationCameraListener;
	int _selectedSystemLocation;
	private CameraConnectionManager _cameraConnectionManager;
	PullToRefreshListView _drawerList;
	BookmarkAdapter _bookmarkAdapter;
	Activity _activity;
    AdapterView.OnItemClickListener _drawerListClick;
	String _locationUserName;
	String _locationPassword;
	String _locationIp;
	String _locationSsl;
	int _locationPort;
	String _locationJson;
	SerenityAPIManager _apiManager;
	/**
	 * Set by loadBookmark before the task starts and read on the background thread; true makes the
	 * task skip both the connection-status and bookmark files and fetch and rewrite them instead.
	 */
	boolean isRefreshing;
	public BookmarkAdapter get_bookmarkAdapter() {
		return _bookmarkAdapter;
	}
	public BookMarkManager(
			Activity activity,
			int selectedSystemLocation,
			BookmarkAdapter bookmarkAdapter,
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
		_bookmarkAdapter = bookmarkAdapter;
		_drawerListClick = drawerListClick;
		_locationCameraListener = locationCameraListener;
		_locationListener = locationListener;
	}
	
	/**
	 * Each call starts a new LoadBookmark task; isRefresh is stored in the shared field that the
	 * task reads.
	 */
	public void loadBookmark(int camera_id, boolean isRefresh)
	{
		isRefreshing = isRefresh;
		new LoadBookmark().execute();
	}
	
	/**
	 * Redraws from CameraScreen.LIST_ITEMS_LOCATIONS with a fresh adapter and no network call; an
	 * empty shared list also turns on the empty warning.
	 */
	public void loadReloadedBookmark(int camera_id, boolean reload) {
		_bookmarkAdapter = new BookmarkAdapter(CameraScreen.ACTIVITY, CameraScreen.LIST_ITEMS_LOCATIONS);
		
		_drawerList.setAdapter(_bookmarkAdapter);
		_bookmarkAdapter.notifyDataSetChanged();
		_drawerList.onRefreshComplete();
		PreferenceManager.configureProgresSpinner(false);
		if(CameraScreen.LIST_ITEMS_LOCATIONS.size()==0){
			_drawerList.showEmptyWarning(true);
		}
	}
	class LoadBookmark extends
	AsyncTask<String, ArrayList<BookmarkItemListValues>, ArrayList<BookmarkItemListValues>> {

		@Override
		protected ArrayList<BookmarkItemListValues> doInBackground(String... arg0) {
			PreferenceManager.keepOrientation();
			SystemListValues systemObject;
			
			// _selectedSystemLocation is one-based: a value of 1 reads index 0 of the search
			// results or of the full system list, whichever is active.
			if (CameraScreen.isSystemSearch){
				systemObject = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS.get(_selectedSystemLocation - 1);
			} else{
				systemObject = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(_selectedSystemLocation - 1);
			}
			
			String ip = systemObject._ipAddress;
			String username = systemObject._userName;
			String pass = systemObject._password;
			int port = systemObject._port;
			long systemId = systemObject._id;
			String version = systemObject._version;
			String connectionStatus = systemObject._connectionStatus;
			int ssl = systemObject._security;
			String protocol = SerenityAPIManager.getProtocol((Integer.valueOf(ssl)));
			// Reuse the cached connection response unless a refresh was requested
			boolean isFileExist = (StorageManager.isFileExist(String.valueOf(systemId), "", "connection_status"));
			if(isFileExist && !isRefreshing){
				connectionStatus =  StorageManager.fileReader(String.valueOf(systemId), "","connection_status");
				// An empty cached file falls back to a live connection, and the result is written
				// back to the file.
				if(connectionStatus.equals("") || connectionStatus==null){
					connectionStatus = _apiManager.establishConnection(protocol, ip, port, username, pass);
					StorageManager.writeToSdcard(String.valueOf(systemId), "", "connection_status", connectionStatus);
				
				}
			}else{
				// A refresh or a missing file always queries the server and overwrites the cached
				// connection status.
				connectionStatus = _apiManager.establishConnection(protocol, ip, port, username, pass);
				StorageManager.writeToSdcard(String.valueOf(systemId), "", "connection_status", connectionStatus);
				
			}
			PreferenceManager.SYSTEM_TYPE.equals("LILAC");
			if(connectionStatus != null){
				long srattTime = System.currentTimeMillis();
				String bookmarkUrl = _apiManager.getBookmarkHref(connectionStatus,
						version);
				// The sort and embed parameters are joined with & when the href already carries a
				// query and with ? otherwise.
				bookmarkUrl = bookmarkUrl
						+ (bookmarkUrl.contains("?") ? "&" : "?")
						+ "sort=time-desc&embed=%7B%22%2Fpelco%2Frel%2Fdata_source%22%3A%7B%7D%7D";
				// The bookmark cache is keyed by system id and address: id 7 uses folder
				// "Meldavik_system_bookmark7" and a file name starting "7bookmark" followed by the
				// ip.
				boolean media_file_exist = (StorageManager.isFileExist(String.valueOf(systemId), "Meldavik_system_bookmark"+String.valueOf(systemId), String.valueOf(systemId)+"bookmark"+ip ));
				String bookmarksJson = "";
				if(media_file_exist && !isRefreshing){
					bookmarksJson =StorageManager.fileReader(String.valueOf(systemId), "Meldavik_system_bookmark"+String.valueOf(systemId),String.valueOf(systemId)+"bookmark"+ip );

				}else{
					bookmarksJson = _apiManager
							.getEvents(protocol, ip, port, username, pass, bookmarkUrl,version);
					// Only a non-empty response is cached, so an empty reply is fetched again on
					// the next load.
					if(bookmarksJson != null && !bookmarksJson.equals("")){

						StorageManager.writeToSdcard(String.valueOf(systemId), "Meldavik_system_bookmark"+String.valueOf(systemId),String.valueOf(systemId)+"bookmark"+ip, bookmarksJson );
					}
				}
				ArrayList<BookmarkItemListValues> list_items_bookmark = _apiManager.parseBookmark(bookmarksJson,version,systemId, protocol, ip, port, username, pass, false);
				long endTime = System.currentTimeMillis();
				// The cast applies before the division, so elapsed time is truncated to whole
				// seconds: 2500 ms logs 2.
				int delay = (int) (endTime - srattTime)/(1000);
				Log.i("Performance", "Delay for complete fetching bookmark:"+delay);
				Log.i("BookMarks", "Received the bookmarks " + bookmarksJson);
				return list_items_bookmark;
			}
			// Returned when no connection response is available; onPostExecute turns null into the
			// placeholder row.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<BookmarkItemListValues> list_values) {
			try {
					if (list_values == null || list_values.size() == 0) {
						// Placeholder item marking an empty bookmark list
						list_values = new ArrayList<BookmarkItemListValues>();
						BookmarkItemListValues cameraListValues = new BookmarkItemListValues(-1,"-1111111","-1111111","-1111111","-1111111","-1111111","-1111111","-1111111","-1111111","-1111111","-1111111");
						// The shared list is replaced, not appended to, so the adapter below shows
						// only the marker row.
						CameraScreen.LIST_ITEMS_LOCATIONS = new ArrayList<>();
						CameraScreen.LIST_ITEMS_LOCATIONS.add(cameraListValues);
						list_values.add(cameraListValues);
					}
					// The adapter reads CameraScreen.LIST_ITEMS_LOCATIONS; list_values only
					// decides whether the placeholder is installed and whether the search box is
					// hidden.
					_bookmarkAdapter = new BookmarkAdapter(CameraScreen.ACTIVITY, CameraScreen.LIST_ITEMS_LOCATIONS);
					_drawerList.setAdapter(_bookmarkAdapter);
					_bookmarkAdapter.notifyDataSetChanged();
					PreferenceManager.configureProgresSpinner(false);
					PreferenceManager.releaseOrientation();
					_drawerList.onRefreshComplete();
					
					// A one-item list hides the search box whether or not that item is the
					// placeholder.
					if(list_values.size()==1){
						if (list_values.get(0).cameraJSON.equals("-1111111")) {
							_drawerList.hideSearchBox();
						}
						_drawerList.hideSearchBox();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			super.onPostExecute(list_values);
		}
	}

}
