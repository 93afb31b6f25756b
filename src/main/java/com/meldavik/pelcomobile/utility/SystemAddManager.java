/*
 * Tries to connect to a system and then adds it to, or updates it in, the stored and displayed
 * system list. AddNewSystem copies the form values into fields and starts a background thread.
 * That thread connects through SerenityAPIManager and, when the response is not "000", fetches a
 * count into _cameraCount. The result is then posted to the UI thread. There,
 * PreferenceManager.addItemMod picks updateSystemAddUI ("remove_system") or updateSystemEditUI
 * ("edit_system"). Both write the database and CameraScreen.LIST_ITEMS_SYSTEM, using a
 * CONNECTION_ERROR entry with count "0" when no numeric count arrived. For an edit,
 * settingEditModeValues must run first.
 */
package com.meldavik.pelcomobile.utility;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemManager;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manages the system add,edit process
 */
public class SystemAddManager {

	/**
	 * Connection values copied from AddNewSystem arguments and read later on the UI thread by the
	 * add and edit methods; a second AddNewSystem call on the same object overwrites them.
	 */
	String 							_protocol;
	String							_ipValue;
	int 							_portValue;
	String 							_nameValue;
	String 							_userNameValue;
	String 							_passwordValue;
	long 							_id;
	/**
	 * Checked at the start of the background thread; apiExceptionOnAddingSystem sets it to false.
	 */
	boolean							_isRun	= true;
	/**
	 * Raw response of establishConnection, kept so the UI-thread methods can parse the href and
	 * system type from it again.
	 */
	private String					_connectionStatusResponse;
	SerenityAPIManager				_apiManager;
	private String					_relValue, _href;
	String							_connectionStatus;
	boolean							eventValue	= false;

	/**
	 * Security setting, 1 until AddNewSystem stores its sslValue argument.
	 */
	int 							_sslValue	= 1;
	Activity 						_activity;
	ListView						_listView;
	/**
	 * Index of the edited entry: into SYSTEM_SEARCH_LISTITEMS when that list is non-empty,
	 * otherwise into LIST_ITEMS_SYSTEM.
	 */
	int 							_position;
	/**
	 * Null until the thread stores a count, so on a fresh instance a "000" response or a failed
	 * lookup leaves it null and the UI step takes its error branch.
	 */
	String 							_cameraCount	= null;

