/*
 * An Android activity that plays recorded video from a camera over an HTTP API. It fetches one
 * JPEG per request in a loop and shows it with a seek bar, transport buttons, a date and time
 * search form, a no-recording screen, bookmark creation and a nested help list. At startup it
 * reads the start mode, the camera and an optional bookmark time from the intent. It then starts
 * playback about thirty seconds before the device's current time, opens the search form, or shows
 * the no-record screen. Searches, seeks, jumps, steps and speed changes each run on their own
 * worker thread, which opens or reuses a server session through setupPlayBackInServer and
 * setPlayBackTime and then restarts the PlayBackThread frame loop through startThread. The workers
 * and the UI thread share fields such as currentMillis, startMillisecond, endMillisecond,
 * progressMax, sessionReply and _stopPlayBack, and workers reach views only through runOnUiThread.
 */
package com.meldavik.pelcomobile.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.HelpScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.Seekbar.BarPoint;
import com.meldavik.pelcomobile.Seekbar.RangeBar;
import com.meldavik.pelcomobile.adapter.HelpScreenAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.help.HelpScreenValues;
import com.meldavik.pelcomobile.help.OnScreenHelpManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.system.SerenityAPIManager;
import com.meldavik.pelcomobile.utility.BookmarkItemListValues;
import com.meldavik.pelcomobile.utility.DateTimeUtility;
import com.meldavik.pelcomobile.utility.HttpUtility;
import com.meldavik.pelcomobile.utility.PlayBackSearchItems;
import com.meldavik.pelcomobile.utility.TimePicker24Hours;
import com.meldavik.pelcomobile.utility.ZoomView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every worker Runnable below is an inner class, so it reads and writes this activity's fields
 * directly instead of receiving its own copies. A worker that outlives a newer one can therefore
 * still change the shared clock or session. The checkAndStart methods cut this down by
 * interrupting the previous worker, and most workers test isInterrupted before starting playback
 * or changing screens.
 */
public class PlayBackManager extends Activity {

	
	/**
	 * Values kept in currentScreen and startType. The help screen uses the literal 5 next to
	 * these, so a new screen code must not use 5. onBackPressed, onConfigurationChanged and
	 * SearchPlay all branch on these values.
	 */
	public interface IPlayTypes{	
		public static final int PLAY_BACK = 1;
		public static final int PLAY_SEARCH = 2;
		public static final int PLAY_NO_VIDEO = 3;
	}
	
	/**
	 * Stored as text under the key AutoJumpPlayBack by checkAndInsertJumpToRecordOption and read
	 * back by isAutoJumpEnabled. Any stored value other than ENABLE, and a missing row, count as
	 * disabled.
	 */
	interface IJumpToRecord{
		public static final String ENABLE = "1";
		public static final String DISABLE = "2";
	}
	
	/**
	 * Kept as the tag of the show/hide controls button. The click handler compares the tag with
	 * equals to decide whether the control panel slides away or slides back in, and then flips the
	 * tag.
	 */
	interface IPlayControlStatus{
		public static final String SHOWN = "1";
		public static final String HIDDEN = "2";
	}

	// PlayBack Controls
	TextView txtPlayBackDate, txtPlayBackTime, txtStartTime;
	TextView txtForward,txtRewind;
	ProgressBar _camera1progress;
	ProgressBar searchProgress, progressBookmark;
	ImageView _cameraView;
	ImageButton btnGotoLive;
	ImageButton btnPlayBackStepBack;
	ImageButton btnPlayBackRewind;
	ImageButton btnPlayBackPlay;
	ImageButton btnBookmark;
	ImageButton btnPlayBackPlayForward;
	ImageButton btnPlayBackStepForward;
	ImageButton btnPlayBackJumpBack;

	// PlayBackSearchControls
	ImageButton imgRewind;
	ImageButton imgForward;

	/**
	 * Loop flag for PlayBackThread and the one-second Timer. Setting it true ends frame fetching
	 * and cancels the clock at its next tick. Only startPlayback and startThread set it back to
	 * false, so any path that resumes playback has to go through one of them.
	 */
	public boolean _stopPlayBack;
	/**
	 * The running frame loop and the thread that runs it. startThread interrupts the old thread
	 * and builds both anew, so callers never reuse a PlayBackThread instance.
	 */
	public PlayBackThread _playBackThread;

	public Thread _playThread;

	HttpUtility _httpUtility;
	Context _context;

	/**
	 * Intent extra keys read in initialisePlayBackScreen. START_VALUE holds an IPlayTypes code,
	 * IP_CAMERA_VALUE the camera as a string for getIPCameraPropertiesFromString, TIME_VALUE a
	 * time string, and BOOK_MARK_TIME an RFC time that playback should centre on.
	 */
	public static final String START_VALUE = "StartValue";
	public static final String IP_CAMERA_VALUE = "IPcameraValue";
	public static final String TIME_VALUE = "TimeValue";
	public static final String BOOK_MARK_TIME = "BookMarkTime";
	/**
	 * Index into playBackSearchItems of the clip picked by the last search. The no-record screen,
	 * the help screen and the jump button all read it to show or play that clip, so it must stay
	 * inside the list's bounds.
	 */
	int _playbackActiveIndex = 0;

	IpCameraProperties _ipCameraProperties;
	SerenityAPIManager serenityAPIManager;

	String protocol;
	String _time;
	String streamInterfaceURl;
	/**
	 * Clips from the last clips search. Each search replaces the whole list. For a bookmark with
	 * no clip at the requested moment, it holds a single synthetic item covering the bookmark
	 * window instead.
	 */
	private ArrayList<PlayBackSearchItems> playBackSearchItems;

	/**
	 * Screen now showing: an IPlayTypes code, or 5 for help. onBackPressed and
	 * onConfigurationChanged branch on it. SearchPlay tests it before starting the loop, so a user
	 * who has left the player is not pulled back into it.
	 */
	private int currentScreen = 0;
	/**
	 * How the activity was opened. It decides whether leaving search goes back to the player or
	 * finishes the activity. SearchPlay turns it into PLAY_BACK once a clip plays, and
	 * finishActivity resets it to 0.
	 */
	private int startType = 0;

	View helpView;
	ArrayList<ArrayList<HelpScreenValues>> _helpArray;
	ArrayList<HelpScreenValues> _helpItemsArray;
	ArrayList<String> _helpHearderArray;
	/**
	 * False until the frame loop handles its first response. That first response hides the spinner
	 * and starts the Timer. While it is still false, reaching the window end re-opens the session
	 * instead of showing the complete screen.
	 */
	private boolean _gotFirstFrame = false;
	Thread jumpThread, seekBackThread;
	SearchPlay searchPlay;
	Thread searchPlayThread;
	RangeBar _seekBarPlayBack;
	Seekback seekback;
	JumpBack jumpBack;
	Thread searchPlayBackThread;
	SearchPlayBack searchPlayback;
	/**
	 * Playback window in epoch milliseconds. startMillisecond and endMillisecond bound the seek
	 * bar, currentMillis is the playback time on screen, seekMillis is the time picked by
	 * dragging, progressMax is the window length and currentProgress is the offset of
	 * currentMillis inside the window.
	 */
	long startMillisecond = 0;
	long endMillisecond = 0;
	long currentMillis = 0;
	long seekMillis = 0;
	long progressMax;
	long currentProgress=0;
	long endCurrentTime;
	/**
	 * Raw reply of the last session request. An empty string means there is no session:
	 * setPlayBackTime then opens a new one, and the step and ten-second jump buttons do nothing.
	 */
	String sessionReply = "";
	String dataSessionURL = "";

	//  Bookmark parameters
	String bookmarkHref = "";
	/**
	 * Together with bookmarkHref above, this add-bookmark link is fetched lazily and cached for
	 * the activity's life. PlayBackThread and CreateBookmark fill them only while they are still
	 * empty.
	 */
	String bookmarkCreationHref = "";
	ArrayList<BookmarkItemListValues> bookmarkItemListValues;
	ArrayList<BarPoint> barPoints;
	/**
	 * Current fast-forward and rewind multipliers. 0 means normal play; otherwise they are powers
	 * of two up to 32 or down to -32. At most one of them is non-zero, because each speed button
	 * clears the other before doubling its own.
	 */
	int forwardValue=0;
	int backwardValue=0;

	RelativeLayout camera1_parent;

	String frameAdvanceURl;
	/**
	 * Set when the user leaves the player for the search form. cancelPlayBackSearch reads it to
	 * decide whether to restore the paused player through showPreviousState.
	 */
	boolean isPlayerPaused = false;
	float screenWidth,screenHeight;

	//Connection Re-establishment
	EstablishCameraConnection  establishCameraConnection;
	Thread establishCameraConnectionThread;
	GetLastFrameFetchTime getLastFrameFetchTime;
	Thread getLastFrameFetchThread;

	AlphaAnimation alphaDown, alphaUp;

	boolean is30SecondsbackAvailable = true;
	/**
	 * Delete link of the current server session. When a new session opens, the old link moves to
	 * _oldDeleteSessionHref and DeleteSession removes that session on a background thread.
	 */
	String _deleteSessionHref = "";
	String _oldDeleteSessionHref = "";

	// DateTimeParameters
	int day = -1;
	/**
	 * Together with day above, the last date and time chosen in the search pickers, or -1 before
	 * the first search. initializePlayBackSearchControls restores them, so a repeated search
	 * starts from the previous choice instead of today.
	 */
	int month = -1;
	int year = -1;
	int hour = -1;
	int minute = -1;

	/**
	 * Half-width in seconds of the window around a bookmark: playback spans the bookmark minus
	 * diff to the bookmark plus diff. initialisePlayBackScreen shrinks it when that window would
	 * reach past now. For example, a bookmark 600 s old gives diff 600.
	 */
	int diff=1800;
	/**
	 * Set by showOpteraView from the device model: 0 for ordinary models, or 180, 270 or 360 for
	 * the three listed model codes. DisplayImage branches on it to decide which image it shows.
	 */
	int type=0;
	/**
	 * Last live frame of this camera. startPlayback shows it as a placeholder until the first
	 * recorded frame arrives. It may be null, in which case the view keeps its layout default.
	 */
	Drawable frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content is set. The first setContentView happens later, inside
		// initialisePlayBackScreen through loadView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		serenityAPIManager = new SerenityAPIManager();
		_context = this;

