/*
 * Drives the button overlay drawn over one camera tile, in the grid or in the full-screen view. It
 * binds the overlay's buttons, slides the top and bottom bars in and out with a three-second
 * auto-hide, and uses the gap between taps to tell a single tap from a double tap that toggles
 * full screen. Much of the state it reads and writes sits in static fields of CameraScreen and
 * PreferenceManager, such as the current screen, the active camera and the full-screen swipe
 * lists. Sibling controllers are walked so only one tile stays selected. initializeOverlay must
 * run first so views and listeners exist; updateFavoritesDetails and showCameraName then fill in
 * the camera's identity, favorite state and buttons, and entering full screen re-initializes the
 * same controller on a new one-camera layout and loads its swipe list.
 */
package com.meldavik.pelcomobile.utility;

import static com.meldavik.pelcomobile.CameraScreen.ACTIVITY;
import static com.meldavik.pelcomobile.CameraScreen.ADD_ITEMS;
import static com.meldavik.pelcomobile.CameraScreen.CAMERA_CONNECTION_MANAGER;
import static com.meldavik.pelcomobile.CameraScreen.CONTEXT;
import static com.meldavik.pelcomobile.CameraScreen.OVERLAY_CONTROLLER;
import static com.meldavik.pelcomobile.CameraScreen.VIEW_ID;
import static com.meldavik.pelcomobile.CameraScreen.ZOOM_IDS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.meldavik.pelcomobile.AddItemsScreen;
import com.meldavik.pelcomobile.CameraDetailsScreen;
import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.adapter.FavoritesHomeAdapter;
import com.meldavik.pelcomobile.adapter.ListHomeAdapter;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraStreamingManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.stream.PlayBackManager;
import com.meldavik.pelcomobile.stream.PtzManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemCameras;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per camera tile; the loops over sibling controllers skip index _id, so a
 * controller's position in the shared list must equal its tile id.
 */
public class OverlayController {
	Context context;
	Activity _activity;

	/**
	 * Static, so shared by all instances: it holds the camera view given to the latest
	 * initializeOverlay call from any tile.
	 */
	static ImageView _currentView;
	public static ImageView _cameraViewPrevious;