	/**
	 * Connects to the system in the background and then adds or updates it in the system list.
	 * 
	 * @param protocol connection protocol
	 * @param ipValue system IP address
	 * @param portValue system port
	 * @param userNameValue user name
	 * @param passwordValue password
	 * @param nameValue system name
	 * @param activity calling activity
	 * @param listView system list view
	 * @param sslValue security setting
	 * @param isExpand expand state of the edited item
	 * @param progressBar progress bar shown while connecting, may be null
	 * @param event whether the system is stored as the event system
	 */
	public void AddNewSystem(final String protocol, final String ipValue, int portValue, final String userNameValue,
			final String passwordValue, final String nameValue, final Activity activity, final ListView listView, int sslValue,
			final boolean isExpand, final ProgressBar progressBar, boolean event) {
		// All values are stored before the thread starts, because the UI-thread callbacks read
		// them from fields rather than from the arguments.
		_activity = activity;
		_protocol = protocol;
		_ipValue = ipValue;
		_portValue = portValue;
		_nameValue = nameValue;
		_userNameValue = userNameValue;
		_passwordValue = passwordValue;
		_listView = listView;
		_sslValue = sslValue;
		eventValue = event;
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		// Network calls run off the UI thread; only the list and view changes are posted back
		// through runOnUiThread.
		new Thread() {
			
			public void run() {

				if (_isRun) {
						try {

							_apiManager = new SerenityAPIManager();
							SQLiteDataManager paramName = new SQLiteDataManager(activity);
							paramName.open();

							_connectionStatusResponse = _apiManager
									.establishConnection(protocol, ipValue, portValue, userNameValue, passwordValue);
							
							// Only a response other than "000" leads to a count lookup;
							// hrefValue[0] is the base href for both lookups.
							if (!_connectionStatusResponse.equals("000")) {
								String[] hrefValue = _apiManager.gethref(_connectionStatusResponse);
								// A non-empty system type selects getSystemCount with that type;
								// an empty one selects getCameraCount with the second href.
								if (!_apiManager.getSystemType(_connectionStatusResponse, hrefValue[0]).equals("")) {
									String systemType = _apiManager
											.getSystemType(_connectionStatusResponse, hrefValue[0]);
									_cameraCount = _apiManager.getSystemCount(_protocol, _ipValue, _portValue,
											_userNameValue, _passwordValue, systemType, hrefValue[0]);

								} else {
									_cameraCount = _apiManager.getCameraCount(_protocol, _ipValue, _portValue,
											_userNameValue, _passwordValue, hrefValue[1], hrefValue[0]);
								}
							}

						} catch (Exception e) {
						}
					// Posted whether or not the lookups succeeded, since their exceptions are
					// caught above; the add and edit methods decide success from _cameraCount.
					activity.runOnUiThread(new Runnable() {

						public void run() {
							// The list is updated only while screen 2 is still showing; otherwise
							// only IS_FAVORITE is reset below.
							if (PreferenceManager.CURRENT_SCREEN == 2) {
								if (progressBar != null)
									progressBar.setVisibility(View.GONE);
								// A data manager opened on the UI thread for the add or edit step
								// and closed once that step returns.
								SQLiteDataManager paramName = new SQLiteDataManager(activity);
								paramName.open();
								if (PreferenceManager.addItemMod.equals("remove_system")) {
									
									updateSystemAddUI(paramName);
									
								} else if (PreferenceManager.addItemMod.equals("edit_system")) {
									updateSystemEditUI(paramName, isExpand);
								}

								paramName.close();
								// After the update the add form slides away, orientation is
								// released, the add button is reset, screen 1 becomes current and
								// the list view is redrawn.
								CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);
								CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
								PreferenceManager.releaseOrientation();

								PreferenceManager.configureAddButton(false);

								PreferenceManager.CURRENT_SCREEN = 1;
								listView.invalidateViews();

								PreferenceManager.CURRENT_SCREEN = 1;
							}
							// Cleared in every case, including when the screen changed before the
							// connection finished.
							CameraScreen.IS_FAVORITE = false;
						}
					});
				}
			}
		}.start();
	}
	

	/**
	 * Enables or disables the controls of the system form.
	 * 
	 * @param imbutton button to enable or disable
	 * @param compressButton button to enable or disable
	 * @param isEnable true to enable, false to disable
	 * @param nameEditText name field
	 * @param ipEditText IP address field
	 * @param portEditText port field
	 * @param userNameEditText user name field
	 * @param passEditTexT password field
	 */
	public static void disableButtons(final Button imbutton, final ImageButton compressButton, boolean isEnable,
			final EditText nameEditText, final EditText ipEditText, final EditText portEditText,
			final EditText userNameEditText, final EditText passEditTexT) {

		// The same enabled state goes to all five fields and both buttons, so every argument must
		// be non-null.
		if (isEnable) {
			nameEditText.setEnabled(true);
			ipEditText.setEnabled(true);
			portEditText.setEnabled(true);
			userNameEditText.setEnabled(true);
			passEditTexT.setEnabled(true);
			compressButton.setEnabled(true);
			imbutton.setEnabled(true);

		} else {

			nameEditText.setEnabled(false);
			ipEditText.setEnabled(false);
			portEditText.setEnabled(false);
			userNameEditText.setEnabled(false);
			passEditTexT.setEnabled(false);
			imbutton.setEnabled(false);
			compressButton.setEnabled(false);

		}

	}

	/**
	 * Sets the position and the id of the system.
	 * 
	 * @param id
	 *            system Id
	 * @param position
	 *            system Position
	 */
	public void settingEditModeValues(long id, int position) {
		// Must be called before AddNewSystem in edit mode, since the edit methods replace the list
		// entry at _position and the database row with _id.
		_position = position;
		_id = id;
	}

	/**
	 * Stores the system with a connection error status.
	 * 
	 * @param paramName SQLiteDataManager
	 * @param isExpand expand state of the edited item
	 */
	private void apiExceptionOnAddingSystem(SQLiteDataManager paramName, boolean isExpand) {
		// Add mode stores the system with camera count 0, then adds a CONNECTION_ERROR entry to
		// the visible list.
		if (PreferenceManager.addItemMod.equals("remove_system")) {

			long id = paramName.insertSystem(_nameValue, _ipValue, _portValue, _sslValue, _userNameValue,
					_passwordValue, 0);
			if (eventValue)
				PreferenceManager.storeSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem",
						Long.toString(id));

				// The adapter is notified before sorting, and the list is sorted by the name
				// comparator.
				CameraScreen.LIST_ITEMS_SYSTEM.add(new SystemListValues(id, _nameValue, false,
						"CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
						_passwordValue, "0", false, "NORMAL", "", ""));
				SystemManager._listAdapter.notifyDataSetChanged();
			Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());

			paramName.close();
			
			// On a device type other than "mobile", and only when IS_FAVORITE is set, the new id
			// is also added to favorites.
			if (!_activity.getString(R.string.device_type).equals("mobile")
					&& CameraScreen.IS_FAVORITE)
			{
				new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER).addFavouriteDetails(id, 0, null, null, "");
				}
			_isRun = false;
			CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
			PreferenceManager.releaseOrientation();
			PreferenceManager.configureAddButton(false);
			CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);

		} else if (PreferenceManager.addItemMod.equals("edit_system")) {
			// Edit mode overwrites row _id with camera count 0.
			paramName.updateSystemList(_id, _nameValue, _ipValue, _portValue, _sslValue, _userNameValue,
					_passwordValue, 0);

			// With search results showing, _position indexes the search list, so the main list is
			// searched by id.
			if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {

				// The search entry is rebuilt with isExpand false, while the matching main-list
				// entry keeps its own _isExpand.
				CameraScreen.SYSTEM_SEARCH_LISTITEMS.set(_position, new SystemListValues(_id, _nameValue, false,
						"CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
						_passwordValue, "0", false, "NORMAL", "", ""));
				Collections.sort(CameraScreen.SYSTEM_SEARCH_LISTITEMS, new ICameraListUtilityNameComparator());

				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues systemListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
					if (systemListValues._id == _id) {
						CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_id, _nameValue, false,
								"CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
								_passwordValue, "0", systemListValues._isExpand, "NORMAL", "", ""));
					}
				}

			} else {
				// Without search results, _position indexes the main list directly and the
				// isExpand argument keeps the entry's expansion.
				CameraScreen.LIST_ITEMS_SYSTEM.set(_position, new SystemListValues(_id, _nameValue, false,
						"CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
						_passwordValue, "0", isExpand, "NORMAL", "", ""));
			}

			// Sorted again because the edited name may have moved the entry.
			Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());

			paramName.close();

			_isRun = false;
		}
	}
	/**
	 * @param paramName SQLiteDataManager
	 */
	private void updateSystemAddUI(SQLiteDataManager paramName){
		// A count counts as success only if it is non-null, passes PreferenceManager.isNumeric and
		// is not "000": "12" inserts the system with 12, while null, "abc" or "000" go to
		// apiExceptionOnAddingSystem.
		if (_cameraCount != null&& PreferenceManager.isNumeric(_cameraCount)) {
			if (!_cameraCount.equals("000")) {
				_connectionStatus = "CONNECTED";
				long id = paramName.insertSystem(_nameValue, _ipValue, _portValue, _sslValue, _userNameValue,
						_passwordValue, Integer.valueOf(_cameraCount));
				if (eventValue)
					PreferenceManager.storeSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem",
							Long.toString(id));
				// The href and type are parsed again from the saved response; hrefValue[0] becomes
				// the entry's version argument.
				String[] hrefValue = _apiManager.gethref(_connectionStatusResponse);
				String type = _apiManager.getSystemType(_connectionStatusResponse, hrefValue[0]);
				// PreferenceManager.getSystemType turns the API type into the type stored on the
				// entry.
				String systemTpe = PreferenceManager.getSystemType(_apiManager, _connectionStatusResponse, type);
								CameraScreen.LIST_ITEMS_SYSTEM.add(new SystemListValues(id, _nameValue, false, _connectionStatus,
										_ipValue, _portValue, _sslValue, _userNameValue, _passwordValue, _cameraCount,
										false, systemTpe, "", hrefValue[0]));
								SystemManager._listAdapter.notifyDataSetChanged();
					Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());
				if (!_activity.getString(R.string.device_type).equals("mobile")
						&& CameraScreen.IS_FAVORITE)
								new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER).addFavouriteDetails(id, 0, null, null, "");
				}

			else {
				apiExceptionOnAddingSystem(paramName, false);
			}
		}
		else {
			apiExceptionOnAddingSystem(paramName, false);
		}
	}
	/**
	 * @param paramName SQLiteDataManager
	 * @param isExpand expand state of the edited item
	 */
	private void updateSystemEditUI(SQLiteDataManager paramName, boolean isExpand){
		// The edit path checks only non-null and numeric, with no "000" test, before marking the
		// system CONNECTED.
		if (_cameraCount != null&& PreferenceManager.isNumeric(_cameraCount)) {
			_connectionStatus = "CONNECTED";
			paramName.updateSystemList(_id, _nameValue, _ipValue, _portValue, _sslValue, _userNameValue,
					_passwordValue, Integer.valueOf(_cameraCount));
			// The event preference is set to this id when chosen; otherwise clearEventSystem
			// clears it only if it pointed at this system.
			if (eventValue)
				PreferenceManager.storeSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem",
						Long.toString(_id));
			else
				clearEventSystem();
			// The same href and type parsing as in updateSystemAddUI, for the edited entry.
			String[] hrefSystemEdit = _apiManager.gethref(_connectionStatusResponse);
			String systemTypeApi = _apiManager.getSystemType(_connectionStatusResponse, hrefSystemEdit[0]);
			String systemType = PreferenceManager.getSystemType(_apiManager, _connectionStatusResponse,
					systemTypeApi);

			// The search list and main list are kept in step the same way as in
			// apiExceptionOnAddingSystem, but with the connected values.
			if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {

						SystemListValues _listValues = new SystemListValues(_id, _nameValue, false, _connectionStatus,
								_ipValue, _portValue, _sslValue, _userNameValue, _passwordValue, _cameraCount, false,
								systemType, "",hrefSystemEdit[0]);
				CameraScreen.SYSTEM_SEARCH_LISTITEMS.set(_position, _listValues);
				Collections.sort(CameraScreen.SYSTEM_SEARCH_LISTITEMS, new ICameraListUtilityNameComparator());

				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues systemListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
					if (systemListValues._id == _id) {
						_listValues = new SystemListValues(_id, _nameValue, false, _connectionStatus, _ipValue,
								_portValue, _sslValue, _userNameValue, _passwordValue, _cameraCount,
								systemListValues._isExpand, systemType, "",hrefSystemEdit[0]);
						CameraScreen.LIST_ITEMS_SYSTEM.set(i, _listValues);
					}
				}

			} else {
				CameraScreen.LIST_ITEMS_SYSTEM.set(_position, new SystemListValues(_id, _nameValue, false,
						_connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue,
						_cameraCount, isExpand, systemType, "",hrefSystemEdit[0]));
			}

				Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());

		} else {
			// The failure branch mirrors the edit branch of apiExceptionOnAddingSystem, but also
			// updates the event preference.
			_connectionStatus = "CONNECTION_ERROR";
			paramName.updateSystemList(_id, _nameValue, _ipValue, _portValue, _sslValue, _userNameValue,
					_passwordValue, 0);

			if (eventValue)
				PreferenceManager.storeSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem",
						Long.toString(_id));
			else
				clearEventSystem();

			if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {

				CameraScreen.SYSTEM_SEARCH_LISTITEMS.set(_position, new SystemListValues(_id, _nameValue, false,
						_connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue, "0",
						false, "NORMAL", "", ""));
				Collections.sort(CameraScreen.SYSTEM_SEARCH_LISTITEMS, new ICameraListUtilityNameComparator());

				for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
					SystemListValues systemListValues = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
					if (systemListValues._id == _id) {
						CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_id, _nameValue, false,
								_connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue,
								"0", systemListValues._isExpand, "NORMAL", "", ""));
					}
				}

			} else {
				CameraScreen.LIST_ITEMS_SYSTEM.set(_position, new SystemListValues(_id, _nameValue, false,
						_connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue, "0",
						isExpand, "NORMAL", "", ""));
			}

			Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());


		}

	}

	/**
	 * Parse the Response Json and retrieve href and rel values
	 * 
	 * @param response
	 *            Response Json
	 */
	public void parseResponse(String response) {

		// The response must be a JSON array of objects with "rel" and "href" keys; a JSONException
		// ends parsing with the fields as set so far. For
		// [{"rel":"a"},{"rel":"/meldavik/rel/data_sources","href":"y"}], _href ends as "y".
		try {

			JSONArray jsonArray = new JSONArray(response);
			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// After the loop _relValue holds the last entry's rel, while _href holds the href
				// of the last "/meldavik/rel/data_sources" entry.
				_relValue = obj.getString("rel");
				if (_relValue.equals("/meldavik/rel/data_sources")) {
					_href = obj.getString("href");
					_relValue = obj.getString("rel");
				}
			}

		} catch (JSONException e) {
		}

	}

	/**
	 * Clears the event preference only when it belongs to the system being edited.
	 */
	private void clearEventSystem() {
		// Compares the text form of _id with the stored value: _id 5 against "5" clears it, while
		// a preference for another system is left alone.
		if (Long.toString(_id).equals(
				PreferenceManager.getSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem")))
			PreferenceManager.storeSharedPreferenceValue(CameraScreen.ACTIVITY, "EventSystem", "");
	}
}
