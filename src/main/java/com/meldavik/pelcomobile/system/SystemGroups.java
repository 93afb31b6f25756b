package com.meldavik.pelcomobile.system;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.util.ArrayList;

public class SystemGroups {

	private Activity _activity;
	private int _selectedSystemLocation;
	private PullToRefreshListView _drawerList;
	private ListGroupsAdapter _groupsAdapter;
	private SerenityAPIManager _apiManager;
	IGroupUpdateListener _groupListener;
	public ListGroupsCameraAdapter _groupCameraAdapter;
	public static LoadGroupsCameras LOAD_GROUPS_CAMERAS;
	public final String SEARCH = "Search";
	public static LoadGroups LOAD_GROUPS;
	public static Thread GROUPS_THREAD;
	public static Thread GROUPS_CAMERA_THREAD;
	CameraConnectionManager _cameraConnectionManager;

	public SystemGroups(CameraConnectionManager cameraConnectionManager) {
		_cameraConnectionManager = cameraConnectionManager;
		_apiManager = new SerenityAPIManager();
	}

	public SystemGroups(Activity activity, int selectedSystemLocation,
			PullToRefreshListView drawerList, ListGroupsAdapter groupsAdater,
			ListGroupsCameraAdapter groupCameraAdapter,
			IGroupUpdateListener groupListener) {
		_activity = activity;
		_selectedSystemLocation = selectedSystemLocation;
		_drawerList = drawerList;
		_groupsAdapter = groupsAdater;
		_apiManager = new SerenityAPIManager();
		_groupCameraAdapter = groupCameraAdapter;
		_groupListener = groupListener;
	}

	/**
	 * show groups under the selected system asynchronously
	 * 
	 * @param location
	 *            , not used
	 * @param isRefresh
	 *            , to indicate system refresh or not
	 */
	public void showGroups(int location, boolean isRefresh) {

		// Only one groups load runs at a time: the previous thread is interrupted before a new one
		// starts. Interruption is cooperative and is checked only between steps in getGroups and
		// parseGroups.
		LOAD_GROUPS = null;
		if (GROUPS_THREAD != null) {
			GROUPS_THREAD.interrupt();
		}
		GROUPS_THREAD = null;
		LOAD_GROUPS = new LoadGroups(isRefresh);
		GROUPS_THREAD = new Thread(LOAD_GROUPS);
		GROUPS_THREAD.start();
		_groupsAdapter = new ListGroupsAdapter(_activity,
				CameraScreen.LIST_ITEM_GROUPS);

	}