	ImageButton _overlayFullScreenButton, _overlayPtzButton, _overlayFavoritesButton,
			_overlayJumpBackButton, _overlaySearchButton, _overlaySettingsButton, _overlayFullScreenMinimizeButton,
			_overlayRefreshButton, overlay_swipePrev, overlay_swipeNext;
	// The words laid over these two buttons' placeholder art; each shows when its button does.
	View _overlayFavoritesLabel, _overlayPtzLabel;
	/**
	 * Set to the camera view of the one-camera layout each time full screen is entered;
	 * hideFullScreen and the minimize handler pass it with CameraScreen.VIEW_ID to
	 * updateCameraIndex when leaving.
	 */
	public static ImageView FULL_SCREEN_VIEW;
	LinearLayout _topOverLayLayout, _bottomOverlayLayout;
	DrawerLayout drawerLayout;
	/**
	 * Local copy of whether the bars are showing, kept in step with the connection manager's
	 * per-tile flag by the show and hide methods.
	 */
	boolean _isOverlayVisible = false;
	int _counterClick = 0;
	long _listID;
	View _overLayview;
	TextView _overlayCameraName;
	public static ListIPCameraAdapter listIPCameraAdapter;
	public static CameraDetailsScreen cameraDetailsScreen;
	/**
	 * Time of the last tap that started a tap window; it starts at 0, so the first tap is always
	 * far more than 300 ms after it and never counts as a double tap.
	 */
	long _currentTimeinMilliSeconds = 0;
	/**
	 * Favorite record id for this camera, 0 when it is not a favorite; the favorites icon and the
	 * add-or-delete choice both key off this value.
	 */
	int _id, _listType, _favoriteId;
	/**
	 * Position of the camera in its list; used by the double-tap path to open full screen and sent
	 * with favorite broadcasts.
	 */
	public int _listIndex;
	String _favoriteDetails, _cameraID, _sharedPreferenceKey;
	FavoritesManager _favoriteManager;
	ArrayList<OverlayController> overlayControllers;
	public LinearLayout _cameraLinearView;
	public boolean _isFullScreen;
	/**
	 * Once disableClick sets it, taps on the camera and zoom views no longer reach
	 * OverlayClickEvent.
	 */
	boolean _isLoadingFullScreen = false;
	/**
	 * Server version string passed when parsing stored swipe lists; the swipe loaders may write it
	 * from a worker thread.
	 */
	String version = "";
	/**
	 * Handler and task of the pending auto-hide; setAutoHide cancels the old pair before posting a
	 * new one, so one timer is live at a time.
	 */
	Handler autoHideHandler;
	Runnable autoHideRunnable;
	long lastZoomViewTouchTime = 0;
	public ZoomView _zoomView;
	SimpleGestureFilter gestureFilter;
	/**
	 * Same list as overlayControllers; the refresh and showOverlay loops read this one, while
	 * OverlayClickEvent uses the list passed to it.
	 */
	ArrayList<OverlayController> _overlayControllers;
	ArrayList<FullScreenValues> _cameraDetails;
	ImageView _cameraView;
	public ImageButton _overlayCloseButton;
	/**
	 * Set only by updateOverlayControlsOnconnectionLost and not cleared in this class; while true,
	 * updateViews leaves the grid full-screen button pair as it is.
	 */
	boolean isLostConnection = false;
	
		
	/****
	 * Initializes the overlay
	 * 
	 * @param id
	 *            - index of the camera view
	 * @param context
	 *            - context
	 * @param view
	 *            - root view
	 * @param cameraView
	 *            - camera view
	 * @param drawerLayout
	 *            - drawer layout
	 * @param controllers
	 *            - all overlay controls
	 * @param listID
	 *            - list id of camera/system
	 * @param listType
	 *            - list type
	 * @param favoriteDetails
	 *            - Details Json String
	 * @param isFullScreen
	 *            - isFullScreen
	 * @param cameraConnectionManager
	 *            - FavoritesManager object
	 * @param linearViews
	 *            - video view linearlayout
	 * @param zoomView
	 *            - zoom view of the camera
	 */
	public void initializeOverlay(final int id, final Context context, final View view, final ImageView cameraView,
                                  final DrawerLayout drawerLayout, final ArrayList<OverlayController> controllers, final long listID,
                                  final int listType, String favoriteDetails, final boolean isFullScreen,
                                  FavoritesManager cameraConnectionManager, LinearLayout linearViews, final ZoomView zoomView) {
		// Every argument is stored before anything else, because setOverlayButtonEvents and the
		// UI-thread task below read these fields.
		this.context = context;
		this.drawerLayout = drawerLayout;
		this.overlayControllers = controllers;
		_id = id;
		_cameraView = cameraView;
		_currentView = cameraView;
		// The context must be an Activity; the cast throws ClassCastException otherwise.
		_activity = (Activity) context;
		_isOverlayVisible = false;
		_listID = listID;
		_listType = listType;
		_favoriteDetails = favoriteDetails;
		_overLayview = view;
		_isFullScreen = isFullScreen;
		_overlayControllers = controllers;
		_cameraLinearView = linearViews;
		_zoomView = zoomView;
		// Links the zoom view back to this controller; a null zoom view is skipped here.
		if (zoomView != null)
			zoomView.setOverlayController(this);

		_favoriteManager = cameraConnectionManager;

		// Runs on the calling thread: buttons are looked up and bound at once, and only
		// updateViews is posted to the UI thread.
		setOverlayButtonEvents(view, isFullScreen, id);
		// execute UI thread
		CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// initialize UI controls
					_cameraDetails = new ArrayList<FullScreenValues>();
					_topOverLayLayout = (LinearLayout) view.findViewById(R.id.topLayout);
					_bottomOverlayLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
					_overlayCameraName = (TextView) view.findViewById(R.id.overlay_camera_name);
					// Hide overlay layout
					_topOverLayLayout.setVisibility(View.GONE);
					_bottomOverlayLayout.setVisibility(View.GONE);
					// SET CLICK EVENT TO CAMERA VIEW AND CALL OVERLAY CLICK EVENT
					cameraView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("DoublerTap", "Double tap clicked from cameraview ");
							if (!_isLoadingFullScreen && !PreferenceManager.IS_SWIPE) {
								OverlayClickEvent(context, drawerLayout, controllers);
							}

						}
					});
					// A null zoomView throws here and the catch below swallows it, so only the
					// camera view listener is set in that case.
					zoomView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.i("DoublerTap", "Double tap clicked from zoomview click event");
							if (!_isLoadingFullScreen && !PreferenceManager.IS_SWIPE) {
								OverlayClickEvent(context, drawerLayout, controllers);
							}
						}
					});

				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * updates the favorite details and Camera details on each change
	 * 
	 * @param listID
	 *            - List ID of camera
	 * @param listType
	 *            - List Type of camera
	 * @param favoriteDetails
	 *            - Details of camera that need to be added to Favorites(Json
	 *            String)
	 * @param isFullScreen
	 *            -Camera is in full screen mode or not
	 */
	public void updateFavoritesDetails(long listID, int listType, String favoriteDetails, boolean isFullScreen,
                                       int listIndex, String sharedPreference) {
		try {
			_listID = listID;
			_listType = listType;
			_favoriteDetails = favoriteDetails;
			_listIndex = listIndex;
			_isFullScreen = isFullScreen;
			// List type 2 takes the camera id from the "id" field of the details JSON; other types
			// use the list id as text, so list id 7 gives "7". A JSON parse failure keeps the
			// earlier _cameraID.
			if (_listType == 2) {
				if (_favoriteDetails != null) {
					try {
						JSONObject jsonReader = new JSONObject(_favoriteDetails);
						_cameraID = jsonReader.getString("id");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else
				_cameraID = String.valueOf(listID);

			// Created lazily when initializeOverlay was handed a null manager.
			if (_favoriteManager == null)
				_favoriteManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
			_favoriteId = _favoriteManager.getFavoriteId(listID, listType, _cameraID);
			// Buttons are rebound because the full-screen listener captures listIndex at bind
			// time; without this a changed index would still open the old position.
			setOverlayButtonEvents(_overLayview, isFullScreen, listIndex);
			set_sharedPreferenceKey(sharedPreference);
			// setOverlayVisibiliy changes view visibility, so it is posted to the UI thread.
			ACTIVITY.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						setOverlayVisibiliy();
					} catch (Exception e) {

					}
				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * display the camera name on the overlay
	 * 
	 * @param cameraName
	 * @param isPTZ
	 *            - Is Camera have PTZ
	 * @param isplayBack
	 *            - Can use camera Play back
	 */
	public void showCameraName(final String cameraName, final boolean isPTZ, final boolean isplayBack) {
		CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					_overlayCameraName.setText(cameraName);
					if (isPTZ)
						_overlayPtzButton.setVisibility(View.VISIBLE);
					else
						_overlayPtzButton.setVisibility(View.GONE);
					// The label over the PTZ button copies its visibility, so the text and the
					// button appear together.
					_overlayPtzLabel.setVisibility(_overlayPtzButton.getVisibility());
					if (isplayBack) {
						_overlayJumpBackButton.setVisibility(View.VISIBLE);
						_overlaySearchButton.setVisibility(View.VISIBLE);
					} else {
						_overlayJumpBackButton.setVisibility(View.GONE);
						_overlaySearchButton.setVisibility(View.GONE);
					}
					// An offline camera switches the overlay to the lost-connection button set;
					// lookup failures are ignored so the rest of the update still runs.
					try {
						IpCameraProperties properties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_id);
						if (properties != null)
							if (properties._onlineValue == "offline") {
								updateOverlayControlsOnconnectionLost();
							}

					} catch (Exception e) {
					}
					// Status 2 from the connection manager triggers a reconnect for this view and
					// a reset of the buttons.
					if (CAMERA_CONNECTION_MANAGER.getCameraStatus(_cameraView) == 2) {
						CAMERA_CONNECTION_MANAGER.refreshCameraConnection(_cameraView);
						updateOverlayControlsOnCameraRefresh(isPTZ, isplayBack);
					}
					// The favorite id is re-read last, keyed by list id, list type and camera id.
					if (_favoriteManager == null)
						_favoriteManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
					_favoriteId = _favoriteManager.getFavoriteId(_listID, _listType, _cameraID);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Show or hide the playback buttons on the overlay
	 * 
	 * @param isplayBack
	 *            - Can use camera Play back
	 */
	public void showHidePlaybackControls(final boolean isplayBack) {
		CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Jump back and search are shown or hidden together, since both open the playback
				// screen.
				if (isplayBack) {
					_overlayJumpBackButton.setVisibility(View.VISIBLE);
					_overlaySearchButton.setVisibility(View.VISIBLE);
				} else {
					_overlayJumpBackButton.setVisibility(View.GONE);
					_overlaySearchButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Update all controlls on Camera refresh
	 * 
	 * @param isPTZ
	 *            - Is camera have PTZ
	 * @param isplayBack
	 *            -Can use camera plabback
	 */
	public void updateOverlayControlsOnCameraRefresh(final boolean isPTZ, final boolean isplayBack) {
		CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Undoes the lost-connection state: views are enabled again, refresh is hidden
					// and close is shown.
					_cameraView.setEnabled(true);
					_overLayview.setEnabled(true);
					_overlayRefreshButton.setVisibility(View.GONE);
					_overlayCloseButton.setVisibility(View.VISIBLE);
					// Only one of the full-screen and minimize buttons shows, picked by
					// _isFullScreen.
					if (_isFullScreen) {
						_overlayFullScreenButton.setVisibility(View.GONE);
						_overlayFullScreenMinimizeButton.setVisibility(View.VISIBLE);
					} else {
						_overlayFullScreenMinimizeButton.setVisibility(View.GONE);
						_overlayFullScreenButton.setVisibility(View.VISIBLE);
					}
					_overlayFavoritesButton.setVisibility(View.VISIBLE);
					_overlayJumpBackButton.setVisibility(View.GONE);
					_overlaySearchButton.setVisibility(View.GONE);
					if (isPTZ)
						_overlayPtzButton.setVisibility(View.VISIBLE);
					else
						_overlayPtzButton.setVisibility(View.GONE);
					_overlayFavoritesLabel.setVisibility(_overlayFavoritesButton.getVisibility());
					_overlayPtzLabel.setVisibility(_overlayPtzButton.getVisibility());

					// Other tiles' overlays are hidden and their borders cleared so only this tile
					// looks selected; hideViews leaves a tile alone while its refresh button
					// shows.
					if (_overlayControllers != null) {
						for (int i = 0; i < _overlayControllers.size(); i++) {
							if (i != _id) {
								_overlayControllers.get(i).hideViews();
								_overlayControllers.get(i).deselectCameraParent();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Update overlay controls while connection lost
	 */
	public void updateOverlayControlsOnconnectionLost() {
		// The flag stops updateViews from restoring the grid full-screen button; clearing IS_SWIPE
		// lets taps reach OverlayClickEvent again.
		isLostConnection = true;
		PreferenceManager.IS_SWIPE = false;
		try {
			// In full screen the view is left through the minimize path instead of showing the
			// lost-connection buttons.
			if (_isFullScreen)
				minimizeButtonClickListener(_isFullScreen);
			else {
				// Refresh and close are the only buttons left visible on the tile.
				_overlayRefreshButton.setVisibility(View.VISIBLE);
				_overlayCloseButton.setVisibility(View.VISIBLE);
				_overlayFullScreenButton.setVisibility(View.GONE);
				_overlayFullScreenMinimizeButton.setVisibility(View.GONE);
				_overlayFavoritesButton.setVisibility(View.GONE);
				_overlayJumpBackButton.setVisibility(View.GONE);
				_overlayPtzButton.setVisibility(View.GONE);
				_overlaySearchButton.setVisibility(View.GONE);
				_overlayFavoritesLabel.setVisibility(_overlayFavoritesButton.getVisibility());
				_overlayPtzLabel.setVisibility(_overlayPtzButton.getVisibility());
				// No auto-hide is set here, and the hide methods skip a tile whose refresh button
				// shows, so these bars stay until refresh or close.
				Animation bottomUpAnimation = AnimationUtils.loadAnimation(CONTEXT, R.anim.slide_up);
				_bottomOverlayLayout.startAnimation(bottomUpAnimation);
				_bottomOverlayLayout.setVisibility(View.VISIBLE);
				// Set the animation to the top overlay
				Animation topDownAnimation = AnimationUtils.loadAnimation(CONTEXT, R.anim.slide_down);
				_topOverLayLayout.startAnimation(topDownAnimation);
				_topOverLayLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Update favorite button status
	 */
	public void updateFavoriteButton() {
		try {
			// Reads the id from storage instead of trusting _favoriteId, so changes made through
			// another tile show here.
			if (_favoriteManager == null)
				_favoriteManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
			_favoriteId = _favoriteManager.getFavoriteId(_listID, _listType, _cameraID);
			// The button is null until initializeViews has run for this instance.
			if (_overlayFavoritesButton != null) {
				if (_favoriteId == 0) {
					_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites);
				} else
					_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites_selected);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * set all overlay button event
	 * 
	 * @param view
	 *            - root view
	 * @param isFullScreen
	 *            - Is camera in fullscreen or not
	 */
	void setOverlayButtonEvents(View view, final boolean isFullScreen, final int listIndex) {
		// Set before updateViews is posted so it picks the right full-screen button pair.
		_isFullScreen = isFullScreen;
		// initialize controlls and set event listeners
		initializeViews(view);
		CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					updateViews();
				} catch (Exception e) {
					Log.e("setOverlayButtonEvents", "Caught:" + e);
				}
			}
		});
		_overlayFullScreenButton.setTag("0");
		_overlayCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeButtonClickListener();
			}

		});
		_overlayFavoritesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteButtonclickListener();
			}
		});
		_overlayFullScreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFullScreen(listIndex, false);
			}
		});
		// Captures the isFullScreen argument of this binding, not the field's later value; the
		// minimize handler uses it to decide whether to broadcast.
		_overlayFullScreenMinimizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minimizeButtonClickListener(isFullScreen);
			}
		});

		_overlayRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshButtonClickListener();
			}
		});
		// Saves the current screen as the previous one, marks screen 6 and opens the PTZ view for
		// this tile's stream.
		_overlayPtzButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.CURRENT_SCREEN;
				PreferenceManager.CURRENT_SCREEN = 6;
				IpCameraProperties ptzProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
				PtzManager ptzView = new PtzManager();
				ptzView.initializePTZView(_id, _activity, ptzProperties, true);
			}
		});
		_overlaySettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraSettings();
			}
		});
		_overlayJumpBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPlayBack();
			}
		});
		_overlaySearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchButtonClickListener();
			}

		});
	}

	/**
	 * Calls when the search button clicked
	 */
	private void searchButtonClickListener() {
		try {
			// All streams are paused before the playback screen opens; any exception, such as
			// missing properties, is swallowed and nothing opens.
			CAMERA_CONNECTION_MANAGER.pauseAllCameras();
			IpCameraProperties ipCameraProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
			// Without playback permission the last decoded frame is stored in
			// PreferenceManager.LAST_FRAME.
			if (!ipCameraProperties.is_playBackPermission())
				PreferenceManager.LAST_FRAME = CAMERA_CONNECTION_MANAGER.getLastFrame(_cameraView);
			JSONObject ipCameraValues = CAMERA_CONNECTION_MANAGER.parseIPCameraPropertiesToJson(ipCameraProperties);
			Intent playBackScreen = new Intent(_activity, PlayBackManager.class);
			// StartValue 2 marks a start from the search button; startPlayBack sends 1 and is
			// otherwise the same.
			playBackScreen.putExtra("StartValue", 2);
			playBackScreen.putExtra("IPcameraValue", ipCameraValues.toString());
			_activity.startActivity(playBackScreen);
		} catch (Exception e) {
		}
	}

	/**
	 * Calls when camera refresh button clicked
	 */
	public void refreshButtonClickListener() {
		CAMERA_CONNECTION_MANAGER.refreshCameraConnection(_cameraView);
		boolean isPTZ = false;
		boolean isplayBack = false;
		// Properties are read after the reconnect; playback is on only for camera type 2, and with
		// no properties both flags stay false.
		IpCameraProperties properties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
		if (properties != null) {
			isPTZ = properties._PTZValue;
			if (properties._cameraType == 2)
				isplayBack = true;
			else
				isplayBack = false;
		}
		updateOverlayControlsOnCameraRefresh(isPTZ, isplayBack);
	}

	/**
	 * calls when favorite button clicked (remove from or add to favorites)
	 */
	private void favoriteButtonclickListener() {
		// A second manager built with the drawer list, used only to reload the favorites camera
		// list; adding and deleting go through _favoriteManager.
		FavoritesManager _favoritesManager = new FavoritesManager(CameraScreen.ACTIVITY, CameraScreen._drawerList);
		// Id 0 means not yet a favorite, so the click adds; any other id deletes that record.
		if (_favoriteId == 0) {
			_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites_selected);
			IpCameraProperties ipCameraProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
			// Member JSON falls back to an empty string when the stream has no properties.
			String memberJson = ipCameraProperties != null ? ipCameraProperties._memberjson : "";
			_favoriteManager.addFavouriteDetails(_listID, _listType, _favoriteDetails, _cameraID, memberJson);
			// The new record id is read back so the next click deletes the right entry.
			_favoriteId = _favoriteManager.getFavoriteId(_listID, _listType, _cameraID);
			// The drawer is refreshed for whichever list it shows: the favorites camera list is
			// cleared and rebuilt, the other two get a new adapter.
			if (PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST")) {
				if (CameraScreen.LIST_ITEM_FAVORITES_CAMERS.size() > 0)
					CameraScreen.LIST_ITEM_FAVORITES_CAMERS.clear();
				_favoritesManager.getFavoritesCameras(true);
			} else if(PreferenceManager.CURRENT_LIST.equals("FAVORITES")){
				FavoritesHomeAdapter favoritesHomeAdapter = new FavoritesHomeAdapter(CameraScreen.ACTIVITY);
				CameraScreen._drawerList.setAdapter(favoritesHomeAdapter);
			} else if(PreferenceManager.CURRENT_LIST.equals("HOMELIST")){
				ListHomeAdapter listHomeAdapter = new ListHomeAdapter(CameraScreen.ACTIVITY);
				CameraScreen._drawerList.setAdapter(listHomeAdapter);
			}

		} else {
			_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites);
			_favoriteManager.deleteFavourite(_favoriteId);
			// Reset to 0 so the next click adds again.
			_favoriteId = 0;
			if (PreferenceManager.CURRENT_LIST.equals("FAVORITES")) {
				FavoritesHomeAdapter favoritesHomeAdapter = new FavoritesHomeAdapter(CameraScreen.ACTIVITY);
				CameraScreen._drawerList.setAdapter(favoritesHomeAdapter);
			} else if(PreferenceManager.CURRENT_LIST.equals("HOMELIST")){
				ListHomeAdapter listHomeAdapter = new ListHomeAdapter(CameraScreen.ACTIVITY);
				CameraScreen._drawerList.setAdapter(listHomeAdapter);
			}
		}
		// Only list types 1 and 2 broadcast, both with 2 as the change value.
		if (_listType == 1)
			sendFavoriteBroadcast(2, 1, _favoriteId, _listIndex);
		else if (_listType == 2)
			sendFavoriteBroadcast(2, 2, _favoriteId, _listIndex);

		// Each controller in OVERLAY_CONTROLLER re-reads its own favorite state, so a camera shown
		// on two tiles gets the same icon on both.
		for (int i = 0; i < OVERLAY_CONTROLLER.length; i++) {
			OVERLAY_CONTROLLER[i].updateFavoriteButton();
		}
	}

	/**
	 * Calls when closed button Clicked
	 */
	private void closeButtonClickListener() {
		// Clears IS_SWIPE so taps work again after the close.
		PreferenceManager.IS_SWIPE = false;
		// Screen 4 is the value showFullScreen sets, so the close is treated as a full-screen
		// close even if this controller's field says otherwise.
		if (PreferenceManager.CURRENT_SCREEN == 4) {
			_isFullScreen = true;
		}
		// Leaving full screen is announced with value 0 and the screen returns to 1.
		if (_isFullScreen) {
			sendBroadcast(0);
			PreferenceManager.CURRENT_SCREEN = 1;
		}
		IpCameraProperties ipCameraProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
		// An edit panel open for this same camera is closed by clicking its cancel or done button.
		// A direct camera matches on list id against the id being edited; a system camera must
		// match both the system id and the camera name. Parse or null failures are logged and the
		// close goes on.
		try {
			if (ipCameraProperties._listType == 1) {
				if (ipCameraProperties._listID == Integer.parseInt(PreferenceManager.EDIT_IP_LIST_VALUES._cameraId)) {
					if (listIPCameraAdapter != null)
						listIPCameraAdapter._cancelButton.performClick();
				}
			} else if (ipCameraProperties._listType == 2) {
				if (ipCameraProperties._listID == PreferenceManager.SYSTEM_ID) {
					if (ipCameraProperties._cameraName.equals(PreferenceManager.CAMERA_NAME)) {
						if (cameraDetailsScreen != null)
							cameraDetailsScreen.btnDone.performClick();

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The manager closes the stream first, then closeCameraConnection resets this overlay.
		CAMERA_CONNECTION_MANAGER.closeCameraConnection(_cameraView);
		closeCameraConnection();
	}

	/**
	 * Initialize all Overlay controlls
	 */
	private void initializeViews(View view) {
		_overlayCloseButton = (ImageButton) view.findViewById(R.id.overlay_close_button);
		_overlayFullScreenButton = (ImageButton) view.findViewById(R.id.overlay_full_screen_button);
		_overlayPtzButton = (ImageButton) view.findViewById(R.id.overlay_ptz_button);
		_overlayFavoritesButton = (ImageButton) view.findViewById(R.id.overlay_favorites_button);
		_overlayPtzLabel = view.findViewById(R.id.overlay_ptz_label);
		_overlayFavoritesLabel = view.findViewById(R.id.overlay_favorites_label);
		_overlayJumpBackButton = (ImageButton) view.findViewById(R.id.overlay_jump_back_button);
		_overlaySearchButton = (ImageButton) view.findViewById(R.id.overlay_search_button);
		_overlaySettingsButton = (ImageButton) view.findViewById(R.id.overlay__settings_button);
		_overlayFullScreenMinimizeButton = (ImageButton) view.findViewById(R.id.overlay_full_screen_minimize_button);
		_overlayRefreshButton = (ImageButton) view.findViewById(R.id.overlay_refresh_button);
		// The swipe arrows are looked up here but only shown by updateViews.
		overlay_swipePrev = (ImageButton) view.findViewById(R.id.overlay_swipePrev);
		overlay_swipeNext = (ImageButton) view.findViewById(R.id.overlay_swipeNext);
	}

	/**
	 * Starts the play back screen
	 */
	void startPlayBack() {

		try {
			CAMERA_CONNECTION_MANAGER.pauseAllCameras();
			IpCameraProperties ipCameraProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
			if (!ipCameraProperties.is_playBackPermission())
				PreferenceManager.LAST_FRAME = CAMERA_CONNECTION_MANAGER.getLastFrame(_cameraView);
			JSONObject ipCameraValues = CAMERA_CONNECTION_MANAGER.parseIPCameraPropertiesToJson(ipCameraProperties);
			Intent playBackScreen = new Intent(_activity, PlayBackManager.class);
			// Same steps as the search handler except StartValue 1.
			playBackScreen.putExtra("StartValue", 1);
			playBackScreen.putExtra("IPcameraValue", ipCameraValues.toString());
			_activity.startActivity(playBackScreen);
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the camera settings view
	 */
	void showCameraSettings() {
		try {
			// Reads the stored connection details and opens an edit screen: an activity when the
			// device_type string resource is "mobile", a drawer panel otherwise.
			IpCameraProperties ipCameraProperties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_cameraView);
			
			// Defaults stay if no row matches: empty strings, port 0 and security 0.
			String name = "", userName = "", password = "", ipAddress = "";
			int sslValue = 0, port = 0;
			SQLiteDataManager sqLiteDataManager = new SQLiteDataManager(_activity);
			sqLiteDataManager.open();

			// Camera type 1 reads the camera table and any other type the system table, both by
			// list id; only the first row is used.
			if (ipCameraProperties._cameraType == 1) {
				Cursor c = sqLiteDataManager.getCameraList(ipCameraProperties._listID);
				if (c.getCount() > 0) {
					c.moveToFirst();
					name = c.getString(c.getColumnIndex("device_name"));
					userName = c.getString(c.getColumnIndex("username"));
					// The stored password goes through HashingUtility.getDecodedData before being
					// passed to the edit screen.
					password = HashingUtility.getDecodedData(
							c.getString(c.getColumnIndex("password")));
					ipAddress = c.getString(c.getColumnIndex("ip_address"));
					port = c.getInt(c.getColumnIndex("port"));
					sslValue = c.getInt(c.getColumnIndex("security"));
				}
				c.close();
			} else {
				Cursor c = sqLiteDataManager.getSystemList(ipCameraProperties._listID);
				if (c.getCount() > 0) {
					c.moveToFirst();
					name = c.getString(c.getColumnIndex("device_name"));
					userName = c.getString(c.getColumnIndex("username"));
					password = HashingUtility.getDecodedData(
							c.getString(c.getColumnIndex("password")));
					ipAddress = c.getString(c.getColumnIndex("ip_address"));
					sslValue = c.getInt(c.getColumnIndex("security"));
					port = c.getInt(c.getColumnIndex("port"));
				}
				c.close();
			}
			// Saved as the previous screen before either edit screen opens.
			PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.CURRENT_SCREEN;
			if (ipCameraProperties._cameraType == 1) {
				if (_activity.getString(R.string.device_type).equals("mobile")) {
					startDirectCameraActivity(ipCameraProperties, ipAddress, userName, password, sslValue, name, port);
				} else {
					if (PreferenceManager.CURRENT_SCREEN == 4)
						PreferenceManager.CAMERA_PREVIOUS_SCREEN = 4;
					showDirectCameraDetailsInTablet(ipCameraProperties, ipAddress, userName, password, sslValue,
							name, port);
				}
			} else {
				try {
					try {
						// For systems the name comes from the "name" field of the member JSON when
						// present; bad JSON keeps the name from the database.
						if (!ipCameraProperties._memberjson.equals("")) {
							JSONObject jsonObject = new JSONObject(ipCameraProperties._memberjson);
							if (jsonObject.has("name")) {
								name = jsonObject.getString("name");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// startSystemCameraActivity can throw JSONException, caught below so nothing
					// opens.
					if (_activity.getString(R.string.device_type).equals("mobile")) {
						startSystemCameraActivity(ipCameraProperties, name);
					} else {
						showSystemDetailsInTablet(ipCameraProperties, name);
					}
				} catch (JSONException e) {
				}
			}
		} catch (Exception e) {

		}
	}

	/****
	 * show systems values in tab
	 * 
	 * @param ipCameraProperties:Object -ip camera properties
	 * @param name:String -name of system
	 */
	public void showSystemDetailsInTablet(IpCameraProperties ipCameraProperties, String name) {
		JSONObject jsonObject;
		// The favorite details JSON must hold "name" and "ip"; if either is missing the
		// JSONException is swallowed and no panel shows.
		String jsonString = ipCameraProperties._favoriteDetails;
		try {
			jsonObject = new JSONObject(jsonString);
			String systemName = jsonObject.getString("name");
			String ipAddress = jsonObject.getString("ip");
			// Kept in the static field so the close handler can press its done button when this
			// camera is closed.
			cameraDetailsScreen = new CameraDetailsScreen();
			cameraDetailsScreen.showCameraDetails(CameraScreen.CONTEXT, CameraScreen.ACTIVITY,
					CameraScreen.LIST_LAYOUT, systemName, name, ipAddress, jsonString, ipCameraProperties._listID);
		} catch (JSONException e) {
		}

	}

	/***
	 * Start activity for direct camera edit on mobile
	 * 
	 * @param ipCameraProperties
	 *            : object containing all camera properties
	 * @param cameraName
	 *            :String containing name of camera
	 */
	private void startDirectCameraActivity(IpCameraProperties ipCameraProperties, String ipAddress, String username,
                                           String password, int sslValue, String cameraName, int port) {
		// The extras carry the row read in showCameraSettings; the id is sent as a long, and the
		// header is set in PreferenceManager before the activity starts.
		Intent cameraDetails = new Intent(_activity, AddItemsScreen.class);
		cameraDetails.putExtra("type", "edit_camera");
		PreferenceManager.ADD_SCREEN_HEADER = "Camera Details";
		cameraDetails.putExtra("name_value", cameraName);
		cameraDetails.putExtra("ip_value", ipAddress);
		cameraDetails.putExtra("port_value", port);
		cameraDetails.putExtra("ssl_value", sslValue);
		cameraDetails.putExtra("uname_value", username);
		cameraDetails.putExtra("password_value", password);
		cameraDetails.putExtra("id_value", (long) ipCameraProperties._listID);
		cameraDetails.putExtra("position_array", ipCameraProperties._listIndex);
		_activity.startActivity(cameraDetails);
	}

	/********
	 * Show Direct camera details in tab
	 * 
	 * @param ipCameraProperties
	 *            :IpCameraProperties object containing all detail of ip camera
	 * @param ipAddress
	 *            :String containing ip address of camera
	 * @param username
	 *            :String containing username for camera
	 * @param password
	 *            :String containing password
	 * @param sslValue
	 *            : security value of the camera
	 * @param cameraName
	 *            :String containing name of camera
	 * @param port
	 *            :int containing port value
	 */
	private void showDirectCameraDetailsInTablet(IpCameraProperties ipCameraProperties, String ipAddress,
                                                 String username, String password, int sslValue, String cameraName, int port) {

		// Opens the right drawer, which the edit form below fills.
		CameraScreen._drawerLayout.openDrawer(Gravity.RIGHT);
		// Stored statically so the close handler can press its cancel button.
		listIPCameraAdapter = new ListIPCameraAdapter(_activity);
		PreferenceManager.ADD_SCREEN_HEADER = "Camera Details";
		// Id and port are passed as text, so port 80 becomes "80".
		IPCameraListValues camValue = new IPCameraListValues(Integer.toString(ipCameraProperties._listID), cameraName,
				"", ipAddress, username, password, sslValue, Integer.toString(port), false);
		listIPCameraAdapter.inflateAddItemScreen(_id, -1, camValue, false);
	}

	/***
	 * Start activity for System camera edit on mobile
	 * 
	 * @param ipCameraProperties
	 *            : object containing all camera properties
	 * @param cameraName
	 *            :String containing name of system
	 * @throws JSONException
	 */
	private void startSystemCameraActivity(IpCameraProperties ipCameraProperties, String cameraName)
			throws JSONException {
		JSONObject jsonObject;
		String jsonString = ipCameraProperties._favoriteDetails;
		// JSON errors propagate to showCameraSettings.
		jsonObject = new JSONObject(jsonString);
		String systemName = jsonObject.getString("name");
		String ipAddress = jsonObject.getString("ip");

		Intent cameraDetails = new Intent(_activity, CameraDetailsScreen.class);
		// The camera name is taken from the overlay label, so showCameraName must have run first;
		// the cameraName argument is sent as the system name.
		cameraDetails.putExtra("CameraName", _overlayCameraName.getText().toString());
		cameraDetails.putExtra("SystemName", cameraName);
		cameraDetails.putExtra("JsonDetails", jsonString);
		cameraDetails.putExtra("IPAddress", ipAddress);
		cameraDetails.putExtra("SystemID", ipCameraProperties._listID);
		_activity.startActivity(cameraDetails);

	}

	/**
	 * Show camera at full screen
	 */
	public void showFullScreen(int listIndex, boolean isOrientationChanged) {

		// Does nothing when the manager has no properties for this tile index.
		if (CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_id) != null) {
			CameraScreen.EnableGestue();
			CameraScreen.VIEW_ID = _id;
			// Screen 4 marks full screen; the old screen is kept as the previous one.
			PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.CURRENT_SCREEN;
			PreferenceManager.CURRENT_SCREEN = 4;

			PreferenceManager.FULLSCREEN_LIST_INDEX = listIndex;
			// Order matters: inflateFullScreen builds the one-camera layout in ADD_ITEMS, and
			// initializeFullScreenViews then places it and wires this overlay to it.
			inflateFullScreen();
			// All streams pause before the full-screen stream is attached.
			CAMERA_CONNECTION_MANAGER.pauseAllCameras();
			initializeFullScreenViews(_listIndex, isOrientationChanged);
		}
	}

	/**
	 * Set zoom value to ZoomView on Orientation change(ie: mobile ) for direct cameras and cameras without PTZ
	 * 
	 * @param cameraID
	 */
	void setZoomViewOnOrientationChange(final int cameraID) {
		try {
			final CameraStreamingManager cameraStreamingManager = CAMERA_CONNECTION_MANAGER
					.getCameraStreamingManager(cameraID);
			// Only direct cameras (type 1) or cameras without PTZ keep zoom across rotation; the
			// rest return here.
			if (!(cameraStreamingManager._ipCameraProperties._cameraType == 1
					|| !cameraStreamingManager._ipCameraProperties._PTZValue))
				return;

			ZoomView zoomView = cameraStreamingManager._ipCameraProperties.zoomView;
			// Size of the old zoom view, used below to scale the saved focus point.
			final float previousMaxX = zoomView.getXValue();
			final float previousMaxY = zoomView.getYValue();
			if (zoomView != null) {
				final float lastZoom = zoomView.lastZoom;
				final float lastX = zoomView.lastX;
				final float lastY = zoomView.lastY;
				final float lastFocusZoom = zoomView.lastFocusZoom;
				final float lastfocusX = zoomView.lastFocusX;
				final float lastfocusY = zoomView.lastFocusY;
				// The properties are pointed at the zoom view of the new layout, found by the
				// first id in ZOOM_IDS.
				cameraStreamingManager._ipCameraProperties.zoomView = (ZoomView) ACTIVITY
						.findViewById(ZOOM_IDS[0]);
				if (cameraStreamingManager._ipCameraProperties.zoomView != null) {
					cameraStreamingManager._ipCameraProperties.zoomView.enableZoom(true);
				}
				// When lastX is -1 there is no position to restore.
				if (lastX != -1) {
					ViewTreeObserver vto = cameraStreamingManager._ipCameraProperties.zoomView.getViewTreeObserver();
					if (vto.isAlive()) {

						// The new view has no size until layout, so the restore waits for the
						// first global layout and removes its listener so it runs once; SDK below
						// 16 needs the older removal method name.
						vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (Build.VERSION.SDK_INT < 16) {
									cameraStreamingManager._ipCameraProperties.zoomView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								} else {
									cameraStreamingManager._ipCameraProperties.zoomView.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								}
								try {
									float viewWidth = cameraStreamingManager._ipCameraProperties.zoomView.getXValue();
									float viewHeight = cameraStreamingManager._ipCameraProperties.zoomView.getYValue();
									// The saved point is scaled by new size over old: lastX 300 on
									// an old width of 600 and a new width of 1000 gives newX 500.
									float newX = (lastX / previousMaxX) * viewWidth;
									float newY = (lastY / previousMaxY) * viewHeight;
									cameraStreamingManager._ipCameraProperties.zoomView.smoothZoomResetTo(lastZoom,
											lastFocusZoom, newX, newY);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides overlay
	 */
	public void hideViews() {
		boolean isLostConnectionStatus = isLostConnection;

		// Bars are hidden unless the refresh button shows, so a tile in the lost-connection state
		// keeps its overlay.
		if (_overlayRefreshButton == null) {
			_isOverlayVisible = false;
			_topOverLayLayout.setVisibility(View.GONE);
			_bottomOverlayLayout.setVisibility(View.GONE);
			CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, false);
		} else if (_overlayRefreshButton.getVisibility() != View.VISIBLE) {
			_isOverlayVisible = false;
			_topOverLayLayout.setVisibility(View.GONE);
			_bottomOverlayLayout.setVisibility(View.GONE);
			CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, false);
		}

	}

	/**
	 * Deselects parent of cameraview
	 */
	public void deselectCameraParent() {
		// The border exists only in the grid; the manager's overlay flag is cleared in both modes.
		if (!_isFullScreen) {
			_overLayview.setBackgroundResource(R.drawable.border_camera);

		}
		CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, false);
	}

	/**
	 * Selects parent of cameraview
	 */
	public void selectCameraParent() {
		try {
			// Highlight border, the same drawable OverlayClickEvent puts on the tapped tile.
			if (!_isFullScreen) {
				_overLayview.setBackgroundResource(R.drawable.border_camera_s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the view on full screen mode
	 */
	private void initializeFullScreenViews(final int listIndex, boolean isOrientationChange) {
		// Fresh swipe lists are created before setFullScreenList fills them.
		CameraScreen.CAMERA_LIST_FULLSCREEN = new ArrayList<ICameraListUtility>();
		CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION = new ArrayList<ISublocation>();
		IpCameraProperties properties = null;
		properties = CAMERA_CONNECTION_MANAGER.getIPCameraProperties(_id);
		if (properties != null) {
			setFullScreenList(properties);
			boolean isplayBackPossible = properties._playBackEnabled;
			// Records the one-camera layout as the active screen.
			PreferenceManager.ACTIVE_SCREEN = R.layout.camera1x1_screen;
			// setlayout
			CameraScreen._content_frame.removeAllViews();
			// choose the layout
			CameraScreen._content_frame.addView(CameraScreen.ADD_ITEMS);
			ImageView cameraView = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.camera1);
			LinearLayout ll = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.cameralnr1);
			ZoomView video_view = (ZoomView) ACTIVITY.findViewById(R.id.zoomView1);
			FULL_SCREEN_VIEW = cameraView;
			View view = (View) CameraScreen.ADD_ITEMS.findViewById(R.id.camera_overlay);
			// The same controller is re-initialized on the full-screen layout with isFullScreen
			// true, so from here on its fields point at the new views, not its grid tile.
			initializeOverlay(_id, CONTEXT, view, cameraView, CameraScreen._drawerLayout, _overlayControllers, _listID,
					_listType, _favoriteDetails, true, new FavoritesManager(CAMERA_CONNECTION_MANAGER), ll,
					video_view);
			video_view.setOverlayController(this);
			// Re-reads favorite state and rebinds the buttons for the new views with the given
			// list index.
			updateFavoritesDetails(_listID, _listType, _favoriteDetails, true, listIndex, _sharedPreferenceKey);
			showCameraName(properties._cameraName, properties._PTZValue, isplayBackPossible);
			// Slot 0 of the shared controller array now points at this full-screen controller.
			CameraScreen.OVERLAY_CONTROLLER[0] = OverlayController.this;
			if (isOrientationChange)
				setZoomViewOnOrientationChange(_id);
			// The stream is attached after the overlay exists; the bars then start hidden and this
			// tile is marked active.
			CameraScreen.CAMERA_CONNECTION_MANAGER.showFullScreenView(cameraView, _id);
			_isOverlayVisible = false;
			showOverlay();
		}
	}

	/**
	 * Fills the swipe lists for the camera's source, chosen by properties._type. An empty shared
	 * preference key builds the list from the database or server; any other key reads a saved
	 * file. Types other than 0, 4, -1, 2 and 1 leave both lists empty after the clears.
	 */
	private void setFullScreenList(final IpCameraProperties properties) {
		CameraScreen.CAMERA_LIST_FULLSCREEN.clear();
		CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.clear();
		CameraScreen.FULLSCREEN_LIST_INDEX = properties._listIndex;
		if (properties._type == 0) {
			Log.e("Meldavik Mobile Android", "Swipe checkAndSetPreviousCameraValues");
			if (properties._sharedPreferenceKey.equals(""))
				new SystemCameras(CAMERA_CONNECTION_MANAGER).getSystemCameras((long) properties._listID, CameraScreen.CONTEXT);
			else {
				String fileName = String.valueOf(properties._listID);
				readArrayListFromFile(properties._sharedPreferenceKey, fileName);
			}
		} else if (properties._type == 4) {

			if (properties._sharedPreferenceKey.equals(""))
				new FavoritesManager(CAMERA_CONNECTION_MANAGER)
						.getFavoriteCamerasForSwipe(CameraScreen.CAMERA_LIST_FULLSCREEN, CameraScreen.CONTEXT);
			else
				readArrayListFromFile(properties._sharedPreferenceKey, "FAVORITE_CAMERA_LIST");
		} else if (properties._type == -1) {
			if (properties._sharedPreferenceKey.equals(""))
				new DirectIPCameraManager(CAMERA_CONNECTION_MANAGER).getDirectCameraFromDB(
						CameraScreen.CAMERA_LIST_FULLSCREEN, CameraScreen.CONTEXT);
			else
				readArrayListFromFile(properties._sharedPreferenceKey, "IPCAMERA");
		} else if (properties._type == 2) {
			if (properties._sharedPreferenceKey.equals("")) {
				getLocationCamerasForSwipe(properties);
			} else {
				// The folder key joins list id and parent name as text, so list id 12 and parent
				// "Lobby" give "12Lobby".
				String key = String.valueOf(properties._listID + properties._parentName);
				readLocationCameraArrayListFromFile(properties._sharedPreferenceKey, key);
			}
		} else if (properties._type == 1) {
			if (properties._sharedPreferenceKey.equals("")) {
				getGroupCamerasForSwipe(properties);
			} else {
				String fileName = String.valueOf(properties._listID + properties._parentName);
				readArrayListFromFile(properties._sharedPreferenceKey, fileName);
			}
		}
	}

	/**
	 * Get location cameras for swipe from stored Json
	 * 
	 * @param properties
	 */
	private void getLocationCamerasForSwipe(final IpCameraProperties properties) {
		final SerenityAPIManager serenityAPIManager = new SerenityAPIManager();
		boolean hasVersion = false;
		// 1 for list indexes above 1500, otherwise 0
		int archiveIndex = 0;
		if (properties._listIndex > 1500) {
			archiveIndex = 1;
		}
		final int index = archiveIndex;
		JSONObject jsonObject;
		try {
			// The version comes from VERSION_TAG in the favorite details JSON; if that field is
			// absent or the JSON fails to parse, the stored property version is used.
			jsonObject = new JSONObject(properties._favoriteDetails);
			version = jsonObject.getString("VERSION_TAG");
			hasVersion = !version.equals("");
		} catch (JSONException e) {
			version = properties._version;
			hasVersion = !version.equals("");
			// With no version at all, a worker thread logs in to the server, fetches the version
			// and only then loads the list; errors there are dropped.
			if (version.equals("")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String mProtocal = SerenityAPIManager.getProtocol(properties._SSL);
							String key = serenityAPIManager.establishConnection(mProtocal, properties._ipAddress,
									properties._port, properties._userName, properties._password);
							version = serenityAPIManager.getVersion(key);
							if (!version.equals(""))
								getLocationCameraList(properties, serenityAPIManager, index);
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}

		// Loads at once when a version is known; otherwise loading is left to the worker thread,
		// so one path runs per call.
		if (hasVersion)
			getLocationCameraList(properties, serenityAPIManager, index);
	}

	/**
	 * Get the stored locationcamera list
	 * 
	 * @param properties
	 * @param serenityAPIManager
	 * @param index
	 */
	private void getLocationCameraList(IpCameraProperties properties, SerenityAPIManager serenityAPIManager,
                                       int index) {
		// The cached file is named list id, parent name and archive index, so 12, "Lobby" and 0
		// give "12Lobby0", under the folder for that list id.
		if (StorageManager.isFileExist(String.valueOf(properties._listID),
				"Meldavik_system_location_id_" + String.valueOf(properties._listID),
				String.valueOf(properties._listID) + properties._parentName + index)) {
			CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.clear();
			// The parsed list replaces the shared one and is regrouped below.
			CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION = serenityAPIManager.getSubLocationCameraValues(
					StorageManager.fileReader(String.valueOf(properties._listID),
							"Meldavik_system_location_id_" + String.valueOf(properties._listID),
							String.valueOf(properties._listID) + properties._parentName + index),
					version, properties._listID, properties._memberjson, properties._parentName, properties._clipsHref);

			// Sublocations go first, sorted with SubLocationCameraNameComparator, then cameras in
			// file order: [cam1, locB, cam2, locA] becomes the sorted locations followed by [cam1,
			// cam2].
			ArrayList<ISublocation> locationList = new ArrayList<ISublocation>();
			ArrayList<ISublocation> cameraList = new ArrayList<ISublocation>();
			for (int i = 0; i < CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.size(); i++) {
				if (CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.get(i).isSubLocation())
					locationList.add(CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.get(i));
				else
					cameraList.add(CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.get(i));
			}
			CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.clear();
			Collections.sort(locationList, new SubLocationCameraNameComparator());
			CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.addAll(locationList);
			CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.addAll(cameraList);
		}
	}

	/**
	 * Getstored group camera list for swipe
	 * 
	 * @param properties
	 */
	private void getGroupCamerasForSwipe(final IpCameraProperties properties) {
		boolean hasVersion = false;
		final int _groupId;
		// 1 for list indexes above 1500, otherwise 0
		int archiveIndex = 0;
		if (properties._listIndex > 1500) {
			archiveIndex = 1;
		}
		// Holds the 0 or 1 archive index passed on to getGroupCameras.
		_groupId = archiveIndex;
		final SerenityAPIManager serenityAPIManager = new SerenityAPIManager();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(properties._favoriteDetails);
			version = jsonObject.getString("VERSION_TAG");
			hasVersion = !version.equals("");
		} catch (JSONException e) {
			// Same version fallback and worker-thread path as the location loader.
			version = properties._version;
			hasVersion = !version.equals("");
			if (version.equals("")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String mProtocal = SerenityAPIManager.getProtocol(properties._SSL);
							String key = serenityAPIManager.establishConnection(mProtocal, properties._ipAddress,
									properties._port, properties._userName, properties._password);
							version = serenityAPIManager.getVersion(key);
							if (!version.equals(""))
								getGroupCameras(properties, _groupId, serenityAPIManager);
						} catch (Exception e) {
						}
					}
				}).start();
			}
			e.printStackTrace();
		}

		if (hasVersion)
			getGroupCameras(properties, _groupId, serenityAPIManager);
	}

	/**
	 * Get the stored group camera list
	 * 
	 * @param properties
	 * @param i
	 * @param serenityAPIManager
	 */
	private void getGroupCameras(IpCameraProperties properties, int i, SerenityAPIManager serenityAPIManager) {
		// Needs the cached file named list id plus parent name plus index; without it
		// CAMERA_LIST_FULLSCREEN stays as it was.
		if (StorageManager.isFileExist(String.valueOf(properties._listID),
				"Meldavik_system_groups_cameras_id_" + String.valueOf(properties._listID),
				String.valueOf(properties._listID) + properties._parentName + i)) {
			// Unlike the location loader, this replaces the shared list object rather than its
			// contents.
			CameraScreen.CAMERA_LIST_FULLSCREEN = serenityAPIManager.getGroupsCameraValues(
					StorageManager.fileReader(String.valueOf(properties._listID),
							"Meldavik_system_groups_cameras_id_" + String.valueOf(properties._listID),
							String.valueOf(properties._listID) + properties._parentName + i),
					properties._port, String.valueOf(properties._SSL), properties._userName, properties._password,
					version, properties._listID, properties._memberjson, properties._parentName);
		}
	}

	/**
	 * update main screen items according to camera added
	 * 
	 * @param isFullScreen
	 *            - Is camera in fullscreen mode or not
	 */
	public void sendBroadcast(int isFullScreen) {
		// Callers send 0 on a full-screen close and 1 when leaving full screen; the favorites and
		// file-refresh broadcasts use 2 and 4 on the same extra and action.
		Intent intent = new Intent();
		intent.putExtra("CamerFullScreenChanged", isFullScreen);
		intent.setAction("com.meldavik.pelcomobile.camerac_change");
		CameraScreen.CONTEXT.sendBroadcast(intent);
	}

	/**
	 * The event that helps to detect double click
	 * 
	 * @param ctx
	 * @param drawerLayout
	 * @param controllers
	 */
	void OverlayClickEvent(Context ctx, DrawerLayout drawerLayout, ArrayList<OverlayController> controllers) {
		// Milliseconds since the last tap that started a window.
		long _timeInFullScreen = System.currentTimeMillis() - _currentTimeinMilliSeconds;
		Log.i("Meldavik Mobile Android", "_currentTimeinMilliSeconds overlay clicked");
		// Taps act fully only while the refresh button is gone; in the lost-connection state a tap
		// just selects the tile.
		if (_overlayRefreshButton.getVisibility() == View.GONE) {
			Log.i("Meldavik Mobile Android", "_currentTimeinMilliSeconds " + _timeInFullScreen);
			// A second tap within 300 ms toggles full screen: a tap at 1000 ms on a tagged view
			// records 1000, and a tap at 1250 gives 250, so the mode flips; a tap at 1400 would
			// count as a single tap.
			if (_timeInFullScreen <= 300L) {
				// Restarts the window so a third quick tap is measured from here.
				_currentTimeinMilliSeconds = System.currentTimeMillis();
				CAMERA_CONNECTION_MANAGER.pauseAllCameras();
				Log.i("OverlayController", "Received " + _isFullScreen);
				// Screen 4 forces full-screen handling even if this controller's field was not
				// updated.
				if (PreferenceManager.CURRENT_SCREEN == 4) {
					_isFullScreen = true;
				}
				if (!_isFullScreen) {

					showFullScreen(_listIndex, false);
				} else {

					hideFullScreen();
				}
			} else {
				// A single tap on a view tagged "1" toggles the bars; otherwise the right drawer
				// opens and this tile becomes the active camera. closeCameraConnection sets the
				// tag to "0".
				if (_cameraView.getTag() == "1") {
					_currentTimeinMilliSeconds = System.currentTimeMillis();
					if (!_isLoadingFullScreen) {
						if (!_isOverlayVisible)
							showOverlaywithAnimation(ctx);
						else
							hideOverlaywithAnimation(ctx);
					}
				} else {
					if (drawerLayout != null) {
						drawerLayout.openDrawer(Gravity.RIGHT);
						PreferenceManager.ACTIVE_CAMERA_INDEX = _id;
						PreferenceManager.ACTIVE_CAMERA = _cameraView;
					}
				}
				// Sibling overlays are hidden, then this tile is marked active and bordered while
				// the siblings lose their border.
				if (controllers != null) {
					for (int i = 0; i < controllers.size(); i++) {

						if (i != _id)
							controllers.get(i).hideViews();

					}
				}

				PreferenceManager.ACTIVE_CAMERA = _cameraView;
				PreferenceManager.ACTIVE_CAMERA_INDEX = _id;
				if (!_isFullScreen) {
					_overLayview.setBackgroundResource(R.drawable.border_camera_s);

				}
				if (controllers != null) {

					for (int i = 0; i < controllers.size(); i++) {
						if (i != _id)
							controllers.get(i).deselectCameraParent();
					}
				}

			}
		} else {
			// While refresh shows, the tap only selects the tile and restarts the timing window.
			_currentTimeinMilliSeconds = System.currentTimeMillis();
			PreferenceManager.ACTIVE_CAMERA = _cameraView;
			PreferenceManager.ACTIVE_CAMERA_INDEX = _id;
			if (!_isFullScreen)
				_overLayview.setBackgroundResource(R.drawable.border_camera_s);

			if (controllers != null) {
				for (int i = 0; i < controllers.size(); i++) {
					if (i != _id)
						controllers.get(i).deselectCameraParent();
				}
			}

		}

	}

	/**
	 * Hide fullscreen
	 */
	public void hideFullScreen() {
		// Hands the full-screen view and VIEW_ID back to the manager before announcing the exit
		// with value 1.
		CAMERA_CONNECTION_MANAGER.updateCameraIndex(FULL_SCREEN_VIEW, VIEW_ID);

		sendBroadcast(1);
		PreferenceManager.CURRENT_SCREEN = 1;
	}

	/**
	 * hide overlay along with animation
	 */
	private void hideOverlaywithAnimation(Context ctx) {
		// Refused while the refresh button shows, keeping the lost-connection bars in place.
		if (_overlayRefreshButton.getVisibility() == View.GONE) {
			_isOverlayVisible = false;
			CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, false);
			Animation bottom_DownAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_down_reverse);
			_bottomOverlayLayout.startAnimation(bottom_DownAnimation);
			_bottomOverlayLayout.setVisibility(android.view.View.GONE);
			Animation topUpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_up_reverse);
			_topOverLayLayout.startAnimation(topUpAnimation);
			_topOverLayLayout.setVisibility(android.view.View.GONE);
		}

	}

	/**
	 * showoverlay with animation
	 */
	private void showOverlaywithAnimation(Context ctx) {
		// Local and manager flags are set together so readers of either agree.
		_isOverlayVisible = true;
		CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, true);
		Animation bottomUpAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
		_bottomOverlayLayout.startAnimation(bottomUpAnimation);
		_bottomOverlayLayout.setVisibility(View.VISIBLE);
		// Set the animation to the top overlay
		Animation topDownAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
		_topOverLayLayout.startAnimation(topDownAnimation);
		_topOverLayLayout.setVisibility(View.VISIBLE);
		// Every show restarts the three-second hide timer.
		setAutoHide(ctx);
	}

	/**
	 * set an auto hide timer to the overlay
	 */
	void setAutoHide(final Context ctx) {
		// Cancels a pending hide so only the newest fires: shown at 0 ms and again at 2000 ms, the
		// bars hide at 5000 ms, not 3000.
		if (autoHideHandler != null && autoHideRunnable != null) {
			autoHideHandler.removeCallbacks(autoHideRunnable);
			autoHideHandler = null;
			autoHideRunnable = null;
			Log.i("AutoHider", "AutoHideTimerDecactivated-3");
		}
		// A Handler built with no arguments posts to the calling thread's looper.
		autoHideHandler = new Handler();
		autoHideRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// If the bars were already hidden another way, the timer does nothing.
					if (_isOverlayVisible)
						hideOverlaywithAnimation(ctx);
				} catch (Exception e) {
				}
			}
		};
		autoHideHandler.postDelayed(autoHideRunnable, 3000);
	}

	/**
	 * Marks this camera as active and deselects the other cameras
	 */
	public void showOverlay() {
		// Only marks this tile active and clears sibling borders; bar visibility is not touched.
		try {
			PreferenceManager.ACTIVE_CAMERA_INDEX = _id;
			PreferenceManager.ACTIVE_CAMERA_INDEX = _id;
			PreferenceManager.ACTIVE_CAMERA = _cameraView;
			if (_overlayControllers != null) {
				for (int i = 0; i < _overlayControllers.size(); i++) {

					if (i != _id)
						_overlayControllers.get(i).deselectCameraParent();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// hideOverlay
	public void hideOverlay() {

		try {
			// Hides the bars at once, without animation and without updating _isOverlayVisible or
			// the manager flag.
			_bottomOverlayLayout.setVisibility(View.GONE);
			_topOverLayLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Get index of camera at its list
	 * 
	 * @return listindex
	 */
	public int get_listIndex() {
		return _listIndex;
	}

	/***
	 * get listid of camera
	 * 
	 * @return listid
	 */
	public long get_listID() {
		return _listID;
	}

	/**
	 * get index of fullscreenview(cameraview) in array
	 * 
	 * @return
	 */
	public long get_Id() {
		// The int index widened to long.
		return _id;
	}

	/***
	 * get type of camera (1:direct camera,2:system camera)
	 * 
	 * @return
	 */
	public int get_listType() {
		return _listType;
	}

	/***
	 * update favorite button according to favid
	 * 
	 * @param flag
	 *            :set true or false
	 * @param i
	 *            :fav id
	 */
	public void updateFavoriteButton(boolean flag, int i) {
		// Takes the id as given, with no storage lookup; flag alone picks the icon.
		_favoriteId = i;

		if (_overlayFavoritesButton != null) {
			if (flag) {
				_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites_selected);
			} else {
				_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites);
			}
		}
	}

	/**
	 * update main screen items according to camera fav
	 * 
	 * @param type
	 * @param Istype
	 *            - camera type
	 * @param favoriteId
	 * @param listindex
	 */
	public void sendFavoriteBroadcast(int type, int Istype, int favoriteId, int listindex) {
		// Same action as sendBroadcast, with camera type, favorite id and list index added.
		Intent intent = new Intent();
		intent.putExtra("CamerFullScreenChanged", type);
		intent.putExtra("CameraType", Istype);
		intent.putExtra("FavoriteID", favoriteId);
		intent.putExtra("ListIndex", listindex);
		intent.setAction("com.meldavik.pelcomobile.camerac_change");
		CameraScreen.CONTEXT.sendBroadcast(intent);
	}

	private void inflateFullScreen() {
		// Locks the drawer closed and hides the side and top panels so the camera fills the
		// screen.
		CameraScreen._drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		CameraScreen._leftLayout.setVisibility(View.GONE);
		if (CameraScreen.ACTIVITY.findViewById(R.id.rightLayout) != null) {
			CameraScreen.ACTIVITY.findViewById(R.id.rightLayout).setVisibility(View.GONE);
		}

		if (CameraScreen.ACTIVITY.findViewById(R.id.topLayout) != null) {
			CameraScreen.ACTIVITY.findViewById(R.id.topLayout).setVisibility(View.GONE);
		}
		try {
			// The previous ADD_ITEMS is detached from the list layout; a failure is only logged.
			CameraScreen.LIST_LAYOUT.removeView(ADD_ITEMS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new one-camera layout replaces the shared ADD_ITEMS; it is not attached here, since
		// initializeFullScreenViews adds it to the content frame.
		ADD_ITEMS = (View) ACTIVITY.getLayoutInflater().inflate(R.layout.camera1x1_screen, null);
		ADD_ITEMS.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
	}

	public void closeCameraConnection() {
		try {
			// Tag "0" makes later single taps open the drawer instead of toggling the overlay.
			_cameraView.setTag("0");
			_isOverlayVisible = false;
			CAMERA_CONNECTION_MANAGER.setOverlayVisibleValue(_id, false);
			_topOverLayLayout.setVisibility(View.GONE);
			_bottomOverlayLayout.setVisibility(View.GONE);
			_overlayRefreshButton.setVisibility(View.GONE);
			_cameraView.setEnabled(true);
			// Zoom is turned off and reset so the next stream starts unzoomed.
			_zoomView.enableZoom(false);
			_zoomView.resetZoom();
		} catch (Exception e) {
		}
	}

	private void minimizeButtonClickListener(boolean isFullScreen) {
		// Streams pause and the view index goes back to the manager even when not in full screen.
		PreferenceManager.IS_SWIPE = false;
		CAMERA_CONNECTION_MANAGER.pauseAllCameras();
		CAMERA_CONNECTION_MANAGER.updateCameraIndex(FULL_SCREEN_VIEW, VIEW_ID);
		if (PreferenceManager.CURRENT_SCREEN == 4) {
			_isFullScreen = true;
		}

		// The argument, not the field just set, decides whether the exit is broadcast and all
		// camera properties refreshed.
		if (isFullScreen) {
			sendBroadcast(1);
			PreferenceManager.CURRENT_SCREEN = 1;
			CAMERA_CONNECTION_MANAGER.updateAllCameraProperties();
		}
	}

	private void updateViews() {
		// Refresh is hidden on every rebind; the lost-connection path shows it again.
		_overlayRefreshButton.setVisibility(View.GONE);
		if (_isFullScreen) {
			_overlayFullScreenButton.setVisibility(View.GONE);
			_overlayFullScreenMinimizeButton.setVisibility(View.VISIBLE);
		} else {
			// After a connection loss the grid full-screen pair is left as is.
			if (!isLostConnection) {
				_overlayFullScreenMinimizeButton.setVisibility(View.GONE);
				_overlayFullScreenButton.setVisibility(View.VISIBLE);
			}
		}
		// Icon follows the cached favorite id: 0 gives the plain icon, any other id the selected
		// one.
		if (_favoriteId == 0)
			_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites);
		else
			_overlayFavoritesButton.setImageResource(R.drawable.overlay_favorites_selected);
		// Swipe arrows show only in full screen (screen 4) or when DEFAULT_CAMERA_SCREEN is 1.
		overlay_swipeNext.setVisibility(View.GONE);
		overlay_swipePrev.setVisibility(View.GONE);
		if((PreferenceManager.CURRENT_SCREEN == 4 || PreferenceManager.DEFAULT_CAMERA_SCREEN == 1)){
			overlay_swipePrev.setVisibility(View.VISIBLE);
			overlay_swipeNext.setVisibility(View.VISIBLE);
		}
	}

	private void setOverlayVisibiliy() {
		_isOverlayVisible = CAMERA_CONNECTION_MANAGER.getOverlayVisibleValue(_id);
		_isOverlayVisible = false;
		if (_isOverlayVisible) {

			showOverlay();
		} else {
			hideOverlay();
		}
	}

	public String get_sharedPreferenceKey() {
		return _sharedPreferenceKey;
	}

	public void set_sharedPreferenceKey(String _sharedPreferenceKey) {
		this._sharedPreferenceKey = _sharedPreferenceKey;
	}

	/**
	 * Reads camera list from file using key
	 * 
	 * @param fileKey
	 * @param preferenceKey
	 **/
	@SuppressWarnings("unchecked")
	private void readArrayListFromFile(String fileKey, String preferenceKey) {
		// Cleared first, so a missing file leaves the list empty and a failed read leaves it
		// partly filled.
		CameraScreen.CAMERA_LIST_FULLSCREEN.clear();
		// Path: a fixed search folder on external storage, then a subfolder named by
		// preferenceKey, then fileKey plus ".dat"; callers pass the shared preference key as
		// fileKey.
		final File file = new File(Environment.getExternalStorageDirectory(),
				"Meldavik_Server_DATA/" + "Meldavik_search/" + preferenceKey);

		if (file.exists()) {

			File file1 = new File(file, fileKey + ".dat");
			if (file1.exists()) {

				try {
					FileInputStream f = new FileInputStream(file1);
					ObjectInputStream s = openCameraListStream(f);
					// The file holds an int count followed by that many serialized list entries.
					int mListsize = s.readInt();
					for (int i = 0; i < mListsize; i++) {
						CameraScreen.CAMERA_LIST_FULLSCREEN.add((ICameraListUtility) s.readObject());

					}
					s.close();
					// Only a read that gets this far sends the broadcast with value 4 and
					// FullScreenRefresh true; read errors send nothing.
					Intent intent = new Intent();
					intent.putExtra("CamerFullScreenChanged", 4);
					intent.putExtra("FullScreenRefresh", true);
					intent.setAction("com.meldavik.pelcomobile.camerac_change");
					CameraScreen.CONTEXT.sendBroadcast(intent);
				} catch (IOException e) {
				} catch (ClassNotFoundException e) {
				}
			}
		}
	}

	/**
	 * Reads location camera list by key
	 * 
	 * @param fileKey
	 * @param preferenceKey
	 */
	@SuppressWarnings("unchecked")
	private void readLocationCameraArrayListFromFile(String fileKey, String preferenceKey) {
		CameraScreen.CAMERA_LIST_FULLSCREEN.clear();
		final File file = new File(Environment.getExternalStorageDirectory(),
				"Meldavik_Server_DATA/" + "Meldavik_search/" + preferenceKey);

		if (file.exists()) {

			File file1 = new File(file, fileKey + ".dat");
			if (file1.exists()) {

				try {
					FileInputStream f = new FileInputStream(file1);
					ObjectInputStream s = openCameraListStream(f);
					// Same count-then-objects format, read as ISublocation into the location list,
					// with no broadcast afterwards.
					int mListsize = s.readInt();
					for (int i = 0; i < mListsize; i++) {
						CameraScreen.CAMERA_LIST_FULLSCREEN_LOCATION.add((ISublocation) s.readObject());

					}
					s.close();
				} catch (IOException e) {
				} catch (ClassNotFoundException e) {

				}
			}
		}
	}

	/**
	 * Opens a stored camera list, accepting only app and core java.lang/java.util classes
	 */
	private static ObjectInputStream openCameraListStream(FileInputStream f) throws IOException {
		// resolveClass runs for each class named in the stream before it is loaded, so the name
		// check here rejects other classes before any instance of them is built.
		return new ObjectInputStream(f) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Allowed names start with the app's own package, java.lang., java.util., or "["
				// for arrays; anything else throws InvalidClassException, an IOException the
				// readers catch.
				if (!(name.startsWith("com.meldavik.pelcomobile.") || name.startsWith("java.lang.")
						|| name.startsWith("java.util.") || name.startsWith("[")))
					throw new InvalidClassException(name, "Unexpected class in camera list");
				return super.resolveClass(desc);
			}
		};
	}

	public void disableClick() {
		// Nothing in this class sets the flag back to false.
		this._isLoadingFullScreen = true;

	}

}
