/*
 * Binds the list of configured camera systems to ListView rows and handles each row's actions:
 * expand and collapse, favourite toggle, edit and remove. getView reuses rows through a ViewHolder
 * stored as the row tag, shades alternate rows, and shows a spinner, a camera count or a failure
 * marker from each entry's status and count. When the device_type string resource is mobile, edit
 * and remove start AddItemsScreen or RemoveItemsScreen with the entry's fields as extras.
 * Otherwise the adapter inflates edit, remove and help panels into CameraScreen's shared
 * LIST_LAYOUT, tracks them through ADD_ITEMS, HELP_VIEW and PreferenceManager.CURRENT_SCREEN, and
 * saves or deletes through SQLiteDataManager, SystemAddManager and the camera connection manager.
 * While searching, expand and remove changes made to the filtered list are also applied to the
 * full LIST_ITEMS_SYSTEM list.
 */
package com.meldavik.pelcomobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemAddManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.meldavik.pelcomobile.CameraScreen.ACTIVITY;
import static com.meldavik.pelcomobile.CameraScreen.ADD_ITEMS;
import static com.meldavik.pelcomobile.CameraScreen.CAMERA_CONNECTION_MANAGER;
import static com.meldavik.pelcomobile.CameraScreen.CONTEXT;
import static com.meldavik.pelcomobile.CameraScreen.ENTER_LEFT;
import static com.meldavik.pelcomobile.CameraScreen.ENTER_RIHT;
import static com.meldavik.pelcomobile.CameraScreen.HELP_HEADER;
import static com.meldavik.pelcomobile.CameraScreen.HELP_VIEW;
import static com.meldavik.pelcomobile.CameraScreen.IS_SEARCHING;
import static com.meldavik.pelcomobile.CameraScreen.LIST_ITEMS_SYSTEM;
import static com.meldavik.pelcomobile.CameraScreen.LIST_LAYOUT;
import static com.meldavik.pelcomobile.CameraScreen.PUSH_DOWN;
import static com.meldavik.pelcomobile.CameraScreen.PUSH_UP;
import static com.meldavik.pelcomobile.CameraScreen._helpArray;
import static com.meldavik.pelcomobile.CameraScreen._helpHearderArray;
import static com.meldavik.pelcomobile.CameraScreen._helpItemsArray;
import static com.meldavik.pelcomobile.CameraScreen.prevScreen;

/**
 * Every entry in _listItems is cast to SystemListValues when it is bound or clicked, so the list
 * must hold only that type. Entries are often replaced by new SystemListValues copies rather than
 * changed in place, which means a reference taken before a click can be stale afterwards.
 */
public class ListSystemAdapter extends BaseAdapter {
    /**
     * Inflates list_item_systems rows. It is taken from the activity passed to the constructor,
     * while colours and strings mostly come from CameraScreen.ACTIVITY.
     */
    private LayoutInflater _inflater;
    /**
     * The list being shown, which may be the full system list or a search result. It is the same
     * list object the caller passed in, so removals and replacements here are visible to the
     * caller.
     */
    private ArrayList<ICameraListUtility> _listItems;
    private ListView _listView;
    private Activity _activity;
    private ArrayList<Integer> _systemCount;
    /**
     * The edit-panel widgets from here through _passwordEdit are found again by
     * setEditSystemLayout() each time a new panel is inflated. Until then they point at the
     * previous panel or are null.
     */
    private TextView _headerText, _nameText, _ipText, _portText, _userText, _passwordText, _duplicateAlert;
    private Button _ssl, eventButton, _saveButton, _cancelButton;
    Button _editSetting;
    private ImageView _nameWarning, _ipWarning, _portWarning, _userWarning, _passwordWarning;
    private EditText _nameEdit, _ipEdit, _portEdit, _userNameEdit, _passwordEdit;
    ImageView _editIcon;
    TextView _editName, _editCount;
    /**
     * Trimmed text read from the edit fields when Save is pressed.
     */
    private String _nameValue, _ipValue;
    String _userNameValue, _passwordValue;
    /**
     * Port parsed from the edit field. An empty field gives 0.
     */
    private int _portValue;
    ProgressBar progressBar;
    InputMethodManager _inputManager;
    /**
     * _securityProtocol is "https" when _sslValue is 1 and "http" when it is 0. sslButtonClick and
     * setEditSystemLayout(item) keep the two in step, and the name lookup in ipCheck() sends the
     * protocol string.
     */
    String _securityProtocol, _connectionStatus;
    /**
     * SSL flag passed to SystemAddManager and the camera stream update. Toggled between 1 and 0 by
     * the SSL button.
     */
    int _sslValue = 1;
    /**
     * State of the event-notification toggle in the edit panel. It is loaded from the EventSystem
     * shared preference and sent to AddNewSystem on save.
     */
    boolean _eventValue = false;
    /**
     * Favourite id for the system open in the edit panel. Zero means it is not a favourite.
     */
    int _favId = 0;
    /**
     * Row padding in pixels, converted from 10 dip and 2 dip in the constructor.
     */
    int dp1, dp2;
    /**
     * Pending favourite choice in the edit panel. It is written to FavoritesManager only when Save
     * is pressed.
     */
    boolean _isFavorite = false;
    ImageButton _favoriteButton;
    private FavoritesManager _favoriteManager;
    /**
     * True when this adapter shows search results. It turns on mirroring of expand state into
     * LIST_ITEMS_SYSTEM.
     */
    boolean _isSearch;
    /**
     * The row view most recently returned by getView, used as the scroll target after a row
     * expands.
     */
    View view;

