/*
 * Turns a shared static list of camera entries into rows for a camera list on the connected
 * system, and lets the user expand one camera at a time to see its details. updateList fills the
 * list and getView builds the rows. When not searching, category entries (Locations, the version's
 * group tag, Events, Bookmarks) get a plain row; every other entry gets a camera row with status,
 * favourite and settings buttons. The settings button expands or collapses a detail panel: it
 * rewrites the entry here and, on a background thread, in CameraScreen._systemCameraList, then
 * starts LoadCameraDetail to fetch the PTZ lock state and a snapshot. The stop flag, viewHolder
 * and task references are static, so every adapter instance shares them.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;

import java.util.ArrayList;

/**
 * Each row's entry is cast to SystemCameraListValues, so every element placed in
 * LIST_SYSTEM_CAMERA_VALUES must be of that type.
 */
public class ListSystemCameraAdapter extends BaseAdapter {

	/**
	 * Polling flag shared by LoadTask's loop and its UI runnables. It is set to true by
	 * stopCameraFetchThread and cleared when a LoadTask starts running.
	 */
	static boolean stop;
    /**
     * The expanded camera entry most recently drawn by getView.
     */
    public static  SystemCameraListValues systemCameraListValues;
	
	/**
	 * Holder of the row whose details are loading. LoadTask and LoadCameraDetail draw into this
	 * holder rather than into a holder of their own, so a new load redirects the output of any
	 * task still running.
	 */
	static ViewHolder viewHolder;
	boolean isGroups = false;
	/**
	 * Static, so the list outlives any one adapter and is shared by all of them. getCount and
	 * getView read it directly.
	 */
	public static ArrayList<ICameraListUtility> LIST_SYSTEM_CAMERA_VALUES;
	private LayoutInflater _inflater;
	
	/**
	 * Built over CameraScreen.CAMERA_CONNECTION_MANAGER. Favourites are looked up and stored with
	 * list type 2, keyed by system id and camera id.
	 */
	FavoritesManager _favoriteManager;
	String _connectedSystem;
	/**
	 * Static handles to the running background work, which is stopped through stopThread,
	 * stopCameraDetailThread and stopCameraFetchThread.
	 */
	static LoadTask loadImages;
	static LoadCameraDetail loadCameraDetail;
	static Thread loadImageThread;
	boolean _isSearch;
	/**
	 * Position of the row getView handled most recently. It is only logged.
	 */
	int pos;
	Activity activity;
	/**
	 * The row view that getView returned most recently, which is not necessarily the row whose
	 * button was tapped. The settings click scrolls this view into sight.
	 */
	View view;
	
	public ListSystemCameraAdapter(Activity pActivity, ArrayList<ICameraListUtility> pCameraList, String systemConnected, boolean isSearch) {
		this.activity=pActivity;
		_inflater = (LayoutInflater)pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_connectedSystem = systemConnected;
		_isSearch = isSearch;
		_favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
		// Cancels any detail load and ends snapshot polling left over from an earlier adapter,
		// because those tasks write into the shared static viewHolder.
		stopThread();
		
	}
	
	/**
	 * Position 0 replaces the shared list with a new empty one before appending, and any other
	 * position only appends. A call with position 0 must therefore come first, or there is no list
	 * to append to. A null cameraList adds nothing, so updateList(null, 0, x) leaves an empty
	 * list. isRemove is not read.
	 */
	public void updateList(ArrayList<ICameraListUtility> cameraList, int position, boolean isRemove) {
		if (position == 0) {
			LIST_SYSTEM_CAMERA_VALUES = new ArrayList<ICameraListUtility>();
		}
		if (cameraList != null) {
			LIST_SYSTEM_CAMERA_VALUES.addAll(cameraList);
		}
	}
	
	/**
	 * Requires the shared list to exist, which means updateList must have been called with
	 * position 0 before the view asks for its count.
	 */
	@Override
	public int getCount() {
		return LIST_SYSTEM_CAMERA_VALUES.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Each refresh also reapplies the help button setup, so every call that redraws the list goes
	 * through it.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		PreferenceManager.configureHelpButtonToShowInPull();
	}
	
