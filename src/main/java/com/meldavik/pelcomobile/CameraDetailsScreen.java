/*
 * Shows one camera's details in one of two modes. With no parent view it runs as a full-screen
 * activity built from intent extras. With a parent view it is a panel added to CameraScreen's list
 * layout and opened in its drawer. showCameraDetails copies the camera values into static
 * PreferenceManager fields and inflates the shared CameraScreen.ADD_ITEMS. It fills status rows
 * from the camera JSON and starts LoadCameraDetail to fetch PTZ lock state and a snapshot. The
 * help overlay uses CameraScreen's static help lists as a stack: an item tap pushes a level and a
 * title tap pops one.
 */
package com.meldavik.pelcomobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.PTZState;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.HashingUtility;
import com.meldavik.pelcomobile.utility.HttpUtility;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "static-access"})
public class CameraDetailsScreen extends Activity{
	
	/**
	 * Intent extra keys for the camera details screen
	 */
	public interface ICameraExtras {
		/**
		 * Read with getIntExtra and a default of 0, then widened to the long systemId parameter.
		 */
		public static final String SYSTEM_ID = "SystemID";
		public static final String CAMERA_NAME = "CameraName";
		public static final String SYSTEM_NAME = "SystemName";
		public static final String IP_ADDRESS = "IPAddress";
		public static final String JSON = "JsonDetails";
	}
	
