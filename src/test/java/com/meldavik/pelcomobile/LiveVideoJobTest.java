package com.meldavik.pelcomobile;

import static com.meldavik.pelcomobile.AppTestSupport.*;
import static org.junit.Assert.*;

import static com.meldavik.pelcomobile.stream.CameraConnectionManager.MINIMUM_SLEEPTIME_IN_MILLIS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.adapter.ListFavoriteSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListFavoritesCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraStreamingManager;
import com.meldavik.pelcomobile.utility.FavoritesCameraListValues;
import com.meldavik.pelcomobile.utility.OverlayController;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Live video: a camera tapped in a system's list plays in the selected tile; grids, close, full
 * screen, swipe, rotation, favourites, camera details and the Wi-Fi bar, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoJobTest {

	/**
	 * Set by start; null when a test fails before it, which stopStreams checks.
	 */
	private ActivityController<CameraScreen> controller;
	private CameraScreen screen;
	/**
	 * port is the port of whichever server the stored system points at; otherPort stays 0 unless
	 * startOtherServer has run.
	 */
	private int port, otherPort;
	/**
	 * Only stoppedServerShowsConnectionFailed starts this extra process.
	 */
	private Process otherServer;

	@Before
	public void freshState() {
		// App statics outlive a test method: start each one where a first start begins.
		CameraScreen.CAMERA_CONNECTION_MANAGER = null;
		// Cleared so that openSystemCameras, which waits for a one-item connected list, cannot be
		// satisfied by a list left from an earlier test.
		CameraScreen.LIST_ITEMS_SYSTEM = null;
		PreferenceManager.CURRENT_LIST = "HOMELIST";
		// Screen value 1 is the grid, the value tests expect again after full screen or the
		// details panel.
		PreferenceManager.CURRENT_SCREEN = 1;
		PreferenceManager.CAMERA_PREVIOUS_SCREEN = 1;
		CameraDetailsScreen.PREVIOUS_SCREEN = 1;
		PreferenceManager.ACTIVE_CAMERA_INDEX = 0;
		// Swipe and the two warning flags start cleared; wifiBarFollowsTheNetwork later checks
		// that dismissing the bar clears IS_SHOWN_WIFI_DISCONNECTED again.
		PreferenceManager.IS_SWIPE = false;
		PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED = false;
		PreferenceManager.IS_SHOWN_AUTHENTICATION_FAILED = false;
	}

	@After
	public void stopStreams() {
		// streams are closed as their close button does, so that their stand-in sessions end here
		for (int i = 0; controller != null && i < 9; i++)
			for (CameraStreamingManager m; (m = CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraStreamingManager(i)) != null; )
				CameraScreen.CAMERA_CONNECTION_MANAGER.closeCameraConnection(m._ipCameraProperties._cameraView);
		// Paused and stopped but not destroyed.
		if (controller != null)
			controller.pause().stop();
		// Kills the extra server so it does not outlive the test.
		if (otherServer != null)
			otherServer.destroy();
	}

	/** The stored password stops matching the server's. */
	private void storeWrongPassword() {
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		// Row 1 is the system start inserted. Host, port, user and the trailing 4 are the same as
		// there, and only the password changes.
		db.updateSystemList(1, "Stand-in", "127.0.0.1", port, 0, USER, "wrong", 4);
		db.close();
	}

	// ------------------------------------------------------------------ steps

	@Test
	public void tappedCameraPlaysLiveInSelectedTileAndCloseEndsIt() throws Exception {
		openSystemCameras();
		// Session ids from before the tap, so the new session can be told apart from any older
		// one.
		Set<String> before = sessionIds();
		tap("Front Door");
		waitStreaming(0);
		assertEquals(View.GONE, screen.findViewById(R.id.camera1_progress).getVisibility());
		assertNotEquals(View.VISIBLE, screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility());
		assertEquals("Front Door", overlayName(0));
		// session returns the newest session for the data source cam1.
		JSONObject session = session("cam1");
		assertFalse("no new data session for cam1", before.contains(session.getString("id")));
		assertEquals("live", session.getString("mode"));
		// More than one frame counted on the server side for this session.
		assertTrue(session.getLong("frames") > 1);

		screen.findViewById(CameraScreen.CAMERA_PARENT_ID[0]).findViewById(R.id.overlay_close_button).performClick();
		// optString keeps the polled condition from throwing.
		waitFor("session deleted", 60000, () -> !sessionIds().contains(session.optString("id")));
		Drawable placeholder = tile(0).getDrawable();
		// After the close, the tile shows the resource placeholder drawable.
		assertEquals(R.drawable.meldavik_by_se, shadowOf(placeholder).getCreatedFromResId());
		idle(1000);
		// The same instance one second later means no late frame overwrote the placeholder.
		assertSame(placeholder, tile(0).getDrawable());
	}

	@Test
	public void stoppedServerShowsConnectionFailed() throws Exception {
		// The extra server serves the system list first and is then stopped, so only the tap's
		// connection meets a closed port.
		startOtherServer();
		openSystemCameras();
		otherServer.destroy();
		// Waits for the process to exit, so its port is closed before the tap.
		otherServer.waitFor();
		tap("Front Door");
		waitFor("connection failed", 60000, () -> screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.connection_failed), failedMessage(0));
	}

	@Test
	public void wrongCredentialsOnAListTapShowAuthenticationFailed() throws Exception {
		openSystemCameras();
		// The password is changed after the list is open, so only the tap's connection uses it.
		storeWrongPassword();
		tap("Front Door");
		waitFor("failure in tile", 60000, () -> screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.authenitication_failed), failedMessage(0));
	}

	@Test
	public void wrongCredentialsShowAuthenticationFailed() throws Exception {
		openSystemCameras();
		// The camera is made a favourite while the password still works.
		rowOf("Front Door").findViewById(R.id.favoriteButton).performClick();
		// a favourite connects afresh and is told so
		storeWrongPassword();
		openFavoriteCameras();
		tapFavorite("Front Door");
		waitFor("failure in tile", 60000, () -> screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.authenitication_failed), failedMessage(0));
		// The Wi-Fi status bar is reused for this failure, and its text mentions credentials.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lnr_wifi_status).getVisibility());
		assertTrue(text(screen.getWindow().getDecorView(), R.id.txtWifiStatus).contains("credentials"));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void gridsKeepStreamsInTheirTiles() throws Exception {
		openSystemCameras();
		tap("Front Door");
		waitStreaming(0);
		grid(R.id.btn2x2);
		waitStreaming(0);
		// Clicking tile 1 selects it, so the next tap plays there.
		tile(1).performClick();
		tap("Parking PTZ");
		waitStreaming(1);
		// a camera already in the layout is not opened a second time
		tile(2).performClick();
		tap("Front Door");
		assertEquals("Already added to the layout", ShadowToast.getTextOfLatestToast());
		idle(1000);
		// One second later tile 2 is still empty, so no second stream was opened for Front Door.
		assertNull(tile(2).getDrawable());
		// In each of these layouts both streams stay in tiles 0 and 1 under their own names.
		for (int button : new int[] {R.id.btn2x1, R.id.btn1x5, R.id.btn3x3}) {
			grid(button);
			waitStreaming(0);
			waitStreaming(1);
			assertEquals("Front Door", overlayName(0));
			assertEquals("Parking PTZ", overlayName(1));
		}
		grid(R.id.btn1x1);
		waitStreaming(0);
		// The 1x1 layout has no view for tile 1.
		assertNull(screen.findViewById(CameraScreen.CAMERA_ID[1]));
		grid(R.id.btn2x2);
		// Back in 2x2, tile 1 plays again.
		waitStreaming(1);
	}

	@Test
	public void fullScreenByOverlayButtonAndBack() throws Exception {
		openSystemCameras();
		grid(R.id.btn2x2);
		tap("Front Door");
		waitStreaming(0);
		screen.findViewById(CameraScreen.CAMERA_PARENT_ID[0]).findViewById(R.id.overlay_full_screen_button).performClick();
		// CURRENT_SCREEN 4 is what the app sets for full screen.
		waitFor("full screen", 60000, () -> PreferenceManager.CURRENT_SCREEN == 4);
		ImageView full = OverlayController.FULL_SCREEN_VIEW;
		waitFor("frame in full screen", 60000, () -> full.getDrawable() != null);
		Drawable first = full.getDrawable();
		// A different drawable instance shows that frames keep arriving in full screen.
		waitFor("next frame in full screen", 60000, () -> full.getDrawable() != first);
		// The left layout is hidden while in full screen.
		assertEquals(View.GONE, screen.findViewById(R.id.leftLayout).getVisibility());
		// The minimize button lives in the view that ADD_ITEMS holds.
		CameraScreen.ADD_ITEMS.findViewById(R.id.overlay_full_screen_minimize_button).performClick();
		// A tile 3 means the 2x2 grid has been rebuilt.
		waitFor("grid again", 60000, () -> PreferenceManager.CURRENT_SCREEN == 1 && tile(3) != null);
		waitStreaming(0);
		assertEquals("Front Door", overlayName(0));
	}

	@Test
	public void swipeAndOverlayButtonsMoveThroughTheList() throws Exception {
		openSystemCameras();
		tap("Front Door");
		waitStreaming(0);
		// Loading Dock follows Front Door in the camera list; it is offline on the server.
		screen.findViewById(R.id.overlay_swipeNext).performClick();
		waitFor("next camera", 60000, () -> "Loading Dock".equals(overlayName(0)));
		// an offline camera shows the tile's connection-failed message
		waitFor("offline camera fails", 60000, () -> screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.connection_failed), failedMessage(0));
		// The offline camera never puts a frame in the tile.
		assertNull(tile(0).getDrawable());
		screen.findViewById(R.id.overlay_swipePrev).performClick();
		waitFor("previous camera", 60000, () -> "Front Door".equals(overlayName(0)));
		waitStreaming(0);
		// -1 flings to the left, the gesture for the next camera.
		fling(-1);
		waitFor("next camera by swipe", 60000, () -> "Loading Dock".equals(overlayName(0)));
		waitFor("offline camera fails again", 60000, () -> screen.findViewById(CameraScreen.CONNECTION_FAILED_IDS[0]).getVisibility() == View.VISIBLE);
		fling(1);
		waitFor("previous camera by swipe", 60000, () -> "Front Door".equals(overlayName(0)));
		waitStreaming(0);
	}

	@Test
	public void rotationRestoresTheScreen() throws Exception {
		openSystemCameras();
		grid(R.id.btn2x2);
		tap("Front Door");
		waitStreaming(0);
		// "+land" adds landscape to the current qualifiers, and recreate builds a new activity
		// instance, so screen is fetched again.
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		screen = controller.get();
		waitFor("2x2 again", 60000, () -> tile(3) != null);
		waitStreaming(0);
		assertEquals("Front Door", overlayName(0));
		// The 2x2 button's selected state survives the recreation.
		assertTrue(screen.findViewById(R.id.btn2x2).isSelected());
	}

	@Test
	public void favouriteCamerasFromListAndOverlay() throws Exception {
		openSystemCameras();
		// Front Door is made a favourite from its row and Parking PTZ from the overlay while it
		// plays.
		rowOf("Front Door").findViewById(R.id.favoriteButton).performClick();
		tap("Parking PTZ");
		waitStreaming(0);
		screen.findViewById(R.id.overlay_favorites_button).performClick();
		openFavoriteCameras();
		// Names are sorted, so the list order in the app does not matter.
		assertEquals(Arrays.asList("Front Door", "Parking PTZ"), favoriteNames());
		tapFavorite("Front Door");
		waitFor("favourite streams", 60000, () -> "Front Door".equals(overlayName(0)));
		waitStreaming(0);
		// The overlay button pressed for the favourite now playing removes it, leaving only
		// Parking PTZ.
		screen.findViewById(R.id.overlay_favorites_button).performClick();
		openFavoriteCameras();
		assertEquals(Arrays.asList("Parking PTZ"), favoriteNames());
		tapFavorite("Parking PTZ");
		waitFor("favourite streams", 60000, () -> "Parking PTZ".equals(overlayName(0)));
		waitStreaming(0);
		screen.findViewById(R.id.overlay_favorites_button).performClick();
		openFavoriteCameras();
		assertEquals(Collections.emptyList(), favoriteNames());
	}

	@Test
	public void favouriteSystemFromListOpensItsCameras() throws Exception {
		openSystemCameras();
		openSystems();
		// The first system's row is built straight from the adapter, and its star is clicked.
		CameraScreen._drawerList.lastAdapter.getView(0, null, CameraScreen._drawerList).findViewById(R.id.favorite_imageview).performClick();
		openFavoriteSystems();
		// Exactly one favourite system is listed.
		assertEquals(1, CameraScreen._drawerList.lastAdapter.getCount());
		waitFor("favourite system connected", 60000, () -> ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus.equals("CONNECTED"));
		// Position 1 is the first system; list positions are one higher than value indexes, as
		// position() also assumes.
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		// The mode switches to FAVORITE_SYSTEM_LIST and that system's camera list loads.
		waitFor("its cameras", 60000, () -> "FAVORITE_SYSTEM_LIST".equals(PreferenceManager.SYSTEM_CAMERA_MODE)
				&& ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES != null && position("Lobby Fisheye") > 0);
		tap("Lobby Fisheye");
		waitFor("its camera streams", 60000, () -> "Lobby Fisheye".equals(overlayName(0)));
		waitStreaming(0);
		openSystems();
		// A second click on the same star unfavourites the system, leaving the favourite list
		// empty.
		CameraScreen._drawerList.lastAdapter.getView(0, null, CameraScreen._drawerList).findViewById(R.id.favorite_imageview).performClick();
		openFavoriteSystems();
		assertEquals(0, CameraScreen._drawerList.lastAdapter.getCount());
	}

	@Test
	public void cameraDetailsFromListAndOverlay() throws Exception {
		openSystemCameras();
		View row = rowOf("Parking PTZ");
		// The settings button expands the row; the screenshot and PTZ state arrive asynchronously,
		// so both are polled.
		row.findViewById(R.id.cameraSettingsButton).performClick();
		ImageView shot = row.findViewById(R.id.imgScreenshot);
		waitFor("screenshot", 60000, () -> shot.getDrawable() != null);
		waitFor("ptz state", 60000, () -> ((TextView) row.findViewById(R.id.ptzDisabledStatus)).getText().length() > 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandableLayout).getVisibility());
		assertEquals("Parking PTZ", text(row, R.id.cameraName));
		assertEquals("Online", text(row, R.id.onlineStatus));
		assertEquals("Recording", text(row, R.id.recordingStatus));
		assertEquals("Unlocked", text(row, R.id.ptzDisabledStatus));
		// the stand-in reports neither a recording resolution nor a native frame rate
		assertEquals(View.GONE, row.findViewById(R.id.lnrIPCameraRecordimgResol).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.lnrFPS).getVisibility());

		tap("Parking PTZ");
		waitStreaming(0);
		// On a phone, the overlay settings button starts CameraDetailsScreen, which is built below
		// from the recorded intent.
		screen.findViewById(R.id.overlay__settings_button).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(CameraDetailsScreen.class.getName(), started.getComponent().getClassName());
		View details = Robolectric.buildActivity(CameraDetailsScreen.class, started).setup().get().getWindow().getDecorView();
		// Details load asynchronously; the PTZ text is the last field waited for.
		waitFor("details loaded", 60000, () -> ((TextView) details.findViewById(R.id.txtPTZStatus)).getText().length() > 0);
		assertEquals("Parking PTZ", text(details, R.id.nametxt));
		assertEquals("Stand-in", text(details, R.id.txtSystem));
		assertEquals("127.0.0.1", text(details, R.id.txtIP));
		assertEquals("Online", text(details, R.id.txtStatus));
		assertEquals("Recording", text(details, R.id.txtRecordingStatus));
		assertEquals(View.VISIBLE, details.findViewById(R.id.lnrPTZStatus).getVisibility());
		assertEquals("Unlocked", text(details, R.id.txtPTZStatus));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void tabletShowsCameraDetailsInTheDrawer() throws Exception {
		openSystemCameras();
		tap("Parking PTZ");
		waitStreaming(0);
		screen.findViewById(R.id.overlay__settings_button).performClick();
		View panel = CameraScreen.ADD_ITEMS;
		// On a tablet the details go into the ADD_ITEMS panel attached to LIST_LAYOUT, with
		// CURRENT_SCREEN 7.
		assertSame(CameraScreen.LIST_LAYOUT, panel.getParent());
		assertEquals(7, PreferenceManager.CURRENT_SCREEN);
		waitFor("details loaded", 60000, () -> ((TextView) panel.findViewById(R.id.txtPTZStatus)).getText().length() > 0);
		assertEquals("Parking PTZ", text(panel, R.id.nametxt));
		assertEquals("Stand-in", text(panel, R.id.txtSystem));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.lnrPTZStatus).getVisibility());
		// Done detaches the panel and sets the screen back to 1 without idling.
		panel.findViewById(R.id.btnDone).performClick();
		assertNull(panel.getParent());
		assertEquals(1, PreferenceManager.CURRENT_SCREEN);
	}

	@Test
	public void wifiBarFollowsTheNetwork() throws Exception {
		openSystemCameras();
		network(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi is recorded as network type 1.
		assertEquals(1, PreferenceManager.NETWORK_TYPE);
		tap("Front Door");
		waitStreaming(0);
		View bar = screen.findViewById(R.id.lnr_wifi_status);
		assertNotEquals(View.VISIBLE, bar.getVisibility());
		// On Wi-Fi the pause between frame requests is the minimum.
		assertEquals(MINIMUM_SLEEPTIME_IN_MILLIS, sleepMillis(0));

		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(text(screen.getWindow().getDecorView(), R.id.txtWifiStatus).startsWith("Wi-Fi connection has been lost"));
		// on a mobile network a 10 MiB per 5 minutes budget over the frame size sets the pause, at most 1.4 s
		int mobile = sleepMillis(0);
		// The bounds are strictly above the minimum and at most 1400 ms.
		assertTrue("pause " + mobile, mobile > MINIMUM_SLEEPTIME_IN_MILLIS && mobile <= 1400);

		network(ConnectivityManager.TYPE_WIFI);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(MINIMUM_SLEEPTIME_IN_MILLIS, sleepMillis(0));
		// Frames keep coming after switching back to Wi-Fi.
		waitStreaming(0);

		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((ViewGroup) bar).getChildAt(1).performClick();
		assertNotEquals(View.VISIBLE, bar.getVisibility());
		assertFalse(PreferenceManager.IS_SHOWN_WIFI_DISCONNECTED);
	}

	// ------------------------------------------------------------------ helpers

	private void start() throws Exception {
		// startOtherServer runs before start, so when it has run the system points at the extra
		// server.
		port = otherPort != 0 ? otherPort : standInPort();
		tutorialSeen();
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		// USER and PASSWORD come from AppTestSupport; storeWrongPassword later rewrites this row
		// as row 1.
		db.insertSystem("Stand-in", "127.0.0.1", port, 0, USER, PASSWORD, 4);
		db.close();
		controller = Robolectric.buildActivity(CameraScreen.class).setup();
		screen = controller.get();
	}

	/** Home list: Systems, then the stored system once it is connected; waits for its camera list. */
	private void openSystemCameras() throws Exception {
		start();
		// Position 1 on the home list opens the systems. The wait requires the one system to be
		// connected and to report a non-empty version before the second click at position 1 opens
		// its cameras.
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		waitFor("system connected", 60000, () -> CameraScreen.LIST_ITEMS_SYSTEM != null && CameraScreen.LIST_ITEMS_SYSTEM.size() == 1
				&& ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus.equals("CONNECTED")
				&& !"".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._version));
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		// A position above 0 means Parking PTZ is in the loaded list.
		waitFor("camera list", 60000, () -> ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES != null && position("Parking PTZ") > 0);
	}

	/**
	 * Returns the list position, which is the value index plus one, or -1 when the name is absent.
	 */
	private static int position(String name) {
		for (int i = 0; i < ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size(); i++)
			if (name.equals(((SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(i))._cameraName))
				return i + 1;
		return -1;
	}

	private void tap(String camera) {
		// Positions come from the static values rather than from views, so no layout is needed.
		CameraScreen._drawerList.performItemClick(null, position(camera), 0);
	}

	/** A grid button; waits until the new layout's tiles are set up (the app does that on a thread). */
	private void grid(int button) {
		screen.findViewById(button).performClick();
		// The layout is ready once ACTIVE_CAMERA is the view at ACTIVE_CAMERA_INDEX; the idle
		// afterwards runs what the app posted.
		waitFor("grid laid out", 60000, () -> PreferenceManager.ACTIVE_CAMERA == tile(PreferenceManager.ACTIVE_CAMERA_INDEX));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ImageView tile(int index) {
		return screen.findViewById(CameraScreen.CAMERA_ID[index]);
	}

	private String overlayName(int index) {
		View parent = screen.findViewById(CameraScreen.CAMERA_PARENT_ID[index]);
		return text(parent, R.id.overlay_camera_name);
	}

	/** A first frame in the tile, then a different one. */
	private void waitStreaming(int index) {
		waitFor("first frame in tile " + index, 60000, () -> tile(index).getDrawable() != null);
		Drawable first = tile(index).getDrawable();
		// A new drawable instance proves that a second frame arrived.
		waitFor("next frame in tile " + index, 60000, () -> tile(index).getDrawable() != null && tile(index).getDrawable() != first);
	}

	/** The list row the camera list's adapter draws for a camera. */
	private View rowOf(String camera) {
		// Subtracting one turns the list position back into an adapter index; the row is built
		// fresh, without a convert view.
		return CameraScreen._drawerList.lastAdapter.getView(position(camera) - 1, null, CameraScreen._drawerList);
	}

	private void openSystems() {
		screen.findViewById(R.id.homeButton).performClick();
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		waitFor("systems", 60000, () -> CameraScreen._drawerList.lastAdapter instanceof ListSystemAdapter
				&& CameraScreen._drawerList.lastAdapter.getCount() == 1);
	}

	private void openFavoriteSystems() {
		screen.findViewById(R.id.homeButton).performClick();
		// Favorites is at 3 on the home list; its systems entry is at 1.
		CameraScreen._drawerList.performItemClick(null, 3, 0);
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		waitFor("favourite systems", 60000, () -> CameraScreen._drawerList.lastAdapter instanceof ListFavoriteSystemAdapter);
	}

	/** Home, Favorites, Cameras: waits for the favourite camera list. */
	private void openFavoriteCameras() {
		screen.findViewById(R.id.homeButton).performClick();
		CameraScreen._drawerList.performItemClick(null, 3, 0);
		// The current adapter is kept, so the wait needs a new favourite adapter and not one left
		// from an earlier visit.
		ListAdapter before = CameraScreen._drawerList.lastAdapter;
		CameraScreen._drawerList.performItemClick(null, 2, 0);
		waitFor("favourite cameras", 60000, () -> CameraScreen._drawerList.lastAdapter != before
				&& CameraScreen._drawerList.lastAdapter instanceof ListFavoritesCameraAdapter);
	}

	private List<String> favoriteNames() {
		List<String> names = new ArrayList<>();
		for (Object o : CameraScreen.LIST_ITEM_FAVORITES_CAMERS)
			names.add(((FavoritesCameraListValues) o)._cameraName);
		Collections.sort(names);
		return names;
	}

	private void tapFavorite(String camera) {
		for (int i = 0; i < CameraScreen.LIST_ITEM_FAVORITES_CAMERS.size(); i++)
			if (camera.equals(((FavoritesCameraListValues) CameraScreen.LIST_ITEM_FAVORITES_CAMERS.get(i))._cameraName))
				CameraScreen._drawerList.performItemClick(null, i + 1, 0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Makes the given network type the active one and sends the platform's connectivity broadcast. */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected network of the given type becomes active. The connectivity broadcast then
		// lets the app's receiver react, and idle(100) gives it time.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
	}

	/** The pause between frame requests of the stream in a tile. */
	private static int sleepMillis(int tile) throws Exception {
		// Reads the private field by reflection; this throws if the field is renamed.
		Field f = CameraStreamingManager.class.getDeclaredField("_sleepTimeMillis");
		f.setAccessible(true);
		return f.getInt(CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraStreamingManager(tile));
	}

	private String failedMessage(int index) {
		return text(screen.getWindow().getDecorView(), CameraScreen.CONNECTION_FAILED_MEESAGE[index]);
	}

	private Set<String> sessionIds() {
		Set<String> ids = new HashSet<>();
		try {
			JSONArray sessions = state().getJSONArray("sessions");
			for (int i = 0; i < sessions.length(); i++)
				ids.add(sessions.getJSONObject(i).getString("id"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	/** A horizontal fling over the screen: -1 to the left (next camera), 1 to the right (previous). */
	private void fling(int direction) {
		// idleFor advances the paused main looper's clock by 400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // not taken for a double tap
		long t = SystemClock.uptimeMillis();
		// A 300-pixel move at y = 300 over 20 ms. For example, direction -1 moves from x 400 to x
		// 100.
		float x0 = 400, x1 = 400 + direction * 300;
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 300, 0));
	}

	/** Another stand-in on its own port (127.0.0.1), which the stored system then points at. */
	private void startOtherServer() throws Exception {
		// Runs StandInServer.java in source-file mode with the running JVM's java. Port 0 leaves
		// the choice of port to the server, and stderr is merged into stdout.
		otherServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "0",
				"stubs/standin.properties").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(otherServer.getInputStream())).readLine();
		// The port is the number after the last colon of the server's first output line.
		otherPort = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim());
	}

	static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Waits real time, not looper time; the timeout of ms + 5000 can never run out before end.
		waitFor("idle", ms + 5000, () -> System.currentTimeMillis() > end);
	}

	private JSONObject session(String camera) throws Exception {
		JSONArray sessions = state().getJSONArray("sessions");
		// Searched from the end, so the newest session for the data source wins; null when it has
		// none.
		for (int i = sessions.length() - 1; i >= 0; i--)
			if (sessions.getJSONObject(i).getString("data_source_id").equals(camera))
				return sessions.getJSONObject(i);
		return null;
	}

	private JSONObject state() throws Exception {
		// The stream is closed by try-with-resources and decoded as UTF-8.
		try (InputStream in = new URL("http://127.0.0.1:" + port + "/stand-in/state").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}