	/**
	 * Recycled rows keep their listeners, visibilities and images, so every branch below sets each
	 * widget it relies on again rather than trusting the state a previous entry left behind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		ViewHolder holder = null;
		// A new row is inflated once and its child views are looked up once; the holder is stored
		// as the tag so a recycled row skips these lookups.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.list_item_systems_cameras, null);
			holder = new ViewHolder();
			holder._itemName = (TextView) convertView.findViewById(R.id.cameraName);
			holder._itemNumber = (TextView) convertView.findViewById(R.id.cameraNumber);
			holder._itemIcon = (ImageView) convertView.findViewById(R.id.cameraIcon);
			holder._ipText = (TextView) convertView.findViewById(R.id.ipText);
			holder._connectedSystem = (TextView) convertView.findViewById(R.id.connectedSystemText);
			holder._settingsButton = (ImageView) convertView.findViewById(R.id.cameraSettingsButton);
			
			holder._expandableLayout = (LinearLayout) convertView.findViewById(R.id.expandableLayout);
			holder._favoriteIcon = (ImageView) convertView.findViewById(R.id.favoriteButton);
			holder._seperator = (View) convertView.findViewById(R.id.listSeperator);
			holder._lnrConnectionFailed = (LinearLayout) convertView.findViewById(R.id.lnr_connectionfailed);
			holder._connectionFailedIcon = (ImageView) convertView.findViewById(R.id.cameraConnectionFailed);
			holder._baseLayout = (LinearLayout) convertView.findViewById(R.id.systemCameraLayout);
			holder.viewScreenShot=convertView.findViewById(R.id.viewScreenShot);
			holder.imgScreenshot=(ImageView)convertView.findViewById(R.id.imgScreenshot);
			holder.IPCamNativeFPS=(TextView)convertView.findViewById(R.id.IPCamNativeFPS);
			holder.lnrFPS=(LinearLayout)convertView.findViewById(R.id.lnrFPS);
			holder.viewIPCameraFPS=convertView.findViewById(R.id.viewIPCameraFPS);
			holder.IPCameraRecordingResolution=(TextView)convertView.findViewById(R.id.IPCameraRecordingResolution);
			holder.lnrIPCameraRecordimgResol=(LinearLayout)convertView.findViewById(R.id.lnrIPCameraRecordimgResol);
			holder.viewRecordingResolution=convertView.findViewById(R.id.viewRecordingResolution);
			holder.ptzDisabledStatus=(TextView)convertView.findViewById(R.id.ptzDisabledStatus);
			holder.lnrPTZStatus=(LinearLayout)convertView.findViewById(R.id.lnrPTZStatus);
			holder.viewPTZStatus=convertView.findViewById(R.id.viewPTZStatus);
			holder.recordingStatus=(TextView)convertView.findViewById(R.id.recordingStatus);
			holder.lnrRecordingStatus=(LinearLayout)convertView.findViewById(R.id.lnrRecordingStatus);
			holder.viewRecordingStatus=convertView.findViewById(R.id.viewRecordingStatus);
			holder.onlineStatus=(TextView)convertView.findViewById(R.id.onlineStatus);
			holder.lnrOnlineStatus=(LinearLayout)convertView.findViewById(R.id.lnrOnlineStatus);
			holder.viewOnlineStatus=convertView.findViewById(R.id.viewOnlineStatus);
			
			holder.progressBarDetails=(ProgressBar)convertView.findViewById(R.id.progressBarDetails);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		view=convertView;
		// Rows alternate colours by position: 0 and 2 are light grey, 1 and 3 are grey.
		if(position%2==0) {
			convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
        }
        else
        {
        	convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
        }

		final SystemCameraListValues item  = (SystemCameraListValues) LIST_SYSTEM_CAMERA_VALUES.get(position);
		
		// In search mode none of the category branches match, so every entry, category or not, is
		// drawn as a camera row.
		if (item._cameraType.equals("Locations") && !_isSearch) {
			holder._connectionFailedIcon.setVisibility(View.GONE);
			holder._itemIcon.setImageResource(R.drawable.icon_location);
			holder._itemName.setText("Locations");
			holder._itemNumber.setText("");
			holder._itemNumber.setVisibility(View.GONE);
			holder._settingsButton.setVisibility(View.GONE);
			holder._favoriteIcon.setVisibility(View.GONE);
			holder._seperator.setVisibility(View.GONE);
			holder._expandableLayout.setVisibility(View.GONE);
			// The header check near the end of getView sets the separator again, so that check
			// decides what is finally shown.
			if (item._playback) {
				holder._seperator.setVisibility(View.GONE);
			} else {
				holder._seperator.setVisibility(View.VISIBLE);
			}
		} else if (item._cameraType.equals(PreferenceManager.getGroupTagName(item._version)) && !_isSearch) {
			// A group row is matched by the tag name PreferenceManager gives for the entry's
			// version, and that same name is shown as the row label.
			holder._itemIcon.setImageResource(R.drawable.icon_group);
			holder._connectionFailedIcon.setVisibility(View.GONE);
			holder._itemName.setText(PreferenceManager.getGroupTagName(item._version));
			holder._itemNumber.setText("");
			holder._itemNumber.setVisibility(View.GONE);
			// For versions 3.2, 4.1 and 5.0 the separator is hidden here, but the header check at
			// the end of getView overrides it.
			if (item._version.equals("3.2") || item._version.equals("4.1") || item._version.equals("5.0")) {
				holder._seperator.setVisibility(View.GONE);
			} else {
				holder._seperator.setVisibility(View.VISIBLE);
			}
			holder._settingsButton.setVisibility(View.GONE);
			holder._favoriteIcon.setVisibility(View.GONE);
			holder._expandableLayout.setVisibility(View.GONE);
		} else if (item._cameraType.equals("Events") && !_isSearch) {
			// Events and Bookmarks rows reuse the group icon and hide the number, settings,
			// favourite and detail panel.
			holder._itemIcon.setImageResource(R.drawable.icon_group);
			holder._connectionFailedIcon.setVisibility(View.GONE);
			holder._itemName.setText("Events");
			holder._itemNumber.setText("");
			holder._itemNumber.setVisibility(View.GONE);
			holder._seperator.setVisibility(View.VISIBLE);
			holder._settingsButton.setVisibility(View.GONE);
			holder._favoriteIcon.setVisibility(View.GONE);
			holder._expandableLayout.setVisibility(View.GONE);
		} else if (item._cameraType.equals("Bookmarks") && !_isSearch) {
			holder._itemIcon.setImageResource(R.drawable.icon_group);
			holder._connectionFailedIcon.setVisibility(View.GONE);
			holder._itemName.setText("Bookmarks");
			holder._itemNumber.setText("");
			holder._itemNumber.setVisibility(View.GONE);
			holder._seperator.setVisibility(View.VISIBLE);
			holder._settingsButton.setVisibility(View.GONE);
			holder._favoriteIcon.setVisibility(View.GONE);
			holder._expandableLayout.setVisibility(View.GONE);
		} else {
			// Camera row. The ip text and system name are written whether or not the panel is
			// open, so they are ready when it is expanded.
			holder._seperator.setVisibility(View.GONE);
			holder._favoriteIcon.setVisibility(View.VISIBLE);
			holder._settingsButton.setVisibility(View.VISIBLE);
			holder._ipText.setText(item._ipAddress);
			holder._connectedSystem.setText(_connectedSystem);
			
			// Each detail line and its divider appear only when its field is non-empty. The fields
			// are compared with equals, so a null value would throw here.
			if(!item.nativeFPS.equals("")) {
				holder.lnrFPS.setVisibility(View.VISIBLE);
				holder.viewIPCameraFPS.setVisibility(View.VISIBLE);
			}else {
				holder.lnrFPS.setVisibility(View.GONE);
				holder.viewIPCameraFPS.setVisibility(View.GONE);
			}
			
			if(!item.recodingResolution.equals("")) {
				holder.lnrIPCameraRecordimgResol.setVisibility(View.VISIBLE);
				holder.viewRecordingResolution.setVisibility(View.VISIBLE);
			}else {
				holder.lnrIPCameraRecordimgResol.setVisibility(View.GONE);
				holder.viewRecordingResolution.setVisibility(View.GONE);
			}
			
			if(!item.recordingStatus.equals("")) {
				holder.lnrRecordingStatus.setVisibility(View.VISIBLE);
				holder.viewRecordingStatus.setVisibility(View.VISIBLE);
				// Only the exact string "true" reads as Recording; any other non-empty value, such
				// as "false" or "1", shows Not recording.
				if(item.recordingStatus.equals("true")) {
					holder.recordingStatus.setText("Recording");
				}else {
					holder.recordingStatus.setText("Not recording");
				}
			}else {
				holder.lnrRecordingStatus.setVisibility(View.GONE);
				holder.viewRecordingStatus.setVisibility(View.GONE);
			}
			
			if(!item._snapShotURL.equals("")) {
				holder.imgScreenshot.setVisibility(View.VISIBLE);
				holder.viewScreenShot.setVisibility(View.VISIBLE);
			}else {
				holder.imgScreenshot.setVisibility(View.GONE);
				holder.viewScreenShot.setVisibility(View.GONE);
			}
			
			if(item._ptz) {
				holder.lnrPTZStatus.setVisibility(View.VISIBLE);
				holder.viewPTZStatus.setVisibility(View.VISIBLE);
			}else {
				holder.lnrPTZStatus.setVisibility(View.GONE);
				holder.viewPTZStatus.setVisibility(View.GONE);
			}
			
			// The model picks a value by the first substring that matches, in this order. A model
			// containing both "IMM12018" and "EVO" gets 180, while "EVO-2" alone gets 1000. Only
			// zero versus non-zero is used below.
			String strModel = item.getModel();
			int OpteraCameraFovValue = 0;
			if(!strModel.equals("")) {
				if(strModel.contains("IMM12018")) {
					OpteraCameraFovValue = 180;
				}else if(strModel.contains("IMM12027")) {
					OpteraCameraFovValue = 270;
				}else if(strModel.contains("IMM12036")) {
					OpteraCameraFovValue = 360;
				}else if(strModel.contains("EVO")) {
					OpteraCameraFovValue = 1000;
				}
			}
			
			// A non-zero value hides the PTZ status line even when the entry is PTZ, and later
			// swaps in the Optera icons.
			if(OpteraCameraFovValue!=0) {
				holder.lnrPTZStatus.setVisibility(View.GONE);
				holder.viewPTZStatus.setVisibility(View.GONE);
			}
			
			holder._itemNumber.setVisibility(View.VISIBLE);
			holder._itemName.setText(item._cameraName);
			// A camera number of -1 marks an entry with no number, which is shown as a blank.
			if (item._cameraNumber != -1) {
				holder._itemNumber.setText(String.valueOf(item._cameraNumber));
			} else {
				holder._itemNumber.setText("");
			}

			// An expanded row becomes clickable so that a tap on its body collapses it, and it
			// shows the snapshot and PTZ state cached on the entry by an earlier detail load.
			if(item._expandVisibility)	{
				holder._baseLayout.setClickable(true);
				holder._expandableLayout.setVisibility(View.VISIBLE);
				setHolderButtonClickListener(position, holder, item);
				Log.i("ListSystem", "View holder exapanded visibility");
			    systemCameraListValues = item;
			    holder.imgScreenshot.setImageDrawable(item.snapShot);
			    holder.ptzDisabledStatus.setText(item.ptzState);
			} else {
				holder._baseLayout.setClickable(false);
				holder._expandableLayout.setVisibility(View.GONE);
				// A collapsed row hides the spinner as well, so a recycled row cannot show one
				// left from a load for another camera.
				holder.progressBarDetails.setVisibility(View.GONE);
			}
			// An id of 0 means the camera is not a favourite. The favourite click handler tests
			// the same value.
			holder._favoriteId = _favoriteManager.getFavoriteId(item._systemID, 2, item._cameraId);
			if (holder._favoriteId == 0) {
				holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
			} else {
				holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
			}
			final ViewHolder holder1 = holder;
			// Toggles this camera's panel. Expanded entries are replaced with copies built with
			// the flag false, and collapsed ones with copies built with it true. Every copy is
			// rebuilt field by field through the constructor and then given the model.
			holder._settingsButton.setOnClickListener(new View.OnClickListener() {
				 				
				@Override
				public void onClick(View arg0) {
					Log.d("", "cameraa name " + item._cameraName + " size  " + LIST_SYSTEM_CAMERA_VALUES.size() + "camer number " + item._cameraNumber);
					
					if(item._expandVisibility) {

						holder1._baseLayout.setClickable(false);
						holder1._expandableLayout.setVisibility(View.GONE);
						// Search results come from a separate list, so the collapse is also
						// written into CameraScreen._systemCameraList, on a background thread that
						// matches entries by camera id.
						if (_isSearch) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									for (int i = 0; i < CameraScreen._systemCameraList.size(); i++) {
										if (((SystemCameraListValues) CameraScreen._systemCameraList.get(i))._cameraId.equals(item._cameraId)) {
											SystemCameraListValues systemItem = new SystemCameraListValues(item._systemID,
													item._cameraId, item._cameraName, item._cameraNumber, item._cameraType,
													item._cameraStatus, item._ipAddress, item._cameraJson, false, item._version, item._ptz,
													item._playback, item._memberJson, item._clipsHref, item._snapShotURL, item._onlineStatus,item.recordingStatus,
													item.recodingResolution, item.nativeFPS);
											systemItem.setModel(item.getModel());
											CameraScreen._systemCameraList.set(i, systemItem);
										}
									}
								}
							}).start();
						}
						SystemCameraListValues systemItems = new SystemCameraListValues(item._systemID,
								item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, 
								item._cameraStatus, item._ipAddress, item._cameraJson, false, item._version, item._ptz, item._playback, item._memberJson, item._clipsHref, item._snapShotURL, item._onlineStatus,item.recordingStatus,
								item.recodingResolution, item.nativeFPS);
						systemItems.setModel(item.getModel());
						LIST_SYSTEM_CAMERA_VALUES.set(position, systemItems);
					} else {
						holder1._baseLayout.setClickable(true);
						setHolderButtonClickListener(position, holder1, item);
						holder1._expandableLayout.setVisibility(View.VISIBLE);
						// Rewrites the whole master list in the background, so that only entries
						// with this camera id are marked expanded and every other entry becomes a
						// collapsed copy.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								if (CameraScreen._systemCameraList != null && CameraScreen._systemCameraList.size() > 0) {
									for (int i = 0; i < CameraScreen._systemCameraList.size(); i++) {
										SystemCameraListValues systemItemNew = (SystemCameraListValues) CameraScreen._systemCameraList.get(i);
										if (systemItemNew._cameraId.equals(item._cameraId)) {
											SystemCameraListValues systemItems = new SystemCameraListValues(item._systemID,
													item._cameraId, item._cameraName, item._cameraNumber, item._cameraType,
													item._cameraStatus, item._ipAddress, item._cameraJson, true, item._version, item._ptz,
													item._playback, item._memberJson, item._clipsHref, item._snapShotURL, item._onlineStatus,item.recordingStatus,
													item.recodingResolution, item.nativeFPS);
											systemItems.setModel(item.getModel());
											CameraScreen._systemCameraList.set(i, systemItems);
										} else {
											SystemCameraListValues systemItems = new SystemCameraListValues(systemItemNew._systemID,
													systemItemNew._cameraId, systemItemNew._cameraName, systemItemNew._cameraNumber, systemItemNew._cameraType, 
													systemItemNew._cameraStatus, systemItemNew._ipAddress, systemItemNew._cameraJson, false, systemItemNew._version, systemItemNew._ptz,
													systemItemNew._playback, systemItemNew._memberJson, systemItemNew._clipsHref, systemItemNew._snapShotURL, systemItemNew._onlineStatus,systemItemNew.recordingStatus,
													systemItemNew.recodingResolution, systemItemNew.nativeFPS);
											systemItems.setModel(systemItemNew.getModel());
											CameraScreen._systemCameraList.set(i, systemItems);
										}
									}
								}
							}
						}).start();

						// Only one entry in this list stays expanded. The others are flagged
						// collapsed and lose their cached snapshots, so a later expand has to load
						// a fresh one.
						if (LIST_SYSTEM_CAMERA_VALUES != null && LIST_SYSTEM_CAMERA_VALUES.size() > 0) {
							for (int i = 0; i < LIST_SYSTEM_CAMERA_VALUES.size(); i++) {
								SystemCameraListValues systemItemNew = (SystemCameraListValues) LIST_SYSTEM_CAMERA_VALUES.get(i);
								if (systemItemNew._cameraId.equals(item._cameraId)) {
									systemItemNew._expandVisibility = true;
								} else {
									systemItemNew._expandVisibility = false;
									systemItemNew.snapShot = null;
								}
							}
						}

						SystemCameraListValues systemItems = new SystemCameraListValues(item._systemID,
								item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, 
								item._cameraStatus, item._ipAddress, item._cameraJson, true, item._version, item._ptz, item._playback, item._memberJson, item._clipsHref, item._snapShotURL, item._onlineStatus,item.recordingStatus,
								item.recodingResolution, item.nativeFPS);
						systemItems.setModel(item.getModel());
						LIST_SYSTEM_CAMERA_VALUES.set(position, systemItems);

						// Posted so the scroll runs after the list has laid out the expanded
						// panel. Any exception from it is swallowed.
						CameraScreen._drawerList.post(new Runnable() {
							@Override
							public void run() {
								try {
									ensureVisible(CameraScreen._drawerList, view);
								} catch (Exception e) {
									
								}
							}
						});
					}
					// Both branches end here: the list redraws, old tasks stop, this row's holder
					// becomes the shared target, and a new detail load starts, even after a
					// collapse.
					notifyDataSetChanged();
					stopThread();
                    viewHolder = holder1;
                    loadCameraDetail = new LoadCameraDetail(item);
                    loadCameraDetail.execute("");
				}
					
			});
			
			// Only the exact value "offline" counts as offline; any other status shows Online with
			// the normal icons.
			if (item._cameraStatus.equals("offline")) {
                holder.onlineStatus.setText("Offline");
                holder._lnrConnectionFailed.setVisibility(View.VISIBLE);
				holder._connectionFailedIcon.setVisibility(View.VISIBLE);
				if (item._ptz) {
					holder._itemIcon.setImageResource(R.drawable.icon_ptz_offline);
				} else {
					holder._itemIcon.setImageResource(R.drawable.icon_camera_offline);
				}		
			} else {
				holder._connectionFailedIcon.setVisibility(View.GONE);
                holder._lnrConnectionFailed.setVisibility(View.GONE);
				holder.onlineStatus.setText("Online");
				if (item._ptz) {
					holder._itemIcon.setImageResource(R.drawable.icon_camera_ptz);
				} else {
					holder._itemIcon.setImageResource(R.drawable.icon_camera_fixed);
				}				
			}
			// Version 1.0.0 hides the camera number, overriding the earlier setting.
			if(item._version.equals("1.0.0") ) {
				holder._itemNumber.setVisibility(View.GONE);
			}else {
				holder._itemNumber.setVisibility(View.VISIBLE);
			}
			
			if(OpteraCameraFovValue!=0) {
				if (item._cameraStatus.equals("offline")) {
					holder._itemIcon.setImageResource(R.drawable.icon_optera_offline);
				}else {
					holder._itemIcon.setImageResource(R.drawable.icon_camera_optera);
				}
			}
		}
		
		
		// The final word on the separator for every entry type: it is shown only for header items.
		if (item.isHeaderItem()) {
			holder._seperator.setVisibility(View.VISIBLE);
		} else {
			holder._seperator.setVisibility(View.GONE);
		}
		
		final ViewHolder holder2 = holder;
		// The handler reads and updates holder2._favoriteId, so the button reflects its latest
		// state even before the list redraws.
		holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After adding, the id is read back from the manager, because the add call does
				// not return it. Both paths then tell the overlays to update.
				if (holder2._favoriteId == 0) {
					_favoriteManager.addFavouriteDetails(item._systemID, 2, item._cameraJson,item._cameraId, item._memberJson);
					holder2._favoriteId = _favoriteManager.getFavoriteId(item._systemID, 2, item._cameraId);
					holder2._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
					updateOverlayFavoritebutton(position, true, holder2._favoriteId, item._systemID, 2);
				} else {
					_favoriteManager.deleteFavourite(holder2._favoriteId);
					holder2._favoriteId = 0;
					holder2._favoriteIcon.setImageResource(R.drawable.icon_favorites);
					updateOverlayFavoritebutton(position, false, holder2._favoriteId, item._systemID, 2);
				}
			}
		});
				
		// The words laid over the favourite and settings buttons show when the buttons do.
		convertView.findViewById(R.id.favoriteLabel).setVisibility(holder._favoriteIcon.getVisibility());
		// Runs after every branch has set the button visibilities, so that each label copies its
		// button's final state.
		convertView.findViewById(R.id.cameraSettingsLabel).setVisibility(holder._settingsButton.getVisibility());
		return convertView;
	}

	/**
	 * Caches a row's child views together with its favourite id; getView stores it in the row's
	 * tag.
	 */
	private class ViewHolder {
		