	/**
	 * Shows the groups which are already loaded into the groups list
	 */
	public void showReloadedGroups() {
		// A new adapter is built over the groups already in memory; nothing is fetched.
		_groupsAdapter = new ListGroupsAdapter(_activity,
				CameraScreen.LIST_ITEM_GROUPS);
		_drawerList.setAdapter(_groupsAdapter);
		if (CameraScreen.LIST_ITEM_GROUPS.size() == 0) {
			PullToRefreshListView.showEmptyWarning(true);
		}
		try {
			// lastAdapter is cast to ListGroupsAdapter; if it holds another type the cast fails
			// and is only logged.
			_drawerList.setApplyButtonVisibility((ListGroupsAdapter) _drawerList.lastAdapter,
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * thread to load the groups under the selected system
	 * 
	 */

	public class LoadGroups implements Runnable {
		boolean isRefresh;

		public LoadGroups(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void run() {

			try {
				// The screen orientation is held for the duration of the load and released on both
				// the success and the exception path.
				PreferenceManager.keepOrientation();
				SystemListValues item;
				if (CameraScreen.isSystemSearch) {
					// _selectedSystemLocation is 1-based, hence the - 1.
					item = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS
							.get(_selectedSystemLocation - 1);
				} else {
					item = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
							.get(_selectedSystemLocation - 1);
				}

				String ip = item._ipAddress;
				int port = item._port;
				int protocal = item._security;
				String name = item._userName;
				String pass = item._password;
				int _id = (int) item._id;
				String member_json = "";

				// Any SYSTEM_TYPE other than "NORMAL" takes the member json from the selected
				// LILAC system.
				if (PreferenceManager.SYSTEM_TYPE.equals("NORMAL"))
					member_json = item._memberJson;
				else {
					LilacSystemListValues lilacItem = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
							.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);

					member_json = lilacItem._memberJson;
				}

				String protocol = SerenityAPIManager.getProtocol(protocal);
				getGroups(ip, protocol, port, name, pass, _id, member_json,
						isRefresh);
				PreferenceManager.releaseOrientation();
			} catch (Exception e) {
				Log.e("LoadSingle", "LoadGroups Caught:" + e);
				PreferenceManager.releaseOrientation();
			}
		}
	}

	/**
	 * getting the groups under the selected system and showing them in the
	 * system list
	 * 
	 * @param ip
	 *            , the system ip address
	 * @param proto
	 *            , the protocol
	 * @param port
	 *            , the system port
	 * @param user
	 *            , the system user name
	 * @param pass
	 *            , the system password
	 * @param systemId
	 *            , the id of the system
	 * @param memberJson
	 *            , member json used to find the groups href, empty if none
	 * @param isRefresh
	 *            , used to indicate system refresh or not
	 */

	public void getGroups(String ip, String proto, int port, String user,
			String pass, int systemId, String memberJson, boolean isRefresh) {

		String systemIpAddress = "";
		if (PreferenceManager.SYSTEM_TYPE.equals("LILAC")) {
			LilacSystemListValues lilacItem = (LilacSystemListValues) CameraScreen.LIST_ITEM_LILAC_SYSTEM
					.get(CameraScreen.SELECTED_LILAC_SYSTEM_LOCATION - 1);
			systemIpAddress = lilacItem._ipAddress;
		}

		try {
			SystemListValues item;
			if (CameraScreen.isSystemSearch) {
				item = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS
						.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
			} else {
				item = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
						.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
			}
			String response = "";

			// The connection response is cached per system id. Without a refresh a stored
			// non-empty response is reused instead of connecting again; a refresh always
			// reconnects and overwrites the file.
			if (StorageManager.isFileExist(String.valueOf(item._id), "",
					"connection_status") && !isRefresh) {
				response = StorageManager.fileReader(String.valueOf(item._id),
						"", "connection_status");
				if (response.equals("") || response == null) {
					response = _apiManager.establishConnection(proto, ip, port,
							user, pass);

					StorageManager.writeToSdcard(String.valueOf(item._id), "",
							"connection_status", response);
				}
			} else {
				response = _apiManager.establishConnection(proto, ip, port,
						user, pass);
				StorageManager.writeToSdcard(String.valueOf(item._id), "",
						"connection_status", response);
			}
			// hrefList[0] is passed on as the token for every later request on this system, so the
			// connection response has to yield at least one href.
			String[] hrefList = _apiManager.gethref(response);
			String groupsHref;
			// An empty member json means the groups href is taken from the connection response;
			// otherwise it is taken from the member json.
			if (memberJson.equals("")) {
				groupsHref = _apiManager.getGroupsHref(response, hrefList[0]);
			} else {
				groupsHref = _apiManager.getGroupsHrefFromMember(memberJson,
						hrefList[0]);
			}

			String jsonStringGroups = "";

			// The cache file read here includes systemIpAddress in its name, which is empty for
			// NORMAL systems and the LILAC system's address otherwise. Both branches write under
			// that same name, so a refreshed result is the one read later.
			if (StorageManager.isFileExist(
					String.valueOf(item._id),
					"Meldavik_system_groups_cameras_id_"
							+ String.valueOf(item._id),
					String.valueOf(item._id) + "groups"
							+ systemIpAddress)
					&& !isRefresh) {
				jsonStringGroups = StorageManager.fileReader(
						String.valueOf(item._id), "Meldavik_system_groups_cameras_id_"

						+ String.valueOf(item._id), String.valueOf(item._id)
								+ "groups" + systemIpAddress);
				if (jsonStringGroups.equals(null)
						|| jsonStringGroups.equals("")) {
					jsonStringGroups = _apiManager.getGroups(proto, ip, port,
							user, pass, groupsHref,
							"application/vnd.meldavik.groups+json", hrefList[0]);
					StorageManager.writeToSdcard(
							String.valueOf(item._id),
							"Meldavik_system_groups_cameras_id_"
									+ String.valueOf(item._id),
							String.valueOf(item._id) + "groups" + systemIpAddress,
							jsonStringGroups);
					Log.i("gfetGroups", "Received response " + jsonStringGroups);
				}
			} else {
				jsonStringGroups = _apiManager.getGroups(proto, ip, port, user,
						pass, groupsHref, "application/vnd.meldavik.groups+json",
						hrefList[0]);
				StorageManager.writeToSdcard(
						String.valueOf(item._id),
						"Meldavik_system_groups_cameras_id_"
								+ String.valueOf(item._id),
						String.valueOf(item._id) + "groups" + systemIpAddress,
						jsonStringGroups);
				Log.i("gfetGroups", "Received response " + jsonStringGroups);
			}

			// The thread may be interrupted by a newer showGroups call; in that case the results
			// are dropped here and not parsed.
			if (!Thread.currentThread().isInterrupted())
				parseGroups(jsonStringGroups, proto, ip, port, user, pass,
						hrefList[0], systemId, memberJson, isRefresh);

		} catch (Exception getStart) {
			Log.e("getGroups", "Caught:" + getStart);
		}

	}

	public boolean isGroupsAvailable(String ip, String sec, int port,
			String user, String pass, String jsonString, String token,
			String member_json, long systemId) {
		boolean flag = false;
		try {
			String proto = SerenityAPIManager.getProtocol(Integer.valueOf(sec));
			String groupsHref;
			// Here member_json is a marker: the value "LILAC" selects parsing jsonString as member
			// json rather than as a connection response.
			if (member_json.equals("LILAC")) {
				groupsHref = _apiManager.getGroupsHrefFromMember(jsonString,
						token);
			} else {
				groupsHref = _apiManager.getGroupsHref(jsonString, token);
			}
			String jsonStringGroups = _apiManager.getGroups(proto, ip, port,
					user, pass, groupsHref, "application/vnd.meldavik.groups+json",
					token);

			// The groups result is cached under the same name pattern that getGroups reads, with
			// ip as the suffix. Any failure is swallowed and returns false.
			StorageManager.writeToSdcard(String.valueOf(systemId),
					"Meldavik_system_groups_cameras_id_" + String.valueOf(systemId),
					String.valueOf(systemId) + "groups" + ip, jsonStringGroups);
			flag = _apiManager.isGroupsAvailable(jsonStringGroups, proto, ip,
					port, user, pass, token);
		} catch (Exception e) {

		}
		return flag;
	}

	// //////// start parse for groups
	/**
	 * 
	 * @param response
	 *            , the response from server which needs to be parsed to get the
	 *            groups under the selected system.
	 * @param proto
	 *            , protocol
	 * @param ip
	 *            , system ip address
	 * @param port
	 *            , system port address
	 * @param user
	 *            , system user name
	 * @param pass
	 *            , system password
	 * @param token
	 *            , first href from the connection response
	 * @param systemId
	 *            , the id of the system
	 * @param memberJson
	 *            , member json of the system
	 * @param isRefresh
	 *            , used to indicate system refresh or not
	 */
	private void parseGroups(String response, String proto, String ip,
			int port, String user, String pass, String token, int systemId,
			String memberJson, boolean isRefresh) {

		try {

			ArrayList<GroupsListValues> tempArray = _apiManager.parseGroups(
					response, proto, ip, port, user, pass, token, systemId,
					memberJson, isRefresh);
			// An empty or null result is replaced by a single placeholder whose fields are
			// "-1111111", so the list is never empty. The UI step below uses the placeholder's
			// _security value to detect it.
			if (tempArray == null || tempArray.size() == 0) {
				tempArray = new ArrayList<GroupsListValues>();
				GroupsListValues item = new GroupsListValues("-1111111",
						"-1111111", 0, "-1111111", "-1111111", "-1111111",
						"-1111111", "-1111111", token, 0, "-1111111");
				tempArray.add(item);

			}

			Log.i("Groups", "Groups size is:" + tempArray.size());

			// LIST_ITEM_GROUPS is replaced only while this thread has not been interrupted, so a
			// cancelled load leaves the list of a newer load untouched.
			if (!Thread.currentThread().isInterrupted()) {

				CameraScreen.LIST_ITEM_GROUPS.clear();
				CameraScreen.LIST_ITEM_GROUPS = new ArrayList<>();
				if (tempArray != null) {

					CameraScreen.LIST_ITEM_GROUPS.addAll(tempArray);

				}

			}
			if (!Thread.currentThread().isInterrupted()) {
				final ArrayList<GroupsListValues> tempArray1 = tempArray;
				_activity.runOnUiThread(new Runnable() {
					public void run() {

						// The list is updated only if the user is still on the groups screen when
						// this runs; otherwise the data is kept but not shown.
						if (PreferenceManager.CURRENT_LIST
								.equals("SYSTEM_CAMERA_GROUPS")) {

							_groupsAdapter = new ListGroupsAdapter(_activity,
									CameraScreen.LIST_ITEM_GROUPS);
							_drawerList.setAdapter(_groupsAdapter);
							if (CameraScreen.LIST_ITEM_GROUPS.size() == 0) {
								PullToRefreshListView.showEmptyWarning(true);
							} else {
								PullToRefreshListView.showEmptyWarning(false);
							}
							_drawerList.onRefreshComplete();

							PreferenceManager.configureProgresSpinner(false);

							_groupListener.onGroupUpdate();

							// A single result hides the search box whether or not it is the
							// placeholder.
							if (tempArray1.size() == 1) {
								if (tempArray1.get(0)._security
										.equals("-1111111")) {
									_drawerList.hideSearchBox();
								}
								_drawerList.hideSearchBox();
							}

						}

					}
				});
			} else {
				Log.d("Meldavik Mobile Android",
						"groups thread got interrupted ");
			}

		} catch (Exception parseGroups) {
			parseGroups.printStackTrace();
		}

	}

	// start groups cameras from here
	/**
	 * loads the cameras of the selected group asynchronously
	 * 
	 * @param selectedLocation
	 *            , the selected location of the group
	 * @param isRefresh
	 *            , used to indicate refresh or not
	 * @param searchText
	 *            , the search text, empty when not searching
	 */
	public void getGroupsCameras(int selectedLocation, boolean isRefresh,
			String searchText) {

		// selectedLocation arrives 1-based and is turned into a list index here.
		selectedLocation--;
		try {
			GroupsListValues item = null;
			if (CameraScreen.isGroupSearch) {
				item = (GroupsListValues) CameraScreen.GROUP_SEARCH_LISTITEMS.get(selectedLocation);
			} else {
				item = (GroupsListValues) CameraScreen.LIST_ITEM_GROUPS.get(selectedLocation);
			}

			CameraScreen.GROUPS_NAME = item._groupsName;
			CameraScreen.configureLIstView(item._groupsName,
					R.drawable.icon_group_white, false);
			String rowJson = item._rowJson;
			String version = item._version;
			String href = _apiManager.getGroupsHrefValue(rowJson, version);
			// A non-empty search text replaces the group with a copy named SEARCH. The search text
			// goes to the loader in the href slot, and refresh is forced so cached pages are never
			// used.
			if (!searchText.equals("")) {
				item = new GroupsListValues(SEARCH, item._ipAddress,
						item._port, item._security, item._userName,
						item._password, item._cameraCount, item._rowJson,
						item._version, item._systemID, item._memberJson);
				CameraScreen.configureLIstView(item._groupsName,
						R.drawable.icon_group_white, false);
				CameraScreen.GROUPS_NAME = item._groupsName;
				LOAD_GROUPS_CAMERAS = null;
				// A camera load that is already running is interrupted before a new one starts.
				if (GROUPS_CAMERA_THREAD != null) {
					GROUPS_CAMERA_THREAD.interrupt();
				}
				GROUPS_CAMERA_THREAD = null;
				LOAD_GROUPS_CAMERAS = new LoadGroupsCameras(true, version,
						item, searchText, true);
				GROUPS_CAMERA_THREAD = new Thread(LOAD_GROUPS_CAMERAS);
				GROUPS_CAMERA_THREAD.start();
			} else {
				LOAD_GROUPS_CAMERAS = null;
				if (GROUPS_CAMERA_THREAD != null) {
					GROUPS_CAMERA_THREAD.interrupt();
				}
				GROUPS_CAMERA_THREAD = null;
				LOAD_GROUPS_CAMERAS = new LoadGroupsCameras(isRefresh, version,
						item, href, false);
				GROUPS_CAMERA_THREAD = new Thread(LOAD_GROUPS_CAMERAS);
				GROUPS_CAMERA_THREAD.start();
			}
		} catch (Exception e) {
			Log.e("Meldavik Mobile Android", "exception in e " + e);
		}

	}

	/**
	 * a Thread used to show the cameras from the selected group in the camera
	 * list
	 * 
	 */

	public class LoadGroupsCameras implements Runnable {
		boolean isRefresh;
		String version;
		GroupsListValues item;
		String href;
		boolean isSearch = false;
		ArrayList<ICameraListUtility> tempArray;

		public LoadGroupsCameras(boolean isRefresh, String version,
				GroupsListValues item, String href, boolean isSearch) {
			this.isRefresh = isRefresh;
			this.version = version;
			this.item = item;
			this.href = href;
			this.isSearch = isSearch;
		}

		public void run() {
			PreferenceManager.keepOrientation();
			try {
				// A short delay before loading. An interrupt that arrives during the sleep is
				// restored here, so the later isInterrupted checks see it.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Thread.currentThread().interrupt();
			}
			String jsonStringCameras = "";
			tempArray = new ArrayList<ICameraListUtility>();

			final SystemListValues systemItem;
			if (CameraScreen.isSystemSearch) {
				systemItem = (SystemListValues) CameraScreen.SYSTEM_SEARCH_LISTITEMS
						.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
			} else {
				systemItem = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM
						.get(CameraScreen.SELECTED_SYSTEM_LOCATION - 1);
			}
			if (isSearch) {
				String response = _apiManager.establishConnection(
						item._security, item._ipAddress, item._port,
						item._userName, item._password);
				String[] toke = _apiManager.gethref(response);
				// the search text is appended as the query of the cameras href
				href = toke[1] + "?" + href;
			}
			int cameraCount = Integer.valueOf(item._cameraCount);
			// Page count from the group's camera count: one page per 500 cameras, rounded up,
			// and at least one page. Each page requests 500 cameras at offset i * 500.
			int pageQuotient = (cameraCount + 499) / 500;
			if (pageQuotient < 1)
				pageQuotient = 1;
			for (int i = 0; i < pageQuotient; i++) {
				int offset = i * 500;
				// Each page is cached under a file name ending in the page index, e.g. system 7,
				// group "Lobby", page 0 gives "7Lobby0". The cache is used only when not
				// refreshing, and an empty cached page is fetched again and rewritten.
				if (StorageManager.isFileExist(
						String.valueOf(systemItem._id),
						"Meldavik_system_groups_cameras_id_"
								+ String.valueOf(systemItem._id),
						String.valueOf(systemItem._id) + item._groupsName + i)
						&& !isRefresh) {
					jsonStringCameras = StorageManager
							.fileReader(
									String.valueOf(systemItem._id),
									"Meldavik_system_groups_cameras_id_"
											+ String.valueOf(systemItem._id),
									String.valueOf(systemItem._id)
											+ item._groupsName + i);

					if (jsonStringCameras.equals(null)
							|| jsonStringCameras.equals("")) {
						jsonStringCameras = _apiManager.getLocationCameras(
								item._security, item._ipAddress, item._port,
								item._userName, item._password, href, offset,
								500, version);

						StorageManager.writeToSdcard(String
								.valueOf(systemItem._id),
								"Meldavik_system_groups_cameras_id_"
										+ String.valueOf(systemItem._id),
								String.valueOf(systemItem._id) + item._groupsName + i,
								jsonStringCameras);
					}
				} else {
					jsonStringCameras = _apiManager.getLocationCameras(
							item._security, item._ipAddress, item._port,
							item._userName, item._password, href, offset,
							500, version);

					StorageManager.writeToSdcard(String.valueOf(systemItem._id),
							"Meldavik_system_groups_cameras_id_"
									+ String.valueOf(systemItem._id),
							String.valueOf(systemItem._id) + item._groupsName + i,
							jsonStringCameras);
				}

				SerenityAPIManager.jsonCheck(jsonStringCameras);
				if (!Thread.currentThread().isInterrupted()) {
					// Each page's result is added to tempArray, so after the loop all pages'
					// cameras remain.
					tempArray.addAll(_apiManager.getGroupsCameraValues(
							jsonStringCameras, item._port, item._security,
							item._userName, item._password, version,
							item._systemID, item._memberJson, item._groupsName));
				}

			}
			// Posted even when the thread was interrupted. The interruption is captured here, as
			// the check inside runs on the UI thread.
			final boolean interrupted = Thread.currentThread().isInterrupted();
			_activity.runOnUiThread(new Runnable() {
				public void run() {

					if (PreferenceManager.CURRENT_LIST
							.equals("SYSTEM_GROUPS_CAMERA")) {
						// Pull-to-refresh is re-enabled only when no search is in progress and the
						// search layout is hidden.
						if (CameraScreen.IS_SEARCHING
								|| CameraScreen.SEARCH_LAYOUT.getVisibility() != View.GONE) {

						} else {
							PullToRefreshListView.setRefreshable(true);
						}
						if (!interrupted) {
							// The system name is taken from the same lookup as at the top of run.
							String systemName = systemItem._systemName;

							CameraScreen.LIST_ITEM_GROUPS_CAMERAS = new ArrayList<ICameraListUtility>();
							CameraScreen.LIST_ITEM_GROUPS_CAMERAS = tempArray;

							_groupCameraAdapter = new ListGroupsCameraAdapter(
									_activity,
									CameraScreen.LIST_ITEM_GROUPS_CAMERAS,
									systemName);

							CameraScreen._connectedSytem = systemName;
							_drawerList.setAdapter(_groupCameraAdapter);
							_drawerList.invalidateViews();
							if (CameraScreen.LIST_ITEM_GROUPS_CAMERAS.size() == 0) {
								PullToRefreshListView.showEmptyWarning(true);
							}
							if (CameraScreen.LIST_ITEM_GROUPS_CAMERAS.size() == 0) {

								PullToRefreshListView.showEmptyWarning(true);
							}
						}
						PullToRefreshListView.clearList(false);
						_drawerList.onRefreshComplete();
						_groupListener.onGroupUpdate();
						PreferenceManager.configureProgresSpinner(false);
						tempArray = new ArrayList<ICameraListUtility>();
						// When the current list is not the group-camera list, this release is
						// skipped and the orientation taken at the start of run stays held.
						PreferenceManager.releaseOrientation();

					}

				}
			});

			if (CameraScreen.IS_SEARCHING) {

			} else {
				PullToRefreshListView.setRefreshable(true);
			}
		}
	}

	/**
	 * Shows the group cameras which are already loaded into the group cameras
	 * list
	 */
	public void showReloadedGroupsCameraList(String systemName) {
		// Shows the cached group-camera list without a network request.
		_groupCameraAdapter = new ListGroupsCameraAdapter(_activity,
				CameraScreen.LIST_ITEM_GROUPS_CAMERAS, systemName);
		_drawerList.setAdapter(_groupCameraAdapter);
		_drawerList.invalidateViews();
		_drawerList.onRefreshComplete();
		PreferenceManager.configureProgresSpinner(false);
		if (CameraScreen.LIST_ITEM_GROUPS_CAMERAS.size() == 0) {
			PullToRefreshListView.showEmptyWarning(true);
		}
	}

	// //////////get adapter from here
	/**
	 * Controller to get the group camera adapter.
	 * 
	 * @return group camera adapter.
	 */
	public ListGroupsCameraAdapter get_groupCameraAdapter() {
		return _groupCameraAdapter;
	}

	/**
	 * controller to get the groups adapter.
	 * 
	 * @return groups adapter.
	 */
	public ListGroupsAdapter get_groupsAdapter() {
		return _groupsAdapter;
	}
}
