package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.system.SystemCameras;
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener, ILocationUpdateListener, IGroupUpdateListener {
	
	private static ArrayList<ISublocation> CAMERA_LIST_SWIPE_LOCATION;
	public static Activity ACTIVITY;
	public static String HELP_HEADER;
	public static Context CONTEXT;
	private ImageButton _btn1x1,_btn2x1,_btn2x2;
	RelativeLayout _parentLayout;
	int _listIndex;

	SystemCameras _systemCameras;
	public static OverlayController[] OVERLAY_CONTROLLER;

	public static View HELP_VIEW;
	
	public static RelativeLayout LIST_LAYOUT;
	
	public static Animation PUSH_UP,PUSH_DOWN,ENTER_RIHT;
	public static ArrayList<HelpScreenValues> _helpItemsArray;
	public static ArrayList<ArrayList<HelpScreenValues>> _helpArray;
	public static ArrayList<String> _helpHearderArray;
	
	public static SimpleGestureFilter gestureFilter;
	public static SimpleGestureFilter.SimpleGestureListener GESTURE_LISTENER;
	public static ArrayList< ICameraListUtility > CAMERA_LIST_SWIPE;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
	public static int prevScreen;
	
	public static DrawerLayout _drawerLayout;

//###########################################################################################################Live screen 1x1,2x1 and 2x2 method#####################################################################################

	public void loadOneView(LayoutInflater li)
	{
		/*check view screen irrespective of 1x1,1x2,2x2 status of button is set true or false*/
		if(!_btn1x1.isSelected())
        {
		   
			// Navigators are disabled and deselected first, so only the button for the new layout
			// stays selected.
			disableAllNavigators();
			deselectAllNavigators();
			View view	=li.inflate(R.layout.camera1x1_screen,null);
			_parentLayout=(RelativeLayout)view.findViewById(R.id.camera1_parent);
			_btn1x1.setSelected(true);
            loadScreen(1,view);
            // Only the single view keeps a gesture filter. The multi-view layouts clear it, so
            // swipes never change cameras while several streams are on screen.
            gestureFilter = new SimpleGestureFilter(CameraScreen.this, this);
        }
	}
	public void loadTwoView(LayoutInflater li)
	{
		   
		if(!_btn2x1.isSelected())
        {
			disableAllNavigators();
			deselectAllNavigators();
			View view	=li.inflate(R.layout.camera1x2_screen,null);
			_btn2x1.setSelected(true);
			loadScreen(2,view);
        	gestureFilter=null;
        }
	}
	public void loadFourView(LayoutInflater li)
	{

		if(!_btn2x2.isSelected())
        {
			disableAllNavigators();
			deselectAllNavigators();
			View view  =li.inflate(R.layout.camera2x2_screen,null);
			_btn2x2.setSelected(true);
			loadScreen(4,view);
        	gestureFilter=null;
        }
	}

	public void  drawerButtonEvent()
	{
		   // Opening the drawer does not set DRAWER_STATUS. Only closing it writes "close".
		   if(!_drawerLayout.isDrawerOpen(Gravity.RIGHT))
		   {
				_drawerLayout.openDrawer(Gravity.RIGHT);
		
		   }
		   else
		   {
			   _drawerLayout.closeDrawer(Gravity.RIGHT);
			   PreferenceManager.DRAWER_STATUS="close";
		   }
	}

	public void loadCamera(final int CAM_VIEW, final SystemCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
	{
		long systemid = li._systemID;
		String systemBaseJsonObject=li._cameraJson;
		   SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
		   dm.open();
		   String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
		   Cursor cursor=dm.getSystemList(systemid);
		   // When no system row matches, the connection is attempted with null ip, user and
		   // password and port 0.
		   if( cursor.getCount() > 0)
		   {
			   cursor.moveToFirst();
			    ip=cursor.getString(cursor.getColumnIndex("ip_address"));
			   prt=cursor.getInt(cursor.getColumnIndex("port"));
			    Https=cursor.getInt(cursor.getColumnIndex("security"));
			   user=cursor.getString(cursor.getColumnIndex("username"));
			   pass=cursor.getString(cursor.getColumnIndex("password"));
			   // The password is stored encoded and is decoded before it is passed to the
			   // connection.
			   pass=HashingUtility.getDecodedData(pass);
		   }
		   cursor.close();
		   dm.close();

		   // The view position passed here is zero-based, so CAM_VIEW 1 becomes 0.
		   OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
		   OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
		   OVERLAY_CONTROLLER[Index].showCameraName(li._cameraName,li._ptz, false); 
		   // List kind 0 marks a system camera, 1 a group camera and 2 a location camera. Group
		   // and location calls also pass the group or parent name.
		   _systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2, li._cameraName, 
				  OVERLAY_CONTROLLER[Index], CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,0,"",li._version,li._clipsHref,false,(li).getModel());
		   // The overlay is shown on the UI thread. The group and location variants call
		   // showOverlay directly and so must run on the UI thread.
		   runOnUiThread(new Runnable() 
		   {
	           	@Override
	           	public void run()
	           	{
	           		OVERLAY_CONTROLLER[Index].showOverlay();
	           	}
		   });
	}
	public void loadGroupsCamera(final int CAM_VIEW, final GroupsCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
    {
        long systemid = li._systemID;
        String systemBaseJsonObject=li._cameraJson;
        SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
        dm.open();
        String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
        Cursor cursor=dm.getSystemList(systemid);
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            ip=cursor.getString(cursor.getColumnIndex("ip_address"));
            prt=cursor.getInt(cursor.getColumnIndex("port"));
            Https=cursor.getInt(cursor.getColumnIndex("security"));
            user=cursor.getString(cursor.getColumnIndex("username"));
            pass=cursor.getString(cursor.getColumnIndex("password"));
            pass=HashingUtility.getDecodedData(pass);
        }
        cursor.close();
        dm.close();

		OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
		OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
		OVERLAY_CONTROLLER[Index].showCameraName(li._cameraName,li._ptz, false);
		_systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2,
			 li._cameraName,  OVERLAY_CONTROLLER[Index],CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,1,li._groupsName,
		 li._version,"",false,(li).getModel());
		OVERLAY_CONTROLLER[Index].showOverlay();
     }
	public void loadLocationCamera(final int CAM_VIEW, final SubLocationCameraListValues li, final int Index,final ProgressBar indiPb,final ImageView streamView,final String SHRED_PREFERENCE_KEY)
    {
        long systemid = li._systemID;
        String systemBaseJsonObject=li._cameraJson;
        SQLiteDataManager dm=new SQLiteDataManager(CONTEXT);
        dm.open();
        String ip=null;String pass=null;int prt=0;int Https=0;String user=null;
        Cursor cursor=dm.getSystemList(systemid);
        if( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            ip=cursor.getString(cursor.getColumnIndex("ip_address"));
            prt=cursor.getInt(cursor.getColumnIndex("port"));
            Https=cursor.getInt(cursor.getColumnIndex("security"));
            user=cursor.getString(cursor.getColumnIndex("username"));
            pass=cursor.getString(cursor.getColumnIndex("password"));
            pass=HashingUtility.getDecodedData(pass);
        }
        cursor.close();
        dm.close();
        
        OVERLAY_CONTROLLER[Index].updateFavoritesDetails(systemid, 2, systemBaseJsonObject, false,CAM_VIEW-1,SHRED_PREFERENCE_KEY);
        OVERLAY_CONTROLLER[Index].updateOverlayControlsOnCameraRefresh(li._ptz,false);
        OVERLAY_CONTROLLER[Index].showCameraName(li._subLocationName,li._ptz, false);
         /*connection establish*/
        _systemCameras.establishCameraConnection(ip, prt, Https, user, pass, systemBaseJsonObject, Index,(int)systemid, 2, 
        		li._subLocationName, OVERLAY_CONTROLLER[Index],CAM_VIEW,li._cameraId,streamView,indiPb,li._ptz,li._cameraStatus,SHRED_PREFERENCE_KEY,li._memberJson,2,li._parentName,"","",false,(li).getModel());
        OVERLAY_CONTROLLER[Index].showOverlay();
        
     }
	
	

	
	/*help screen method*/
	private void inflateHelpScreen(final Button title)
	{
		// Any earlier help view is removed before a new one is inflated, so only one is attached
		// to LIST_LAYOUT.
		if(HELP_VIEW!=null)
		{
			LIST_LAYOUT.removeView(HELP_VIEW);
		}
		hideKeyBoard();
		if(_helpItemsArray == null)
		{
			  _helpItemsArray = new ArrayList<HelpScreenValues>();
		}
		if(_helpArray == null) _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
		// Screen state 5 marks help as showing. Done restores prevScreen.
		PreferenceManager.CURRENT_SCREEN=5;
		if(_helpItemsArray == null)
		{
			_helpItemsArray = new ArrayList<HelpScreenValues>();
		}
		if(_helpHearderArray == null)
		{
			 _helpHearderArray = new ArrayList<String>();
		}
		
		HELP_VIEW=getLayoutInflater().inflate(R.layout.help_screen_layout,null);
		HELP_VIEW.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,DrawerLayout.LayoutParams.MATCH_PARENT));
		TextView HelpTitle=(TextView)HELP_VIEW.findViewById(R.id.help_screen_title);
		ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
		Button HelpDone=(Button) HELP_VIEW.findViewById(R.id.done_button);
		LIST_LAYOUT.addView(HELP_VIEW);
		HELP_VIEW.startAnimation(PUSH_UP);
		initHelpViewListeners(HelpList, HelpDone, HelpTitle, title);
		parseJsonFile(HelpTitle);
	}
	private void initHelpViewListeners(final ListView HelpList, Button HelpDone, final TextView HelpTitle, final Button title)
	{

		HelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		  {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A copy of the current level is pushed onto _helpArray before the level is
					// replaced. This works as a back stack, alongside the header pushed onto
					// _helpHearderArray.
					ArrayList<HelpScreenValues> tempHelpArray = new ArrayList<HelpScreenValues>();
					for(int i = 0;i<_helpItemsArray.size();i++)
					{
						HelpScreenValues v =  _helpItemsArray.get(i);
						tempHelpArray.add(v);
					}
					_helpArray.add(tempHelpArray);
					
					// The guard stops a click that arrives after the list has changed from
					// indexing past its end.
					if(position<_helpItemsArray.size())
					{
						 String target=_helpItemsArray.get(position).get_header();
						 _helpHearderArray.add(HelpTitle.getText().toString());
						 JSONArray JArray=_helpItemsArray.get(position).get_items();
						 HelpTitle.setText(target);
						 parseJsonarray(JArray);
						 HelpList.startAnimation(ENTER_RIHT);
						 HELP_HEADER=target;
					}
				}
		  });
		HelpDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					PreferenceManager.CURRENT_SCREEN=prevScreen; 
					HELP_VIEW.startAnimation(PUSH_DOWN);
					LIST_LAYOUT.removeView(HELP_VIEW);
				}
		});
		HelpTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				handleHelpScreenOnBackPress(false);
			}
		});
	}
	
	private void parseJsonFile(TextView HelpTitle)
	{
		// An empty item list means help has not been opened yet, so the root JSON resource is
		// loaded. Otherwise the last level and header seen are shown again.
		if(_helpItemsArray.size()==0)
		{
			InputStream json = this.getResources().openRawResource(R.raw.helpdoc_phone);
			OnScreenHelpManager helpManager=new OnScreenHelpManager();
			JSONArray array=helpManager.getHelpItemsJsonArray(json);
			HelpTitle.setText(helpManager.get_headerString());
			parseJsonarray(array);
			HELP_HEADER=helpManager.get_headerString();
		}
		else
		{
			HelpTitle.setText(HELP_HEADER);
				// A level with a single item and no child items is an HTML page. It is shown in
				// the web view instead of the list.
				if(_helpItemsArray.size() == 1 && _helpItemsArray.get(0).get_items()==null){
					setHelpcontentOnWebView();
				}
				else
				{
					HelpScreenAdapter adp=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, _helpItemsArray);
					ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
					HelpList.setAdapter(null);
					HelpList.setAdapter(adp);
				}
		}
	}
	private void parseJsonarray(JSONArray jsonArray)
	{
		if(jsonArray!=null)
		{
		    // The shared list is cleared before it is refilled, so it always holds only the
		    // current level.
		    _helpItemsArray.clear();
			ArrayList<HelpScreenValues> localArray=new ArrayList<HelpScreenValues>();
			for(int i =0;i<jsonArray.length();i++)
			{
			  HelpScreenValues values=new HelpScreenValues();
				try {
					JSONObject object=jsonArray.getJSONObject(i); 
					values.set_header(object.getString("header"));
				    
					// getJSONArray throws if "items" is missing rather than returning null. That
					// exception is caught, and the entry is added with a header only.
					if(object.getJSONArray("items")!=null)
					{
						JSONArray values2=object.getJSONArray("items");
						values.set_items(values2);
					}
				} catch (JSONException e) {
					
				}
				_helpItemsArray.add(values);
				localArray.add(values);
			}
			// A level with exactly one entry is treated as content, and its header string is the
			// HTML to render.
			if(jsonArray.length()==1)
			{
				setHelpcontentOnWebView();
			}
			else
			{
				HelpScreenAdapter adp=new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, localArray);
				ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
				HelpList.setAdapter(null);
				HelpList.setAdapter(adp);
			}
			
		}
	}

	private void setHelpcontentOnWebView()
	{
		ListView HelpList=(ListView) HELP_VIEW.findViewById(R.id.help_list);
		HelpList.setVisibility(View.GONE);
		try
		{
			// The version shown on the page is versionName followed by a dot and versionCode. For
			// example "2.1" and 45 give "2.1.45".
			String version=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int buildNo=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// The placeholder is replaced in the stored header, so later visits find no
			// placeholder and keep the substituted text.
			if(_helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING"))
			{
				String updatedHTML=_helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", version
			        +"."+buildNo);
				_helpItemsArray.get(0).set_header(updatedHTML);
			}
		}	catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		WebView webview=(WebView)HELP_VIEW.findViewById(R.id.webView1);
		Animation animation_slid=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_right);
		webview.startAnimation(animation_slid);
		// The asset base URL lets the help HTML refer to bundled files by relative paths.
		webview.loadDataWithBaseURL("file:///android_asset/", _helpItemsArray.get(0).get_header(), "text/html", "utf-8",null);
		webview.setBackgroundColor(getResources().getColor(R.color.grey_color));
		webview.setVisibility(View.VISIBLE);
		HELP_VIEW.findViewById(R.id.view1).setVisibility(View.GONE);
    }

	
	
