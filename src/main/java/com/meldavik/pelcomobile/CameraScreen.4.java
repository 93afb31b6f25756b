package com.meldavik.pelcomobile;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.ipcamera.DirectIPCameraManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraConnectionManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.ICameraListUtility;
import com.meldavik.pelcomobile.utility.ICameraListUtilityNameComparator;
import com.meldavik.pelcomobile.utility.IGroupUpdateListener;
import com.meldavik.pelcomobile.utility.ILocationCameraListener;
import com.meldavik.pelcomobile.utility.ILocationUpdateListener;
import com.meldavik.pelcomobile.utility.IPCameraListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SimpleGestureFilter;
import com.meldavik.pelcomobile.utility.SystemAddManager;
import java.util.ArrayList;
import java.util.Collections;

public class CameraScreen extends Activity implements SimpleGestureFilter.SimpleGestureListener, ILocationCameraListener,ILocationUpdateListener,IGroupUpdateListener
{
	public static boolean IS_SEARCHING;
	boolean _eventValue=false;

	String _nameValue,_ipValue,_userNameValue,_passwordValue,_securityProtocol="https";
	int _portValue,_sslValue=1;
	public static int POSITION_CLICKED = 0;
	public static boolean IS_PARENT_TAG_SELECTED = false;
	public static boolean IS_PARENT_EVENT_SELECTED = false;
    private EditText _searchView;

    public static RelativeLayout LIST_LAYOUT;

	public static ArrayList<ICameraListUtility> LIST_ITEM_IPCAMERAS;

	

	public static Activity ACTIVITY;
	public static CameraConnectionManager CAMERA_CONNECTION_MANAGER;

	public static PullToRefreshListView _drawerList;
	
	public static Animation PUSH_UP,PUSH_DOWN;
	
	public static View ADD_ITEMS;


	public static boolean IS_FAVORITE=false;
	ImageButton _favoriteButton;

     FavoritesManager _favoritesManager;
	
	
	public static int SELECTED_ITEM_INDEX,prevScreen;
	public static ArrayList<HelpScreenValues> _helpItemsArray;
	public static ArrayList<String> _helpHearderArray;
	public static View HELP_VIEW;
	
