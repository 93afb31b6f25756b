/*
 * Tests the PTZ screen. openPtz saves a system, waits for it to connect, streams a named camera in
 * tile 0, taps the overlay's PTZ button and keeps the content frame's first child in ptz. Checks
 * read the local server's state JSON, mostly the cam2 entry under ptz (position x and z,
 * velocities vx, vy and vz, lock owner, last preset, active pattern) and per-request counts,
 * waiting until the app's requests show up. @Before resets static PreferenceManager and list
 * fields to their state at a fresh launch, and @After closes every connection left in the static
 * manager.
 */
package com.meldavik.pelcomobile;

import static com.meldavik.pelcomobile.AppTestSupport.PASSWORD;
import static com.meldavik.pelcomobile.AppTestSupport.USER;
import static com.meldavik.pelcomobile.AppTestSupport.standInPort;
import static com.meldavik.pelcomobile.AppTestSupport.tutorialSeen;
import static com.meldavik.pelcomobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.IpCameraProperties;
import com.meldavik.pelcomobile.stream.PtzManager;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;
import com.oncamgrandeye.ogsdk.DewarperGLSurfaceView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PTZ control of a system camera, from a PTZ camera's live tile
 * through the overlay's PTZ button, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzJobTest {

	private static final long WAIT = 60000;
	/**
	 * Request keys in the server's count map, written as method, space and path, for cam2's lock
	 * and its tap-to-centre request.
	 */
	private static final String LOCK = "PATCH /system/data_sources/cam2/ptz/lock", VIEW_OBJECT = "POST /system/data_sources/cam2/ptz/view_object";

	private int port;
	private CameraScreen screen;
	private View ptz;
	/**
	 * The LOCK count before PTZ opens, so the lock and the unlock are checked as one and two more
	 * than it.
	 */
	private int locks;

	/** The screen and list a fresh process starts on (app statics outlive each test's activity). */
	@Before
	public void freshStart() {
		CameraScreen.LIST_ITEMS_SYSTEM = null;
		PreferenceManager.CURRENT_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
		PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
		PreferenceManager.CURRENT_LIST = PreferenceManager.ICurrentList.HOME_LIST;
		PreferenceManager.DRAWER_STATUS = PreferenceManager.IDrawerStatus.DRAWER_CLOSE;
	}

	/** Ends this test's streams, which would otherwise go on into the next test's activity. */
	@After
	public void closeStreams() {
		if (CameraScreen.CAMERA_CONNECTION_MANAGER != null)
			for (IpCameraProperties properties : CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraProperties())
				CameraScreen.CAMERA_CONNECTION_MANAGER.closeCameraConnection(properties._cameraView);
	}

	/**
	 * Stores a system the way the add screen does (http, admin/admin, its camera count), opens it in
	 * the drawer, taps the camera so it streams in the first tile, then the tile overlay's PTZ button.
	 */
	private void openPtz(String cameraName) throws Exception {
		port = standInPort();
		tutorialSeen();
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertSystem("Stand-in VMS", "127.0.0.1", port, 0, USER, PASSWORD, 4);
		db.close();
		screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
		CameraScreen._drawerList.performItemClick(null, 1, 1); // home list: Systems
		// The system must be CONNECTED with a version before the second tap on row 1 opens its
		// camera list.
		waitFor("the system to connect", WAIT, () -> CameraScreen.LIST_ITEMS_SYSTEM != null && CameraScreen.LIST_ITEMS_SYSTEM.size() > 0
				&& "CONNECTED".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus)
				&& !"".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._version));
		CameraScreen._drawerList.performItemClick(null, 1, 1);
		waitFor("the camera list", WAIT, () -> cameraPosition(cameraName) > 0);
		CameraScreen._drawerList.performItemClick(null, cameraPosition(cameraName), 0);
		// Waits until tile 0 holds this camera by name and shows a drawable.
		waitFor("the stream in the tile", WAIT, () -> tile() != null && tile()._cameraName.equals(cameraName) && tile()._cameraView.getDrawable() != null);
		tile()._cameraView.performClick(); // shows the overlay
		View ptzButton = CameraScreen._content_frame.findViewById(R.id.overlay_ptz_button);
		assertEquals(View.VISIBLE, ptzButton.getVisibility());
		locks = requests(LOCK);
		ptzButton.performClick();
		// The PTZ screen is taken to be the content frame's first child after the tap.
		ptz = CameraScreen._content_frame.getChildAt(0);
	}

	private static int cameraPosition(String name) {
		// Returns -1 when the camera is missing, so waits on a position above 0 keep going.
		List<?> cameras = new ArrayList<>(ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES);
		for (int i = 0; i < cameras.size(); i++)
			if (((SystemCameraListValues) cameras.get(i))._cameraName.equals(name))
				return i + 1; // the list's header row comes first
		return -1;
	}

	private static IpCameraProperties tile() {
		return CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0);
	}

	private JSONObject state() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stand-in/state").openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private JSONObject cam2() throws Exception {
		return state().getJSONObject("ptz").getJSONObject("cam2");
	}

	private void waitForCam2(String what, Check check) {
		// The supplier cannot throw checked exceptions, so any JSON or HTTP failure is rethrown as
		// an AssertionError.
		waitFor(what, WAIT, () -> {
			try {
				return check.holds(cam2());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * A test on cam2's PTZ JSON that may throw the JSON library's checked exceptions.
	 */
	private interface Check {
		boolean holds(JSONObject ptz) throws Exception;
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** How many requests of this method and path the stand-in has had. */
	private int requests(String request) {
		try {
			return state().getJSONObject("requests").optInt(request);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses and releases a PTZ button, checking the speed sent while pressed and the stop after. */
	private void press(int button, String axis, int speed) throws Exception {
		View view = ptz.findViewById(button);
		// Presses at (1, 1) inside the button and waits for the axis to reach the speed; after
		// release, all three velocities must be back at 0.
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		waitForCam2(axis + " at " + speed, p -> p.getDouble(axis) == speed);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
		waitForCam2("the stop after " + axis, p -> p.getDouble("vx") == 0 && p.getDouble("vy") == 0 && p.getDouble("vz") == 0);
	}

	/**
	 * Waits for any frame, then for a different Drawable object, which shows frames are still
	 * arriving.
	 */
	private static void waitForNewFrame(ImageView view) {
		waitFor("a frame", WAIT, () -> view.getDrawable() != null);
		Drawable first = view.getDrawable();
		waitFor("the next frame", WAIT, () -> view.getDrawable() != first);
	}

	private ListView openPresetPanel() {
		ptz.findViewById(R.id.btnPtzPresets).performClick();
		assertEquals(View.VISIBLE, ptz.findViewById(R.id.lnrPresetPanel).getVisibility());
		return ptz.findViewById(R.id.lstPreset);
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtPresetName)).getText().toString());
		return names;
	}

	@Test
	public void ptzButtonOpensTheStreamLockedAndBackReturnsToTheStreamingTileUnlocked() throws Exception {
		openPtz("Parking PTZ");
		assertEquals(6, PreferenceManager.CURRENT_SCREEN);
		assertEquals(View.GONE, CameraScreen._leftLayout.getVisibility());
		ImageView view = ptz.findViewById(R.id.ptz_camera);
		waitForNewFrame(view);
		// Opening PTZ sends one lock PATCH with lock true and expire 900, and cam2 records the
		// user as its owner.
		waitFor("the lock", WAIT, () -> requests(LOCK) == locks + 1);
		JSONObject lock = state().getJSONObject("last_lock");
		assertTrue(lock.getBoolean("lock"));
		assertEquals(900, lock.getInt("expire"));
		assertEquals(USER, cam2().getString("locked_by"));

		// Back leaves PTZ, the tile's view is camera1 again and keeps streaming, and a second lock
		// PATCH with lock false clears the owner.
		screen.onBackPressed();
		assertEquals(1, PreferenceManager.CURRENT_SCREEN);
		assertEquals(View.VISIBLE, CameraScreen._leftLayout.getVisibility());
		assertEquals(screen.findViewById(R.id.camera1), tile()._cameraView);
		waitForNewFrame(tile()._cameraView);
		waitFor("the unlock", WAIT, () -> requests(LOCK) == locks + 2);
		assertFalse(state().getJSONObject("last_lock").getBoolean("lock"));
		assertTrue(cam2().isNull("locked_by"));
	}

	@Test
	public void tapCentresOnThePointAndButtonsSendTheLimitSpeedsThenStop() throws Exception {
		openPtz("Parking PTZ");
		ImageView view = ptz.findViewById(R.id.ptz_camera);
		waitFor("a frame in the PTZ screen", WAIT, () -> view.getDrawable() != null && view.getWidth() > 0);
		waitFor("the lock", WAIT, () -> requests(LOCK) == locks + 1);
		double x = cam2().getDouble("x");
		int taps = requests(VIEW_OBJECT);
		// The frame is fitted in the middle of the view: its centre is the view's centre.
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		waitFor("the centre tap", WAIT, () -> requests(VIEW_OBJECT) == taps + 1);
		JSONObject centre = cam2().getJSONObject("last_view_object");
		// A tap at the centre maps to (0, 0) and moves x by no more than 0.5.
		assertEquals(0, centre.getDouble("x"), 0.01);
		assertEquals(0, centre.getDouble("y"), 0.01);
		assertEquals(x, cam2().getDouble("x"), 0.5);
		// Right edge of the frame, a quarter of its height above its middle.
		Drawable frame = view.getDrawable();
		// The fit scale is the smaller of the width and height ratios, e.g. a 320x240 frame in a
		// 1000x500 view gives min(3.125, 2.083) = 2.083; the frame is drawn 667 wide, so its right
		// edge is at (1000 + 667) / 2 = 833.5 and the tap lands at 832.5.
		float scale = Math.min(view.getWidth() / (float) frame.getIntrinsicWidth(), view.getHeight() / (float) frame.getIntrinsicHeight());
		tap(view, (view.getWidth() + frame.getIntrinsicWidth() * scale) / 2 - 1, view.getHeight() / 2f - frame.getIntrinsicHeight() * scale / 4);
		waitFor("the edge tap", WAIT, () -> requests(VIEW_OBJECT) == taps + 2);
		// The right edge maps to x near 1, and a quarter of the frame's height above the middle
		// maps to y near -0.5, so up is negative and the half-height counts as 1.
		assertEquals(1, cam2().getJSONObject("last_view_object").getDouble("x"), 0.05);
		assertEquals(-0.5, cam2().getJSONObject("last_view_object").getDouble("y"), 0.05);
		assertTrue("panned right", cam2().getDouble("x") > x);

		x = cam2().getDouble("x");
		// Each direction button sends plus or minus 100 on its own axis while it is held.
		press(R.id.btnPtzRight, "vx", 100);
		assertTrue("panned on", cam2().getDouble("x") > x);
		press(R.id.btnPtzLeft, "vx", -100);
		press(R.id.btnPtzUp, "vy", 100);
		press(R.id.btnPtzDown, "vy", -100);
		press(R.id.btnPtzZoomIn, "vz", 100);
		press(R.id.btnPtzZoomOut, "vz", -100);
	}

	@Test
	public void presetsAndPatternsTriggerStopPatternSendsNoTriggerAndBackStepsOutOfThePanelThenPtz() throws Exception {
		openPtz("Parking PTZ");
		waitFor("the lock", WAIT, () -> requests(LOCK) == locks + 1);
		ListView list = openPresetPanel();
		assertEquals(List.of("Home Preset", "Presets", "Patterns"), rows(list));
		// Row 1 of the home list opens Presets, and row 1 of that list is Gate.
		list.performItemClick(null, 1, 1);
		waitFor("the presets", WAIT, () -> PtzManager.PRESET_STATE == 1);
		assertEquals(List.of("Home", "Gate", "Entrance"), rows(list));
		list.performItemClick(null, 1, 1);
		// In the server state, the Gate preset puts x at 9000 and z at 1500.
		waitForCam2("the Gate preset", p -> "Gate".equals(p.optString("last_preset")) && p.getDouble("x") == 9000 && p.getDouble("z") == 1500);

		ptz.findViewById(R.id.txtPresetText).performClick(); // back to the home list
		list.performItemClick(null, 0, 0); // Home Preset: the first preset
		waitForCam2("the Home preset", p -> "Home".equals(p.optString("last_preset")) && p.getDouble("x") == 0);

		list.performItemClick(null, 2, 2);
		waitFor("the patterns", WAIT, () -> PtzManager.PRESET_STATE == 1);
		assertEquals(List.of("Stop Pattern", "Perimeter Tour", "Sweep"), rows(list));
		list.performItemClick(null, 2, 2);
		waitForCam2("the Sweep pattern", p -> "Sweep".equals(p.optString("active_pattern")) && p.getDouble("vx") != 0);
		// A snapshot of the request counts before Stop Pattern.
		JSONObject requests = state().getJSONObject("requests");
		list.performItemClick(null, 0, 0);
		waitForCam2("the pattern to stop", p -> p.isNull("active_pattern") && p.getDouble("vx") == 0);
		JSONObject after = state().getJSONObject("requests");
		// Stop Pattern must not send another trigger for pattern 2.
		assertEquals(requests.getInt("POST /system/data_sources/cam2/ptz/patterns/2/trigger"), after.getInt("POST /system/data_sources/cam2/ptz/patterns/2/trigger"));
		assertFalse(after.toString().contains("0000"));

		screen.onBackPressed(); // from the pattern list to the panel's home list
		assertEquals(6, PreferenceManager.CURRENT_SCREEN);
		assertEquals(List.of("Home Preset", "Presets", "Patterns"), rows(list));
		screen.onBackPressed(); // the home list: the panel closes
		assertEquals(6, PreferenceManager.CURRENT_SCREEN);
		assertEquals(View.GONE, ptz.findViewById(R.id.lnrPresetPanel).getVisibility());
		screen.onBackPressed(); // out of PTZ
		assertEquals(1, PreferenceManager.CURRENT_SCREEN);
		assertEquals(screen.findViewById(R.id.camera1), tile()._cameraView);
	}

	@Test
	public void fisheyeCameraOpensItsDewarpedViewInPtz() throws Exception {
		openPtz("Lobby Fisheye");
		assertEquals(6, PreferenceManager.CURRENT_SCREEN);
		// For the fisheye camera, the PTZ layout holds the tile's own dewarper view, which must
		// receive 320x240 frames.
		LinearLayout fisheye = ptz.findViewById(R.id.cameralnr1);
		assertEquals(View.VISIBLE, fisheye.getVisibility());
		DewarperGLSurfaceView dewarper = (DewarperGLSurfaceView) fisheye.getChildAt(0);
		assertEquals(dewarper, tile().getDewarperGLSurfaceView());
		waitFor("a frame in the dewarper", WAIT, () -> dewarper.frameBuffer != null);
		assertEquals(320, dewarper.frameWidth);
		assertEquals(240, dewarper.frameHeight);
	}
}