	public Button btnDone;
	// Static, so each showCameraDetails call can cancel the task started by the previous call,
	// even one made from another instance.
	static LoadCameraDetail loadCameraDetail;
	// Holds the screen code that was current before this screen set it to 7. Back and Done restore
	// it.
	public static int PREVIOUS_SCREEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView inside showCameraDetails, because window features cannot
		// be requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showCameraDetails(this, this, null, getIntent().getStringExtra(ICameraExtras.CAMERA_NAME),
				getIntent().getStringExtra(ICameraExtras.SYSTEM_NAME),
				getIntent().getStringExtra(ICameraExtras.IP_ADDRESS),
				getIntent().getStringExtra(ICameraExtras.JSON),
				getIntent().getIntExtra(ICameraExtras.SYSTEM_ID, 0));
	}

	@Override
	public void onBackPressed() {
		// Restores the earlier screen code before the default back handling finishes the activity.
		PreferenceManager.CURRENT_SCREEN = PREVIOUS_SCREEN;
		super.onBackPressed();
	}

	/** function to show details of a camera */
	public void showCameraDetails(final Context ctx, final Activity activity, final View mv, String cameraName,
			String systemName, String ipAddress, String json, long systemId) {
		// A null parent means activity mode and non-null means drawer mode. It is captured as
		// final so the click listeners below can branch on it.
		final View parent = mv;
		// Set before any parsing, so these fields hold the values even when the JSON turns out to
		// be invalid.
		PreferenceManager.SYSTEM_NAME = systemName;
		PreferenceManager.IP_ADDRESS = ipAddress;
		PreferenceManager.JSON_DETAILS = json;
		PreferenceManager.CAMERA_NAME = cameraName;
		PreferenceManager.SYSTEM_ID = systemId;
		
		// In drawer mode this removes the panel left by an earlier call before ADD_ITEMS is
		// replaced. Any exception here, such as an unset layout, is ignored.
		if(parent!=null){
			try{
				CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
			}catch(Exception ex){}
		}

		// Must run before CURRENT_SCREEN is overwritten. Coming from screen 1 gives
		// PREVIOUS_SCREEN 1 and current 7. Opening this screen twice in a row stores 7, which
		// finishCameraDetails maps back to 1.
		PREVIOUS_SCREEN = PreferenceManager.CURRENT_SCREEN;
		PreferenceManager.CURRENT_SCREEN = 7;

		// Inflated with a null root, so the layout params are set explicitly on the next line.
		CameraScreen.ADD_ITEMS = activity.getLayoutInflater().inflate(R.layout.system_camera_details, null);
		CameraScreen.ADD_ITEMS.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
		final TextView nameText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.nametxt);
		final TextView systemText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtSystem);
		final TextView ipText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtIP);
		final TextView headerText = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.addHeaderText);
		
		final LinearLayout lnrStatus = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrStatus);
		final TextView txtStatus = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtStatus);
		
		final LinearLayout lnrRecordingStatus = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrRecordingStatus);
		final TextView txtRecordingStatus = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtRecordingStatus);
		
		final LinearLayout lnrPTZStatus = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrPTZStatus);
		final TextView txtPTZStatus = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtPTZStatus);
		
		final LinearLayout lnrRecordingResolution = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrRecordingResolution);
		final TextView txtRecordingResolution = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtRecordingResolution);
		
		final LinearLayout lnrNativeFPS = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrNativeFPS);
		final TextView txtNativeFps = (TextView) CameraScreen.ADD_ITEMS.findViewById(R.id.txtNativeFPS);
		
		final LinearLayout lnrScreenshot = (LinearLayout) CameraScreen.ADD_ITEMS.findViewById(R.id.lnrScreenshot);
		final ImageView imgScreenshot = (ImageView) CameraScreen.ADD_ITEMS.findViewById(R.id.imgScreenshot);
		
		final ProgressBar	progressBar = (ProgressBar) CameraScreen.ADD_ITEMS.findViewById(R.id.progressBar);
		// All optional rows start hidden and appear only when the JSON supplies their data. A
		// parse failure leaves them hidden.
		lnrStatus.setVisibility(View.GONE);
		lnrRecordingResolution.setVisibility(View.GONE);
		lnrPTZStatus.setVisibility(View.GONE);
		lnrRecordingStatus.setVisibility(View.GONE);
		lnrNativeFPS.setVisibility(View.GONE);
		lnrScreenshot.setVisibility(View.GONE);
		
		try{
			// getString and getJSONObject throw when "state", "ip", "_links" or "type" is missing.
			// The outer catch then skips everything below, including the task. The name, system
			// and IP texts are set after the try and still appear.
			JSONObject jcamera = new JSONObject(json);
			String strStatus = jcamera.getString("state");
			jcamera.getString("ip");
			// Stays empty when there is no "recording" key, which keeps the recording row hidden.
			String strRecording = "";
			if(jcamera.has("name"))
				jcamera.getString("name");
			if(jcamera.has("recording"))
				strRecording = jcamera.getString("recording");
			jcamera.getJSONObject("_links");
			if (jcamera.has("number"))
				jcamera.getInt("number");
			jcamera.getString("type");

			SerenityAPIManager apiMgr = new SerenityAPIManager();
			// hasPTZ controls both whether the PTZ row is shown and whether the background task
			// requests PTZ state.
			boolean hasPTZ = apiMgr.getPTZ(jcamera, "2.0");
			int strResolution = -1;

			lnrStatus.setVisibility(View.VISIBLE);

			// Any state other than the exact string "offline" displays as Online.
			if(strStatus.equals("offline"))
				txtStatus.setText("Offline");
			else
				txtStatus.setText("Online");

			if(!strRecording.equals("")){			
				lnrRecordingStatus.setVisibility(View.VISIBLE);				
				// Only the literal "true" counts as recording, so "false" or any other value shows
				// Not recording.
				if(strRecording.equals("true"))
					txtRecordingStatus.setText("Recording");
				else
					txtRecordingStatus.setText("Not recording");
			}

			if(hasPTZ){
				lnrPTZStatus.setVisibility(View.VISIBLE);
			}
			
			// Reparses the JSON in its own try. A missing device object only logs, the PTZ row
			// keeps the visibility set above, and the task still starts.
			try{
				JSONObject cameraObj = new JSONObject(json);
				String model = "";
				if(cameraObj.has("_embedded")){
					JSONObject jembed = cameraObj.getJSONObject("_embedded");
					// getJSONObject throws if this embedded key is absent, and the catch below
					// absorbs it.
					JSONObject jdevice = jembed.getJSONObject("/meldavik/rel/device");
					if(jdevice.has("model")){
						model = jdevice.getString("model");
						if(!model.equals("")){							
							// The first matching model substring wins. A model containing the 270
							// code sets 270, and any value other than -1 hides the PTZ row. The
							// number is used only as that flag.
							if(model.contains("IMM12018"))								
								strResolution = 180;
							else if(model.contains("IMM12027"))								
								strResolution = 270;
							else if(model.contains("IMM12036"))								
								strResolution = 360;
						}
					}
				}						
				// Optera models (180, 270 or 360) never show the PTZ row.
				if(strResolution!=-1){
					lnrPTZStatus.setVisibility(View.GONE);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task
			// will not write into views of a panel that has been replaced.
			if(loadCameraDetail!=null)
				loadCameraDetail.cancel(true);
			
			// The snapshot path passed is empty, so doInBackground skips the download and
			// onPostExecute gives the image a black background.
			loadCameraDetail = new LoadCameraDetail(activity, systemId, hasPTZ, json,"", imgScreenshot, txtPTZStatus, progressBar);
			loadCameraDetail.execute("");
		}
		catch(Exception ex){
			//do nothing
		}
		
		// Set outside the try, so these three texts appear even when JSON parsing fails.
		nameText.setText(cameraName);
		systemText.setText(systemName);
		ipText.setText(ipAddress);

		btnDone = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.btnDone);
		final Button helpButton = (Button) CameraScreen.ADD_ITEMS.findViewById(R.id.helpButton);
		// Done and the header text both close the screen through finishCameraDetails, using the
		// captured parent to pick the mode.
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishCameraDetails(parent);
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Activity mode opens HelpScreen as a separate activity. Drawer mode overlays help
				// inside the list layout.
				if(parent == null){
					Intent myIntent = new Intent(ctx, HelpScreen.class);	
					startActivity(myIntent);
					overridePendingTransition(R.anim.push_up, R.anim.homescreen_animation);
				}
				else{
					// Skipped when the help code 5 is already current, so prevScreen keeps the
					// screen to return to rather than the help code.
					if(PreferenceManager.CURRENT_SCREEN != 5){
						CameraScreen.prevScreen = PreferenceManager.CURRENT_SCREEN;
					}
					inflateHelpScreen(helpButton);
				}
			}
		});

		headerText.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				finishCameraDetails(parent);
			}
		});
		
		// Activity mode uses the panel as its own content view. Drawer mode adds it to the shared
		// list layout and opens the drawer.
		if(parent == null)
			setContentView(CameraScreen.ADD_ITEMS);
		else{
			CameraScreen.LIST_LAYOUT.addView(CameraScreen.ADD_ITEMS);
			CameraScreen._drawerLayout.openDrawer(5);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void inflateHelpScreen(final Button helpButton) {
		if(CameraScreen.HELP_VIEW != null)
			CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
		PreferenceManager.CURRENT_SCREEN = 5;
		// Fresh lists empty the navigation stacks, so a title tap at the top level does nothing.
		CameraScreen._helpItemsArray = new ArrayList<HelpScreenValues>();
		CameraScreen._helpItemsArray = new ArrayList<HelpScreenValues>();
		CameraScreen._helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
		CameraScreen._helpHearderArray = new ArrayList<String>();	

		CameraScreen.HELP_VIEW = CameraScreen.ACTIVITY.getLayoutInflater().inflate(R.layout.help_screen_layout,null);
		CameraScreen.HELP_VIEW.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));	
		TextView helpScreenTitle = (TextView) CameraScreen.HELP_VIEW.findViewById(R.id.help_screen_title);
		ListView helpListView = (ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list);
		Button doneButton = (Button) CameraScreen.HELP_VIEW.findViewById(R.id.done_button);
		helpScreenTitle.setText("Help");
		CameraScreen.LIST_LAYOUT.addView(CameraScreen.HELP_VIEW);
		CameraScreen.HELP_VIEW.startAnimation(CameraScreen.PUSH_UP);
		initHelpViewListeners(helpListView,doneButton,helpScreenTitle,helpButton);
		parseJsonFile(helpScreenTitle);
	}

	// Item taps push the current level and open the child level, Done removes the overlay, and
	// title taps pop one level.
	private void initHelpViewListeners(final ListView helpListView,Button doneButton,final TextView helpScreenTitle,Button helpButton) {
		helpListView.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the current level because parseJsonarray clears _helpItemsArray in place.
				// Pushing the list itself would empty the saved level.
				ArrayList<HelpScreenValues> _tempHelpItems = new ArrayList<HelpScreenValues>();
				for(int j=0;j<CameraScreen._helpItemsArray.size();j++)
					_tempHelpItems.add(CameraScreen._helpItemsArray.get(j));
				CameraScreen._helpArray.add(_tempHelpItems);
				String _header = CameraScreen._helpItemsArray.get(position).get_header();
				// Pushes the title shown before the tap, so popping restores it together with its
				// item list.
				CameraScreen._helpHearderArray.add(helpScreenTitle.getText().toString());
				JSONArray _items = CameraScreen._helpItemsArray.get(position).get_items();
				helpScreenTitle.setText(_header);
				parseJsonarray(_items);
				helpListView.startAnimation(CameraScreen.ENTER_RIHT);
				CameraScreen.HELP_HEADER = _header;
			}
		});

		doneButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// Restores the code saved by the help button's click handler.
				PreferenceManager.CURRENT_SCREEN = CameraScreen.prevScreen;
				CameraScreen.HELP_VIEW.startAnimation(CameraScreen.PUSH_DOWN);
				CameraScreen.LIST_LAYOUT.removeView(CameraScreen.HELP_VIEW);
			}
		});

		helpScreenTitle.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) { handleHelpScreenOnTitleClick(); }
		});		
	}

	// Loads the top-level help items from the helpdoc_phone raw resource through
	// OnScreenHelpManager and sets the title and HELP_HEADER from its header string.
	private void parseJsonFile(TextView helpScreenTitle) {
		InputStream jsonCameraFile = CameraScreen.ACTIVITY.getResources().openRawResource(R.raw.helpdoc_phone);
		OnScreenHelpManager _helpMngr = new OnScreenHelpManager();
		JSONArray helpItemsArray = _helpMngr.getHelpItemsJsonArray(jsonCameraFile);
		helpScreenTitle.setText(_helpMngr.get_headerString());
		CameraScreen.HELP_HEADER = _helpMngr.get_headerString();
		parseJsonarray(helpItemsArray);
	}

	private void parseJsonarray(JSONArray _jsonArray) {
		// Clears the shared list in place. Levels already pushed are copies and are not affected.
		CameraScreen._helpItemsArray.clear();
		ArrayList<HelpScreenValues> _itemsList = new ArrayList<HelpScreenValues>();
		for(int i=0;i<_jsonArray.length();i++){
			HelpScreenValues _tempHelpValue = new HelpScreenValues();
			// A JSONException on an item is swallowed. The item is still added, possibly without a
			// header or child items.
			try {
				JSONObject itemObj = _jsonArray.getJSONObject(i);
				_tempHelpValue.set_header(itemObj.getString("header"));				
				if(itemObj.getJSONArray("items") !=null)
					_tempHelpValue.set_items(itemObj.getJSONArray("items"));
			} catch (JSONException e) {
			}
			CameraScreen._helpItemsArray.add(_tempHelpValue);
			_itemsList.add(_tempHelpValue);
		}
		// Exactly one item is a leaf page whose header is rendered as HTML in the web view. Three
		// items would instead give a list of three rows, and zero items give an empty list.
		if(_jsonArray.length() == 1)
			setHelpcontentOnWebView();
		else{
			HelpScreenAdapter _adapter = new HelpScreenAdapter(CameraScreen.CONTEXT, R.layout.help_screen_layout, _itemsList);
			((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
			((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(_adapter);
		}
	}

	@SuppressWarnings("deprecation")
	private void setHelpcontentOnWebView() {
		((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.GONE);
		try{
			String versionName = CameraScreen.ACTIVITY.getPackageManager().getPackageInfo(CameraScreen.ACTIVITY.getPackageName(), 0).versionName;
			int versionCode = CameraScreen.ACTIVITY.getPackageManager().getPackageInfo(CameraScreen.ACTIVITY.getPackageName(), 0).versionCode;
			if(CameraScreen._helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING"))
				CameraScreen._helpItemsArray.get(0).set_header(CameraScreen._helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", versionName+"."+versionCode));
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		WebView _webView = (WebView) CameraScreen.HELP_VIEW.findViewById(R.id.webView1);
		_webView.startAnimation(AnimationUtils.loadAnimation(CameraScreen.ACTIVITY.getApplicationContext(), R.anim.slide_in_right));
		// The asset base URL lets relative paths in the HTML resolve to files in the app's assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", CameraScreen._helpItemsArray.get(0).get_header(), "text/html", "utf-8", null);
		_webView.setBackgroundColor(CameraScreen.ACTIVITY.getResources().getColor(R.color.grey_color));
		_webView.setVisibility(View.VISIBLE);
		// view1 stays hidden while the web view shows. A title tap makes it visible again.
		CameraScreen.HELP_VIEW.findViewById(R.id.view1).setVisibility(View.GONE);
	}

	// Pops one level. Item taps push onto both stacks together, so their sizes match, and the
	// method does nothing at the top level.
	private void handleHelpScreenOnTitleClick() {
		if(CameraScreen._helpArray.size()>0 && CameraScreen._helpHearderArray.size()>0){
			ArrayList<HelpScreenValues> objs = CameraScreen._helpArray.get(CameraScreen._helpArray.size()-1);
			HelpScreenAdapter _adapter = new HelpScreenAdapter(CameraScreen.CONTEXT, R.layout.help_screen_layout, objs);
			// The popped list becomes the current level, so the next item tap indexes into it.
			CameraScreen._helpItemsArray = objs;
			// The list is hidden when the level being left was a web view page.
			if(((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).getVisibility() == View.GONE)
				((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setVisibility(View.VISIBLE);
			((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(null);
			((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).setAdapter(_adapter);
			CameraScreen._helpArray.remove(CameraScreen._helpArray.size()-1);
			String helpHeader = CameraScreen._helpHearderArray.get(CameraScreen._helpHearderArray.size()-1);
			((TextView) CameraScreen.HELP_VIEW.findViewById(R.id.help_screen_title)).setText(helpHeader);
			CameraScreen._helpHearderArray.remove(CameraScreen._helpHearderArray.size()-1);
			((WebView) CameraScreen.HELP_VIEW.findViewById(R.id.webView1)).setVisibility(View.GONE);
			CameraScreen.HELP_VIEW.findViewById(R.id.view1).setVisibility(View.VISIBLE);
			((ListView) CameraScreen.HELP_VIEW.findViewById(R.id.help_list)).startAnimation(CameraScreen.ENTER_LEFT);
		}
	}

	// Maps 7 to 1 so that closing never returns to this screen's own code. A null view finishes
	// the activity. Otherwise the drawer closes and the panel is removed.
	public void finishCameraDetails(View view){
		if(PREVIOUS_SCREEN == 7)
			PREVIOUS_SCREEN = 1;
		PreferenceManager.CURRENT_SCREEN  = PREVIOUS_SCREEN;
		if(view == null){
			finish();
			overridePendingTransition(R.anim.push_down, R.anim.push_down);
		}else{
			CameraScreen._drawerLayout.closeDrawer(5);
			PreferenceManager.DRAWER_STATUS = "close";
			CameraScreen.LIST_LAYOUT.removeView(CameraScreen.ADD_ITEMS);
		}
	}
	
// Non-static inner task. doInBackground fills ptzState and snapshotDrawable, and onPostExecute
// reads them on the UI thread. AsyncTask orders these two steps.
class LoadCameraDetail extends AsyncTask<String, String, String> {
		String ptzState, snapShotURL;
		PTZState ptzStateInfo;
		boolean isPTZ;
		String json;
		ImageView snapshotView;
		TextView txtPtzStatus;
		ProgressBar progressBar;
		Drawable snapshotDrawable;
		long id;
		Activity activity;
		
		LoadCameraDetail(Activity activity, long id, boolean isPTZ, String json, String snapshotURL, ImageView _view, TextView _txtStatus, ProgressBar pb) {
			this.activity = activity;
			this.id = id;
			this.isPTZ = isPTZ;
			this.json = json;
			this.snapShotURL = snapshotURL;
			this.snapshotView = _view;
			this.txtPtzStatus = _txtStatus;
			this.progressBar = pb;
		}
		
		@Override protected void onPreExecute() {
			if(progressBar!=null)
				progressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		/**
		 * Reads the stored connection for id from SQLite. With no row, the empty IP, port 0,
		 * security 0 and empty credentials stay as defaults.
		 */
		@Override protected String doInBackground(String... args) {
			SerenityAPIManager _system_mngr = new SerenityAPIManager();
			SQLiteDataManager _dataManager = new SQLiteDataManager(activity);

			_dataManager.open();
			Cursor _systemDetail = _dataManager.getSystemList(id);
			String systemIp = "", userName = "", userPwd = "";
			int security = 0, port = 0;
			if(_systemDetail!=null){
				if(_systemDetail.getCount()>0){
					_systemDetail.moveToFirst();
					systemIp = _systemDetail.getString(_systemDetail.getColumnIndex("ip_address"));
					port = Integer.parseInt(_systemDetail.getString(_systemDetail.getColumnIndex("port")));
					security = _systemDetail.getInt(_systemDetail.getColumnIndex("security"));
					userName = _systemDetail.getString(_systemDetail.getColumnIndex("username"));
					String encodedPwd = _systemDetail.getString(_systemDetail.getColumnIndex("password"));
					// The stored password is decoded by HashingUtility before it is used for
					// requests.
					userPwd = HashingUtility.getDecodedData(encodedPwd);
				}
				// Cursor and database are closed before any network call, so neither stays open
				// during requests.
				_systemDetail.close();
			}
			_dataManager.close();

			String baseURL = _system_mngr.getProtocol(security) + "://" + systemIp + ":" + port;

			String ptzStateResp="";
			// Only PTZ cameras query state. Otherwise ptzStateResp stays empty and ptzStateInfo
			// null, which yields Unknown.
			if(isPTZ){
				String ptzURL = _system_mngr.getPTZHref(json, "2.0");
				ptzStateResp = _system_mngr.getPTZControl(_system_mngr.getProtocol(security), systemIp, port, ptzURL, userName, userPwd, "2.0");
				ptzStateInfo = _system_mngr.parsePTZStateResponse(ptzStateResp, "2.0", _system_mngr.getProtocol(security), systemIp, port, userName, userPwd);
			}

			if(!snapShotURL.equals("")){
				// This local shadows the field and prefixes the stored path with the base URL.
				String snapShotURL = baseURL + this.snapShotURL;
				HttpUtility _httpUtility = new HttpUtility();
				snapshotDrawable = _httpUtility.getDrawable(snapShotURL, 0, userName, userPwd, "2.0", null);
			}
			// A parsed state wins. Failing that, a response containing "Unauthorized" gives
			// Unauthorized, and anything else, including a null response, gives Unknown.
			ptzState = "Unknown";
			if(ptzStateInfo != null){
				if(ptzStateInfo.isLocked())
					ptzState = "Locked";
				else
					ptzState = "Unlocked";
			}else if(ptzStateResp != null && ptzStateResp.contains("Unauthorized"))
				ptzState = "Unauthorized";

			return null;
		}

		@Override protected void onPostExecute(String result) {
			// A null drawable gets a black background in place of the snapshot.
			txtPtzStatus.setText(ptzState);
			if(snapshotDrawable!=null){
				snapshotView.setBackgroundColor(Color.TRANSPARENT);
				snapshotView.setImageDrawable(snapshotDrawable);
			}else{
				snapshotView.setBackgroundColor(Color.BLACK);
			}
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}		
	}
}
