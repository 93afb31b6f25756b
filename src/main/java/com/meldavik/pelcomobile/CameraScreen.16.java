package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.ZoomView;
import java.util.ArrayList;

/**
 * Full-screen swipe navigation for a single camera view. Swipes step a shared static index through
 * the current camera list, wrapping at both ends, and reload the one "camera1" view with the
 * selected camera.
 */
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
		ILocationCameraListener, ILocationUpdateListener,
		IGroupUpdateListener {

	public static int VIEW_ID;
	/**
	 * Position in CAMERA_LIST_FULLSCREEN or CAMERA_LIST_FULLSCREEN_LOCATION, whichever list the
	 * current _type selects. It must stay within 0..size-1 of that list, because every loader
	 * calls get() with it directly.
	 */
	public static int FULLSCREEN_LIST_INDEX = 0;
	/**
	 * Used only when properties._type is 2. Every other type reads CAMERA_LIST_FULLSCREEN.
	 */
	public static ArrayList<ISublocation> CAMERA_LIST_FULLSCREEN_LOCATION;
	public static ArrayList<ICameraListUtility> CAMERA_LIST_FULLSCREEN;
	public static Animation ENTER_RIHT;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
	public static Context CONTEXT;
	public static View ADD_ITEMS;
	/**
	 * Slot 0 always holds the overlay of the camera currently shown full screen. Each loader
	 * replaces it with a fresh controller.
	 */
	public static OverlayController[] OVERLAY_CONTROLLER;
	int swipeDirection;

	/**
	 * Left swipe moves forward in the list and wraps past the end. With 3 items, index 2 becomes
	 * 3, which resets to 0. Lists of size 0 or 1 are left alone, so a single camera is never
	 * reloaded. Any exception from a loader, such as a non-numeric port or type string, is caught
	 * and printed here, so the swipe just does nothing.
	 */
	private void loadCamerasForLeftSwipe(int viewId, RelativeLayout playlistSideMenu,
			IpCameraProperties properties) {
		try {			
			// Type 2 sends the swipe to the location list. Every other type uses
			// CAMERA_LIST_FULLSCREEN and is then sent on by type.
			if (properties._type == 2) {
				if (CAMERA_LIST_FULLSCREEN_LOCATION != null && CAMERA_LIST_FULLSCREEN_LOCATION.size() > 1) {
					// The index is bumped before the bounds check, so the wrap test must come
					// after it, not before.
					FULLSCREEN_LIST_INDEX++;
					if (playlistSideMenu != null) {
						playlistSideMenu.startAnimation(ENTER_RIHT);
					}
					if (FULLSCREEN_LIST_INDEX >= CAMERA_LIST_FULLSCREEN_LOCATION.size()) {
						FULLSCREEN_LIST_INDEX = 0;
					}
					loadLocationCamerasForFullScreen(viewId, properties);
				}
			} else if (CAMERA_LIST_FULLSCREEN != null && CAMERA_LIST_FULLSCREEN.size() > 1) {
				FULLSCREEN_LIST_INDEX++;
				if (playlistSideMenu != null) {
					playlistSideMenu.startAnimation(ENTER_RIHT);
				}
				if (FULLSCREEN_LIST_INDEX >= CAMERA_LIST_FULLSCREEN.size()) {
					FULLSCREEN_LIST_INDEX = 0;
				}
				// Type 4 is favorites, 0 is system cameras and 1 is groups. Any other value is
				// loaded as a direct IP camera.
				if (properties._type == 4) {
					loadFavoriteCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 0) {
					loadSystemCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 1) {
					loadGroupsCamerasForFullScreen(viewId, properties);
				} else {
					loadCamerasForFullScreen(viewId, properties);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Right swipe moves backward and wraps to the last item. With 3 items, index 0 becomes -1,
	 * which resets to 2. It has the same size > 1 guard and the same sending on by type as the
	 * left swipe.
	 */
	private void loadCamerasForRightSwipe(int viewId,
			RelativeLayout playlistSideMenu, IpCameraProperties properties) {
		try {
			if (properties._type == 2) {
				if (CAMERA_LIST_FULLSCREEN_LOCATION != null && CAMERA_LIST_FULLSCREEN_LOCATION.size() > 1) {
					FULLSCREEN_LIST_INDEX--;
					if (playlistSideMenu != null) {
						playlistSideMenu.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_enter_left));
					}
					if (FULLSCREEN_LIST_INDEX < 0) {
						FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN_LOCATION
								.size() - 1;
					}
					loadLocationCamerasForFullScreen(viewId, properties);
				}
			} else if (CAMERA_LIST_FULLSCREEN != null && CAMERA_LIST_FULLSCREEN.size() > 1) {
				FULLSCREEN_LIST_INDEX--;
				if (playlistSideMenu != null) {
					playlistSideMenu.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_enter_left));
				}
				if (FULLSCREEN_LIST_INDEX < 0) {
					FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size() - 1;
				}
				if (properties._type == 4) {
					loadFavoriteCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 0) {
					loadSystemCamerasForFullScreen(viewId, properties);
				} else if (properties._type == 1) {
					loadGroupsCamerasForFullScreen(viewId, properties);
				} else {
					loadCamerasForFullScreen(viewId, properties);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts the full-screen view into a loading state. It hides the camera image, sets up a
	 * placeholder overlay that cannot be clicked and then hides it, and shows the progress bar. It
	 * records the swipe direction in swipeDirection.
	 */
	private void showLoadingScreenforFullScreen(RelativeLayout playlistSideMenu, 
			Animation enterAnimation, int direction) {
		ImageView cameraView = null;
		ProgressBar cameraProgressBar = null;
		swipeDirection=direction;
		
		// ADD_ITEMS must be set before this is called, or the lookups here throw.
		cameraView = (ImageView) ADD_ITEMS.findViewById(R.id.camera1);

		cameraView.setVisibility(View.INVISIBLE);

			OverlayController oc = new OverlayController();

			FavoritesManager favoritesManager = new FavoritesManager(
					CAMERA_CONNECTION_MANAGER);
			oc.initializeOverlay(VIEW_ID, CONTEXT,
					ADD_ITEMS
							.findViewById(R.id.camera_overlay),
					(ImageView) ADD_ITEMS.findViewById(R.id.camera1),
					null, null,0L, 0,	null, true, favoritesManager, 
							(LinearLayout) ADD_ITEMS.findViewById(R.id.cameralnr1),
							(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
			// The placeholder overlay is set up only so it can be disabled and hidden while the
			// next camera loads. It is never stored in OVERLAY_CONTROLLER.
			oc.disableClick();
			oc.hideOverlay();

		if (playlistSideMenu != null) {
			playlistSideMenu.startAnimation(enterAnimation);
		}
		cameraProgressBar = (ProgressBar) ADD_ITEMS.findViewById(R.id.camera1_progress);
		cameraProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads the location camera at FULLSCREEN_LIST_INDEX. Connection details come from the stored
	 * system row that matches the item's system ID.
	 */
	private void loadLocationCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {

		// Any stream still bound to camera1 is closed first, because the same view is reused for
		// the next camera.
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
		SubLocationCameraListValues cameraItem = null;
		String cameraId = null;
		String subLocationName = null;
		boolean ptz = false;
		String cameraStatus = null;
		String cameraJson = null;
		long sysEid = 0;
		Cursor cursor = null;

		String ipAddress = null;
		int portStr = 0;
		int sslStr = 0;
		String userStr = null;
		String passStr = null;

		// Entries in the location list are expected to be SubLocationCameraListValues. Any other
		// ISublocation throws ClassCastException here.
		cameraItem = (SubLocationCameraListValues) (ISublocation) CAMERA_LIST_FULLSCREEN_LOCATION
				.get(FULLSCREEN_LIST_INDEX);

		cameraJson = cameraItem._cameraJson;
		cameraId = cameraItem._cameraId;
		ptz = cameraItem._ptz;
		cameraStatus=cameraItem._cameraStatus;
		sysEid = cameraItem._systemID;
		subLocationName = cameraItem._subLocationName;

		ProgressBar cameraProgressbar = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgressbar.setVisibility(View.VISIBLE);

		ImageView cameraView_NVR = (ImageView) findViewById(R.id.camera1);
		OverlayController oc = new OverlayController();

		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);
		dbSystemList.open();
		cursor = dbSystemList.getSystemList(sysEid);

		// If no system row matches, the address, credentials, port and security stay null or 0 and
		// the connection is still attempted with them.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ipAddress = cursor.getString(cursor
					.getColumnIndex("ip_address"));
			portStr = cursor.getInt(cursor
					.getColumnIndex("port"));
			sslStr = cursor.getInt(cursor
					.getColumnIndex("security"));
			userStr = cursor.getString(cursor
					.getColumnIndex("username"));
			passStr = cursor.getString(cursor
					.getColumnIndex("password"));
			// The stored password is decoded before it is handed to the connection.
			passStr = HashingUtility.getDecodedData(passStr);
		}

		// The cursor is closed before its database is closed.
		cursor.close();
		dbSystemList.close();

		IpCameraProperties cameraProperty = new IpCameraProperties(VIEW_ID, 2,
				ptz, cameraStatus, "", userStr, passStr, cameraView_NVR,
				oc, cameraProperties._listID, 2,
				cameraJson, subLocationName, cameraProgressbar,
				FULLSCREEN_LIST_INDEX, ipAddress, portStr, sslStr,
				cameraId, "", false, (LinearLayout) findViewById(
						R.id.camera1_connection_fail), cameraProperties._sharedPreferenceKey, 
						true, false, cameraProperties._version, 
						cameraProperties._memberjson, cameraProperties._lastFrameFetchTime, 2, 
						cameraProperties._parentName, "", cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null, 0L, 0,
				null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
				(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));

		// Favorite details are keyed by the system ID and the caller's list type, not by the
		// camera ID.
		oc.updateFavoritesDetails(sysEid, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, "");
		oc.showCameraName(subLocationName, ptz, false);
		oc.showOverlay();
		// The overlay is published before streaming starts, so slot 0 already refers to this
		// camera when showCameraInFullScreen runs.
		OVERLAY_CONTROLLER[0] = oc;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		
	}
	
	/**
	 * Loads the group camera at FULLSCREEN_LIST_INDEX. The item's _systemID field is used as the
	 * key for the system row that supplies its connection details.
	 */
	private void loadGroupsCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
		GroupsCameraListValues cameraItem = null;
		String cameraName = null;
		String cameraId = null;
		boolean ptz = false;
		String cameraStatus = null;
		String cameraJson = null;
		long groupId = 0;
		Cursor cursor = null;
		String ipAddress = null;
		int portStr = 0;
		int sslStr = 0;
		String userStr = null;
		String passStr = null;
		cameraItem = (GroupsCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);

		cameraName = cameraItem._cameraName;
		cameraJson = cameraItem._cameraJson;
		cameraId = cameraItem._cameraId;
		ptz = cameraItem._ptz;
		cameraStatus=cameraItem._cameraStatus;
		// _systemID is used both as the key for the database lookup and for the favorites details.
		groupId = cameraItem._systemID;

		ProgressBar cameraProgressbar = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgressbar.setVisibility(View.VISIBLE);

		ImageView cameraView_NVR = (ImageView) findViewById(R.id.camera1);

		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);
		dbSystemList.open();
		cursor = dbSystemList.getSystemList(groupId);

		// No matching row leaves the connection fields null or 0, as in the location loader.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ipAddress = cursor.getString(cursor
					.getColumnIndex("ip_address"));
			portStr = cursor.getInt(cursor
					.getColumnIndex("port"));
			sslStr = cursor.getInt(cursor
					.getColumnIndex("security"));
			userStr = cursor.getString(cursor
					.getColumnIndex("username"));
			passStr = cursor.getString(cursor
					.getColumnIndex("password"));
			passStr = HashingUtility.getDecodedData(passStr);
		}

		cursor.close();
		dbSystemList.close();

		OverlayController oc = new OverlayController();
		IpCameraProperties cameraProperty = new IpCameraProperties(VIEW_ID, 2,
				ptz, cameraStatus, "", userStr, passStr, cameraView_NVR, oc,
				cameraProperties._listID, 2, cameraJson,
				cameraName, cameraProgressbar, FULLSCREEN_LIST_INDEX, ipAddress,
				portStr, sslStr, cameraId, "", false, (LinearLayout) findViewById(
						R.id.camera1_connection_fail), cameraProperties._sharedPreferenceKey,
						true, false, cameraProperties._version, cameraProperties._memberjson, 
						cameraProperties._lastFrameFetchTime, 1, cameraProperties._parentName, "", 
						false);

		FavoritesManager favoritesManager = new FavoritesManager(
				CAMERA_CONNECTION_MANAGER);
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null, 0L, 0,
				null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
				(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		oc.updateFavoritesDetails(groupId, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, "");
		oc.showCameraName(cameraName, ptz, false);
		oc.showOverlay();
		OVERLAY_CONTROLLER[0] = oc;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		
	}

	/**
	 * Favorites hold both direct and system cameras. A _cameraType of 1 means direct. A value that
	 * is not numeric throws NumberFormatException here, and the swipe handler catches it.
	 */
	private void loadFavoriteCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		FavoritesCameraListValues cameraItem = (FavoritesCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);
		if (Integer.parseInt(cameraItem._cameraType) == 1) {
			loadFavoriteDirectCameraForFullScreen(cameraProperties);
		} else {
			loadFavoriteSystemCamerasForFullScreen(cameraProperties);
		}

	}
	
	/**
	 * Loads a direct IP camera. Its address, port and credentials come from the list item itself
	 * rather than from the database.
	 */
	private void loadCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		try {
			CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));
			IPCameraListValues jsonstuff = (IPCameraListValues) CAMERA_LIST_FULLSCREEN
					.get(FULLSCREEN_LIST_INDEX);
			String name = jsonstuff._cameraName;
			String id = jsonstuff._cameraId;
			String port = jsonstuff._port;
			String ip = jsonstuff._ipAddress;
			String userName = jsonstuff._userName;
			String password = jsonstuff._password;

			ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
			cameraProgress.setVisibility(View.VISIBLE);
			ImageView cameraStream = (ImageView) findViewById(R.id.camera1);
			OverlayController oc = new OverlayController();

			String uri = SerenityAPIManager.getProtocol(jsonstuff._ssl) + "://"
					+ ip + ":" + Integer.parseInt(port) 
					+ "/jpeg?id=2";

			IpCameraProperties cameraProperty = new IpCameraProperties(
					VIEW_ID, 1, false, "online", uri, userName, password,
					cameraStream, oc, Integer.parseInt(id), 1, "", name,
					cameraProgress, FULLSCREEN_LIST_INDEX, ip,
					Integer.parseInt(port), jsonstuff._ssl, id, "", false,
					(LinearLayout) findViewById(R.id.camera1_connection_fail),
					cameraProperties._sharedPreferenceKey, true, false,
					cameraProperties._version, cameraProperties._memberjson,
					cameraProperties._lastFrameFetchTime, -1,
					cameraProperties._parentName, "", cameraProperties._isSublocation);

			FavoritesManager favoritesManager = new FavoritesManager(
					CAMERA_CONNECTION_MANAGER);
			oc.initializeOverlay(VIEW_ID,
					CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
							R.id.camera1), null, null,
							0L, 0, null, true, favoritesManager,
							(LinearLayout) findViewById(R.id.cameralnr1),
							(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
			// A direct camera's own ID, parsed as a long, is the favorites key, with list type 1.
			oc.updateFavoritesDetails(Long.parseLong(id), 1, "", true, FULLSCREEN_LIST_INDEX, 
					cameraProperties._sharedPreferenceKey);
			oc.showCameraName(name, false, false);
			oc.showOverlay();

			OVERLAY_CONTROLLER[0] = oc;
			CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(cameraProperty);

		} catch (Exception err) {
			err.printStackTrace();

		}
	}

	/**
	 * Loads a system camera. The list item is first passed through getSystemCameraItemForSwipe,
	 * and the fields are read from what that returns.
	 */
	private void loadSystemCamerasForFullScreen(int viewId, IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)findViewById(R.id.camera1));

		SystemCameraListValues jsonstuff = getSystemCameraItemForSwipe(viewId,
				(SystemCameraListValues) CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX));

		boolean isPtz = jsonstuff._ptz;
		String cameraJson = jsonstuff._cameraJson;
		String cameraStatus = jsonstuff._cameraStatus;
		String cameraId = jsonstuff._cameraId;
		String cameraName = jsonstuff._cameraName;
		long systemId = jsonstuff._systemID;
		String username = null;
		String password = null;
		String address = null;
		int port = 0;
		int ssl = 0;

		ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgress.setVisibility(View.VISIBLE);

		ImageView cameraImageView = (ImageView) findViewById(R.id.camera1);
		OverlayController overlay = new OverlayController();

		SQLiteDataManager dbSystemList = new SQLiteDataManager(CONTEXT);

		dbSystemList.open();
		Cursor mCursor = dbSystemList.getSystemList(systemId);
		// If the system row is missing, the credentials stay null and the port and security stay
		// 0.
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			address = mCursor.getString(mCursor
					.getColumnIndex("ip_address"));
			port = mCursor.getInt(mCursor
					.getColumnIndex("port"));
			ssl = mCursor.getInt(mCursor
					.getColumnIndex("security"));
			username = mCursor.getString(mCursor
					.getColumnIndex("username"));
			password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);
		}

		mCursor.close();
		dbSystemList.close();

		
		// This is the only loader that passes false in the slot after the shared preference key.
		// The other loaders pass true there.
		IpCameraProperties systemCameraProperty = new IpCameraProperties(
				VIEW_ID, 2, isPtz, cameraStatus, "", username, password,
				cameraImageView, overlay, cameraProperties._listID, 
				2, cameraJson, cameraName,
				cameraProgress, FULLSCREEN_LIST_INDEX, address, port, ssl,
				cameraId, "", false,
				(LinearLayout) findViewById(R.id.camera1_connection_fail),
				cameraProperties._sharedPreferenceKey, false, false, 
				cameraProperties._version, cameraProperties._memberjson,
				cameraProperties._lastFrameFetchTime, 0, cameraProperties._parentName, 
				cameraProperties._clipsHref, cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		overlay.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null,
						0L, 0, null, 
						true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
						(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		overlay.updateFavoritesDetails(systemId, cameraProperties._listType, 
				cameraJson, true, FULLSCREEN_LIST_INDEX, 
				 cameraProperties._sharedPreferenceKey);
		overlay.showCameraName(cameraName, isPtz, false);
		overlay.showOverlay();
		OVERLAY_CONTROLLER[0] = overlay;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(systemCameraProperty);
	}

	/**
	 * Loads a favorite that points at a system camera. Its _typeid is the system key used for the
	 * database lookup.
	 */
	private void loadFavoriteSystemCamerasForFullScreen(IpCameraProperties cameraProperties) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView) findViewById(R.id.camera1));

		// Username and password default to empty strings, not null, when no system row is found.
		String ip = null, username = "", password = "";
		int port = 0, ssl = 0;
		Cursor mCursor = null;
		FavoritesCameraListValues jsonstuff = (FavoritesCameraListValues) CAMERA_LIST_FULLSCREEN
				.get(FULLSCREEN_LIST_INDEX);
		long systemId = jsonstuff._typeid;
		// This opens the database with the Activity itself rather than the static CONTEXT used by
		// the other loaders.
		SQLiteDataManager dbSystemList = new SQLiteDataManager(this);
		dbSystemList.open();
		mCursor = dbSystemList.getSystemList(systemId);
		if (mCursor.getCount() > 0) {

			mCursor.moveToFirst();
			ip = mCursor.getString(mCursor
					.getColumnIndex("ip_address"));
			port = mCursor.getInt(mCursor
					.getColumnIndex("port"));
			ssl = mCursor.getInt(mCursor
					.getColumnIndex("security"));
			username = mCursor.getString(mCursor
					.getColumnIndex("username"));
			password = mCursor.getString(mCursor
					.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);

		}

		mCursor.close();
		dbSystemList.close();

		ProgressBar cameraProgress = (ProgressBar) findViewById(R.id.camera1_progress);
		cameraProgress.setVisibility(View.VISIBLE);

		ImageView cameraImageView = (ImageView) findViewById(R.id.camera1);
		OverlayController oc = new OverlayController();
		
		IpCameraProperties systemCameraProperty = new IpCameraProperties(
				VIEW_ID, 2, jsonstuff._ptz, jsonstuff._cameraStatus, "",
				username, password, cameraImageView, oc, cameraProperties._listID, 
				2, jsonstuff._favoriteDetails,
				jsonstuff._cameraName, cameraProgress, FULLSCREEN_LIST_INDEX,
				ip, port, ssl, jsonstuff._cameraId, "", false,
				(LinearLayout) findViewById(R.id.camera1_connection_fail),
				cameraProperties._sharedPreferenceKey, true, false, cameraProperties._version,
				cameraProperties._memberjson, cameraProperties._lastFrameFetchTime, 4,
				cameraProperties._parentName, cameraProperties._clipsHref, cameraProperties._isSublocation);

		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		oc.initializeOverlay(VIEW_ID,
				CONTEXT, findViewById(R.id.camera_overlay), (ImageView) findViewById(
						R.id.camera1), null, null,
						0L, 0, 
						null, true, favoritesManager, (LinearLayout) findViewById(R.id.cameralnr1),
						(ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		// _cameraType is parsed again here, so it must be numeric for the overlay to be set up.
		oc.updateFavoritesDetails(jsonstuff._typeid, Integer.parseInt(jsonstuff._cameraType),
				jsonstuff._favoriteDetails, true, FULLSCREEN_LIST_INDEX, cameraProperties._sharedPreferenceKey);
		oc.showCameraName(jsonstuff._cameraName, jsonstuff._ptz, false);
		oc.showOverlay();

		OVERLAY_CONTROLLER[0] = oc;

		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(systemCameraProperty);
	}

}
