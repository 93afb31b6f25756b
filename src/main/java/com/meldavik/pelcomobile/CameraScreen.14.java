package com.meldavik.pelcomobile;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoritesCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListLilacSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListLocationAdapter;
import com.meldavik.pelcomobile.adapter.ListSubLocationCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.LilacSystemListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Camera Screen
 */
public class CameraScreen extends Activity implements
		SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener,
		ILocationUpdateListener, IGroupUpdateListener {

	/**
	 * All the Context related static variables
	 */
	public static Activity ACTIVITY;
	public static View ADD_ITEMS; // To Add items in the NavDrawer
	/** Pull to Referesh List View */
	public static PullToRefreshListView _drawerList; // Pull to List [NavDrawer
														// List View]
	public static String _connectedSytem = ""; // Stores the Current Connected
												// system name

	// Navigation Drawer and other related views
	public static LinearLayout SEARCH_LAYOUT; // Search Layout to display the
												// search related view
	public static LinearLayout _searchWarningLayout; // Warning Layout to display
														// Warning message(s)
	public static boolean IS_PULL_TO_REFRESH = false; // Initially Pull to Refresh
														// is false

	// Related to EmptyList & Empty TextViews
	public static RelativeLayout LIST_LAYOUT;
	public static TextView EMPTY_TEXT_VIEW;

	// Search Related all the static variables
	public static boolean IS_SEARCHING = false;

	// System Related all the static Variables

	private ListSystemCameraAdapter _systemCameraAdapter;
	public static ArrayList<ICameraListUtility> LIST_ITEMS_SYSTEM;
	public static ArrayList<ICameraListUtility> _systemCameraList;
	public static ArrayList<ICameraListUtility> SYSTEM_SEARCH_LISTITEMS;
	public static boolean isSystemSearch = false;
	static ArrayList<ICameraListUtility> SYSTEM_CAMERA_SEARCH_LISTITEMS;
	private static String systemSearchText = "";

	// Groups Related all the static Variables
	public static ArrayList<ICameraListUtility> GROUP_SEARCH_LISTITEMS;
	public static ArrayList<ICameraListUtility> GROUP_CAMERA_SEARCH_LISTITEMS;
	public static boolean isGroupSearch = false;

	// Locations related all the static variables
	public static ArrayList<ICameraListUtility> LOCATION_SEARCH_LISTITEMS;
	public static boolean isLocationSearch = false;
	private ListLocationAdapter _locationAdapter;

	// Sub Location related the static variables;
	public static ArrayList<ISublocation> SUB_LOCATION_SEARCH_LISTITEMS;
	private ListSubLocationCameraAdapter _subLocationAdapter;
	public static ArrayList<ISublocation> LIST_ITEMS_SUB_LOCATIONS;
	private static String subLocationSearchText = "";

	// Lilac
	public static ArrayList<ICameraListUtility> LIST_ITEM_LILAC_SYSTEM;
	public static ArrayList<ICameraListUtility> LILAC_SYSTEM_SEARCH_LISTITEMS;
	public static boolean isLilacSystemSearch = false;
	// Favorites Related all the static Variables
	public static ArrayList<ICameraListUtility> LIST_ITEM_FAVORITES_CAMERS;
	private static ArrayList<ICameraListUtility> FAVORITE_CAMERA_SEARCH_LISTITEMS;

	// IP Camera Related all the static Variables
	public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;
	public static ArrayList<ICameraListUtility> IP_CAMERA_SEARCH_LISTITEMS;


	// Search textView
	private TextView _searchMessageTextView;

	private ListSubLocationCameraAdapter _searchSubLocationAdapter;

	// all the Favorites manager, system manager object.
	FavoritesManager _favoriteManager;
	DirectIPCameraManager _ipCameraManager;
	SystemManager _systemManager;
	SystemCameras _systemCameraManager;
	SystemLocations _systemLocationManager;
	SystemGroups _groupsManager;

	boolean isSearchRefresh = false;
	boolean isLocationCameraLoadingCompleted = false;

	private static ListIPCameraAdapter _searchIpCameraAdapter;
	ListFavoritesCameraAdapter _searchFavoritesCameraAdapter;
	private ListLilacSystemAdapter _searchLilacSystemAdapter;
	private ListGroupsCameraAdapter _searchGroupCameraAdapter;
	private ListSystemCameraAdapter _searchSystemCameraAdapter;

	private static String lilacSearchText;

	/**
	 * Rebuilds the drawer list from the Lilac systems whose name contains searchText and puts the
	 * search adapter in place of the full list.
	 */
	private void searchLilacSystems(String searchText) {
		isLilacSystemSearch = true;
		LilacSystemListValues _tempObj;
		lilacSearchText = searchText;

		// LILAC_SYSTEM_SEARCH_LISTITEMS must already be created before a search; this line throws
		// NullPointerException if it is null, unlike the cancel path, which checks for null.
		if (LILAC_SYSTEM_SEARCH_LISTITEMS.size() > 0) {
			LILAC_SYSTEM_SEARCH_LISTITEMS.clear();
		}

		// With no source list the previous adapter, selection and warning state are left
		// untouched, but isLilacSystemSearch and lilacSearchText are still set.
		if (LIST_ITEM_LILAC_SYSTEM != null) {
			for (int i = 0; i < LIST_ITEM_LILAC_SYSTEM.size(); i++) {
				// Every item in LIST_ITEM_LILAC_SYSTEM must be a LilacSystemListValues; any other
				// ICameraListUtility here throws ClassCastException and aborts the search.
				_tempObj = (LilacSystemListValues) LIST_ITEM_LILAC_SYSTEM
						.get(i);

				// Matching is case-insensitive only on the name side: each name is lower-cased
				// with the default locale, but searchText is used as given, so callers must pass
				// it already lower-cased or upper-case letters in it never match.
				if (_tempObj._systemName.toLowerCase(Locale.getDefault())
						.contains(searchText)) {
					LILAC_SYSTEM_SEARCH_LISTITEMS.add(_tempObj);
				}
			}
			// Assign ListAdapter.
			_searchLilacSystemAdapter = new ListLilacSystemAdapter(
					ACTIVITY, LILAC_SYSTEM_SEARCH_LISTITEMS, _drawerList,
					LIST_LAYOUT, ADD_ITEMS);

			// Assign the adapter.
			_drawerList.setAdapter(_searchLilacSystemAdapter);

			_drawerList.setSelection(0);
			// An empty result shows the warning layout instead of an empty list; a non-empty
			// result hides it again so a warning from an earlier search does not stay on screen.
			if (LILAC_SYSTEM_SEARCH_LISTITEMS.size() == 0) {
				// Shows the warning message.
				_searchWarningLayout.setVisibility(View.VISIBLE);
			} else {
				_searchWarningLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A systemLength of exactly 2 refreshes the system-camera lists; every other value, including
	 * 0 and negatives, refreshes the favorite and IP camera lists.
	 */
	private void setSelectedCameraFavoriteButton(int systemLength) {
		if (systemLength == 2) {
			notifySystemCameraAdapters();
		} else {
			notifyIPCameraAdapters();
		}
	}

	/**
	 * Refreshes whichever of the favorite camera or IP camera lists is on screen; for any other
	 * CURRENT_LIST value nothing happens.
	 */
	private void notifyIPCameraAdapters() {
		if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")) {
			if (_favoriteManager != null) {
				// The list is cleared before reloading so the manager refills it from scratch;
				// skipping the clear would show each favorite twice.
				LIST_ITEM_FAVORITES_CAMERS.clear();
				_favoriteManager.getFavoritesCameras(false);
				if (IS_SEARCHING) {
					// An open search over favorites is reset and the search bar shown again, since
					// its results were taken from the list just reloaded.
					resetsearch();
					_drawerList.showSearch();
					if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
			}
			if (IS_SEARCHING && _searchFavoritesCameraAdapter != null) {
				_searchFavoritesCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
			if (_ipCameraManager != null) {
				LIST_ITEM_IPCAMERAS.clear();
				_ipCameraManager.getCameraFromDB();
			}
			if (IS_SEARCHING && _searchIpCameraAdapter != null) {
				_searchIpCameraAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Refreshes the adapters of the system-camera list on screen, picked by CURRENT_LIST; unknown
	 * values do nothing.
	 */
	private void notifySystemCameraAdapters() {

		try {
			// Blocks the calling thread for 100 ms before refreshing; if it is interrupted the
			// trace is printed and the refresh still goes ahead.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")) {
			if (_favoriteManager != null) {
				LIST_ITEM_FAVORITES_CAMERS.clear();
				_favoriteManager.getFavoritesCameras(false);
				if (IS_SEARCHING) {
					resetsearch();
					_drawerList.showSearch();
					if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
			}
			if (IS_SEARCHING && _searchFavoritesCameraAdapter != null) {
				_searchFavoritesCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
			if (_subLocationAdapter != null) {
				_subLocationAdapter.notifyDataSetChanged();
			}
			if (_systemLocationManager != null) {
				// Unlike the other branches, the manager's sub-location adapter is not
				// null-checked, so a manager without one throws NullPointerException here.
				_systemLocationManager.get_SubLocationCameraAdapter()
						.notifyDataSetChanged();
			}
			if (IS_SEARCHING) {
				if (_searchSubLocationAdapter != null) {
					_searchSubLocationAdapter.notifyDataSetChanged();
				}
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_GROUPS_CAMERA")) {

			if (_groupsManager != null) {
				if (_groupsManager.get_groupCameraAdapter() != null) {
					_groupsManager.get_groupCameraAdapter()
							.notifyDataSetChanged();
				}
			}

			if (IS_SEARCHING && _searchGroupCameraAdapter != null) {
				_searchGroupCameraAdapter.notifyDataSetChanged();
			}
		} else if (PreferenceManager.CURRENT_LIST
				.equals("SYSTEM_CAMERA_LIST")) {
			if (_systemCameraAdapter != null) {
				_systemCameraAdapter.notifyDataSetChanged();
			}
			if (_systemCameraManager != null
					&& _systemCameraManager.getSystemCameraAdapter() != null) {
				_systemCameraManager.getSystemCameraAdapter()
						.notifyDataSetChanged();
			}

			if (IS_SEARCHING && _searchSystemCameraAdapter != null) {
				_searchSystemCameraAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Leaves search mode for the list named by CURRENT_LIST and puts the full list back. When
	 * isrestCameraList is true the search state and search field are reset first.
	 */
	private void cancelSearch(boolean isrestCameraList) {
		try {
			if (isrestCameraList) {
				resetsearch();
				_drawerList.showSearch();
				_drawerList.resetSearch();
			}
			_searchMessageTextView.setVisibility(View.GONE);
			_searchWarningLayout.setVisibility(View.GONE);

			if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
				// Pull to refresh is turned back on only while the search layout is hidden, so the
				// pull gesture does not clash with a visible search bar.
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelSystemSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LIST")) {

				// For system cameras refresh is turned back on only after a search refresh and
				// while no pull-to-refresh is running.
				if (isSearchRefresh) {
					if (!IS_PULL_TO_REFRESH) {

						if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
							PullToRefreshListView.setRefreshable(true);
						}
					}
				}
				cancelSystemCameraSearch();

			} else if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
				cancelIPCameraSearch();

			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_SYSTEM_LIST")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelFavoriteSystemSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("FAVORITE_CAMERA_LIST")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelFavoriteCameraSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_GROUPS_CAMERA")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelGroupCameraSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_GROUPS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelGroupSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_BOOKMARK")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				reloadedBookMarkList(1);
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_LOCATIONS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelLocationSearch();
			} else if (PreferenceManager.CURRENT_LIST
					.equals("SYSTEM_CAMERA_SUB_LOCATIONS")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					// Sub-locations stay non-refreshable until their cameras have finished
					// loading.
					if (isLocationCameraLoadingCompleted) {
						PullToRefreshListView.setRefreshable(true);
					}
				}
				cancelSubLocationSearch();
			} else if (PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM")) {
				if (SEARCH_LAYOUT.getVisibility() == View.GONE) {
					PullToRefreshListView.setRefreshable(true);
				}
				cancelLilacSystemSearch();
			}

			// Any exception from the steps above is swallowed, so a failure partway leaves the
			// list in whatever state it reached and selection is not reset.
			_drawerList.setSelection(0);
		} catch (Exception e) {
		}
	}

	private void cancelFavoriteCameraSearch() {
		if (FAVORITE_CAMERA_SEARCH_LISTITEMS != null) {
			FAVORITE_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (LIST_ITEM_FAVORITES_CAMERS != null) {
			ListFavoritesCameraAdapter _listFavoritesAdapter = new ListFavoritesCameraAdapter(
					ACTIVITY, LIST_ITEM_FAVORITES_CAMERS);
			_drawerList.setAdapter(_listFavoritesAdapter);
			if (LIST_ITEM_FAVORITES_CAMERS.size() == 0) {

				// The favorite camera list uses its own HTML empty message; the favorite system
				// list below only shows the empty view with whatever text it already holds.
				EMPTY_TEXT_VIEW
						.setText(Html
								.fromHtml("<b>Your Favorite camera list is empty</b><br /><br />"
										+ "<small>You can add a camera to your Favorites list by "
										+ "accessing a live feed, tapping the video and then "
										+ "selecting the favorite button.</small><br />"));
				EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
			}
		}
	}

	private void cancelFavoriteSystemSearch() {
		isSystemSearch = false;
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		if (LIST_ITEMS_SYSTEM != null) {
			ListFavoriteSystemAdapter _listFavoriteSystemAdapter = new ListFavoriteSystemAdapter(
					ACTIVITY, LIST_ITEMS_SYSTEM);
			_drawerList.setAdapter(_listFavoriteSystemAdapter);
			if (LIST_ITEMS_SYSTEM.size() == 0) {
				EMPTY_TEXT_VIEW.setVisibility(View.VISIBLE);
			}
		}
	}

	private void cancelIPCameraSearch() {
		if (IP_CAMERA_SEARCH_LISTITEMS != null) {
			IP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		// _ipCameraManager is not null-checked here, so cancelling an IP camera search before the
		// manager exists throws, and cancelSearch swallows it.
		if (_ipCameraManager.get_ipCameraAdapter() != null) {
			_drawerList.setAdapter(_ipCameraManager.get_ipCameraAdapter());
		}
	}

	private void cancelSystemCameraSearch() {

		if (SYSTEM_CAMERA_SEARCH_LISTITEMS != null) {
			SYSTEM_CAMERA_SEARCH_LISTITEMS.clear();
		}
		// The adapter is rebuilt only for a non-empty list; for an empty list the earlier adapter
		// stays and only the empty warning may be shown.
		if (_systemCameraList != null && _systemCameraList.size() > 0) {

			_systemCameraAdapter = new ListSystemCameraAdapter(
					ACTIVITY, _systemCameraList, _connectedSytem,
					false);
			_systemCameraAdapter.updateList(_systemCameraList, 0, false);
			_drawerList.setAdapter(_systemCameraAdapter);
			_drawerList.showSearch();
		}
		if (_systemCameraList != null) {
			if (_systemCameraList.size() == 0) {
				// The empty warning is shown only when a search refresh produced the empty list
				// and no pull-to-refresh is in progress, so an ongoing refresh is not hidden
				// behind it.
				if (!IS_PULL_TO_REFRESH && isSearchRefresh) {
					PullToRefreshListView.showEmptyWarning(true);
				}
			}
		}
	}

	private void cancelSystemSearch() {
		isSystemSearch = false;
		systemSearchText = "";
		if (SYSTEM_SEARCH_LISTITEMS != null) {
			SYSTEM_SEARCH_LISTITEMS.clear();
		}
		if (_systemManager != null && _systemManager.get_listAdapter() != null) {
			_drawerList.setAdapter(_systemManager.get_listAdapter());
		} else {
			// Without a manager adapter to restore, the system list is loaded again instead.
			refreshedSystemList();
		}
	}

	private void cancelGroupCameraSearch() {
		if (GROUP_CAMERA_SEARCH_LISTITEMS != null) {
			GROUP_CAMERA_SEARCH_LISTITEMS.clear();
		}
		if (_groupsManager != null
				&& _groupsManager.get_groupCameraAdapter() != null) {
			if (_groupsManager.get_groupCameraAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_groupsManager.get_groupCameraAdapter());
				if (_groupsManager.get_groupCameraAdapter().get_listItems()
						.size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		}
	}

	private void cancelGroupSearch() {
		isGroupSearch = false;
		if (GROUP_SEARCH_LISTITEMS != null) {
			GROUP_SEARCH_LISTITEMS.clear();
		}
		if (_groupsManager != null && _groupsManager.get_groupsAdapter() != null) {
			if (_groupsManager.get_groupsAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_groupsManager.get_groupsAdapter());
				if (_groupsManager.get_groupsAdapter().get_listItems().size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		}

	     try
	      {
	        // Throws ClassCastException when the last adapter is not a ListGroupsAdapter; this is
	        // caught and printed, and the apply button is then not shown.
	        ListGroupsAdapter tabAdapter = (ListGroupsAdapter)_drawerList.lastAdapter;
	        _drawerList.setApplyButtonVisibility(tabAdapter, true);
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	}

	private void cancelLocationSearch() {

		isLocationSearch = false;
		if (LOCATION_SEARCH_LISTITEMS != null) {
			LOCATION_SEARCH_LISTITEMS.clear();
		}
		// The manager's adapter takes precedence; the local adapter is the fallback, and with
		// neither the location list is loaded again.
		if (_systemLocationManager != null
				&& _systemLocationManager.get_locationAdapter() != null) {
			if (_systemLocationManager.get_locationAdapter().get_listItems() != null) {
				_drawerList.setAdapter(_systemLocationManager
						.get_locationAdapter());
				if (_systemLocationManager.get_locationAdapter().get_listItems()
						.size() == 0) {
					if (!IS_PULL_TO_REFRESH) {
						PullToRefreshListView.showEmptyWarning(true);
					}
				}
			}
		} else {
			if (_locationAdapter != null) {
				_drawerList.setAdapter(_locationAdapter);
				if (_locationAdapter.get_listItems() != null) {
					if (_locationAdapter.get_listItems().size() == 0) {
						if (!IS_PULL_TO_REFRESH) {
							PullToRefreshListView.showEmptyWarning(true);
						}
					}
				}
			} else {
				showReloadedlocationList();
			}
		}

	}

	private void cancelSubLocationSearch() {

		// Nothing is restored until the location cameras have finished loading, so the search
		// results stay on screen until then.
		if (isLocationCameraLoadingCompleted) {
			subLocationSearchText = "";
			if (SUB_LOCATION_SEARCH_LISTITEMS != null) {
				SUB_LOCATION_SEARCH_LISTITEMS.clear();
			}

			_subLocationAdapter = new ListSubLocationCameraAdapter(
					ACTIVITY, LIST_ITEMS_SUB_LOCATIONS,
					_connectedSytem);
			// A fresh adapter is built and sorted each time, so the restored list is sorted even
			// after search results changed the order seen.
			_subLocationAdapter.setSortedList();
			_drawerList.setAdapter(_subLocationAdapter);

			if (_subLocationAdapter != null) {
				_drawerList.setAdapter(_subLocationAdapter);
				if (LIST_ITEMS_SUB_LOCATIONS.size() == 0 && !IS_PULL_TO_REFRESH) {
					PullToRefreshListView.showEmptyWarning(true);
				}
			}
		}
	}

	private void cancelLilacSystemSearch() {
		isLilacSystemSearch = false;
		if (LILAC_SYSTEM_SEARCH_LISTITEMS != null) {
			LILAC_SYSTEM_SEARCH_LISTITEMS.clear();
		}
		ListLilacSystemAdapter _listLILACSystemAdapter = new ListLilacSystemAdapter(
				ACTIVITY, LIST_ITEM_LILAC_SYSTEM, _drawerList, LIST_LAYOUT,
				ADD_ITEMS);
		_drawerList.setAdapter(_listLILACSystemAdapter);
		// LIST_ITEM_LILAC_SYSTEM is not null-checked here, unlike in searchLilacSystems, so a null
		// list throws NullPointerException.
		if (LIST_ITEM_LILAC_SYSTEM.size() == 0) {
			if (!IS_PULL_TO_REFRESH) {
				PullToRefreshListView.showEmptyWarning(true);
			}
		}
	}

}
