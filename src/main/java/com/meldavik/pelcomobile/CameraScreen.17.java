package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.system.SystemGroups;
import com.meldavik.pelcomobile.system.SystemLocations;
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
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.ZoomView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener,
        ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener {

	//OVERLAY CONTROLLER
	public static OverlayController[] OVERLAY_CONTROLLER;
	//ARRAY holding the resource id of all individual progress bars
	public static int[] PROGRESS_IDS = {R.id.camera1_progress, R.id.camera2_progress, R.id.camera3_progress, R.id.camera4_progress, R.id.camera5_progress, R.id.camera6_progress, R.id.camera7_progress, R.id.camera8_progress, R.id.camera9_progress};
	public static Context CONTEXT;
	public static Activity ACTIVITY;
	public static DrawerLayout _drawerLayout;
	public static SimpleGestureFilter gestureFilter;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
	public static int VIEW_ID;
	public static ArrayList<ICameraListUtility> CAMERA_LIST_SWIPE;
	private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;
	public static ArrayList<ICameraListUtility> CAMERA_LIST_FULLSCREEN;
	public static int FULLSCREEN_LIST_INDEX;
	public static View HELP_VIEW;
	public static String HELP_HEADER;
	public static boolean IS_SEARCHING;
	public static View ADD_ITEMS;
	public static Animation ENTER_RIHT;
	DirectIPCameraManager _directIPCameraManager;
	int _listIndex;
	RelativeLayout _parentLayout;
	boolean isSearchRefresh = false;
	private EditText _searchView;
	boolean isLocationCameraLoadingCompleted = false; 

	
	/**
	 * 
	 * Method to show IPCameras in full screen mode
	 */
	private void loadFavoriteDirectCameraForFullScreen(IpCameraProperties ipCameraProperty){
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)findViewById(R.id.camera1));
		FavoritesCameraListValues favoritesList =(FavoritesCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
		int cameraId = Integer.parseInt(favoritesList._cameraId);
		SQLiteDataManager dataManager = new SQLiteDataManager(CONTEXT);
		dataManager.open();
		Cursor cursor = dataManager.getCameraList(cameraId);
		int protocol = 0;
		String ipAddress = "";
		String port = "";
		String userName = "";
		String password = "";
		CAMERA_CONNECTION_MANAGER.getOnlineStatus(cameraId, 1);
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			protocol = cursor.getInt(cursor.getColumnIndex("security"));
			cursor.getLong(cursor.getColumnIndex("_id"));
			ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
			port= cursor.getString(cursor.getColumnIndex("port"));
			userName = cursor.getString(cursor.getColumnIndex("username"));
			password = cursor.getString(cursor.getColumnIndex("password"));
			password = HashingUtility.getDecodedData(password);
		}
		cursor.close();
		dataManager.close();
		ProgressBar progressBar= (ProgressBar)findViewById(R.id.camera1_progress);
		progressBar.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView)findViewById(R.id.camera1);
		OverlayController controller = new OverlayController();
		String cameraURL = SerenityAPIManager.getProtocol(protocol)+"://"+ipAddress+":"+Integer.parseInt(port)+"/jpeg?id=2";
		IpCameraProperties properties = new IpCameraProperties(VIEW_ID, 1, false, "online", cameraURL, userName, password, imageView, controller, Integer.parseInt(favoritesList._cameraId), 1, "", favoritesList._cameraName, progressBar, FULLSCREEN_LIST_INDEX, ipAddress, Integer.parseInt(port), protocol, favoritesList._cameraId, "", false, (LinearLayout)findViewById(R.id.camera1_connection_fail), ipCameraProperty._sharedPreferenceKey, true, false,ipCameraProperty._version, ipCameraProperty._memberjson, ipCameraProperty._lastFrameFetchTime, 4, ipCameraProperty._parentName, ipCameraProperty._clipsHref, ipCameraProperty._isSublocation);
		FavoritesManager favoritesManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
		controller.initializeOverlay(VIEW_ID, CONTEXT, findViewById(R.id.camera_overlay), (ImageView)findViewById(R.id.camera1), null, null, 0L, 0, null, true, favoritesManager, (LinearLayout)findViewById(R.id.cameralnr1), (ZoomView)ADD_ITEMS.findViewById(R.id.zoomView1));
		controller.updateFavoritesDetails(favoritesList._typeid, Integer.parseInt(favoritesList._cameraType), favoritesList._favoriteDetails, true, FULLSCREEN_LIST_INDEX, "");
		controller.showCameraName(favoritesList._cameraName,false,false);
		controller.showOverlay();
		OVERLAY_CONTROLLER[0] = controller;
		CAMERA_CONNECTION_MANAGER.showCameraInFullScreen(properties);
	}
	
	/**
	 * 
	 * Method to load favorite camera for swipe operation
	 */
	private void loadFavoriteCameraForSwipe(int swipeDirection, String searchKey) {
		if(swipeDirection == 4){
			_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
		}else if(swipeDirection == 3){
			_parentLayout.startAnimation(ENTER_RIHT);
		}
		FavoritesCameraListValues item = (FavoritesCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
		int cameraType = Integer.parseInt(item._cameraType);
		if(cameraType==2)//check whether camera is a system camera
		{
			showFavoriteSystemCamera(_listIndex+1,item,searchKey);
		}else
		{
			showFavoriteDirectCamera(_listIndex+1,item,searchKey);
		}
	}

	
	/**
	 * 
	 * Method to load camera; when the index is out of range the swipe step is undone
	 */
	private void loadCamera(int parentType,int swipeDirection, int cameraLayout, String searchKey){
		if(CAMERA_LIST_SWIPE!=null && _listIndex>=0 && _listIndex<CAMERA_LIST_SWIPE.size()){
			if(parentType==2){
				if(swipeDirection == 4){
					_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
				}else if(swipeDirection == 3){
					_parentLayout.startAnimation(ENTER_RIHT);
				}
				CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
				loadSystemCamerasForSwipe(swipeDirection, cameraLayout,searchKey);
			}else {
				loadIPCameraForSwipe(searchKey, swipeDirection);
			}
		}else {
			if(swipeDirection == 4){
				_listIndex++;
			}else if(swipeDirection == 3){
				_listIndex--;
			}
		}
	}
	
	/**
	 * 
	 * Method to load IP camera for swipe operation
	 */
	private void loadIPCameraForSwipe(String searchKey, int swipeDirection) {
		CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
		ICameraListUtility listItem = CAMERA_LIST_SWIPE.get(_listIndex);
		if(listItem instanceof IPCameraListValues)
		{
			IPCameraListValues item = (IPCameraListValues)listItem;
			String cameraId = item._cameraId;
			String cameraName = item._cameraName;
			String ipAddress = item._ipAddress;
			String userName = item._userName;
			String password = item._password;
			String portNumber = item._port;
			int protocal = item._ssl;
			String cameraStatus = CAMERA_CONNECTION_MANAGER.getOnlineStatus(Integer.parseInt(cameraId), 1);
			_drawerLayout.closeDrawer(5);
			PreferenceManager.DRAWER_STATUS = "close";
			OVERLAY_CONTROLLER[0].updateFavoritesDetails(Long.parseLong(cameraId), 1, null, false,_listIndex,"");
			OVERLAY_CONTROLLER[0].updateOverlayControlsOnCameraRefresh(false, false);
			OVERLAY_CONTROLLER[0].showCameraName(item._cameraName,false,false);
			OVERLAY_CONTROLLER[0].set_sharedPreferenceKey("");
			if(swipeDirection == 4){
				_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
			}else if(swipeDirection == 3){
				_parentLayout.startAnimation(ENTER_RIHT);
			}
			_directIPCameraManager.selectCamera(Integer.parseInt(cameraId), ipAddress, userName, password, portNumber, protocal, cameraName, 0, OVERLAY_CONTROLLER[0], _listIndex, cameraStatus, searchKey,-1);
			OVERLAY_CONTROLLER[0].showOverlay();
		}
	}
	
	/**
	 * 
	 * Method to load system camera
	 */
	private void loadSystemCamerasForSwipe(int swipeDirection, int cameraLayout, String playlistId) {
		ICameraListUtility listItem = CAMERA_LIST_SWIPE.get(_listIndex);
		if(cameraLayout==0 && listItem instanceof SystemCameraListValues){
			SystemCameraListValues item = getSystemCameraItem(swipeDirection, (SystemCameraListValues)listItem);
			final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
			cameraProgress.setVisibility(View.VISIBLE);
			final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
			initialiseCameraControls(cameraProgress, cameraView);
			final SystemCameraListValues cameraItem = item;
			final String searchKey = playlistId;
			Log.i("CameraScreen", "Load Camera total items:"+CAMERA_LIST_SWIPE.size());
			Thread loadCameraThread = new Thread(new Runnable() {@Override public void run() {
				if(cameraItem!=null){
					loadCamera(_listIndex+1, cameraItem, 0, cameraProgress, cameraView,searchKey);
				}
			}});
			loadCameraThread.start();
		}else if(cameraLayout==1 && listItem instanceof GroupsCameraListValues){
			final GroupsCameraListValues item = (GroupsCameraListValues)listItem;
			if(!item._cameraJson.equals("")){
				final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
				final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
				initialiseCameraControls(cameraProgress, cameraView);
				final String searchKey = playlistId;
				Thread loadCameraThread = new Thread(new Runnable() { @Override public void run() {
					loadGroupsCamera(_listIndex+1, item, 0, cameraProgress, cameraView,searchKey);
				}});
				loadCameraThread.start();
			}else {
				showInvalidDataMessage();
			}
		}
	}
	
	
	/**
	 * 
	 * Method to load sub location camera for swipe operation
	 */
		private void loadLocationCameraForSwipe(int swipeDirection, String playlistId) {
			SubLocationCameraListValues item = (SubLocationCameraListValues)CAMERA_LIST_SWIPE_LOCATION.get(_listIndex);
			if(swipeDirection == 4){
				_parentLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter_left));
				
			}else if(swipeDirection == 3){
				_parentLayout.startAnimation(ENTER_RIHT);
			}
			if(!item._cameraJson.equals("")){
				final ProgressBar cameraProgress = (ProgressBar)ACTIVITY.findViewById(PROGRESS_IDS[0]);
				final ImageView cameraView = PreferenceManager.ACTIVE_CAMERA;
				final String searchKey = playlistId;
				CAMERA_CONNECTION_MANAGER.closeCameraConnection((ImageView)ACTIVITY.findViewById(R.id.camera1));
				initialiseCameraControls(cameraProgress, cameraView);
				final SubLocationCameraListValues locationCameraItem = item;
				Thread loadCameraThread = new Thread(new Runnable() {
					@Override public void run() {
							loadLocationCamera(_listIndex+1, locationCameraItem, 0, cameraProgress, cameraView,searchKey);
					}
				});
				loadCameraThread.start();
			}
			
		}

	/**
	 * 
	 * Skips location, group and bookmark entries of the swipe list in the swipe direction
	 */
	private SystemCameraListValues getSystemCameraItem(int swipeDirection, SystemCameraListValues item){
		if(item._cameraType.equals("Locations") || item._cameraType.equals(PreferenceManager.getGroupTagName(item._version)) || item._cameraType.equals("Bookmarks")){
			if(swipeDirection == 4){
				_listIndex--;
				if(_listIndex<0){
					_listIndex = CAMERA_LIST_SWIPE.size()-1;
				}
			}else if(swipeDirection == 3){
				_listIndex++;
				if(_listIndex>=CAMERA_LIST_SWIPE.size()){
					_listIndex = 0;
				}
			}
			SystemCameraListValues systemCameraItem = (SystemCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
			if(systemCameraItem._cameraType.equals("Locations") || systemCameraItem._cameraType.equals(PreferenceManager.getGroupTagName(systemCameraItem._version)) || systemCameraItem._cameraType.equals("Bookmarks")){
				if(swipeDirection == 4){
					_listIndex--;
					if(_listIndex<0){
						_listIndex = CAMERA_LIST_SWIPE.size()-1;
					}
				}else if(swipeDirection == 3){
					_listIndex++;
					if(_listIndex>=CAMERA_LIST_SWIPE.size()){
						_listIndex = 0;
					}
				}
				item = (SystemCameraListValues)CAMERA_LIST_SWIPE.get(_listIndex);
			}else{
				item = systemCameraItem;
			}
		}
		
		return item;
	}
	/**
	 * 
	 * Method to get system camera item details for swipe operation
	 */
	
	private SystemCameraListValues getSystemCameraItemForSwipe(int swipeDirection, SystemCameraListValues item){
		if(item._cameraType.equals("Locations") || item._cameraType.equals(PreferenceManager.getGroupTagName(item._version)) || item._cameraType.equals("Bookmarks")){
			if(swipeDirection == 4){
				FULLSCREEN_LIST_INDEX--;
				if(FULLSCREEN_LIST_INDEX<0){
					FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size()-1;
				}
			}else if(swipeDirection == 3){
				FULLSCREEN_LIST_INDEX++;
				if(FULLSCREEN_LIST_INDEX>=CAMERA_LIST_FULLSCREEN.size()){
					FULLSCREEN_LIST_INDEX = 0;
				}
			}
			SystemCameraListValues systemCameraItem = (SystemCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
			if(systemCameraItem._cameraType.equals("Locations") || systemCameraItem._cameraType.equals(PreferenceManager.getGroupTagName(systemCameraItem._version)) || systemCameraItem._cameraType.equals("Bookmarks")){
				if(swipeDirection == 4){
					FULLSCREEN_LIST_INDEX--;
					if(FULLSCREEN_LIST_INDEX<0){
						FULLSCREEN_LIST_INDEX = CAMERA_LIST_FULLSCREEN.size()-1;
					}
				}else if(swipeDirection == 3){
					FULLSCREEN_LIST_INDEX++;
					if(FULLSCREEN_LIST_INDEX>=CAMERA_LIST_FULLSCREEN.size()){
						FULLSCREEN_LIST_INDEX = 0;
					}
				}
				item = (SystemCameraListValues)CAMERA_LIST_FULLSCREEN.get(FULLSCREEN_LIST_INDEX);
			}else{
				item = systemCameraItem;
			}
		}
		
		return item;
	}
	
	
	@Override
	protected void onStart() {
		
		try{		
		super.onStart();
		}catch(Exception e){}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		try{
		super.onRestoreInstanceState(savedInstanceState);
		_drawerLayout.closeDrawer(5);
		HELP_HEADER = savedInstanceState.getString("help_title");
		if(HELP_VIEW!=null){
			TextView helpHeading = (TextView)HELP_VIEW.findViewById(R.id.help_screen_title);
			helpHeading.setText(HELP_HEADER);
		}
		isSearchRefresh = savedInstanceState.getBoolean("search_refresh");
		isLocationCameraLoadingCompleted = savedInstanceState.getBoolean("search_location_refresh");
		IS_SEARCHING = false;
		hideSearch();
		}catch (Exception e) {}
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent me){ 
	      try{
	    	 /* Call onTouchEvent of gestureFilter class */
	    	 if(gestureFilter!=null){
	    		 gestureFilter.onTouchEvent(me);
	    	 }
		  }catch(Exception e){}
	   return super.dispatchTouchEvent(me); 
    }

	/**
	 * 
	 * Writes the list to a .dat file in the search directory of the given user
	 */
	private void writeArrayListToFile(String name, String userName, ArrayList<ICameraListUtility> list){
		File myDir = new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/Meldavik_search/"+userName);
	    if(!myDir.exists()) {
	        myDir.mkdirs();
	    }
		try {
			File file = new File(myDir, name+".dat") ;
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeInt(list.size());
			for (ICameraListUtility item : list) {
				objectOutputStream.writeObject(item);
			}
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * Writes the location list to a .dat file in the search directory of the given user
	 */
	private void writeLocationArrayListToFile(String name, String userName, ArrayList<ISublocation> list){
		File myDir = new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/Meldavik_search/"+userName);
	    if(!myDir.exists()) {
	        myDir.mkdirs();
	    }
		try {
			File file = new File(myDir, name+".dat") ;
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeInt(list.size());
			for (ISublocation item : list) {
				objectOutputStream.writeObject(item);
			}
			objectOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingCompleted() {
		isLocationCameraLoadingCompleted = true;
		 if(IS_SEARCHING && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS")){
			 PullToRefreshListView.showEmptyWarning(false);
			 searchSubLocation(_searchView.getText().toString());
		 }
	}

	@Override
	public void onLocationUpdate() {
		if(IS_SEARCHING && PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS")){
			 PullToRefreshListView.showEmptyWarning(false);
			 searchLocation(_searchView.getText().toString());
		 }
	}

	@Override
	public void onGroupUpdate() {
		if(IS_SEARCHING){
			
			 String inputText = _searchView.getText().toString();
			 PullToRefreshListView.showEmptyWarning(false);
			 if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS")){
				 searchGroups(inputText);
			 }else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA")){
				 searchGroupCamera(inputText);
			 }
		 }
	}
	
	
	/**
	 * 
	 * Interrupts the location, camera and group loading threads
	 */
	private void stopLoadingThreads(){
		if(SystemLocations.SYSTEM_LOCATION_THREAD!=null){
			SystemLocations.SYSTEM_LOCATION_THREAD.interrupt();
		}
		if(SystemLocations.SUB_LOCATION_THREAD !=null){
			SystemLocations.SUB_LOCATION_THREAD.interrupt();
		}
		if(SystemCameras.LOAD_LILAC_CAMERA_THREAD!=null){
			SystemCameras.LOAD_LILAC_CAMERA_THREAD.interrupt();
		}
		if(SystemCameras.LOAD_SINGLE_CAMERA_THREAD!=null){
			SystemCameras.LOAD_SINGLE_CAMERA_THREAD.interrupt();
		}
		if(SystemGroups.GROUPS_CAMERA_THREAD!=null){
			SystemGroups.GROUPS_CAMERA_THREAD.interrupt();
		}
		if(SystemGroups.GROUPS_THREAD!=null){
			SystemGroups.GROUPS_THREAD.interrupt();
		}
	}

	void disableAllNavigators(){
	}
}
