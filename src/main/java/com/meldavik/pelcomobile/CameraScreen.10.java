package com.meldavik.pelcomobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.network.NetworkManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SubLocationCameraNameComparator;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen of the application. It shows up to 9 cameras at a time and has
 * options for changing the layout. It also keeps swipe lists which enable the
 * user to view more cameras in the current view.
 * 
 */
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {

	public static Context CONTEXT;

	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
	Thread loadCameraThread;
	ProgressDialog _progressDialog;
	public static PullToRefreshListView _drawerList;

	// layout to inflate camera layouts
	public static LinearLayout _content_frame;

	public static Activity ACTIVITY;
	private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;

	RelativeLayout _parentLayout;
	public static SimpleGestureFilter gestureFilter;

	// contains camera IDs
	public static int[] CAMERA_ID = { R.id.camera1, R.id.camera2, R.id.camera3,
			R.id.camera4, R.id.camera5, R.id.camera6, R.id.camera7,
			R.id.camera8, R.id.camera9 };

	ImageView[] _cameraViews = new ImageView[9];

	PreferenceManager _preferenceManager;

	/**
	 * Drawer toggle button
	 */
	private ImageButton _btnDrawer;

	public static Button ADD_SYSTEM_BUTTON;

	public static ImageView _homeButton;

	private ImageButton _btn1x1, _btn1x5, _btn2x1, _btn2x2, _btn3x3;
	int _listIndex;

	private boolean _loadSystems = false;

	public static boolean LOAD_SYSTEM_CAMERAS = false;
	public static boolean IS_SEARCHING = false;
	public static OverlayController[] OVERLAY_CONTROLLER;

	LoadCameraScreen loadCameraScreen;

	public static ArrayList<OverlayController> _overlayControllers;

	public static LinearLayout SEARCH_LAYOUT;
	public static ArrayList<ICameraListUtility> LIST_ITEM_SYSTEM_CAMERAS;

	SerenityAPIManager _apiManager;
	public static TextView EMPTY_TEXT_VIEW;
	NetworkManager _networkManager;
	private Button _searchCancelButton;
	public static LinearLayout _searchWarningLayout;

	int _port = 0;
	String _password = null;
	String version = "";
	public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;
	boolean isLocationCameraLoadingCompleted = false;

	int getDrawerWidth() {
		_btnDrawer = (ImageButton) findViewById(R.id.btnDrawer);
		return _btnDrawer.getLayoutParams().width;
	}

	protected void setButtonEvents() {
		_btn1x1 = (ImageButton) findViewById(R.id.btn1x1);
		_btn2x1 = (ImageButton) findViewById(R.id.btn2x1);
		_btn2x2 = (ImageButton) findViewById(R.id.btn2x2);
		_btn1x5 = (ImageButton) findViewById(R.id.btn1x5);
		_btn3x3 = (ImageButton) findViewById(R.id.btn3x3);
		_btnDrawer = (ImageButton) findViewById(R.id.btnDrawer);

		// Tag for the buttons, which is an character.
		// It will be used to load the particular layout into the framelayout

		_btn1x1.setTag('1');
		// The tag character matches the camera count that the click listener uses to choose a
		// layout. '6' stands for the 1x5 layout, which is the same as case 6 in loadCurrentScreen.
		_btn2x1.setTag('2');
		_btn2x2.setTag('4');
		_btn1x5.setTag('6');
		_btn3x3.setTag('9');
		_btnDrawer.setTag('D');

		_btn1x1.setOnClickListener(buttonClickListener);
		_btn2x1.setOnClickListener(buttonClickListener);
		_btn2x2.setOnClickListener(buttonClickListener);
		_btn1x5.setOnClickListener(buttonClickListener);
		_btn3x3.setOnClickListener(buttonClickListener);
		_btnDrawer.setOnClickListener(buttonClickListener);

		_homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopLoadingThreads();
				hideSoftKeyboard();
				hideSearch();
				setHomeButtonSelected(R.drawable.icon_hm_selected);
				EMPTY_TEXT_VIEW.setVisibility(View.GONE);
				PreferenceManager.configureProgresSpinner(false);
				_loadSystems = false;
				PreferenceManager.CURRENT_LIST = "HOMELIST";
				LOAD_SYSTEM_CAMERAS = false;
				// This replaces the system camera list with a new empty list instead of clearing
				// it, so earlier holders of the old list keep their contents.
				LIST_ITEM_SYSTEM_CAMERAS = new ArrayList<ICameraListUtility>();
				chooseListView();
				_drawerList.hideSearchBox();
				_searchCancelButton.setVisibility(View.GONE);
				SEARCH_LAYOUT.setVisibility(View.GONE);
				_searchWarningLayout.setVisibility(View.GONE);
				IS_SEARCHING = false;
				isLocationCameraLoadingCompleted = false;
				clearSearchVariables();
			}
		});

		ADD_SYSTEM_BUTTON.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_loadSystems = false;
				// Mobile opens a separate add screen. Tablet inflates the add screen in place, and
				// only SYSTEMLIST and IPCAMERA set the mode before that happens.
				if (getString(R.string.device_type).equals("mobile")) {
					if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add System";
						Intent intent = new Intent(getApplicationContext(),
								AddItemsScreen.class);
						intent.putExtra("type", "system");
						startActivity(intent);
						CameraScreen.this.overridePendingTransition(
								R.anim.push_up, R.anim.push_down);
					} else {
						PreferenceManager.ADD_SCREEN_HEADER = "Add Camera";
						Intent intent = new Intent(getApplicationContext(),
								AddItemsScreen.class);
						intent.putExtra("type", "camera");
						startActivity(intent);
						CameraScreen.this.overridePendingTransition(
								R.anim.push_up, R.anim.homescreen_animation);
					}

				} else {
					if (PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add System";
						PreferenceManager.addItemMod = "remove_system";
						PreferenceManager.ADD_EDIT_MODE = 1;
					} else if (PreferenceManager.CURRENT_LIST
							.equals("IPCAMERA")) {
						PreferenceManager.ADD_SCREEN_HEADER = "Add Camera";
						PreferenceManager.addItemMod = "remove_camera";

						PreferenceManager.ADD_EDIT_MODE = 3;
					}
					inflateAddItemScreen(true);
				}
			}
		});
	}

	/**
	 * Sets the home button image as selected.
	 */
	private void setHomeButtonSelected(int imageResource) {
		// The selected home icon is swapped for the mdpi icon. Any other resource is applied as
		// given.
		int resourceId = 0;
		switch (imageResource) {
		case R.drawable.icon_hm_selected:
			resourceId = R.drawable.icon_hm_mdpi;
			break;
		default:
			resourceId = imageResource;
			break;
		}
		_homeButton.setImageResource(resourceId);
	}

	/**
	 * Hides the wifi status bar.
	 * 
	 * @param view
	 *            the button view.
	 */
	public void HideWifiStatus(View view) {
		LinearLayout _layout = (LinearLayout) ACTIVITY
				.findViewById(R.id.lnr_wifi_status);
		_layout.setVisibility(View.INVISIBLE);
		PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED = false;
		PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED = false;
		// Dismissing the bar resets these flags so that the same warnings can appear again later.
		CameraConnectionManager.SHOWN_CPU_USAGE_MESSAGE = false;		
	}

	protected void setNetworkManager() {
		_networkManager = new NetworkManager();
		_networkManager.registerReceiver();
		_networkManager.checkCurrentNetworkStatus();
	}

	/**
	 * Loads previous layout based on the orientation.
	 */
	public void loadCurrentScreen() {
		_overlayControllers = new ArrayList<OverlayController>();
		View _initialView;
		int cameraCount = _preferenceManager
				.getDefaultcameraScreen(CONTEXT);
		LayoutInflater _layoutInflater = getLayoutInflater();
		disableAllNavigators();
		deselectAllNavigators();
		switch (cameraCount) {

		case 6:
			_initialView = _layoutInflater.inflate(R.layout.camera1x5_screen,
					null);
			_btn1x5.setSelected(true);
			break;
		case 4:
			_initialView = _layoutInflater.inflate(R.layout.camera2x2_screen,
					null);
			_btn2x2.setSelected(true);
			break;
		case 9:
			_initialView = _layoutInflater.inflate(R.layout.camera3x3_screen,
					null);
			_btn3x3.setSelected(true);
			break;
		case 2:
			_initialView = _layoutInflater.inflate(R.layout.camera1x2_screen,
					null);
			_btn2x1.setSelected(true);
			break;
		case 1:
			_initialView = _layoutInflater.inflate(R.layout.camera1x1_screen,
					null);

			// Register the double tap gesture to the current screen
			_btn1x1.setSelected(true);
			_parentLayout = (RelativeLayout) _initialView
					.findViewById(R.id.camera1_parent);
			gestureFilter = new SimpleGestureFilter(CameraScreen.this,
					CameraScreen.this);
			break;
		// Any stored count outside 1, 2, 4, 6 and 9 falls back to the 1x1 layout, but cameraCount
		// keeps the unknown value when it is passed to loadScreen.
		default:
			_initialView = _layoutInflater.inflate(R.layout.camera1x1_screen,
					null);
			_btn1x1.setSelected(true);
			break;

		}

		/**
		 * if current user screen is PTZ screen then inflalte ptz screen
		 * CURRENT_SCREEN filed is set to 6.
		 */
		if (PreferenceManager.CURRENT_SCREEN == 6) {
			showPTZScreenOnResume();
		}
		// First condition to check whether the current screen is
		// full screen and
		// the previous screen user has navigated is camera details screen.
		// Second condition to support landscape in
		// camera details screen
		else if (PreferenceManager.CURRENT_SCREEN == 4
				|| (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4)
				|| (CameraDetailsScreen.PREVIOUS_SCREEN == 4)) {
			PreferenceManager.CURRENT_SCREEN = 4;

			// Reset the previous screen to 1 to prevent looping landscape
			// issue
			CameraDetailsScreen.PREVIOUS_SCREEN = 1;
			PreferenceManager.DRAWER_STATUS = "close";
			showFullScreenOnResume();
		}
		// Condition to show previous layout screen if the user has
		// navigated from any other screen
		else {
			// The number of overlay controllers depends only on the device type, not on
			// cameraCount. A 3x3 layout on a mobile device still gets 4 controllers.
			int overLayCount = 4;
			if (getString(R.string.device_type).equals("tablet")) {
				overLayCount = 9;
			}

			OVERLAY_CONTROLLER = new OverlayController[overLayCount];
			// Create the OverlayControllers (4 on mobile, 9 on tablet).
			for (int index = 0; index < overLayCount; index++) {
				OVERLAY_CONTROLLER[index] = new OverlayController();
			}

			// load the initial view for the current screen
			loadScreen(cameraCount, _initialView);
		}

	}

	void checkAndSetPreviousCameraValues() {
		String _values[] = new String[9];
		// get the camera values from the database
		SQLiteDataManager _dbManager = new SQLiteDataManager(
				getApplicationContext());
		_dbManager.open();
		Cursor[] _cursor = new Cursor[9];
		// get all 9 cameras details.
		_cursor[0] = _dbManager.getItemTable("0");
		_cursor[1] = _dbManager.getItemTable("1");
		_cursor[2] = _dbManager.getItemTable("2");
		_cursor[3] = _dbManager.getItemTable("3");
		_cursor[4] = _dbManager.getItemTable("4");
		_cursor[5] = _dbManager.getItemTable("5");
		_cursor[6] = _dbManager.getItemTable("6");
		_cursor[7] = _dbManager.getItemTable("7");
		_cursor[8] = _dbManager.getItemTable("8");

		// Each of the nine cursors is closed whether or not it had a row. A saved value that fails
		// to parse is logged and skipped, and the remaining slots still load.
		for (int index = 0; index < _cursor.length; index++) {

			if (_cursor[index].getCount() > 0) {
				/*
				 * Retrieve data rows for the active cursor pointer
				 */
				_cursor[index].moveToFirst();

				// Get the string array from database and store it in _values
				// array. Here, eacj value has an array of string in string
				// format. It will further, get converted to string array.

				_values[index] = _cursor[index].getString(_cursor[index]
						.getColumnIndex("value"));

				Log.i("checkAndSetValues", "Camera values screen:" + index + " "
						+ _values[index]);

				// if previously camera was available on this index, reload the
				// camera

				if (!_values[index].equals("")) {
					// obtain the camera details from the stored string
					// values.
					// and add to the streaming manager.
					try {
						IpCameraProperties _ipCameraProperty = CAMERA_CONNECTION_MANAGER
								.getIPCameraPropertiesFromString(index,
										_values[index]);

						// by default set the camera index zero to be
						// visible
						if (index == 0)
							_ipCameraProperty._isOverlayVisible = true;
						else
							_ipCameraProperty._isOverlayVisible = false;

						CAMERA_CONNECTION_MANAGER
								.addCameraStreamingManagerToArray(_ipCameraProperty);

						// build the swipe list from the first camera
						if (index == 0) {
							setSwipeList(_ipCameraProperty);
						}
					} catch (Exception e) {
						Log.e("checkAndSetValues", "caught:" + e);
					}
				}
			}
			_cursor[index].close();
		}
		_dbManager.close();
	}

	/**
	 * Adds list of camera that need to share for swiping.
	 * 
	 * @param _ipCameraProperty
	 *            the properties of the first camera.
	 */
	private void setSwipeList(final IpCameraProperties _ipCameraProperty) {
		final SystemCameras sytemCameras = new SystemCameras(
				CAMERA_CONNECTION_MANAGER);
		// The swipe list is built off the UI thread. Each source refills only an empty or null
		// list, so a list that is already filled is kept as it is. The type picks the source: 2 is
		// location, 0 is system, 4 is favorites, -1 is direct IP and 1 is group. Any other type
		// adds nothing.
		new Thread(new Runnable() {
			public void run() {
				_listIndex = _ipCameraProperty._listIndex;
				// check if camera belong to location list or direct cameras
				if (_ipCameraProperty._type == 2) {
					// check if the list is not null and contains at least one
					// item, then return.
					if (CAMERA_LIST_SWIPE_LOCATION == null
							|| CAMERA_LIST_SWIPE_LOCATION.size() == 0) {
						// clear the camera list before adding to a new list
						clearSwipeLocationList();
						getLocationCamerasForSwipe(_ipCameraProperty);
					}
				} else {// get cameras from system
					if (CAMERA_LIST_SWIPE == null
							|| CAMERA_LIST_SWIPE.size() == 0) {
						// clear the camera list before adding to a new list
						clearSwipeList();

						if (_ipCameraProperty._type == 0) {
							sytemCameras.getSystemCameras(
									_ipCameraProperty._listID, CONTEXT);
						} else if (_ipCameraProperty._type == 4) {
							new FavoritesManager(CAMERA_CONNECTION_MANAGER)
									.getFavoriteCamerasForSwipe(
											CAMERA_LIST_SWIPE, CONTEXT);
						} else if (_ipCameraProperty._type == -1) {
							new DirectIPCameraManager(
									CAMERA_CONNECTION_MANAGER)
									.getDirectCameraFromDB(CAMERA_LIST_SWIPE,
											CONTEXT);
						} else if (_ipCameraProperty._type == 1) {
							getGroupCamerasForSwipe(_ipCameraProperty);
						}
					}
				}
			}
		}).start();
	}

	private void getLocationCamerasForSwipe(
			final IpCameraProperties _ipCameraProperty) {
		_apiManager = new SerenityAPIManager();
		// Lists with a _listIndex above 1500 use suffix 1 in the cached file name, all others use
		// 0; the same rule picks the file in getLocationCameras. For example, index 1620 reads the
		// file ending in parentName + "1".
		final int index = _ipCameraProperty._listIndex > 1500 ? 1 : 0;
		boolean needToLoadCameras = false;
		try {
			// The version comes first from the VERSION_TAG entry of the favourite details JSON. If
			// that JSON is missing or has no such key, the stored _version is used instead. Only
			// if that is also empty is the version fetched from the system on a separate thread.
			version = new JSONObject(_ipCameraProperty._favoriteDetails)
					.getString("VERSION_TAG");
			if (!version.equals("")) {
				needToLoadCameras = true;
			}
		} catch (JSONException e) {
			version = _ipCameraProperty._version;
			if (!version.equals("")) {
				needToLoadCameras = true;
			} else {
				// fetch the version from the system, then load the cameras
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String _protocol = SerenityAPIManager
								.getProtocol(_ipCameraProperty._SSL);
						String _system_token = _apiManager
								.establishConnection(_protocol,
										_ipCameraProperty._ipAddress,
										_ipCameraProperty._port,
										_ipCameraProperty._userName,
										_ipCameraProperty._password);
						version = _apiManager.getVersion(_system_token);

						if (!version.equals(""))
							getLocationCameras(_ipCameraProperty, index);
					}
				});
				thread.start();
			}
			e.printStackTrace();
		}
		// When the version has to be fetched, needToLoadCameras stays false here, so the
		// background thread alone loads the cameras. This keeps the list from being loaded twice.
		if (needToLoadCameras)
			getLocationCameras(_ipCameraProperty, index);
	}

	/**
	 * Gets the location camera list and add the content to the swipe
	 * gesture list.
	 * 
	 * @param _ipCameraProperty
	 *            the properties of a camera.
	 */
	private void getLocationCameras(IpCameraProperties _ipCameraProperty,
			final int index) {
		// read the string from the file
		// check if the file exists for the list index.
		if (StorageManager.isFileExist(
				String.valueOf(_ipCameraProperty._listID),
				"Meldavik_system_location_id_"
						+ String.valueOf(_ipCameraProperty._listID),
				String.valueOf(_ipCameraProperty._listID)
						+ _ipCameraProperty._parentName + index)) {
			// clear the location list to add only current location
			// cameras
			clearSwipeLocationList();
			// read the data from the file
			String _fileValue = StorageManager.fileReader(
					String.valueOf(_ipCameraProperty._listID),
					"Meldavik_system_location_id_"
							+ String.valueOf(_ipCameraProperty._listID),
					String.valueOf(_ipCameraProperty._listID)
							+ _ipCameraProperty._parentName + index);
			// Parse the string and get ISublocation list for all LOCATION,
			// CAMERA and VIDEO type only
			CAMERA_LIST_SWIPE_LOCATION = _apiManager
					.getSubLocationCameraValues(_fileValue, version,
							_ipCameraProperty._listID,
							_ipCameraProperty._memberjson,
							_ipCameraProperty._parentName, "");
			ArrayList<ISublocation> _locationList = new ArrayList<ISublocation>();
			ArrayList<ISublocation> _cameraList = new ArrayList<ISublocation>();
			try {
				// The list is split and sorted only after this pause. An interrupt cuts the wait
				// short but does not stop the split and sort that follow.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// split the list into locations and cameras

			for (int k = 0; k < CAMERA_LIST_SWIPE_LOCATION.size(); k++) {
				if (CAMERA_LIST_SWIPE_LOCATION.get(k).isSubLocation())
					_locationList.add(CAMERA_LIST_SWIPE_LOCATION.get(k));
				else
					_cameraList.add(CAMERA_LIST_SWIPE_LOCATION.get(k));
			}

			// sort location list
			Collections.sort(_locationList, new SubLocationCameraNameComparator());

			/*
			 * add first locations and then cameras to the camera list
			 */
			clearSwipeLocationList();
			CAMERA_LIST_SWIPE_LOCATION.addAll(_locationList);
			CAMERA_LIST_SWIPE_LOCATION.addAll(_cameraList);
		}
	}

	private void getGroupCamerasForSwipe(
			final IpCameraProperties _ipCameraProperty) {
		// add the group cameras to the swipe list
		int _listID = _ipCameraProperty._listIndex;
		_apiManager = new SerenityAPIManager();
		// This uses the same 1500 threshold on _listIndex as the location lookup to choose file
		// suffix 0 or 1.
		final int index = _listID > 1500 ? 1 : 0;
		boolean needToLoadCameras = false;
		try {
			version = new JSONObject(_ipCameraProperty._favoriteDetails)
					.getString("VERSION_TAG");
			if (!version.equals("")) {
				needToLoadCameras = true;
			}
		} catch (JSONException e) {
			version = _ipCameraProperty._version;
			if (!version.equals("")) {
				needToLoadCameras = true;
			} else {
				// fetch the version from the system, then load the cameras
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						String _protocol = SerenityAPIManager
								.getProtocol(_ipCameraProperty._SSL);
						String _system_token = _apiManager
								.establishConnection(_protocol,
										_ipCameraProperty._ipAddress,
										_ipCameraProperty._port,
										_ipCameraProperty._userName,
										_ipCameraProperty._password);
						version = _apiManager.getVersion(_system_token);

						if (!version.equals(""))
							getGroupCameras(_ipCameraProperty, index);
					}
				});
				thread.start();
			}
			e.printStackTrace();
		}
		if (needToLoadCameras)
			getGroupCameras(_ipCameraProperty, index);
	}

	private void getGroupCameras(IpCameraProperties _ipCameraProperty, int index) {

		// check if the group cameras file exists for the list index

		if (StorageManager.isFileExist(
				String.valueOf(_ipCameraProperty._listID),
				"Meldavik_system_groups_cameras_id_"
						+ String.valueOf(_ipCameraProperty._listID),
				String.valueOf(_ipCameraProperty._listID)
						+ _ipCameraProperty._parentName + index)) {
			// read data from the file
			String _fileValue = StorageManager
					.fileReader(String.valueOf(_ipCameraProperty._listID),
							"Meldavik_system_groups_cameras_id_"
									+ String.valueOf(_ipCameraProperty._listID),
							String.valueOf(_ipCameraProperty._listID)
									+ _ipCameraProperty._parentName + index);
			// parse the file and add the data to the source list
			if (CAMERA_LIST_SWIPE == null) {
				CAMERA_LIST_SWIPE = new ArrayList<ICameraListUtility>();
			}
			// The list created just above is always replaced by the parsed result. When no cached
			// file exists, CAMERA_LIST_SWIPE keeps its earlier value.
			CAMERA_LIST_SWIPE = _apiManager.getGroupsCameraValues(_fileValue,
					_ipCameraProperty._port, String.valueOf(_ipCameraProperty._SSL),
					_ipCameraProperty._userName, _ipCameraProperty._password, version,
					_ipCameraProperty._listID, _ipCameraProperty._memberjson, _ipCameraProperty._parentName);
		}

	}

	/**
	 * Loads the current screen using its layout
	 * 
	 * @param cameraCount
	 *            the number of cameras to be loaded in the screen
	 */
	void loadScreen(int cameraCount, View _initialView) {
		// update current screen
		_preferenceManager.updateCurrentScreen(cameraCount,
				CONTEXT);
		// initialize camera and pass the current screen
		initialiseCamera(cameraCount, _initialView);
	}

	/**
	 * Any dialog still showing is dismissed first, so only one progress dialog is ever open.
	 */
	void loadProgressBar() {
		if (_progressDialog != null)
			_progressDialog.dismiss();

		_progressDialog = new ProgressDialog(CameraScreen.this);
		_progressDialog.setMessage("Please wait ...");
		_progressDialog.setCancelable(false);
		_progressDialog.show();
	}

	/**
	 * Starts loading the cameras in the current screen and initializes each
	 * values.
	 * 
	 * @param screenSize
	 *            number of cameras in the current screen
	 */
	void initialiseCamera(int screenSize, View _view) {
		PreferenceManager.keepOrientation();

		_content_frame.removeAllViews();

		_content_frame.addView(_view);

		// screenSize indexes both CAMERA_ID and _cameraViews, which hold 9 entries. A value above
		// 9 throws, and every index below it needs a matching view in the layout.
		for (int index = 0; index < screenSize; index++) {

			_cameraViews[index] = (ImageView) _view
					.findViewById(CAMERA_ID[index]);
			_cameraViews[index].setBackgroundColor(getResources().getColor(
					R.color.camera_background));

			// initialize the tag for camera index.
			// Tag will be used to know on which camera index,
			// the touch action has occured
			_cameraViews[index].setTag("0");
		}

		// Show camera progress according to the size of the screens
		CAMERA_CONNECTION_MANAGER.showCameraProgress(screenSize);

		// The previous loader thread is interrupted before the new one starts, so only one loader
		// fills the views at a time. It stops only if the loader checks for the interrupt.
		if (loadCameraThread != null)
			loadCameraThread.interrupt();

		loadCameraThread = null;
		loadCameraScreen = null;

		loadCameraScreen = new LoadCameraScreen(screenSize, _view);
		loadCameraThread = new Thread(loadCameraScreen);
		loadCameraThread.start();

	}

	private void deselectAllNavigators() {
		_btn1x1.setSelected(false);
		_btn1x5.setSelected(false);
		_btn2x1.setSelected(false);
		_btn2x2.setSelected(false);
		_btn3x3.setSelected(false);
	}

}