		private LinearLayout _baseLayout;
		private TextView _itemName;
		private TextView _ipText;
		private TextView _connectedSystem;
		private TextView _itemNumber;
		private ImageView _itemIcon;
		private ImageView _settingsButton;
		private ImageView _connectionFailedIcon;
		LinearLayout _expandableLayout;
		private ImageView _favoriteIcon;
		/**
		 * Favourite id for the camera now shown in this row, where 0 means not a favourite.
		 */
		private int _favoriteId;
		private View _seperator;
		private ImageView imgScreenshot;
		private LinearLayout lnrFPS,lnrIPCameraRecordimgResol,lnrPTZStatus,lnrRecordingStatus,lnrOnlineStatus;
		private View viewScreenShot,viewIPCameraFPS,viewRecordingResolution,viewPTZStatus,viewRecordingStatus,viewOnlineStatus;
		private TextView IPCamNativeFPS,IPCameraRecordingResolution,ptzDisabledStatus,recordingStatus,onlineStatus;
		private ProgressBar progressBarDetails;
		LinearLayout _lnrConnectionFailed;
	}
	
	
	/**
	 * Cancels the detail task first, then stops the snapshot polling.
	 */
	public static void stopThread() {
		stopCameraDetailThread();
		stopCameraFetchThread();
	}
	
