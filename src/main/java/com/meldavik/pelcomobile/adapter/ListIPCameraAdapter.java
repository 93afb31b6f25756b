/*
 * Shows IP cameras in a list and lets the user expand a row, mark it as a favorite, edit it or
 * remove it. getView binds each row from _listItems, cast to IPCameraListValues. Taps on a row
 * rewrite the entry's _expandVisibility in the shared CameraScreen lists, then call
 * notifyDataSetChanged, so the next bind reads that flag back to show or hide the details panel.
 * Edit and remove start AddItemsScreen or RemoveItemsScreen when the device_type resource is
 * "mobile". Otherwise they inflate a panel into the single shared CameraScreen.ADD_ITEMS slot of
 * the list layout and record the target and screen state in PreferenceManager static fields. A
 * help overlay, loaded from a raw JSON resource, keeps stacks of earlier levels in CameraScreen so
 * that a tap on its title goes back one level.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meldavik.pelcomobile.AddItemsScreen;
import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.RemoveItemsScreen;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.IPCameraListValues;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The edit panel widgets and values are instance fields that editIpCameraScreen overwrites each
 * time the panel opens, so they always refer to the panel currently held in
 * CameraScreen.ADD_ITEMS.
 */
public class ListIPCameraAdapter extends BaseAdapter {

    private LayoutInflater _inflater;
    /**
     * Holder of the row most recently bound in getView. The runnable that getView posts reads this
     * field when it runs, not a holder captured at post time.
     */
    ViewHolder holder;
    /**
     * Row view most recently returned by getView. After a row expands, the settings handler asks
     * the drawer list to scroll to this view.
     */
    View view;
    ListView _listView;
    /**
     * Edit and remove handlers clear this flag while they work and set it again afterwards.
     */
    boolean isButtonEnabled = true;
    Activity _activity;
    ImageButton _favoriteButton;
    Button _saveButton;
    public Button _cancelButton;
    /**
     * Edit panel widgets, assigned by editIpCameraScreen from CameraScreen.ADD_ITEMS. They stay
     * null until inflateAddItemScreen has run, and saveEditedValues and cancelCameraEdit depend on
     * them.
     */
    EditText _nameEdit, _ipEdit, _portEdit, _userNameEdit, _passwordEdit;
    TextView _headerText, _nameText, _ipText, _portText, _userText, _passwordText;
    ImageView _nameWarning, _ipWarning, _portWarning, _userWarning, _passwordWarning;
    /**
     * Row data supplied by the caller. The expand handlers write to
     * CameraScreen.IP_CAMERA_SEARCH_LISTITEMS (search) or CameraScreen.LIST_ITEM_IPCAMERAS by the
     * same position they read here, so positions in this list must match the list that _isSearch
     * selects.
     */
    ArrayList<ICameraListUtility> _listItems;
    RelativeLayout _listLayout;
    private FavoritesManager _favoriteManager;
    /**
     * _sslValue is 1 for https and 0 for http on the edit panel. _favId is the favorite id of the
     * camera being edited and is 0 when the camera is not a favorite.
     */
    int _sslValue = 1, _favId = 0;
    Button _ssl;
    /**
     * _isFavorite holds the edit panel's favorite toggle until save writes it. _isSearch makes the
     * row handlers update the search list and then find the same camera by id in the full list.
     */
    boolean _isFavorite = false, _isSearch;
    InputMethodManager _inputManager;
    TextView _editCount, _editName;
    Button _editSetting;
    ImageView _editIcon;
    /**
     * Values read from the edit fields at save time. _securityProtocol holds "http" or "https" and
     * is passed to the camera name lookup.
     */
    String _nameValue, _ipValue, _userNameValue, _passwordValue, _securityProtocol;
    String _connectionStatus;
    int _portValue;

    /**
     * Sets no item list, list view or search flag, and getCount reads _listItems, so an adapter
     * built this way is only fit for the edit and remove panel methods. The list layout comes from
     * CameraScreen.LIST_LAYOUT.
     */
    public ListIPCameraAdapter(Activity context) {
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._activity = context;
        // Favorites are looked up and stored through the shared CameraScreen connection manager.
        _favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
        _listLayout = CameraScreen.LIST_LAYOUT;
    }

    /**
     * Builds a list-bound adapter. rootView is accepted but not stored.
     */
    public ListIPCameraAdapter(Activity context,
                               ArrayList<ICameraListUtility> itemList,
                               ListView listView, RelativeLayout listLayout,
                               View rootView, boolean isSearch) {
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._listLayout = listLayout;
        this._listView = listView;
        this._listItems = itemList;
        this._activity = context;
        this._isSearch = isSearch;
        _favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
    }

    /**
     * Each expand, collapse and remove ends here. After the base refresh it reconfigures the help
     * button and, unless a search is active, the add button.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
        if (!CameraScreen.IS_SEARCHING)
            PreferenceManager.configureAddButton(false);
    }

    /**
     * Rows are counted from _listItems, so the list must be set before the adapter is attached.
     */
    @Override
    public int getCount() {
        return _listItems.size();
    }

    /**
     * Returns null for every position. Row data is read straight from _listItems by getView and
     * its helpers.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reuses the tagged ViewHolder on recycled rows and paints alternating backgrounds. It then
     * binds values, visual state and all click listeners. Listeners are attached again on every
     * bind, so a recycled row gets handlers that capture its new position and item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply the row XML root's
            // layout parameters.
            rowView = _inflater.inflate(R.layout.list_item_ip_cameras, null);
            holder = new ViewHolder();
            initializeLayout(holder, rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        this.view = rowView;

        // Even positions get light grey and odd positions get grey, so rows 0, 1, 2 show light,
        // dark, light.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(
                    R.color.light_grey));
        } else {
            rowView.setBackgroundColor(CameraScreen.CONTEXT.getResources().getColor(
                    R.color.grey_color));
        }
        // Posted so that it runs after the parent has laid out the row, when getHitRect returns
        // the button's real frame instead of an empty one.
        parent.post(new Runnable() {

            @Override
            public void run() {
                touchableArea(holder, holder._settingsButton);
                touchableArea(holder, holder._favoriteIcon);
            }

            // Enlarges the touch area of the settings button via its parent
            private void touchableArea(ViewHolder holder, View child) {
                Rect bounds = new Rect();

                // getHitRect gives the rectangle in the parent's coordinates, which is the frame
                // TouchDelegate expects.
                View myView = holder._settingsButton;
                myView.getHitRect(bounds);

                // Grows the rectangle by 600 pixels up, down and right and by 30 pixels left.
                // Touches that the parent receives inside it are passed on to the button.
                bounds.top -= 600;
                bounds.bottom += 600;
                bounds.left -= 30;
                bounds.right += 600;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, myView);

                // A parent can be a ViewParent that is not a View, such as the view root, which
                // has no setTouchDelegate. A View keeps one delegate, so a later call replaces an
                // earlier one.
                if (View.class.isInstance(myView.getParent())) {

                    ((View) myView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
        // setLayoutValues must come first because it fills holder._favoriteId, which setListLayout
        // reads to pick the favorite icon.
        IPCameraListValues item = setLayoutValues(position, holder);
        setListLayout(holder, item, position);
        buttonClick(position, holder, item);
        getVitewButtonClick(position, holder, item);
        return rowView;
    }

    /**
     * Copies the item's fields into the row's text views. It caches the camera's favorite id in
     * the holder by calling getFavoriteId with the parsed id, list type 1 and the id text.
     * _cameraId must parse as a long, or Long.parseLong throws.
     */
    private IPCameraListValues setLayoutValues(int position, ViewHolder holder) {
        IPCameraListValues item = (IPCameraListValues) _listItems.get(position);
        holder._name.setText(item._cameraName);
        holder._ip.setText(item._ipAddress);
        holder._uName.setText(item._userName);
        holder._password.setText(item._password);
        // _port is held as text here. The edit handler turns it into an Integer with
        // Integer.valueOf.
        holder._port.setText(item._port);
        holder._favoriteId = _favoriteManager.getFavoriteId(
                Long.parseLong(item._cameraId), 1, item._cameraId);
        return item;
    }