		// bookmark initialisations
		bookmarkHref = "";
		bookmarkCreationHref = "";
		bookmarkItemListValues = new ArrayList<BookmarkItemListValues>();
		// Keeps the display on while video plays. The flag stays on this window until the activity
		// finishes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initialisePlayBackScreen();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if((currentScreen == IPlayTypes.PLAY_SEARCH)&&getString(R.string.device_type).equals("mobile")){
			// The spinner's visibility stands for a search in progress. Passing it on keeps the
			// spinner and keeps the inputs locked in the rebuilt form.
			showPlayBacksearch(searchProgress.getVisibility()==View.VISIBLE,false);
		}
		if(currentScreen == IPlayTypes.PLAY_BACK){
			ZoomView zoomView = (ZoomView) findViewById(R.id.zoomView1);
			float maxX = zoomView.getXValue();
			float maxY = zoomView.getYValue();
			if (zoomView != null) {
				float currentsaveScale = zoomView.saveScale;
				float lastScrollVectorX = zoomView.lastX;
				float lastScrollVectorY = zoomView.lastY;
				float lastFocusZoom = zoomView.lastFocusZoom;
				float zoomedPostionX = zoomView.lastFocusX;
				float zoomedPostionY = zoomView.lastFocusY;
				// A lastX of -1 marks a view that was never scrolled, so there is nothing to
				// restore. Otherwise the scroll position is scaled by the extent read now over the
				// extent read at the start of the call; for example, lastX 100 with maxX 400 and
				// newMaxX 600 gives 150.
				if (lastScrollVectorX != -1) {
					try {
						float newMaxX = zoomView.getXValue();
						float newMaxY = zoomView.getYValue();
						zoomView.resetZoom();
						zoomView.smoothZoomResetTo(currentsaveScale, lastFocusZoom,
								(lastScrollVectorX / maxX) * newMaxX,
								(lastScrollVectorY / maxY) * newMaxY);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Reads the intent, parses the camera and branches on startType. When a bookmark time is
	 * present, it then overrides the chosen start: the player layout is reloaded without the
	 * startup fetch, and a search runs for the window that ends at the bookmark.
	 */
	public void initialisePlayBackScreen() {
		try {
			// Fade used while the seek bar is dragged. The buttons dim to half opacity over 100
			// ms, and setFillAfter keeps them dimmed until alphaUp restores them.
			alphaDown = new AlphaAnimation(1f, 0.5f);
			alphaUp = new AlphaAnimation(0.5f, 1f);
			alphaDown.setDuration(100);
			alphaUp.setDuration(100);
			alphaDown.setFillAfter(true);
			alphaUp.setFillAfter(true);
			_httpUtility = new HttpUtility();
			// Defaults to PLAY_BACK when the extra is missing.
			startType = getIntent().getIntExtra(START_VALUE,IPlayTypes.PLAY_BACK);
			playBackSearchItems = new ArrayList<PlayBackSearchItems>();
			String ipCamera = getIntent().getStringExtra(IP_CAMERA_VALUE);
			String bookmarkTime = getIntent().getStringExtra(BOOK_MARK_TIME);
			if(bookmarkTime!=null&&!bookmarkTime.equals(""))
			    Log.i("Playback", "Bookmarked video received :"+bookmarkTime);

			_ipCameraProperties = CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraPropertiesFromString(ipCamera);
			protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);

			// Cached live frame for this camera's view, used by startPlayback as a placeholder.
			frame = CameraScreen.CAMERA_CONNECTION_MANAGER.getLastFrame(_ipCameraProperties._viewID);
			_time = getIntent().getStringExtra(TIME_VALUE);

			// Without playback permission, only the failure panel is shown and no network work
			// starts.
			if(_ipCameraProperties.is_playBackPermission()){
				String time = "";
				switch (startType) {
                    case IPlayTypes.PLAY_BACK:
                        startType = IPlayTypes.PLAY_BACK;
                        startPlayback(true);
                        break;
                    case IPlayTypes.PLAY_SEARCH:
                        showPlayBacksearch(false, false);
                        break;
                    case IPlayTypes.PLAY_NO_VIDEO:
                        // The list was created empty just above, so this guard leaves time empty
                        // here and the generic no-video message shows.
                        if((playBackSearchItems!=null)&&(playBackSearchItems.size()>=(_playbackActiveIndex+1)))
                			time = playBackSearchItems.get(_playbackActiveIndex).startTime;
                		showNoRecordFound(time, false);
                        break;
                    default:
                        break;
                }

				// Bookmark start. The search window runs from diff seconds before the bookmark up
				// to the bookmark, and SearchPlayBack later plays it centred on the bookmark. For
				// example, a bookmark at 12:00:00 with diff 1800 searches from 11:30:00.
				if((bookmarkTime!=null)&&(!bookmarkTime.equals(""))){
					  String startTime = DateTimeUtility.substractTime(bookmarkTime, diff);
					  long bookmarkTimeAfterDiff = DateTimeUtility.parseRFCTimeToMillis(DateTimeUtility.addTime(bookmarkTime, diff));
					  // Keep the window around the bookmark from reaching into the future
					  if(bookmarkTimeAfterDiff>System.currentTimeMillis()){
						  // The elapsed milliseconds are cast to int and divided by 1000, giving
						  // whole seconds since the bookmark. For example, 90 500 ms gives 90.
						  diff = (((int) (System.currentTimeMillis()-DateTimeUtility.parseRFCTimeToMillis(bookmarkTime))/1000));
						  startTime = DateTimeUtility.substractTime(bookmarkTime, diff);
					  }
					  String[] searchTime = new String[2];
					  searchTime[0] = startTime;
					  searchTime[1] = bookmarkTime;
					  // Interrupts the startup fetch that startPlayback(true) began in the
					  // PLAY_BACK branch, so it cannot race the bookmark search.
					  stopThirtySecondBackThreads();
					  stopThirtySecondBackThreads();
					  startPlayback(false);
					  searchPlayBack(searchTime, true);
					  _camera1progress.setVisibility(View.VISIBLE);
				  }
			} else{
				showPlayBackPermissionFailed();
			}


		} catch (JSONException e) {
			// Only JSONException is caught, for example from parsing the camera string. Other
			// runtime exceptions propagate to onCreate.
			Log.e("initiliasePlayBack", "Caught:"+e);
		}
	}

	  /**
	   * Loads the player layout but hides its controls and shows the permission-failure panel.
	   * When PreferenceManager.LAST_FRAME is set, that frame is stretched behind the panel. The
	   * Exit button finishes the activity.
	   */
	  private void showPlayBackPermissionFailed() {
	      loadView(R.layout.camera_play_back);
	      currentScreen = IPlayTypes.PLAY_BACK;
		  _cameraView = (ImageView) findViewById(R.id.camera1);
	      LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_playBackPermissionFailed);
	      View relativePlayBackControl = (View)findViewById(R.id.relative_playbackcontrols);
	      View playbackShowContol = findViewById(R.id.playback_show_hide);
		  Button btnExit = (Button)findViewById(R.id.btnExit);
	      lnrSearchAvailable.setVisibility(View.VISIBLE);
	      relativePlayBackControl.setVisibility(View.GONE);
	      playbackShowContol.setVisibility(View.GONE);
		  if(PreferenceManager.LAST_FRAME!=null){
			  _cameraView.getLayoutParams().width =LayoutParams.FILL_PARENT;
			  _cameraView.getLayoutParams().height = LayoutParams.FILL_PARENT;
			  _cameraView.setScaleType(ScaleType.FIT_XY);
			  _cameraView.setImageDrawable(PreferenceManager.LAST_FRAME);
		  }
		  btnExit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});
	  }

	/**
	 * Inflates a new player layout, so every view field is bound again and every listener is
	 * attached again; state held only in the old views is lost. With showProgress it also starts
	 * GetLastFrameFetchTime, which begins playback about thirty seconds before the device time.
	 * Without it, the caller must supply the start.
	 */
	private void startPlayback(boolean showProgress) {

		loadView(R.layout.camera_play_back);
		currentScreen = IPlayTypes.PLAY_BACK;
		_cameraView = (ImageView) findViewById(R.id.camera1);
		_camera1progress = (ProgressBar) findViewById(R.id.camera1_progress);
		 ZoomView zoomView = (ZoomView) findViewById(R.id.zoomView1);
		 if (zoomView != null) {
		        zoomView.enableZoom(true);
		        zoomView.maxZoom = 4;
		        zoomView.resetZoom(); 
		 }
		// Clears the stop and first-frame flags. A frame loop started after this call then runs,
		// and it starts the clock again on its first response.
		_stopPlayBack = false;
		_gotFirstFrame = false;
		setButtonEvents();
		initializeSeekBarControl();
		_seekBarPlayBack.setProgress(0);
		// Interrupts any earlier startup fetch or connection worker before a new one may start
		// below.
		stopThirtySecondBackThreads();
		if(frame!=null){
			_cameraView.setScaleType(ScaleType.FIT_CENTER);
			_cameraView.setImageDrawable(frame);
		}
		if(showProgress){
			getLastFrameFetchTime = new GetLastFrameFetchTime();
			getLastFrameFetchThread = new Thread(getLastFrameFetchTime);
			getLastFrameFetchThread.start();
			_camera1progress.setVisibility(View.VISIBLE);
		}
		showOpteraView(_ipCameraProperties);
		
	}
	
	/**
	 * Reads the device model from the device entry under _embedded in the stored favourite JSON
	 * and sets type to 180, 270 or 360 for three model codes, otherwise 0. Any parsing exception
	 * is printed and ignored.
	 */
	private void showOpteraView(IpCameraProperties ipCameraProperties) {
		if(ipCameraProperties._favoriteDetails!=null&&!ipCameraProperties._favoriteDetails.equals("")){
		      JSONObject jsonObject;
		      try {
				jsonObject = new JSONObject(ipCameraProperties._favoriteDetails);
				String model = "";
				if(jsonObject.has("_embedded")){
					  JSONObject embedded = jsonObject.getJSONObject("_embedded");
					  JSONObject relDevice = embedded.getJSONObject("/meldavik/rel/device");
					  if(relDevice.has("model"))
							model = relDevice.getString("model");
				  }
				  ipCameraProperties.setModel(model);
				  _ipCameraProperties.setOpteraView(null);  
				  type = 0;
				  // Uses contains, not equals, so any model string that includes one of these
				  // codes matches.
				  if(model.contains("IMM12018")||model.contains("IMM12027")||model.contains("IMM12036")){
					  if(model.contains("IMM12018")) type = 180;
					  else if(model.contains("IMM12027")) type = 270;
					  else if(model.contains("IMM12036")) type = 360;
				  }
				  if(type!=0){
					  // Posts through CameraScreen.ACTIVITY instead of this activity. The runnable
					  // only makes the camera view visible.
					  CameraScreen.ACTIVITY.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_cameraView.setVisibility(View.VISIBLE);
						}
					});
					
				  }
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
		
	}

	/**
	 * Runs a clips search from _playBackStartTime onward, sorted by start time, and reports
	 * whether any clip came back. It blocks on the network, so only worker threads call it. It
	 * also replaces playBackSearchItems, and any exception gives false.
	 */
	boolean checkRecordingIsAvailable(){
		boolean isRecordingAvailable = false;
		try {
			String clipsParam = "?data_source_id=" + _ipCameraProperties._systemCameraID +
					"&search_start_time=" + URLEncoder.encode(_playBackStartTime, "UTF-8").toString()+
					"&sort=start_time-asc";

			// The clips link comes from the member JSON when there is one. Otherwise the
			// _clipsHref already set is used.
			if(!_ipCameraProperties._memberjson.equals("")){
				_ipCameraProperties._clipsHref = serenityAPIManager.getClipsHrefFromMember(_ipCameraProperties._memberjson, _ipCameraProperties._version);
			}

			String loadReply = serenityAPIManager
					.sendClipsSearch(protocol, _ipCameraProperties._ipAddress, 
							_ipCameraProperties._port, _ipCameraProperties._clipsHref,
							_ipCameraProperties._userName, _ipCameraProperties._password,
							clipsParam,_ipCameraProperties._version);

			playBackSearchItems = new ArrayList<PlayBackSearchItems>();
			playBackSearchItems = serenityAPIManager.parseClipsSearch(loadReply,_ipCameraProperties._version);
			if((playBackSearchItems!=null)&&(playBackSearchItems.size()>0)){
				isRecordingAvailable = true;
			}

		} catch (Exception e) {
		}
		return isRecordingAvailable;
	}

	String _frameDate, _frameTime;
	String _playBackStartTime;
	String _FrameTime;
	Drawable _frame;
	long prevFetchTimeMillis = -1;
	long curntFetchTimeMillis = -1;
	/**
	 * Converts density-independent pixels to pixels with the display density. For example, 30 dp
	 * on a screen of density 2.0 gives 60 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	/**
	 * Expects date, time and start time in that order, as built from parseRFCToDateHour. It must
	 * run on the UI thread.
	 */
	public void updateTime(String[] updatedTimeInfo) {
		txtStartTime.setText(updatedTimeInfo[2]);
		txtPlayBackDate.setText(updatedTimeInfo[0]);
		txtPlayBackTime.setText(updatedTimeInfo[1]);
	}

	/**
	 * Replaces the whole content view. Views found before this call are detached, so every caller
	 * runs findViewById again afterwards.
	 */
	private void loadView(int layoutResID) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(layoutResID, null);
		setContentView(view);
	}

	/**
	 * Binds the seek bar with a placeholder maximum of 200. PlayBackThread and SearchPlay later
	 * set the maximum to progressMax, so one unit of progress is one millisecond into the window.
	 */
	void initializeSeekBarControl(){
		_seekBarPlayBack = (RangeBar) findViewById(R.id.seekBarPlayBack);
		final TextView txtTime = (TextView)findViewById(R.id.txtTime);
		txtTime.setVisibility(View.GONE);
		_seekBarPlayBack.setMax(200);
		_seekBarPlayBack.setProgress(0);
		_seekBarPlayBack.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onProgressChanged(RangeBar seekBar, int progress,boolean fromUser) {
				// Because of the nested ifs, seekMillis follows only drags made by the user. The
				// time label below follows every change, including ones set in code.
				if(fromUser)
				if(startMillisecond>0){
					seekMillis = startMillisecond+progress;
				}
				if(startMillisecond>0){
					String hourMin = DateTimeUtility.parseToNewTime((startMillisecond+progress));
					txtTime.setText(hourMin);
					// Places the time label 30 dp to the right of the thumb.
					int btnX = (int) seekBar.getSeekBarThumb() + (int) dipToPixels(PlayBackManager.this, 30);
					txtTime.setX(btnX);
				}
			}

			@Override
			public void onStartTrackingTouch(RangeBar seekBar) {
				if(startMillisecond>0){
					_stopPlayBack = true;
					if(_playThread!=null){
						_playThread.interrupt();
					}
					Log.i("Playback", "StopPlayeback on seekbar touched:"+_stopPlayBack);
					txtTime.setVisibility(View.VISIBLE);
					showButtonFade();
				}
			}

			@Override
			public void onStopTrackingTouch(RangeBar arg0) {

				try {
					if(startMillisecond>0){
						  // On release, a non-normal speed drops the session by emptying
						  // sessionReply, so setPlayBackTime opens a fresh one. The clock then
						  // moves to seekMillis, and Seekback at speed 1 points the server at it.
						  if((forwardValue!=0)||(backwardValue!=0))
							  sessionReply = "";
						  initializeSpeedValue();
						  hideSpeedValue();
						  showPlayerRefresh();
						  _playBackStartTime = DateTimeUtility.pareseTORFCTime(seekMillis);
						  currentMillis = seekMillis;
						  displayDateTime(_playBackStartTime);
						  checkAndStartSeekBackThread(1);
						  txtTime.setVisibility(View.GONE);
						  stopButtonFade();
						  Log.i("Playback", "StopPlayeback on seekbar stop touched:"+_stopPlayBack);
				    }
				} catch (Exception e) {
					Log.e("Playback", "Playback Seek caught"+e);
				}
			}
		});
	}
	
	/**
	 * Interrupts any previous seek worker and starts a new Seekback. The interrupt only sets a
	 * flag: the old worker still finishes its request, but it skips startThread when it sees the
	 * flag, so only the latest seek restarts playback.
	 */
	void checkAndStartSeekBackThread(int SpeedValue){
		if(seekBackThread!=null){
			seekBackThread.interrupt();
		}
		seekback = null;
		seekBackThread = null;
		seekback = new Seekback(SpeedValue);
		seekBackThread = new Thread(seekback);
		seekBackThread.start();
	}

	/**
	 * Dims the seven transport buttons during a drag. stopButtonFade undoes it.
	 */
	public void showButtonFade(){
		btnPlayBackPlay.startAnimation(alphaDown);
		btnPlayBackStepBack.startAnimation(alphaDown);
		btnPlayBackRewind.startAnimation(alphaDown);
		btnPlayBackPlayForward.startAnimation(alphaDown);
		btnPlayBackStepForward.startAnimation(alphaDown);
		btnPlayBackJumpBack.startAnimation(alphaDown);
		btnGotoLive.startAnimation(alphaDown);
	}

	public void stopButtonFade(){
		btnPlayBackPlay.startAnimation(alphaUp);
		btnPlayBackStepBack.startAnimation(alphaUp);
		btnPlayBackRewind.startAnimation(alphaUp);
		btnPlayBackPlayForward.startAnimation(alphaUp);
		btnPlayBackStepForward.startAnimation(alphaUp);
		btnPlayBackJumpBack.startAnimation(alphaUp);
		btnGotoLive.startAnimation(alphaUp);
	}

	/**
	 * Binds each control of the newly inflated player layout to its field and attaches the
	 * listeners. It must run after loadView and before any method that touches those fields, such
	 * as hideSpeedValue or showPlayerRefresh.
	 */
	private void setButtonEvents(){
		final View relativePlayBackControl = (View)findViewById(R.id.relative_playbackcontrols);
		final ImageButton btnShowPlayBackControls = (ImageButton)findViewById(R.id.btnShowPlayBackControls);
		btnGotoLive = (ImageButton)findViewById(R.id.btnGotoLive);
		btnPlayBackStepBack = (ImageButton)findViewById(R.id.btnPlayBackStepBack);
		btnPlayBackRewind = (ImageButton)findViewById(R.id.btnPlayBackRewind);
		btnPlayBackPlay = (ImageButton)findViewById(R.id.btnPlayBackPlay);
		btnBookmark = (ImageButton)findViewById(R.id.btnBookmark);
		btnPlayBackPlayForward = (ImageButton)findViewById(R.id.btnPlayBackPlayForward);
		btnPlayBackStepForward = (ImageButton)findViewById(R.id.btnPlayBackStepForward);
		btnPlayBackJumpBack = (ImageButton)findViewById(R.id.btnPlayBackJumpBack);
		txtRewind = (TextView)findViewById(R.id.txtRewind);
		imgRewind = (ImageButton)findViewById(R.id.imgRewind);
		imgForward = (ImageButton)findViewById(R.id.imgForward);
		txtForward = (TextView)findViewById(R.id.txtForward);
		txtStartTime = (TextView)findViewById(R.id.txtStartTime);
		txtStartTime.setText("00:00:00AM");
		// The bookmark button shows only for API versions 4.1, 3.2 and 5.0.
		if(!_ipCameraProperties._version.equals("4.1") && !_ipCameraProperties._version.equals("3.2") && !_ipCameraProperties._version.equals("5.0"))
			btnBookmark.setVisibility(View.GONE);
		else
			btnBookmark.setVisibility(View.VISIBLE);
		// The word laid over the bookmark button shows when the button does.
		findViewById(R.id.txtBookmark).setVisibility(btnBookmark.getVisibility());

		((RelativeLayout)findViewById(R.id.camera1_parent)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap on the video counts as a tap on the play/pause button.
				btnPlayBackPlay.performClick();
			}
		});
		
		
		hideSpeedValue();
		final LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_search_playback);
		final LinearLayout lnrNoSearchAvailable = (LinearLayout)findViewById(R.id.lnr_playBackPermissionFailed);
		
		txtPlayBackDate = (TextView)findViewById(R.id.txtPlayBackDate);
		txtPlayBackTime = (TextView)findViewById(R.id.txtPlayBackTime);
		_cameraView = (ImageView)findViewById(R.id.camera1);
		Button btnExit = (Button)findViewById(R.id.btnExit);

		// Starting state: controls shown, and the play button tagged PAUSE, which means playing;
		// the next tap pauses.
		btnShowPlayBackControls.setTag(IPlayControlStatus.SHOWN);
		btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
		btnPlayBackPlay.setSelected(true);

		btnShowPlayBackControls.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v.getTag().equals(IPlayControlStatus.SHOWN)){
					Animation altAnimation = AnimationUtils.loadAnimation(_context, R.anim.slide_down_reverse);
					relativePlayBackControl.startAnimation(altAnimation);
					relativePlayBackControl.setVisibility(View.INVISIBLE);
					v.setTag(IPlayControlStatus.HIDDEN);
					btnShowPlayBackControls.setSelected(true);
				} else{
					Animation altAnimation = AnimationUtils.loadAnimation(_context, R.anim.slide_up);
					relativePlayBackControl.startAnimation(altAnimation);
					relativePlayBackControl.setVisibility(View.VISIBLE);
					v.setTag(IPlayControlStatus.SHOWN);
					btnShowPlayBackControls.setSelected(false);
				}
			}
		});

		btnGotoLive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// Opening search from the player: remember that the player was paused, stop the loop, send
		// speed 0 to the server, then show the search form.
		lnrSearchAvailable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			     saveCurrentPlayerState();
				 stopPlayBack();
				 btnPlayBackPlay.setSelected(false);
				 btnPlayBackPlay.setTag(IPlayStatus.PLAY);
				 new Thread(new PlayControl(0)).start();
				 showPlayBacksearch(false,false);
			}
		});

		btnPlayBackStepBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sessionReply!=null&&(!sessionReply.equals("")))
					playBackStepBack();
			}
		});

		btnPlayBackRewind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rewinding counts as playing, so the play button takes its pause look first.
				btnPlayBackPlay.setSelected(true);
				 btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
				playBackRewind();
			}
		});

		btnPlayBackPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// At the end of the window, play restarts entry 0 of the last search from its
				// beginning instead of resuming.
				if(currentProgress >= progressMax ){
					 _seekBarPlayBack.setProgress(0);
					 checkAndStartSearchPlay(0,false);
				}else if(v.getTag().equals(IPlayStatus.PLAY)){
					 v.setSelected(true);
					 v.setTag(IPlayStatus.PAUSE);
				        playBackPlay();
				}
				else{
					    v.setSelected(false);
						v.setTag(IPlayStatus.PLAY);
						playBackPause();
				}
			}


		});

		btnPlayBackPlayForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPlayBackPlay.setSelected(true);
				 btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
				playBackForward();
			}
		});

		btnPlayBackStepForward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(sessionReply!=null&&(!sessionReply.equals("")))
					playBackStepForward();
			}
		});
		btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(R.anim.push_up, R.anim.push_down);

			}
		});
		
		btnPlayBackJumpBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sessionReply!=null&&(!sessionReply.equals(""))){
					btnPlayBackPlay.setSelected(true);
					btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
					JumpbackTenSeconds();
				}
			}
		});
		
		btnBookmark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Bookmarks are made while paused. A running player is paused first, and the
				  // dialog opens only once a playback time is known.
				  if(btnPlayBackPlay.getTag().equals(IPlayStatus.PAUSE)){
						btnPlayBackPlay.setSelected(false);
						btnPlayBackPlay.setTag(IPlayStatus.PLAY);
				        playBackPause();
				      }
				if(currentMillis>0)
					showBookmarkCreationDialogue();
			}
		});
	}
	
	Dialog dialog;
	/**
	 * Shows one dialog at a time for naming a bookmark at currentMillis. OK starts CreateBookmark
	 * with the name and the RFC time, and CreateBookmark closes the dialog when it finishes.
	 */
	public void showBookmarkCreationDialogue(){
		if(dialog!=null&&dialog.isShowing()){
			return;
		}
		  dialog = new Dialog(this);
          LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
          View dialogLayout = inflater.inflate(R.layout.bookmark_creation_dialogue, null);

          dialog.setCanceledOnTouchOutside(false);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(dialogLayout);

          TextView txtCameraName = (TextView) dialogLayout
                  .findViewById(R.id.txtCameraName);
          TextView txtCameraTime = (TextView) dialogLayout
                  .findViewById(R.id.txtCameraTime);
          final TextView txtWarning = (TextView) dialogLayout
                  .findViewById(R.id.txtWarning);

          txtWarning.setVisibility(View.GONE);

          progressBookmark = (ProgressBar) dialogLayout
                  .findViewById(R.id.progressBookmark);
          progressBookmark.setVisibility(View.GONE);

          String cameraNameValue = _ipCameraProperties._cameraName;

          String timeRFC = DateTimeUtility.pareseTORFCTime(currentMillis);
          String bookmark_time[] = DateTimeUtility.parseRFCTime(timeRFC,
                  endMillisecond, startMillisecond);
          String timeValue = bookmark_time[0] + " " + bookmark_time[1];

          txtCameraName.setText(cameraNameValue);
          txtCameraTime.setText(timeValue);

          final EditText edtBookmarkName = (EditText) dialogLayout
                  .findViewById(R.id.edtBookmarkName);

          // Bookmark names are limited to 15 characters
          edtBookmarkName.addTextChangedListener(new TextWatcher() {

              @Override
              public void onTextChanged(CharSequence s, int start, int before,
                      int count) {
                  // Input past 15 characters shows the warning. On the 16th character the text is
                  // trimmed back to 15 with the cursor at the end. setText calls this method again
                  // with length 15, and that call keeps the warning visible so the user sees why
                  // typing stopped.
                  if (s.length() > 15) {
                      txtWarning.setVisibility(View.VISIBLE);
                      if (s.length() == 16) {
                          edtBookmarkName.setText(s.subSequence(0, 15));
                          edtBookmarkName.setSelection(edtBookmarkName
                                  .getText().length());
                      }

                  } else {
                      if (s.length() == 15
                              && txtWarning.getVisibility() == View.VISIBLE) {

                      } else {
                          txtWarning.setVisibility(View.GONE);
                      }
                  }

              }

              @Override
              public void beforeTextChanged(CharSequence s, int start, int count,
                      int after) {
              }

              @Override
              public void afterTextChanged(Editable s) {
              }
          });

          Button cancel_button = (Button) dialogLayout
                  .findViewById(R.id.cancel_button);
          Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);

          cancel_button.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  dialog.dismiss();
              }
          });

          btnOK.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  String bookmarkName = edtBookmarkName.getText().toString();
                  // An empty name is refused before any request is made.
                  if (bookmarkName.equals("")) {
                      Toast.makeText(PlayBackManager.this,
                              "Please enter the name", Toast.LENGTH_SHORT).show();
                      return;
                  }
                  // The time is read again when OK is tapped. Playback is paused, so it matches
                  // the time in the dialog's label.
                  String timeRFC = DateTimeUtility
                          .pareseTORFCTime(currentMillis);
                  String params[] = new String[2];
                  params[0] = bookmarkName;
                  params[1] = timeRFC;
                  new CreateBookmark().execute(params);
              }
          });
          dialog.show();
	}

	/**
	 * Steps one frame back. It stops the loop and clears the speed, shows the spinner, and runs
	 * sendFrameAdvance backward on its own thread, interrupting any step still running.
	 */
	void playBackStepBack(){
		try {
			_stopPlayBack = true;
			_gotFirstFrame = false;
			btnPlayBackPlay.setSelected(false);
			btnPlayBackPlay.setTag(IPlayStatus.PLAY);
			initializeSpeedValue();
			hideSpeedValue();
			_camera1progress.setVisibility(View.VISIBLE);
			  stopFrameAdvanceThread();
			  sendAdvance = new sendFrameAdvance(true);
			  sendFrameThread = new Thread(sendAdvance);
			  sendFrameThread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Only interrupts the step worker. That worker tests the flag before it sends speed 0 and
	 * before it shows its frame.
	 */
	void stopFrameAdvanceThread(){
		if(sendFrameThread!=null){
			sendFrameThread.interrupt();
		}
	}

	/**
	 * Each press doubles the rewind speed starting from -2, capped at -32: -2, -4, -8, -16, -32,
	 * -32. On versions 3.2, 4.1, 2.0 and 5.0, a rewind within one second of the window start is
	 * refused and the button shows play instead. PlayControl sends the speed and restarts the
	 * loop.
	 */
	void playBackRewind(){
		if(sessionReply!=null&&(!sessionReply.equals(""))){
			 if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
				    try{
				    	if(currentMillis<=(startMillisecond+1000)){
				    		 btnPlayBackPlay.setSelected(false);
							 btnPlayBackPlay.setTag(IPlayStatus.PLAY);
				    	}else{
							  showPlayerRefresh();
							  forwardValue = 0; 
							  	if(backwardValue==0)
							  		backwardValue = -2;
							  	else{
							  		backwardValue = backwardValue*2;
							  		if(backwardValue<-32) backwardValue = -32;
							  	}
							  	// Shown as a positive multiplier; for example, -8 displays as 8x.
							  	int BackwardValueDisplay = backwardValue*-1;
							  	imgRewind.setVisibility(View.VISIBLE);
							  	imgForward.setVisibility(View.INVISIBLE);
							  	txtForward.setVisibility(View.INVISIBLE);
							  	txtRewind.setVisibility(View.VISIBLE);
							  	txtRewind.setText(Integer.toString(BackwardValueDisplay)+"x");
							  	new Thread(new PlayControl(backwardValue)).start();
				    	}
				    	
					 }catch(Exception e){
					  }
			 }else{
				try{
							  showPlayerRefresh();
							  forwardValue = 0; 
							  	if(backwardValue==0)
							  		backwardValue = -2;
							  	else{
							  		backwardValue = backwardValue*2;
							  		if(backwardValue<-32) backwardValue = -32;
							  	}
							  	int BackwardValueDisplay = backwardValue*-1;
							  	imgRewind.setVisibility(View.VISIBLE);
							  	imgForward.setVisibility(View.INVISIBLE);
							  	txtForward.setVisibility(View.INVISIBLE);
							  	txtRewind.setVisibility(View.VISIBLE);
							  	txtRewind.setText(Integer.toString(BackwardValueDisplay)+"x");
							  	new Thread(new PlayControl(backwardValue)).start();
				}catch(Exception e){
				   }
			 	}
	  }
	}

	/**
	 * Resumes at normal speed 1. Without a session nothing is sent and the spinner stays visible.
	 */
	void playBackPlay(){
		try {
			 _gotFirstFrame = false;
			_camera1progress.setVisibility(View.VISIBLE);
			initializeSpeedValue();
			hideSpeedValue();
			 if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
				 stopFrameAdvanceThread();
			 }
			if(sessionReply!=null&&(!sessionReply.equals("")))
				new Thread(new PlayControl(1)).start();
		} catch (Exception e) {
		}

	}

	
	public void hideSpeedValue(){
		imgRewind.setVisibility(View.INVISIBLE);
		imgForward.setVisibility(View.INVISIBLE);
		txtForward.setVisibility(View.INVISIBLE);
		txtRewind.setVisibility(View.INVISIBLE);
	}
	/**
	 * Sets the stop flag before sending speed 0, so the loop and the Timer end. PlayControl with
	 * speed 0 does not restart the loop.
	 */
	void playBackPause(){
		try {
			 initializeSpeedValue();
				_stopPlayBack = true;
				_gotFirstFrame = false;
				hideSpeedValue();
			 if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
			  stopFrameAdvanceThread();
			}
				if(sessionReply!=null&&(!sessionReply.equals("")))
					new Thread(new PlayControl(0)).start();
		} catch (Exception e) {
		}

	}
	/**
	 * Same as rewind, going forward: 2, 4, 8, 16, 32, and it stays at 32 on later presses.
	 */
	void playBackForward(){
		if(sessionReply!=null&&(!sessionReply.equals(""))){
			try {
				showPlayerRefresh();
				backwardValue = 0;
				
				if(forwardValue==0)
					forwardValue = 2;
				else{
					forwardValue = forwardValue*2;
					if(forwardValue>32) forwardValue = 32;
				}
				int speedforward = forwardValue;
				  imgRewind.setVisibility(View.INVISIBLE);
				  	imgForward.setVisibility(View.VISIBLE);
				  	txtForward.setVisibility(View.VISIBLE);
				  	txtRewind.setVisibility(View.INVISIBLE);
				  	txtForward.setText(Integer.toString(speedforward)+"x");
				  	
				new Thread(new PlayControl(forwardValue)).start();
			} catch (Exception e) {
			}

		}
	}

	sendFrameAdvance sendAdvance;
	Thread sendFrameThread;
	/**
	 * Steps one frame forward. It works the same way as playBackStepBack and runs the step worker
	 * without the backward flag.
	 */
	void playBackStepForward(){
		try {
			_stopPlayBack = true;
			_gotFirstFrame = false;
			
			_camera1progress.setVisibility(View.VISIBLE);
			btnPlayBackPlay.setSelected(false);
			btnPlayBackPlay.setTag(IPlayStatus.PLAY);
		    initializeSpeedValue();
			hideSpeedValue();
			stopFrameAdvanceThread();
			sendAdvance = new sendFrameAdvance(false);
			sendFrameThread = new Thread(sendAdvance);
			sendFrameThread.start();

		} catch (Exception e) {
		}
	}
	
	public void initializeSpeedValue(){
		forwardValue = 0; 
		backwardValue = 0;
	}
	
	/**
	 * Moves the clock 10 s back, clamped to the window start, updates the bar and labels, and has
	 * JumpBack point the server at the new time at speed 1. For example, a window starting at
	 * 10:00:00 with the clock at 10:00:05 goes to 10:00:00, not 09:59:55.
	 */
	void JumpbackTenSeconds(){
		try {
			
			initializeSpeedValue();
			hideSpeedValue();
			
			showPlayerRefresh();
			if(currentMillis>0){
				String ctime = DateTimeUtility.pareseTORFCTime(currentMillis);
				ctime = DateTimeUtility.substractTime(ctime, 10);
				if(DateTimeUtility.parseRFCTimeToMillis(ctime)<startMillisecond){
					_playBackStartTime = DateTimeUtility.pareseTORFCTime(startMillisecond);	
				}else _playBackStartTime = ctime;
				currentMillis = DateTimeUtility.parseRFCTimeToMillis(_playBackStartTime);
				currentProgress = currentMillis-startMillisecond;
				_seekBarPlayBack.setProgress((int)currentProgress);
				displayDateTime(_playBackStartTime);
				checkAndStartJumpBack();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Like the ten-second jump, but moves forward by diff seconds from currentMillis.
	 * PlayBackThread calls it with the bookmark diff, so a bookmark window that starts diff
	 * seconds early begins playing at the bookmark itself.
	 */
	void JumpToCenter(int diff){
		try {
			
			initializeSpeedValue();
			hideSpeedValue();
			showPlayerRefresh();
			if(currentMillis>0){
				String ctime = DateTimeUtility.pareseTORFCTime(currentMillis);
				ctime = DateTimeUtility.addTime(ctime, diff);
				if(DateTimeUtility.parseRFCTimeToMillis(ctime)<startMillisecond){
					_playBackStartTime = DateTimeUtility.pareseTORFCTime(startMillisecond);	
				}else _playBackStartTime = ctime;
				currentMillis = DateTimeUtility.parseRFCTimeToMillis(_playBackStartTime);
				currentProgress = currentMillis-startMillisecond;
				_seekBarPlayBack.setProgress((int)currentProgress);
				displayDateTime(_playBackStartTime);
				checkAndStartJumpBack();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Parts that the parser returns empty leave the previous label text in place.
	 */
	public void displayDateTime(String _playBackStartTime){
		String frameDateTime[] = DateTimeUtility.parseRFCToDateHour(_playBackStartTime);
		if(!frameDateTime[0].equals(""))
			txtPlayBackDate.setText(frameDateTime[0]);
		if(!frameDateTime[1].equals(""))
			txtPlayBackTime.setText(frameDateTime[1]);

	}
	/**
	 * Worker for the ten-second jump. It asks the server to play from _playBackStartTime at speed
	 * 1 and, unless interrupted meanwhile, restarts the frame loop. A failed request marks the
	 * camera offline and closes the activity.
	 */
	class JumpBack implements Runnable{

		@Override
		public void run() {
			try {
					String hostName = "";
					hostName = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
					
					boolean sessionStatus = setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, 1, _playBackStartTime);
					if(sessionStatus){
						if(!Thread.currentThread().isInterrupted())
							startThread(false);
					} else {
						if(!Thread.currentThread().isInterrupted()){
							Log.e("PlayBack", "Playback no jumpback");
							runOnUiThread( new DisplayConnectionFailed());
						}
					} 

			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Replaces any running jump worker, so after several quick presses only the last one can
	 * restart playback. The activeCount and isAlive calls throw their results away.
	 */
	void checkAndStartJumpBack(){
		if(jumpThread!=null){
			Thread.activeCount();
			jumpThread.isAlive();
			jumpThread.interrupt();
			System.gc();
			Thread.activeCount();
			jumpThread.isAlive();
			
		}
		jumpBack = null;
		jumpThread = null;
		jumpBack = new JumpBack();
		jumpThread = new Thread(jumpBack);
		jumpThread.start();
	}
	
	/**
	 * Seek worker. It points the session at seekMillis with the given speed and restarts the frame
	 * loop unless interrupted. A failed request marks the camera offline and closes the screen.
	 */
	class Seekback implements Runnable{
	    int SpeedValue;
	    public Seekback(int SpeedValue) {
	    	this.SpeedValue  = SpeedValue;
		}
	    
			public void run() {
					try {
							
							// seekMillis is read when the thread runs, not when it is created, so
							// a drag that lands before then still counts.
							_playBackStartTime = DateTimeUtility.pareseTORFCTime(seekMillis);
							String hostName = "";
							hostName = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
							boolean sessionStatus = setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, SpeedValue, _playBackStartTime);
							if(sessionStatus){
								if(!Thread.currentThread().isInterrupted())
									startThread(false);
							} else {
								if(!Thread.currentThread().isInterrupted()){
									Log.e("PlayBack", "Playback no seek back connection");
									runOnUiThread( new DisplayConnectionFailed());
								}
							} 

					} catch (Exception e) {
						Log.e("Seekback", "PlayBack jumpBack caught:"+e);
					}
				}
			}
	
	

	/**
	 * Replaces any running clip starter with one for this index of playBackSearchItems.
	 */
	void checkAndStartSearchPlay(int index,boolean isBookmark){
		if(searchPlayThread!=null){
			searchPlayThread.interrupt();
		}
		searchPlay = null;
		searchPlayThread = null;
		System.gc();
		searchPlay = new SearchPlay(index,isBookmark);
		searchPlayThread = new Thread(searchPlay);
		searchPlayThread.start();
	}
	
	/**
	 * Rebuilds the player on the UI thread and fills the labels from the clip start. For a
	 * bookmark, the main date and time show the bookmark while the start label keeps the clip
	 * start.
	 */
	void showPlayBackScreen(final String startTimeValue, final String bookmarkTime){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				startPlayback(false);
				_camera1progress.setVisibility(View.VISIBLE);
				txtStartTime.setText("00:00:00AM");
				if(!startTimeValue.equals("")){
					String startTime[] = DateTimeUtility.parseRFCToDateHour(startTimeValue);
					String[] time = new String[3];
					time[0] = startTime[0];
					time[1] = startTime[1];
					time[2] = startTime[1];
					if(!bookmarkTime.equals("")){
						String mainTime[] = DateTimeUtility.parseRFCToDateHour(bookmarkTime);
						time[0] = mainTime[0];
						time[1] = mainTime[1];
					}
					updateTime(time);
				}

			}
		});
	}

	/**
	 * On mobile devices the search form replaces the whole content. On other devices the player
	 * layout stays and the form goes into its lnr_play_search panel, with the controls hidden and
	 * zoom turned off. currentScreen is set last, after the controls are wired.
	 */
	private  void showPlayBacksearch(boolean showSearching,boolean isFinishOnback){

		if(getString(R.string.device_type).equals("mobile")){
			loadView(R.layout.playback_search);
		} else{
			// When the activity opened straight into search, the player layout is not loaded yet,
			// so it is inflated first to hold the panel.
			if(startType == IPlayTypes.PLAY_SEARCH)
				startPlayback(false);
			final LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_play_search);
			lnrSearchAvailable.removeAllViews();
			lnrSearchAvailable.setVisibility(View.VISIBLE);
			View view = getLayoutInflater().inflate(R.layout.playback_search, null);
			lnrSearchAvailable.addView(view);
			 LinearLayout lnrNoSearchAvailable = (LinearLayout)findViewById(R.id.lnr_playBackPermissionFailed);
		     View relativePlayBackControl = (View)findViewById(R.id.relative_playbackcontrols);
		     View playbackShowContol = findViewById(R.id.playback_show_hide);
		     Button btnExit = (Button)findViewById(R.id.btnExit);
		     _camera1progress = (ProgressBar)findViewById(R.id.camera1_progress);
		     _camera1progress.setVisibility(View.GONE);
		     btnExit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						  finishActivity();
					}
				});
		     
			  lnrNoSearchAvailable.setVisibility(View.GONE);
		      relativePlayBackControl.setVisibility(View.GONE);
		      playbackShowContol.setVisibility(View.GONE);
		      ZoomView zoomView = (ZoomView) findViewById(R.id.zoomView1);
		      if (zoomView != null) {
		    	  zoomView.enableZoom(false);
				  zoomView.resetZoom();
		      }
				
		}
		initializePlayBackSearchControls(showSearching,isFinishOnback);
		currentScreen = IPlayTypes.PLAY_SEARCH;
	}

	/**
	 * Wires the date and time search form. The date picker cannot go past today, both pickers
	 * restore the last chosen values, and everything stays locked while showProgress marks a
	 * running search.
	 */
	void initializePlayBackSearchControls(boolean showProgress,final boolean isFinishOnBack){
		final TextView txtPlayBackSearch = (TextView)findViewById(R.id.txtPlayBackSearch);
		final Button btnCancelSearch = (Button)findViewById(R.id.btnCancelSearch);
		final Button btnPlayBackVideo = (Button)findViewById(R.id.btnPlayBackVideo);
		ImageButton btnClose = (ImageButton)findViewById(R.id.btnClose);
		final Button helpButton = (Button)findViewById(R.id.helpButton);
		final DatePicker datePicker = (DatePicker)findViewById(R.id.datePicker);
		searchProgress = (ProgressBar)findViewById(R.id.searchProgress);
		searchProgress.setVisibility(View.GONE);
		datePicker.setMaxDate(System.currentTimeMillis());
		final TimePicker24Hours timePicker = (TimePicker24Hours)findViewById(R.id.timePicker);
		// Stops the pickers' inner text fields from taking focus, so values change only through
		// the spinners.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(TimePicker24Hours.FOCUS_BLOCK_DESCENDANTS);

		if(day > -1)
			datePicker.updateDate(year, month, day);
		if(hour > -1 && minute > -1){
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}

		if(showProgress){
			searchProgress.setVisibility(View.VISIBLE);
			btnPlayBackVideo.setEnabled(false);
			datePicker.setEnabled(false);
			timePicker.setEnabled(false);
		}

		txtPlayBackSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header acts as back when search was opened from the player, and closes the
				// activity when search is the starting screen.
				if(startType!= IPlayTypes.PLAY_SEARCH)
					onBackPressed();
				else{
					finishActivity();
				}
			}
		});

		btnCancelSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isFinishOnBack)
					onBackPressed();
				else{
					finishActivity();
				}
			}
		});

		// Starts a one-hour search from the chosen minute. It stops playback, locks the inputs,
		// brings back the player layout with its spinner, and runs SearchPlayBack.
		btnPlayBackVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchProgress.setVisibility(View.VISIBLE);
				btnPlayBackVideo.setEnabled(false);
				stopPlayBack();
				
				
				String[] time = new String[2];
				time = getDateFromDatePicker(datePicker, timePicker);
				datePicker.setEnabled(false);
				timePicker.setEnabled(false);
				stopThirtySecondBackThreads();
				 btnCancelSearch.setEnabled(false);
				 txtPlayBackSearch.setEnabled(false);
				 stopThirtySecondBackThreads();
				 startPlayback(false);
				searchPlayBack(time, false);
				_camera1progress.setVisibility(View.VISIBLE);
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHelpScreen(helpButton);
			}
		});
		
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelPlayBackSearch();
			}
		});
	}

	/**
	 * Interrupts any running search and starts SearchPlayBack for time, given as start and end.
	 */
	void searchPlayBack(String[] time, boolean isBookmark){
		if(searchPlayBackThread!=null){
			searchPlayBackThread.interrupt();
		}
		searchPlayback = null;
		searchPlayBackThread = null;
		searchPlayback = new SearchPlayBack(time, isBookmark);
		searchPlayBackThread = new Thread(searchPlayback);
		searchPlayBackThread.start();
	}

	// Picks the clip that starts closest to the requested time, preferring the longer one
	int getHighestAvailableClip(long startMillisecond) {

		// An empty list returns 0. The clip start is clamped to the requested time, so a clip that
		// began earlier scores an offset of 0.
		long durationDiff = 0;
		int index = 0;
		long startDiff = -1;
		for (int i = 0; i < playBackSearchItems.size(); i++) {
			long clipStartTime = DateTimeUtility.parseRFCTimeToMillis(playBackSearchItems.get(i).startTime);
			long clipEndTime = DateTimeUtility.parseRFCTimeToMillis(playBackSearchItems.get(i).endTime);
			if (clipStartTime < startMillisecond)
				clipStartTime = startMillisecond;

			long tempStartDiff = clipStartTime - startMillisecond;
			if (startDiff == -1)
				startDiff = tempStartDiff;

			long tempDurDiff = clipEndTime - clipStartTime;

			// Offsets are compared with the first clip's offset, which startDiff keeps; an equal
			// or smaller offset with a longer duration also wins. For example, with a request at
			// 10:00 and clips 09:50-10:05 and 10:00-10:30, both offsets are 0 and the durations
			// are 5 and 30 min, so index 1 is chosen.
			if (tempStartDiff < startDiff) {
				index = i;
				durationDiff = tempDurDiff;
			} else if (tempDurDiff > durationDiff)
				if (tempStartDiff <= startDiff) {
					index = i;
					durationDiff = tempDurDiff;
				}

		}

		return index;

	}
	/**
	 * Saves the chosen values for reuse and returns the chosen minute and one hour later as local
	 * RFC 3339 strings, with seconds set to zero. For example, 14:25 gives 14:25:00 and 15:25:00.
	 */
	public String[] getDateFromDatePicker(DatePicker datePicker,TimePicker24Hours timePicker) {
		
		day  = datePicker.getDayOfMonth();
		month = datePicker.getMonth();
		year =  datePicker.getYear();
		
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();

		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute, 0);

		long showtime = calendar.getTimeInMillis();
		Time t = new Time();
		String[] time = new String[2];
		t.set(showtime);
		time[0] = t.format3339(false);
		t.set(showtime+(1*60*60*1000));
		time[1] = t.format3339(false);
		
		t = null;
		return time;
	}

	/**
	 * Search worker. It fetches clips from date[0] to 24 hours later and picks one. If recording
	 * covers the requested moment, that clip plays. Otherwise a bookmark plays a synthetic window
	 * around itself, auto-jump plays the nearest later clip, or the no-record screen offers it.
	 */
	class SearchPlayBack implements Runnable {
		String date[];
		boolean isBookMark = false;
		public SearchPlayBack(String[] date, boolean isBookMark) {
			this.date    = date;
			this.isBookMark = isBookMark;
		}

		@Override
		public void run() {
			try {
				initializeSpeedValue();
				// Without a clips link, the system version and the links are fetched first.
				if(_ipCameraProperties._clipsHref.equals("")){
					String reply = setSystemVersion(true);
					setClipsHref(reply);
				}
				String endTime = date[1];


				// The search end is 24 hours after date[0]; date[1] is used only for bookmark
				// windows.
				String after24HourTime = DateTimeUtility.pareseTORFCTime(System.currentTimeMillis());
				after24HourTime = DateTimeUtility.getAfter24HourTime(date[0]);
				String clipsParam = "?data_source_id=" + _ipCameraProperties._systemCameraID +
						"&search_end_time=" + URLEncoder.encode(after24HourTime, "UTF-8").toString()+
						"&search_start_time=" + URLEncoder.encode(date[0], "UTF-8").toString()+
						"&sort=start_time-asc";

				String loadReply = serenityAPIManager
						.sendClipsSearch(protocol, _ipCameraProperties._ipAddress, 
								_ipCameraProperties._port, _ipCameraProperties._clipsHref,
								_ipCameraProperties._userName, _ipCameraProperties._password,
								clipsParam,_ipCameraProperties._version);

				playBackSearchItems = new ArrayList<PlayBackSearchItems>();
				playBackSearchItems = serenityAPIManager.parseClipsSearch(loadReply,_ipCameraProperties._version);
				if((playBackSearchItems!=null)&&(playBackSearchItems.size()>0)){

					long  reqStartTime = DateTimeUtility.parseRFCTimeToMillis(date[0]);

					_playbackActiveIndex = getHighestAvailableClip(reqStartTime);

					long reqEndTime = DateTimeUtility.parseRFCTimeToMillis(endTime);
					long clipStartTime = 0;

					// A clip that began before the request plays from the requested time. That
					// makes startDiff 0 exactly when recording covers the requested moment.
					if (DateTimeUtility
							.parseRFCTimeToMillis(playBackSearchItems
									.get(_playbackActiveIndex).startTime) < reqStartTime)
						clipStartTime = reqStartTime;
					else
						clipStartTime = DateTimeUtility
								.parseRFCTimeToMillis(playBackSearchItems
										.get(_playbackActiveIndex).startTime);
					long startDiff = clipStartTime - reqStartTime;
					// Non-bookmark starts move one second later; for example, a request at
					// 10:00:00 plays from 10:00:01.
					if(!isBookMark)
					clipStartTime = clipStartTime + 1000;
					
					playBackSearchItems.get(_playbackActiveIndex).startTime = DateTimeUtility.pareseTORFCTime(clipStartTime);
					if(startDiff == 0){
						if(!Thread.currentThread().isInterrupted())
							checkAndStartSearchPlay(_playbackActiveIndex,isBookMark);
					} else{
						String lastAvailableRecord = "";
						   if(playBackSearchItems.size()>=_playbackActiveIndex+1)
						        lastAvailableRecord = playBackSearchItems.get(_playbackActiveIndex).startTime;
						// A bookmark ignores the gap. One synthetic item built from date[0] and
						// date[1] plus diff replaces the results, so the window reaches diff
						// seconds past the bookmark.
						if(isBookMark){
							String midTime = DateTimeUtility.addTime(date[1], diff);
							PlayBackSearchItems playbackItems = new PlayBackSearchItems("", "", midTime, "", "", date[0], "");	
							playBackSearchItems = new ArrayList<PlayBackSearchItems>();
							playBackSearchItems.add(playbackItems);
							checkAndStartSearchPlay(0,isBookMark);
						}else{
						   // With auto-jump off, the user sees the start of the nearest later clip
						   // and chooses what to do. With auto-jump on, that clip plays at once.
						   if(!isAutoJumpEnabled()){
							if(!Thread.currentThread().isInterrupted())
								showNoRecordFound(lastAvailableRecord,false);
						   }
						   
						   else{
							if(playBackSearchItems.size()>0){
								_playbackActiveIndex = getHighestAvailableClip(reqStartTime);
								if(!Thread.currentThread().isInterrupted())
									new Thread(new SearchPlay(_playbackActiveIndex,isBookMark)).start();
							}
						 }
						}
					}
				}else{
					// Even when no clips are found, a bookmark still tries to play its window.
					if(isBookMark){
					String reqEndTime  = DateTimeUtility.addTime(date[1], diff);
					PlayBackSearchItems playbackItems = new PlayBackSearchItems("", "", reqEndTime, "", "", date[0], "");	
					playBackSearchItems = new ArrayList<PlayBackSearchItems>();
					playBackSearchItems.add(playbackItems);
					checkAndStartSearchPlay(0,isBookMark);
					}
					else if(!Thread.currentThread().isInterrupted())
						showNoRecordFound("",false);
				}
			} catch (Exception e) {
				   // Any failure shows the generic no-video screen, unless the thread was
				   // interrupted.
				   if(!Thread.currentThread().isInterrupted()){
					    showNoRecordFound("",false);
				  }
			}
		}
	}
	
	/**
	 * Starts playback of one entry of playBackSearchItems. It rebuilds the player, works out the
	 * window from the clip, opens a session and starts the frame loop.
	 */
	class SearchPlay implements Runnable{
		int index = 0;
		boolean isBookmark;
		public SearchPlay(int index,boolean isBookmark) {
			this.index  = index;
			this.isBookmark = isBookmark;
		}
		
		@Override
		public void run() {
			try {
				initializeSpeedValue();
				startType = IPlayTypes.PLAY_BACK;
				currentScreen = IPlayTypes.PLAY_BACK;
				if(!isBookmark)
					showPlayBackScreen(playBackSearchItems.get(index).startTime,"");
				else{
						String bookmarkTime = DateTimeUtility.addTime(playBackSearchItems.get(index).startTime, diff);
						showPlayBackScreen(playBackSearchItems.get(index).startTime,bookmarkTime);
				}
				String endTime = playBackSearchItems.get(index).endTime;
				_playBackStartTime = playBackSearchItems.get(index).startTime;
				// The first entry is recomputed below once the end has been capped.
				long timeDifferenceResult[] = DateTimeUtility.getTimeDifference(_playBackStartTime, endTime);
				progressMax = timeDifferenceResult[0];
				startMillisecond = timeDifferenceResult[1];
				long endMillisecondForClipInfo = DateTimeUtility.parseRFCTimeToMillis(endTime);
				// Play at most one hour, never past the clip end or the present
				endMillisecond = startMillisecond+(1*60*60*1000);
				// For example, a clip from 10:00 to 10:20 gives a 20-minute window, a clip from
				// 10:00 to 13:00 gives 10:00 to 11:00, and a clip still recording stops at the
				// present time.
				if(endMillisecondForClipInfo<endMillisecond)
					endMillisecond = endMillisecondForClipInfo;
				endCurrentTime = System.currentTimeMillis();
				if(endMillisecond>System.currentTimeMillis())
					endMillisecond = System.currentTimeMillis();
				progressMax = endMillisecond - startMillisecond;
				// For a bookmark, the thumb starts at the middle of the bar, where the bookmark
				// lies.
				if(isBookmark){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_seekBarPlayBack.setMax((int)progressMax);
						    _seekBarPlayBack.setProgress((int)progressMax/2);
						}
					});
					
				}
				
				 // These versions keep the clock locally, so it starts at the window start at
				 // speed 1.
				 if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
						currentMillis = startMillisecond;
						speedValue = 1;
			      }
				 
				currentProgress = 0;
				boolean sessionStatus = setupPlayBackInServer();
				if(sessionStatus){
					// Playback starts only if the player is still the current screen.
					if((!Thread.currentThread().isInterrupted())&&(currentScreen == IPlayTypes.PLAY_BACK))
						startThread(isBookmark);
				} else {
					if(!Thread.currentThread().isInterrupted()){
						Log.e("PlayBack", "Playback no search play connection");
						runOnUiThread( new DisplayConnectionFailed());
					}
				} 
			} catch (Exception e) {
				  Log.e("SearchPlay", "Playback SearchPlay Caught:"+e);
			}
		
		}
	}

	/**
	 * Shows the no-recording screen on the UI thread: full screen on mobile, or in the player's
	 * side panel on other devices. A startTime, when given, is the start of the nearest later
	 * recording and turns on the jump option.
	 */
	void showNoRecordFound(final String startTime,final boolean isFinishOnBack){
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					if(getString(R.string.device_type).equals("mobile")){
						loadView(R.layout.no_video_record);
					} else{
							final LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_play_search);
							lnrSearchAvailable.removeAllViews();
							lnrSearchAvailable.setVisibility(View.VISIBLE);
							View view = getLayoutInflater().inflate(R.layout.no_video_record, null);
							lnrSearchAvailable.addView(view);
							LinearLayout lnrNoSearchAvailable = (LinearLayout)findViewById(R.id.lnr_playBackPermissionFailed);
						    View relativePlayBackControl = (View)findViewById(R.id.relative_playbackcontrols);
						    View playbackShowContol = findViewById(R.id.playback_show_hide);
						    Button btnExit = (Button)findViewById(R.id.btnExit);
						    _camera1progress = (ProgressBar)findViewById(R.id.camera1_progress);
						    _camera1progress.setVisibility(View.GONE);
						     btnExit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										  finishActivity();
									}
								});
						    lnrNoSearchAvailable.setVisibility(View.GONE);
						      relativePlayBackControl.setVisibility(View.GONE);
						      playbackShowContol.setVisibility(View.GONE);
						      ZoomView zoomView = (ZoomView) findViewById(R.id.zoomView1);
						      if (zoomView != null) {
						    	  zoomView.enableZoom(false);
								  zoomView.resetZoom();
						      }
							
					}
					
					String frameDate =""; String frameTime="";
					String frameDateTime[] = {frameDate, frameTime};
					// Only the time-of-day part goes into the message.
					if(!startTime.equals("")){
						frameDateTime = DateTimeUtility.parseRFCToDateHour(startTime);
						frameDate = frameDateTime[0];
						frameTime = frameDateTime[1];
					}
					
					initialiseNoRecordControls(frameTime,isFinishOnBack);
					currentScreen = IPlayTypes.PLAY_NO_VIDEO;
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * The message puts startTime in place of TIME in no_record_message. With no time, the jump
	 * button and the auto-jump row are hidden and the generic message shows.
	 */
	void initialiseNoRecordControls(String startTime, final boolean isFinishOnBack){
		TextView txtNoRecordHeader =(TextView)findViewById(R.id.txtNoRecordHeader);
		TextView txtNoRecordMessage =(TextView)findViewById(R.id.txtRecordMessage);
		Button btnJumpToRecording =(Button)findViewById(R.id.btnJumpToRecording);
		Button btnSelectNewTime =(Button)findViewById(R.id.btnSelectNewTime);
		Button btnNoRecordCancel =(Button)findViewById(R.id.btnNoRecordCancel);
		final Button helpButton = (Button)findViewById(R.id.helpButton);
		CheckBox cbAutoJump =(CheckBox)findViewById(R.id.cbAutoJump);
		LinearLayout lnrCheck =(LinearLayout)findViewById(R.id.lnrCheck);
		final CheckBox cbAutoJump_ref  = cbAutoJump;
		
		// Tapping anywhere on the row toggles the checkbox.
		lnrCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cbAutoJump_ref.isChecked())
					cbAutoJump_ref.setChecked(false);
				else cbAutoJump_ref.setChecked(true);
			}
		});

		if(!startTime.equals(""))
			txtNoRecordMessage.setText(getString(R.string.no_record_message).replace("TIME", startTime));
		else{
			txtNoRecordMessage.setText(getString(R.string.no_search_video));
			btnJumpToRecording.setVisibility(View.GONE);
			cbAutoJump_ref.setVisibility(View.GONE);
			lnrCheck.setVisibility(View.GONE);
		}
		txtNoRecordHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isFinishOnBack)
				onBackPressed();
				else{
					finishActivity();
				}
			}
		});

		// Saves the auto-jump choice, then plays the clip picked by the last search.
		btnJumpToRecording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndInsertJumpToRecordOption(cbAutoJump_ref);
				new Thread(new SearchPlay(_playbackActiveIndex,false)).start();
			}
		});

		btnSelectNewTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndInsertJumpToRecordOption(cbAutoJump_ref);
				showPlayBacksearch(false,isFinishOnBack);
			}
		});

		btnNoRecordCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishOnBack)
				onBackPressed();
				else{
					finishActivity();
				}
			}
		});
		
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHelpScreen(helpButton);

			}
		});
	}

	 /**
	  * Saves the checkbox as ENABLE or DISABLE under AutoJumpPlayBack, where SearchPlayBack later
	  * reads it through isAutoJumpEnabled.
	  */
	 void checkAndInsertJumpToRecordOption(CheckBox cbAutoJump_ref) {
	      String isJumpToRecord = IJumpToRecord.DISABLE;
	      if(cbAutoJump_ref.isChecked())
	    	  isJumpToRecord = IJumpToRecord.ENABLE;
	      SQLiteDataManager dbManager = new SQLiteDataManager(this);
	      dbManager.open();
	      dbManager.checkAndInsertItemTable("AutoJumpPlayBack", isJumpToRecord);
	      dbManager.close();
	    } 
	
	 /**
	  * Runs on the search worker thread. It reads the first matching row and treats anything other
	  * than ENABLE as disabled.
	  */
	 boolean isAutoJumpEnabled(){
		   SQLiteDataManager dbManager = new SQLiteDataManager(this);
		   dbManager.open();
		   Cursor cursor = dbManager.getItemTable("AutoJumpPlayBack");
		   String value = IJumpToRecord.DISABLE;
		   if(cursor.getCount()>0){
			   cursor.moveToFirst();
			   value = cursor.getString(cursor.getColumnIndex("value"));
		   }
		   cursor.close();
		   if(value.equals(IJumpToRecord.ENABLE))
			   return true;
		   else
			   return false;
	   }
	
	int speed=0;
	boolean isBackward;
	Timer t ;
	/**
	 * Starts the local clock. Each second, currentMillis moves by speedValue seconds, clamped to
	 * the window, and the labels and bar follow; for example, speed 8 moves 8 s per tick and -4
	 * moves back 4 s. Speed 0 schedules nothing, and any value not listed runs at normal speed.
	 * Any earlier timer is cancelled first.
	 */
	void setTimer(){
	  	if(t!=null)
		 t.cancel();
		speed = 1000;
		isBackward =false;
		switch (speedValue) {
		case 0:
			speed = 0;
			break;
		case 1:
			speed = 1000;
			break;
		case 2:
			speed = 2000;
			break;
		case 4:
			speed = 4000;
			break;
		case 8:
			speed = 8000;
			break;
		case 16:
			speed = 16000;
			break;
		case 32:
			speed = 32000;
			break;

		case -2:
			speed = 2000;
			isBackward = true;
			break;
		case -4:	
			speed = 4000;
			isBackward = true;
			break;
		case -8:
			speed = 8000;
			isBackward = true;
			break;
		case -16:
			speed = 16000;
			isBackward = true;
			break;
		case -32:
			speed = 32000;
			isBackward = true;
			break;
		default:
			break;
		}
		Log.i("Playback", "Playback content speed is "+speed);
		if(speed>0){
			t = new Timer();
			// Advance the displayed playback time once per second
			t.scheduleAtFixedRate(new TimerTask() {
			        
				        @Override
				        public void run() {
			                runOnUiThread(new Runnable() {

			                    @Override
			                    public void run() {
			        	        	// The stop flag cancels the timer from inside its own tick.
			        	        	if(_stopPlayBack) {
				                		t.cancel();
				                		return;
			        	        	}
			        	        	String[] _FrameTime = new String[2];

									if(!isBackward)
										currentMillis = currentMillis+speed;
									else
										currentMillis = currentMillis-speed;

				        	        _FrameTime[0] = DateTimeUtility.pareseTORFCTime(currentMillis);
				   					_FrameTime[1] = Integer.toString(1);

				   					String frameTime = _FrameTime[0];
				   					String frameSpeed = _FrameTime[1];
				   					currentMillis = DateTimeUtility.parseRFCTimeToMillis(frameTime);
									if(currentMillis < startMillisecond) {
										currentMillis = startMillisecond;
										frameTime = DateTimeUtility
												.pareseTORFCTime(currentMillis);
									}
				   					// parseRFCTime gives the date, the time and the offset into
				   					// the window. A negative offset resets the clock to the window
				   					// start.
				   					String progressValues[] = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
									_frameDate = progressValues[0];
									_frameTime = progressValues[1];
									
									Log.i("PlayBack",
											"Playback Progress "
													+ startMillisecond + " "
													+ endMillisecond + " "
													+ currentMillis + " "
													+ frameSpeed + " " + speedValue
													+ " " + backwardValue);

				   					if(Long.parseLong(progressValues[2])>-1){
				   						currentProgress = Long.parseLong(progressValues[2]);
				   						Log.i("PlayBack", "Playback progress max "+progressMax+" and currentProgress "+currentProgress);
				   					}else{	   						
				   						if(backwardValue<0)
				   						{		   							
				   							currentProgress = 0;
				   							currentMillis  = startMillisecond;
				   							frameTime =  DateTimeUtility.pareseTORFCTime(startMillisecond);
				   							progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
				   							}
				   						else{				   							
				   							currentProgress = 0;
				   							currentMillis = startMillisecond;
			   								frameTime =  DateTimeUtility.pareseTORFCTime(currentMillis);
				   							progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
			   							}
				   					}
				   					
				   					// At the end of the window: before any frame has arrived, the
				   					// session is re-opened instead. After frames, the clock is
				   					// pinned to the end and the complete screen shows.
				   					if(currentProgress>=progressMax){
				   						if(!_gotFirstFrame)
				   			       		setupPlayBackInServer();
				   			       	else{
				   			       		currentProgress = progressMax;
						   				currentMillis = endMillisecond;
						   				frameTime =  DateTimeUtility.pareseTORFCTime(currentMillis);
						   				progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
						   				String endValue[] = {progressValues[0],progressValues[1]};
						   				showRecordCompleteScreen(true,endValue,null);
				   						}
				   					}else if(currentProgress<=1&&backwardValue<0){
				   						Log.i("PlayBack", "CurrentProgress is less than 1");
				   						showRecordCompleteScreen(false,progressValues,null);
				   					}
		   	
				   					if(!_frameDate.equals(""))
				   	   	        		txtPlayBackDate.setText(_frameDate);
				   	   	        	if(!_frameTime.equals(""))
				   	   	        		txtPlayBackTime.setText(_frameTime);
				   	   	        	_seekBarPlayBack.setProgress((int)currentProgress);
				        	   	        	
			                    }
			                });
			            }
			}, 0, 1000);
		}
	}

	/**
	 * Returns the bitmap a BitmapDrawable already holds. Otherwise it draws the drawable into a
	 * new ARGB bitmap of its intrinsic size, or 1x1 when that size is unknown, as for a plain
	 * color. Any error, including a null drawable, returns null.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		try{
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        if(bitmapDrawable.getBitmap() != null) {
	            return bitmapDrawable.getBitmap();
	        }
	    }

	    Bitmap bitmap;
	    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
	        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	    } else {
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    }

	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);
	    return bitmap;
		}catch(Exception e){
			  e.printStackTrace();
		}
	    return null;
	}
	
	/**
	 * Must run on the UI thread. For type 0 it shows cameraImage; for the other types it shows the
	 * _frame field as a bitmap instead of the argument. A non-null frameDate also updates the
	 * labels and bar, and a visible retry panel is hidden.
	 */
	void DisplayImage(Drawable cameraImage, String frameDate, String frameTime) {

		try {
			if(type==0){
					if(cameraImage != null){
						_cameraView.setImageDrawable(cameraImage);
					}
			} else{
				Bitmap _frameValue = drawableToBitmap(_frame);
				if(_frameValue != null){
					_cameraView.setImageBitmap(_frameValue);
				}
			}
			if(frameDate != null) {
				
				txtPlayBackDate.setText(frameDate);
				txtPlayBackTime.setText(frameTime);
         		_seekBarPlayBack.setProgress((int)currentProgress);
         		Log.i("Playback", "Playback content date is"+frameDate+" "+frameTime);
			}
			LinearLayout retryLayout = (LinearLayout) findViewById(R.id.camera1_connection_fail);
			if (retryLayout.getVisibility() == View.VISIBLE)
				retryLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}
	/**
	 * Raises the stop flag and interrupts the frame loop. On versions 3.2, 4.1, 2.0 and 5.0 it
	 * also cancels the local clock. The server session stays open.
	 */
	public void stopPlayBack() {
		_stopPlayBack = true;
		if(_playThread != null) {
			_playThread.interrupt();
		}
		if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
			if(t!=null)
				 t.cancel();
		 }
	}
	
	/**
	 * On mobile, help opens as a separate HelpScreen activity. Other devices show help in the side
	 * panel and remember the screen to return to, unless help is already showing.
	 */
	void showHelpScreen(Button helpButton){
		if(getString(R.string.device_type).equals("mobile")){
			Intent intent = new Intent(this,HelpScreen.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up, R.anim.homescreen_animation);
		} else{
			// 5 is the help screen
			if(prevScreen!=5){
				prevScreen=currentScreen;
			}
			inflateHelpScreen();
		}
	}
	
	int prevScreen;
	@Override
	public void onBackPressed() {
		switch (currentScreen) {
		case IPlayTypes.PLAY_SEARCH:
			cancelPlayBackSearch();
			break;
		case IPlayTypes.PLAY_NO_VIDEO:
			showPlayBacksearch(false,false);
			break;
		 case 5:
			 handleHelpScreenOnBack(true);
			 break;
		default:
			_stopPlayBack = true;
			finishActivity();
			break;
		
		}

	}

	/**
	 * Starts a new frame loop. The flag is cleared before the old thread is interrupted, so the
	 * old loop ends only at its isInterrupted checks or on an error.
	 */
	void startThread(boolean isBookmark) {
		try {
			
			_stopPlayBack = false;
			if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))
				_gotFirstFrame = false;
			if(_playThread != null) {
				_playThread.interrupt();
			}
			_playBackThread = null;
			_playBackThread = new PlayBackThread(isBookmark);
			_playThread = new Thread(_playBackThread);
			_playThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Frame loop. On versions 3.2, 4.1, 2.0 and 5.0 it first loads the bookmarks of the current
	 * window and marks them on the seek bar, and for a bookmark start it jumps to the centre. It
	 * then fetches frames from _ipCameraProperties._URL until stopped and posts each one to the
	 * UI.
	 */
	class PlayBackThread implements Runnable {

		boolean isBookMark;

		PlayBackThread(boolean isBookMark){
			this.isBookMark = isBookMark;
		}

		public void run() {

			int failCount = 0;
			_seekBarPlayBack.setMax((int)progressMax);
			// These versions support bookmarks: load them for the current range and mark them on the seek bar
			if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
				prevFetchTimeMillis = -1;
				if(isBookMark){
					 runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								btnPlayBackPlay.setSelected(true);
								btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
								btnPlayBackPlay.setSelected(true);
								btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
								JumpToCenter(diff);
							}
						});
					
				}
				try{
					if(bookmarkHref .equals("")){
						protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
						String reply = serenityAPIManager.establishConnection(protocol, _ipCameraProperties._ipAddress, 
								_ipCameraProperties._port, _ipCameraProperties._userName, _ipCameraProperties._password);
						bookmarkHref = serenityAPIManager.getBookmarkHref(reply, _ipCameraProperties._version);
					}
					// Adds parameters with & when the link already has a query string.
					String query = "?";
					if(bookmarkHref.contains("?"))
						query = "&";

					String search_end_time=DateTimeUtility.pareseTORFCTime(endMillisecond);
					String search_start_time = DateTimeUtility.pareseTORFCTime(startMillisecond);

					String bookMarkSearchQuery = bookmarkHref
							+ query + "data_source_id=" + _ipCameraProperties._systemCameraID
							+ "&search_end_time="+ URLEncoder.encode(search_end_time, "UTF-8").toString()
							+ "&search_start_time="
							+ URLEncoder.encode(search_start_time, "UTF-8").toString();
					// Sorts newest first and appends a fixed, already URL-encoded embed parameter.
					bookMarkSearchQuery = bookMarkSearchQuery+ "&sort=time-desc&embed=%7B%22%2Fpelco%2Frel%2Fdata_source%22%3A%7B%7D%7D";

					String loadBookMark = serenityAPIManager.getEvents(protocol, 
							_ipCameraProperties._ipAddress,
							_ipCameraProperties._port, 
							_ipCameraProperties._userName,
							_ipCameraProperties._password, 
							bookMarkSearchQuery,
							_ipCameraProperties._version);
					JSONObject jsonMainObject = new JSONObject(loadBookMark);
					JSONObject jsonEmbedObject = jsonMainObject.getJSONObject("_links");
					bookmarkCreationHref = (jsonEmbedObject.getString("/meldavik/rel/add_bookmark"));
					bookmarkItemListValues = serenityAPIManager.parseBookmark(loadBookMark,
							_ipCameraProperties._version,
							_ipCameraProperties._listID,
							protocol,
							_ipCameraProperties._ipAddress, 
							_ipCameraProperties._port, 
							_ipCameraProperties._userName,
							_ipCameraProperties._password, true);

					barPoints = new  ArrayList<BarPoint>();
					if (bookmarkItemListValues != null) 
						for (int i = 0; i < bookmarkItemListValues.size(); i++) {
							// Each mark is the bookmark's offset in milliseconds from the window
							// start, the same unit the bar uses.
							int point = (int) (DateTimeUtility.parseRFCTimeToMillis(bookmarkItemListValues.get(i).time)-startMillisecond);
							BarPoint barPoint = new BarPoint(point);
							barPoints.add(barPoint);
						}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_seekBarPlayBack.showMarks(barPoints);
							
						}
					});
					

					Log.i("Bookmark", "Loaded the bookmarks response:"+loadBookMark);
				} catch(Exception e){
					e.printStackTrace();
				}
			} 
			while (!_stopPlayBack) {
				try {
					_frame = getDrawableForPlayBack(_ipCameraProperties._URL,
							_ipCameraProperties._viewID);
					Log.i("Playback", "StopPlayeback on player thread:"+_stopPlayBack);
					if (_frame != null) {
						if(!_gotFirstFrame){
							setImageScreenSize(_frame, _cameraView);
							runOnUiThread(new HideProgress());
							_gotFirstFrame = true;
							setTimer();
						}
						if (!_stopPlayBack) {
							if(Thread.currentThread().isInterrupted()){
								break;
							}
							runOnUiThread(new DisplayThread(_frame, null, null));
						}
						// Any frame resets the miss count. Only 141 empty responses in a row
						// report the camera offline.
						failCount = 0;
						continue;
					} else if (!_stopPlayBack) {
						if(Thread.currentThread().isInterrupted()){
							break;
						}
						// Even an empty first response hides the spinner and starts the clock, so
						// time moves on while no image arrives.
						if (!_gotFirstFrame) {
							setImageScreenSize(_frame, _cameraView);
							runOnUiThread(new HideProgress());
				       		_gotFirstFrame = true;
				       		setTimer();
						} else if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
							runOnUiThread(new DisplayThread(_frame, null, null));
						} else 
							runOnUiThread(new DisplayThread(_frame, _frameDate, _frameTime));
					}
                    failCount++;
					// Too many requests without a frame: report the camera as offline
					if (failCount > 140) {
						 if(((_ipCameraProperties._version.equals("3.2"))||((_ipCameraProperties._version.equals("4.1"))&&(!_ipCameraProperties._version.equals("2.0"))&&(!_ipCameraProperties._version.equals("5.0")))) &&(t!=null))
							 t.cancel();
						 Log.e("PlayBack", "Playback no frames received for "+failCount);
						 runOnUiThread( new DisplayConnectionFailed());
					}
                   
				} catch (Exception e) {
					Log.i("PlayBack", "PlayBackThreadCaught:"+e);
					// Any exception ends the loop without marking the camera offline.
					break;
				}

			}

		}
	}
	
	/**
	 * Marks the camera offline in the shared connection manager and closes playback. Workers post
	 * it to the UI thread when a session fails.
	 */
	class DisplayConnectionFailed implements Runnable{

		@Override
		public void run() {
			CameraScreen.CAMERA_CONNECTION_MANAGER.updateOnlineStatus(_ipCameraProperties._viewID, "offline");
			finishActivity();
		}
	}
	
	/**
	 * Startup worker. It sets a window of secondsValue seconds ending at time and opens a session.
	 * It then starts the loop only if the user has not paused and is not on the search or
	 * no-record screen; otherwise it hides the spinner and pauses the server.
	 */
	class EstablishCameraConnection implements Runnable{
		int secondsValue;
		String time;

		public EstablishCameraConnection(int secondsValue, String time) {
			this.secondsValue = secondsValue;
			this.time = time;
		}

		@Override
		public void run() {
			boolean connectionStatus = reEstablishConnectionWithSystemCamera(secondsValue, time);
			if(btnPlayBackPlay.getTag() == IPlayStatus.PAUSE){
				if((currentScreen != IPlayTypes.PLAY_SEARCH)&&(currentScreen != IPlayTypes.PLAY_NO_VIDEO)){
					if(connectionStatus){
						if(!Thread.currentThread().isInterrupted()){
							if(btnPlayBackPlay.getTag() == IPlayStatus.PAUSE)
								startThread(false);
							else{
								runOnUiThread(new HideProgress());
								playBackPause();
							}
						}
					} else{
						Log.e("PlayBack", "Playback no establishcamera connection");
						runOnUiThread( new DisplayConnectionFailed());
					}
				}
			} else{
				runOnUiThread(new HideProgress());
				playBackPause();
			}
		}
	}
	
	/**
	 * Wrapper for the UI thread that drops the frame if playback was stopped after the frame was
	 * queued.
	 */
	class DisplayThread implements Runnable{
		Drawable cameraImage;
		String frameDate, frameTime;

		public DisplayThread(Drawable cameraImage,String frameDate,String frameTime) {
			this.cameraImage = cameraImage;
			this.frameDate = frameDate;
			this.frameTime  = frameTime;
		}

		@Override
		public void run() {
	    	Log.i("Playback", "StopPlayeback on displayUI:"+_stopPlayBack);
			if(!_stopPlayBack){
			     DisplayImage(cameraImage, frameDate, frameTime);
			}
		}
	}
	
	class ShowProgress implements Runnable{

		@Override
		public void run() {
			_camera1progress.setVisibility(View.VISIBLE);
		}
	}
	
	class HideProgress implements Runnable{

		@Override
		public void run() {
			_camera1progress.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * With false, setSystemVersion makes no request, so this sets the window from systemTime and
	  * opens a session. Any error gives false.
	  */
	 boolean reEstablishConnectionWithSystemCamera(int diff, String systemTime){
		 try {
			 setSystemVersion(false);
			 updateTime(diff, systemTime);
			 return setupPlayBackInServer();
		} catch (Exception e) {
		}
		 return false;
	 }

	 	/**
	 	 * Sets the window to the diff seconds before systemTime and rewinds the clock to its
	 	 * start. For example, diff 30 with 10:00:30 gives 10:00:00 to 10:00:30 and a maximum of
	 	 * 30000.
	 	 */
	 	public void updateTime(int diff, String systemTime){
	 	  _playBackStartTime = DateTimeUtility.substractTime(systemTime, diff);
	 	  long timeDifferenceResult[] = DateTimeUtility.getTimeDifference(_playBackStartTime, systemTime);
		  progressMax = timeDifferenceResult[0];
		  startMillisecond = timeDifferenceResult[1];
		  endMillisecond = timeDifferenceResult[2];
		  currentMillis = startMillisecond;
		  _seekBarPlayBack.setMax((int)progressMax);
	   	  currentProgress = 0;
     	}

	/**
	 * Opens a new server session and points it at _playBackStartTime. Versions 3.2, 4.1 and 5.0
	 * open a data session and read frames from its data link; the others, 2.0 included, open a
	 * stream session and use the image link that setPlayBackTime sets. Returns true when
	 * _ipCameraProperties._URL points at frames.
	 */
	public boolean setupPlayBackInServer() {
		String modelProtocol = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
		if ((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("5.0")))
			/* These versions open a data session and read the frames from it */
		{
		    String dataInterface = serenityAPIManager.parseDataInterface(_ipCameraProperties._favoriteDetails,_ipCameraProperties._version);
			sessionReply = serenityAPIManager.sendStreamTest(modelProtocol, dataInterface, 
					_ipCameraProperties._userName, _ipCameraProperties._password, _ipCameraProperties._version,
					75, -1, -1, "");
			dataSessionURL = serenityAPIManager.getSelfHref(sessionReply, _ipCameraProperties._version);
			// Points the data session at the start time. Its result is not used; success depends
			// only on the data link found below.
			if (sessionReply != null && !sessionReply.equals(""))
				setPlayBackTime(serenityAPIManager, _ipCameraProperties._version, modelProtocol, 1, _playBackStartTime);
			 Log.i("Stream","Got response as "+dataSessionURL);
			if (sessionReply != null) {
			    frameAdvanceURl   = serenityAPIManager.getFrameAdvanceHref(sessionReply,_ipCameraProperties._version);
			    Log.i("Stream","Got response as "+sessionReply);
			    // The old link is saved before the new one overwrites it, so DeleteSession removes
			    // the previous session.
			    if(!_deleteSessionHref.equals("")){
			    	_oldDeleteSessionHref = _deleteSessionHref;
			    	deleteSession();
			    }
			    _deleteSessionHref = serenityAPIManager.getDeleteHref(sessionReply, _ipCameraProperties._version);
				String dataSession = serenityAPIManager.parseDataSession(sessionReply, _ipCameraProperties._version);
				if (!dataSession.equals("")) {
						String hostName = modelProtocol + dataSession;
						_ipCameraProperties._URL = hostName;
						_ipCameraProperties._sessionStatus = true;
						return true; 
				}
			}
		} else {
			/* Other versions open a stream session and set the playback time on it */
			String streamInterfaceURI = serenityAPIManager.
					getStreamInterfaceURL(_ipCameraProperties._favoriteDetails,_ipCameraProperties._version);
			if(!streamInterfaceURI.equals("")){
				String primaryIpaddress = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
				streamInterfaceURl = serenityAPIManager.
						sendStreamInterfaceRquest(primaryIpaddress+streamInterfaceURI,_ipCameraProperties._userName, _ipCameraProperties._password,_ipCameraProperties._version);
				// Links in the replies are paths, so the host prefix is added to them.
				streamInterfaceURl = primaryIpaddress + streamInterfaceURl;
				if(!streamInterfaceURl.equals("")){
					sessionReply = serenityAPIManager.sendStartSessionRequest(streamInterfaceURl,_ipCameraProperties._userName , 
							   _ipCameraProperties._password, "quality",_ipCameraProperties._version );
					if(sessionReply!=null){
						streamInterfaceURl = serenityAPIManager.getSelfHref(sessionReply,_ipCameraProperties._version);
						frameAdvanceURl   = serenityAPIManager.getFrameAdvanceHref(sessionReply,_ipCameraProperties._version);
					    if(!_deleteSessionHref.equals("")){
					    	_oldDeleteSessionHref = _deleteSessionHref;
					    	deleteSession();
					    }
					    _deleteSessionHref = serenityAPIManager.getDeleteHref(sessionReply, _ipCameraProperties._version);
					    streamInterfaceURl   = primaryIpaddress + streamInterfaceURl;
					    frameAdvanceURl   = primaryIpaddress + frameAdvanceURl;
					    if(!sessionReply.equals("")){
							return setPlayBackTime(serenityAPIManager, _ipCameraProperties._version, primaryIpaddress, 1, _playBackStartTime);
						  }	
					}
				}
			}
		}
		return false;
	}
	
	public void setClipsHref(String reply) {
		if(!_ipCameraProperties._memberjson.equals("")) {
			_ipCameraProperties._clipsHref = serenityAPIManager.getClipsHrefFromMember(_ipCameraProperties._memberjson,_ipCameraProperties._version);
		} else{
			_ipCameraProperties._clipsHref = serenityAPIManager.getClipsHref(reply, _ipCameraProperties._version);
		}
	}
	
	 /**
	  * With true, it connects to the system, stores the API version in the camera properties and
	  * returns the raw reply. With false, it does nothing and returns an empty string.
	  */
	 public String setSystemVersion(boolean executeSystemVersion) throws JSONException{
		  if(executeSystemVersion){
				protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
				
				String reply=serenityAPIManager.establishConnection(protocol, _ipCameraProperties._ipAddress, 
	    	    		_ipCameraProperties._port, _ipCameraProperties._userName, _ipCameraProperties._password);

				_ipCameraProperties._version = serenityAPIManager.getVersion(reply);
				
				return reply;
		  }
		  return "";
	  }
	 
	 /**
	  * Reads the device time again, sizes the window from _playBackStartTime to that time, and
	  * opens a stream session pointed at _playBackStartTime. Errors are swallowed.
	  */
	 void updateConnectionWithSystemCamera(int diff) {
			try {
				 String systemTime = getDeviceTime(diff);
				  long timeDifferenceResult[] = DateTimeUtility.getTimeDifference(_playBackStartTime, systemTime);
				  progressMax = timeDifferenceResult[0];
				  startMillisecond = timeDifferenceResult[1];
				  endMillisecond = timeDifferenceResult[2];
				  _seekBarPlayBack.setMax((int)progressMax);
				  currentProgress = 0;
				 String streamInterfaceURI = "";
				 streamInterfaceURI = serenityAPIManager.getStreamInterfaceURL(_ipCameraProperties._favoriteDetails,_ipCameraProperties._version);
				 if(!streamInterfaceURI.equals("")){
						String primaryIpaddress = protocol + "://" + _ipCameraProperties._ipAddress + ":" + _ipCameraProperties._port;
						streamInterfaceURl = serenityAPIManager.
									sendStreamInterfaceRquest(primaryIpaddress+streamInterfaceURI,_ipCameraProperties._userName, _ipCameraProperties._password,_ipCameraProperties._version);
				 
				 streamInterfaceURl = primaryIpaddress + streamInterfaceURl;
				 if(!streamInterfaceURl.equals("")){
				     	sessionReply = serenityAPIManager.sendStartSessionRequest(streamInterfaceURl,_ipCameraProperties._userName , 
										   				_ipCameraProperties._password, "quality",_ipCameraProperties._version );
				   
						if(sessionReply!=null){
							String StreamUrl = serenityAPIManager.getSelfHref(sessionReply,_ipCameraProperties._version);
							streamInterfaceURl   = primaryIpaddress + StreamUrl;
					    	if(!sessionReply.equals("")){
								setPlayBackTime(serenityAPIManager, _ipCameraProperties._version, primaryIpaddress, 1, _playBackStartTime);
						    }
						}
				    }
				 }
			}catch (Exception e) {
			
			}
	
	}
	 	
	/**
	 * Follows links from the system root to the devices, the device configuration and its time:
	 * four requests in order, each reply giving the next link. Returns the device's current time,
	 * sets _playBackStartTime diff seconds earlier, and refreshes the clips link on the way.
	 */
	public String getDeviceTime(int diff) throws JSONException{
		String reply = setSystemVersion(true);
		String deviceHref = serenityAPIManager.getDeviceHref(reply, _ipCameraProperties._version);
		setClipsHref(reply);
		reply = "";
		reply = serenityAPIManager.loadDevices(protocol, _ipCameraProperties._ipAddress,
				_ipCameraProperties._port, deviceHref, _ipCameraProperties._userName,
				_ipCameraProperties._password,_ipCameraProperties._version);

		String configurationHref = serenityAPIManager.getDeviceConfigurationHref(reply, _ipCameraProperties._version);

		reply = "";
		reply = serenityAPIManager.loadConfiguration(protocol,_ipCameraProperties._ipAddress,
				_ipCameraProperties._port, configurationHref, _ipCameraProperties._userName,
				_ipCameraProperties._password,_ipCameraProperties._version);

		String configurationTimeHref = serenityAPIManager.getDeviceConfigurationTimeHref(reply, _ipCameraProperties._version);

		reply = "";
		reply = serenityAPIManager.loadTime(protocol,_ipCameraProperties._ipAddress,
				_ipCameraProperties._port, configurationTimeHref, _ipCameraProperties._userName,
				_ipCameraProperties._password,_ipCameraProperties._version);
		
		String[] timeDate = serenityAPIManager.getStreamTime(reply, _ipCameraProperties._version);
		String systemTime = timeDate[0];
		_playBackStartTime = DateTimeUtility.substractTime(systemTime, diff);
		 return systemTime;
	}

	/**
	 * Asks the session to play from timeValue at speed time: 1 is normal, 0 pauses, negative
	 * values rewind. Without a session it opens one instead, pointed at _playBackStartTime at
	 * speed 1. On success the frame URL becomes the host plus the session's image link. A reply of
	 * -1 on 3.2, 4.1 or 5.0 clears the session and retries through a new one.
	 */
	boolean setPlayBackTime(SerenityAPIManager serenityAPIManager,String serenityVersion, String primaryIpAddress, int time, String timeValue){
		if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))
			speedValue = time;
		if(sessionReply!=null&&(!sessionReply.equals(""))){
			Log.i("PlayBack", "Playback content startTime:"+timeValue+" speed"+speedValue);
			String setTimeReply = serenityAPIManager.initiateFrameRequestPlayBack(primaryIpAddress,
					sessionReply, _ipCameraProperties._userName,_ipCameraProperties._password, 
					serenityVersion,timeValue, time);
			if ((setTimeReply != null) && (!setTimeReply.equals("")) && (!setTimeReply.equals("-1"))) {
				String imageURL = serenityAPIManager.getImageURL(sessionReply, serenityVersion);
				if((imageURL!=null)&&(!imageURL.equals(""))){
					primaryIpAddress = primaryIpAddress + imageURL;		
					_ipCameraProperties._URL = primaryIpAddress;
					_ipCameraProperties._sessionStatus = true;
					return true;
				}
			} else if(("-1".equals(setTimeReply))&&((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("5.0")))){
				// The session expired: clear it so the retry opens a new one
				sessionReply="";
				return setPlayBackTime(serenityAPIManager, serenityVersion, primaryIpAddress, time, timeValue);
			}
			return false;
		}else return setupPlayBackInServer();
	}

	public void getAndSetfavoriteDetails(SerenityAPIManager serenityAPIManager) {
		String favoriteDetails = serenityAPIManager.getDetailsOfSelected(_ipCameraProperties._ipAddress,
				_ipCameraProperties._port, _ipCameraProperties._SSL,
				_ipCameraProperties._userName, _ipCameraProperties._password,
				_ipCameraProperties._systemCameraID);

		_ipCameraProperties._favoriteDetails = favoriteDetails;
		SQLiteDataManager dbManager = new SQLiteDataManager(CameraScreen.CONTEXT);
		dbManager.open();
		int favoriteID = dbManager.getFavoriteID(_ipCameraProperties._listID, _ipCameraProperties._listType, _ipCameraProperties._systemCameraID);
		dbManager.updateFavouriteList(favoriteID, _ipCameraProperties._listID, _ipCameraProperties._listType, favoriteDetails, _ipCameraProperties._systemCameraID,_ipCameraProperties._memberjson );
        dbManager.close();
	}

	void setImageScreenSize(final Drawable frame, final ImageView cameraView ){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setFrameWidth(frame,cameraView);
			}
		});
	}
	
	/**
	 * Speed last sent to the server, read by the local clock and the progress estimate.
	 * setPlayBackTime updates it only on versions 3.2, 4.1, 2.0 and 5.0.
	 */
	int speedValue  = 1;
	/**
	 * Blocking fetch of one frame. A JPEG reply is decoded at half width and half height. Any
	 * other reply is read as text, and a reply containing dead RP re-opens the session. On
	 * versions 3.2, 4.1, 2.0 and 5.0, a 403 or 404 points playback at the current time again.
	 * Returns null when no frame was decoded.
	 */
	public Drawable getDrawableForPlayBack(String url, int viewID) throws InterruptedException {
		HttpGet httpGet = new HttpGet(url);
		Drawable image = null;
		HttpResponse entityResponse = null;
		String userName = _ipCameraProperties._userName;
		String password = _ipCameraProperties._password;
		if(!_ipCameraProperties._version.equals("1.0.0")){
			// Base64.DEFAULT wraps lines, so the newlines are removed to keep each header value on
			// one line. Version 1.0.0 sends the plain values.
			userName = Base64.encodeToString(userName.getBytes(), Base64.DEFAULT).replace("\n", "");
			password = Base64.encodeToString(_ipCameraProperties._password.getBytes(), Base64.DEFAULT).replace("\n", "");
		}
		httpGet.addHeader("X-Serenity-Password", password);
        httpGet.addHeader("X-Serenity-User", userName);
		try {
			entityResponse = _httpUtility.getNewHttpClient().execute(httpGet);
		} catch (IOException e2) {
		}
		if(entityResponse!=null){
			HttpEntity responseEntity = entityResponse.getEntity();
			String headerType = entityResponse.getHeaders("Content-Type")[0]
					.getValue().toString();
	
			InputStream responseStream = null;
			try {
				responseStream = responseEntity.getContent();
			} catch (IllegalStateException | IOException e1) {
	
			}
			if(headerType.equals("image/jpeg")) {
				try{
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					final Bitmap bitmap = BitmapFactory.decodeStream(responseStream,null, options);
					if(bitmap != null){
						image = new BitmapDrawable(CameraScreen.ACTIVITY.getResources(),bitmap);
					}
					Log.i("PlayBack", "Playback content parsed the frame "+speedValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {
				String json = _httpUtility.convertStreamToStringLengthy(responseStream);
				Log.e("PlayBack", "Playback setTime content is:"+entityResponse.getStatusLine().toString()+" "+json);
				if(json.contains("dead RP")){
					setupPlayBackInServer();
				}
			}
			if(responseStream != null) {
				try {
					responseStream.close();
				} catch (IOException e) {
				}
			}
			/* Versions other than 3.2, 4.1, 5.0 and 2.0 read the progress from the server */
				if(!((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))))
					getAndCheckPlayerTime(image);
				
				// On 403, playback stops and seeks to currentMillis at the current speed. On 404,
				// a new session is opened first and then the same seek runs.
				if(entityResponse.getStatusLine().getStatusCode()==403){
					if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0"))){
						   stopPlayBack();
						   seekMillis = currentMillis;
						   _playBackStartTime = DateTimeUtility.pareseTORFCTime(seekMillis);
						   checkAndStartSeekBackThread(speedValue);
					}        
				}else if(entityResponse.getStatusLine().getStatusCode()==404){
			       if (((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))) 
			    	   {
						 setupPlayBackInServer();
						 seekMillis = currentMillis;
						 _playBackStartTime = DateTimeUtility.pareseTORFCTime(seekMillis);
						 checkAndStartSeekBackThread(speedValue);
					   }
			    }
		}
		return image;
	}

	/**
	 * Copies in 1 KB chunks until the end of the stream. Errors end the copy silently, and neither
	 * stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
	    try{
	        final int buffer_size=1024;
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1)
	              break;
	          os.write(bytes, 0, count);
	        }
	    }catch(Exception ex){}
	}

	/**
	 * Reads the bounds first, then halves the scale while both sides stay at least 100 px. For
	 * example, 800x600 gives scale 4: 400x300, then 200x150, and a further halving would give 75.
	 * Any error returns null.
	 */
	private Bitmap decodeFile(File f){
	    try {
	        //decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(new FileInputStream(f),null,o);

	        //Find the correct scale value. It should be the power of 2.
	        final int REQUIRED_SIZE=100;
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        while(true){
	            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }

	        //decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	    } catch (Exception e) {
	    }
	    return null;
	}
	
	/**
	 * Updates the playback time after a frame. On versions 3.2, 4.1, 2.0 and 5.0 it estimates the
	 * time as whole seconds since the last call times the speed. Other versions ask the server for
	 * the play time and state, and restart at the current speed when the state is 0. Both paths
	 * handle the window ends the same way the timer does.
	 */
	public void getAndCheckPlayerTime(Drawable image){
		if((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))||(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))
		{	
			// Estimate the playback time from the time passed since the last frame and the speed
			curntFetchTimeMillis = System.currentTimeMillis();
			// The first call counts as one second having passed.
			if(prevFetchTimeMillis==-1){
				prevFetchTimeMillis = curntFetchTimeMillis-1000;
			}
			// Only whole seconds count: for example, 1.8 s gives 1, and at speed 4 the clock moves
			// 4000 ms.
			int timeDifference = (((int)(curntFetchTimeMillis - prevFetchTimeMillis))/1000);
			Log.i("Playback","Playback time delay is "+timeDifference+ " "+prevFetchTimeMillis+" "+curntFetchTimeMillis);
			prevFetchTimeMillis = curntFetchTimeMillis;
			long currentFrameTime = 0;
			isBackward = false;
			switch (speedValue) {
			case 0:
				currentFrameTime = 0;
				break;
			case 1:
				currentFrameTime = timeDifference * 1000;
				break;
			case 2:
				currentFrameTime = (timeDifference * 2000) ;
				break;
			case 4:
				currentFrameTime = (timeDifference * 4000) ;
				break;
			case 8:
				currentFrameTime = (timeDifference * 8000) ;
				break;
			case 16:
				currentFrameTime = (timeDifference * 16000);
				break;
			case 32:
				currentFrameTime = (timeDifference * 32000);
				break;

			case -2:
				currentFrameTime = -2000;
				isBackward = true;
				currentFrameTime = timeDifference * currentFrameTime;
				break;
			case -3:
				currentFrameTime = 0;
				break;
			case -4:	
				currentFrameTime = -4000;
				isBackward = true;
				currentFrameTime = timeDifference * currentFrameTime;
				break;
			case -8:
				currentFrameTime = -8000;
				isBackward = true;
				currentFrameTime = timeDifference * currentFrameTime;
				break;
			case -16:
				currentFrameTime = -16000;
				isBackward = true;
				currentFrameTime = timeDifference * currentFrameTime;
				break;
			case -32:
				currentFrameTime = -32000;
				isBackward = true;
				currentFrameTime = timeDifference * currentFrameTime;
				break;
			// Any unlisted speed moves the clock back one second, and -3 leaves it still.
			default:
				currentFrameTime = -1000;
				break;
			}

			long totalTime = currentFrameTime;
			currentMillis = currentMillis + totalTime; 
			String[] _FrameTime = new String[2];
			_FrameTime[0] = DateTimeUtility.pareseTORFCTime(currentMillis);
			
			if(currentMillis<startMillisecond)
				currentMillis = startMillisecond;
			
			String progressValues[] =       DateTimeUtility.parseRFCTime(_FrameTime[0], endMillisecond, startMillisecond);
			_frameDate = progressValues[0];
			_frameTime = progressValues[1];
			Log.i("PlayBack","Playback Progress "+startMillisecond+" "+endMillisecond+" "+currentMillis+" "+currentFrameTime+" "+speedValue+" "+backwardValue);
			if(Long.parseLong(progressValues[2])>-1){
					currentProgress = Long.parseLong(progressValues[2]);
					Log.i("PlayBack", "Playback progress max "+progressMax+" and currentProgress "+currentProgress);
			}else if(backwardValue<0){
					currentProgress = 0;
					currentMillis  = startMillisecond;
					_FrameTime[0] =  DateTimeUtility.pareseTORFCTime(startMillisecond);
					progressValues = DateTimeUtility.parseRFCTime(_FrameTime[0], endMillisecond, startMillisecond);
					}
			else{				   							
					currentProgress = 0;
					currentMillis = startMillisecond;
					_FrameTime[0] =  DateTimeUtility.pareseTORFCTime(currentMillis);
					progressValues = DateTimeUtility.parseRFCTime(_FrameTime[0], endMillisecond, startMillisecond);
				}

			
			if(currentProgress>=progressMax){
					if(!_gotFirstFrame)
		       		setupPlayBackInServer();
				else{
					currentProgress = progressMax;
			    	currentMillis = endMillisecond;
			    	_FrameTime[0] = DateTimeUtility.pareseTORFCTime(currentMillis);
			    	progressValues = DateTimeUtility.parseRFCTime(_FrameTime[0], endMillisecond, startMillisecond);
			    	showRecordCompleteScreen(true,progressValues,image);
					}
			}else if(currentProgress<=1&&backwardValue<0){
				Log.i("PlayBack", "CurrentProgress is less than 1");
				showRecordCompleteScreen(false,progressValues,image);
			}
		}else {
		try {
				Log.i("Meldavik", "Stream URL:"+streamInterfaceURl);
				String startSessionConnection = serenityAPIManager.sendStartSessionRequestRefresh(streamInterfaceURl,
						                           _ipCameraProperties._userName , 
				                                   _ipCameraProperties._password, _ipCameraProperties._version);
				String timeDate[] =  serenityAPIManager.
										getStreamTime(startSessionConnection,_ipCameraProperties._version);
				String frameTime = timeDate[0];
				String playBackState = timeDate[1];
				// This fixed timestamp is ignored and nothing changes.
				if(frameTime.equals("1601-01-01T00:00:00Z")){
					Log.i("Meldavik","Playback time is :"+frameTime);
					return;
				}
				currentMillis = DateTimeUtility.parseRFCTimeToMillis(frameTime);
				String progressValues[] =       DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
				_frameDate = progressValues[0];
				_frameTime = progressValues[1];
				Log.i("Meldavik","Playback time is :"+_frameDate+" "+_frameTime);
				if(Long.parseLong(progressValues[2])>-1){
						currentProgress = Long.parseLong(progressValues[2]);
				 }
				else if(backwardValue<0){
								currentProgress = 0;
								currentMillis  = endMillisecond;
								String[] endValue =  DateTimeUtility.parseRFCTime(
															DateTimeUtility.pareseTORFCTime(startMillisecond),
																endMillisecond,
																startMillisecond);
								progressValues = endValue;
							}
						else{				   							
								currentProgress = 0;
								currentMillis = startMillisecond;
								progressValues = DateTimeUtility.parseRFCTime(
																				DateTimeUtility.pareseTORFCTime(currentMillis),
																					endMillisecond,
																					startMillisecond);
							}
	
					
				if(currentProgress>=progressMax){
					if(!_gotFirstFrame)
		       		setupPlayBackInServer();
		       	else{
			       		currentProgress = progressMax;
			    		currentMillis = endMillisecond;
			    		String[] endValue =  DateTimeUtility.parseRFCTime(
 										DateTimeUtility.pareseTORFCTime(currentMillis),
 										endMillisecond,
 										startMillisecond);
						showRecordCompleteScreen(true,endValue,image);
					}
				}else if(currentProgress<=1&&backwardValue<0){
					showRecordCompleteScreen(false,progressValues,image);
				}
	
				// The server stopped playing: restart it with the current speed
				if(playBackState.equals("0")){
						// Resumes at the speed that was active: normal, fast-forward or rewind.
						// For example, backwardValue -4 restarts at -4.
						int _speed = 0;
						if((forwardValue==0)&&(backwardValue==0))
							_speed = 1;
						else if(forwardValue!=0)
							_speed = forwardValue;
						else if(backwardValue!=0)
							_speed = backwardValue;
						stopPlayBack();
						new Thread(new PlayControl(_speed)).start();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Ends playback at one end of the window. It stops the loop, then on the UI thread sets the
	 * bar to its maximum or 0, shows the given labels and the optional frame, and resets the play
	 * button and the speeds.
	 */
	public void showRecordCompleteScreen(final boolean isMax,final String[] dateTime, final Drawable frame) {
		Log.i("showRecordComplete","Playback Show the record complete screen");
		stopPlayBack();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
					if(!_gotFirstFrame)
						setFrameWidth(frame,_cameraView);
				if(isMax)
					_seekBarPlayBack.setProgress((int)progressMax);
				else
					_seekBarPlayBack.setProgress(0);
				_camera1progress.setVisibility(View.GONE);
				if(frame != null){
					_cameraView.setImageDrawable(frame);
				}
				txtPlayBackDate.setText(dateTime[0]);
				txtPlayBackTime.setText(dateTime[1]);
				btnPlayBackPlay.setSelected(false);
				btnPlayBackPlay.setTag(IPlayStatus.PLAY);
				initializeSpeedValue();
				hideSpeedValue();
			}
		});

	}

	/**
	 * Puts the help list into the side panel, sets the screen code to 5 and starts an empty
	 * navigation history. parseJsonFile fills in the top level.
	 */
	private void inflateHelpScreen(){
		final LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_play_search);
		lnrSearchAvailable.setVisibility(View.VISIBLE);
		helpView = getLayoutInflater().inflate(R.layout.help_screen_layout, null);
		TableRow.LayoutParams params = new TableRow.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		helpView.setLayoutParams(params);
		currentScreen = 5;
		// Array list to hold the items to display on the list screen
		_helpItemsArray = new ArrayList<HelpScreenValues>();
		_helpArray = new ArrayList<ArrayList<HelpScreenValues>>();
		_helpHearderArray=new ArrayList<String>();
		helpView = getLayoutInflater().inflate(R.layout.help_screen_layout, null);
		TableRow.LayoutParams tableParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		helpView.setLayoutParams(tableParams);
		TextView listHeader = (TextView) helpView.findViewById(R.id.help_screen_title);

		final ListView helpList = (ListView) helpView.findViewById(R.id.help_list);
		final Button btnDone = (Button) helpView.findViewById(R.id.done_button);
		//Set the list header value
		listHeader.setText("Help");

		helpView.startAnimation(CameraScreen.PUSH_UP);
		lnrSearchAvailable.removeAllViews();
		lnrSearchAvailable.addView(helpView);
		initHelpViewListeners(helpList, btnDone, listHeader);
		parseJsonFile(listHeader);
	}
	
	/**
	 * Tapping an item pushes a copy of the current list and its header, then shows the item's
	 * children. The header and back each go up one level. Done returns to search or to the
	 * no-record screen.
	 */
	private void initHelpViewListeners(final ListView helpList, Button btnDone, final TextView listHeader){

		helpList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// A copy is pushed because parseJsonarray clears _helpItemsArray in place.
				ArrayList<HelpScreenValues>clonedArray=new ArrayList<HelpScreenValues>();
				for(int i=0;i<_helpItemsArray.size();i++)
				{
					clonedArray.add(_helpItemsArray.get(i));
				}

				_helpArray.add(clonedArray);
				String helpListHeader = _helpItemsArray.get(pos).get_header();
				_helpHearderArray.add(listHeader.getText().toString());
				JSONArray jsonArray = _helpItemsArray.get(pos).get_items();
				listHeader.setText(helpListHeader);
				parseJsonarray(jsonArray);
				helpList.startAnimation(CameraScreen.ENTER_RIHT);
				CameraScreen.HELP_HEADER = helpListHeader;

			}
		});

		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				helpView.startAnimation(CameraScreen.PUSH_DOWN);
				if(prevScreen == IPlayTypes.PLAY_SEARCH)
					showPlayBacksearch(false,false);
				else {
					 String lastAvailableRecord = "";
			         if(playBackSearchItems.size()>=_playbackActiveIndex+1)
			        	 lastAvailableRecord = playBackSearchItems.get(_playbackActiveIndex).startTime;
		        		showNoRecordFound(lastAvailableRecord,false);
				}
				LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_play_search);
				lnrSearchAvailable.removeView(helpView);
			}
		});

		listHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				handleHelpScreenOnBack(false);
			}
		});
	}

	private void parseJsonFile(TextView listHeader){

		InputStream inputstream;
		inputstream =getResources().openRawResource(R.raw.helpdoc_phone);
		OnScreenHelpManager onScreenHelpManager=new OnScreenHelpManager();
		JSONArray jsonArray = onScreenHelpManager.getHelpItemsJsonArray(inputstream);
		listHeader.setText(onScreenHelpManager.get_headerString());
		CameraScreen.HELP_HEADER = onScreenHelpManager.get_headerString();
		parseJsonarray(jsonArray);
	}

	/**
	 * Builds help entries from header and items. An array with a single entry is shown as HTML in
	 * the web view instead of a list. An entry missing a field keeps whatever was set before the
	 * error.
	 */
	private void parseJsonarray(JSONArray jsonArray){
		try{
			_helpItemsArray.clear();
			ArrayList<HelpScreenValues> helpScreenValues=new ArrayList<HelpScreenValues>();

			JSONObject jsonObj=null;
			if(jsonArray!=null){

				for(int i=0;i<jsonArray.length();i++){
					HelpScreenValues helpScreenObject=new HelpScreenValues();
					try{
						jsonObj = jsonArray.getJSONObject(i);
						helpScreenObject.set_header(jsonObj.getString("header"));
						if(jsonObj.getJSONArray("items")!=null){
							helpScreenObject.set_items(jsonObj.getJSONArray("items"));
						}
					}catch(JSONException e){
					}
					_helpItemsArray.add(helpScreenObject);
					helpScreenValues.add(helpScreenObject);
				}

				if(jsonArray.length()==1){
					setHelpcontentOnWebView();
				}
				else{
					HelpScreenAdapter helpScreenAdapter = new HelpScreenAdapter(
							CameraScreen.CONTEXT, R.layout.help_screen_layout,
							helpScreenValues);
					((ListView)helpView.findViewById(R.id.help_list)).setAdapter(null);
					((ListView)helpView.findViewById(R.id.help_list)).setAdapter(helpScreenAdapter);
				}
			}
		}catch(Exception e){
		}
	}

	/**
	 * Replaces VERSION_INFO_STRING in the single entry with versionName.versionCode; for example,
	 * 2.1 and 45 give 2.1.45.
	 */
	private void setHelpcontentOnWebView(){
		((ListView)helpView.findViewById(R.id.help_list)).setVisibility(View.GONE);
		try{
			PackageInfo pI=getPackageManager().getPackageInfo(getPackageName(), 0);
			String version=pI.versionName;
			int versionCode=pI.versionCode;
			if(_helpItemsArray.get(0).get_header().contains("VERSION_INFO_STRING"))
				_helpItemsArray.get(0).set_header(_helpItemsArray.get(0).get_header().replace("VERSION_INFO_STRING", version+"."+versionCode));
		}catch(NameNotFoundException e){
			e.printStackTrace();
		}

		WebView webView = (WebView)helpView.findViewById(R.id.webView1);
		webView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_right));
		webView.loadDataWithBaseURL("file:///android_asset/", _helpItemsArray.get(0).get_header(), "text/html", "utf-8", null);
		webView.setBackgroundColor(getResources().getColor(R.color.grey_color));
		webView.setVisibility(View.VISIBLE);
		((View)helpView.findViewById(R.id.view1)).setVisibility(View.GONE);
	}

	/**
	 * Goes up one level of help history, restoring that level's list and header. At the top level
	 * it closes help only when isCloseHelp is true, so tapping the header there does nothing.
	 */
	private void handleHelpScreenOnBack(boolean isCloseHelp){
		if(_helpArray.size()>0){		
			ArrayList<HelpScreenValues> helpScreenArray=_helpArray.get(_helpArray.size()-1);
			HelpScreenAdapter helpScreenAdapter=new HelpScreenAdapter(CameraScreen.CONTEXT, R.layout.help_screen_layout, helpScreenArray);

			_helpItemsArray=helpScreenArray;
			if(((ListView)helpView.findViewById(R.id.help_list)).getVisibility()==View.GONE){
				((ListView)helpView.findViewById(R.id.help_list)).setVisibility(View.VISIBLE);
			}
			((ListView)helpView.findViewById(R.id.help_list)).setAdapter(null);
			((ListView)helpView.findViewById(R.id.help_list)).setAdapter(helpScreenAdapter);
			_helpArray.remove(_helpArray.size()-1);
			String listHeader=_helpHearderArray.get(_helpHearderArray.size()-1);
			((TextView)helpView.findViewById(R.id.help_screen_title)).setText(listHeader);
			_helpHearderArray.remove(_helpHearderArray.size()-1);
			((WebView)helpView.findViewById(R.id.webView1)).setVisibility(View.GONE);
			((View)helpView.findViewById(R.id.view1)).setVisibility(View.VISIBLE);
			((ListView)helpView.findViewById(R.id.help_list)).startAnimation(CameraScreen.ENTER_LEFT);
		} else if(isCloseHelp
				){
			helpView.startAnimation(CameraScreen.PUSH_DOWN);
			if(prevScreen == IPlayTypes.PLAY_SEARCH)
				showPlayBacksearch(false,false);
			else {
				String lastAvailableRecord = "";
				lastAvailableRecord = (playBackSearchItems.size()>=_playbackActiveIndex+1)?playBackSearchItems.get(_playbackActiveIndex).startTime : "";
				showNoRecordFound(lastAvailableRecord,false);
			}
			LinearLayout lnrSearchAvailable = (LinearLayout)findViewById(R.id.lnr_play_search);
			lnrSearchAvailable.removeView(helpView);
		}
	}

	public void saveCurrentPlayerState(){
		isPlayerPaused = true;
	}
	
	/**
	 * Restores the player after search is cancelled: paused look, the bar as before, and the last
	 * frame and time. If no time was ever shown, startup playback runs again.
	 */
	public void showPreviousState(){
		isPlayerPaused = false;
		btnPlayBackPlay.setTag(IPlayStatus.PLAY);
		btnPlayBackPlay.setSelected(false);
		_cameraView.setScaleType(ScaleType.FIT_CENTER);
		 _seekBarPlayBack.setMax((int)progressMax);
	   	_seekBarPlayBack.setProgress((int)currentProgress);
		if((_frameDate==null) || (_frameTime==null)) {
			_camera1progress.setVisibility(View.VISIBLE);
			startPlayback(true);
		}
		DisplayImage(_frame, _frameDate, _frameTime);
	}
	public void setFrameWidth(Drawable _frame, ImageView _cameraView) {
		
		try{
			_cameraView.setScaleType(ScaleType.FIT_CENTER);
		
		}catch(Exception e){
			
		}
	}

	/**
	 * Stops playback before finishing. finishActivity(1) also finishes any activity this one
	 * started with request code 1.
	 */
	public void finishActivity(){
		startType = 0;
		stopPlayBack();
		finishActivity(1);
		finish();
	}
	
	/**
	 * Cancels a running search. It returns to a fresh player when search was opened from playback,
	 * and closes otherwise.
	 */
	public void cancelPlayBackSearch(){
		if(searchPlayBackThread!=null){
			searchPlayBackThread.interrupt();
		}
		if(startType !=  IPlayTypes.PLAY_SEARCH){
			startPlayback(false);
			if(isPlayerPaused)
				showPreviousState();
		}else{
			
			finishActivity();
		}
	}
	
	/**
	 * Moves to a one-hour window starting at startTime; endTime is used only to work out the start
	 * milliseconds. The session is re-opened on a new thread.
	 */
	public void seekToNextPrevHour(final String startTime,final String endTime){
		_playBackStartTime = startTime;
		displayDateTime(_playBackStartTime);
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					long timeDifferenceResult[] = DateTimeUtility.getTimeDifference(_playBackStartTime, endTime);
					progressMax = timeDifferenceResult[0];
					startMillisecond = timeDifferenceResult[1];
					endMillisecond = startMillisecond+(1*60*60*1000);
					progressMax = endMillisecond - startMillisecond;
					currentProgress = 0;
					boolean sessionStatus = setupPlayBackInServer();
					if(sessionStatus){
						startThread(false);
					} else{
						Log.e("PlayBack", "Playback no seek to next prev hour");
						runOnUiThread( new DisplayConnectionFailed());
					}
				}
			}).start();
	}
	
	/**
	 * Shared first step for speed changes and seeks: show the spinner, set the playing look, stop
	 * the loop and any frame step, and clear _gotFirstFrame so the next loop starts the clock
	 * again.
	 */
	public void showPlayerRefresh() {
		_camera1progress.setVisibility(View.VISIBLE);
		btnPlayBackPlay.setSelected(true);
		btnPlayBackPlay.setTag(IPlayStatus.PAUSE);
		stopPlayBack();
		stopFrameAdvanceThread();
		_gotFirstFrame = false;
	}
	
	/**
	 * Posts a new bookmark off the UI thread; the params are the name and the RFC time. If the add
	 * link is not known yet, a bookmark search for the current window finds it first. On success
	 * the new mark is added to the seek bar.
	 */
	class CreateBookmark extends AsyncTask<String, Boolean, Boolean>{
		String time;
		@Override
		protected void onPreExecute() {
			progressBookmark.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			String query = "?";
				try {
					if(bookmarkCreationHref.equals("")){
					   if(bookmarkHref.equals("")){
						    protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
							String reply = serenityAPIManager.establishConnection(protocol, _ipCameraProperties._ipAddress, 
									_ipCameraProperties._port, _ipCameraProperties._userName, _ipCameraProperties._password);
							bookmarkHref = serenityAPIManager.getBookmarkHref(reply, _ipCameraProperties._version);
						}
						if(bookmarkHref.contains("?"))
							query = "&";
	
						String search_end_time=DateTimeUtility.pareseTORFCTime(endMillisecond);
						String search_start_time = DateTimeUtility.pareseTORFCTime(startMillisecond);
	
						String bookMarkSearchQuery = bookmarkHref
								+ query + "data_source_id=" + _ipCameraProperties._systemCameraID
								+ "&search_end_time="+ URLEncoder.encode(search_end_time, "UTF-8").toString()
								+ "&search_start_time="
								+ URLEncoder.encode(search_start_time, "UTF-8").toString();

						bookMarkSearchQuery = bookMarkSearchQuery+ "&sort=time-desc&embed=%7B%22%2Fpelco%2Frel%2Fdata_source%22%3A%7B%7D%7D";

						String loadBookMark = serenityAPIManager.getEvents(protocol, 
								_ipCameraProperties._ipAddress,
								_ipCameraProperties._port, 
								_ipCameraProperties._userName,
								_ipCameraProperties._password, 
								bookMarkSearchQuery,
								_ipCameraProperties._version);
						JSONObject jsonMainObject = new JSONObject(loadBookMark);
						JSONObject jsonEmbedObject = jsonMainObject.getJSONObject("_links");
						bookmarkCreationHref= (jsonEmbedObject.getString("/meldavik/rel/add_bookmark"));
				}
					String bookmarkName = params[0];
					time = params[1];
					JSONObject bookmarkObject = new JSONObject();
					// Version 3.2 sends the body without the _type field.
					if(!_ipCameraProperties._version.equals("3.2")) bookmarkObject.put("_type","NewBookmark");
					bookmarkObject.put("data_source_id",_ipCameraProperties._systemCameraID);
					bookmarkObject.put("description",bookmarkName);
					bookmarkObject.put("time",time);
					String hostName = protocol+"://"+_ipCameraProperties._ipAddress +":"+_ipCameraProperties._port;
					boolean status  = serenityAPIManager
							           .createBookmark(hostName, bookmarkCreationHref, _ipCameraProperties._userName,
							        		   _ipCameraProperties._password, _ipCameraProperties._version, bookmarkObject);
					Log.i("BookmarkCreation", "Bookmark creation response:"+status);
					return status;
				} catch (Exception e) {
					e.printStackTrace();
					return false;

				}

		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			progressBookmark.setVisibility(View.GONE);
			dialog.dismiss();
			if(result){
				Toast.makeText(PlayBackManager.this, "Successfully created the Bookmark", Toast.LENGTH_SHORT).show();
				if(barPoints==null)
					barPoints = new  ArrayList<BarPoint>();
				// The mark is the offset in milliseconds from the window start, the same unit the
				// seek bar uses.
				int point = (int) (DateTimeUtility.parseRFCTimeToMillis(time)-startMillisecond);
	   		    BarPoint barPoint = new BarPoint(point);
				barPoints.add(barPoint);
				_seekBarPlayBack.showMarks(barPoints);
			}else	Toast.makeText(PlayBackManager.this, "Failed to create the Bookmark", Toast.LENGTH_SHORT).show();
			
			super.onPostExecute(result);
		}
	}

	void deleteSession() {
		new Thread(new DeleteSession()).start();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Interrupts the startup fetch worker and the startup connection worker if they exist.
	 */
	public void stopThirtySecondBackThreads(){
		if(getLastFrameFetchThread!=null){
			getLastFrameFetchThread.interrupt();
		}
		if(establishCameraConnection!=null){
			establishCameraConnectionThread.interrupt();
		}
	}

	Bitmap getBitmap(){
		return null;
	}

	/**
	 * Deletes the session named by _oldDeleteSessionHref, read when the thread runs. Errors are
	 * ignored.
	 */
	class DeleteSession implements Runnable {

		@Override
		public void run() {
			try {
				String protocol = SerenityAPIManager.getProtocol(_ipCameraProperties._SSL);
				serenityAPIManager.DeleteSession(protocol, _ipCameraProperties._ipAddress,
						_ipCameraProperties._port, _oldDeleteSessionHref,
						_ipCameraProperties._userName, _ipCameraProperties._password,_ipCameraProperties._version);
				finalize();
			} catch (Exception e) {

			} catch (Throwable e) {

			}
		}
	}
	
	/**
	 * Startup worker. It refreshes the version and links and points playback 30 s before the
	 * device time, or before the phone's time if the device time fails. It then checks that a
	 * recording exists from there and either starts EstablishCameraConnection or shows a no-record
	 * screen that closes the activity on back.
	 */
	class GetLastFrameFetchTime implements Runnable{
		String[] dateTime;

		@Override
		public void run() {
			try {
				endCurrentTime = System.currentTimeMillis();
				String reply = setSystemVersion(true);
				setClipsHref(reply);
				String deviceTime;
				try {
					deviceTime = getDeviceTime(30);
				} catch (Exception e) {
					// Fall back to the phone's own time when the device time is not available
					deviceTime = "";
					try {
						deviceTime = DateTimeUtility.getCurrentTimeInRFC();
						_playBackStartTime = DateTimeUtility.substractTime(deviceTime, 30);
					} catch (Exception e1) {
						Log.e("getLastFrameFetchTime", "Caught:"+e1);
					}
				}
				dateTime = DateTimeUtility.parseRFCToDateHour(_playBackStartTime);
				_frameDate = dateTime[0];
				_frameTime = dateTime[1];
				boolean isRecordingAvailable = checkRecordingIsAvailable();
				is30SecondsbackAvailable = isRecordingAvailable;
				if(!Thread.currentThread().isInterrupted()){
					if(isRecordingAvailable){
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								String[] time = {dateTime[0], dateTime[1], dateTime[1]};
								updateTime(time);
							}
						});
						if(establishCameraConnectionThread!=null){
							establishCameraConnectionThread.interrupt();
						}
						establishCameraConnection = new EstablishCameraConnection(30, deviceTime);
						establishCameraConnectionThread = new Thread(establishCameraConnection);
						establishCameraConnectionThread.start();
					} else{
						runOnUiThread(new HideProgress());
						showNoRecordFound("", true);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Frame-step worker. It moves the session one second forward or back, fetches one frame once
	 * past the window start, updates the clock and labels, sets the server speed to 0 and shows
	 * the frame.
	 */
	class sendFrameAdvance implements Runnable{
		 long actualEndTime = 0;
		 long actualStartTime = 0;
		 boolean isBackward;
		 public sendFrameAdvance (boolean isBackward) {
			this.isBackward = isBackward;
		}
		public void run() {
			    try {
			    	
					  String frameAdvanceState = setupFrameAdvance(true);
					  if (((_ipCameraProperties._version.equals("3.2"))||
							  (_ipCameraProperties._version.equals("4.1"))||
							  (_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))
							  &&(frameAdvanceState.equals("-1"))){
						  	// Retries the frame advance while the clock is inside the window.
						  	// It stops at either end or on the first reply other than "-1".
						  	while(true){
							  if(currentMillis>startMillisecond&&currentMillis<endMillisecond){
								  frameAdvanceState = setupFrameAdvance(true);
								  if(!frameAdvanceState.equals("-1"))
								  break;
							  } else break;
						  	}
					  }
					  _frame = null;
					  // A frame is fetched only once the clock is more than 1 ms into the window.
					  if(_frame==null&&currentProgress>1){
						_frame = getDrawableForPlayBack(_ipCameraProperties._URL,_ipCameraProperties._viewID);
					  }

					  if((_ipCameraProperties._version.equals("3.2"))||
							  (_ipCameraProperties._version.equals("4.1"))||
							  (_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))
						{
						  String[] _FrameTime = new String[2];
						
		        	        _FrameTime[0] = DateTimeUtility.pareseTORFCTime(currentMillis);
		   					_FrameTime[1] = Integer.toString(1);
		
		   					String frameTime = _FrameTime[0];
		   					String frameSpeed = _FrameTime[1];
		   					currentMillis = DateTimeUtility.parseRFCTimeToMillis(frameTime);
		   					if(currentMillis<startMillisecond)
		   						currentMillis = startMillisecond;
		   					String progressValues[] = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
							_frameDate = progressValues[0];
							_frameTime = progressValues[1];
							
							Log.i("PlayBack",
									"Playback Progress "
											+ startMillisecond + " "
											+ endMillisecond + " "
											+ currentMillis + " "
											+ frameSpeed + " " + speedValue
											+ " " + backwardValue);
						
		   					if(Long.parseLong(progressValues[2])>-1){
		   						currentProgress = Long.parseLong(progressValues[2]);
		   						Log.i("PlayBack", "Playback progress max "+progressMax+" and currentProgress "+currentProgress);
		   					}else{	   						
		   						if(backwardValue<0)
		   						{		   							
		   							currentProgress = 0;
		   							currentMillis  = startMillisecond;
		   							frameTime =  DateTimeUtility.pareseTORFCTime(startMillisecond);
		   							progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
		   							}
		   						else{				   							
		   							currentProgress = 0;
		   							currentMillis = startMillisecond;
									frameTime =  DateTimeUtility.pareseTORFCTime(currentMillis);
		   							progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
									}
		   					}
		   					if(currentProgress>=progressMax){
		   						if(!_gotFirstFrame)
		   			       		setupPlayBackInServer();
		   			       	else{
		   			       		currentProgress = progressMax;
				   				currentMillis = endMillisecond;
				   				frameTime =  DateTimeUtility.pareseTORFCTime(currentMillis);
				   				progressValues = DateTimeUtility.parseRFCTime(frameTime, endMillisecond, startMillisecond);
				   				String endValue[] = {progressValues[0],progressValues[1]};
				   				showRecordCompleteScreen(true,endValue,null);
		   						}
		   					}else if(currentProgress<=1&&backwardValue<0){
		   						Log.i("PlayBack", "CurrentProgress is less than 1");
		   						showRecordCompleteScreen(false,progressValues,null);
		   					}
		  	       }
				  if(!Thread.currentThread().isInterrupted()){
						 Log.i("Playback","Playback content going to set speed as 0");
						 new Thread(new PlayControl(0)).start();
				 }
					 runOnUiThread(new HideProgress());
					 final Drawable frame = _frame;
					 // The step stopped the player, so its frame and time are shown here directly.
					 if(frame != null&&(!Thread.currentThread().isInterrupted()))
						 runOnUiThread(new Runnable() {
							 public void run() {
								 DisplayImage(frame, _frameDate, _frameTime);
							 }
						 });
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
		
		/**
		 * On versions 3.2, 4.1, 2.0 and 5.0, a step points the session one second away from
		 * currentMillis and returns 0 on success or -1 on failure. Other versions call the
		 * server's frame advance, after first pointing the session one second back for a backward
		 * step.
		 */
		public String setupFrameAdvance(boolean incrementValues){
			String loadFrame = "";
			if (!((_ipCameraProperties._version.equals("3.2"))||
					(_ipCameraProperties._version.equals("4.1"))||
					(_ipCameraProperties._version.equals("2.0"))||(_ipCameraProperties._version.equals("5.0")))){
				if(isBackward){
					if(incrementValues){
						// With incrementValues, a backward step lands one second before the
						// current time; otherwise it lands one second before the previous step.
						// For example, from 10:00:05 the first step goes to 10:00:04.
						actualEndTime = currentMillis;
						actualStartTime = currentMillis-1000;
					}else{
						currentMillis = actualStartTime-1000;
						actualStartTime = currentMillis;
					}
					_playBackStartTime = DateTimeUtility.pareseTORFCTime(actualStartTime);
					currentMillis = actualStartTime;
				String hostName = protocol+"://"+_ipCameraProperties._ipAddress +":"+_ipCameraProperties._port;
				setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, 1, _playBackStartTime);
				}else if(_ipCameraProperties._version.equals("3.2")
						||_ipCameraProperties._version.equals("4.1")
						||_ipCameraProperties._version.equals("5.0")){
					currentMillis = currentMillis+1000;
				}
				loadFrame = serenityAPIManager.initiateFrameAdvance(frameAdvanceURl,
						_ipCameraProperties._userName,
						_ipCameraProperties._password, _ipCameraProperties._version);
		   }else{
 			if(isBackward){
				if(incrementValues){
					actualEndTime = currentMillis;
					actualStartTime = currentMillis-1000;
				}else{
					currentMillis = actualStartTime-1000;
					actualStartTime = currentMillis;
				}
				_playBackStartTime = DateTimeUtility.pareseTORFCTime(actualStartTime);
				currentMillis = actualStartTime;
			String hostName = protocol+"://"+_ipCameraProperties._ipAddress +":"+_ipCameraProperties._port;
			boolean sessionStatus = setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, 1, _playBackStartTime);
			if(sessionStatus)
				loadFrame = "0";
			else loadFrame = "-1";
		  }else{
			       currentMillis = currentMillis+1000;
		       _playBackStartTime = DateTimeUtility.pareseTORFCTime(currentMillis);
		       String hostName = protocol+"://"+_ipCameraProperties._ipAddress +":"+_ipCameraProperties._port;
		       boolean sessionStatus = setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, 1, _playBackStartTime);
		       if(sessionStatus)
					loadFrame = "0";
				else loadFrame = "-1";
		  }
		   }
		   return loadFrame;
		}
	}
	

	/**
	 * Sends a speed to the session and, for any speed other than 0, restarts the frame loop.
	 * Versions 3.2, 4.1, 2.0 and 5.0 also send currentMillis as the start time; the others send no
	 * time.
	 */
	class PlayControl implements Runnable {
		int speedValue;

		PlayControl(int speedValue) {
			this.speedValue = speedValue;
		}
		
		@Override
		public void run() {
			String timeValue = null;
			if ((_ipCameraProperties._version.equals("3.2"))||(_ipCameraProperties._version.equals("4.1"))
					||(_ipCameraProperties._version.equals("2.0"))
					||(_ipCameraProperties._version.equals("5.0"))){
				timeValue = DateTimeUtility.pareseTORFCTime(currentMillis);
			}
			String hostName = protocol+"://"+_ipCameraProperties._ipAddress +":"+_ipCameraProperties._port;
			setPlayBackTime(serenityAPIManager,_ipCameraProperties._version, hostName, speedValue, timeValue);
			if(speedValue!=0)
			  startThread(false);
		}
	}
	
	  
	  /**
	   * Tags for the play button. PAUSE means playing, so the next tap pauses; PLAY means paused.
	   */
	  interface IPlayStatus {
			String PAUSE = "2";
			String PLAY = "1";
		}
}
