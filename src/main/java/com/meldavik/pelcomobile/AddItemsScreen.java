/*
 * Runs a form for adding or editing either an IP camera or a system, chosen by the "type" intent
 * extra: camera, edit_camera, system or edit_system. onCreate binds the views and sets the labels,
 * default port and SSL toggle for that kind. In edit mode it also fills the fields from intent
 * extras, and then it wires the listeners. Saving a camera writes straight to SQLite and to
 * CameraScreen's static lists. Saving a system first runs a background connection check through
 * SerenityAPIManager, and its count or "000" response sets the stored status. The screen shares
 * mutable state with CameraScreen's static lists and PreferenceManager's static fields.
 */
package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.StorageManager;
import com.meldavik.pelcomobile.utility.SystemAddManager;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Deprecation warnings are suppressed for calls such as Resources.getColor(int) used when styling
 * the system count badge.
 */
@SuppressWarnings("deprecation")
public class AddItemsScreen extends Activity {
    public String _type;
    /**
     * Scheme passed to every SerenityAPIManager call. portSetup and the SSL button keep it in step
     * with _sslValue: "https" for 1 and "http" for 0.
     */
    private String _protocol = "https";
    private EditText _name;
    private EditText _ip;
    private EditText _port;
    private EditText _userName;
    private EditText _password;
    private Button _ssl;
    private Button _saveButton;
    private Button _cancelButton;
    private Button _editSetting;
    private Button _helpButton;
    private ImageView _nameWarning;
    private ImageView _ipWarning;
    private ImageView _userWarning;
    private ImageView _passwordWarning;
    private ImageView _portWarning;
    private ImageView _editIcon;
    private TextView _headerText;
    private TextView _nameText;
    private TextView _ipText;
    private TextView _portText;
    private TextView _userText;
    private TextView _passwordText;
    private TextView _editName;
    private TextView _editCount;
    private TextView _systemCount;
    private TextView _duplicateAlert;
    private ImageButton _favoriteButton;
    private Activity _activity;
    private String _nameValue;
    private String _ipValue;
    private int _portValue;
    private String _userNameValue;
    private String _passwordValue;
    /**
     * 1 means SSL on and 0 means off. onCreate replaces this default with 0 for cameras and 1 for
     * systems, and in edit mode with the ssl_value extra.
     */
    private int _sslValue = 1;
    /**
     * Whether this system should be recorded as the "EventSystem" shared preference when saved.
     * eventButton toggles it, and editMode presets it when the stored preference already names
     * this system.
     */
    private boolean _eventValue = false;
    /**
     * Value of the "type" extra, which selects both the form layout and the save path.
     */
    private String _classType;
    private String _connectionStatus;
    /**
     * Raw reply from establishConnection. "000" sends the save down the connection-error path. Any
     * other reply is parsed with gethref and getSystemType.
     */
    private String _connectionStatusResponse;
    /**
     * Database row id of the entry being edited, taken from the id_value extra. It stays 0 when
     * adding.
     */
    private long _dbId;
    /**
     * Index of the edited entry, taken from the position_array extra. It is used against the
     * search list when one is populated and against the main list otherwise.
     */
    private int _arrayPosition;
    IPCameraListValues _ipCameraItem;
    SystemListValues _systemItem;
    private FavoritesManager _favoriteManager;
    /**
     * Count string produced by the worker thread. It stays null if the connection failed or an
     * exception was thrown before a count was fetched.
     */
    private String _cameraCount = null;
    com.meldavik.pelcomobile.system.SerenityAPIManager _apiManager;
    Intent _intent;
    ProgressBar progressBar;
    /**
     * Set when Save is pressed. The worker thread and its UI-thread follow-up only act while it is
     * true, and apiExceptionOnAddingSystem clears it so that the follow-up does nothing after that
     * path has already closed the screen.
     */
    private boolean _isRun = false;
    RelativeLayout relEvent;
    Button eventButton;
    /**
     * Row id of this entry's favorite record, with 0 meaning none. It sets the initial star icon
     * and is the id passed to deleteFavourite when the star is cleared.
     */
    int _favoriteId = 0;
    /**
     * Star state chosen on screen. It is only written to FavoritesManager during a save.
     */
    boolean _isFavorite = false;
    private String _relValue;

    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, or the window call
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.system_add);
            initialize();
            // Marks this screen as current. The worker's UI-thread callback only writes results
            // while this is still 2, and closeAddScreen replaces the value.
            PreferenceManager.CURRENT_SCREEN = 2;
            _headerText.setText(PreferenceManager.ADD_SCREEN_HEADER);
            _intent = getIntent();
            if (_intent != null)
                _classType = _intent.getStringExtra("type");
            // Camera forms start with SSL off and the camera default port. The event toggle row is
            // hidden for both kinds at this point.
            if (_classType.equals("camera") || _classType.equals("edit_camera")) {
                _sslValue = 0;
                _port.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_CAMERA));
                _headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_camera_wht,
                        0, 0, 0);
                _nameText.setText(getString(R.string.camera_name));
                _ipText.setText(getString(R.string.camera_address));
                relEvent.setVisibility(View.GONE);
            } else if (_classType.equals("system") || _classType.equals("edit_system")) {
                _sslValue = 1;
                _port.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_SYSTEM));
                _headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_system_wht, 0,
                        0, 0);
                _nameText.setText(getString(R.string.system_name));
                _ipText.setText(getString(R.string.system_address));
                relEvent.setVisibility(View.GONE);
            }

            // In edit mode the ssl_value extra overrides the kind default. A missing extra gives
            // 0, meaning SSL off.
            if (_classType.equals("edit_system") || _classType.equals("edit_camera")) {
                _sslValue = _intent.getIntExtra("ssl_value", 0);
                _editCount.setVisibility(View.GONE);
                _editIcon.setVisibility(View.VISIBLE);
                _editName.setVisibility(View.VISIBLE);
                _editSetting.setVisibility(View.VISIBLE);
                // editMode runs before the favorite icon and portSetup so that both reflect the
                // loaded entry rather than the defaults.
                editMode(_intent);
            }

            // When adding, _favoriteId is still 0 here, so the star always starts unselected.
            if (_favoriteId == 0) {
                _favoriteButton.setImageResource(R.drawable.icon_favorites);
            } else {
                _favoriteButton.setImageResource(R.drawable.icon_favorites_selected);
            }
            // portSetup turns the final _sslValue into the button image and _protocol, which later
            // network calls read.
            portSetup();
            saveButtonClickListener();
            sslClckListener();
            // Only systems get the event toggle listener, and only cameras get name auto-fill on
            // touch.
            if (_classType.equals("system") || _classType.equals("edit_system")) {
                eventClckListener();
            }
            cancelClickListener();
            favoriteButtonClick();
            if (_classType.equals("camera") || _classType.equals("edit_camera")) {
                initTouchListener();
            }
            helpbuttonClickListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void onPause() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's window token identifies the window, so hiding by _name's token closes the
        // keyboard whichever field had focus.
        mgr.hideSoftInputFromWindow(_name.getWindowToken(), 0);

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Undoes any orientation lock set by keepOrientation before leaving.
        releaseOrientation();
        closeAddScreen();
    }

    public void closeAddScreen() {
        // Restores the screen marker recorded before this screen opened. Unless that value is also
        // 2, a pending worker callback will skip its writes.
        PreferenceManager.CURRENT_SCREEN = PreferenceManager.CAMERA_PREVIOUS_SCREEN;
        _activity.finish();
        overridePendingTransition(R.anim.push_down, R.anim.push_down);

    }

    private void helpbuttonClickListener() {
        _helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newScreen = new Intent(AddItemsScreen.this, HelpScreen.class);
                startActivity(newScreen);
                overridePendingTransition(R.anim.push_up, R.anim.homescreen_animation);
            }
        });
    }

    /**
     * When a camera's address and port are filled but its name is empty, any touch release on the
     * name, user or password field asks the camera for its own name.
     */
    private void initTouchListener() {

        OnTouchListener listTouch = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final String ip = _ip.getText().toString().trim();
                final String port = _port.getText().toString();
                if ((ip != null && ip.length() != 0)
                        && (port != null && port.length() != 0)
                        && (event.getAction() == MotionEvent.ACTION_UP)
                        && !(_name.getText().toString().trim().length() != 0)) {
                    // The lookup is a network call, so it runs off the main thread.
                    Thread newThread = new Thread() {
                        public void run() {
                            _apiManager = new SerenityAPIManager();
                            final String name = _apiManager
                                    .getCameraName(ip, Integer.parseInt(port), _protocol);
                            // An empty reply is treated as no name found and leaves the field
                            // untouched.
                            if (!name.equals("")) {
                                // The reply arrives on the worker thread, so the EditText is only
                                // updated through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        _name.setText(name);
                                    }
                                });
                            }
                        }
                    };
                    newThread.start();
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // the cursor as usual.
                return false;
            }
        };
        _userName.setOnTouchListener(listTouch);
        _password.setOnTouchListener(listTouch);
        _name.setOnTouchListener(listTouch);
    }

    /**
     * Fills the form from the intent extras sent by the list screen. It also loads the matching
     * list item, the favorite id and, for systems, the event flag and the count badge.
     */
    private void editMode(Intent _intent) {
        try {
            _userName.setText(_intent.getStringExtra("uname_value"));
            _password.setText(_intent.getStringExtra("password_value"));
            _ip.setText(_intent.getStringExtra("ip_value"));
            // Missing extras default to 0. A missing port therefore shows as "0", and a missing id
            // leaves _dbId at 0.
            int portValue = getIntent().getIntExtra("port_value", 0);
            _dbId = _intent.getLongExtra("id_value", 0);
            _arrayPosition = getIntent().getIntExtra("position_array", 0);
            try {
                if (_classType.equals("edit_camera")) {
                    // A missing list entry leaves _ipCameraItem as it was
                    try {
                        _ipCameraItem = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS.get(_arrayPosition);
                    } catch (Exception e) {
                    }
                    _systemCount.setVisibility(View.GONE);
                    _editName.setText(_intent.getStringExtra("name_value"));
                    _editIcon.setImageResource(R.drawable.icon_camera_fixed);
                    _editCount.setVisibility(View.GONE);
                    // Cameras look up favorites with kind 1 and the id as a string. Systems,
                    // further down, use kind 0 and null.
                    _favoriteId = _favoriteManager.getFavoriteId(_dbId, 1, String.valueOf(_dbId));
                } else if (_classType.equals("edit_system")) {
                    /*************************** Event Value **********************************/
                    String temp = PreferenceManager.getSharedPreferenceValue(this, "EventSystem");
                    // The "EventSystem" preference holds the row id of at most one system. If it
                    // matches the system being edited, the toggle starts on.
                    if (!temp.equals("")) {
                        try {
                            // A value that is not numeric makes parseLong throw. The exception is
                            // caught, so the toggle stays off.
                            if (Long.parseLong(temp) == _dbId) {
                                eventButton.setBackgroundResource(R.drawable.icon_ssl_on);
                                _eventValue = true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else
                        _eventValue = false;
                    /***************************************************************************/
                    _systemItem = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(_arrayPosition);
                    _systemCount.setVisibility(View.GONE);
                    _editName.setText(_intent.getStringExtra("name_value"));
                    _editIcon.setImageResource(R.drawable.icon_system);
                    _editCount.setVisibility(View.GONE);
                    String systemCount = _intent.getStringExtra("system_count");
                    // The badge shows only for a CONNECTED system whose count is non-empty and not
                    // "0" or "000". For example, "12" shows the badge, while "000" or a
                    // disconnected system hides it.
                    if ((!systemCount.equals("0") && !systemCount.equals(""))
                            && !systemCount.equals("000")
                            && _systemItem._connectionStatus.equals("CONNECTED")) {
                        _systemCount.setVisibility(View.VISIBLE);
                    }
                    // LILAC systems get the bordered badge with black text and their own icon. All
                    // other types get a filled badge with white text.
                    if (_systemItem._systemType.equals("LILAC")) {
                        _editIcon.setImageResource(R.drawable.icon_lilac_sys);
                        _systemCount.setBackgroundResource(R.drawable.border_line);
                        _systemCount.setPadding(12, 2, 12, 2);
                        _systemCount.setTextColor(CameraScreen.ACTIVITY.getResources().getColor(
                                R.color.black));
                    } else {
                        _systemCount.setBackgroundColor(CameraScreen.ACTIVITY.getResources()
                                .getColor(R.color.system_count));
                        _systemCount.setTextColor(CameraScreen.ACTIVITY.getResources().getColor(
                                R.color.white));
                        _editIcon.setImageResource(R.drawable.icon_system);
                    }
                    _systemCount.setText(_intent.getStringExtra("system_count"));
                    _favoriteId = _favoriteManager.getFavoriteId(_dbId, 0, null);
                }
                // The star state follows whether a favorite record was found.
                if (_favoriteId == 0) {
                    _isFavorite = false;
                } else {
                    _isFavorite = true;
                }

                // Setting the port here overrides the kind default written in onCreate.
                _port.setText(String.valueOf(portValue));
                _name.setText(_intent.getStringExtra("name_value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns _sslValue into the button image and _protocol. Values other than 0 or 1 change
     * nothing.
     */
    private void portSetup() {
        if (_sslValue == 0) {
            _ssl.setBackgroundResource(R.drawable.icon_ssl_off);
            _sslValue = 0;
            _protocol = "http";
        } else if (_sslValue == 1) {
            _ssl.setBackgroundResource(R.drawable.icon_ssl_on);
            _sslValue = 1;
            _protocol = "https";
        }
    }

    /**
     * Both the Cancel button and the header text close the screen without saving.
     */
    private void cancelClickListener() {
        _cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                releaseOrientation();
                closeAddScreen();
            }
        });
        _headerText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                releaseOrientation();
                closeAddScreen();
            }
        });
    }

    /**
     * Flips between SSL on and off and keeps _protocol in step with the flag.
     */
    private void sslClckListener() {
        _ssl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (_sslValue == 1) {
                    _ssl.setBackgroundResource(R.drawable.icon_ssl_off);
                    _sslValue = 0;
                    _protocol = "http";
                } else if (_sslValue == 0) {
                    _ssl.setBackgroundResource(R.drawable.icon_ssl_on);
                    _sslValue = 1;
                    _protocol = "https";
                }
            }
        });
    }

    /**
     * Flips the event flag locally. It only reaches the shared preference during a system save.
     */
    private void eventClckListener() {
        eventButton.setOnClickListener(new OnClickListener() {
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

    private void initialize() {
        // FavoritesManager is built from CameraScreen's static connection manager, so CameraScreen
        // must already have set it up.
        _favoriteManager = new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER);
        _name = (EditText) findViewById(R.id.nameEdit);
        _ip = (EditText) findViewById(R.id.ipEdit);
        _port = (EditText) findViewById(R.id.portEdit);
        _userName = (EditText) findViewById(R.id.uNameEdit);
        _password = (EditText) findViewById(R.id.passwordEdit);
        _ssl = (Button) findViewById(R.id.sslButton);
        _saveButton = (Button) findViewById(R.id.saveButton);
        _cancelButton = (Button) findViewById(R.id.cancelButton);
        _editSetting = (Button) findViewById(R.id.editSettings);
        _helpButton = (Button) findViewById(R.id.helpButton);
        _nameWarning = (ImageView) findViewById(R.id.warningNameEmpty);
        _ipWarning = (ImageView) findViewById(R.id.wraningEmptyIp);
        _userWarning = (ImageView) findViewById(R.id.warningEmptyUname);
        _passwordWarning = (ImageView) findViewById(R.id.warningEmptyPassword);
        _editIcon = (ImageView) findViewById(R.id.editIcon);
        _portWarning = (ImageView) findViewById(R.id.warningEmptyPort);
        _headerText = (TextView) findViewById(R.id.addHeaderText);
        _nameText = (TextView) findViewById(R.id.nameTextView);
        _ipText = (TextView) findViewById(R.id.ipTextView);
        _portText = (TextView) findViewById(R.id.portTextView);
        _userText = (TextView) findViewById(R.id.unameTextView);
        _passwordText = (TextView) findViewById(R.id.passwordTextView);
        _editName = (TextView) findViewById(R.id.editName);
        _editCount = (TextView) findViewById(R.id.editCount);
        _systemCount = (TextView) findViewById(R.id.systemCount);
        _duplicateAlert = (TextView) findViewById(R.id.duplicateAlert);
        _favoriteButton = (ImageButton) findViewById(R.id.system_favorite_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        relEvent = (RelativeLayout) findViewById(R.id.relEvent);
        eventButton = (Button) findViewById(R.id.eventButton);
        // Kept so that anonymous listeners and the worker thread can reach the activity.
        _activity = this;
        // disableButtons is called with true here and with false once a system save begins.
        SystemAddManager.disableButtons(_saveButton, _favoriteButton, true, _name, _ip, _port,
                _userName, _password);
    }

    /**
     * Only toggles the local star state and icon. Nothing is stored until Save.
     */
    private void favoriteButtonClick() {
        _favoriteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (_isFavorite == false) {
                    _isFavorite = true;
                    _favoriteButton.setImageResource(R.drawable.icon_favorites_selected);
                } else {
                    _isFavorite = false;
                    _favoriteButton.setImageResource(R.drawable.icon_favorites);
                }
            }
        });
    }

    private void saveButtonClickListener() {
        _saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Allows the worker started by AddNewSystem to proceed.
                _isRun = true;
                _nameValue = String.valueOf(_name.getText().toString().trim());
                _ipValue = _ip.getText().toString().trim();
                String str = _port.getText().toString().trim();
                // An empty port becomes 0, but the save is then skipped anyway because str is
                // empty.
                if (str.equals(null) || str.equals("")) {
                    _portValue = 0;
                } else
                    _portValue = Integer.parseInt(str);
                _userNameValue = _userName.getText().toString().trim();
                _passwordValue = _password.getText().toString().trim();
                // Systems require name, address, user, password and port. Cameras require only
                // name, address and port, so their credentials may be blank. Each field, its label
                // and its warning icon are passed to emptyField first.
                if (_classType.equals("system") || _classType.equals("edit_system")) {
                    PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
                    PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
                    PreferenceManager.emptyField(_userText, _userWarning, _userNameValue);
                    PreferenceManager.emptyField(_passwordText, _passwordWarning, _passwordValue);
                    PreferenceManager.emptyField(_portText, _portWarning, str);
                    if (!_nameValue.equals("") && !_ipValue.equals("") && !_userNameValue.equals("")
                            && !_passwordValue.equals("") && !str.equals("")) {
                        checkAndSaveSystemValues();
                    }
                } else {
                    PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
                    PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
                    PreferenceManager.emptyField(_portText, _portWarning, str);
                    if (!_nameValue.equals("") && !_ipValue.equals("") && !str.equals("")) {
                        checkAndSaveCameraValues();
                    }
                }
            }

            /*****************************************************************
             * Checking the Database whether it is existed or not based on the IP address.
             * Existing - Showing already exits message
             * Not existing - Getting System count from Serenity using API implementation
             ***************************************************************/
            public void checkAndSaveSystemValues() {
                SQLiteDataManager dbManager = new SQLiteDataManager(_activity);
                dbManager.open();
                long systemId = dbManager.getSystemListID(_ipValue, String.valueOf(_portValue));
                if (systemId == 0) {

                    // Locks the orientation and disables the inputs before the background save
                    // starts.
                    keepOrientation();
                    _duplicateAlert.setVisibility(View.GONE);
                    SystemAddManager.disableButtons(_saveButton, _favoriteButton, false, _name, _ip,
                            _port, _userName, _password);
                    _ssl.setEnabled(false);
                    saveValues();
                } else {
                    // During an edit, a match on address and port is accepted when the address
                    // equals the one the form opened with. The duplicate alert is then hidden
                    // again and the save proceeds.
                    if (_classType.equals("edit_system")) {
                        _duplicateAlert.setVisibility(View.VISIBLE);
                        if (_intent.getStringExtra("ip_value").equals(_ipValue)) {
                            keepOrientation();
                            _duplicateAlert.setVisibility(View.GONE);
                            SystemAddManager.disableButtons(_saveButton, _favoriteButton, false,
                                    _name, _ip, _port, _userName, _password);
                            _ssl.setEnabled(false);
                            // Passes the folder named after this system's id under external
                            // storage to StorageManager.clear before saving the edited values.
                            StorageManager
                                    .clear(new File(Environment.getExternalStorageDirectory(),
                                            "Meldavik_Server_DATA/"
                                                    + String.valueOf(_intent.getLongExtra(
                                                            "id_value", 0))));
                            saveValues();
                        }
                    } else
                        _duplicateAlert.setVisibility(View.VISIBLE);
                }
                dbManager.close();

            }

            // Cameras have no duplicate check, so the alert is always hidden and the save
            // proceeds.
            public void checkAndSaveCameraValues() {
                SQLiteDataManager dbManager = new SQLiteDataManager(_activity);
                dbManager.open();
                _duplicateAlert.setVisibility(View.GONE);
                saveValues();
                dbManager.close();
            }

            private void saveValues() {
                if (_classType.equals("system") || _classType.equals("edit_system")) {
                    // For systems, the connection manager is updated with the new values first,
                    // and then the background connection check runs. When adding, _dbId is still
                    // 0.
                    CameraScreen.CAMERA_CONNECTION_MANAGER.updateCameraStream((int) _dbId, 2,
                            Integer.parseInt(_port.getText().toString()), _ipValue, _userNameValue,
                            _passwordValue, _favoriteId, _sslValue);
                    AddNewSystem();
                } else if (_classType.equals("camera")) {
                    SQLiteDataManager dbManager = new SQLiteDataManager(_activity);
                    dbManager.open();
                    // The id returned by the insert becomes the new list entry's id and the
                    // favorite key.
                    long currentID = dbManager.insertCameraList(_nameValue, _ipValue, _portValue,
                            _sslValue, _userNameValue, _passwordValue, "", 1);
                    CameraScreen.LIST_ITEM_IPCAMERAS.add(new IPCameraListValues(String
                            .valueOf(currentID), _nameValue, "", _ipValue, _userNameValue,
                            _passwordValue, _sslValue, _port.getText().toString(), false));
                    // The static list is re-sorted after each change so it stays in the order
                    // given by the name comparator.
                    Collections.sort(CameraScreen.LIST_ITEM_IPCAMERAS,
                            new ICameraListUtilityNameComparator());
                    dbManager.close();
                    if (_isFavorite == true) {
                        _favoriteManager.addFavouriteDetails(currentID, 1, null,
                                String.valueOf(currentID), "");
                        _favoriteId = _favoriteManager.getFavoriteId(currentID, 1,
                                String.valueOf(currentID));
                    }
                    releaseOrientation();
                    closeAddScreen();
                } else if (_classType.equals("edit_camera")) {
                    SQLiteDataManager dbManager = new SQLiteDataManager(_activity);
                    dbManager.open();
                    dbManager.updateCameraLits(_dbId, _nameValue, _ipValue, _portValue, _sslValue,
                            _userNameValue, _passwordValue, "", 1);
                    try {
                        // When a search result list is populated, _arrayPosition indexes that
                        // list. The main list entry is then found by matching its camera id
                        // against _dbId.
                        if (CameraScreen.IP_CAMERA_SEARCH_LISTITEMS != null
                                && CameraScreen.IP_CAMERA_SEARCH_LISTITEMS.size() > 0) {
                            CameraScreen.IP_CAMERA_SEARCH_LISTITEMS.set(_arrayPosition,
                                    new IPCameraListValues(String.valueOf(_dbId), _nameValue, "",
                                            _ipValue, _userNameValue, _passwordValue, _sslValue,
                                            _port.getText().toString(),
                                            _ipCameraItem._expandVisibility));
                            Collections.sort(CameraScreen.IP_CAMERA_SEARCH_LISTITEMS,
                                    new ICameraListUtilityNameComparator());
                            for (int i = 0; i < CameraScreen.LIST_ITEM_IPCAMERAS.size(); i++) {
                                IPCameraListValues IPCameraValue = (IPCameraListValues) CameraScreen.LIST_ITEM_IPCAMERAS
                                        .get(i);

                                if (Long.parseLong(IPCameraValue._cameraId) == _dbId) {
                                    CameraScreen.LIST_ITEM_IPCAMERAS.set(i, new IPCameraListValues(
                                            String.valueOf(_dbId), _nameValue, "", _ipValue,
                                            _userNameValue, _passwordValue, _sslValue, _port
                                                    .getText().toString(), IPCameraValue._expandVisibility));
                                }
                            }
                        } else {
                            // Without a search list, _arrayPosition indexes the main camera list
                            // directly. The entry keeps its expand state from the item loaded in
                            // editMode.
                            CameraScreen.LIST_ITEM_IPCAMERAS.set(_arrayPosition,
                                    new IPCameraListValues(String.valueOf(_dbId), _nameValue, "",
                                            _ipValue, _userNameValue, _passwordValue, _sslValue,
                                            _port.getText().toString(),
                                            _ipCameraItem._expandVisibility));

                        }
                        Collections.sort(CameraScreen.LIST_ITEM_IPCAMERAS,
                                new ICameraListUtilityNameComparator());

                    } catch (Exception ex) {
                    }
                    dbManager.close();
                    if (_isFavorite == true) {
                        _favoriteManager.addFavouriteDetails(_dbId, 1, null,
                                String.valueOf(_dbId), "");
                        _favoriteId = _favoriteManager.getFavoriteId(_dbId, 1,
                                String.valueOf(_dbId));
                    } else {
                        // Clearing the star deletes the favorite record by its current id and
                        // resets the id to 0.
                        _favoriteManager.deleteFavourite((int) _favoriteId);
                        _favoriteId = 0;
                    }
                    // If the favorites list is showing, it is rebuilt so the edited camera appears
                    // there with its new values.
                    if (PreferenceManager.CURRENT_LIST
                            .equals("FAVORITE_CAMERA_LIST")) {
                        PreferenceManager.CURRENT_LIST = "FAVORITE_CAMERA_LIST";
                        CameraScreen.LIST_ITEM_FAVORITES_CAMERS = new ArrayList<>();
                        FavoritesManager mFavoritesManager;
                        mFavoritesManager = new FavoritesManager(CameraScreen.
                                ACTIVITY, CameraScreen._drawerList);
                        mFavoritesManager.getFavoritesCameras(true);
                    }
                    // The connection manager gets the edited camera's values and the final
                    // favorite id.
                    CameraScreen.CAMERA_CONNECTION_MANAGER.updateCameraStream((int) _dbId, 1,
                            _nameValue, Integer.parseInt(_port.getText().toString()), _ipValue,
                            _userNameValue, _passwordValue, _favoriteId, _sslValue);
                    releaseOrientation();
                    closeAddScreen();
                }

            }
        });
    }

    /**
     * First we are checking that the Connection can be established or not If it is connected we
     * will take the href and using that we are getting the connection status What are the counts
     * present
     */

    private void AddNewSystem() {
        // The progress bar stays visible until the screen closes, and no path here hides it.
        progressBar.setVisibility(View.VISIBLE);
        Thread workerThread = new Thread() {
            public void run() {
                // A save that has not begun, or one already finished through the error path, skips
                // all work.
                if (_isRun) {
                    try {
                        _apiManager = new SerenityAPIManager();
                        SQLiteDataManager manager = new SQLiteDataManager(_activity);
                        manager.open();
                        _connectionStatusResponse = _apiManager.establishConnection(_protocol,
                                _ipValue, _portValue, _userNameValue, _passwordValue);
                        // "000" means the connection failed. The record is stored with an error
                        // status right away, on this worker thread.
                        if (_connectionStatusResponse.equals("000")) {
                            apiExceptionOnAddingSystem(manager);
                        } else {
                            // href[0] is used both for the system type lookup and for the count
                            // fetches, and href[1] only for the camera count fetch.
                            String[] href = _apiManager.gethref(_connectionStatusResponse);
                            // A non-empty system type selects getSystemCount. Otherwise
                            // getCameraCount is used.
                            if (!_apiManager
                                    .getSystemType(_connectionStatusResponse, href[0]).equals("")) {
                                String sysType = _apiManager.getSystemType(_connectionStatusResponse,
                                        href[0]);
                                _cameraCount = _apiManager.getSystemCount(_protocol, _ipValue,
                                        _portValue, _userNameValue, _passwordValue, sysType, href[0]);
                            } else {
                                _cameraCount = _apiManager.getCameraCount(_protocol, _ipValue,
                                        _portValue, _userNameValue, _passwordValue, href[1],
                                        href[0]);
                            }

                        }

                    } catch (Exception ex) {
                    }
                    // Database and list writes for the results happen on the UI thread, and only
                    // if the save is still running and this screen is still current.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (_isRun && PreferenceManager.CURRENT_SCREEN == 2) {
                                SQLiteDataManager manager = new SQLiteDataManager(_activity);
                                manager.open();
                                if (_classType.equals("system")) {
                                    updateSystemAddUI(manager);
                                } else if (_classType.equals("edit_system")) {
                                    updateSystemEditUI(manager);
                                }
                                manager.close();
                                releaseOrientation();
                                closeAddScreen();
                            }
                        }
                    });

                }
            }
        };
        workerThread.start();
    }

    /**
     * AddSystem Exception functionality
     */

    private void apiExceptionOnAddingSystem(SQLiteDataManager dbManager) {
        // Stores the system with status "CONNECTION_ERROR" and a count of 0, then closes the
        // screen.
        if (_classType.equals("system")) {
            long systemListID = dbManager.insertSystem(_nameValue, _ipValue, _portValue, _sslValue,
                    _userNameValue, _passwordValue, 0);
            // The event preference is only set when the toggle is on, and adding never clears it.
            if (_eventValue) {
                PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                        Long.toString(systemListID));
            }
            CameraScreen.LIST_ITEMS_SYSTEM.add(new SystemListValues(systemListID, _nameValue, false,
                    "CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
                    _passwordValue, "0", false, "NORMAL", "", ""));
            // Closes the manager passed in by the worker, which does not use it again on this
            // path.
            dbManager.close();
            Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,
                    new ICameraListUtilityNameComparator());
            if (_isFavorite == true) {
                _favoriteManager.addFavouriteDetails(systemListID, 0, null, null, "");
                _favoriteId = _favoriteManager.getFavoriteId(systemListID, 0, null);
            }
            // Clearing _isRun makes the queued UI-thread follow-up do nothing, since the screen is
            // already closing.
            _isRun = false;
            releaseOrientation();
            closeAddScreen();
        } else if (_classType.equals("edit_system")) {
            dbManager.updateSystemList(_dbId, _nameValue, _ipValue, _portValue, _sslValue,
                    _userNameValue, _passwordValue, 0);
            if (_eventValue) {
                PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                        Long.toString(_dbId));
            } else {
                clearEventSystem();
            }
            // With a search list shown, both the search entry and the main list entry are
            // rewritten. Otherwise the main list entry at _arrayPosition is replaced, keeping its
            // expand state.
            if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null
                    && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {
                String systemType = "NORMAL";
                String connectionStatus = "CONNECTION_ERROR";
                String connectionCount = "0";
                updateSearchList(systemType, connectionStatus, connectionCount);
            } else {
                CameraScreen.LIST_ITEMS_SYSTEM.set(_arrayPosition,
                        new SystemListValues(_dbId, _nameValue, false,
                                "CONNECTION_ERROR", _ipValue, _portValue, _sslValue, _userNameValue,
                                _passwordValue, "0", _systemItem._isExpand, "NORMAL", "", ""));
            }
            dbManager.close();
            if (_isFavorite == true) {
                _favoriteManager.addFavouriteDetails(_dbId, 0, null, null, "");
                _favoriteId = _favoriteManager.getFavoriteId(_dbId, 0, null);
            } else {
                // Clearing the star deletes the favorite record by its current id.
                _favoriteManager.deleteFavourite((int) _favoriteId);
            }
            Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,
                    new ICameraListUtilityNameComparator());
            _isRun = false;
            releaseOrientation();
            closeAddScreen();
        }
    }

    /**
     * updating system list functionality
     */

    private void updateSystemAddUI(SQLiteDataManager dbManager) {
        // A save counts as connected only when the count is non-null, passes isNumeric and is not
        // "000". For example, "5" stores a CONNECTED row with count 5, while null, "abc" or "000"
        // fall to AddSystemException.
        if (_cameraCount != null && PreferenceManager.isNumeric(_cameraCount)) {
            if (!_cameraCount.equals("000")) {
                _connectionStatus = "CONNECTED";
                long systemListID = dbManager.insertSystem(_nameValue, _ipValue, _portValue,
                        _sslValue, _userNameValue, _passwordValue, Integer.valueOf(_cameraCount));
                if (_eventValue) {
                    PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                            Long.toString(systemListID));
                }
                // The hrefs are parsed again from the saved reply to get the type and the first
                // link for the list entry.
                String[] addNewLi = _apiManager.gethref(_connectionStatusResponse);
                String sysType;
                sysType = _apiManager.getSystemType(_connectionStatusResponse, addNewLi[0]);
                // Any non-empty system type is recorded as "LILAC". An empty one is recorded as
                // "NORMAL".
                sysType = (!sysType.equals("")) ? "LILAC" : "NORMAL";
                CameraScreen.LIST_ITEMS_SYSTEM.add(new SystemListValues(systemListID, _nameValue,
                        false, _connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue,
                        _passwordValue, _cameraCount, false, sysType, "", addNewLi[0]));
                Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,
                        new ICameraListUtilityNameComparator());
                if (_classType.equals("system")) {
                    if (_isFavorite == true) {
                        _favoriteManager.addFavouriteDetails(systemListID, 0, null, null, "");
                        _favoriteId = _favoriteManager.getFavoriteId(systemListID, 0, null);
                    }
                }
            } else {
                AddSystemException(dbManager);
            }
        } else {
            AddSystemException(dbManager);
        }

    }

    /**
     * Stores a new system with status "CONNECTION_ERROR" and a database count of 0. The list entry
     * carries _cameraCount exactly as the worker left it.
     */
    public void AddSystemException(SQLiteDataManager dbManager) {
        _connectionStatus = "CONNECTION_ERROR";
        long systemListID = dbManager.insertSystem(_nameValue, _ipValue, _portValue, _sslValue,
                _userNameValue, _passwordValue, 0);
        if (_eventValue) {
            PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                    Long.toString(systemListID));
        }
        CameraScreen.LIST_ITEMS_SYSTEM.add(new SystemListValues(systemListID, _nameValue, false,
                _connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue,
                _passwordValue, _cameraCount, false, "NORMAL", "", ""));
        Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM, new ICameraListUtilityNameComparator());
        if (_classType.equals("system")) {
            if (_isFavorite == true) {
                _favoriteManager.addFavouriteDetails(systemListID, 0, null, null, "");
                _favoriteId = _favoriteManager.getFavoriteId(systemListID, 0, null);
            }
        }
    }

    /**
     * updating system list on editing
     */

    private void updateSystemEditUI(SQLiteDataManager dbManager) {
        // A non-null count that passes isNumeric marks the edited system CONNECTED and stores that
        // count. Anything else stores "CONNECTION_ERROR" with a count of 0.
        if (_cameraCount != null && PreferenceManager.isNumeric(_cameraCount)) {
            _connectionStatus = "CONNECTED";
            dbManager.updateSystemList(_dbId, _nameValue, _ipValue, _portValue, _sslValue,
                    _userNameValue, _passwordValue, Integer.valueOf(_cameraCount));
            if (_eventValue) {
                PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                        Long.toString(_dbId));
            } else {
                // When the toggle is off, the preference is cleared only if it pointed to this
                // system.
                clearEventSystem();
            }
            String[] addNewLi = _apiManager.gethref(_connectionStatusResponse);
            String sysType = _apiManager.getSystemType(_connectionStatusResponse, addNewLi[0]);
            // The type read from the reply is passed through PreferenceManager.getSystemType
            // before it is stored.
            sysType = PreferenceManager.getSystemType(_apiManager, _connectionStatusResponse,
                    sysType);
            if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null
                    && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {
                // With a search list shown, both lists are updated. Otherwise the main list entry
                // at _arrayPosition is replaced, keeping its expand state.
                updateSearchList(sysType, _connectionStatus, _cameraCount);
            } else {
                CameraScreen.LIST_ITEMS_SYSTEM.set(_arrayPosition,
                        new SystemListValues(_dbId, _nameValue, false, _connectionStatus, _ipValue,
                                _portValue, _sslValue, _userNameValue, _passwordValue, _cameraCount,
                                _systemItem._isExpand, sysType, "", addNewLi[0]));
            }
            Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,
                    new ICameraListUtilityNameComparator());
            if (_isFavorite == true) {
                _favoriteManager.addFavouriteDetails(_dbId, 0, null, null, "");
                _favoriteId = _favoriteManager.getFavoriteId(_dbId, 0, null);
            } else {
                _favoriteManager.deleteFavourite((int) _favoriteId);
                _favoriteId = 0;
            }
        } else {
            // In the failure branch the type is always "NORMAL", and the list entry carries
            // _cameraCount unchanged.
            _connectionStatus = "CONNECTION_ERROR";
            dbManager.updateSystemList(_dbId, _nameValue, _ipValue, _portValue, _sslValue,
                    _userNameValue, _passwordValue, 0);
            if (_eventValue) {
                PreferenceManager.storeSharedPreferenceValue(this, "EventSystem",
                        Long.toString(_dbId));
            } else {
                clearEventSystem();
            }
            if (CameraScreen.SYSTEM_SEARCH_LISTITEMS != null
                    && CameraScreen.SYSTEM_SEARCH_LISTITEMS.size() > 0) {
                String systemType = "NORMAL";
                updateSearchList(systemType, _connectionStatus, _cameraCount);
            } else {
                try {
                    CameraScreen.LIST_ITEMS_SYSTEM.set(_arrayPosition,
                            new SystemListValues(_dbId, _nameValue, false, _connectionStatus,
                                    _ipValue, _portValue, _sslValue, _userNameValue,
                                    _passwordValue, _cameraCount, _systemItem._isExpand, "NORMAL",
                                    "", ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            Collections.sort(CameraScreen.LIST_ITEMS_SYSTEM,
                    new ICameraListUtilityNameComparator());
            if (_isFavorite == true) {
                _favoriteManager.addFavouriteDetails(_dbId, 0, null, null, "");
                _favoriteId = _favoriteManager.getFavoriteId(_dbId, 0, null);
            } else {
                _favoriteManager.deleteFavourite((int) _favoriteId);
                _favoriteId = 0;
            }
        }
    }

    /**
     * Updating System list entries while a search result list is shown
     */

    private void updateSearchList(String systemType, String connectionStatus,
            String connectionCount) {
        // The search entry is only replaced when _arrayPosition is inside that list. The search
        // list is re-sorted afterward.
        if (_arrayPosition < CameraScreen.SYSTEM_SEARCH_LISTITEMS.size()) {
            CameraScreen.SYSTEM_SEARCH_LISTITEMS.set(_arrayPosition,
                    new SystemListValues(_dbId, _nameValue, false, connectionStatus, _ipValue,
                            _portValue, _sslValue, _userNameValue, _passwordValue,
                            connectionCount, false, systemType, "", ""));
            Collections.sort(CameraScreen.SYSTEM_SEARCH_LISTITEMS,
                    new ICameraListUtilityNameComparator());
        }
        // Each main-list entry whose id equals _dbId is replaced and keeps its own expand state.
        for (int i = 0; i < CameraScreen.LIST_ITEMS_SYSTEM.size(); i++) {
            SystemListValues SystemValue = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(i);
            if (SystemValue._id == _dbId) {
                CameraScreen.LIST_ITEMS_SYSTEM.set(i, new SystemListValues(_dbId, _nameValue, false,
                        connectionStatus, _ipValue, _portValue, _sslValue, _userNameValue,
                        _passwordValue, connectionCount, SystemValue._isExpand, systemType, "", ""));
            }

        }
    }

    /**
     * Keep Orientation methods
     */

    public void keepOrientation() {
        // Locks the current orientation, in its sensor variant, so the screen cannot rotate while
        // a system save is in progress.
        int currentOrientation = _activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            _activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            _activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void releaseOrientation() {
        // Hands orientation choice back to the system, undoing keepOrientation.
        _activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Example: if the preference holds "42" and _dbId is 42, it is reset to empty. If it holds
     * "17", it is left alone.
     */
    private void clearEventSystem() {
        // Clears the event preference only when it belongs to the system being edited.
        if (Long.toString(_dbId).equals(
                PreferenceManager.getSharedPreferenceValue(this, "EventSystem"))) {
            PreferenceManager.storeSharedPreferenceValue(this, "EventSystem", "");
        }
    }

}
