package com.meldavik.pelcomobile.ipcamera;

import static com.meldavik.pelcomobile.CameraScreen.ADD_ITEMS;
import static com.meldavik.pelcomobile.CameraScreen.ENTER_RIHT;
import static com.meldavik.pelcomobile.CameraScreen.IS_SEARCHING;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEM_IPCAMERAS;
import static com.meldavik.pelcomobile.CameraScreen.LIST_LAYOUT;
import static com.meldavik.pelcomobile.CameraScreen.searchIpCamera;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;

import java.util.ArrayList;

/**
 * this class controls the user selected camera.
 * 
 * 
 *
 */
public class DirectIPCameraManager 
{
	private CameraConnectionManager 	_cameraConnectionManager;
	private PullToRefreshListView 		_drawerList;
	private Activity 					_activity;
	/**
	 * Static, so every instance shares one adapter; each constructor or reload call replaces it
	 * for all.
	 */
	public static ListIPCameraAdapter 	_ipCameraAdapter;
	

	/**
	 * Instantiates a new direct ip camera manager.
	 * 
	 * @param cameraConnectionManager
	 *            the camera connection manager
	 */
	public DirectIPCameraManager(CameraConnectionManager cameraConnectionManager) 
	{
		this._cameraConnectionManager = cameraConnectionManager;
	}
	
	
	/**
	 * This constructor leaves the connection manager null, so selectCamera needs an instance made
	 * with the other constructor.
	 */
	public DirectIPCameraManager(Activity activity, PullToRefreshListView drawerList, ListIPCameraAdapter ipCameraAdapter ) 
	{
		this._activity = activity;
		this._drawerList = drawerList;
		this._ipCameraAdapter = ipCameraAdapter;
		
	}
	
	
	
	

	/**
	 * Select camera.
	 *
	 * @param id the id
	 * @param cameraIP the camera ip
	 * @param cameraUsername the camera username
	 * @param cameraPassword the camera password
	 * @param cameraPort the camera port
	 * @param cameraSecurity the camera security
	 * @param cameraDeviceName the camera device name
	 * @param currentCamera the current camera
	 * @param ctrl the overlay controller
	 * @param camModel the camera model
	 * @param uuid the uuid
	 * @param mac the mac address
	 * @param _forcedDirectOrIPCamera the forced direct or ip camera mode
	 */
	public void  selectCamera(long id, String cameraIP, String cameraUsername, String cameraPassword,  String cameraPort, int cameraSecurity, String cameraDeviceName, int currentCamera, OverlayController ctrl, int camModel, String uuid, String mac, int _forcedDirectOrIPCamera )
	{

		// currentCamera indexes PROGRESS_IDS, so it must be within that array's bounds.
		ProgressBar progressBar = (ProgressBar) CameraScreen.ACTIVITY.findViewById( CameraScreen.PROGRESS_IDS[currentCamera]);

		String jpegUrl = SerenityAPIManager.getProtocol(cameraSecurity) + "://" + cameraIP+ ":" + cameraPort + "/jpeg?id=2";

		progressBar.setVisibility( View.VISIBLE);
		//IPCamera properties

		ImageView imageView = (ImageView) PreferenceManager.ACTIVE_CAMERA;
		// The active view is blanked before connecting so the previous camera's frame is not
		// shown.
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageDrawable(null);
			
		// cameraPort must be a decimal number; otherwise parseInt throws NumberFormatException
		// before showCamera runs.
		IpCameraProperties cameraProperties = new IpCameraProperties( currentCamera, 1, false, uuid, jpegUrl, cameraUsername,	cameraPassword, imageView,ctrl, (int)id, 1, "" , cameraDeviceName,	progressBar, camModel,	cameraIP, Integer.parseInt(cameraPort),	cameraSecurity, null, "",	true,	null, mac, false, false, "", "", "", _forcedDirectOrIPCamera, "", "", false);

		_cameraConnectionManager.showCamera(cameraProperties,false);


	}