	/**
	 * Asks the list to scroll so that the row's bounds are on screen; passing false allows the
	 * scroll to be animated rather than immediate.
	 */
	public  static void ensureVisible(ListView listView,View view) {  
        listView.requestChildRectangleOnScreen(view, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()), false);  
     }
	
	/**
	 * Polls the camera's snapshot about once a second and draws each image into the shared
	 * viewHolder. It runs until stop is set or its sleep is interrupted.
	 */
	class LoadTask implements Runnable {
		Drawable d;
		public SystemCameraListValues systemCameraListValues;
		LoadTask(SystemCameraListValues item) {
			systemCameraListValues = item;
		}

		@Override
		public void run() {
			// Clears the shared flag so a stop issued for an earlier poll does not end this loop.
			stop = false;
			SerenityAPIManager manager = new SerenityAPIManager();
			SQLiteDataManager _dataManager = new SQLiteDataManager(activity);
			_dataManager.open();
			
			String ipAddress = "";
			int port = 0, security = 0;
			String username = "";
			String password = "";
			// Reads the system's connection details from SQLite. If no row is found, the defaults
			// stay in place: empty host, port 0, security 0 and empty credentials.
			Cursor cursor = _dataManager.getSystemList(systemCameraListValues._systemID);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
					// The port is stored as text and parsed here, so a non-numeric value throws.
					port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					security = cursor.getInt(cursor.getColumnIndex("security"));
					username = cursor.getString(cursor.getColumnIndex("username"));
					password = cursor.getString(cursor.getColumnIndex("password"));
					password = HashingUtility.getDecodedData(password);
				}
				cursor.close();
			}
			_dataManager.close();
			
			// For example, host "cam" on port 80 with snapshot path "/snap" gives
			// "<protocol>://cam:80/snap", where the protocol is whatever getProtocol returns for
			// the security value.
			String baseUrl = SerenityAPIManager.getProtocol(security) +
					"://" +ipAddress +":" + port;
			String finalSnapShotURL =baseUrl +systemCameraListValues._snapShotURL;
			HttpUtility httpUtility = new HttpUtility();
			// Poll the snapshot once a second until stopped or interrupted
			while(!stop)
			{
				// A null drawable skips drawing for this round, and the loop still sleeps and
				// tries again.
				Drawable drawable=httpUtility.getDrawable(finalSnapShotURL, 0, username, password, systemCameraListValues._version, null);
				
				if(drawable!=null) {
					d=drawable;
                    Log.i("Meldavik", "Snapshot receiced image file");
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Checked again on the UI thread, so that a frame arriving after
                            // stopCameraFetchThread is not drawn.
                            if(!stop) {
	                            if (d != null){
	                            	viewHolder.imgScreenshot.setImageDrawable(d);
	                            	viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
	                            	}
	                            else {
	                            	viewHolder.imgScreenshot.setImageDrawable(null);
	                            	viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
	                            }
                            }
                        }
                    });
                }
				// An interrupt from stopCameraFetchThread wakes the sleep and ends the loop.
				try{
					Thread.sleep(1000);
				}catch (Exception exp) {
					exp.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Fetches the PTZ lock state and a snapshot for one camera off the UI thread, stores both on
	 * the matching master list entry, then shows them in the shared viewHolder.
	 */
	class LoadCameraDetail extends AsyncTask<String, String, String> {
		Drawable d;
		PTZState _ptzState;
		public SystemCameraListValues systemCameraListValues;
		LoadCameraDetail(SystemCameraListValues item) {
			 systemCameraListValues = item;
		}
		/**
		 * Clears the previous image and shows the spinner before the fetch begins.
		 */
		@Override
		protected void onPreExecute() {
			viewHolder.imgScreenshot.setImageDrawable(null);
			viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.progressBarDetails.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			SerenityAPIManager manager = new SerenityAPIManager();
			SQLiteDataManager _dataManager = new SQLiteDataManager(activity);
			_dataManager.open();

			String ipAddress = "";
			String baseUrl = "";
			String protocol = "";
			int port = 0,security = 0;
			String username = "",password = "";
			// Same credential lookup as LoadTask, with the same defaults when no row is found.
			Cursor cursor = _dataManager.getSystemList(systemCameraListValues._systemID);
			if (cursor != null) {

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ipAddress = cursor.getString(cursor.getColumnIndex("ip_address"));
					port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					security = cursor.getInt(cursor.getColumnIndex("security"));
					username = cursor.getString(cursor.getColumnIndex("username"));
					password = cursor.getString(cursor.getColumnIndex("password"));
					password = HashingUtility.getDecodedData(password);	
				}
				cursor.close();

			}
			_dataManager.close();

			protocol = SerenityAPIManager.getProtocol(security);
			baseUrl = protocol + "://" +ipAddress +":" + port;
			String response = "";
			//fetch ptz status when camera type is ptz
			if(systemCameraListValues._ptz) {
			    // Only PTZ cameras query PTZ control. For other cameras the response stays empty
			    // and the state is labelled Unknown below.
			    String href = manager.getPTZHref(systemCameraListValues._cameraJson,systemCameraListValues._version);
			    protocol = SerenityAPIManager.getProtocol(security);
			    response = manager.getPTZControl(protocol, ipAddress, port, href, username, password,systemCameraListValues._version);
		        Log.i("SystemCamera","PTZ status is" + response);
		        _ptzState = manager.parsePTZStateResponse(response, systemCameraListValues._version, protocol, 
		                ipAddress, port, username, password);
			}
			//Fetch snapshot
			if(!systemCameraListValues._snapShotURL.equals("")) {
				String snapShotUrl;
				// Adds the width parameter with the right separator: "/snap?x=1" becomes
				// "/snap?x=1&width=250", and "/snap" becomes "/snap?width=250".
				if(systemCameraListValues._snapShotURL.contains("?")){
					snapShotUrl = baseUrl + systemCameraListValues._snapShotURL + "&width=250";
				} else {
					snapShotUrl = baseUrl + systemCameraListValues._snapShotURL + "?width=250";				
				}
				HttpUtility httpUtility =new HttpUtility();
				d = httpUtility.getDrawable(snapShotUrl, 0, username,
						password, systemCameraListValues._version, null);
            }
			// Updates only the first master entry with this camera id, and sets the state label on
			// the task's own entry only when such a match exists.
			if (CameraScreen._systemCameraList != null && CameraScreen._systemCameraList.size() > 0) {
				for (int i = 0; i < CameraScreen._systemCameraList.size(); i++) {
					 SystemCameraListValues systemItem = (SystemCameraListValues) CameraScreen._systemCameraList.get(i);
					 if (systemItem._cameraId.equals(systemCameraListValues._cameraId)) {
						 systemItem.snapShot = d;
						 // The label is Locked or Unlocked when the parse succeeded. Otherwise it
						 // is Unauthorized if the raw response contains that word, else Unknown.
						 if(_ptzState != null) {
							 if(_ptzState.isLocked()) {
							 	systemItem.ptzState = "Locked";
								systemCameraListValues.ptzState = "Locked";
							 }else {
								systemItem.ptzState = "Unlocked";
								systemCameraListValues.ptzState = "Unlocked";
							 }
						 } else {
							if (response != null && response.contains("Unauthorized")) {
								systemItem.ptzState = "Unauthorized";
							    systemCameraListValues.ptzState = "Unauthorized";
							}
							else {
								systemItem.ptzState = "Unknown";
							    systemCameraListValues.ptzState = "Unknown";
							}
						 }
						 break;
					 }
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
	        viewHolder.ptzDisabledStatus.setText(systemCameraListValues.ptzState);
			// A snapshot is cached on the entry so a redraw of the expanded row can show it
			// without refetching. A failed fetch leaves a black box.
			if (d != null) {
				systemCameraListValues.snapShot = d;
				viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.imgScreenshot.setImageDrawable(d);
			} else {
				viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
			}
			viewHolder.progressBarDetails.setVisibility(View.GONE);
			// Also stops any snapshot polling, so only the single image fetched here stays on
			// screen.
			stopCameraFetchThread();
			systemCameraListValues._snapShotURL.equals("");
			super.onPostExecute(file_url);
		}
	}
	/**
	 * Sets the body tap of an expanded row to collapse it: the panel hides, the entry is replaced
	 * with a collapsed copy, and the list redraws.
	 */
	public void setHolderButtonClickListener(final int position,final ViewHolder holder1,final SystemCameraListValues item) {
		holder1._baseLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						notifyDataSetChanged();
						holder1._expandableLayout.setVisibility(View.GONE);
						holder1._baseLayout.setClickable(false);
						Log.d("Meldavik Mobile Android", "position  " + pos);

						SystemCameraListValues systemItems = new SystemCameraListValues(item._systemID,
								item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, 
								item._cameraStatus, item._ipAddress, item._cameraJson, false, item._version, item._ptz, item._playback, item._memberJson, item._clipsHref, 
								item._snapShotURL, item._onlineStatus,item.recordingStatus,
								item.recodingResolution, item.nativeFPS);
						systemItems.setModel(item.getModel());
						LIST_SYSTEM_CAMERA_VALUES.set(position, systemItems);
						notifyDataSetChanged();

						// As with the settings collapse, search mode also writes the collapsed
						// copy into CameraScreen._systemCameraList on a background thread.
						if (_isSearch) {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									for (int i = 0; i < CameraScreen._systemCameraList.size(); i++) {
										if (((SystemCameraListValues) CameraScreen._systemCameraList.get(i))._cameraId.equals(item._cameraId)) {
											SystemCameraListValues systemItem = new SystemCameraListValues(item._systemID,
													item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, 
													item._cameraStatus, item._ipAddress, item._cameraJson, false, item._version, item._ptz, item._playback, item._memberJson, item._clipsHref, item._snapShotURL, item._onlineStatus,item.recordingStatus,
													item.recodingResolution, item.nativeFPS);
											systemItem.setModel(item.getModel());
											CameraScreen._systemCameraList.set(i, systemItem);
										}
									}
								}
							}).start();
						}
						
					}
				});
	}
	
	
	/**
	 * Returns the shared static list itself, so changes made by callers show up in this adapter.
	 */
	public ArrayList<ICameraListUtility> get_listItems() {			
		
		return LIST_SYSTEM_CAMERA_VALUES;
	}
	/**
	 * Every overlay refreshes its favourite button, and the overlay showing the same list index,
	 * list id and list type is also given the new state and id explicitly.
	 */
	private void updateOverlayFavoritebutton(int listIndex, boolean favorite, int favoriteId, long ID, int listType) {
		for (int i = 0; i < CameraScreen.OVERLAY_CONTROLLER.length; i++) {
			
			CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton();
			if (CameraScreen.OVERLAY_CONTROLLER[i].get_listIndex() == listIndex && CameraScreen.OVERLAY_CONTROLLER[i].get_listID() == ID && CameraScreen.OVERLAY_CONTROLLER[i].get_listType() == listType) {
				CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton(favorite, favoriteId);
			}
		}
	}
	
	/**
	 * cancel(true) also interrupts the background work if it is already running.
	 */
	private static void stopCameraDetailThread() {
		if(loadCameraDetail != null){
			loadCameraDetail.cancel(true);
		}
	}

	/**
	 * Setting stop also ends any LoadTask whose loop is not blocked in sleep, while the interrupt
	 * wakes one that is.
	 */
	private static void stopCameraFetchThread() {
		stop = true;		
		if (loadImageThread != null) {
			loadImageThread.interrupt();
			loadImageThread = null;
			loadImages = null;
		}
	}
}