    /**
     * progressLayout and the view argument are accepted, but the constructor stores neither of
     * them.
     */
    public ListSystemAdapter(Activity activity, ArrayList<ICameraListUtility> listValues,
                             ListView listView, RelativeLayout progressLayout, View view, boolean isSearchEnable) {
        _inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _listItems = listValues;
        _listView = listView;
        _activity = activity;
        _isSearch = isSearchEnable;
        _favoriteManager = new FavoritesManager(CAMERA_CONNECTION_MANAGER);
        // applyDimension scales by the screen density. At a density of 2.0, for example, dp1 is 20
        // px and dp2 is 4 px, and they are later used as horizontal and vertical padding of the
        // count badge.
        dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 10,
                activity.getResources().getDisplayMetrics());
        dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 2,
                activity.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return _listItems.size();
    }

    /**
     * Every refresh also reconfigures the help button. The add button is reconfigured only when no
     * system search is active, so search mode keeps its own button setup.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        PreferenceManager.configureHelpButtonToShowInPull();
        if (!CameraScreen.isSystemSearch) {
            PreferenceManager.configureAddButton(false);
        }
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Builds one row. An existing convertView keeps its ViewHolder in its tag, so layout lookups
     * run only for newly inflated rows. Because rows are recycled, each branch below must set
     * every view it touches in both states.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Logs on every bind, so scrolling a long list writes one line per row shown.
        Log.i("Performance", "Refreshing system list at position:" + position);
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.list_item_systems, null);
            holder = initializeLayout(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Kept so that a settings click can scroll this row into view after the row expands.
        view = convertView;
        // Even positions get light_grey and odd positions get grey_color. For example, position 3
        // gives 3 % 2 = 1, so that row is grey_color.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(ACTIVITY.getResources().getColor(R.color.light_grey));
        } else {
            convertView.setBackgroundColor(ACTIVITY.getResources().getColor(R.color.grey_color));
        }
        // Re-posted on every bind because the hit rectangle depends on the row's current layout.
        clickableRegion(parent, holder);
        final SystemListValues item = (SystemListValues) _listItems.get(position);
        // The expandable area follows the entry's _isExpand flag. The base layout is clickable
        // only while expanded, so a tap on it can collapse the row through
        // setHolderButtonClickListener.
        if (item._isExpand == true) {
            holder._baseLayoutSystems.setClickable(true);
            holder._expandableLayout.setVisibility(View.VISIBLE);
        } else if (item._isExpand != true) {
            holder._baseLayoutSystems.setFocusable(false);
            holder._baseLayoutSystems.setClickable(false);
            holder._expandableLayout.setVisibility(View.GONE);
        }

        // One system type gets its own icon, a bordered count badge and black text. Every other
        // type gets a solid system_count badge with white text. Both branches set the padding so
        // that recycled rows of either type match.
        if (((SystemListValues) _listItems.get(position))._systemType.equals("LILAC")) {
            holder._itemIcon.setImageResource(R.drawable.icon_lilac_sys);
            holder._itemCount.setBackgroundResource(R.drawable.border_line);
            holder._itemCount.setPadding(dp1, dp2, dp1, dp2);
            holder._itemCount.setTextColor(ACTIVITY.getResources().getColor(R.color.black));
        } else {
            holder._itemCount.setPadding(dp1, dp2, dp1, dp2);
            holder._itemCount.setBackgroundColor(ACTIVITY.getResources().getColor(R.color.system_count));
            holder._itemCount.setTextColor(ACTIVITY.getResources().getColor(R.color.white));
            holder._itemIcon.setImageResource(R.drawable.icon_system);
        }


        // Sets the texts, hooks up the button listeners and reads the favourite id. This must run
        // before favoriteButtonBackground, which reads the holder's _favoriteId.
        setListValues(position, holder, item);
        favoriteButtonBackground(holder);

        // Copied into a field that nothing in this adapter reads back.
        _connectionStatus = item._connectionStatus;
        settingConnectionStatus(holder, item);

        return convertView;
    }

    /**
     * Enlarges the touch target around the settings button by installing a TouchDelegate on its
     * parent.
     */
    private void clickableRegion(ViewGroup parent, final ViewHolder holder) {
        // Posting defers the work until after the current layout pass, when getHitRect returns the
        // button's laid-out bounds rather than zeros.
        parent.post(new Runnable() {
            @Override
            public void run() {
                touchableArea(holder, holder._settingsButton);
                touchableArea(holder, holder._favoriteIcon);
            }

            private void touchableArea(ViewHolder holder, View button) {
                // The rectangle is built from the settings button's bounds and the delegate
                // targets that button, whichever button is passed in.
                final Rect bounds = new Rect();
                ImageView settingsButton = holder._settingsButton;
                settingsButton.getHitRect(bounds);
                // increase area
                bounds.top -= 600;
                // The bounds are widened asymmetrically. A hit rect of left 100, top 20, right
                // 148, bottom 68 becomes left 70, top -580, right 748, bottom 668, and touches in
                // that area are forwarded to the settings button.
                bounds.bottom += 600;
                bounds.left -= 30;
                bounds.right += 600;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, settingsButton);

                // Only a View can hold a TouchDelegate, so when the parent is some other
                // ViewParent the enlargement is skipped.
                if (View.class.isInstance(settingsButton.getParent())) {
                    ((View) settingsButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }

        });
    }

    /**
     * The user name and IP address are shown as hints, not text. The favourite id is looked up
     * again on each bind, so the star reflects what FavoritesManager currently stores rather than
     * the holder's old value.
     */
    private void setListValues(final int position, final ViewHolder holder, final SystemListValues item) {
        holder._unameText.setHint(item._userName);
        holder._ipText.setHint(item._ipAddress);
        getViewButtonClick(position, holder, item);
        holder._itemName.setText(item._systemName);
        holder._itemCount.setText(String.valueOf(item._cameraCount));
        holder._favoriteId = _favoriteManager.getFavoriteId(item._id, 0, null);
    }

    /**
     * A stored favourite id of 0 means not a favourite and shows the plain star. Any other id
     * shows the selected star.
     */
    private void favoriteButtonBackground(ViewHolder holder) {
        if (holder._favoriteId == 0) {
            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
        } else {
            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
        }
    }

    /**
     * Chooses between spinner, count and failure views. A count of "000" counts as a failure even
     * when the status says CONNECTED. For example, status CONNECTED with count "000" takes the
     * second branch and shows the failure layout and alert icon. Any status outside the three
     * handled cases leaves these views as the recycled row had them.
     */
    private void settingConnectionStatus(ViewHolder holder, SystemListValues item) {
        Log.i("Performance", "Refreshing system list at :" + item._systemName + " connection status:" + item._connectionStatus);
        if (item != null) {
            if (item._connectionStatus.equals("CONNECTING")) {
                holder._lnrConnectionFailed.setVisibility(View.GONE);
                holder._itemCount.setVisibility(View.GONE);
                holder._progressBar.setVisibility(View.VISIBLE);
                holder._itemAlert.setVisibility(View.GONE);
            } else if (item._connectionStatus.equals("CONNECTION_ERROR") || item._cameraCount.equals("000")) {
                holder._lnrConnectionFailed.setVisibility(View.VISIBLE);
                holder._progressBar.setVisibility(View.GONE);
                holder._itemCount.setVisibility(View.GONE);
                holder._itemCount.setText("");
                holder._itemAlert.setVisibility(View.VISIBLE);
            } else if (item._connectionStatus.equals("CONNECTED") && !item._cameraCount.equals("000")) {
                holder._lnrConnectionFailed.setVisibility(View.GONE);
                holder._progressBar.setVisibility(View.GONE);
                holder._itemCount.setVisibility(View.VISIBLE);
                holder._itemAlert.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up every row widget once and stores the holder as the row's tag, which getView reads
     * back for recycled rows.
     */
    private ViewHolder initializeLayout(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder._itemIcon = (ImageView) convertView.findViewById(R.id.systemIcon);
        holder._itemAlert = (ImageView) convertView.findViewById(R.id.alertIcon);
        holder._itemName = (TextView) convertView.findViewById(R.id.systemName);
        holder._itemCount = (Button) convertView.findViewById(R.id.systemCount);
        holder._editButton = (Button) convertView.findViewById(R.id.editButton);
        holder._removeButton = (Button) convertView.findViewById(R.id.removeButton);
        holder._itemIcon = (ImageView) convertView.findViewById(R.id.systemIcon);
        holder._unameText = (TextView) convertView.findViewById(R.id.systemUnameText);
        holder._ipText = (TextView) convertView.findViewById(R.id.systemIpText);
        holder._progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
        holder._settingsButton = (ImageView) convertView.findViewById(R.id.systemSettingsButton);
        holder._expandableLayout = (LinearLayout) convertView.findViewById(R.id.expandableLayout);
        holder._favoriteIcon = (ImageView) convertView.findViewById(R.id.favorite_imageview);
        holder._lnrConnectionFailed = (LinearLayout) convertView.findViewById(R.id.lnr_connectionfailed);
        holder._baseLayoutSystems = (LinearLayout) convertView.findViewById(R.id.systemLayout);

        convertView.setTag(holder);
        return holder;
    }

    /**
     * Attaches the edit, remove, settings and favourite click handlers. They are re-created on
     * each bind, so they always capture the current position, holder and entry.
     */
    private void getViewButtonClick(final int position, final ViewHolder holder, final SystemListValues item) {


            // An already expanded row needs the collapse-on-tap listener on its base layout,
            // because getView made that layout clickable.
            if (item._isExpand) { // if user click listed layout then it should be closed
                setHolderButtonClickListener(position, holder, item);

            }

            // The edit header is written to PreferenceManager before either path runs.
            // setEditSystemLayout(item) reads it for the tablet panel's title.
            holder._editButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    PreferenceManager.ADD_SCREEN_HEADER = "Edit System";
                    // The device_type string resource selects the mobile path, which starts a
                    // separate activity. Any other value opens an inline panel in LIST_LAYOUT.
                    if (_activity.getString(R.string.device_type).equals("mobile")) {
                        Intent intent = new Intent(_activity, AddItemsScreen.class);
                        intent.putExtra("type", "edit_system");
                        intent.putExtra("name_value", item._systemName);
                        intent.putExtra("ip_value", item._ipAddress);
                        intent.putExtra("port_value", item._port);
                        intent.putExtra("ssl_value", item._security);
                        intent.putExtra("uname_value", item._userName);
                        intent.putExtra("password_value", item._password);
                        intent.putExtra("id_value", item._id);
                        intent.putExtra("position_array", position);
                        // The extras carry every field the edit screen needs, including
                        // position_array, so that the screen can address the entry in the list by
                        // index.
                        intent.putExtra("system_count", item._cameraCount);

                        Log.d("Meldavik Mobile Android", "cam count " + item._cameraCount + item);
                        _activity.startActivity(intent);
                        _activity.overridePendingTransition(R.anim.push_up, R.anim.homescreen_animation);
                    } else {

                        // The inline edit is opened with isFav false, so the soft keyboard may be
                        // toggled when the drawer is open.
                        inflateAddItemScreen(item._id, position, item, false);
                    }
                }
            });
            // Removal also splits by device type. On mobile the confirmation is a separate
            // RemoveItemsScreen; otherwise a remove_item panel is built in LIST_LAYOUT and its
            // buttons are wired through inflateRemoveConfiguration.
            holder._removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (_activity.getString(R.string.device_type).equals("mobile")) {
                            // Puts a fresh copy with the same field values at this position before
                            // handing off to the remove screen.
                            _listItems.set(position, new SystemListValues(item._id, item._systemName, item._isLoading, item._connectionStatus,
                                    item._ipAddress, item._port, item._security, item._userName, item._password, item._cameraCount,
                                    item._isExpand ,item._systemType,item._memberJson,item._version));

                            Activity a = _activity;
                            Intent intent = new Intent(a, RemoveItemsScreen.class);
                            intent.putExtra("type", "remove_system");
                            intent.putExtra("name_value", item._systemName);
                            intent.putExtra("ip_value", item._ipAddress);
                            intent.putExtra("id_value", String.valueOf(item._id));
                            intent.putExtra("position_array", position);
                            // The holder's favourite id and the search flag go with the intent, so
                            // the remove screen receives both.
                            intent.putExtra("favorite_id", holder._favoriteId);
                            intent.putExtra("search", _isSearch);
                            _activity.startActivity(intent);
                            _activity.overridePendingTransition(R.anim.push_up, R.anim.push_up);
                        } else {
                            try {
                                // Any existing add/edit/remove panel and help panel are taken out
                                // first, so only one panel sits in LIST_LAYOUT at a time.
                                if (ADD_ITEMS != null)
                                    LIST_LAYOUT.removeView(ADD_ITEMS);
                                if (HELP_VIEW != null)
                                    LIST_LAYOUT.removeView(HELP_VIEW);
                                ADD_ITEMS = ((Activity) _activity).getLayoutInflater().inflate(R.layout.remove_item, null);
                                ADD_ITEMS.setLayoutParams(new TableRow.LayoutParams(
                                        TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                                // ADD_ITEMS must already hold the new remove_item view, because
                                // inflateRemoveConfiguration looks up its widgets there.
                                inflateRemoveConfiguration(item._id, position, item);
                                PreferenceManager.CURRENT_SCREEN = 3;
                                // Removing before adding keeps addView from failing if the same
                                // view is already attached.
                                LIST_LAYOUT.removeView(ADD_ITEMS);
                                LIST_LAYOUT.addView(ADD_ITEMS);
                                ADD_ITEMS.startAnimation(PUSH_UP);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Toggles the row's expanded state. Expanding one row collapses every other entry in
            // _listItems, so at most one row is open.
            holder._settingsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        try {

                            // Collapsed to expanded: the row gets the collapse-on-tap listener,
                            // the change is mirrored to the search master list, and the entry is
                            // replaced with a copy whose _isExpand is true.
                            if (!item._isExpand) {
                                setHolderButtonClickListener(position, holder, item);
                                holder._expandableLayout.setVisibility(View.VISIBLE);
                                updateList(item, true);
                                _listItems.set(position, new SystemListValues(item._id, item._systemName, item._isLoading, item._connectionStatus,
                                        item._ipAddress, item._port, item._security, item._userName, item._password, item._cameraCount, true,item._systemType,item._memberJson,item._version));

                                // The comparison is by id, so the copy just placed at this
                                // position stays expanded while every other entry is cleared in
                                // place.
                                if (_listItems != null && _listItems.size() > 0) {
                                    for (int i = 0; i < _listItems.size(); i++) {
                                        SystemListValues listItem = (SystemListValues) _listItems.get(i);
                                        if (listItem._id != item._id)
                                            listItem._isExpand = false;
                                    }
                                }

                                // Scrolling is posted to the drawer list so it runs after the
                                // pending layout. Any exception from the scroll is ignored.
                                CameraScreen._drawerList.post(new Runnable() {
                                    public void run() {
                                        try {
                                            ListSystemCameraAdapter.ensureVisible(CameraScreen._drawerList, view);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                            } else {
                                // Expanded to collapsed: the same steps in reverse. The base
                                // layout stops taking clicks and the entry is replaced with a copy
                                // whose _isExpand is false.
                                holder._baseLayoutSystems.setClickable(false);
                                holder._expandableLayout.setVisibility(View.GONE);
                                updateList(item, false);
                                _listItems.set(position, new SystemListValues(item._id, item._systemName, item._isLoading, item._connectionStatus,
                                        item._ipAddress, item._port, item._security, item._userName, item._password, item._cameraCount, false,item._systemType,item._memberJson,item._version));

                            }
                            // Rebinding through getView makes every visible row's expandable area
                            // match the updated _isExpand flags.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Adds or removes a favourite straight away. The holder's id is refreshed from
            // FavoritesManager after an add, so a later tap can delete by that id. Only the holder
            // changes here, and the next bind reads the id again.
            holder._favoriteIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        if (holder._favoriteId == 0) {
                            _favoriteManager.addFavouriteDetails(item._id, 0, null, null, "");
                            holder._favoriteId = _favoriteManager.getFavoriteId(item._id, 0, null);
                            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites_selected);
                        } else {
                            _favoriteManager.deleteFavourite(holder._favoriteId);
                            holder._favoriteId = 0;
                            holder._favoriteIcon.setImageResource(R.drawable.icon_favorites);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Makes a tap on an expanded row's base layout collapse it, in the same way as the collapse
     * branch of the settings handler, then rebinds.
     */
    public void setHolderButtonClickListener(final int position, final ViewHolder holder, final SystemListValues item) {
        holder._baseLayoutSystems.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                holder._expandableLayout.setVisibility(View.GONE);
                holder._baseLayoutSystems.setClickable(false);
                updateList(item, false);
                _listItems.set(position, new SystemListValues(item._id, item._systemName, item._isLoading, item._connectionStatus,
                        item._ipAddress, item._port, item._security, item._userName, item._password, item._cameraCount, false,item._systemType,item._memberJson,item._version));
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Copies the expand state to CameraScreen's full list, but only in search mode, because there
     * _listItems is a separate filtered list. The loop runs on a new thread, so the full list may
     * be updated shortly after this call returns.
     */
    private void updateList(final SystemListValues item, final boolean IsExpanded) {
        if (_isSearch) {
            new Thread(new Runnable() {
                public void run() {
                    for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
                        SystemListValues listItem = (SystemListValues) LIST_ITEMS_SYSTEM.get(i);
                        if (listItem._id == item._id) {
                            // The matching entry is replaced with a copy that carries the new
                            // flag.
                            LIST_ITEMS_SYSTEM.set(i, new SystemListValues(item._id, item._systemName, item._isLoading,
                                    item._connectionStatus, item._ipAddress, item._port, item._security, item._userName,
                                    item._password, item._cameraCount, IsExpanded,item._systemType,item._memberJson,item._version));
                        }
                        // On expand, every other entry in the full list is collapsed as well,
                        // which keeps the one-open-row rule across both lists.
                        if (IsExpanded) {
                            if (listItem._id != item._id) {
                                ((SystemListValues) LIST_ITEMS_SYSTEM.get(i))._isExpand = false;
                            }
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Fills the inline remove panel and records the target id, position and entry in
     * PreferenceManager. ADD_ITEMS must already contain an inflated remove_item layout.
     */
    public void inflateRemoveConfiguration(long _id, int position, SystemListValues item) {
        PreferenceManager.SYSTEM_LIST_ID = _id;
        PreferenceManager.SYSTEM_LIST_POSITION = position;
        PreferenceManager.SYSTEM_VALUES = item;

        // Sets the remove-mode value in PreferenceManager before the panel is shown.
        PreferenceManager.REMOVE_MODE = 1;
        TextView removeHead = (TextView) ADD_ITEMS.findViewById(R.id.removeHead);
        TextView removeName = (TextView) ADD_ITEMS.findViewById(R.id.removeName);
        TextView removeNameValue = (TextView) ADD_ITEMS.findViewById(R.id.removeNameValue);

        TextView removeIp = (TextView) ADD_ITEMS.findViewById(R.id.removeIP);
        TextView headerText = (TextView) ADD_ITEMS.findViewById(R.id.headertext);
        ImageView headerIcon = (ImageView) ADD_ITEMS.findViewById(R.id.headerIcon);

        ImageView removeIcon = (ImageView) ADD_ITEMS.findViewById(R.id.removeIcon);

        Button removeButton = (Button) ADD_ITEMS.findViewById(R.id.removeButton);
        Button cancelButton = (Button) ADD_ITEMS.findViewById(R.id.cancelButton);
        Button helpButton = (Button) ADD_ITEMS.findViewById(R.id.helpButton);

        removeHead.setText(ACTIVITY.getString(R.string.system_removal_conformation));
        headerText.setText(ACTIVITY.getString(R.string.system_remove));
        headerIcon.setImageResource(R.drawable.icon_system_wht);
        removeIcon.setImageResource(R.drawable.icon_system);

        // The empty-string prefix turns the values into text, so a null name or address shows as
        // "null" and not as an empty field.
        removeNameValue.setText("" + item._systemName);
        removeIp.setText("" + item._ipAddress);
        removeIcon.setVisibility(View.VISIBLE);
        removeSystemButtonClick(_id, position, headerText, removeButton, cancelButton, helpButton);
    }

    /**
     * Wires the inline remove panel. The header text and Cancel both close it without changes;
     * Remove deletes the system everywhere it is stored.
     */
    public void removeSystemButtonClick(final long _id, final int position, final TextView headerText, final Button removeButton, final Button cancelButton, final Button helpButton) {

        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh database manager is opened for each confirmation and closed again before
                // the panel is dismissed.
                SQLiteDataManager manager = new SQLiteDataManager(_activity);
                manager.open();
                // The row is taken out by the position captured when the panel opened, so the list
                // must not have been reordered since then.
                _listItems.remove(position);
                // In search mode the same id is also removed from the full system list. When the
                // filtered list becomes empty, the search warning layout is shown.
                if (IS_SEARCHING) {
                    for (int i = 0; i < LIST_ITEMS_SYSTEM.size(); i++) {
                        SystemListValues listItem = (SystemListValues) LIST_ITEMS_SYSTEM.get(i);
                        if (listItem._id == _id) {
                            LIST_ITEMS_SYSTEM.remove(i);
                        }
                    }
                    if (_listItems.size() == 0)
                        CameraScreen._searchWarningLayout.setVisibility(View.VISIBLE);
                }
                // Deletes the system row and its favourite records under two type codes, then
                // drops its camera stream from the connection manager.
                manager.deleteSystemList(_id);
                manager.deleteFavouriteSystemCameraList(_id, 0);
                manager.deleteFavouriteSystemCameraList(_id, 2);
                CAMERA_CONNECTION_MANAGER.removeCameraStream((int) _id, 2);
                manager.close();
                LIST_LAYOUT.removeView(ADD_ITEMS);
                ADD_ITEMS.startAnimation(PUSH_DOWN);
                // Outside search the add button is reconfigured, and the screen state returns to
                // 1, the value this adapter sets whenever a panel closes.
                if (!IS_SEARCHING)
                    PreferenceManager.configureAddButton(false);
                PreferenceManager.CURRENT_SCREEN = 1;
                // Also clears the system's cached folder under external storage, which is named
                // after the system id.
                StorageManager.clear(new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/" + String.valueOf(_id)));

                // notifyDataSetChanged updates the item count, and invalidateViews forces every
                // visible row to be redrawn.
                notifyDataSetChanged();
                _listView.invalidateViews();

            }
        });
        headerText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ADD_ITEMS.startAnimation(PUSH_DOWN);
                LIST_LAYOUT.removeView(ADD_ITEMS);
                PreferenceManager.CURRENT_SCREEN = 1;
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ADD_ITEMS.startAnimation(PUSH_DOWN);
                LIST_LAYOUT.removeView(ADD_ITEMS);
                PreferenceManager.CURRENT_SCREEN = 1;
            }
        });
        // The current screen is saved only when it is not already 5, the value set while help is
        // open. A second help press therefore does not overwrite the screen that Done returns to.
        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PreferenceManager.CURRENT_SCREEN != 5) {
                    prevScreen = PreferenceManager.CURRENT_SCREEN;
                }
                inflateHelpScreen(helpButton);
            }
        });
    }

    /**
     * Opens the inline edit panel for one system. Each step depends on the one before: the
     * favourite id is read, the panel is inflated and its views are found, the fields are filled,
     * and then the listeners are attached.
     */
    public void inflateAddItemScreen(long _id, int position, SystemListValues item, boolean isFav) {

        // The edit target is recorded in PreferenceManager alongside the panel.
        PreferenceManager.ADD_EDIT_MODE = 2;
        PreferenceManager.EDIT_SYSTEM_LIST_ID = _id;
        PreferenceManager.EDIT_SYSTEM_LIST_POSITION = position;
        PreferenceManager.EDIT_SYSTEM_VALUES = item;
        // Must run before setEditSystemLayout(item), which reads _favId to set the favourite star
        // and _isFavorite.
        _favId = _favoriteManager.getFavoriteId(item._id, 0, null);

        if (ADD_ITEMS != null)
            LIST_LAYOUT.removeView(ADD_ITEMS);
        if (HELP_VIEW != null)
            LIST_LAYOUT.removeView(HELP_VIEW);
        ADD_ITEMS = ((Activity) _activity).getLayoutInflater().inflate(R.layout.system_add, null);
        ADD_ITEMS.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        // Finds the widgets, attaches ADD_ITEMS to LIST_LAYOUT and returns the help button. The
        // overload taking an item can only run after this.
        Button helpButton = setEditSystemLayout();
        ADD_ITEMS.startAnimation(PUSH_UP);
        setEditSystemLayout(item);

        _nameText.setText(ACTIVITY.getString(R.string.system_name));
        _ipText.setText(ACTIVITY.getString(R.string.system_address));

        _inputManager = (InputMethodManager) ACTIVITY.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled only when the drawer is open and the panel was not opened
        // as a favourite.
        if (PreferenceManager.DRAWER_STATUS.equals("open") && (isFav == false))
            _inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        buttonClickListener(position, item, helpButton);

        // One shared touch listener on the name, user and password fields tries to fill in an
        // empty name from the server once an address and port are present.
        OnTouchListener ipCheck = ipCheck();
        _userNameEdit.setOnTouchListener(ipCheck);
        _passwordEdit.setOnTouchListener(ipCheck);
        _nameEdit.setOnTouchListener(ipCheck);
    }

    /**
     * Copies the entry into the edit fields and sets the SSL, favourite and event toggles to
     * match. It needs the widget fields set by setEditSystemLayout() and _favId set by
     * inflateAddItemScreen.
     */
    private void setEditSystemLayout(SystemListValues item) {
        _headerText.setText(PreferenceManager.ADD_SCREEN_HEADER);
        _headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_system_wht, 0, 0, 0);
        _nameEdit.setText(item._systemName);
        _passwordEdit.setText(item._password);
        _ipEdit.setText(item._ipAddress);
        _userNameEdit.setText(item._userName);
        _portEdit.setText(String.valueOf(item._port));
        SystemAddManager.disableButtons(_saveButton, _favoriteButton, true, _nameEdit, _ipEdit, _portEdit, _userNameEdit,
                _passwordEdit);

        _editCount.setVisibility(View.VISIBLE);
        _editIcon.setVisibility(View.VISIBLE);
        _editName.setVisibility(View.VISIBLE);
        _editSetting.setVisibility(View.VISIBLE);
        _editIcon.setImageResource(R.drawable.icon_system);

        // The count badge is hidden when the count is "0" or "000" or the system is still
        // connecting.
        if (item._cameraCount.equals("0") || item._cameraCount.equals("000")||item._connectionStatus.equals("CONNECTING")) {
            _editCount.setVisibility(View.INVISIBLE);
        }

        if (item._systemType.equals("LILAC")){
            _editIcon.setImageResource(R.drawable.icon_lilac_sys);
            _editCount.setBackgroundResource(R.drawable.border_line);
            // Here the padding is given in raw pixels, 12 and 2, unlike the dip-converted padding
            // used for rows.
            _editCount.setPadding(12, 2, 12, 2);
            _editCount.setTextColor(ACTIVITY.getResources().getColor(R.color.black));
        }
        else{
            _editCount.setBackgroundColor(ACTIVITY.getResources().getColor(R.color.system_count));
            _editCount.setTextColor(ACTIVITY.getResources().getColor(R.color.white));
            _editIcon.setImageResource(R.drawable.icon_system);
        }

        _editCount.setText(item._cameraCount);

        _editName.setText(item._systemName);
        // A security value of 1 means SSL on and https; any other value means off and http.
        if (item._security == 1) {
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
        // The EventSystem preference holds the id of a single system as text. The event toggle is
        // on only when that text parses to this entry's id.
        String id = PreferenceManager.getSharedPreferenceValue(ACTIVITY, "EventSystem");
        if (!id.equals("")) {
            try {
                // If the stored text cannot be parsed, the error is printed and _eventValue keeps
                // whatever it held before.
                if (Long.parseLong(id) == item._id) {
                    eventButton.setBackgroundResource(R.drawable.icon_ssl_on);
                    _eventValue = true;
                } else {
                    _eventValue = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            _eventValue = false;
        }
    }

    /**
     * Looks up every edit-panel widget in ADD_ITEMS and stores it in the adapter's fields, then
     * attaches the panel and sets the screen state to 2.
     */
    private Button setEditSystemLayout() {
        _editSetting = (Button) ADD_ITEMS.findViewById(R.id.editSettings);
        _editName = (TextView) ADD_ITEMS.findViewById(R.id.editName);
        _editCount = (TextView) ADD_ITEMS.findViewById(R.id.systemCount);

        _editIcon = (ImageView) ADD_ITEMS.findViewById(R.id.editIcon);
        _nameEdit = (EditText) ADD_ITEMS.findViewById(R.id.nameEdit);
        _ipEdit = (EditText) ADD_ITEMS.findViewById(R.id.ipEdit);
        _portEdit = (EditText) ADD_ITEMS.findViewById(R.id.portEdit);
        _userNameEdit = (EditText) ADD_ITEMS.findViewById(R.id.uNameEdit);
        _passwordEdit = (EditText) ADD_ITEMS.findViewById(R.id.passwordEdit);
        _ssl = (Button) ADD_ITEMS.findViewById(R.id.sslButton);

        eventButton = (Button) ADD_ITEMS.findViewById(R.id.eventButton);

        _saveButton = (Button) ADD_ITEMS.findViewById(R.id.saveButton);

        _cancelButton = (Button) ADD_ITEMS.findViewById(R.id.cancelButton);

        progressBar = (ProgressBar) ADD_ITEMS.findViewById(R.id.progressBar);

        Button helpButton = (Button) ADD_ITEMS.findViewById(R.id.helpButton);
        _nameWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningNameEmpty);
        _ipWarning = (ImageView) ADD_ITEMS.findViewById(R.id.wraningEmptyIp);
        _portWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPort);
        _userWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyUname);
        _passwordWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPassword);
        _nameText = (TextView) ADD_ITEMS.findViewById(R.id.nameTextView);
        _ipText = (TextView) ADD_ITEMS.findViewById(R.id.ipTextView);
        _portText = (TextView) ADD_ITEMS.findViewById(R.id.portTextView);
        _userText = (TextView) ADD_ITEMS.findViewById(R.id.unameTextView);
        _passwordText = (TextView) ADD_ITEMS.findViewById(R.id.passwordTextView);
        _duplicateAlert = (TextView) ADD_ITEMS.findViewById(R.id.duplicateAlert);
        _headerText = (TextView) ADD_ITEMS.findViewById(R.id.addHeaderText);
        _favoriteButton = (ImageButton) ADD_ITEMS.findViewById(R.id.system_favorite_button);
        // Removing first keeps addView from failing if ADD_ITEMS is already attached.
        LIST_LAYOUT.removeView(ADD_ITEMS);
        LIST_LAYOUT.addView(ADD_ITEMS);
        PreferenceManager.CURRENT_SCREEN = 2;
        return helpButton;
    }

    /**
     * Attaches the edit panel handlers. Save and the favourite button use the captured position
     * and entry; Cancel and the header text both close the panel.
     */
    private void buttonClickListener(final int position, final SystemListValues item, final Button helpButton) {
        _saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButtonClick(position, item);
            }
        });
        _cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeEditItem();
            }
        });
        _favoriteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                favoriteButtonClick(item);
            }
        });
        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the remove panel's help button, this one always saves the current screen
                // before help opens.
                prevScreen = PreferenceManager.CURRENT_SCREEN;
                inflateHelpScreen(helpButton);
            }
        });
        _headerText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeEditItem();
            }
        });
        _ssl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sslButtonClick();
            }
        });

        // The event toggle only flips the local flag and its image. The value is stored only when
        // Save passes AddNewSystem the flag.
        eventButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_eventValue) {
                    eventButton.setBackgroundResource(R.drawable.icon_ssl_off);
                    _eventValue = false;
                } else {
                    eventButton.setBackgroundResource(R.drawable.icon_ssl_on);
                    _eventValue = true;
                }
            }
        });
    }

    /**
     * Flips _sslValue between 1 and 0 and keeps _securityProtocol and the button image in step.
     * Any other value is left unchanged.
     */
    private void sslButtonClick() {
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
     * Only flips the pending choice and its icon. FavoritesManager is updated in saveButtonClick.
     */
    private void favoriteButtonClick(SystemListValues item) {
        if (!_isFavorite) {
            _isFavorite = true;
            _favoriteButton.setImageResource(R.drawable.icon_favorites_selected);
        } else {
            _isFavorite = false;
            _favoriteButton.setImageResource(R.drawable.icon_favorites);
        }
    }

    /**
     * Reads and validates the edit fields, saves when the address is not taken by another system,
     * and then applies the favourite choice.
     */
    private void saveButtonClick(final int position, final SystemListValues item) {
        _nameValue = _nameEdit.getText().toString().trim();
        _ipValue = _ipEdit.getText().toString().trim();
        String portValueString = _portEdit.getText().toString().trim();
        // An empty port field gives _portValue 0. Any other text goes through Integer.parseInt.
        if ((portValueString.equals(null)) || (portValueString.equals(""))) {
            _portValue = 0;
        } else {
            _portValue = Integer.parseInt(portValueString);
        }
        _userNameValue = _userNameEdit.getText().toString().trim();
        _passwordValue = _passwordEdit.getText().toString().trim();
        // Each field gets an empty-check through PreferenceManager.emptyField. The save below runs
        // only when all five trimmed values are non-empty.
        PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
        PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
        PreferenceManager.emptyField(_userText, _userWarning, _userNameValue);
        PreferenceManager.emptyField(_passwordText, _passwordWarning, _passwordValue);
        PreferenceManager.emptyField(_portText, _portWarning, portValueString);

        if (!_nameValue.equals("") && !_ipValue.equals("") && !_userNameValue.equals("") && !_passwordValue.equals("") && !portValueString.equals("")) {
            SQLiteDataManager dataManager = new SQLiteDataManager(_activity);
            dataManager.open();
            // The duplicate alert is shown first and hidden again only when the check below
            // passes, so a rejected address leaves it visible.
            _duplicateAlert.setVisibility(View.VISIBLE);

            if ((item._ipAddress.equals(_ipValue)) || (dataManager.getSystemListID(_ipValue, String.valueOf(_portValue)) == 0)) {
                // The system's cached folder is cleared before the new connection details are
                // saved.
                StorageManager.clear(new File(Environment.getExternalStorageDirectory(), "Meldavik_Server_DATA/" + String.valueOf(item._id)));
                _duplicateAlert.setVisibility(View.GONE);
                _inputManager.hideSoftInputFromWindow(CameraScreen.ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The inputs and the SSL button are turned off while SystemAddManager saves the
                // change, using the progress bar passed to it.
                SystemAddManager.disableButtons(_saveButton, _favoriteButton, false, _nameEdit, _ipEdit, _portEdit,
                        _userNameEdit, _passwordEdit);

                _ssl.setEnabled(false);

                // Edit mode and the target id and position are set on PreferenceManager and the
                // manager before AddNewSystem, so that it updates this entry.
                PreferenceManager.addItemMod = "edit_system";
                SystemAddManager systemManager = new SystemAddManager();
                systemManager.settingEditModeValues(item._id, position);

                systemManager.AddNewSystem(_securityProtocol, _ipValue, _portValue, _userNameValue, _passwordValue,
                        _nameValue, _activity, _listView, _sslValue, item._isExpand, progressBar, _eventValue);

                // The live camera stream is updated with the new details and the _favId value from
                // before the favourite step below.
                CAMERA_CONNECTION_MANAGER.updateCameraStream((int) item._id, 2,
                        _portValue, _ipValue, _userNameValue, _passwordValue, _favId, _sslValue);


            }
            dataManager.close();
        }
        // This step runs whether or not the fields passed the checks above. A chosen favourite is
        // added and its new id read back; otherwise the stored favourite is deleted by _favId and
        // the id reset to 0.
        if (_isFavorite) {
            _isFavorite = true;
            _favoriteManager.addFavouriteDetails(item._id, 0, null, null, "");
            _favId = _favoriteManager.getFavoriteId(item._id, 0, null);
        } else {
            _isFavorite = false;
            _favoriteManager.deleteFavourite(_favId);
            _favId = 0;
        }
    }

    void showOverWriteAlertDialogue() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ACTIVITY);
        alertDialog.setTitle("Maximum Sessions");
        alertDialog.setMessage("Currently enabled notification from another system. Do you want to disable t");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the touch listener that fills in the system name. It works only when both the address
     * and port fields are non-empty.
     */
    private OnTouchListener ipCheck() {
        return new OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                final String ip = _ipEdit.getText().toString().trim();
                final String port = _portEdit.getText().toString();
                // The check runs on every touch event. A new thread starts each time, but the
                // lookup happens only on the ACTION_UP event.
                if (ip != null && ip.length() != 0 && port != null && port.length() != 0) {
                    new Thread() {
                        @Override
                        public void run() {

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                String nameFromApplication = _nameEdit.getText().toString().trim();
                                // An existing name is never overwritten; the server is asked only
                                // when the name field is empty.
                                if (nameFromApplication.length() == 0) {
                                    SerenityAPIManager systemAPIManager = new SerenityAPIManager();
                                    // The network call runs on the background thread and the
                                    // result is posted to the UI thread, because EditText may only
                                    // be changed there.
                                    final String name = systemAPIManager.getCameraName(ip, Integer.parseInt(port), _securityProtocol);
                                    _activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            _nameEdit.setText(name);
                                        }
                                    });
                                }
                            }
                        }
                    }.start();
                }
                // Returning false lets the EditText handle the touch as usual, for focus and
                // cursor placement.
                return false;
            }
        };
    }


    /**
     * Hides the keyboard, redraws the list rows, animates the panel out, removes it and sets the
     * screen state back to 1.
     */
    private void closeEditItem() {
        _inputManager.hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        _listView.invalidateViews();
        ADD_ITEMS.startAnimation(PUSH_DOWN);
        LIST_LAYOUT.removeView(ADD_ITEMS);
        PreferenceManager.CURRENT_SCREEN = 1;
    }

    /**
     * Shows a help panel over the current content. The help history and title stacks are reset, so
     * every opening starts at the top level of the help document.
     */
    private void inflateHelpScreen(Button helpButton) {
        if (HELP_VIEW != null)
            LIST_LAYOUT.removeView(HELP_VIEW);
        if (_helpItemsArray == null)
            _helpItemsArray = new ArrayList<HelpScreenValues>();
        if (_helpArray == null)
            _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();

        // Set to 5 after the caller has saved prevScreen, which Done restores.
        PreferenceManager.CURRENT_SCREEN = 5;
        _helpItemsArray = new ArrayList<HelpScreenValues>();
        _helpItemsArray = new ArrayList<HelpScreenValues>();
        _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
        _helpHearderArray = new ArrayList<String>();
        HELP_VIEW = _activity.getLayoutInflater().inflate(R.layout.help_screen_layout, null);
        HELP_VIEW.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        TextView helpScreenTitle = (TextView) HELP_VIEW.findViewById(R.id.help_screen_title);
        ListView helpListView = (ListView) HELP_VIEW.findViewById(R.id.help_list);
        Button doneButton = (Button) HELP_VIEW.findViewById(R.id.done_button);
        helpScreenTitle.setText("Help");
        // The panel is attached before the listeners and the content are set up, because
        // parseJsonarray looks up help_list inside HELP_VIEW.
        LIST_LAYOUT.addView(HELP_VIEW);
        HELP_VIEW.startAnimation(PUSH_UP);
        initHelpViewListeners(helpListView, doneButton, helpScreenTitle, helpButton);
        parseJsonFile(helpScreenTitle);
    }

    /**
     * Help navigation works as a stack. Tapping an item pushes a copy of the current list and the
     * current title, then shows that item's children. Tapping the title pops one level.
     */
    private void initHelpViewListeners(final ListView helpListView, final Button doneButton, final TextView helpScreenTitle, final Button helpButton) {

        helpListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A copy is pushed because parseJsonarray clears _helpItemsArray and refills it
                // with the child items.
                ArrayList<HelpScreenValues> temp = new ArrayList<HelpScreenValues>();
                for (int i = 0; i < _helpItemsArray.size(); i++) {
                    temp.add(_helpItemsArray.get(i));

                }
                // For example, opening one topic from the top level and then a subtopic leaves two
                // saved lists and two saved titles, and a title tap then returns to the first
                // topic's list.
                _helpArray.add(temp);
                String name = _helpItemsArray.get(position).get_header();
                _helpHearderArray.add(helpScreenTitle.getText().toString());
                JSONArray jArray = _helpItemsArray.get(position).get_items();
                helpScreenTitle.setText(name);
                parseJsonarray(jArray);
                helpListView.startAnimation(ENTER_RIHT);
                // Records the title now shown in CameraScreen's HELP_HEADER.
                HELP_HEADER = name;

            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Done restores the screen state saved before help was opened and removes the
                // panel.
                PreferenceManager.CURRENT_SCREEN = prevScreen;
                HELP_VIEW.startAnimation(PUSH_DOWN);
                LIST_LAYOUT.removeView(HELP_VIEW);
            }
        });
        helpScreenTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHelpScreenOnTitleClick();
            }
        });
    }

    /**
     * Loads the top-level help from the helpdoc_phone raw resource. The title and HELP_HEADER come
     * from the header string parsed by OnScreenHelpManager.
     */
    private void parseJsonFile(TextView helpScreenTitle) {
        InputStream is = _activity.getResources().openRawResource(R.raw.helpdoc_phone);
        OnScreenHelpManager ostHelp = new OnScreenHelpManager();
        JSONArray jArray = ostHelp.getHelpItemsJsonArray(is);
        helpScreenTitle.setText(ostHelp.get_headerString());
        HELP_HEADER = ostHelp.get_headerString();
        parseJsonarray(jArray);
    }

    /**
     * Replaces the contents of _helpItemsArray with one HelpScreenValues per JSON object. A lone
     * object is shown as HTML in the web view; two or more are shown as a list.
     */
    private void parseJsonarray(JSONArray jArray) {
        JSONObject json_data;
        HelpScreenValues helpscreenValue;

        // This clears the shared list itself, so the copy pushed in onItemClick has to be made
        // before this call.
        _helpItemsArray.clear();

        ArrayList<HelpScreenValues> helpscreenValuesArray = new ArrayList<HelpScreenValues>();
        for (int i = 0; i < jArray.length(); i++) {
            helpscreenValue = new HelpScreenValues();
            try {
                json_data = jArray.getJSONObject(i);
                helpscreenValue.set_header(json_data.getString("header"));
                // A JSONException from a missing header or items key is swallowed, and the partly
                // filled value is still added.
                if (json_data.getJSONArray("items") != null) {
                    helpscreenValue.set_items(json_data.getJSONArray("items"));
                }
            } catch (JSONException e) {
            }
            _helpItemsArray.add(helpscreenValue);
            helpscreenValuesArray.add(helpscreenValue);
        }
        // One entry counts as a leaf page. Its header text holds the page's HTML, which
        // setHelpcontentOnWebView shows.
        if (jArray.length() == 1) {
            setHelpcontentOnWebView();
        } else {
            // The adapter is cleared before the new one is set, so the list reloads fully even
            // when it already has an adapter.
            HelpScreenAdapter adapter = new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, helpscreenValuesArray);
            ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
            ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setAdapter(adapter);
        }


    }

    /**
     * Hides the list and shows the single entry's header as HTML in the web view.
     */
    private void setHelpcontentOnWebView() {
        ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.GONE);
        try {
            String version = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
            int versionCode = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionCode;
            // The VERSION_INFO_STRING placeholder is replaced with the version name, a dot and the
            // version code. For example, name 2.1 and code 15 give 2.1.15. The replacement is
            // stored back into the entry.
            if (_helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING"))
                _helpItemsArray.get(0).set_header(_helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", version + "." + versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WebView webView = ((WebView) HELP_VIEW.findViewById(R.id.webView1));
        webView.startAnimation(AnimationUtils.loadAnimation(_activity.getApplicationContext(), R.anim.slide_in_right));
        // The base is the app's assets folder, so relative resource references in the HTML load
        // from there.
        webView.loadDataWithBaseURL("file:///android_asset/", _helpItemsArray.get(0).get_header(), "text/html", "utf-8", null);
        webView.setBackgroundColor(_activity.getResources().getColor(R.color.grey_color));
        webView.setVisibility(View.VISIBLE);
        HELP_VIEW.findViewById(R.id.view1).setVisibility(View.GONE);
    }

    /**
     * Goes back one help level by popping the last saved item list and title. Nothing happens when
     * either stack is empty.
     */
    private void handleHelpScreenOnTitleClick() {
        if (_helpArray.size() > 0) {
            if (_helpHearderArray.size() > 0) {
                // The popped list becomes _helpItemsArray again, so later item taps index into the
                // list now on screen.
                ArrayList<HelpScreenValues> values = _helpArray.get(_helpArray.size() - 1);
                HelpScreenAdapter adapter = new HelpScreenAdapter(CONTEXT, R.layout.help_screen_layout, values);
                // If a web page was showing, the list is made visible again and the web view
                // hidden.
                _helpItemsArray = values;
                if (((ListView) HELP_VIEW.findViewById(R.id.help_list)).getVisibility() == View.GONE)
                    ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.VISIBLE);
                ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
                ((ListView) HELP_VIEW.findViewById(R.id.help_list)).setAdapter(adapter);
                _helpArray.remove(_helpArray.size() - 1);
                String name = _helpHearderArray.get(_helpHearderArray.size() - 1);
                ((TextView) HELP_VIEW.findViewById(R.id.help_screen_title)).setText(name);
                _helpHearderArray.remove(_helpHearderArray.size() - 1);
                (HELP_VIEW.findViewById(R.id.webView1)).setVisibility(View.GONE);
                HELP_VIEW.findViewById(R.id.view1).setVisibility(View.VISIBLE);
                ((ListView) HELP_VIEW.findViewById(R.id.help_list)).startAnimation(ENTER_LEFT);
            }
        }
    }


    /**
     * This class maintains the references of the common components of List item
     * layout.
     */
    private class ViewHolder {
        /**
         * Clickable only while the row is expanded. A tap on it then collapses the row.
         */
        LinearLayout _baseLayoutSystems;
        private ImageView _settingsButton, _favoriteIcon;
        private ImageView _itemIcon, _itemAlert;
        private TextView _itemName, _ipText;
        private Button _editButton, _removeButton;
        LinearLayout _expandableLayout;
        private Button _itemCount;
        /**
         * Favourite id from FavoritesManager for this row's system. Zero means the system is not a
         * favourite.
         */
        int _favoriteId;
        String _favoriteDetails;
        private ProgressBar _progressBar;
        private TextView _unameText;
        LinearLayout _lnrConnectionFailed;

    }

}
