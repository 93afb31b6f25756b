package com.meldavik.pelcomobile;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meldavik.pelcomobile.adapter.BookmarkAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoritesCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.system.BookMarkManager;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.GroupsListValues;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LocationListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SubLocationListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;
import java.util.ArrayList;
import java.util.Locale;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {
	public static Activity ACTIVITY;
	public static String _connectedSytem = "";
	public static RelativeLayout LIST_LAYOUT;
	public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;
	public static ArrayList<ICameraListUtility> BOOKMARK_SEARCH_LISTITEMS;
	public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
	private static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_SEARCH_LISTITEMS;
	public static View ADD_ITEMS;
	public static TextView EMPTY_TEXT_VIEW;
	public static PullToRefreshListView _drawerList;
	public static boolean isSystemSearch = false;
	private static String systemSearchText = "";
	public static boolean isGroupSearch = false;
	private static String groupSearchText = "";
	public static boolean isLocationSearch = false;
	boolean isSearchRefresh = false;
	boolean isBookMarkSearch = false;
	public static int SELECTED_SYSTEM_LOCATION;
	SystemGroups _groupsManager;

	boolean isLocationCameraLoadingCompleted = false;
	BookMarkManager bookMarkManager;

	public static LinearLayout SEARCH_LAYOUT, _searchWarningLayout;

	public static ArrayList<ICameraListUtility> LIST_ITEMS_LOCATIONS;
	static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> _systemCameraList;
	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;

	public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;

	private ListGroupsAdapter _searchGroupAdapter;
	private ListLocationAdapter _searchLocationAdapter;
	private ListSystemAdapter _searchSystemAdapter;
	private static ListIPCameraAdapter _searchIpCameraAdapter;
	ListFavoritesCameraAdapter _searchFavoritesCameraAdapter;

	private ListSystemCameraAdapter _searchSystemCameraAdapter;
	private ListSubLocationCameraAdapter _searchSubLocationAdapter;
	private ListGroupsCameraAdapter _searchGroupCameraAdapter;

	private TextView _searchMessageTextView;

	private static String searchString, subLocationSearchText = "",
			locationSearchText = "", favoriteSystemSearchText = "";

	
	/**
	 * Filters LIST_ITEMS_SYSTEM by a case-insensitive substring of the system name into
	 * SYSTEM_SEARCH_LISTITEMS, then shows the result in the drawer list. Only item names are
	 * lowered, so matchText must already be lower case to match. SYSTEM_SEARCH_LISTITEMS must be
	 * non-null: a null list is skipped by the clear but fails on add or size.
	 */
	private void searchSystems(String matchText) {

		isSystemSearch = true;
		systemSearchText = matchText;

		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
			SystemListValues value = (SystemListValues) LIST_ITEMS_SYSTEM
					.get(i);
			if (value._systemName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				SYSTEM_SEARCH_LISTITEMS.add(value);
			}
		}

		_searchSystemAdapter = new ListSystemAdapter(ACTIVITY,
				SYSTEM_SEARCH_LISTITEMS, _drawerList, LIST_LAYOUT, ADD_ITEMS,
				true);

		_drawerList.setAdapter(_searchSystemAdapter);
		_drawerList.setSelection(0);

		// An empty result shows the search warning layout; any hit hides it. Every search in this
		// class follows this rule.
		if (SYSTEM_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Static so that callers can refilter without an instance. The query is kept in searchString
	 * so the no-argument overload can repeat the last search.
	 */
	public static void searchIpCamera(String matchText) {
		searchString = matchText;

		if (IP_CAMERA_SEARCH_LISTITEMS != null) {
			IP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEM_IPCAMERAS.size(); i++) {
			IPCameraListValues value = (IPCameraListValues) LIST_ITEM_IPCAMERAS
					.get(i);
			if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				IP_CAMERA_SEARCH_LISTITEMS.add(value);
			}
		}

		_searchIpCameraAdapter = new ListIPCameraAdapter(ACTIVITY,
				IP_CAMERA_SEARCH_LISTITEMS, _drawerList, LIST_LAYOUT,
				ADD_ITEMS, true);
		// The adapter is cleared first so the list drops its old adapter before the new one is
		// attached.
		_drawerList.setAdapter(null);
		_drawerList.setAdapter(_searchIpCameraAdapter);
		_drawerList.setSelection(0);

		if (IP_CAMERA_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Repeats the last IP camera search. If none has run yet, searchString is null, and
	 * contains(null) throws NullPointerException.
	 */
	public static void searchIpCamera() {
		searchIpCamera(searchString);
	}

	/**
	 * Same name filter as searchSystems, but the results are shown through
	 * ListFavoriteSystemAdapter and the query is stored as favoriteSystemSearchText. Both searches
	 * fill the same SYSTEM_SEARCH_LISTITEMS list.
	 */
	private void searchFavoriteSystem(String matchText) {

		isSystemSearch = true;
		favoriteSystemSearchText = matchText;

		// The empty-list text is hidden so it does not show next to the search warning.
		EMPTY_TEXT_VIEW.setVisibility(View.GONE);
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
			SystemListValues value = (SystemListValues) LIST_ITEMS_SYSTEM
					.get(i);
			if (value._systemName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				SYSTEM_SEARCH_LISTITEMS.add(value);
			}
		}
		ListFavoriteSystemAdapter systemAdapter = new ListFavoriteSystemAdapter(
				ACTIVITY, SYSTEM_SEARCH_LISTITEMS);

		_drawerList.setAdapter(systemAdapter);
		_drawerList.setSelection(0);

		if (SYSTEM_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * search favorite cameras
	 */
	private void searchFavoriteCamera(String matchText) {

		EMPTY_TEXT_VIEW.setVisibility(View.GONE);
		if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null) {
			FAVORITE_CAMERA_SEARCH_LISTITEMS.clear();
		}
		for (int i = 0; i < LIST_ITEM_FAVORITES_CAMERS.size(); i++) {
			FavoritesCameraListValues value = (FavoritesCameraListValues) LIST_ITEM_FAVORITES_CAMERS
					.get(i);
			if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
					matchText)) {
				FAVORITE_CAMERA_SEARCH_LISTITEMS.add(value);
			}
		}
		// refresh favorites camera list
		_searchFavoritesCameraAdapter = new ListFavoritesCameraAdapter(ACTIVITY,
				FAVORITE_CAMERA_SEARCH_LISTITEMS);
		_drawerList.setAdapter(_searchFavoritesCameraAdapter);
		_drawerList.setSelection(0);

		if (FAVORITE_CAMERA_SEARCH_LISTITEMS.size() == 0) {
			_searchWarningLayout.setVisibility(View.VISIBLE);
		} else {
			_searchWarningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * search all cameras
	 */
	private void searchSystemCamera(String matchText) {

		if (SYSTEM_CAMERA_SEARCH_LISTITEMS != null)
			SYSTEM_CAMERA_SEARCH_LISTITEMS.clear();

		// Until the camera list has finished loading (isSearchRefresh is false), no filtering
		// happens. The search layout and its message are shown instead, and the result list is
		// only cleared.
		if (isSearchRefresh) {
			_searchMessageTextView.setVisibility(View.GONE);
			SEARCH_LAYOUT.setVisibility(View.GONE);

			for (int i = 0; i < _systemCameraList.size(); i++) {
				SystemCameraListValues value = (SystemCameraListValues) _systemCameraList
						.get(i);
				// A query starting with "#" matches by camera number: the rest of the query,
				// trimmed, must appear in the decimal form of _cameraNumber. Example: "#12"
				// matches camera numbers 12, 112 and 1203. A bare "#" or "# " matches nothing, and
				// cameras with an empty name are left out of the results.
				if (!matchText.startsWith("#")) {
					String cameraName = value._cameraName.toLowerCase(
							Locale.getDefault()).trim();
					if (!cameraName.trim().equals("")) {
						if (cameraName.contains(matchText)) {
							SYSTEM_CAMERA_SEARCH_LISTITEMS.add(value);
						}
					}
				} else {
					String cameraNumber = String.valueOf(value._cameraNumber);
					if (!matchText.substring(1).trim().equals("")) {
						if (cameraNumber.contains(matchText.substring(1).trim())
								&& (!value._cameraName.equals(""))) {
							SYSTEM_CAMERA_SEARCH_LISTITEMS.add(value);
						}
					}
				}
			}

			_searchSystemCameraAdapter = new ListSystemCameraAdapter(ACTIVITY,
					SYSTEM_CAMERA_SEARCH_LISTITEMS, _connectedSytem, true);
			_searchSystemCameraAdapter.updateList(SYSTEM_CAMERA_SEARCH_LISTITEMS,
					0, false);

			_drawerList.setAdapter(_searchSystemCameraAdapter);
			_drawerList.setSelection(0);

			if (SYSTEM_CAMERA_SEARCH_LISTITEMS.size() == 0) {
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}

		} else {
			SEARCH_LAYOUT.setVisibility(View.VISIBLE);
			_searchMessageTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * search in group camera
	 */
	private void searchGroupCamera(String matchText) {

		if (GROUP_CAMERA_SEARCH_LISTITEMS != null) {
			GROUP_CAMERA_SEARCH_LISTITEMS.clear();
		}

		if (_groupsManager != null) {
			if (_groupsManager.get_groupCameraAdapter() != null) {
				if (_groupsManager.get_groupCameraAdapter().get_listItems() != null) {
					for (int i = 0; i < _groupsManager
							.get_groupCameraAdapter().get_listItems().size(); i++) {
						GroupsCameraListValues value = (GroupsCameraListValues) _groupsManager
								.get_groupCameraAdapter().get_listItems().get(i);

						// Same matching rule as the system camera search. A "#" prefix matches
						// against the camera number. The second contains check uses the untrimmed
						// suffix, so "#12 " with a trailing space matches nothing, even though the
						// trimmed check passes.
						if (!matchText.startsWith("#")) {
							if (value._cameraName.toLowerCase(Locale.getDefault()).contains(
									matchText)) {
								GROUP_CAMERA_SEARCH_LISTITEMS.add(value);
							}
						} else {
							String cameraNumber = String.valueOf(value._cameraNumber);
							if (!matchText.substring(1).trim().equals("")) {
								if (cameraNumber.contains(matchText
										.substring(1).trim())) {
									if (cameraNumber.contains(matchText
											.substring(1))) {
										GROUP_CAMERA_SEARCH_LISTITEMS.add(value);
									}
								}
							}
						}

					}

					// SELECTED_SYSTEM_LOCATION is treated as 1-based. A value of 0 or one past the
					// end of LIST_ITEMS_SYSTEM throws IndexOutOfBoundsException here.
					String connectedSytem = ((SystemListValues) LIST_ITEMS_SYSTEM
							.get(SELECTED_SYSTEM_LOCATION - 1))._systemName;
					_searchGroupCameraAdapter = new ListGroupsCameraAdapter(
							ACTIVITY, GROUP_CAMERA_SEARCH_LISTITEMS,
							connectedSytem);

					_drawerList.setAdapter(_searchGroupCameraAdapter);
					_drawerList.setSelection(0);

					if (GROUP_CAMERA_SEARCH_LISTITEMS.size() == 0) {
						_searchWarningLayout.setVisibility(View.VISIBLE);
					} else {
						_searchWarningLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * serch in group name
	 */
	private void searchGroups(String matchText) {

		isGroupSearch = true;
		groupSearchText = matchText;

		if (GROUP_SEARCH_LISTITEMS != null)
			GROUP_SEARCH_LISTITEMS.clear();

		if (_groupsManager != null) {
			if (_groupsManager.get_groupsAdapter() != null
					&& _groupsManager.get_groupsAdapter().get_listItems() != null) {
				for (int i = 0; i < _groupsManager.get_groupsAdapter()
						.get_listItems().size(); i++) {

					GroupsListValues value = (GroupsListValues) _groupsManager
							.get_groupsAdapter().get_listItems().get(i);

					if (value._groupsName.toLowerCase(Locale.getDefault())
							.contains(matchText)) {

						GROUP_SEARCH_LISTITEMS.add(value);
					}
				}

				_searchGroupAdapter = new ListGroupsAdapter(ACTIVITY,
						GROUP_SEARCH_LISTITEMS);

				_drawerList.setAdapter(_searchGroupAdapter);
				_drawerList.setSelection(0);

				if (GROUP_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			} else {
				_groupsManager.showReloadedGroups();
				searchGroups(groupSearchText);
			}
		}
	}

	/**
	 * search in bookmark
	 */
	private void searchBookmark(String matchText) {
		if (BOOKMARK_SEARCH_LISTITEMS != null)
			BOOKMARK_SEARCH_LISTITEMS.clear();

		// The list is replaced with a new instance after clearing. Any adapter still holding the
		// old list is left with an empty one rather than with the new results.
		BOOKMARK_SEARCH_LISTITEMS = new ArrayList<ICameraListUtility>();
		if (bookMarkManager != null) {
			if (bookMarkManager.get_bookmarkAdapter() != null
					&& bookMarkManager.get_bookmarkAdapter().get_listItems() != null) {
				for (int i = 0; i < bookMarkManager.get_bookmarkAdapter()
						.get_listItems().size(); i++) {
					BookmarkItemListValues value = (BookmarkItemListValues) bookMarkManager
							.get_bookmarkAdapter().get_listItems().get(i);

					if (value.description.toLowerCase(Locale.getDefault())
							.contains(matchText)) {
						BOOKMARK_SEARCH_LISTITEMS.add(value);
					}
				}

				BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(
						ACTIVITY, BOOKMARK_SEARCH_LISTITEMS);

				_drawerList.setAdapter(bookmarkAdapter);
				_drawerList.setSelection(0);
				isBookMarkSearch = true;

				if (BOOKMARK_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			} else {
				bookMarkManager.loadReloadedBookmark(1, true);
				searchBookmark(matchText);
			}
		}
	}

	/**
	 * search in location
	 */
	private void searchLocation(String matchText) {
		isLocationSearch = true;
		locationSearchText = matchText;

		if (LOCATION_SEARCH_LISTITEMS != null)
			LOCATION_SEARCH_LISTITEMS.clear();

		if (LIST_ITEMS_LOCATIONS != null) {
			for (int i = 0; i < LIST_ITEMS_LOCATIONS.size(); i++) {

				LocationListValues value = (LocationListValues) LIST_ITEMS_LOCATIONS
						.get(i);

				if (value._locationName.toLowerCase(Locale.getDefault())
						.contains(matchText)) {
					LOCATION_SEARCH_LISTITEMS.add(value);
				}
			}

			_searchLocationAdapter = new ListLocationAdapter(ACTIVITY,
					LOCATION_SEARCH_LISTITEMS);
			_drawerList.setAdapter(_searchLocationAdapter);
			_drawerList.setSelection(0);

			if (LOCATION_SEARCH_LISTITEMS.size() == 0) {
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * search in sub locations
	 */
	private void searchSubLocation(String matchText) {

		subLocationSearchText = matchText;

		if (SUB_LOCATION_SEARCH_LISTITEMS != null)
			SUB_LOCATION_SEARCH_LISTITEMS.clear();

		// Until location cameras have finished loading, no filtering happens. The search layout
		// and its message are shown instead.
		if (isLocationCameraLoadingCompleted) {
			SEARCH_LAYOUT.setVisibility(View.GONE);
			_searchMessageTextView.setVisibility(View.GONE);

			if (LIST_ITEMS_SUB_LOCATIONS != null) {
				for (int i = 0; i < LIST_ITEMS_SUB_LOCATIONS.size(); i++) {

					ISublocation subLocation = (ISublocation) LIST_ITEMS_SUB_LOCATIONS
							.get(i);

					// A plain query matches both sub-locations and cameras by _subLocationName. A
					// "#" query matches only cameras, by number; sub-location entries are skipped.
					if (!matchText.startsWith("#")) {

						String locationName = "";

						if (subLocation.isSubLocation()) {
							SubLocationListValues value = (SubLocationListValues) subLocation;
							locationName = value._subLocationName
									.toLowerCase(Locale.getDefault());
						} else {
							SubLocationCameraListValues value = (SubLocationCameraListValues) subLocation;
							locationName = value._subLocationName
									.toLowerCase(Locale.getDefault());
						}

						if (locationName.contains(matchText)) {
							SUB_LOCATION_SEARCH_LISTITEMS.add(subLocation);
						}
					} else {
						if (!subLocation.isSubLocation()) {
							SubLocationCameraListValues value = (SubLocationCameraListValues) subLocation;
							String cameraNumber = String
									.valueOf(value._cameraNumber);
							if (!matchText.substring(1).trim().equals("")) {
								if (cameraNumber.contains(matchText.substring(1)
										.trim())) {
									if (cameraNumber.contains(matchText
											.substring(1))) {
										SUB_LOCATION_SEARCH_LISTITEMS
												.add(subLocation);
									}
								}
							}
						}
					}

				}

				// SELECTED_SYSTEM_LOCATION is treated as 1-based, as in searchGroupCamera.
				String connectedSystem = ((SystemListValues) LIST_ITEMS_SYSTEM
						.get(SELECTED_SYSTEM_LOCATION - 1))._systemName;

				_searchSubLocationAdapter = new ListSubLocationCameraAdapter(
						ACTIVITY, SUB_LOCATION_SEARCH_LISTITEMS,
						connectedSystem);

				_drawerList.setAdapter(_searchSubLocationAdapter);
				_drawerList.setSelection(0);

				if (SUB_LOCATION_SEARCH_LISTITEMS.size() == 0) {
					_searchWarningLayout.setVisibility(View.VISIBLE);
				} else {
					_searchWarningLayout.setVisibility(View.GONE);
				}
			}
		} else {
			SEARCH_LAYOUT.setVisibility(View.VISIBLE);
			_searchMessageTextView.setVisibility(View.VISIBLE);
		}
	}

}
