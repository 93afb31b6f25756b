/*
 * Binds a list of group cameras to the rows of the camera drawer list, one row per camera, showing
 * its name, number, IP address, system name, status icon and favorite star. Tapping a row's
 * settings button expands that row and collapses every other one, then starts a LoadCameraDetail
 * task that reads the system's address and credentials from SQLite, fetches the PTZ lock state and
 * a snapshot, stores both on the matching list item and fills the row. Favorite toggles are saved
 * through FavoritesManager and mirrored to the matching overlay controllers. The task and snapshot
 * loop are held in static fields shared by every adapter instance, so stopThread runs before each
 * new task and whenever an adapter is built. While a search is active, expand and collapse changes
 * are also copied into CameraScreen.LIST_ITEM_GROUPS_CAMERAS on a separate thread.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.meldavik.pelcomobile.utility.GroupsCameraListValues;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;

import java.util.ArrayList;
import java.util.Collections;

public class ListGroupsCameraAdapter extends BaseAdapter {
    private LayoutInflater _inflater;
    private ArrayList<ICameraListUtility> _listItems;
    /**
     * Shared stop flag for the snapshot polling loop in LoadTask and for its UI callback.
     * LoadTask.run sets it to false and stopCameraFetchThread sets it to true. Because it is
     * static, one stop call halts the loop whichever adapter instance started it.
     */
    static boolean stop;
     String _connectedSystem;
    private FavoritesManager _favoriteManager;
    /**
     * Row view most recently returned by getView. The expand handler passes it to ensureVisible so
     * that the drawer scrolls to bring that view on screen.
     */
    View view;
    Activity activity;
    /**
     * Snapshot polling thread. stopCameraFetchThread interrupts it and then clears both this field
     * and loadImages.
     */
    static Thread loadImageThread;
    static LoadTask loadImages;
    /**
     * Set to the item each time getView binds a row whose expand flag is true, so it refers to the
     * expanded camera of whichever adapter bound a row last.
     */
    public static GroupsCameraListValues groupsCameraListValues;

    /**
     * Constructor
     * @param a Activity hosting the list
     * @param systemCameraListUtility List of cameras to show
     * @param system Name of the connected system
     */
    public ListGroupsCameraAdapter(Activity a,
                                    ArrayList<ICameraListUtility> systemCameraListUtility, String system) {
        // The inflater comes from the hosting activity, so inflated rows use that activity's theme
        // and resources.
        _inflater = (LayoutInflater) a.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _listItems = systemCameraListUtility;
        _connectedSystem = system;
        _favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
        this.activity = a;
        // The task and thread fields are static, so this cancels any detail fetch or snapshot loop
        // still running from an earlier adapter before the new list is shown.
        stopThread();
        // Sorts the caller's list in place, since the same reference is kept. Every position used
        // later, in getView, the click handlers and updateOverlayFavoritebutton, refers to this
        // name-sorted order.
        Collections.sort(_listItems, new ICameraListUtilityNameComparator());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
    }

    @Override
    public int getCount() {
        return _listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs once per
        // inflated row and not on every bind.
        if(convertView == null) {
            convertView = _inflater.inflate(R.layout.list_item_systems_cameras, null);
            holder = new ViewHolder();
            initializeLayout(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        view = convertView;
        // Rows alternate backgrounds by position parity: positions 0, 2, 4 get light_grey and
        // positions 1, 3, 5 get grey_color.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.light_grey));
        } else {
            convertView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(R.color.grey_color));
        }

        // Each entry must be a GroupsCameraListValues; any other ICameraListUtility in the list
        // makes this cast throw ClassCastException.
        final GroupsCameraListValues item = (GroupsCameraListValues) _listItems.get(position);
        holder._ipText.setText(item._ipAddress);
        holder._connectedSystem.setText(_connectedSystem);
        holder._itemName.setText(item._cameraName);
        // The tag is the string "invisible" followed by the position, so the row at position 3
        // gets "invisible3".
        holder._settingsButton.setTag("invisible" + position);
        // Expanded rows show the snapshot and PTZ state that LoadCameraDetail stored on the item,
        // and they make the base layout clickable so that a tap on it collapses the row.
        if (item._expandVisibility) {
            setHolderButtonClick(position, holder, item);
            holder._baseLayout.setClickable(true);
            holder._expandableLayout.setVisibility(View.VISIBLE);
            groupsCameraListValues=item;
            holder.imgScreenshot.setImageDrawable(item.snapShot);
            holder.ptzDisabledStatus.setText(item.ptzState);
        } else {
            // Collapsed rows turn base-layout clicks off, so only the settings button can expand
            // them.
            holder._baseLayout.setClickable(false);
            holder._expandableLayout.setVisibility(View.GONE);
        }

        // A camera number of -1 means the camera has no number, and the number field is cleared
        // rather than showing "-1".
        if ( item._cameraNumber != -1){
            holder._itemNumber.setText(String.valueOf(item._cameraNumber));
        } else{
            holder._itemNumber.setText("");
        }

        getCameraStatus(holder, item);

        // List type 2 identifies group cameras in the favorites store. A returned id of 0 means
        // not a favorite, which is how setFavoritImage and the star click handler read it.
        holder._favoriteId = _favoriteManager.getFavoriteId(item._systemID, 2, item._cameraId);
        setFavoritImage(holder);

        // Listeners are rebound on every bind because a recycled row would otherwise keep the
        // position and item captured for the camera it showed before.
        buttonClick(position, holder, item);
        // Items whose version string is exactly "1.0.0" hide the number column; every other
        // version shows it.
        if (item._version.equals("1.0.0"))
            holder._itemNumber.setVisibility(View.GONE);
        else
            holder._itemNumber.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Looks up each child view once and stores it in the holder. Both _baseLayout lookups write
     * the same field, so the holder keeps the result of the second.
     */
    private void initializeLayout(ViewHolder holder, View layout){
        holder._itemName = (TextView)layout.findViewById(R.id.cameraName);
        holder._itemNumber = (TextView) layout.findViewById(R.id.cameraNumber);
        holder._itemIcon = (ImageView) layout.findViewById(R.id.cameraIcon);
        holder._ipText = (TextView) layout.findViewById(R.id.ipText);
        holder._connectedSystem = (TextView) layout.findViewById(R.id.connectedSystemText);
        holder._settingsButton = (ImageView) layout.findViewById(R.id.cameraSettingsButton);
        holder._expandableLayout = (LinearLayout) layout.findViewById(R.id.expandableLayout);
        holder._favoriteIcon = (ImageView) layout.findViewById(R.id.favoriteButton);
        holder._baseLayout = (LinearLayout) layout.findViewById(R.id.ipCameraLayout);
        holder._baseLayout = (LinearLayout) layout.findViewById(R.id.systemCameraLayout);

        holder.viewScreenShot = layout.findViewById(R.id.viewScreenShot);
        holder.imgScreenshot = (ImageView) layout.findViewById(R.id.imgScreenshot);

        holder.IPCamNativeFPS = (TextView) layout.findViewById(R.id.IPCamNativeFPS);
        holder.lnrFPS = (LinearLayout) layout.findViewById(R.id.lnrFPS);
        holder.viewIPCameraFPS = layout.findViewById(R.id.viewIPCameraFPS);

        holder.IPCameraRecordingResolution = (TextView) layout.findViewById(R.id.IPCameraRecordingResolution);
        holder.lnrIPCameraRecordimgResol = (LinearLayout) layout.findViewById(R.id.lnrIPCameraRecordimgResol);
        holder.viewRecordingResolution = layout.findViewById(R.id.viewRecordingResolution);

        holder.ptzDisabledStatus = (TextView) layout.findViewById(R.id.ptzDisabledStatus);
        holder.lnrPTZStatus = (LinearLayout) layout.findViewById(R.id.lnrPTZStatus);
        holder.viewPTZStatus = layout.findViewById(R.id.viewPTZStatus);

        holder.recordingStatus = (TextView) layout.findViewById(R.id.recordingStatus);
        holder.lnrRecordingStatus = (LinearLayout) layout.findViewById(R.id.lnrRecordingStatus);
        holder.viewRecordingStatus = layout.findViewById(R.id.viewRecordingStatus);

        holder.onlineStatus = (TextView) layout.findViewById(R.id.onlineStatus);
        holder.lnrOnlineStatus = (LinearLayout) layout.findViewById(R.id.lnrOnlineStatus);
        holder.viewOnlineStatus = layout.findViewById(R.id.viewOnlineStatus);
        holder.progressBarDetails = (ProgressBar)layout.findViewById(R.id.progressBarDetails);
    }

    /**
     * Favorite id 0 gives the plain star icon and any other id gives the selected star.
     */
    private void setFavoritImage(ViewHolder _holder){
        if (_holder._favoriteId == 0) {
            _holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
        } else {
            _holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
        }
    }

    /**
     * Wires the settings button to toggle expansion and the star to toggle the favorite. Both
     * handlers capture this bind's position, holder and item.
     */
    private void buttonClick(final int position, final ViewHolder holder, final GroupsCameraListValues item){
        holder._settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collapse branch replaces the list entry with a fresh copy whose expand flag
                // is false instead of changing the item in place. The model is copied through
                // setModel because the constructor's arguments do not include it.
                if (item._expandVisibility) {
                    holder._baseLayout.setClickable(false);
                    holder._expandableLayout.setVisibility(View.GONE);
                    updateList(item, false);

                    GroupsCameraListValues groups = new GroupsCameraListValues(item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, item._cameraStatus, item._ipAddress, item._cameraJson, item._version, item._ptz, item._systemID, false, item._memberJson, item._groupsName, item._snapShotURL,item._onlineStatus, item.recordingStatus, item.recodingResolution, item.nativeFPS);
                    groups.setModel(item.getModel());
                    _listItems.set(position, groups);
                } else {
                    // The expand branch first makes the base layout collapse the row on tap, then
                    // stores an expanded copy of the item at this position.
                    setHolderButtonClick(position,holder,item);
                    holder._expandableLayout.setVisibility(View.VISIBLE);
                    updateList(item,true);

                    GroupsCameraListValues groups= new GroupsCameraListValues(item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, item._cameraStatus, item._ipAddress, item._cameraJson, item._version, item._ptz, item._systemID, true, item._memberJson, item._groupsName, item._snapShotURL, item._onlineStatus, item.recordingStatus, item.recodingResolution, item.nativeFPS);
                    groups.setModel(item.getModel());
                    _listItems.set(position,groups);

                    // Keeps at most one row expanded: the entry at this position, which is now the
                    // new copy, is flagged true, and every other entry is flagged false and has
                    // its cached snapshot cleared, so collapsed rows keep no image.
                    for (int i = 0; i < _listItems.size(); i ++) {
                        GroupsCameraListValues groupi = (GroupsCameraListValues) _listItems.get(i);
                        if (i == position) {
                            groupi._expandVisibility = true;
                        } else {
                            groupi._expandVisibility = false;
                            groupi.snapShot=null;
                        }
                    }
                    // Cancels the previous detail task and the snapshot loop before a new task
                    // starts, so only one row's details load at a time.
                    stopThread();
                    // The task keeps this holder and writes the PTZ state and snapshot into it in
                    // onPostExecute. It is stored in the static field so that stopThread can
                    // cancel it later.
                    loadCameraDetail = new LoadCameraDetail(item,holder);
                    loadCameraDetail.execute("");
                    // Posting to the drawer list defers the scroll until the list has handled the
                    // pending changes. Any exception from ensureVisible is caught and dropped.
                    CameraScreen._drawerList.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, ListGroupsCameraAdapter.this.view);}catch (Exception exc) {}
                        }
                    });
                }

                // Refreshes every row, so the other rows redraw collapsed with their snapshots
                // cleared.
                notifyDataSetChanged();
            }

        });

        holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder._favoriteId == 0) {
                    // After adding the favorite, its id is read back through getFavoriteId and
                    // stored on the holder, so the next tap takes the delete branch with the right
                    // id.
                    _favoriteManager.addFavouriteDetails(item._systemID, 2, item._cameraJson, item._cameraId, item._memberJson);
                    holder._favoriteId = _favoriteManager.getFavoriteId(item._systemID, 2, item._cameraId);
                    holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);

                    // Mirrors the new favorite state onto any overlay controller that shows this
                    // same list position, system and list type.
                    updateOverlayFavoritebutton(position, true, holder._favoriteId, item._systemID, 2);
                } else {
                    _favoriteManager.deleteFavourite(holder._favoriteId);
                    holder._favoriteId = 0;
                    holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);

                    updateOverlayFavoritebutton(position, false, holder._favoriteId, item._systemID, 2);
                }
            }
        });


    }

    /**
     * Acts only while CameraScreen.IS_SEARCHING is true, copying the expand flag into the separate
     * search result list on a new background thread. The entry with the matching camera id is
     * replaced by a copy of value carrying the visible flag. When visible is true, every other
     * entry is replaced by a copy with the flag false; when it is false, the other entries are
     * left as they are.
     */
    private void updateList(final GroupsCameraListValues value, final boolean visible) {
        if (CameraScreen.IS_SEARCHING) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty search list skips all work.
                    if(CameraScreen.LIST_ITEM_GROUPS_CAMERAS != null && CameraScreen.LIST_ITEM_GROUPS_CAMERAS.size() > 0){
                        for(int i = 0; i < CameraScreen.LIST_ITEM_GROUPS_CAMERAS.size(); i++){
                            GroupsCameraListValues list = (GroupsCameraListValues) CameraScreen.LIST_ITEM_GROUPS_CAMERAS.get(i);

                            if(list._cameraId == value._cameraId){
                               GroupsCameraListValues groups= new GroupsCameraListValues(value._cameraId, value._cameraName, value._cameraNumber, value._cameraType, value._cameraStatus, value._ipAddress, value._cameraJson, value._version, value._ptz, value._systemID, visible, value._memberJson, value._groupsName, value._snapShotURL, value._onlineStatus, value.recordingStatus, value.recodingResolution, value.nativeFPS);
                               groups.setModel(value.getModel());
                               CameraScreen.LIST_ITEM_GROUPS_CAMERAS.set(i, groups);
                            }else{
                                // On collapse the other entries already hold false, since
                                // expanding one entry sets all the rest to false, so only the
                                // expand case rewrites them.
                                if(visible){
                                    // All fields, including the PTZ flag, come from the entry
                                    // itself.
                                    GroupsCameraListValues groups = new GroupsCameraListValues(list._cameraId, list._cameraName, list._cameraNumber, list._cameraType, list._cameraStatus, list._ipAddress, list._cameraJson, list._version, list._ptz, list._systemID, false, list._memberJson, list._groupsName, list._snapShotURL, list._onlineStatus, list.recordingStatus, list.recodingResolution, list.nativeFPS);
                                    groups.setModel(list.getModel());
                                    CameraScreen.LIST_ITEM_GROUPS_CAMERAS.set(i, groups);
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Only expanded rows get this listener. A tap on the base layout collapses the row: the base
     * layout stops taking clicks, the expandable area is hidden, the search list is updated, and a
     * collapsed copy of the item replaces the list entry before the list refreshes.
     */
    public void setHolderButtonClick(final int position, final ViewHolder holder, final GroupsCameraListValues item){
        holder._baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder._baseLayout.setClickable(false);
                holder._expandableLayout.setVisibility(View.GONE);
                updateList(item,false);
                GroupsCameraListValues groups = new GroupsCameraListValues(item._cameraId, item._cameraName, item._cameraNumber, item._cameraType, item._cameraStatus, item._ipAddress, item._cameraJson, item._version, item._ptz, item._systemID, false, item._memberJson, item._groupsName, item._snapShotURL, item._onlineStatus, item.recordingStatus, item.recodingResolution, item.nativeFPS);
                groups.setModel(item.getModel());
                _listItems.set(position, groups);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Cached child views of one row. _favoriteId is per-row state set on each bind and changed by
     * the star click handler.
     */
    private class ViewHolder{
        private TextView _itemName;
        private TextView _itemNumber;
        private ImageView _itemIcon;
        private TextView _ipText;
        private TextView _connectedSystem;
        private ImageView _settingsButton;
        LinearLayout _expandableLayout;
        private ImageView _favoriteIcon;
        private int _favoriteId;
        private LinearLayout _baseLayout;

        private View viewScreenShot;
        private ImageView imgScreenshot;

        private TextView IPCamNativeFPS;
        private LinearLayout lnrFPS;
        private View viewIPCameraFPS;

        private TextView IPCameraRecordingResolution;
        private LinearLayout lnrIPCameraRecordimgResol;
        private View viewRecordingResolution;

        private TextView ptzDisabledStatus;
        private LinearLayout lnrPTZStatus;
        private View viewPTZStatus;

        private TextView recordingStatus;
        private LinearLayout lnrRecordingStatus;
        private View viewRecordingStatus;

        private TextView onlineStatus;
        private LinearLayout lnrOnlineStatus;
        private View viewOnlineStatus;
        private ProgressBar progressBarDetails;
    }

    /**
     * Sets the status text and icon, shows or hides each detail row, and may override the icon for
     * the camera models matched at the end. Only the exact string "offline" counts as offline; any
     * other status reads as "Online". nativeFPS, recodingResolution, recordingStatus, _snapShotURL
     * and the model must be non-null, because equals or contains is called on each of them.
     */
    private void getCameraStatus(ViewHolder holder, GroupsCameraListValues item) {

        if (item._cameraStatus.equals("offline")) {
            holder.onlineStatus.setText("Offline");
            if (item._ptz) {
                holder._itemIcon.setImageResource(R.drawable.icon_ptz_offline);
            } else {
                holder._itemIcon.setImageResource(R.drawable.icon_camera_offline);
            }
        } else {
            holder.onlineStatus.setText("Online");
            if (item._ptz) {
                holder._itemIcon.setImageResource(R.drawable.icon_camera_ptz);
            } else {
                holder._itemIcon.setImageResource(R.drawable.icon_camera_fixed);
            }
        }
        // An empty nativeFPS hides both the FPS row and its divider view. Each later detail block
        // follows the same rule.
        if (!item.nativeFPS.equals("")) {
            holder.lnrFPS.setVisibility(View.VISIBLE);
            holder.viewIPCameraFPS.setVisibility(View.VISIBLE);
        } else {
            holder.lnrFPS.setVisibility(View.GONE);
            holder.viewIPCameraFPS.setVisibility(View.GONE);
        }
        if (!item.recodingResolution.equals("")) {
            holder.lnrIPCameraRecordimgResol.setVisibility(View.VISIBLE);
            holder.viewRecordingResolution.setVisibility(View.VISIBLE);
        } else {
            holder.lnrIPCameraRecordimgResol.setVisibility(View.GONE);
            holder.viewRecordingResolution.setVisibility(View.GONE);
        }
        if (!item.recordingStatus.equals("")) {
            holder.lnrRecordingStatus.setVisibility(View.VISIBLE);
            holder.viewRecordingStatus.setVisibility(View.VISIBLE);
            // Only the exact string "true" shows "Recording"; any other non-empty value shows "Not
            // recording".
            if(item.recordingStatus.equals("true")) holder.recordingStatus.setText("Recording");
            else  holder.recordingStatus.setText("Not recording");
        } else {
            holder.lnrRecordingStatus.setVisibility(View.GONE);
            holder.viewRecordingStatus.setVisibility(View.GONE);
        }

        // Without a snapshot URL the image is also cleared, so a recycled row does not show a
        // previous camera's snapshot.
        if (!item._snapShotURL.equals("")){
            holder.imgScreenshot.setVisibility(View.VISIBLE);
            holder.viewScreenShot.setVisibility(View.VISIBLE);
        } else {
            holder.imgScreenshot.setImageDrawable(null);
            holder.imgScreenshot.setVisibility(View.GONE);
            holder.viewScreenShot.setVisibility(View.GONE);
        }

        // The PTZ status row follows the _ptz flag here, but a matched model below hides it again.
        if (item._ptz){
            holder.lnrPTZStatus.setVisibility(View.VISIBLE);
            holder.viewPTZStatus.setVisibility(View.VISIBLE);
        } else {
            holder.lnrPTZStatus.setVisibility(View.GONE);
            holder.viewPTZStatus.setVisibility(View.GONE);
        }

        // Model substrings are tested in order and the first match wins: a model containing
        // "IMM12027" gives 270, and one containing "EVO" but none of the IMM codes gives 1000. Any
        // nonzero result hides the PTZ row and replaces the icon chosen above with the optera
        // icon, online or offline.
        int opteraModel = 0;
        String model = item.getModel();
        if (!model.equals("")) {
            if (model.contains("IMM12018")) {
                opteraModel = 180;
            } else if (model.contains("IMM12027")) {
                opteraModel = 270;
            } else if (model.contains("IMM12036")) {
                opteraModel = 360;
            } else if (model.contains("EVO")) {
                opteraModel = 1000;
            }

            if (opteraModel != 0) { // if opteraModel is zero then this is not an optera camera
                holder.lnrPTZStatus.setVisibility(View.GONE);
                holder.viewPTZStatus.setVisibility(View.GONE);
                if (item._cameraStatus.equals("offline")) {
                    holder._itemIcon.setImageResource(R.drawable.icon_optera_offline);
                } else {
                    holder._itemIcon.setImageResource(R.drawable.icon_camera_optera);
                }
            }
        }
    }

    /**
     * Checks every overlay controller and updates each one whose list index, list id and list type
     * all match, so more than one overlay can be updated.
     */
    private void updateOverlayFavoritebutton(int position, boolean isFavorited, int favoriteID, long systemId, int listType){
        for(int i = 0; i < CameraScreen.OVERLAY_CONTROLLER.length; i ++){
            if(CameraScreen.OVERLAY_CONTROLLER[i].get_listIndex() == position && CameraScreen.OVERLAY_CONTROLLER[i].get_listID() == systemId && CameraScreen.OVERLAY_CONTROLLER[i].get_listType() == listType){
                CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton(isFavorited, favoriteID);
            }
        }
    }

    /**
     * Returns the adapter's own list reference, sorted and holding any replaced copies; it is not
     * a copy.
     */
    public ArrayList<ICameraListUtility> get_listItems() {
        return _listItems;
    }

    /**
     * Utility class for loading image in background thread
     */
    class LoadTask implements Runnable {
        /**
         * The camera whose snapshot is polled. Its system id selects the credentials row and its
         * snapshot URL and version are used for each request.
         */
        public GroupsCameraListValues systemCameraListValues;
        public ViewHolder viewHolder;
        /**
         * Latest non-null snapshot, read by the UI-thread runnable that the loop posts.
         */
        Drawable snapshot;

        /**
         * Constructor for initializing GroupsCameraListValues instance
         * @param systemCameraList Reference to the GroupsCameraListValues
         */
        LoadTask(GroupsCameraListValues systemCameraList, ViewHolder holder) {
            systemCameraListValues = systemCameraList;
            viewHolder = holder;
        }

        @Override
        public void run() {
            // The shared flag is reset to false when the loop begins, so a stop set before this
            // thread started running is overridden.
            stop = false;
            SerenityAPIManager APImanager = new SerenityAPIManager();
            String ipAddress = "";
            int port = 0, security = 0;
            String userName = "";
            String password = "";
            SQLiteDataManager SystemData = new SQLiteDataManager(activity);
            SystemData.open();
            // If the cursor is null or empty, the address, port, security level and credentials
            // keep their initial values.
            Cursor systemCursor = SystemData.getSystemList(systemCameraListValues._systemID);
            if (systemCursor != null) {
                if (systemCursor.getCount() > 0) {
                    systemCursor.moveToFirst();
                    ipAddress = systemCursor.getString(systemCursor.getColumnIndex("ip_address"));
                    // The port is stored as text and parsed here, so a non-numeric value throws
                    // NumberFormatException and ends the thread.
                    port = Integer.parseInt(systemCursor.getString(systemCursor.getColumnIndex("port")));
                    security = systemCursor.getInt(systemCursor.getColumnIndex("security"));
                    userName = systemCursor.getString(systemCursor.getColumnIndex("username"));
                    password = HashingUtility.getDecodedData(systemCursor.getString
                            (systemCursor.getColumnIndex("password")));
                }
                systemCursor.close();
            }
            SystemData.close();
            // The URL is the protocol that getProtocol returns for the security value, then "://",
            // the host, ":" and the port; the camera's relative snapshot path is appended to it.
            String baseUrl = APImanager.getProtocol(security) + "://" + ipAddress + ":" + port;
            String snapShotUrl = baseUrl + systemCameraListValues._snapShotURL;
            HttpUtility httpUtility = new HttpUtility();
            // Requests the snapshot about once per second until stop becomes true. A null drawable
            // skips the UI update and keeps the last image on screen.
            while (!stop) {
                Drawable drawable = httpUtility.getDrawable(snapShotUrl, 0, userName,
                        password, systemCameraListValues._version, null);
                if (drawable != null) {
                    snapshot = drawable;
                    Log.i("Meldavik", "Snapshot receiced image file");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // stop is checked again on the UI thread because it can be set between
                            // the fetch and the moment this runnable runs.
                            if (!stop) {
                                if(snapshot != null){
                                    viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
                                    viewHolder.imgScreenshot.setImageDrawable(snapshot);
                                } else {
                                    viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
                                    viewHolder.imgScreenshot.setImageDrawable(null);
                                }

                            }
                        }
                    });
                }

                // An interrupt from stopCameraFetchThread raises an exception during the sleep,
                // which ends the loop at once instead of waiting for the next stop check.
                try{
                    Thread.sleep(1000);
                }catch (Exception exc){
                    exc.printStackTrace();
                    break;
                }
            }
        }

    }
    /**
     * Stops the camera detail task and the snapshot fetch thread.
     */
    public static void stopThread() {
        // Cancels the detail task first and then stops the snapshot loop. It is static so the
        // constructor and the expand handler can call it whichever adapter started the work.
        stopCameraDetailThread();
        stopCameraFetchThread();
    }
    /**
     * Function to stop the running camera details of GroupsCamera.
     */
    static LoadCameraDetail loadCameraDetail;
    /**
     * cancel(true) may interrupt the background thread. The field is not cleared, so a later call
     * cancels the same finished or cancelled task again.
     */
    private static void stopCameraDetailThread() {
        if (loadCameraDetail != null) {

            loadCameraDetail.cancel(true);
        }
    }
    /**
     * The flag is set before the null check, so the loop also stops when no thread reference is
     * held.
     */
    private static void stopCameraFetchThread() {
        stop = true;
        if (loadImageThread!= null) {
            loadImageThread.interrupt();
            loadImageThread = null;
            loadImages = null;
        }
    }
    /**
     * One-shot fetch for the expanded row: it shows the progress bar, loads the PTZ state and a
     * snapshot in the background, then fills the holder and hides the bar. If the task is
     * cancelled, AsyncTask skips onPostExecute, so the bar stays as it was.
     */
    class LoadCameraDetail extends AsyncTask<String, String, String> {
        public GroupsCameraListValues groupsCameraListValues;
        public ViewHolder viewHolder;
        PTZState ptzstate;
        Drawable snapshot;

        /**
         * Constructor for initializing GroupsCameraListValues instance
         * @param systemCameraList Reference to the GroupsCameraListValues
         */
        LoadCameraDetail(GroupsCameraListValues systemCameraList,ViewHolder holder) {
            groupsCameraListValues = systemCameraList;
            viewHolder=holder;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the spinner appears at once.
            viewHolder.progressBarDetails.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            SerenityAPIManager APIManager = new SerenityAPIManager();
            String ipAddress = "";
            int port = 0, security = 0;
            String userName = "";
            String password = "";
            SQLiteDataManager SystemData = new SQLiteDataManager(activity);
            SystemData.open();
            // The credentials lookup matches LoadTask.run: address, port, security level, username
            // and the password passed through HashingUtility.getDecodedData.
            Cursor systemCursor = SystemData.getSystemList(groupsCameraListValues._systemID);
            if (systemCursor != null) {
                if (systemCursor.getCount() > 0) {
                    systemCursor.moveToFirst();
                    ipAddress = systemCursor.getString(systemCursor.getColumnIndex("ip_address"));
                    port = Integer.parseInt(systemCursor.getString(systemCursor.getColumnIndex("port")));
                    security = systemCursor.getInt(systemCursor.getColumnIndex("security"));
                    userName = systemCursor.getString(systemCursor.getColumnIndex("username"));
                    password = HashingUtility.getDecodedData(systemCursor.getString
                            (systemCursor.getColumnIndex("password")));
                }
                systemCursor.close();
            }
            SystemData.close();
            String baseUrl = APIManager.getProtocol(security) + "://" + ipAddress + ":" + port;
            String ptzResult = "";
            // PTZ state is requested only for PTZ cameras: the PTZ link is taken from the camera
            // JSON, the control resource is fetched from it, and the response is parsed. For other
            // cameras ptzstate stays null and ptzResult stays empty.
            if (groupsCameraListValues._ptz) {
                String ptzHrefLink = APIManager.getPTZHref(groupsCameraListValues._cameraJson, groupsCameraListValues._version);
                ptzResult = APIManager.getPTZControl(APIManager.getProtocol(security), ipAddress, port, ptzHrefLink, userName, password, groupsCameraListValues._version);
                ptzstate = APIManager.parsePTZStateResponse(ptzResult, groupsCameraListValues._version, APIManager.getProtocol(security), ipAddress, port, userName, password);
            }

            // The snapshot is fetched once with the same credentials. The result, which may be
            // null, is also stored on the task's item.
            if (!groupsCameraListValues._snapShotURL.equals("")) {
                String snapShotUrl = baseUrl + groupsCameraListValues._snapShotURL;
                HttpUtility httpUtility = new HttpUtility();
                     snapshot = httpUtility.getDrawable(snapShotUrl, 0, userName,
                        password, groupsCameraListValues._version, null);
                groupsCameraListValues.snapShot=snapshot;
            }

            // A parsed state gives "Locked" or "Unlocked". With no parsed state, "Unauthorized" is
            // chosen when the raw response contains that word, and "Unknown" otherwise; a non-PTZ
            // camera has an empty result and ends up "Unknown".
            String ptzState = "Unauthorized";
            if (ptzstate != null) {
                if (ptzstate.isLocked()) {
                    ptzState = "Locked";
                } else {
                    ptzState = "Unlocked";
                }
            } else if(ptzResult != null && ptzResult.contains("Unauthorized")) {
                ptzState = "Unauthorized";
            } else {
                ptzState = "Unknown";
            }
            // The adapter list is searched by camera id because expanding replaced this item with
            // a copy. The first match gets the snapshot and state, so the next getView of that row
            // shows them.
            if (_listItems != null) {
                for (int i = 0; i < _listItems.size(); i++) {
                    GroupsCameraListValues item = (GroupsCameraListValues) _listItems.get(i);
                    if (groupsCameraListValues._cameraId.equals(item._cameraId)) {
                        item.snapShot=snapshot;
                        item.ptzState=ptzState;
                        groupsCameraListValues.ptzState=ptzState;
                        return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
           // The text comes from the task's own item, which keeps its initial ptzState when no
           // list entry matched the camera id.
           viewHolder.ptzDisabledStatus.setText(groupsCameraListValues.ptzState);
            if (snapshot != null) {
                viewHolder.imgScreenshot.setBackgroundColor(Color.TRANSPARENT);
                viewHolder.imgScreenshot.setImageDrawable(snapshot);
            } else {
                // With no snapshot, the image gets a black background and the image it already
                // holds is kept.
                viewHolder.imgScreenshot.setBackgroundColor(Color.BLACK);
            }
            viewHolder.progressBarDetails.setVisibility(View.GONE);
            // Stops the snapshot polling loop once the details have been shown.
            stopCameraFetchThread();
            groupsCameraListValues._snapShotURL.equals("");
            super.onPostExecute(result);
        }

    }
}
