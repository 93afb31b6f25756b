package com.meldavik.pelcomobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.stream.PtzManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import java.util.ArrayList;

public class CameraScreen extends Activity implements
        SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener,
        ILocationUpdateListener, IGroupUpdateListener {

    static ImageView _drawerHeadImage;
    static TextView _drawerHeadText;
    public static ImageView _homeButton;
    public static LinearLayout _content_frame;
    public static SimpleGestureFilter gestureFilter;
    public static DrawerLayout _drawerLayout;
    public static SimpleGestureFilter.SimpleGestureListener GESTURE_LISTENER;
    public static LinearLayout _leftLayout;
    public static int VIEW_ID;
    public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
    public static Activity ACTIVITY;
    public static Context CONTEXT;
    public static TextView EMPTY_TEXT_VIEW;
    public static PullToRefreshListView _drawerList;
    public static Button ADD_SYSTEM_BUTTON;
    public static View ADD_ITEMS;
    public static OverlayController[] OVERLAY_CONTROLLER;
    public static CameraScreen CAMERA_SCREEN;
    public static ArrayList<HelpScreenValues> _helpItemsArray;
    public static ArrayList<ArrayList<HelpScreenValues>> _helpArray;
    public static Animation PUSH_DOWN;
    public static Animation PUSH_UP;
    public static Animation ENTER_LEFT;
    public static Animation ENTER_RIHT;
    public static Animation FLIP_IN;
    public static boolean IS_SEARCHING;
    public static LinearLayout SEARCH_LAYOUT;
    public static Button HELP_BUTTON;
    public static LinearLayout LOADING_LAYOUT;
    public static ProgressBar PROGRESS_SPINNER;
    public static RelativeLayout LIST_LAYOUT;
    public static int prevScreen;
    public static LinearLayout _searchWarningLayout;
    public static ArrayList<ICameraListUtility> _systemCameraList;
    SerenityAPIManager _apiManager;
    RelativeLayout _parentLayout;
    boolean _isreloaded = false;
    boolean isOrientationChanged = false;
    View _helpTtutorialView;
    private FrameLayout _parent_frame;
    private ImageButton _btn3x3;
    private ImageButton _btn1x5;
    private EditText _searchView;
    private Button _searchCancelButton;
    private TextView _searchMessageTextView;
    private EditText _searchEditText;
    LinearLayout searchViewLayout;
    ImageButton _clearSearchButton;
    LinearLayout _homeButtonLayout;
    DirectIPCameraManager _ipCameraManager;
    SystemManager _systemManager;
    PreferenceManager _preferenceManager;
    boolean isOrientation;


    private View.OnClickListener buttonClickListener = new View.OnClickListener() {



        @Override
        public void onClick(View v) {
            LayoutInflater inflate = getLayoutInflater();
            // The first character of the button's tag picks the action: a grid size, 'D' for the
            // drawer, and anything else falls back to the single view.
            char text = v.getTag().toString().charAt(0);
            switch (text) {
                case '1':
                    loadOneView(inflate);
                    break;
                case '2':
                    loadTwoView(inflate);
                    break;
                case '4':
                    loadFourView(inflate);
                    break;
                case '6':
                    loadSixView(inflate);
                    break;
                case '9':
                    loadNineView(inflate);
                    break;
                case 'D':
                    drawerButtonEvent();
                    break;
                default:
                    loadOneView(inflate);
                    break;
            }
        }

        public void loadNineView(LayoutInflater inflate) {
            // Does nothing if the 3x3 button is already selected, so tapping the current layout
            // again does not reload its streams.
            if (!_btn3x3.isSelected()) {
                // Every navigator is cleared before this one is marked selected, so only one
                // layout button shows as selected at a time.
                disableAllNavigators();
                CameraScreen.this.deselectAllNavigators();
                View myView = inflate.inflate(R.layout.camera3x3_screen, null);
                _btn3x3.setSelected(true);
                CameraScreen.this.loadScreen(9, myView);
                // The gesture filter is dropped after the grid loads, so swipe handling from the
                // previous layout does not carry into this one.
                gestureFilter = null;
            }
        }

        public void loadSixView(LayoutInflater inflate) {
            // Same guard as the nine view: a second tap on the already selected 1x5 button is
            // ignored.
            if (!_btn1x5.isSelected()) {
                disableAllNavigators();
                CameraScreen.this.deselectAllNavigators();
                View myView = inflate.inflate(R.layout.camera1x5_screen, null);
                _btn1x5.setSelected(true);
                CameraScreen.this.loadScreen(6, myView);
                gestureFilter = null;
            }
        }
    };


    private AdapterView.OnItemClickListener drawerListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            // While the list is tagged "TAGSEARCH_ON", a tap is handled as a long click on the
            // last adapter; otherwise it goes to the normal item handler.
            if (_drawerList.getTag() != null && _drawerList.getTag().equals("TAGSEARCH_ON")) {
                try {
                    ListGroupsAdapter adapterTemp = (ListGroupsAdapter) _drawerList.lastAdapter;
                    _drawerList.performLongClick(position, _drawerList.lastAdapter, adapterTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                handleListItemClick(position);
        }

    };

    private BroadcastReceiver cameraRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which the switch treats the same as 1 (close full
            // screen).
            int type = intent.getIntExtra("CamerFullScreenChanged", 0);
            switch (type) {
                case 0:
                case 1: // Close
                    Log.i("CameraReceiver", "Received FULLSCREEN CLOSE");
                    // Closing full screen resets the swipe flag and every screen tracker to 1, so
                    // later restores return to the camera list.
                    PreferenceManager.IS_SWIPE = false;
                    PreferenceManager.CURRENT_SCREEN = 1;
                    PreferenceManager.CAMERA_PREVIOUS_SCREEN = 1;
                    CameraDetailsScreen.PREVIOUS_SCREEN = 1;
                    gestureFilter = null;
                    _leftLayout.setVisibility(View.VISIBLE);
                    // The right and top layouts are looked up each time and skipped when null,
                    // since not every layout has them.
                    if (ACTIVITY.findViewById(R.id.rightLayout) != null) {
                        ACTIVITY.findViewById(R.id.rightLayout).setVisibility(
                                View.VISIBLE);
                    }
                    if (ACTIVITY.findViewById(R.id.topLayout) != null) {
                        ACTIVITY.findViewById(R.id.topLayout).setVisibility(
                                View.VISIBLE);
                    }
                    loadCurrentScreen();
                    break;
                case 2: // Favorite
                    // A missing camera type defaults to 1.
                    int cameraType = intent.getIntExtra("CameraType", 1);
                    setSelectedCameraFavoriteButton(cameraType);
                    break;
                case 3:
                    performSearch(intent);
                    break;
                // Case 5 shows the side layouts and reloads like a close, but leaves the screen
                // trackers and gesture filter as they are.
                case 5:
                    _leftLayout.setVisibility(View.VISIBLE);
                    if (ACTIVITY.findViewById(R.id.rightLayout) != null) {
                        ACTIVITY.findViewById(R.id.rightLayout).setVisibility(View.VISIBLE);
                    }
                    if (ACTIVITY.findViewById(R.id.topLayout) != null) {
                        ACTIVITY.findViewById(R.id.topLayout).setVisibility(View.VISIBLE);
                    }
                    loadCurrentScreen();
                    break;
                // Type 4 and any unknown types are ignored.
                default:
                    break;

            }

        }
    };

    boolean isBookMarkSearch = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            // The window feature has to be requested before any content is set, and setContentView
            // happens inside initializeActivity below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            _isreloaded = true;

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Launched MeldavikMobile");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);

            // The flag is read back after a recreate so the full screen view can be rebuilt for
            // the new orientation.
            if (savedInstanceState != null)
                isOrientationChanged = savedInstanceState.getBoolean("OrientationChanged");
            // The static lists are created only once and keep their contents across activity
            // instances.
            if (_systemCameraList == null)
                _systemCameraList = new ArrayList<ICameraListUtility>();


            _preferenceManager = new PreferenceManager();
            _preferenceManager.setSearchFlag();
            // These statics are pointed at the newest instance, so other classes reach the current
            // activity through them.
            GESTURE_LISTENER = this;
            ACTIVITY = this;
            CONTEXT = this;
            // Orientation stays locked while the screen is built and is released at the end of the
            // try block.
            PreferenceManager.keepOrientation();

            // The connection manager is static and survives a recreated activity; only set it up on first start.
            if (CAMERA_CONNECTION_MANAGER == null) {
                CAMERA_CONNECTION_MANAGER = new CameraConnectionManager();
                checkAndSetPreviousCameraValues();
            } else
                initialiseCameraValuesOnResume();


            // Builds the layout and the static view references; the code after it relies on them,
            // such as _drawerLayout.
            initializeActivity();
            CAMERA_SCREEN = this;
            if (_helpItemsArray == null)
                _helpItemsArray = new ArrayList<HelpScreenValues>();
            if (_helpArray == null)
                _helpArray = new ArrayList<ArrayList<HelpScreenValues>>();


            _parentLayout = (RelativeLayout) findViewById(R.id.camera1_parent);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (savedInstanceState != null) {
                isOrientation = savedInstanceState.getBoolean("isOrientationChange");
                // This listener fires on every layout pass but acts only once, because
                // isOrientation is cleared after the first pass.
                _drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                if (isOrientation) {
                                    try {
                                        // After a rotation the right drawer is closed, then opened
                                        // again unless the previous screen was 4.
                                        _drawerLayout.closeDrawer(Gravity.RIGHT);
                                        if (PreferenceManager.CAMERA_PREVIOUS_SCREEN != 4)
                                            _drawerLayout.openDrawer(Gravity.RIGHT);
                                        isOrientation = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

            }
            // Runs after the layout is built because it sets up the add button that was just
            // found.
            PreferenceManager.configureAddButton(IS_SEARCHING);
            PreferenceManager.releaseOrientation();
        } catch (Exception e) {

            // Any failure during creation is only logged, so the activity may stay partly set up.
            Log.e("OnCreate", "Caught:" + e);
        }
    }

    void showPTZScreenOnResume() {
        CAMERA_CONNECTION_MANAGER.updateCameraIndex(PtzManager.PTZ_CAMERA_VIEW, PtzManager.PTZ_ID);
        new PtzManager().initializePTZView(PtzManager.PTZ_ID, ACTIVITY, PtzManager.IPCAMERA_PROPERTIES,false);
    }

    void showFullScreenOnResume() {
        OverlayController controller = null;
        // Uses the first overlay controller whose id matches VIEW_ID; if none matches, nothing is
        // shown and the orientation flag is left set.
        for (int counter = 0; counter < OVERLAY_CONTROLLER.length; counter++) {
            if (OVERLAY_CONTROLLER[counter].get_Id() == VIEW_ID) {
                controller = OVERLAY_CONTROLLER[counter];
                break;
            }
        }
        if (controller != null) {
            // The connection manager's index is updated before the overlay goes full screen so the
            // stream goes to the full screen view.
            CAMERA_CONNECTION_MANAGER.updateCameraIndex(OverlayController.FULL_SCREEN_VIEW, VIEW_ID);
            controller.showFullScreen(PreferenceManager.FULLSCREEN_LIST_INDEX, isOrientationChanged);
            // Cleared so only the first full screen restore after a rotation is treated as an
            // orientation change.
            isOrientationChanged = false;
        }
    }

    void initialiseCameraValuesOnResume() {
        ArrayList<IpCameraProperties> list = CAMERA_CONNECTION_MANAGER.getCameraProperties();
        boolean isSelectCamera = _preferenceManager.getDefaultcameraScreen(CONTEXT) == 1;
        // Restores the swipe list only when the default camera screen setting is 1 and at least
        // one camera exists, and then only from the first camera.
        if (isSelectCamera && list.size() > 0) {
            setSwipeList(list.get(0));
        }
    }


    void initializeActivity() {

        gestureFilter = null;
        // setContentView must come before every findViewById below, or the lookups return null.
        setContentView(R.layout.activity_main);
        PreferenceManager.ACTIVE_SCREEN = R.layout.activity_main;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        _leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
        _parent_frame = (FrameLayout) findViewById(R.id.parent_frame);
        _content_frame = (LinearLayout) findViewById(R.id.content_frame);
        LIST_LAYOUT = (RelativeLayout) findViewById(R.id.listLayout);
        // Sizes the drawer now that _drawerLayout and the frames have been found.
        setDrawerSlideSize();


        _drawerList = (PullToRefreshListView) findViewById(R.id.listView1);
        ADD_SYSTEM_BUTTON = (Button) findViewById(R.id.systemAddButton);
        _homeButton = (ImageView) findViewById(R.id.homeButton);
        _drawerHeadImage = (ImageView) findViewById(R.id.drawerHeadImage);
        _drawerHeadText = (TextView) findViewById(R.id.drawerHead);
        _helpTtutorialView = findViewById(R.id.help_view);
        PROGRESS_SPINNER = (ProgressBar) findViewById(R.id.progressBar);
        _homeButtonLayout = (LinearLayout) findViewById(R.id.homeButtonLayout);
        EMPTY_TEXT_VIEW.setTextSize(20);

        PreferenceManager.configureProgresSpinner(false);
        // Set again because this method can run outside onCreate, and statics must point at the
        // live instance.
        ACTIVITY = this;
        CONTEXT = this;
        _apiManager = new SerenityAPIManager();


        PUSH_DOWN = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down);
        PUSH_UP = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up);
        ENTER_LEFT = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_enter);
        ENTER_RIHT = AnimationUtils
                .loadAnimation(getApplicationContext(), R.anim.slide_in_right);

        FLIP_IN = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipin);

        // The search box belongs to the pull-to-refresh list, so _drawerList must be assigned
        // first.
        _searchEditText = _drawerList.getSearchBox();
        _searchCancelButton = (Button) findViewById(R.id.search_view_cancel_button);
        _searchWarningLayout = (LinearLayout) findViewById(R.id.searchWarningLayout);
        SEARCH_LAYOUT = (LinearLayout) findViewById(R.id.searchLayout);
        _searchMessageTextView = (TextView) findViewById(R.id.search_textview);
        _clearSearchButton = (ImageButton) findViewById(R.id.search_view_clear_button);
        searchViewLayout = (LinearLayout) findViewById(R.id.search_view_layout);
        _searchView = (EditText) findViewById(R.id.search_view_edittext);
        _searchView.setText("");
        LOADING_LAYOUT = (LinearLayout) findViewById(R.id.loadingLayout);
        HELP_BUTTON = (Button) findViewById(R.id.helpButton);
        initializeValues();
        drawerUtilities();
        _drawerLayout.setFocusableInTouchMode(false);
        // A transparent scrim keeps the camera views visible while a drawer is open.
        _drawerLayout.setScrimColor(getResources().getColor(
                android.R.color.transparent));
        _drawerHeadText.setVisibility(View.GONE);
        _drawerHeadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackButtonPress();
            }
        });

        // Tablets hide the drawer head image; every other device type shows it.
        if (getString(R.string.device_type).equals("tablet"))
            _drawerHeadImage.setVisibility(View.GONE);
        else
            _drawerHeadImage.setVisibility(View.VISIBLE);
        chooseListView();
        // Add, remove, detail and help screens are restored on every device type except mobile.
        if (!getString(R.string.device_type).equals("mobile"))
            checkAndShowAddEditHelpScreeen();
        // Warnings that were showing before the activity was recreated are shown again.
        if (PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED) {
            CAMERA_CONNECTION_MANAGER.showWifiDisconnected();
        }


        if (PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED) {
            CAMERA_CONNECTION_MANAGER.showAuthenticationFailed();
        }
        if(CameraConnectionManager.SHOWN_CPU_USAGE_MESSAGE ){
            // The last warning time is reset to 0 so the CPU warning is shown at once instead of
            // waiting out its interval.
            CameraConnectionManager.LAST_WARNING_SHOWN_TIME = 0L;
            CAMERA_CONNECTION_MANAGER.showCPUUsageWarning(CAMERA_CONNECTION_MANAGER.CPU_SYSTEM_NAME);
        }


    }

    void checkAndShowAddEditHelpScreeen() {
        // The checks run in order: an add screen (2) wins over a remove screen (3), and either one
        // can come from the current or the previous screen.
        if ((PreferenceManager.CURRENT_SCREEN == 2)
                || (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 2)) {
            showAddScreen(false);
        } else if ((PreferenceManager.CURRENT_SCREEN == 3) || (PreferenceManager.CAMERA_PREVIOUS_SCREEN == 3)) {
            showRemoveScreen();
        } else if (PreferenceManager.CURRENT_SCREEN == 7) {
            CameraDetailsScreen screen = new CameraDetailsScreen();
            // The current screen is set back to the screen that was shown before the details view
            // before the details are rebuilt.
            PreferenceManager.CURRENT_SCREEN = CameraDetailsScreen.PREVIOUS_SCREEN;
            screen.showCameraDetails(CONTEXT, ACTIVITY, LIST_LAYOUT, PreferenceManager.CAMERA_NAME, PreferenceManager.SYSTEM_NAME, PreferenceManager.IP_ADDRESS, PreferenceManager.JSON_DETAILS, PreferenceManager.SYSTEM_ID);
            OverlayController.cameraDetailsScreen = screen;
        } else if (PreferenceManager.CURRENT_SCREEN == 5) {
            // For screen 5 the screen under it is rebuilt first from prevScreen, then the help
            // overlay is inflated on top.
            if (prevScreen == 2) {
                showAddScreen(true);
            } else if (prevScreen == 3)
                showRemoveScreen();
            else if (prevScreen == 7) {
                CameraDetailsScreen screen = new CameraDetailsScreen();
                screen.showCameraDetails(CONTEXT, ACTIVITY, LIST_LAYOUT, PreferenceManager.CAMERA_NAME, PreferenceManager.SYSTEM_NAME, PreferenceManager.IP_ADDRESS, PreferenceManager.JSON_DETAILS, PreferenceManager.SYSTEM_ID);
                OverlayController.cameraDetailsScreen = screen;
            }
            inflateHelpScreen(HELP_BUTTON);
        }
    }

    private void showRemoveScreen() {
        // Remove mode 1 works on the system list and mode 2 on the direct IP camera list; any
        // other value shows nothing.
        if (PreferenceManager.REMOVE_MODE == 1) {
            // Any earlier overlay is detached first so the list layout never holds two remove
            // views.
            if (ADD_ITEMS != null)
                LIST_LAYOUT.removeView(ADD_ITEMS);
            // Inflating with a null root gives a view with no parent, which addView needs.
            ADD_ITEMS = getLayoutInflater().inflate(R.layout.remove_item, null);
            ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The adapter fills the new view from the saved list id, position and values before it
            // is attached.
            _systemManager.get_listAdapter().inflateRemoveConfiguration(PreferenceManager.SYSTEM_LIST_ID,
                    PreferenceManager.SYSTEM_LIST_POSITION, PreferenceManager.SYSTEM_VALUES);
            LIST_LAYOUT.removeView(ADD_ITEMS);
            LIST_LAYOUT.addView(ADD_ITEMS);
            // The view slides up only after it has been added to the layout.
            ADD_ITEMS.startAnimation(PUSH_UP);
        } else if (PreferenceManager.REMOVE_MODE == 2) {
            if (ADD_ITEMS != null)
                LIST_LAYOUT.removeView(ADD_ITEMS);

            ADD_ITEMS = getLayoutInflater().inflate(R.layout.remove_item, null);
            ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The IP camera adapter also needs the saved favorite id to rebuild the remove view.
            _ipCameraManager.get_ipCameraAdapter().inflateRemoveConfiguration(PreferenceManager.IPCAMERA_LIST_ID,
                    PreferenceManager.IP_CAMERA_POSITION, PreferenceManager.IP_LIST_VALUES, PreferenceManager.IP_CAMERA_FAV_ID);
            LIST_LAYOUT.addView(ADD_ITEMS);
            ADD_ITEMS.startAnimation(PUSH_UP);
        }
    }

}