	/**
	 * Gets the camera from db.
	 * Start IP Camera adapter
	 * and get Camera info from database.
	 */
	public void getCameraFromDB()
	{
		_ipCameraAdapter = new ListIPCameraAdapter( this._activity, LIST_ITEM_IPCAMERAS, this._drawerList, LIST_LAYOUT, ADD_ITEMS, false );
		
		/*
		 * following task is running as new thread,
		 * because it is reading thr encrypted passowrd
		 * from database and decrypting it.
		 * 
		 */
		Thread t = new Thread() {

			@Override
			public void run() {

				// builds a list of items later displayed in camera screen
				// drawer

				// Direct connected camera.

				String id;
				String deviceName;
				String ipAddress;
				String cameraUername;
				String cameraPassword = "";
				int cameraSecurity;
				String cameraPort;

				SQLiteDataManager mDbHelper = new SQLiteDataManager(_activity);
				mDbHelper.open();
				/*
				 * Reads IP camera list from database.
				 */
				Cursor cur = mDbHelper.getCameraList();
				// check for empty database
				if (cur.getCount() > 0) {
					cur.moveToFirst();

					for (int j = 0; j < cur.getCount(); j++) {
						id = cur.getString(cur
								.getColumnIndex("_id"));
						deviceName = cur
								.getString(cur
										.getColumnIndex("device_name"));
						ipAddress = cur
								.getString(cur
										.getColumnIndex("ip_address"));
						cameraUername = cur
								.getString(cur
										.getColumnIndex("username"));
						cameraPassword = cur
								.getString(cur
										.getColumnIndex("password"));
						// port
						cameraPort = cur
								.getString(cur
										.getColumnIndex("port"));
						// The security column must hold an integer string, or valueOf throws and
						// ends this thread.
						cameraSecurity = Integer
								.valueOf(cur.getString(cur
										.getColumnIndex("security")));
						cameraPassword = HashingUtility
								.getDecodedData(cameraPassword);

						// get protocol
						SerenityAPIManager
								.getProtocol(cameraSecurity);

						// Rows are appended to the shared static list without clearing it, so
						// repeated calls add duplicates.
						LIST_ITEM_IPCAMERAS.add(new IPCameraListValues(id,
								deviceName, "", ipAddress, cameraUername,
								cameraPassword, cameraSecurity, cameraPort,
								false));

						// The guard keeps the cursor from moving past the last row on the final
						// pass.
						if (!cur.isLast()) {
							cur.moveToNext();
						}
					}
				}

				// View and adapter changes must run on the UI thread.
				_activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						_drawerList.setAdapter( _ipCameraAdapter);
						_drawerList.startAnimation(ENTER_RIHT);
						_drawerList.invalidateViews();
						_ipCameraAdapter.notifyDataSetChanged();
						
						if (IS_SEARCHING) {
							searchIpCamera();
						}
						
						
					}

				});
				// The cursor and database close right after the UI update is posted, not after it
				// runs.
				cur.close();
				mDbHelper.close();

			}

		};
		t.start();

	}
	
	/**
	 * Show reloaded ipcamera list.
	 */
	public void showReloadedIPCameraList()
	{
		// Rebuilds the adapter from the list already in memory without reading the database again.
		_ipCameraAdapter = new ListIPCameraAdapter( _activity, LIST_ITEM_IPCAMERAS, _drawerList, LIST_LAYOUT, ADD_ITEMS, false );
		_drawerList.setAdapter( _ipCameraAdapter);
		_drawerList.startAnimation(ENTER_RIHT);
		_drawerList.invalidateViews();
		_ipCameraAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Gets the ip camera adapter.
	 *
	 * @return the ip camera adapter
	 */
	public ListIPCameraAdapter get_ipCameraAdapter()
	{
		return _ipCameraAdapter;
	}
	
	
	/**
	 * Synchronous form of the database read for a caller-supplied list; it runs on the calling
	 * thread, including the password decoding.
	 */
	public void getDirectCameraFromDB( ArrayList<ICameraListUtility> listItems, Context ctx ) 
	{
		// builds a list of items later displayed in camera screen
		// drawer

		// Direct connected camera.

		String id;
		String deviceName;
		String ipAddress;
		String cameraUername;
		String cameraPassword = "";
		int cameraSecurity;
		String cameraPort;

		SQLiteDataManager mDbHelper = new SQLiteDataManager( ctx);
		mDbHelper.open();

		/** Reads IP camera list from database */
		Cursor cur = mDbHelper.getCameraList();
		// check for empty database
		if (cur.getCount() > 0) {
			cur.moveToFirst();

			for (int j = 0; j < cur.getCount(); j++) {
				id = cur.getString(cur
						.getColumnIndex("_id"));
				deviceName = cur
						.getString(cur
								.getColumnIndex("device_name"));
				ipAddress = cur
						.getString(cur
								.getColumnIndex("ip_address"));
				cameraUername = cur
						.getString(cur
								.getColumnIndex("username"));
				cameraPassword = cur
						.getString(cur
								.getColumnIndex("password"));
				// port
				cameraPort = cur.getString(cur
						.getColumnIndex("port"));
				cameraSecurity = Integer.valueOf(cur.getString(cur
						.getColumnIndex("security")));
				cameraPassword = HashingUtility
						.getDecodedData(cameraPassword);

				// get protocol
				SerenityAPIManager
						.getProtocol(cameraSecurity);

				listItems.add(new IPCameraListValues(id,
						deviceName, "", ipAddress, cameraUername,
						cameraPassword, cameraSecurity, cameraPort, false));

				// Advances only while rows remain, so the final pass never steps off the end.
				if (!cur.isLast()) {
					cur.moveToNext();
				}
			}
		}

		cur.close();
		mDbHelper.close();
	}


}