	private void inflateAddItemScreen(boolean isKeyBoardVisible)
	{
		// Screen 2 marks the add form as current; the help button stores this value in prevScreen
		// to return here.
		PreferenceManager.CURRENT_SCREEN=2;
		InputMethodManager inputManager = (InputMethodManager)
				getSystemService(INPUT_METHOD_SERVICE);
		// Any earlier add or help overlay is removed first so only one overlay sits on top of the
		// list.
		if (ADD_ITEMS!=null)
			LIST_LAYOUT.removeView(ADD_ITEMS);
		if(HELP_VIEW!=null)
			LIST_LAYOUT.removeView(HELP_VIEW);

		ADD_ITEMS=getLayoutInflater().inflate(R.layout.system_add, null);
		ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		final EditText _nameEdit=(EditText) ADD_ITEMS.findViewById(R.id.nameEdit);
		final EditText _ipEdit=(EditText) ADD_ITEMS.findViewById(R.id.ipEdit);
		final EditText _portEdit=(EditText) ADD_ITEMS.findViewById(R.id.portEdit);
		final EditText _userNameEdit=(EditText) ADD_ITEMS.findViewById(R.id.uNameEdit);
		final EditText _passwordEdit=(EditText) ADD_ITEMS.findViewById(R.id.passwordEdit);

		final Button _ssl = (Button) ADD_ITEMS.findViewById(R.id.sslButton);

		 Button _saveButton=(Button) ADD_ITEMS.findViewById(R.id.saveButton);
		final Button _cancelButton=(Button) ADD_ITEMS.findViewById(R.id.cancelButton);
		final Button _helpButton=(Button)ADD_ITEMS.findViewById(R.id.helpButton);

		ImageView _nameWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningNameEmpty);
		ImageView _ipWarning = (ImageView) ADD_ITEMS.findViewById(R.id.wraningEmptyIp);
		ImageView _portWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPort);
		ImageView _userWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyUname);
		ImageView _passwordWarning = (ImageView) ADD_ITEMS.findViewById(R.id.warningEmptyPassword);
		TextView _headerText=(TextView) ADD_ITEMS.findViewById(R.id.addHeaderText);

		TextView _nameText = (TextView)  ADD_ITEMS.findViewById(R.id.nameTextView);
		TextView _ipText = (TextView)  ADD_ITEMS.findViewById(R.id.ipTextView);
		TextView _portText = (TextView)  ADD_ITEMS.findViewById(R.id.portTextView);
		TextView _userText = (TextView)  ADD_ITEMS.findViewById(R.id.unameTextView);
		TextView _passwordText = (TextView)  ADD_ITEMS.findViewById(R.id.passwordTextView);
		TextView _duplicateAlert = (TextView)  ADD_ITEMS.findViewById(R.id.duplicateAlert);

		RelativeLayout _eventLayout=(RelativeLayout) ADD_ITEMS.findViewById(R.id.relEvent);
		Button _eventButton=(Button) ADD_ITEMS.findViewById(R.id.eventButton);
 
		ProgressBar progressBar = (ProgressBar)ADD_ITEMS.findViewById(R.id.progressBar);
		
		_favoriteButton=(ImageButton) ADD_ITEMS.findViewById(R.id.system_favorite_button);

		if(isKeyBoardVisible)
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

		_nameEdit.requestFocus();

		// The view was freshly inflated, so this removal is a no-op that guarantees a single copy
		// before addView.
		LIST_LAYOUT.removeView(ADD_ITEMS);
		LIST_LAYOUT.addView(ADD_ITEMS);
		ADD_ITEMS.startAnimation(PUSH_UP);


		_headerText.setText(PreferenceManager.ADD_SCREEN_HEADER);
		// Save and favorite start disabled; SystemAddManager enables them as the fields are
		// filled.
		SystemAddManager.disableButtons(_saveButton, _favoriteButton, true, _nameEdit, _ipEdit, _portEdit, _userNameEdit, _passwordEdit);

		// Port, SSL state and labels depend on the current list, so this must run before the save
		// handler reads _sslValue.
		configreInflateScreen(_portEdit, _headerText, _nameText, _ipText, _ssl);
		closeAddItemScrren(_headerText, _ssl, _cancelButton,_eventButton);

		saveButtonClick(_nameEdit,_ipEdit,_portEdit,_userNameEdit,_passwordEdit,
                _nameWarning,_ipWarning,_portWarning,_userWarning,_passwordWarning,
                _nameText, _ipText, _portText, _userText, _passwordText,_duplicateAlert,
                _saveButton, inputManager, _ssl,progressBar);

		if(IS_FAVORITE)
			_favoriteButton.setImageResource(R.drawable.icon_favorites_selected);

		inflateFavoriteButtonClick();
		final OnTouchListener _searchNameListener=nameSearch(_nameEdit, _ipEdit, _portEdit);
		addItemHelpButtonClick(_helpButton);

		// Only in "remove_camera" mode does touching these fields trigger the automatic
		// camera-name lookup.
		if(PreferenceManager.addItemMod.equals("remove_camera"))
		{
			_userNameEdit.setOnTouchListener(_searchNameListener);
			_passwordEdit.setOnTouchListener(_searchNameListener);
			_nameEdit.setOnTouchListener(_searchNameListener);

			_eventLayout.setVisibility(View.GONE);
		}

		else
			_eventLayout.setVisibility(View.GONE);

	}

	private void closeAddItemScrren(TextView _headerText,
			final Button _ssl, final Button _cancelButton, final Button _eventButton)
	{
		_headerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAddItem();
			}
		});

		_cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeAddItem();
			}
		});

		sslButtonClick(_ssl);
		eventClckListener(_eventButton);

	}

	private void addItemHelpButtonClick(final Button _helpButton) 
	{
		_helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				_helpItemsArray=new ArrayList<HelpScreenValues>();
				_helpHearderArray=new ArrayList<String>();
				// remember the screen to return to, unless the help screen is already showing
				if(PreferenceManager.CURRENT_SCREEN!=5)
					prevScreen=PreferenceManager.CURRENT_SCREEN;
				inflateHelpScreen(_helpButton);
			}
		});
	}

	private void configreInflateScreen(final EditText _portEdit,
			TextView _headerText, TextView _nameText, TextView _ipText,
            Button _ssl) 
	{
		// Systems default to SSL on with the system port; IP cameras default to SSL off with the
		// camera port. Other lists keep the current _sslValue and port text.
		if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
		{
			_sslValue = 1;
			_portEdit.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_SYSTEM));
			_ssl.setBackgroundResource(R.drawable.icon_ssl_on);
			_headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_system_wht, 0, 0, 0);
			_nameText.setText(getString(R.string.system_name));
			_ipText.setText(getString(R.string.system_address));
		}
		else if(PreferenceManager.CURRENT_LIST.equals("IPCAMERA"))
		{
			_sslValue = 0;
			_ssl.setBackgroundResource(R.drawable.icon_ssl_off);
			_portEdit.setText(String.valueOf(PreferenceManager.DEFAULT_PORT_CAMERA));
			_headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_camera_wht, 0, 0, 0);
			_nameText.setText(getString(R.string.camera_name));
			_ipText.setText(getString(R.string.camera_address));
		}
	}
	
	private OnTouchListener nameSearch(final EditText nameEdit,final EditText _ipEdit,final EditText _portEdit)
	{
		final OnTouchListener eventTouchListener=new OnTouchListener() {
			@Override
			public boolean onTouch(final View view, final MotionEvent event) 
			{
	   			final String ip=_ipEdit.getText().toString().trim();
	   	   		final String port=_portEdit.getText().toString();
				// A name lookup is attempted only when both address and port are filled in;
				// otherwise the touch passes through untouched.
				if( ip != null && ip.length() != 0 && port != null && port.length() != 0)
				{
					// The lookup runs on a new thread because getCameraName contacts the device;
					// the result is posted back with runOnUiThread since only the UI thread may
					// touch nameEdit.
					new Thread() 
					{
						public void run()   
						{
							if(event.getAction()==MotionEvent.ACTION_DOWN)
							{
								String nameValue = nameEdit.getText().toString().trim();

								// An existing name is never overwritten; the device name is
								// fetched only while the name field is still blank.
								if(nameValue.length()==0)
								{
									SerenityAPIManager serenityAPIManager = new SerenityAPIManager();

									String securityProtocol;
									if(_sslValue == 0)
										_sslValue = 0;
									else if(_sslValue == 1)
										_sslValue = 1;

									// The protocol follows the SSL toggle: 1 gives "https", any
									// other value gives "http".
									if( _sslValue == 1)
										securityProtocol = "https";
									else
										securityProtocol = "http";

									// Integer.parseInt throws NumberFormatException here if the
									// port text is not a plain integer, for example "80a".
									final String name = serenityAPIManager.getCameraName(ip,Integer.parseInt(port),securityProtocol);

									CameraScreen.this.runOnUiThread(new Runnable()
									{
										public void run()
										{
											nameEdit.setText(name);
										}
									});

								}

							}
						}
					}.start();
				}
				// Returning false leaves the touch unconsumed, so the field still gets focus and
				// the keyboard as usual.
				return false;
			}
		};
		return eventTouchListener;
	}
	
	private void inflateFavoriteButtonClick()
	{
		_favoriteButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				if(IS_FAVORITE)
				{
					IS_FAVORITE=false;
					_favoriteButton.setImageResource(R.drawable.icon_favorites);

						}

				else
				{
					IS_FAVORITE=true;
					_favoriteButton.setImageResource(R.drawable.icon_favorites_selected);

						}
			}
		});
	}
	
	private void saveButtonClick(final EditText _nameEdit,final EditText _ipEdit,
                                 final EditText _portEdit,final EditText _userNameEdit,
                                 final EditText _passwordEdit,final ImageView _nameWarning,
                                 final ImageView _ipWarning,final ImageView _portWarning,
                                 final ImageView _userWarning,final ImageView _passwordWarning,
                                 final TextView _nameText,final TextView _ipText,
                                 final TextView _portText,final TextView _userText,
                                 final TextView _passwordText,final TextView _duplicateAlert,
                                 final Button _saveButton,final InputMethodManager inputManager,final Button _ssl,
								 final ProgressBar progressBar)
	{
		_saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				_nameValue=_nameEdit.getText().toString().trim();
				_ipValue=_ipEdit.getText().toString().trim();
				final String _portString=_portEdit.getText().toString().trim();
				// An empty port becomes 0 rather than being parsed; any non-numeric text still
				// throws NumberFormatException.
				if(!_portString.equals(null) && !_portString.equals(""))
				
				   _portValue=Integer.parseInt(_portString);

				else
					_portValue = 0 ;

				_userNameValue=_userNameEdit.getText().toString().trim();
				_passwordValue=_passwordEdit.getText().toString().trim();

				// Systems need all five fields, while cameras need only name, address and port;
				// emptyField flags each empty field beside its label.
				if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
				{
					PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
					PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
					PreferenceManager.emptyField(_userText, _userWarning, _userNameValue);
					PreferenceManager.emptyField(_passwordText, _passwordWarning, _passwordValue);
					PreferenceManager.emptyField(_portText, _portWarning, _portString);

					if(!_nameValue.equals("") && !_ipValue.equals("") && !_userNameValue.equals("")
							&& !_passwordValue.equals("") && !_portString.equals(""))
					{
						// Orientation is held while the system is saved, so a rotation cannot
						// recreate the activity partway; releaseOrientation undoes this.
						PreferenceManager.keepOrientation();
						SQLiteDataManager storeDetails = new SQLiteDataManager(CameraScreen.ACTIVITY);
					   	storeDetails.open();
					   	// a system with the same address and port must not be added twice
					   	if(storeDetails.getSystemListID(_ipValue, String.valueOf(_portValue))==0)
						{
							_duplicateAlert.setVisibility(View.GONE);
							// Fields, save and SSL are locked during the add so the values passed
							// to AddNewSystem cannot change or be sent twice.
							SystemAddManager.disableButtons(_saveButton, _favoriteButton, false,_nameEdit,_ipEdit, _portEdit, _userNameEdit, _passwordEdit);
					   	    _ssl.setEnabled(false);
							// Calls the three-argument overload, which does the actual store; it
							// is not this method recursing.
							saveButtonClick(inputManager, _portEdit, progressBar);
						}
						else
							_duplicateAlert.setVisibility(View.VISIBLE);
					   	storeDetails.close();
					}
				}
				else
				{
						PreferenceManager.emptyField(_nameText, _nameWarning, _nameValue);
						PreferenceManager.emptyField(_ipText, _ipWarning, _ipValue);
						PreferenceManager.emptyField(_portText, _portWarning, _portString);

						if(!_nameValue.equals("") && !_ipValue.equals("") && !_portString.equals("")) 
						{
						saveButtonClick(inputManager, _portEdit, progressBar);
						// Screen 1 is set as current once the camera add has started.
						PreferenceManager.CURRENT_SCREEN=1;

						}
				}
			}
		});
	}
	
	private void sslButtonClick(final Button _ssl) 
	{
		_ssl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only 0 and 1 are handled; _securityProtocol is kept in step with _sslValue and
				// passed to AddNewSystem.
				if(_sslValue==1)
				{
					_ssl.setBackgroundResource(R.drawable.icon_ssl_off);
					_sslValue=0;
					_securityProtocol = "http";
				}
					
				else if(_sslValue==0)
				{						_ssl.setBackgroundResource(R.drawable.icon_ssl_on);
						_sslValue=1;
						_securityProtocol = "https";
				}
			}
		});
	}
	
	private void eventClckListener(final Button eventButton)
	{
		eventButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// The event toggle reuses the SSL on and off icons to show its state.
				if(_eventValue)
				{
					eventButton.setBackgroundResource(R.drawable.icon_ssl_off);
					_eventValue=false;

						}

				else
				{
					eventButton.setBackgroundResource(R.drawable.icon_ssl_on);
					_eventValue=true;

						}
			}
		});
	}
	
	private void saveButtonClick(InputMethodManager inputManager,EditText _portEdit, ProgressBar progressBar)
	{
		// The keyboard is hidden first so the closing form and list are not covered by it.
		inputManager.hideSoftInputFromWindow(ADD_ITEMS.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Both "remove_system" and "edit_system" go through AddNewSystem, which receives the
		// progress bar and list to update.
		if( PreferenceManager.addItemMod.equals("remove_system") || PreferenceManager.addItemMod.equals("edit_system"))
		{
			SystemAddManager systemAddManager = new SystemAddManager();
			systemAddManager.AddNewSystem(_securityProtocol, _ipValue, _portValue,_userNameValue, _passwordValue, _nameValue, CameraScreen.ACTIVITY, _drawerList, _sslValue,false, progressBar,_eventValue);
		} 
		else if(PreferenceManager.addItemMod.equals("remove_camera"))
		{
			final SQLiteDataManager sQLiteDataManager = new SQLiteDataManager(CameraScreen.ACTIVITY);
			sQLiteDataManager.open();
			// The new row id becomes the list item's id and the favorite key, so the insert must
			// come before both.
			long _primaryID=sQLiteDataManager.insertCameraList(_nameValue, _ipValue, _portValue, _sslValue, _userNameValue, _passwordValue,"",1);
			LIST_ITEM_IPCAMERAS.add(new IPCameraListValues(String.valueOf(_primaryID), _nameValue, "", _ipValue, _userNameValue, _passwordValue, _sslValue,_portEdit.getText().toString(),false));
			DirectIPCameraManager._ipCameraAdapter.notifyDataSetChanged();
			// The list is kept sorted by name after each insert so the new camera lands in
			// alphabetical order.
			Collections.sort(LIST_ITEM_IPCAMERAS, new ICameraListUtilityNameComparator());
			DirectIPCameraManager._ipCameraAdapter.notifyDataSetChanged();
		    sQLiteDataManager.close();	
			
			//add the camera name and address in sqlite and insert into list view			
			_drawerList.invalidateViews();
			// The form slides down and is removed, then orientation is released and the add button
			// restored to match search mode.
			ADD_ITEMS.startAnimation(PUSH_DOWN);
			LIST_LAYOUT.removeView(ADD_ITEMS);
			PreferenceManager.releaseOrientation();
			PreferenceManager.configureAddButton(IS_SEARCHING);

			// The favorite choice applies to this one add only, so IS_FAVORITE is reset once it is
			// stored.
			if(IS_FAVORITE)
			{
				_favoritesManager =new FavoritesManager(CAMERA_CONNECTION_MANAGER);
				_favoritesManager.addFavouriteDetails(_primaryID,1,null,String.valueOf(_primaryID),"");
				IS_FAVORITE=false;

			}
		}
		else if(PreferenceManager.addItemMod.equals("edit_camera"))
		{

		}
	}

	/**
	 * Redraws whichever list CURRENT_LIST names, then restores the click listener for
	 * POSITION_CLICKED and clears any search text.
	 */
	private void chooseListView()
	{
		 PreferenceManager.configureAddButton(IS_SEARCHING);
		 initialiseListHeader();
		
		// The pull-to-refresh indicator is cleared before the list contents are rebuilt.
		_drawerList.onRefreshComplete();
		if(PreferenceManager.CURRENT_LIST.equals("HOMELIST"))
		{
			IS_PARENT_TAG_SELECTED=false;
			IS_PARENT_EVENT_SELECTED=false;
			showHomeList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEMLIST"))
		{
			 setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			 refreshedSystemList();			
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST"))
		{
			 setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			 showRefreshedSystemCameraList(PreferenceManager.SYSTEM_CAMERA_MODE);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LOCATIONS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedlocationList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_LOCATIONS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedsubLocationList(false);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_SUB_SUB_LOCATIONS"))
		{
			// The sub-sub-location level has no reload of its own and falls back to the home list.
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showHomeList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_GROUPS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedgroupsList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_GROUPS_CAMERA"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedGroupsCameraList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_BOOKMARK"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			reloadedBookMarkList(SELECTED_ITEM_INDEX);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_EVENTS"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedEventList(SELECTED_ITEM_INDEX);			
		}
		else if(PreferenceManager.CURRENT_LIST.equals("IPCAMERA"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showReloadedipCamreaList(); 
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITES"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			favoriteList();
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_LIST"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedFavoriteSystemList(true);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_CAMERA_LIST"))
		{
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			favoritCameraList(true);
		}
		else if(PreferenceManager.CURRENT_LIST.equals("FAVORITE_SYSTEM_CAMERA_LIST"))
		{		
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			// The list name is passed so the system camera list knows it was opened from
			// favorites.
			showRefreshedSystemCameraList("FAVORITE_SYSTEM_LIST");
		}
		else if(PreferenceManager.CURRENT_LIST.equals("LILAC_SYSTEM"))
		{		
			setHomeButtonSelected(R.drawable.icon_hm_mdpi);
			showRefreshedLilac();
		}
		refreshListener(POSITION_CLICKED);
		if(_searchView!=null)
			_searchView.setText("");
	}

}
