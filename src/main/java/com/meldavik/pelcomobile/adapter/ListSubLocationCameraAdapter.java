/*
 * Shows a mixed list of sub-locations and cameras, with the sub-locations sorted and placed first
 * and the cameras after them in their given order. Each camera row can expand through its settings
 * button, and only one camera is expanded at a time. Expanding a row starts a LoadCameraDetail
 * task, which reads the system's connection data from SQLite and fetches the PTZ lock state and
 * one snapshot. The task writes these onto the matching list items and then updates the row.
 * Static fields hold the running task, the image thread and the stop flag, so a new adapter or a
 * new expansion cancels earlier background work. Favorite toggles go through FavoritesManager and
 * are copied to matching CameraScreen overlay controllers, and while searching the expand state is
 * also copied into CameraScreen.LIST_ITEMS_SUB_LOCATIONS.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.PTZState;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.ISublocation;
import com.meldavik.pelcomobile.utility.SubLocationCameraListValues;
import com.meldavik.pelcomobile.utility.SubLocationCameraNameComparator;
import com.meldavik.pelcomobile.utility.SubLocationListValues;

import java.util.ArrayList;
import java.util.Collections;

public class ListSubLocationCameraAdapter extends BaseAdapter{

	/**
	 * View type ids returned by getItemViewType and switched on in getView; they must stay below
	 * _viewCount, since BaseAdapter only recycles types in the range 0 to getViewTypeCount() - 1.
	 */
	private final int _subLocation = 0;
	private final int _subLocationCamera = 1;
	private final int _viewCount = 2;
	private LayoutInflater _inflater;
	private ArrayList<ISublocation> _listItems;
	String _connectedSystem;
	private FavoritesManager _favoriteManager;
	static LoadTask loadImages;
	/**
	 * Shared by every adapter instance; LoadTask's loop and its UI runnable poll it, LoadTask.run
	 * clears it and stopCameraFetchThread sets it.
	 */
	static boolean stop;
	Activity activity;
	static LoadCameraDetail loadCameraDetail;
	/**
	 * Holds the row view bound most recently by getView; the expand click passes it to
	 * ensureVisible.
	 */
	View view;
	static Thread loadImageThread;

	/**
	 * Splits the input into sub-locations and cameras in one pass, sorts only the sub-locations,
	 * then joins them into a new list. Example: [cam1, subY, cam2, subX] becomes the sorted
	 * sub-locations followed by [cam1, cam2]. The caller's list keeps its own order.
	 */
	public ListSubLocationCameraAdapter(Activity activity,ArrayList<ISublocation> listItems,String connectedSystem){
		_inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		ArrayList<ISublocation> subLocationList = new ArrayList<ISublocation>();
		ArrayList<ISublocation> cameraList = new ArrayList<ISublocation>();

		for (int i = 0; i < listItems.size(); i++) {
			if(listItems.get(i).isSubLocation()){
				subLocationList.add(listItems.get(i));
			}
			else {
				cameraList.add(listItems.get(i));
			}
		}
		
		Collections.sort(subLocationList, new SubLocationCameraNameComparator());
		_listItems = new ArrayList<ISublocation>();

		_listItems.addAll(subLocationList);
		_listItems.addAll(cameraList);
		_connectedSystem = connectedSystem;
		this.activity = activity;
		// The background fields are static, so a task or thread started by an earlier adapter
		// would otherwise keep writing to rows of a list that is gone.
		ListSubLocationCameraAdapter.stopThread();
		_favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
	}

	/**
	 * Publishes this adapter's list object itself, so later set() calls on _listItems are also
	 * seen through the CameraScreen field.
	 */
	public void setSortedList() {
		CameraScreen.LIST_ITEMS_SUB_LOCATIONS = _listItems;
	}
	
	@Override
	public int getCount() {
		return _listItems.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the item; callers that need the data use
	 * get_listItems().
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return _viewCount;
	}
	
	/**
	 * Each refresh also reconfigures the help button, so every expand, collapse or rebind goes
	 * through that call.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		PreferenceManager.configureHelpButtonToShowInPull();
	}

	/**
	 * Because getItemViewType and getViewTypeCount are overridden, a recycled convertView always
	 * has the layout for its type, so its tag holder carries the fields that type needs. Any
	 * exception while binding makes this return null instead of a row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			
			
		
			int type = getItemViewType(position);

			if(convertView == null){

				holder = new ViewHolder();
				switch (type) {
				case _subLocation:					
					convertView = _inflater.inflate(R.layout.list_item_sub_locations, null);

					holder._sublocationName = (TextView) convertView.findViewById(R.id.sublocationName);
					holder._sublocationCount = (Button) convertView.findViewById(R.id.sublocationCount);
					holder._locationDevider = (View) convertView.findViewById(R.id.locationDevider);
					convertView.setTag(holder);
					break;

				case _subLocationCamera:
					convertView = _inflater.inflate(R.layout.list_item_systems_cameras, null);

					setCameraLayout(holder,convertView);
					convertView.setTag(holder);
					break;
				}
			}
			else{

				holder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			// Alternates the row shade by position: positions 0, 2, 4 get light grey and 1, 3, 5
			// get grey.
			if(position % 2 == 0)			
				convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));			
			else			
				convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));	
			
			ISublocation isublocation = _listItems.get(position);
			if(isublocation != null){
				if(isublocation.isSubLocation()){
					setSubLocationDetails(holder,isublocation);
					
					// The divider under a sub-location is hidden when the next row is also a
					// sub-location and shown when a camera follows, so it only marks the boundary
					// between the two groups. On the last row its visibility is left as the
					// recycled view had it.
					if(_listItems.size() - 1 > position)
					{
						ISublocation nextISublocation = _listItems.get(position + 1);
						if(nextISublocation != null)
						{
							if(nextISublocation.isSubLocation())
								holder._locationDevider.setVisibility(View.GONE);
							else
								holder._locationDevider.setVisibility(View.VISIBLE);
						}
					}
				}
				else{
					setCameraDetails(position,holder,isublocation);					
				}
			}

		} catch (Exception e) {
			return null;
		}
		return convertView;
	}	

	/**
	 * Caches every camera-row subview in the holder once per inflated view, so rebinding a
	 * recycled row needs no findViewById calls.
	 */
	private void setCameraLayout(ViewHolder holder,View convertView) {
		holder._cameraName = (TextView) convertView.findViewById(R.id.cameraName);
		holder._cameraIcon = (ImageView) convertView.findViewById(R.id.cameraIcon);
		holder._cameraNumber = (TextView) convertView.findViewById(R.id.cameraNumber);
		holder._ipText = (TextView) convertView.findViewById(R.id.ipText);
		holder._connectedSystem = (TextView) convertView.findViewById(R.id.connectedSystemText);
		holder._settingsButton = (ImageView) convertView.findViewById(R.id.cameraSettingsButton);
		holder._expandableLayout = (LinearLayout)convertView.findViewById(R.id.expandableLayout);
		holder._favoriteIcon = (ImageView)convertView.findViewById(R.id.favoriteButton);
		holder._baseLayout = (LinearLayout) convertView.findViewById(R.id.systemCameraLayout);
		holder.viewScreenShot=	(View) convertView.findViewById(R.id.viewScreenShot);
		holder.imgScreenshot=	(ImageView) convertView.findViewById(R.id.imgScreenshot);
		holder.IPCamNativeFPS=	(TextView) convertView.findViewById(R.id.IPCamNativeFPS);
		holder.lnrFPS=	(LinearLayout) convertView.findViewById(R.id.lnrFPS);
		holder.viewIPCameraFPS=	(View) convertView.findViewById(R.id.viewIPCameraFPS);

		holder.IPCameraRecordingResolution=	(TextView) convertView.findViewById(R.id.IPCameraRecordingResolution);
		holder.lnrIPCameraRecordimgResol=	(LinearLayout) convertView.findViewById(R.id.lnrIPCameraRecordimgResol);
		holder.viewRecordingResolution=	(View) convertView.findViewById(R.id.viewRecordingResolution);

		holder.ptzDisabledStatus=	(TextView) convertView.findViewById(R.id.ptzDisabledStatus);
		holder.lnrPTZStatus=	(LinearLayout) convertView.findViewById(R.id.lnrPTZStatus);
		holder.viewPTZStatus=	(View) convertView.findViewById(R.id.viewPTZStatus);

		holder.recordingStatus=	(TextView) convertView.findViewById(R.id.recordingStatus);
		holder.lnrRecordingStatus=	(LinearLayout) convertView.findViewById(R.id.lnrRecordingStatus);
		holder.viewRecordingStatus=	(View) convertView.findViewById(R.id.viewRecordingStatus);

		holder.onlineStatus=	(TextView) convertView.findViewById(R.id.onlineStatus);
		holder.lnrOnlineStatus=	(LinearLayout) convertView.findViewById(R.id.lnrOnlineStatus);
		holder.viewOnlineStatus=	(View) convertView.findViewById(R.id.viewOnlineStatus);
		holder.progressBarDetails =(ProgressBar) convertView.findViewById(R.id.progressBarDetails);
	}

	/**
	 * Binds one camera item to a recycled camera row. Each optional section (FPS, resolution,
	 * recording, screenshot, PTZ) is shown only when its value is present, and its separator view
	 * is toggled with it so no stray dividers remain.
	 */
	private void setCameraDetails(final int positon,final ViewHolder holder,ISublocation isublocation) {
		final SubLocationCameraListValues item = (SubLocationCameraListValues) isublocation;

		// A failure setting the name or number is swallowed so that the rest of the row still
		// binds.
		try {
			holder._cameraName.setText(item._subLocationName);
			holder._cameraNumber.setText(String.valueOf(item._cameraNumber));
		
		} catch (Exception e) {
		}




		// An expanded row shows the snapshot and PTZ text that LoadCameraDetail last wrote onto
		// this item, so scrolling away and back keeps the fetched details.
		if(item._expandVisibility){
			setHolderButtonClickListener(positon, holder, item);
			holder._baseLayout.setClickable(true);
			holder._expandableLayout.setVisibility(View.VISIBLE);
			holder.imgScreenshot.setImageDrawable(item.snapShot);
			holder.ptzDisabledStatus.setText(item.ptzState);
		}
		else
		{
			holder._baseLayout.setClickable(false);
			holder._expandableLayout.setVisibility(View.GONE);
		}
		cameraStatusCheck(holder,item);

		// Favorite type 2 is used for cameras throughout this adapter; an id of 0 means not a
		// favorite. The id is cached in the holder so the favorite click knows whether to add or
		// delete.
		holder._favoriteId = _favoriteManager.getFavoriteId(item._systemID,2,item._cameraId);
		if (holder._favoriteId == 0) {

			holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);

		} else {
			holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);

		}


		if(!item.nativeFPS.equals(""))
		{
			holder.lnrFPS.setVisibility(View.VISIBLE);
			holder.viewIPCameraFPS.setVisibility(View.VISIBLE);

		}
		else
		{
			holder.lnrFPS.setVisibility(View.GONE);
			holder.viewIPCameraFPS.setVisibility(View.GONE);
		}
		if(!item.recodingResolution.equals(""))
		{
			holder.lnrIPCameraRecordimgResol.setVisibility(View.VISIBLE);
			holder.viewRecordingResolution.setVisibility(View.VISIBLE);

		}
		else
		{
			holder.lnrIPCameraRecordimgResol.setVisibility(View.GONE);
			holder.viewRecordingResolution.setVisibility(View.GONE);

		}
		if(!item.recordingStatus.equals(""))
		{
			holder.lnrRecordingStatus.setVisibility(View.VISIBLE);
			holder.viewRecordingStatus.setVisibility(View.VISIBLE);
			// Any non-empty value other than "true", for example "false", is shown as "Not
			// recording".
			if(item.recordingStatus.equals("true")){
				holder.recordingStatus.setText("Recording");
			}
			else
			{
				holder.recordingStatus.setText("Not recording");
			}

		}
		else
		{
			holder.lnrRecordingStatus.setVisibility(View.GONE);
			holder.viewRecordingStatus.setVisibility(View.GONE);

		}

		// An empty snapshot URL also clears the drawable, so a recycled row does not keep showing
		// another camera's image.
		if(!item._snapShotURL.equals(""))
		{
			holder.imgScreenshot.setVisibility(View.VISIBLE);
			holder.viewScreenShot.setVisibility(View.VISIBLE);

		}
		else
		{
			holder.imgScreenshot.setImageDrawable(null);
			holder.imgScreenshot.setVisibility(View.GONE);
			holder.viewScreenShot.setVisibility(View.GONE);
		}
		if(item._ptz)
		{
			holder.lnrPTZStatus.setVisibility(View.VISIBLE);
			holder.viewPTZStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.lnrPTZStatus.setVisibility(View.GONE);
			holder.viewPTZStatus.setVisibility(View.GONE);

		}
		holder._ipText.setText(item._ipAddress);
		holder._connectedSystem.setText(_connectedSystem);
		// Listeners are attached on every bind, replacing those captured for whichever item this
		// recycled row showed before.
		butttonClickListener(positon,holder,item);
	}

	/**
	 * Sub-location rows only show a name and a count; exceptions while setting them are swallowed
	 * and leave the row's previous text.
	 */
	private void setSubLocationDetails(ViewHolder holder,ISublocation isublocation) {
		SubLocationListValues item = (SubLocationListValues) isublocation;
		try {
			holder._sublocationName.setText(item._subLocationName);
			holder._sublocationCount.setText(item._cameraCount);
		
		} catch (Exception e) {
		}
	}

	/**
	 * Only the exact string "offline" counts as offline; any other value, including an empty one,
	 * shows "Online". The icon is picked from four cases: offline PTZ, offline fixed, online PTZ,
	 * online fixed.
	 */
	private void cameraStatusCheck(ViewHolder holder,
			SubLocationCameraListValues item){
		if(item._cameraStatus.equals("offline")){
			holder.onlineStatus.setText("Offline");
			if(item._ptz){
				holder._cameraIcon.setImageResource(R.drawable.icon_ptz_offline);
			}
			else{
				holder._cameraIcon.setImageResource(R.drawable.icon_camera_offline);
			}
		}
		else {
			holder.onlineStatus.setText("Online");
			if(item._ptz){
				holder._cameraIcon.setImageResource(R.drawable.icon_camera_ptz);
			}
			else{
				holder._cameraIcon.setImageResource(R.drawable.icon_camera_fixed);
			}
		}
	}

	/**
	 * The settings button toggles expansion of the item captured at bind time. Items are replaced
	 * by copies with the new expand flag (the model is copied separately) rather than being
	 * changed in place, and notifyDataSetChanged then rebinds every row to the new state.
	 */
	private void butttonClickListener(final int position, final ViewHolder holder,final SubLocationCameraListValues item) {

		holder._settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item._expandVisibility){
					holder._baseLayout.setClickable(false);
					holder._expandableLayout.setVisibility(View.GONE);
					updateList(item,false);
					SubLocationCameraListValues sublocationCameraListValues = new SubLocationCameraListValues(item._subLocationName,
							item._ipAddress, item._port, item._security, item._userName, item._password,
							item._cameraNumber, item._cameraJson, item._systemID, item._ptz,item._cameraStatus
							, item._cameraId,false,item._memberJson,item._parentName,item._clipshref,item._version,
							item._snapShotURL,item._onlineStatus,item.recordingStatus,item.recodingResolution,
							item.nativeFPS);
					sublocationCameraListValues.setModel(item.getModel());
					_listItems.set(position, sublocationCameraListValues);
				}
				else{
					
					setHolderButtonClickListener(position,holder,item);					
					holder._expandableLayout.setVisibility(View.VISIBLE);
					updateList(item,true);
					SubLocationCameraListValues sublocationCameraListValues = new SubLocationCameraListValues(item._subLocationName,
							item._ipAddress, item._port, item._security, item._userName, item._password,
							item._cameraNumber, item._cameraJson, item._systemID, item._ptz,item._cameraStatus
							, item._cameraId,true,item._memberJson,item._parentName,item._clipshref,item._version,
							item._snapShotURL,item._onlineStatus,item.recordingStatus,item.recodingResolution,
							item.nativeFPS);
					sublocationCameraListValues.setModel(item.getModel());
					_listItems.set(position, sublocationCameraListValues);

					// Keeps expansion exclusive. Example: with cameras at positions 3 and 5 and 5
					// expanded, tapping 3 leaves 3 true and 5 false.
					for(int i=0;i<_listItems.size();i++)
					{
						if(_listItems.get(i).isSubLocation())
							continue;
						SubLocationCameraListValues infoItem = (SubLocationCameraListValues) _listItems.get(i);
						if(i==position){
							infoItem._expandVisibility=true;
						}
						else{
							infoItem._expandVisibility=false;
						}
					}
					// Cancels the previous detail task so that its onPostExecute, which AsyncTask
					// skips after cancel, cannot fill a holder now used for another row.
					stopThread();
					loadCameraDetail=new LoadCameraDetail(item,holder);
					loadCameraDetail.execute("");
					
					// Posted to the list's queue so it runs after this handler returns, that is
					// after the notifyDataSetChanged below; failures to scroll are ignored.
					CameraScreen._drawerList.post(new Runnable() {
						public void run() {
							try {
								ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, view);
							} catch (Exception e) {
							}
						};
					});

				}

				notifyDataSetChanged();
			}

			// Acts only while CameraScreen.IS_SEARCHING is set. It matches entries of the shared
			// static list by camera id: the match gets a copy of item with isExpand, and when
			// expanding, every other camera gets a collapsed copy; collapsing leaves the others
			// alone. Each call starts a new plain thread that reads and writes that list.
			private void updateList(final SubLocationCameraListValues item,final boolean isExpand) {
				if(CameraScreen.IS_SEARCHING)
				{
					new Thread(new Runnable() {
						public void run() {
							if(CameraScreen.LIST_ITEMS_SUB_LOCATIONS != null && CameraScreen.LIST_ITEMS_SUB_LOCATIONS.size() > 0)
							{
								for(int i=0;i<CameraScreen.LIST_ITEMS_SUB_LOCATIONS.size();i++)
								{
									ISublocation isublocation = CameraScreen.LIST_ITEMS_SUB_LOCATIONS.get(i);
									if(isublocation.isSubLocation() == false)
									{
										SubLocationCameraListValues infoItem = (SubLocationCameraListValues) isublocation;
										if(infoItem._cameraId.equals(item._cameraId)){
											SubLocationCameraListValues groups_camera = new SubLocationCameraListValues(item._subLocationName,
													item._ipAddress, item._port, item._security, item._userName, item._password,
													item._cameraNumber, item._cameraJson, item._systemID, item._ptz,item._cameraStatus
													, item._cameraId,isExpand,item._memberJson,item._parentName,item._clipshref,item._version,
													item._snapShotURL,item._onlineStatus,item.recordingStatus,item.recodingResolution,
													item.nativeFPS);	
										
											groups_camera.setModel(item.getModel());
											CameraScreen.LIST_ITEMS_SUB_LOCATIONS.set(i, groups_camera);
										}
										else {
											if(isExpand)
											{
											SubLocationCameraListValues groups_camera = new SubLocationCameraListValues(infoItem._subLocationName,
													infoItem._ipAddress, infoItem._port, infoItem._security, infoItem._userName, infoItem._password,
													infoItem._cameraNumber, infoItem._cameraJson, infoItem._systemID,infoItem._ptz,infoItem._cameraStatus
													, infoItem._cameraId,false,infoItem._memberJson,infoItem._parentName,infoItem._clipshref,infoItem._version,
													infoItem._snapShotURL,infoItem._onlineStatus,infoItem.recordingStatus,infoItem.recodingResolution,
													infoItem.nativeFPS);
											
											groups_camera.setModel(infoItem.getModel());
											CameraScreen.LIST_ITEMS_SUB_LOCATIONS.set(i, groups_camera);
											}
										}
									}
								}
							}

						}
					}).start();
				}


			}
		});

		// Toggles the favorite by the cached id. On add, the id is read back from the manager
		// because addFavouriteDetails does not return it; on delete, it is reset to 0. Either way
		// the overlays showing this row are updated.
		holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holder._favoriteId == 0){
					_favoriteManager.addFavouriteDetails(item._systemID, 2, item._cameraJson, item._cameraId, item._memberJson);
					holder._favoriteId = _favoriteManager.getFavoriteId(item._systemID, 2, item._cameraId);
					holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
					updateOverlayFavoritebutton(position,true,holder._favoriteId,item._systemID,2);
				}
				else{
					_favoriteManager.deleteFavourite(holder._favoriteId);
					holder._favoriteId = 0;
					holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);	
					updateOverlayFavoritebutton(position,false,holder._favoriteId,item._systemID,2);
				}


			}
		});

	}

	/**
	 * Tapping the body of an expanded row collapses it the same way the settings button does.
	 * setOnClickListener makes the view clickable again, and setCameraDetails also sets it
	 * clickable for expanded rows on the next bind.
	 */
	public void setHolderButtonClickListener(final int positon,final ViewHolder holder, final SubLocationCameraListValues item) {

		holder._baseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				holder._baseLayout.setClickable(false);
				holder._expandableLayout.setVisibility(View.GONE);

				SubLocationCameraListValues sublocationListValues = new SubLocationCameraListValues(item._subLocationName,
						item._ipAddress, item._port, item._security, item._userName, item._password,
						item._cameraNumber, item._cameraJson, item._systemID, item._ptz,item._cameraStatus
						, item._cameraId,false,item._memberJson,item._parentName,item._clipshref,item._version,
						item._snapShotURL,item._onlineStatus,item.recordingStatus,item.recodingResolution,
						item.nativeFPS);
				sublocationListValues.setModel(item.getModel());
				_listItems.set(positon, sublocationListValues);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Must agree with getViewTypeCount: sub-locations map to 0 and cameras to 1, and getView's
	 * switch relies on this.
	 */
	@Override
	public int getItemViewType(int position) {
		ISublocation isblocation = _listItems.get(position);
		if(isblocation.isSubLocation())
			return _subLocation;
		else
			return _subLocationCamera;
	}


	/**
	 * One holder class serves both row types; only the sub-location fields or only the camera
	 * fields are filled, depending on the layout that was inflated.
	 */
	private class ViewHolder{
		//values for sublocation
		private TextView _sublocationName;
		private Button _sublocationCount;
		private View _locationDevider;

		//values for sublocation camera
		private TextView _cameraName,_cameraNumber,_ipText,_connectedSystem;
		private ImageView _cameraIcon,_settingsButton,_favoriteIcon;
		LinearLayout _expandableLayout;

		/**
		 * Per-row favorite id; 0 means the camera is not a favorite.
		 */
		private int _favoriteId;
		private LinearLayout _baseLayout;
		private TextView IPCamNativeFPS,IPCameraRecordingResolution, recordingStatus ,ptzDisabledStatus,onlineStatus;
		private LinearLayout lnrFPS,lnrIPCameraRecordimgResol,lnrRecordingStatus,lnrPTZStatus,lnrOnlineStatus;
		private View viewRecordingResolution,viewIPCameraFPS,viewRecordingStatus,viewPTZStatus,viewOnlineStatus,viewScreenShot;
		private ImageView imgScreenshot;
		private ProgressBar progressBarDetails;

	}


	/**
	 * Polls the camera snapshot about once a second until the shared stop flag is set or its sleep
	 * is interrupted. Connection data comes from the systems table, and each non-null image is
	 * posted to the UI thread for the captured holder.
	 */
	class LoadTask implements Runnable
	{
		public SubLocationCameraListValues systemCameraListValues;
		public ViewHolder viewHolder;
		Drawable snapshot;

		
		LoadTask(SubLocationCameraListValues infoItem,ViewHolder holder)
		{
			systemCameraListValues=infoItem;
			viewHolder=holder;
			
		}

		@Override
		public void run()  {

			// Clears the shared flag as the loop starts, so a stop meant for this run must come
			// after this point.
			stop = false;
			String ipaddress ="" ,userName ="" ,password = "",url="";
			int port=0;
			int security=0;

			SerenityAPIManager api = new SerenityAPIManager();
			SQLiteDataManager dataManager=new SQLiteDataManager(activity);
			dataManager.open();


			// get data from db
			Cursor cursor = dataManager.getSystemList(systemCameraListValues._systemID);

			// When no system row is found the defaults stay: an empty host, port 0 and empty
			// credentials. A port string that is not numeric makes parseInt throw.
			if (cursor != null) {
				if(cursor.getCount() > 0 ){
					cursor.moveToFirst();
					ipaddress = cursor.getString(cursor.getColumnIndex("ip_address"));
					port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					security = cursor.getInt(cursor.getColumnIndex("security"));
					userName = cursor.getString(cursor.getColumnIndex("username"));
					password = HashingUtility.getDecodedData(cursor.getString(cursor.getColumnIndex("password")));
				}
				cursor.close();
			}


			dataManager.close();

			url=SerenityAPIManager.getProtocol(security)+ "://" + ipaddress + ":" + port;
			String snapshotURl=url+systemCameraListValues._snapShotURL;

			HttpUtility util=new HttpUtility();

			while (!stop) {
				Drawable drawable = null;
				drawable = util.getDrawable(snapshotURl,0, userName, password, systemCameraListValues._version, null);

				if (drawable != null) {
					snapshot = drawable;
					Log.i("Meldavik", "Snapshot receiced image file");

					Runnable run = new Runnable() {
						public void run() {
							// Rechecked on the UI thread because stop may be set after the
							// runnable was posted but before it runs.
							if(stop){
								return;
							}
							if (snapshot != null) {
								viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
								viewHolder.imgScreenshot.setImageDrawable(snapshot);
							}
							else
							{
								viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
								viewHolder.imgScreenshot.setImageDrawable(null);
							}
						}
					};

					activity.runOnUiThread(run);
				}
				// Interrupting the thread during sleep throws here and breaks the loop, so
				// stopCameraFetchThread ends it without waiting for the next flag check.
				try {
					Thread.sleep(1000L);

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

			}
		}
	}

	/**
	 * Static so that the constructor and outside callers can stop the background work of any
	 * instance.
	 */
	public static void stopThread()
	{
		stopCameraDetailThread();
		stopCameraFetchThread();
	}
	
	private static void stopCameraDetailThread()
	{
		if(loadCameraDetail!=null)
		{
			loadCameraDetail.cancel(true);
		}
	}
	
	/**
	 * The flag is set before the interrupt, so the loop also ends if the thread is between fetches
	 * rather than sleeping.
	 */
	private static void stopCameraFetchThread() {
		stop = true;
		if (loadImageThread != null) {
			loadImageThread.interrupt();
			loadImageThread = null;
			loadImages = null;
		}
	}

	/**
	 * Loads details for one expanded camera. onPreExecute shows the spinner, doInBackground reads
	 * the connection data, queries PTZ state for PTZ cameras and fetches one snapshot when a URL
	 * exists, and onPostExecute updates the holder captured at click time.
	 */
	class LoadCameraDetail extends AsyncTask<String, String, String> {

		public SubLocationCameraListValues groupsCameraListValues;
		public ViewHolder viewHolder;
		Drawable snapshot;
		PTZState ptzstate;

		LoadCameraDetail(SubLocationCameraListValues infoItem,ViewHolder holder)
		{
			groupsCameraListValues=infoItem;
			viewHolder=holder;

		}
		
		@Override
		protected void onPreExecute() {
			viewHolder.progressBarDetails.setVisibility(View.VISIBLE);
			super.onPreExecute();
		};
		
		@Override
		protected String doInBackground(String... param) {

			String ptzCheck ="";
			String ipaddress ="" ,userName ="" ,password = "",url="";
			int port=0,security=0;

			SerenityAPIManager api = new SerenityAPIManager();
			SQLiteDataManager dataManager=new SQLiteDataManager(activity);
			dataManager.open();


			// get data from db
			Cursor cursor = dataManager.getSystemList(groupsCameraListValues._systemID);

			if (cursor != null) {
				if(cursor.getCount() > 0 ){
					cursor.moveToFirst();
					ipaddress = cursor.getString(cursor.getColumnIndex("ip_address"));
					port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					security = cursor.getInt(cursor.getColumnIndex("security"));
					userName = cursor.getString(cursor.getColumnIndex("username"));
					password = HashingUtility.getDecodedData(cursor.getString(cursor.getColumnIndex("password")));
				}
				cursor.close();
			}


			dataManager.close();

			url=SerenityAPIManager.getProtocol(security)+ "://" + ipaddress + ":" + port;
			// The PTZ href is taken from the camera JSON and then queried; the raw response is
			// kept in ptzCheck for the "Unauthorized" check below.
			if(groupsCameraListValues._ptz)
			{
				String s = api.getPTZHref(groupsCameraListValues._cameraJson,groupsCameraListValues._version);
				ptzCheck = api.getPTZControl(SerenityAPIManager.getProtocol(security),ipaddress,port, s, userName, password,groupsCameraListValues._version);

				ptzstate = api.parsePTZStateResponse(ptzCheck, groupsCameraListValues._version,SerenityAPIManager.getProtocol(security),ipaddress,port, userName, password);
			}
			if(!groupsCameraListValues._snapShotURL.equals("")){
				String snapshotURl=url+groupsCameraListValues._snapShotURL;
				HttpUtility util=new HttpUtility();
				snapshot = util.getDrawable(snapshotURl,0, userName, password, groupsCameraListValues._version, null);
			}

			// A parsed state becomes Locked or Unlocked; otherwise a response containing
			// "Unauthorized" gives Unauthorized; anything else, including a non-PTZ camera where
			// ptzCheck stays empty, gives Unknown.
			String Lockstatus = "";
			if(ptzstate!=null){
				if(ptzstate.isLocked())
				{
					Lockstatus = "Locked";
				}
				else{
					Lockstatus = "Unlocked";
				}
			}
			else if(ptzCheck!=null && ptzCheck.contains("Unauthorized"))
			{
				Lockstatus = "Unauthorized";
			}
			else
			{
				Lockstatus = "Unknown";
			}
			
			// Results are written onto every list entry with the same camera id so a later rebind
			// shows them. They are also written onto groupsCameraListValues because the click
			// replaced the list entry with a copy, and onPostExecute reads the state from this
			// task's own item.
			for(int i=0;i<_listItems.size();i++)
			{
				if(_listItems.get(i).isSubLocation())
					continue;
				SubLocationCameraListValues infoItem = (SubLocationCameraListValues) _listItems.get(i);
				if(infoItem._cameraId.equals(groupsCameraListValues._cameraId))
				{
					infoItem.ptzState = Lockstatus;
					infoItem.snapShot = snapshot;
					groupsCameraListValues.ptzState = Lockstatus;
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. When no snapshot arrived the background turns black and the
			// drawable already set on the view is kept.
			viewHolder.ptzDisabledStatus.setText(groupsCameraListValues.ptzState);
			if (snapshot != null) {
				viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.imgScreenshot.setImageDrawable(snapshot);
			}
			else
			{
				viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
			}
			viewHolder.progressBarDetails.setVisibility(View.GONE);
			
			// Also sets the shared stop flag, ending any snapshot polling loop once the one-off
			// details are shown.
			stopCameraFetchThread();
			if (!groupsCameraListValues._snapShotURL.equals(""))
			{
			}
			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * Updates every overlay controller whose list index, list id and list type match this camera
	 * row; type 2 is the camera favorite type used above.
	 */
	private void updateOverlayFavoritebutton(int position,boolean isFavorite,int favoriteId,long systemId,int cameratType){
		for(int i=0;i<CameraScreen.OVERLAY_CONTROLLER.length;i++)
		{
			if(CameraScreen.OVERLAY_CONTROLLER[i].get_listIndex() == position 
					&& CameraScreen.OVERLAY_CONTROLLER[i].get_listID() == systemId
					&& CameraScreen.OVERLAY_CONTROLLER[i].get_listType() == cameratType){
				CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton(isFavorite,favoriteId);
			}
		}
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made by callers change what the
	 * adapter shows.
	 */
	public ArrayList<ISublocation> get_listItems() {
		return _listItems;
	}

}
