package com.meldavik.pelcomobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import com.meldavik.pelcomobile.adapter.ListIPCameraAdapter;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.system.SystemManager;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CameraScreen extends Activity implements
		SimpleGestureFilter.SimpleGestureListener,ILocationCameraListener,ILocationUpdateListener, IGroupUpdateListener {
	
	public static LinearLayout SEARCH_LAYOUT;
	public static LinearLayout _leftLayout;
	public static boolean IS_PULL_TO_REFRESH = false;
	boolean isSearchRefresh = false;
	
	public static PullToRefreshListView _drawerList;
	public static RelativeLayout LIST_LAYOUT;
	public static View ADD_ITEMS;
	public static boolean IS_SEARCHING = false;
	public static Button ADD_SYSTEM_BUTTON;
	public static DrawerLayout _drawerLayout;
	public static LinearLayout _content_frame;
	private FrameLayout _parent_frame;
	private TextView _searchMessageTextView;
	public static LinearLayout _searchWarningLayout;
	
	private ListIPCameraAdapter _ipCameraAdapter;
	DirectIPCameraManager _ipCameraManager;
	SystemManager _systemManager;
	FavoritesManager _favoriteManager;
	SerenityAPIManager _apiManager;
	public static SimpleGestureFilter gestureFilter;
	public static Activity ACTIVITY;
	public static Context CONTEXT;
	public static int prevScreen;
	private ActionBarDrawerToggle _drawerToggle;
	private float _lastTranslate = 0.0f;
	static ImageView _drawerHeadImage;
	static TextView _drawerHeadText;
	public static ImageView _homeButton;
	public static Button HELP_BUTTON;
	LinearLayout searchViewLayout;
	private Button _searchCancelButton;
	private EditText _searchView;
	private EditText _searchEditText;
	public static  String HELP_HEADER;
	public static LinearLayout LOADING_LAYOUT;
	ImageButton _clearSearchButton;
	
	public static ArrayList<String> _helpHearderArray;
	public static ArrayList<HelpScreenValues> _helpItemsArray;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;
	
	boolean isLocationCameraLoadingCompleted = false;

	private void showAddScreen(boolean isOpen) {
		
		// Handle for add new system screen
	
		if (PreferenceManager.ADD_EDIT_MODE == 1) {

			PreferenceManager.addItemMod = "remove_system";

			// When the drawer is open the screen is inflated with true. Otherwise it is always
			// inflated with false, whatever isOpen is.
			if (PreferenceManager.DRAWER_STATUS.equals("open")) {

				inflateAddItemScreen(true);
			} else {
				if (isOpen) {
					inflateAddItemScreen(false);
				} else {
					inflateAddItemScreen(false);
				}
			}
		}

		else if (PreferenceManager.ADD_EDIT_MODE == 3) {
			PreferenceManager.addItemMod = "remove_camera";
			if (PreferenceManager.DRAWER_STATUS.equals("open")) {

				inflateAddItemScreen(true);
			} else {
				if (isOpen) {
					inflateAddItemScreen(false);
				} else {
					inflateAddItemScreen(false);
				}
			}
		}

		// Handle for Edit item screen

		else if (PreferenceManager.ADD_EDIT_MODE == 2) {

			_systemManager.get_listAdapter().inflateAddItemScreen(
					PreferenceManager.EDIT_SYSTEM_LIST_ID,
					PreferenceManager.EDIT_SYSTEM_LIST_POSITION,
					PreferenceManager.EDIT_SYSTEM_VALUES, isOpen);

		}

		// This section is for IP camera add screen

		else if (PreferenceManager.ADD_EDIT_MODE == 4) {
			// The manager is created lazily on first use, with the adapter field as it stands at
			// that time, which may be null.
			if(_ipCameraManager == null) {
				_ipCameraManager = new DirectIPCameraManager(
						ACTIVITY, _drawerList, _ipCameraAdapter);
			}
			
			// With no adapter, a fresh one is built and published through OverlayController so
			// that other code can reach the screen being shown.
			if (_ipCameraManager.get_ipCameraAdapter() == null) {
				OverlayController.listIPCameraAdapter = new ListIPCameraAdapter(CameraScreen.this);
				PreferenceManager.ADD_SCREEN_HEADER = "Camera Details";
				OverlayController.listIPCameraAdapter.inflateAddItemScreen(
						PreferenceManager.EDIT_IPCAMERA_LIST_ID,
						PreferenceManager.EDIT_IP_CAMERA_POSITION,
						PreferenceManager.EDIT_IP_LIST_VALUES, isOpen);

			} else {
				OverlayController.listIPCameraAdapter = _ipCameraManager.get_ipCameraAdapter();
				_ipCameraManager.get_ipCameraAdapter()
						.inflateAddItemScreen(
								PreferenceManager.EDIT_IPCAMERA_LIST_ID,
								PreferenceManager.EDIT_IP_CAMERA_POSITION,
								PreferenceManager.EDIT_IP_LIST_VALUES, isOpen);

			}

		}

	}

	/**
	 * This method is to hide keyboard
	 */
	public void hideKeyBoard() {

		/*
		 * Hides the keyboard of the add item screen when the right drawer is
		 * closed, then the keyboard of the search box.
		 */

		if (!_drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			// ADD_ITEMS keyboard hiding applies only while the right drawer is closed. The
			// search-box keyboard is hidden in every case.
			if (ADD_ITEMS != null) {
				InputMethodManager imm = (InputMethodManager) CameraScreen.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
			hideSoftKeyboard();
		}

		hideSoftKeyboard();
	}

	@SuppressLint("NewApi")
	public void setDrawerSlideSize() {

		int width = 0;
		
		if (getString(R.string.device_type).equals("mobile")) {
			
			if(getString(R.string.orientation).equals("Portrait")) {
				
				int orientation_value =  getScreenWidthInDp();
				// On mobile in portrait, the list fills the screen width less a 55 dp gap. For a
				// 360 dp screen the list is 305 dp, converted to pixels.
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						55, this.getResources().getDisplayMetrics());
				
				int widthwithoutMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						orientation_value, this.getResources().getDisplayMetrics());
				
				width = widthwithoutMargin - margin;
			}else {
				// On mobile in landscape the list takes half the screen width in pixels. On
				// tablets it takes a third in landscape and half in portrait.
				width = getScreenWidthInResolution() / 2;
			}
			
			
		} else {
			int margin = 0;
			if(getString(R.string.orientation).equals("Landscape")) {
				margin = getScreenWidthInResolution()/3;
			}else{
				margin = getScreenWidthInResolution()/2;
			}
			width = margin- 0;
		}

		// The width is written into the existing layout params without calling setLayoutParams, so
		// it takes effect on the next layout pass.
		LIST_LAYOUT.getLayoutParams().width = width;
		LIST_LAYOUT.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		

	}

	/**
	 * This method is for initialization
	 */
	public void initialize() {
		_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		_parent_frame = (FrameLayout) findViewById(R.id.parent_frame);
		_content_frame = (LinearLayout) findViewById(R.id.content_frame);
		_drawerList = (PullToRefreshListView) findViewById(R.id.listView1);
		LIST_LAYOUT = (RelativeLayout) findViewById(R.id.listLayout);
		ADD_SYSTEM_BUTTON = (Button) findViewById(R.id.systemAddButton);
		_homeButton = (ImageView) findViewById(R.id.homeButton);
		// The search box belongs to the pull-to-refresh list, so _drawerList must be found before
		// this line.
		_searchEditText = _drawerList.getSearchBox();
		_searchCancelButton = (Button) findViewById(R.id.search_view_cancel_button);
		_searchMessageTextView = (TextView)findViewById(R.id.search_textview);
		_searchWarningLayout = (LinearLayout)findViewById(R.id.searchWarningLayout);
				
		_clearSearchButton = (ImageButton)findViewById(R.id.search_view_clear_button);
		SEARCH_LAYOUT = (LinearLayout)findViewById(R.id.searchLayout);
		searchViewLayout = (LinearLayout)findViewById(R.id.search_view_layout);
		
		_searchView = (EditText)findViewById(R.id.search_view_edittext);
		
		
		LOADING_LAYOUT = (LinearLayout) findViewById(R.id.loadingLayout);

		// ---- Code for Setting data to drawerlayout header element ---- //
		_drawerHeadText = (TextView) findViewById(R.id.drawerHead);
		_drawerHeadImage = (ImageView) findViewById(R.id.drawerHeadImage);

		// This check reads CURRENT_LIST before it is reset to "HOMELIST" below. The visibilities
		// set here are then overridden at the end of the method, so after initialize the header
		// image is visible and the text is hidden.
		if (PreferenceManager.CURRENT_LIST.equals("HOMELIST")) {

			_drawerHeadText.setVisibility(LinearLayout.GONE);

		} else {
			_drawerHeadImage.setVisibility(LinearLayout.GONE);
		}

		ACTIVITY = this;
		CONTEXT = this;
		_apiManager = new SerenityAPIManager();
		PreferenceManager.CURRENT_LIST = "HOMELIST";
		_apiManager = new SerenityAPIManager();

		_drawerLayout.setFocusableInTouchMode(false);
		// make color transparent
		_drawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));
		_drawerHeadText.setVisibility(LinearLayout.GONE);
		_drawerHeadImage.setVisibility(LinearLayout.VISIBLE);

	}

	@Override
	public void onSaveInstanceState(Bundle _bundle) {
		try {
			// If saveInstances throws, for example when CAMERA_CONNECTION_MANAGER is still null,
			// the catch skips every later putBoolean and putString. The bundle then lacks the
			// search and help keys.
			saveInstances(_bundle);
			// A search in progress is dropped on save, so the recreated screen starts with
			// IS_SEARCHING false.
			if (IS_SEARCHING) {
				IS_SEARCHING = false;
			}
			
			_bundle.putBoolean("search_refresh", isSearchRefresh);
			_bundle.putBoolean("search_location_refresh", isLocationCameraLoadingCompleted);
			_bundle.putString("help_title", HELP_HEADER);
			// The ORIENTATION_VALUE key is always stored as true, whatever the real orientation.
			_bundle.putBoolean(PreferenceManager.ORIENTATION_VALUE, true);
		} catch (Exception e) {
			Log.e("onSaveInstanceState", "Caught:" + e);
		}
		
	}

	/**
	 * The method to save all the instance before orientation change.
	 * 
	 * @param _bundle
	 */
	void saveInstances(Bundle _bundle) {
		
		// Streams are paused before any state is written. This runs on every save, not only on
		// rotation.
		CAMERA_CONNECTION_MANAGER.pauseAllCameras();
		
		// super.onSaveInstanceState runs here rather than in onSaveInstanceState, so the
		// framework's view state goes into the bundle before the drawer flags are added. Callers
		// must not call super again.
		super.onSaveInstanceState(_bundle);
		_bundle.putBoolean("isOrientationChange",
				_drawerLayout.isDrawerOpen(Gravity.RIGHT));
		_bundle.putBoolean("OrientationChanged", true);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
			if (_drawerLayout != null) {
				// The null check is on _drawerLayout, not _drawerToggle. If drawerUtilities has
				// not run yet, the catch absorbs the resulting exception.
				_drawerToggle.syncState();
			}
		} catch (Exception e) {
			Log.e("onPostCreate", "Caught:" + e);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (_drawerLayout != null) {
				_drawerToggle.onConfigurationChanged(newConfig);
			}
		} catch (Exception e) {
			Log.e("OnConfigurationChange", "Caught:" + e);
		}

	}

	/**
	 * This method includes drawerlistner, drawlistener height.
	 */
	public void drawerUtilities() {

		getTitle();
		_drawerLayout.setEnabled(false);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		_drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// Lock the drawer closed so it can't be opened by swiping.
		setDrawerOpenSlide();
		_favoriteManager = new FavoritesManager(ACTIVITY,_drawerList);

		_drawerList.setOnItemClickListener(drawerListClick);
		_drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout,
				R.drawable.icon_list_grn, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				PreferenceManager.DRAWER_STATUS = "close";

				// When the drawer closes, swipe gestures are turned back on only on the default
				// camera screen or on screen 4. Both screen markers are then forced to 4, so the
				// next close takes the same branch.
				if (PreferenceManager.DEFAULT_CAMERA_SCREEN == 1) {

					gestureFilter = new SimpleGestureFilter(ACTIVITY,
							CameraScreen.this);
				} else {

					if (PreferenceManager.CURRENT_SCREEN == 4
							|| CameraDetailsScreen.PREVIOUS_SCREEN == 4) {

						PreferenceManager.CURRENT_SCREEN = 4;
						CameraDetailsScreen.PREVIOUS_SCREEN = 4;
						gestureFilter = new SimpleGestureFilter(ACTIVITY,
								CameraScreen.this);
					}

				}
				hideKeyBoard();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				// Gestures stay off while the drawer is open. Any handler that reads gestureFilter
				// must expect null.
				gestureFilter = null;
				PreferenceManager.DRAWER_STATUS = "open";
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
				PreferenceManager.configureHelpButtonToShowInPull();
			}

			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The offset runs from 0 (closed) to 1 (open), so the shift follows the drawer
				// edge. A 400 px drawer at 0.5 moves the content 200 px left.
				float moveFactor = (drawerView.getWidth() * slideOffset);
				// From API 11 the view itself is shifted with setTranslationX. Older levels fall
				// back to a zero-length TranslateAnimation that keeps its end position through
				// setFillAfter.
				if (Build.VERSION.SDK_INT >= 11) {

					if (CameraScreen.this.getString(R.string.device_type)
							.equals("tablet")) {

						findViewById(R.id.lnr_controls).setTranslationX(
								-moveFactor);
					} else {
						_parent_frame = (FrameLayout) findViewById(R.id.parent_frame);

						_parent_frame.setTranslationX(-moveFactor);

					}

				} else {

					// The animation runs from the new offset to the previous one, which is held in
					// _lastTranslate. That field is updated only on this pre-11 path.
					TranslateAnimation anim = new TranslateAnimation(
							-moveFactor, _lastTranslate, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);

					if (CameraScreen.this.getString(R.string.device_type)
							.equals("tablet")) {
						findViewById(R.id.lnr_controls).startAnimation(anim);
					} else {

						_content_frame.startAnimation(anim);
						// _leftLayout is never assigned in this class, so it must be set elsewhere
						// before a slide happens on old API levels.
						_leftLayout.startAnimation(anim);

					}
					_lastTranslate = moveFactor;

				}
			}

		};

		_drawerLayout.setDrawerListener(_drawerToggle);
		searchList();
		helpButtonClickListener();

	}

	/**
	 * This method locks the drawer closed.
	 */
	public void setDrawerOpenSlide() {

		try {

			// Any exception from locking the drawer is swallowed silently.
			_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} catch (Exception e) {

		}
	}

	/**
	 * This method is to handle the search key to search system and Ip cameras.
	 */

	private void searchList() {
		showSearchCancelButton();
		_searchView.addTextChangedListener(searchTextchangeListner);
		
		setSearchViewListeners();

	}
	
	private void setSearchViewListeners() {
		_clearSearchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_searchView.setText("");
			}
		});
		
		_searchCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_searchEditText.setEnabled(true);
				searchViewLayout.setVisibility(LinearLayout.GONE);
				cancelSearch(true);
			}
		});
		
		SEARCH_LAYOUT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				hideSoftKeyboard();
				SEARCH_LAYOUT.setVisibility(View.GONE);
				_searchMessageTextView.setVisibility(View.GONE);
				searchViewLayout.setVisibility(LinearLayout.GONE);
				cancelSearch(true);
				PreferenceManager.configureAddButton(IS_SEARCHING);

			}
		});
		
		_searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
		            hideSoftKeyboard();
		            return false;
				}
				
				return false;
			}
		});
		
	}
	
	private void helpButtonClickListener() {
		if(HELP_BUTTON != null) {
			HELP_BUTTON.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (getString(R.string.device_type).equals("mobile")) {
						Intent _intent = new Intent(CONTEXT,HelpScreen.class);
						startActivity(_intent);
						overridePendingTransition(R.anim.push_up,R.anim.homescreen_animation);
					}else {
						
						
						_helpItemsArray = new ArrayList<HelpScreenValues>();
						_helpHearderArray = new ArrayList<String>();

						// Screen 5 is not recorded as prevScreen, so prevScreen keeps pointing at
						// the screen before it.
						if(PreferenceManager.CURRENT_SCREEN != 5) {
							prevScreen = PreferenceManager.CURRENT_SCREEN;
						}
						
						
						inflateHelpScreen(HELP_BUTTON);
						
					}
					
				}
			});
		}
		
	}
	
	public void hideSoftKeyboard(){
	    ((InputMethodManager) ACTIVITY.getSystemService(
	    		Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
	    			_searchEditText.getWindowToken(), 0);
	}

	/*
	 * This method is to show the search cancel button inside the search key TEXT box  
	 */
	
	private void showSearchCancelButton() {
		
		_searchEditText.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Clearing the list if it is something already there.
				PullToRefreshListView.clearList(false);

				if (event.getAction() == MotionEvent.ACTION_UP) {

					_drawerList.hideSelectionOnSearch();
				
					// The inline box is disabled while the separate search view takes input. The
					// cancel button enables it again.
					_searchEditText.setEnabled(false);
					_drawerList.makeSearchInvisible();
					
					if (IS_PULL_TO_REFRESH) {
						LOADING_LAYOUT.setVisibility(View.VISIBLE);
					} else {
						LOADING_LAYOUT.setVisibility(View.GONE);
					}


					searchViewLayout.setVisibility(LinearLayout.VISIBLE);
					_searchCancelButton.setVisibility(Button.VISIBLE);
					_searchView.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The toggle call and the explicit showSoftInput are both made so the keyboard
					// is raised for _searchView, which has just taken focus.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					imm.showSoftInput(_searchView, InputMethodManager.SHOW_FORCED);
					

					// The overlay is placed only when the inline box is empty. The top margin
					// comes from the refresh header height less 10 px, so a 120 px header gives a
					// 110 px margin.
					if (_searchEditText.getText().toString().length() == 0) {
						
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SEARCH_LAYOUT
								.getLayoutParams();
						params.setMargins(0, _drawerList.get_mRefreshView()
								.getMeasuredHeight() - 10, 0, 0);
						SEARCH_LAYOUT.setLayoutParams(params);
						SEARCH_LAYOUT.requestLayout();
						SEARCH_LAYOUT.setVisibility(LinearLayout.VISIBLE);
						_searchMessageTextView.setVisibility(LinearLayout.GONE);
						// Pull-to-refresh is disabled while the search overlay is shown.
						PullToRefreshListView.setRefreshable(false);

					}
				}
				// Returning false lets the EditText carry on with its own touch handling.
				return false;
			}
		});

	}

}