//###########################################################################################################Swipe Apis#####################################################################################
	
	public static void EnableGestue()
	{
		// This recreates the filter from the static activity and listener, so it only works after
		// those statics are set.
		gestureFilter = new SimpleGestureFilter(ACTIVITY, GESTURE_LISTENER);
	}
	//============================device swipe left and right apis(start)================================
	//Gesture swipe handle button.....................................
	public void SwipeToPrevious(View v)
	{
		// The buttons reuse the gesture codes: 4 moves to the previous camera and 3 to the next,
		// the same values onSwipe receives.
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(4);
		}else{
			handleFullScreen(4);
		}
	}
	public void SwipeToNext(View v)
	{
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(3);
		}else{
			handleFullScreen(3);
		}
	}
	//Gesture.....................................

	@Override
	public void onSwipe(int swipeType) 
	{
		IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
		// A swipe is ignored while the first stream is zoomed in (saveScale above 1) and the
		// camera is either type 1 or not PTZ. In that state the drag pans the zoomed image instead
		// of changing camera.
		if(_cameraProperties !=null && (_cameraProperties._cameraType==1 || !_cameraProperties._PTZValue) && _cameraProperties.getZoomView().saveScale>1)
		{
			return;
		}
		// Screen state 4 is handled as full screen. Every other state uses the single-view list
		// swipe.
		if(PreferenceManager.CURRENT_SCREEN!=4)
		{
			handle1x1Swipe(swipeType);
		}else{
			handleFullScreen(swipeType);
		}
	}

	private void handle1x1Swipe(int swipeType) 
	{	
		// Swipes only change camera while the drawer is recorded as "close". The drawer button
		// sets that status when it closes the drawer.
		if(PreferenceManager.DRAWER_STATUS.equals("close"))
		 {
			if(swipeType==3)
			{
				IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
				if(_cameraProperties !=null)
				{
					// The index is advanced before the list is chosen, so it grows even when the
					// list is null or has one entry and nothing loads. The bounds checks below
					// only wrap it once a list with two or more entries is in use.
					_listIndex=_listIndex+1;
					// A properties type of 2 swipes through the location list and 4 through the
					// favourites list. Any other type swipes through the system camera list.
					if(_cameraProperties._type==2)
					{
						// Swiping needs at least two entries. With zero or one there is nothing to
						// move to, and the index is left as it was changed.
						if(CAMERA_LIST_SWIPE_LOCATION!=null && !(CAMERA_LIST_SWIPE_LOCATION.size()<=1))
						{
							// Moving forward past the end wraps to 0. With 3 locations, index 2
							// becomes 3, which wraps to 0.
							if(_listIndex>=CAMERA_LIST_SWIPE_LOCATION.size())
							{
								_listIndex=0;
							}
							loadLocationCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
						}
					}
					else if (_cameraProperties._type==4)
					{
						if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
						{
								if(_listIndex>=CAMERA_LIST_SWIPE.size())
								{
									_listIndex=0;
								}
								loadFavoriteCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
						}
					}
					else
					{
						if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
						{
								if(_listIndex>=CAMERA_LIST_SWIPE.size())
								{
									_listIndex=0;
								}
								loadCamera(_cameraProperties._listType, 3, _cameraProperties._type, _cameraProperties._sharedPreferenceKey);
						}
					}
				}
			}
			else if(swipeType==4)
			{
				IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
				if(_cameraProperties !=null)
				{
					
				     _listIndex=_listIndex-1;
				     if(_cameraProperties._type==2)
						{
							if(CAMERA_LIST_SWIPE_LOCATION!=null && !(CAMERA_LIST_SWIPE_LOCATION.size()<=1))
							{
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE_LOCATION.size()-1;
								}
								loadLocationCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);
							}
						}
						else if (_cameraProperties._type==4)
						{
							if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
							{
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE.size()-1;
								}
								loadFavoriteCameraForSwipe(swipeType,_cameraProperties._sharedPreferenceKey);				
							}
						}
						else
						{
							if(CAMERA_LIST_SWIPE!=null && !(CAMERA_LIST_SWIPE.size()<=1))					
							{
								if(_listIndex<0)
								{
									_listIndex=CAMERA_LIST_SWIPE.size()-1;
								}
								loadCamera(_cameraProperties._listType, 4, _cameraProperties._type, _cameraProperties._sharedPreferenceKey);
							}
						}
				}						
			}
        }
	}
	
	private void handleFullScreen(int swipeType) 
	{
		// Full-screen swipes find the stream through the camera1 view, not through connection
		// index 0.
		RelativeLayout parent=(RelativeLayout) findViewById(R.id.camera1_parent);
		ImageView zoomView=(ImageView) findViewById(R.id.camera1);
		if(swipeType==3)
		{
			IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(zoomView);
			loadCamerasForLeftSwipe(swipeType,parent,_cameraProperties);
		}
		else if(swipeType==4)
		{
			IpCameraProperties _cameraProperties=CAMERA_CONNECTION_MANAGER.getIPCameraProperties(zoomView);
			loadCamerasForRightSwipe(swipeType,parent,_cameraProperties);
		}
	}

}