    /**
     * The settings button toggles the row's details panel. An already expanded row also gets the
     * collapse-on-tap listener on its body.
     */
    private void buttonClick(final int position, final ViewHolder holder,
                             final IPCameraListValues item) {
        if (item._expandVisibility) {
            setHolderOnClickListener(position, holder, item);
        }
        holder._settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                // Collapse path. Entries are replaced with copies whose last argument, the expand
                // flag, is false; the current item object is not changed in place.
                if (item._expandVisibility) {

                    holder._baseLayout.setClickable(false);
                    holder._expandableLayout.setVisibility(View.GONE);
                    // During a search, position indexes the search list, so the full list is
                    // searched by camera id to collapse the same camera there as well.
                    if (_isSearch) {
                        CameraScreen.IP_CAMERA_SEARCH_LISTITEMS
                                .set(position, new IPCameraListValues(
                                        item._cameraId, item._cameraName,
                                        item._cameraType, item._ipAddress,
                                        item._userName, item._password,
                                        item._ssl, item._port, false));
                        for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                            IPCameraListValues values = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS
                                    .get(i);
                            if (values._cameraId.equals(item._cameraId)) {
                                CameraScreen.LIST_ITEM_IPCAMERAS
                                        .set(i, new IPCameraListValues(
                                                item._cameraId,
                                                item._cameraName,
                                                item._cameraType,
                                                item._ipAddress,
                                                item._userName,
                                                item._password, item._ssl,
                                                item._port, false));
                            }
                        }
                    } else {
                        CameraScreen.LIST_ITEM_IPCAMERAS
                                .set(position, new IPCameraListValues(
                                        item._cameraId, item._cameraName,
                                        item._cameraType, item._ipAddress,
                                        item._userName, item._password,
                                        item._ssl, item._port, false));
                    }
                } else {

                    // Expand path. It installs the collapse-on-tap listener on the row body and
                    // shows the panel at once, before the refresh.
                    setHolderOnClickListener(position, holder, item);
                    holder._expandableLayout.setVisibility(View.VISIBLE);

                    // In search mode the tapped camera is expanded in both lists.
                    if (_isSearch) {
                        CameraScreen.IP_CAMERA_SEARCH_LISTITEMS
                                .set(position, new IPCameraListValues(
                                        item._cameraId, item._cameraName,
                                        item._cameraType, item._ipAddress,
                                        item._userName, item._password,
                                        item._ssl, item._port, true));

                        for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                            IPCameraListValues values = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS
                                    .get(i);
                            if (values._cameraId.equals(item._cameraId)) {
                                CameraScreen.LIST_ITEM_IPCAMERAS
                                        .set(i, new IPCameraListValues(
                                                item._cameraId,
                                                item._cameraName,
                                                item._cameraType,
                                                item._ipAddress,
                                                item._userName,
                                                item._password, item._ssl,
                                                item._port, true));
                            } else {
                                // Every other camera in the full list is collapsed, so after this
                                // tap only the tapped camera is expanded.
                                values._expandVisibility = false;
                            }

                        }
                        // The same collapse is applied to the search list, matched by camera id
                        // instead of position.
                        for (int i = 0; i < CameraScreen.IP_CAMERA_SEARCH_LISTITEMS.size(); i++) {
                            IPCameraListValues values = (IPCameraListValues) CameraScreen.IP_CAMERA_SEARCH_LISTITEMS.get(i);
                            if (!values._cameraId.equals(item._cameraId)) {
                                values._expandVisibility = false;
                            }
                        }
                    } else {
                        CameraScreen.LIST_ITEM_IPCAMERAS
                                .set(position, new IPCameraListValues(
                                        item._cameraId, item._cameraName,
                                        item._cameraType, item._ipAddress,
                                        item._userName, item._password,
                                        item._ssl, item._port, true));

                        for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                            IPCameraListValues values = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS
                                    .get(i);
                            // Outside search mode every other entry of the full list is collapsed,
                            // matched by camera id.
                            if (!values._cameraId.equals(item._cameraId)) {
                                values._expandVisibility = false;
                            }
                        }
                    }
                    // Scrolling is posted so that it runs after the list has laid out the enlarged
                    // row. Any exception from ensureVisible is swallowed.
                    CameraScreen._drawerList.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, view);
                            } catch (Exception e) {
                            }

                        }
                    });
                }

                // The refresh makes getView read the replaced entries, so panel visibility follows
                // the stored flags.
                notifyDataSetChanged();
            }
        });

    }

    /**
     * A tap on the row body collapses the row. It mirrors the collapse branch of the settings
     * handler: the search list is updated at position, and the full list is updated by camera id
     * or by position.
     */
    void setHolderOnClickListener(final int position, final ViewHolder holder,
                                  final IPCameraListValues item) {
        holder._baseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                holder._expandableLayout.setVisibility(View.GONE);
                holder._baseLayout.setClickable(false);
                if (_isSearch) {
                    CameraScreen.IP_CAMERA_SEARCH_LISTITEMS
                            .set(position, new IPCameraListValues(item._cameraId,
                                    item._cameraName, item._cameraType,
                                    item._ipAddress, item._userName,
                                    item._password, item._ssl, item._port, false));
                    for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                        IPCameraListValues values = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS.get(i);
                        if (values._cameraId.equals(item._cameraId)) {
                            CameraScreen.LIST_ITEM_IPCAMERAS
                                    .set(i, new IPCameraListValues(item._cameraId,
                                            item._cameraName, item._cameraType,
                                            item._ipAddress, item._userName,
                                            item._password, item._ssl, item._port,
                                            false));
                        }
                    }
                } else {
                    CameraScreen.LIST_ITEM_IPCAMERAS
                            .set(position, new IPCameraListValues(item._cameraId,
                                    item._cameraName, item._cameraType,
                                    item._ipAddress, item._userName,
                                    item._password, item._ssl, item._port, false));
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Applies visual state from cached data: a favorite id of 0 gives the plain star, any other id
     * gives the selected star.
     */
    private void setListLayout(ViewHolder holder, IPCameraListValues item,
                               int position) {
        if (holder._favoriteId == 0) {
            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
        } else {
            holder._favoriteIcon
                    .setImageResource(R.drawable.icon_favorites_selected);
        }

        // setOnClickListener makes a view clickable, so the explicit setClickable(false) for
        // collapsed rows stops a recycled row's older collapse listener from firing.
        if (item._expandVisibility) {
            setHolderOnClickListener(position, holder, item);
            holder._baseLayout.setClickable(true);
            holder._expandableLayout.setVisibility(View.VISIBLE);
        } else {
            holder._baseLayout.setClickable(false);
            holder._expandableLayout.setVisibility(View.GONE);
        }

        // Only an _ssl value of 1 shows the lock-on icon; 0 or any other value shows it off.
        if (item._ssl == 1) {
            holder._sslIcon.setImageResource(R.drawable.icon_ssl_on);
        } else {
            holder._sslIcon.setImageResource(R.drawable.icon_ssl_off);
        }
    }

    /**
     * Runs once per newly inflated row. The found views are kept in the holder, so recycled rows
     * skip findViewById.
     */
    private void initializeLayout(ViewHolder holder, View rowView) {

        holder._itemName = (TextView) rowView
                .findViewById(R.id.ipcameraName);
        holder._settingsButton = (Button) rowView
                .findViewById(R.id.ipcameraSettingsButton);
        holder._expandableLayout = (LinearLayout) rowView
                .findViewById(R.id.expandableLayout);
        holder._editButton = (Button) rowView.findViewById(R.id.editButton);
        holder._removeButton = (Button) rowView
                .findViewById(R.id.removeButtonList);
        holder._sslIcon = (ImageView) rowView.findViewById(R.id.sslIcon);

        holder._name = (TextView) rowView.findViewById(R.id.nameText);
        holder._ip = (TextView) rowView.findViewById(R.id.ipText);
        holder._port = (TextView) rowView.findViewById(R.id.portText);
        holder._uName = (TextView) rowView.findViewById(R.id.unameText);
        holder._password = (TextView) rowView.findViewById(R.id.passwordText);
        holder._favoriteIcon = (ImageView) rowView
                .findViewById(R.id.favorite_icon);
        holder._baseLayout = (LinearLayout) rowView
                .findViewById(R.id.ipCameraLayout);
    }

    /**
     * Wires the edit, remove and favorite controls of one row and sets the row title.
     */
    private void getVitewButtonClick(final int position, final ViewHolder holder,
                                     final IPCameraListValues item) {
        holder._editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isButtonEnabled) {
                    isButtonEnabled = false;
                    // setEditScreenLayout shows this text as the edit panel header.
                    PreferenceManager.ADD_SCREEN_HEADER = "Edit Camera";
                    // The string resource device_type chooses between starting a separate activity
                    // when it is "mobile" and opening an in-layout panel for other values.
                    if (_activity.getString(R.string.device_type).equals(
                            "mobile")) {
                        Intent addItems = new Intent(_activity,
                                AddItemsScreen.class);
                        addItems.putExtra("type", "edit_camera");
                        addItems.putExtra("name_value", item._cameraName);
                        addItems.putExtra("ip_value", item._ipAddress);
                        // The port is sent as an Integer and the id as a long. Non-numeric text in
                        // either makes the parse throw before startActivity.
                        addItems.putExtra("port_value", Integer.valueOf(item._port));
                        addItems.putExtra("ssl_value", item._ssl);
                        addItems.putExtra("uname_value", item._userName);
                        addItems.putExtra("password_value", item._password);
                        addItems.putExtra("id_value",
                                Long.parseLong(item._cameraId));
                        addItems.putExtra("position_array", position);
                        _activity.startActivity(addItems);
                        _activity.overridePendingTransition(R.anim.push_up,
                                R.anim.homescreen_animation);
                    } else {
                        // Passing false allows the keyboard toggle in inflateAddItemScreen when
                        // the drawer is open.
                        inflateAddItemScreen(Long.parseLong(item._cameraId), position,
                                item, false);
                    }
                }
                isButtonEnabled = true;
            }
        });

        holder._removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isButtonEnabled) {
                    isButtonEnabled = false;
                    if (_activity.getString(R.string.device_type).equals(
                            "mobile")) {
                        Intent removeItems = new Intent(
                                _activity, RemoveItemsScreen.class);
                        removeItems.putExtra("type", "remove_camera");
                        removeItems.putExtra("name_value", item._cameraName);
                        removeItems.putExtra("ip_value", item._ipAddress);
                        // The remove screen receives the id as text, while the edit screen
                        // receives it as a long.
                        removeItems.putExtra("id_value",
                                String.valueOf(item._cameraId));
                        removeItems.putExtra("position_array", position);
                        removeItems.putExtra("favorite_id",
                                holder._favoriteId);
                        removeItems.putExtra("search", _isSearch);
                        _activity.startActivity(removeItems);
                        _activity.overridePendingTransition(R.anim.push_up,
                                R.anim.homescreen_animation);
                    } else {
                        // ADD_ITEMS and HELP_VIEW are single shared slots, so any panel or help
                        // overlay already showing is removed before the new panel takes the slot.
                        if (CameraScreen.ADD_ITEMS != null) {
                            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
                        }
                        if (CameraScreen.HELP_VIEW != null) {
                            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
                        }
                        CameraScreen.ADD_ITEMS = _activity.getLayoutInflater().inflate(
                                R.layout.remove_item, null);
                        CameraScreen.ADD_ITEMS.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.MATCH_PARENT));
                        // Must run after ADD_ITEMS holds the freshly inflated remove_item layout,
                        // because it looks up its views there.
                        inflateRemoveConfiguration(Long.valueOf(item._cameraId),
                                position, item, holder._favoriteId);
                        _listLayout.addView(CameraScreen.ADD_ITEMS);
                        CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_UP);
                    }
                    // In the remove handler the flag is set again inside the guarded block.
                    isButtonEnabled = true;
                }
            }
        });

        holder._itemName.setText(item._cameraName);
        // Toggles the favorite directly in storage, unlike the edit panel, which waits for save.
        holder._favoriteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder._favoriteId == 0) {
                    // The new favorite's id is read back with getFavoriteId after adding; the
                    // holder keeps it so that the next tap can delete by id.
                    _favoriteManager.addFavouriteDetails(
                            Long.parseLong(item._cameraId), 1, null,
                            item._cameraId, "");
                    holder._favoriteId = _favoriteManager
                            .getFavoriteId(Long.parseLong(item._cameraId), 1,
                                    item._cameraId);
                    holder._favoriteIcon
                            .setImageResource(R.drawable.icon_favorites_selected);
                    updateOverlayFavoritebutton(position, true,
                            holder._favoriteId, Long.parseLong(item._cameraId), 1);
                } else {
                    // Deletes by the cached id and resets the cache to 0, so the next tap takes
                    // the add branch.
                    _favoriteManager.deleteFavourite(holder._favoriteId);
                    holder._favoriteId = 0;
                    holder._favoriteIcon
                            .setImageResource(R.drawable.icon_favorites);
                    updateOverlayFavoritebutton(position, false,
                            holder._favoriteId, Long.parseLong(item._cameraId), 1);
                }
            }
        });
    }

    /**
     * Records the removal target in PreferenceManager static fields, sets REMOVE_MODE to 2 and
     * CURRENT_SCREEN to 3, and fills the remove panel's texts. CameraScreen.ADD_ITEMS must already
     * hold the remove_item layout.
     */
    public void inflateRemoveConfiguration(long _id, int position,
                                           IPCameraListValues values, int favoriteId) {
        PreferenceManager.IPCAMERA_LIST_ID = _id;
        PreferenceManager.IP_CAMERA_POSITION = position;
        PreferenceManager.IP_LIST_VALUES = values;
        PreferenceManager.IP_CAMERA_FAV_ID = favoriteId;
        PreferenceManager.REMOVE_MODE = 2;
        TextView headText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.removeHead);
        TextView nameText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.removeName);
        TextView nameValue = (TextView) CameraScreen.ADD_ITEMS
                .findViewById(R.id.removeNameValue);
        TextView ipAddress = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.removeIP);
        TextView headerText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.headertext);
        ImageView headerImage = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.headerIcon);
        ImageView removeIcon = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.removeIcon);
        Button removeButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.removeButton);
        Button cancelButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.cancelButton);
        Button helpButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.helpButton);

        headText.setText(CameraScreen.ACTIVITY.getString(R.string.camera_removal_conformation));
        headerText.setText(CameraScreen.ACTIVITY.getString(R.string.camera_remove));
        headerImage.setImageResource(R.drawable.icon_camera_wht);
        removeIcon.setVisibility(View.INVISIBLE);
        nameValue.setText(values._cameraName + "");
        ipAddress.setText(values._ipAddress + "");
        PreferenceManager.CURRENT_SCREEN = 3;
        // Listeners get the id, position and favorite id as captured values, not from the
        // PreferenceManager fields set above.
        buttonClicListener(_id, position, headerText, removeButton,
                cancelButton, helpButton, favoriteId);
    }

    private void buttonClicListener(final long _id, final int position,
                                    TextView headerText, Button removeButton, Button cancelButton,
                                    final Button helpButton, final int favoriteId) {
        removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes the row at the captured position, deletes the camera's database row, its
                // stream and, if it had one, its favorite record, then closes the panel and
                // refreshes the list.
                SQLiteDataManager dataManager = new SQLiteDataManager(_activity);
                dataManager.open();
                // position must still index _listItems. Later rows shift down by one, and the next
                // getView binds them with their new positions.
                _listItems.remove(position);
                // This branch checks the global CameraScreen.IS_SEARCHING, not this adapter's
                // _isSearch. While searching, the camera is also removed from the full list by id.
                if (CameraScreen.IS_SEARCHING) {
                    for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                        if (Long.valueOf(((IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS.get(i))._cameraId) == _id) {
                            CameraScreen.LIST_ITEM_IPCAMERAS.remove(i);
                        }
                    }
                    // An empty search result shows the search warning layout.
                    if (_listItems.size() == 0) {
                        CameraScreen._searchWarningLayout.setVisibility(View.VISIBLE);
                    }
                }
                dataManager.deleteCameraList(Long.valueOf(_id));
                // The id is narrowed to int, so the stream manager receives only the low 32 bits
                // of an id beyond int range.
                CameraScreen.CAMERA_CONNECTION_MANAGER.removeCameraStream((int) _id, 1);
                // A favorite id of 0 means the camera was not a favorite, so there is no favorite
                // row to delete.
                if (favoriteId != 0) {
                    dataManager.deleteFavouriteList(favoriteId);
                }
                dataManager.close();
                // The exit animation is started and the view is removed straight away.
                CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);

                _listLayout.removeView(CameraScreen.ADD_ITEMS);
                if (!CameraScreen.IS_SEARCHING) {
                    PreferenceManager.configureAddButton(false);
                }

                PreferenceManager.CURRENT_SCREEN = 1;
                notifyDataSetChanged();
                // invalidateViews makes every visible row rebind, so the deleted camera's row
                // disappears.
                _listView.invalidateViews();
            }
        });
        // Tapping the header title cancels, just like the cancel button.
        headerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelRemoveScreen();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelRemoveScreen();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // prevScreen is saved only when the help screen (5) is not already current, so
                // Done on the help overlay returns to the screen that opened it.
                if (PreferenceManager.CURRENT_SCREEN != 5) {
                    CameraScreen.prevScreen = PreferenceManager.CURRENT_SCREEN;
                }
                inflateHelpScreen(helpButton);
            }
        });
    }

    /**
     * Closes the remove panel without deleting anything and sets CURRENT_SCREEN back to 1.
     */
    public void cancelRemoveScreen() {
        CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);
        _listLayout.removeView(CameraScreen.ADD_ITEMS);
        PreferenceManager.CURRENT_SCREEN = 1;
    }

    /**
     * Opens the in-layout edit panel for one camera. It records the target in PreferenceManager,
     * replaces any panel or help view, inflates system_add, binds its widgets and values, and
     * installs the button and touch listeners. A position of -1 makes saveEditedValues reload the
     * list from storage instead of updating it by position.
     */
    public void inflateAddItemScreen(long _id, int position,
                                     IPCameraListValues values, boolean skipKeyboard) {
        PreferenceManager.ADD_EDIT_MODE = 4;
        PreferenceManager.EDIT_IPCAMERA_LIST_ID = _id;
        PreferenceManager.EDIT_IP_CAMERA_POSITION = position;
        PreferenceManager.EDIT_IP_LIST_VALUES = values;
        if (CameraScreen.ADD_ITEMS != null) {
            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
        }
        if (CameraScreen.HELP_VIEW != null) {
            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
        }
        // Read before setEditScreenLayout, which picks the favorite icon and _isFavorite from
        // _favId.
        _favId = _favoriteManager.getFavoriteId(Long.parseLong(values._cameraId), 1, values._cameraId);
        CameraScreen.ADD_ITEMS = _activity.getLayoutInflater().inflate(R.layout.system_add, null);
        CameraScreen.ADD_ITEMS.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        // Must precede setEditScreenLayout and editScreenButtons, because it assigns the widget
        // fields they use. It also adds the panel to the list layout.
        Button helpButton = editIpCameraScreen();
        CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_UP);
        PreferenceManager.CURRENT_SCREEN = 2;
        setEditScreenLayout(values);
        // saveEditedValues and cancelCameraEdit use _inputManager to hide the keyboard, so they
        // rely on this method having run first.
        _inputManager = (InputMethodManager) CameraScreen.ACTIVITY
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is toggled only when the drawer is open and the caller did not ask to skip
        // it.
        if (PreferenceManager.DRAWER_STATUS.equals("open")
                && !skipKeyboard) {
            _inputManager.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Saving is hidden once the camera list holds 150 entries
        if (CameraScreen.LIST_ITEM_IPCAMERAS != null && CameraScreen.LIST_ITEM_IPCAMERAS.size() >= 150) {
            _saveButton.setVisibility(View.GONE);
        }
        _nameText.setText(CameraScreen.ACTIVITY.getString(R.string.camera_name));
        _ipText.setText(CameraScreen.ACTIVITY.getString(R.string.camera_address));

        editScreenButtons(position, values, helpButton);
        // A View keeps a single OnTouchListener, so these assignments replace the listeners set in
        // editIpCameraScreen. This version fires on ACTION_UP and uses _securityProtocol.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                final String ip = _ipEdit.getText().toString().trim();
                final String port = _portEdit.getText().toString();
                // The lookup runs only when both address and port have text. The port text is
                // parsed inside the thread, so non-numeric input throws there.
                if (ip != null && ip.length() != 0 && port != null && port.length() != 0) {
                    // The camera name is fetched off the UI thread and written back through
                    // runOnUiThread, since views may only change on the UI thread. The name field
                    // is filled only when it is blank.
                    Thread cameraNameThread = new Thread() {
                        public void run() {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (_nameEdit.getText().toString().trim().length() == 0) {
                                    SerenityAPIManager manager = new SerenityAPIManager();
                                    final String name = manager.getCameraName(ip, Integer.parseInt(port), _securityProtocol);
                                    _activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            _nameEdit.setText(name);

                                        }
                                    });
                                }
                            }
                        }
                    };
                    cameraNameThread.start();
                }

                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        };
        _userNameEdit.setOnTouchListener(touchListener);
        _passwordEdit.setOnTouchListener(touchListener);
        _nameEdit.setOnTouchListener(touchListener);

    }

    /**
     * Fills the edit panel from the item and shows the edit header row in place of the count. It
     * sets _sslValue, _securityProtocol and _isFavorite as the starting state for the toggles and
     * for save.
     */
    private void setEditScreenLayout(IPCameraListValues values) {
        _headerText.setText(PreferenceManager.ADD_SCREEN_HEADER);
        _headerText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_camera_wht, 0, 0, 0);
        _editCount.setVisibility(View.GONE);
        _editIcon.setVisibility(View.VISIBLE);
        _editName.setVisibility(View.VISIBLE);
        _editSetting.setVisibility(View.VISIBLE);
        _editIcon.setImageResource(R.drawable.icon_camera_fixed);

        _editName.setText(values._cameraName);
        _nameEdit.setText(values._cameraName);
        _passwordEdit.setText(values._password);
        _ipEdit.setText(values._ipAddress);
        _userNameEdit.setText(values._userName);
        _portEdit.setText(String.valueOf(values._port));

        // An _ssl of 1 gives https; any other value gives http with _sslValue 0, so the toggle
        // only ever sees 0 or 1.
        if (values._ssl == 1) {
            _sslValue = 1;
            _ssl.setBackgroundResource(R.drawable.icon_ssl_on);
            _securityProtocol = "https";
        } else {
            _sslValue = 0;
            _ssl.setBackgroundResource(R.drawable.icon_ssl_off);
            _securityProtocol = "http";
        }

        if (_favId == 0) {
            _isFavorite = false;
            _favoriteButton.setImageResource(R.drawable.icon_favorites);
        } else {
            _isFavorite = true;
            _favoriteButton.setImageResource(R.drawable.icon_favorites_selected);
        }
    }

    /**
     * Header, cancel and save all end with setPreviousScreen. The header and cancel paths discard
     * edits through cancelCameraEdit.
     */
    private void editScreenButtons(final int position,
                                   final IPCameraListValues item, final Button helpButton) {
        _headerText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelCameraEdit(position);
                setPreviousScreen();
            }
        });

        this._ssl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sslButtonHandler();
            }
        });

        this._saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                saveEditedValues(position, item);
                setPreviousScreen();
            }

        });

        this._cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelCameraEdit(position);
                setPreviousScreen();
            }
        });

        this._favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                favoriteButtonHandler(item);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the remove panel's help button, this saves CURRENT_SCREEN
                // unconditionally.
                CameraScreen.prevScreen = PreferenceManager.CURRENT_SCREEN;
                inflateHelpScreen(helpButton);
            }
        });
    }

    /**
     * Flips between 1/https and 0/http and updates the button image. Any other value is left as it
     * is.
     */
    private void sslButtonHandler() {
        if (_sslValue == 1) {
            _ssl.setBackgroundResource(R.drawable.icon_ssl_off);
            _sslValue = 0;
            _securityProtocol = "http";
        } else if (_sslValue == 0) {
            _ssl.setBackgroundResource(R.drawable.icon_ssl_on);
            _sslValue = 1;
            _securityProtocol = "https";
        }
    }

    /**
     * Changes only the local flag and the icon; the favorite record is written or deleted when the
     * user saves.
     */
    private void favoriteButtonHandler(IPCameraListValues item) {
        if (!_isFavorite) {
            _favoriteButton.setImageResource(R.drawable.icon_favorites_selected);
            _isFavorite = true;
        } else {
            _favoriteButton.setImageResource(R.drawable.icon_favorites);
            _isFavorite = false;
        }
    }

    /**
     * Reads and validates the fields, writes the camera to the database, and updates and re-sorts
     * the in-memory lists. It then applies the favorite toggle, updates the stream and closes the
     * panel. When position is -1 it reloads the current list from storage.
     */
    private void saveEditedValues(int position, IPCameraListValues values) {
        _nameValue = _nameEdit.getText().toString().trim();
        _ipValue = _ipEdit.getText().toString().trim();
        String portValue = _portEdit.getText().toString().trim();
        // An empty port is stored as 0, but the check below stops the save when the port is empty.
        // Non-numeric text makes Integer.parseInt throw.
        if (!portValue.equals(null) && !portValue.equals("")) {
            _portValue = Integer.parseInt(portValue);
        } else {
            _portValue = 0;
        }
        _userNameValue = _userNameEdit.getText().toString().trim();
        _passwordValue = _passwordEdit.getText().toString().trim();
        // Name, address and port are each passed with their label and warning icon to
        // PreferenceManager.emptyField.
        PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
        PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
        PreferenceManager.emptyField(_portText, _portWarning, portValue);

        // Saving needs name, address and port; user name and password may be empty.
        if (!_nameValue.equals("") && !_ipValue.equals("")
                && !portValue.equals("")) {
            _inputManager
                    .hideSoftInputFromWindow(CameraScreen.ADD_ITEMS.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

            SQLiteDataManager dataManager = new SQLiteDataManager(
                    _activity);
            dataManager.open();
            dataManager.updateCameraLits(
                    Long.valueOf(values._cameraId), _nameValue, _ipValue,
                    _portValue, _sslValue, _userNameValue, _passwordValue,
                    "", 1);
            // In search mode the search entry at position is replaced and the full list entry is
            // found by id. Each replacement keeps the expand flag of the entry it replaces.
            if (_isSearch) {
                if (CameraScreen.IP_CAMERA_SEARCH_LISTITEMS != null) {
                    CameraScreen.IP_CAMERA_SEARCH_LISTITEMS.set(position,
                            new IPCameraListValues(String.valueOf(values._cameraId),
                                    _nameValue, "", _ipValue,
                                    _userNameValue, _passwordValue,
                                    _sslValue, String.valueOf(_portValue), values._expandVisibility));
                    // Sorting by name after the change can move the renamed camera to another
                    // position, so positions captured by existing listeners may then point at a
                    // different row.
                    Collections.sort(CameraScreen.IP_CAMERA_SEARCH_LISTITEMS,
                            new ICameraListUtilityNameComparator());
                    for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                        IPCameraListValues listValues = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS.get(i);
                        if (listValues._cameraId.equals(values._cameraId)) {
                            CameraScreen.LIST_ITEM_IPCAMERAS
                                    .set(i, new IPCameraListValues(
                                            String.valueOf(values._cameraId),
                                            _nameValue, "", _ipValue,
                                            _userNameValue, _passwordValue,
                                            _sslValue,
                                            String.valueOf(_portValue), listValues._expandVisibility));
                        }
                    }
                }
            } else {
                // A position of -1 means the edit did not come from a list row, so no entry is
                // replaced by position.
                if (CameraScreen.LIST_ITEM_IPCAMERAS != null && position > -1) {
                    CameraScreen.LIST_ITEM_IPCAMERAS.set(position, new IPCameraListValues(
                            String.valueOf(values._cameraId),
                            _nameValue, "", _ipValue,
                            _userNameValue, _passwordValue,
                            _sslValue,
                            String.valueOf(_portValue), values._expandVisibility));

                }
            }
            // The full list is re-sorted by name in both the search and non-search cases.
            if (CameraScreen.LIST_ITEM_IPCAMERAS != null) {
                Collections.sort(CameraScreen.LIST_ITEM_IPCAMERAS,
                        new ICameraListUtilityNameComparator());
            }
            dataManager.close();
            // When the toggle is on, the favorite is added and its id is read back into _favId.
            // When it is off, _favId is deleted and reset to 0.
            if (_isFavorite) {
                _favoriteManager.addFavouriteDetails(
                        Long.parseLong(values._cameraId), 1, null,
                        values._cameraId, "");
                _favId = _favoriteManager.getFavoriteId(
                        Long.parseLong(values._cameraId), 1,
                        values._cameraId);
            } else {
                _favoriteManager.deleteFavourite(_favId);
                _favId = 0;
            }
            // Runs after the favorite step so that the stream receives the final favorite id. The
            // id text is parsed as int here.
            CameraScreen.CAMERA_CONNECTION_MANAGER.updateCameraStream(Integer.parseInt(values._cameraId), 1, _nameValue, _portValue, _ipValue, _userNameValue, _passwordValue, _favId, _sslValue);
            CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);
            // The exit animation is started and the panel is removed in the same step.
            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
            if (_listView != null) {
                _listView.invalidateViews();
            }
            // With no list position, the list is rebuilt from storage according to CURRENT_LIST.
            // Any exception during the reload is ignored.
            if (position == -1) {
                try {
                    if (PreferenceManager.CURRENT_LIST.equals("IPCAMERA")) {
                        CameraScreen.LIST_ITEM_IPCAMERAS = new ArrayList<>();
                        // The in-memory list is replaced with an empty one first, and
                        // DirectIPCameraManager then fills it from the database, with this adapter
                        // passed in.
                        DirectIPCameraManager ipCamera = new DirectIPCameraManager(
                                CameraScreen.ACTIVITY, CameraScreen._drawerList, this);
                        ipCamera.getCameraFromDB();
                    } else if (PreferenceManager.CURRENT_LIST
                            .equals("FAVORITE_CAMERA_LIST")) {
                        PreferenceManager.CURRENT_LIST = "FAVORITE_CAMERA_LIST";
                        CameraScreen.LIST_ITEM_FAVORITES_CAMERS = new ArrayList<>();
                        FavoritesManager fav = new FavoritesManager(CameraScreen.ACTIVITY,
                                CameraScreen._drawerList);
                        fav.getFavoritesCameras(true);
                    }
                    // A previous screen of 4 closes the right drawer and sets CURRENT_SCREEN to 4.
                    if (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4) {
                        CameraScreen._drawerLayout.closeDrawer(Gravity.RIGHT);
                        PreferenceManager.CURRENT_SCREEN = 4;
                        PreferenceManager.DRAWER_STATUS = "close";
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Looks up every edit panel widget in CameraScreen.ADD_ITEMS, attaches the nameSearch touch
     * listener, adds the panel to the list layout and returns the help button for
     * editScreenButtons.
     */
    private Button editIpCameraScreen() {
        _nameEdit = (EditText) CameraScreen.ADD_ITEMS.findViewById(R.id.nameEdit);
        _ipEdit = (EditText) CameraScreen.ADD_ITEMS.findViewById(R.id.ipEdit);
        _portEdit = (EditText) CameraScreen.ADD_ITEMS.findViewById(R.id.portEdit);
        _userNameEdit = (EditText) CameraScreen.ADD_ITEMS.findViewById(R.id.uNameEdit);
        _passwordEdit = (EditText) CameraScreen.ADD_ITEMS.findViewById(R.id.passwordEdit);
        _ssl = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.sslButton);
        _saveButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.saveButton);
        _cancelButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.cancelButton);
        Button helpButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.helpButton);
        _nameWarning = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.warningNameEmpty);
        _ipWarning = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.wraningEmptyIp);
        _portWarning = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.warningEmptyPort);
        _userWarning = (ImageView) CameraScreen.ADD_ITEMS
                .findViewById(R.id.warningEmptyUname);
        _passwordWarning = (ImageView) CameraScreen.ADD_ITEMS
                .findViewById(R.id.warningEmptyPassword);
        _nameText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.nameTextView);
        _ipText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.ipTextView);
        _portText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.portTextView);
        _userText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.unameTextView);
        _passwordText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.passwordTextView);
        _headerText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.addHeaderText);
        _favoriteButton = (ImageButton) CameraScreen.ADD_ITEMS
                .findViewById(R.id.system_favorite_button);
        _editSetting = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.editSettings);
        _editName = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.editName);
        _editCount = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.editCount);
        _editIcon = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.editIcon);
        View.OnTouchListener touchListener = nameSearch(_nameEdit, _ipEdit, _portEdit);
        _userNameEdit.setOnTouchListener(touchListener);
        _passwordEdit.setOnTouchListener(touchListener);
        _nameEdit.setOnTouchListener(touchListener);
        _listLayout.addView(CameraScreen.ADD_ITEMS);
        PreferenceManager.CURRENT_SCREEN = 2;
        return helpButton;

    }

    /**
     * Hides the keyboard, redraws the list and removes the panel without saving. A previous screen
     * of 4, or a position of -1, also closes the right drawer.
     */
    private void cancelCameraEdit(int position) {
        _inputManager
                .hideSoftInputFromWindow(CameraScreen.ADD_ITEMS.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        if (_listView != null) {
            _listView.invalidateViews();
        }
        // When returning to screen 4 the panel is removed without the exit animation.
        if (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4) {
            CameraScreen._drawerLayout.closeDrawer(Gravity.RIGHT);
            PreferenceManager.DRAWER_STATUS = "close";
            _listLayout.removeView(CameraScreen.ADD_ITEMS);
            PreferenceManager.CURRENT_SCREEN = 4;
        } else {
            if (position == -1) {
                CameraScreen._drawerLayout.closeDrawer(Gravity.RIGHT);
                PreferenceManager.DRAWER_STATUS = "close";
            }
            CameraScreen.ADD_ITEMS.startAnimation(CameraScreen.PUSH_DOWN);
            _listLayout.removeView(CameraScreen.ADD_ITEMS);
        }
    }

    /**
     * Refreshes the favorite button of every overlay controller, then sets the favorite state and
     * id only on controllers whose list index, list id and list type all match. Every array
     * element must be non-null.
     */
    private void updateOverlayFavoritebutton(int position, boolean isFavorite,
                                             int fav_id, long listID, int listType) {
        for (int i = 0; i < CameraScreen.OVERLAY_CONTROLLER.length; i++) {
            CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton();
            if (CameraScreen.OVERLAY_CONTROLLER[i].get_listIndex() == position &&
                    CameraScreen.OVERLAY_CONTROLLER[i].get_listID() == listID && CameraScreen.OVERLAY_CONTROLLER[i].get_listType() == listType) {
                CameraScreen.OVERLAY_CONTROLLER[i].updateFavoriteButton(isFavorite, fav_id);
            }
        }
    }

    /**
     * Builds a touch listener that fills a blank name field with the name fetched from the camera
     * at the entered address and port. It fires on ACTION_DOWN, and its parameters shadow the
     * fields of the same names.
     */
    private View.OnTouchListener nameSearch(final EditText _nameEdit,
                                            final EditText _ipEdit, final EditText _portEdit) {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                final String ip = _ipEdit.getText().toString().trim();
                final String port = _portEdit.getText().toString();
                if (ip != null && ip.length() != 0 && port != null && port.length() != 0) {
                    Thread cameraNameThread = new Thread() {
                        public void run() {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (_nameEdit.getText().toString().trim().length() == 0) {
                                    SerenityAPIManager manager = new SerenityAPIManager();
                                    // The protocol comes from _sslValue: 1 gives "https", and 0 or
                                    // any other value keeps "http".
                                    String protoc = "http";
                                    if (_sslValue == 0) {
                                        _sslValue = 0;
                                    } else if (_sslValue == 1) {
                                        protoc = "https";
                                    }
                                    final String name = manager.getCameraName(ip,
                                            Integer.parseInt(port), protoc);
                                    CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            _nameEdit.setText(name);
                                        }
                                    });
                                }
                            }
                        }
                    };
                    cameraNameThread.start();
                }

                return false;
            }
        };

        return touchListener;

    }

    /**
     * Opens the help overlay at its root level. It resets the back stacks, adds the view to the
     * list layout and fills it from the raw JSON resource. CURRENT_SCREEN becomes 5.
     */
    private void inflateHelpScreen(Button helpButton) {
        if (CameraScreen.HELP_VIEW != null) {
            CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
        }
        PreferenceManager.CURRENT_SCREEN = 5;
        CameraScreen._helpItemsArray = new ArrayList<HelpScreenValues>();
        CameraScreen._helpItemsArray = new ArrayList<HelpScreenValues>();
        // _helpArray is a stack of earlier item lists and _helpHearderArray a stack of earlier
        // titles. Both start empty, so a title tap at the root does nothing.
        CameraScreen._helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
        CameraScreen._helpHearderArray = new ArrayList<String>();
        CameraScreen.HELP_VIEW = _activity.getLayoutInflater().inflate(
                R.layout.help_screen_layout, null);
        CameraScreen.HELP_VIEW.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        TextView headerText = (TextView) CameraScreen.HELP_VIEW
                .findViewById(R.id.help_screen_title);
        ListView helpListView = (ListView) CameraScreen.HELP_VIEW
                .findViewById(R.id.help_list);
        Button helpDoneButton = (Button) CameraScreen.HELP_VIEW.findViewById(R.id.done_button);
        headerText.setText("Help");
        CameraScreen.LIST_LAYOUT.addView(CameraScreen.HELP_VIEW);
        CameraScreen.HELP_VIEW.startAnimation(CameraScreen.PUSH_UP);
        // Listeners are attached before parsing, so the list is ready to respond as soon as
        // parseJsonarray fills it.
        initHelpViewListeners(helpListView, helpDoneButton, headerText, helpButton);
        parseJsonFile(headerText);
    }

    private void initHelpViewListeners(final ListView helpListView,
                                       Button helpDoneButton, final TextView titleText, Button button) {
        // A tap on a help item pushes the current level onto the stacks and then shows that item's
        // sub-items.
        helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A copy is pushed because parseJsonarray clears _helpItemsArray, and the stacked
                // level must survive that.
                ArrayList<HelpScreenValues> values = new ArrayList<HelpScreenValues>();
                for (int i = 0; i < CameraScreen._helpItemsArray.size(); i++) {
                    values.add(CameraScreen._helpItemsArray.get(i));
                }
                CameraScreen._helpArray.add(values);
                // The header and items are read before parseJsonarray clears the list they come
                // from.
                String headerText = CameraScreen._helpItemsArray.get(position).get_header();
                CameraScreen._helpHearderArray.add(titleText.getText().toString());
                JSONArray array = CameraScreen._helpItemsArray.get(position).get_items();
                titleText.setText(headerText);
                parseJsonarray(array);
                helpListView.startAnimation(CameraScreen.ENTER_RIHT);
                CameraScreen.HELP_HEADER = headerText;
            }

        });
        helpDoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restores the screen recorded before help opened.
                PreferenceManager.CURRENT_SCREEN = CameraScreen.prevScreen;
                CameraScreen.HELP_VIEW.startAnimation(CameraScreen.PUSH_DOWN);
                CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleHelpScreenOnTitleClick();
            }
        });
    }

    /**
     * Loads the root help level from the raw resource helpdoc_phone through OnScreenHelpManager.
     * The manager's header string becomes the title.
     */
    private void parseJsonFile(TextView titleText) {
        InputStream mRawResource;
        mRawResource = _activity.getResources().openRawResource(
                R.raw.helpdoc_phone);
        OnScreenHelpManager helpManager = new OnScreenHelpManager();
        JSONArray array = helpManager.getHelpItemsJsonArray(mRawResource);
        titleText.setText(helpManager.get_headerString());
        CameraScreen.HELP_HEADER = helpManager.get_headerString();
        parseJsonarray(array);
    }

    /**
     * Rebuilds _helpItemsArray and a fresh adapter list from a JSON array of objects with a header
     * and items. An entry whose parsing fails is still added with whatever fields were set before
     * the failure.
     */
    private void parseJsonarray(JSONArray array) {
        CameraScreen._helpItemsArray.clear();
        ArrayList<HelpScreenValues> listArray = new ArrayList<HelpScreenValues>();
        for (int i = 0; i < array.length(); i++) {
            HelpScreenValues itemValues = new HelpScreenValues();
            JSONObject jsonObject;
            try {
                jsonObject = array.getJSONObject(i);
                itemValues.set_header(jsonObject.getString("header"));

                // getJSONArray throws JSONException when the key is absent instead of returning
                // null, so an entry without items ends in the catch with only its header set.
                if (jsonObject.getJSONArray("items") != null) {
                    itemValues.set_items(jsonObject.getJSONArray("items"));
                }
            } catch (JSONException e) {
            }
            CameraScreen._helpItemsArray.add(itemValues);
            listArray.add(itemValues);
        }
        // A level with exactly one entry is shown as HTML in the web view. For example, a
        // one-element array shows that element's header text as a page instead of a one-row list.
        if (array.length() == 1) {
            setHelpcontentOnWebView();
        } else {
            // The adapter is cleared and then replaced, so the list rebuilds from the new level.
            HelpScreenAdapter adapter = new HelpScreenAdapter(CameraScreen.CONTEXT, R.layout.help_screen_layout, listArray);
            ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
            ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list))
                    .setAdapter(adapter);
        }
    }

    /**
     * Hides the list and shows the single entry's header as HTML. Before loading, the
     * VERSION_INFO_STRING placeholder is replaced by the app's versionName, a dot and its
     * versionCode.
     */
    private void setHelpcontentOnWebView() {
        ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.GONE);
        try {
            String versionName = _activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(), 0).versionName;
            int versionCode = _activity.getPackageManager().getPackageInfo(
                    _activity.getPackageName(), 0).versionCode;
            // A header without the placeholder, or a package lookup failure, leaves the text as it
            // is.
            if (CameraScreen._helpItemsArray.get(0).get_header()
                    .contains("VERSION_INFO_STRING")) {
                CameraScreen._helpItemsArray.get(0).set_header(
                        CameraScreen._helpItemsArray.get(0).get_header()
                                .replace("VERSION_INFO_STRING", versionName + "." + versionCode));
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        WebView webView = (WebView) CameraScreen.HELP_VIEW.findViewById(R.id.webView1);
        webView.startAnimation(AnimationUtils.loadAnimation(
                _activity.getApplicationContext(), R.anim.slide_in_right));
        // With the asset folder as base URL, relative references in the help HTML load from the
        // app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/",
                ((CameraScreen._helpItemsArray.get(0).get_header())), "text/html", "utf-8",
                null);
        webView.setBackgroundColor(_activity.getResources().getColor(
                R.color.grey_color));
        webView.setVisibility(View.VISIBLE);
        CameraScreen.HELP_VIEW.findViewById(R.id.view1).setVisibility(View.GONE);
    }

    /**
     * Goes back one help level by popping the last item list and title. It does nothing when
     * either stack is empty, as at the root.
     */
    private void handleHelpScreenOnTitleClick() {
        if (CameraScreen._helpArray.size() > 0 && CameraScreen._helpHearderArray.size() > 0) {
            ArrayList<HelpScreenValues> values = CameraScreen._helpArray.get(CameraScreen._helpArray
                    .size() - 1);
            HelpScreenAdapter adapter = new HelpScreenAdapter(CameraScreen.CONTEXT,
                    R.layout.help_screen_layout, values);
            // The popped list becomes the current level, so later item taps index into it.
            CameraScreen._helpItemsArray = values;
            // The list may have been hidden by the web view, so it is made visible again before
            // the popped level is shown.
            if (((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).getVisibility() == View.GONE) {
                ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list))
                        .setVisibility(View.VISIBLE);
            }
            ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
            ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(adapter);
            CameraScreen._helpArray.remove(CameraScreen._helpArray.size() - 1);
            String heaString = CameraScreen._helpHearderArray.get(CameraScreen._helpHearderArray.size() - 1);
            ((TextView) CameraScreen.HELP_VIEW.findViewById(R.id.help_screen_title))
                    .setText(heaString);
            CameraScreen._helpHearderArray.remove(CameraScreen._helpHearderArray.size() - 1);
            ((WebView) CameraScreen.HELP_VIEW.findViewById(R.id.webView1)).setVisibility(View.GONE);
            CameraScreen.HELP_VIEW.findViewById(R.id.view1).setVisibility(View.VISIBLE);
            ((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).startAnimation(CameraScreen.ENTER_LEFT);
        }
    }

    /**
     * Sets CURRENT_SCREEN to 4 when the edit came from screen 4 and to 1 otherwise. In both cases
     * CAMERA_PREVIOUS_SCREEN resets to 1.
     */
    public void setPreviousScreen() {
        if (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 4) {
            PreferenceManager.CURRENT_SCREEN = 4;
            PreferenceManager.CAMERA_PREVIOUS_SCREEN = 1;
        } else {
            PreferenceManager.CURRENT_SCREEN = 1;
            PreferenceManager.CAMERA_PREVIOUS_SCREEN = 1;
        }
    }

    /**
     * Caches one row's views and its favorite id. A favorite id of 0 means not a favorite;
     * setLayoutValues and the favorite click handler keep it up to date.
     */
    private class ViewHolder {
        TextView _name, _ip, _port, _uName, _password, _itemName;
        LinearLayout _expandableLayout, _baseLayout;
        private ImageView _sslIcon, _favoriteIcon;
        private Button _removeButton, _editButton, _settingsButton;
        protected int _favoriteId;


    }
}
