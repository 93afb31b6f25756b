/*
 * Robolectric tests that drive CameraScreen through adding, opening, searching, editing and
 * removing systems against a local HTTP server on the port AppTestSupport gives. Each test resets
 * CameraScreen and PreferenceManager statics in setUp. It can put rows straight into SQLite with
 * seed, then reaches the systems list with startAtSystems. From there it clicks views and polls
 * with AppTestSupport.waitFor, checking the screen's static lists, the stored rows (storedSystems)
 * and the server's request counts (requests). On a phone, CameraScreen starts AddItemsScreen or
 * RemoveItemsScreen, which openStarted builds and returnFrom tears down. On the tablet qualifier
 * the same forms appear as the CameraScreen.ADD_ITEMS panel inside LIST_LAYOUT.
 */
package com.meldavik.pelcomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.adapter.BookmarkAdapter;
import com.meldavik.pelcomobile.adapter.EventsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsAdapter;
import com.meldavik.pelcomobile.adapter.ListGroupsCameraAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A user adds, opens, searches, edits and removes a video-management system, from
 * CameraScreen, on a phone (AddItemsScreen / RemoveItemsScreen) and on a tablet (panels), against
 * the stand-in server. The stand-in has no members link, so the multi-member path is not tried.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobTest {

	/**
	 * Robolectric qualifier string: smallest width 600dp, width 960dp, height 600dp, landscape;
	 * tests annotated with it take the panel path instead of separate Activities.
	 */
	private static final String TABLET = "sw600dp-w960dp-h600dp-land";
	/**
	 * Timeout in milliseconds for every waitFor here; idle adds it on top of its own wait so a
	 * slow poll still ends.
	 */
	private static final long WAIT = 60000;

	/**
	 * Used for the form's port field, for seeded rows and for the server's state URL in requests,
	 * so all three point at the same server.
	 */
	private int port;
	/**
	 * Kept so openStarted can pause and stop CameraScreen and returnFrom can restart and resume
	 * it.
	 */
	private ActivityController<CameraScreen> controller;
	private CameraScreen screen;
	private PullToRefreshListView list;

	@Before
	public void setUp() throws Exception {
		// Both AppTestSupport calls run before any Activity is built in the test.
		port = AppTestSupport.standInPort();
		AppTestSupport.tutorialSeen();
		// Each test is a new start of the app: the statics a new process would have.
		CameraScreen.CAMERA_CONNECTION_MANAGER = null;
		PreferenceManager.CURRENT_LIST = PreferenceManager.ICurrentList.HOME_LIST;
		PreferenceManager.CURRENT_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
		PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
		PreferenceManager.DRAWER_STATUS = PreferenceManager.IDrawerStatus.DRAWER_CLOSE;
	}

	// ------------------------------------------------------------------ add

	@Test
	public void phoneAddWarnsOfEmptyFieldsAndKeepsARefusedSystemThatDoesNotOpen() {
		startAtSystems();
		ActivityController<AddItemsScreen> form = openPhoneAddForm();
		AddItemsScreen add = form.get();
		add.findViewById(R.id.saveButton).performClick();
		for (int id : new int[] {R.id.warningNameEmpty, R.id.wraningEmptyIp, R.id.warningEmptyUname, R.id.warningEmptyPassword})
			assertEquals(View.VISIBLE, add.findViewById(id).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.warningEmptyPort).getVisibility());
		// The wait gives the form time to finish itself if it were going to; it must still be open
		// and nothing stored, so an empty save neither closes nor saves.
		idle(200);
		assertFalse(add.isFinishing());
		assertEquals(0, storedSystems().size());

		// Wrong password, so the server refuses the login while the row is still stored.
		fill(add.findViewById(android.R.id.content), "Stand-in", "admin", "wrong");
		add.findViewById(R.id.saveButton).performClick();
		returnFrom(form);
		// The app keeps a refused system so that it can be edited: marked failed, with no count.
		assertEquals("CONNECTION_ERROR", ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus);
		// Index 4 is camera_count in storedSystems' column order.
		assertEquals("0", storedSystems().get(0)[4]);
		// Position 1 because position 0 is the pull-to-refresh header.
		View row = row(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.alertIcon).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.systemCount).getVisibility());
		// The failure text only shows once the row is expanded.
		assertTrue(shown(expand(1)).contains(screen.getString(R.string.connection_failed)));
		// tapping it does not open it
		list.performItemClick(null, 1, 1);
		idle(300);
		assertEquals("SYSTEMLIST", PreferenceManager.CURRENT_LIST);
		assertTrue(wrapped() instanceof ListSystemAdapter);
	}

	@Test
	public void phoneAddConnectsStoresAndListsWithCountAndRefusesTheSameAddressTwice() {
		startAtSystems();
		ActivityController<AddItemsScreen> form = openPhoneAddForm();
		fill(form.get().findViewById(android.R.id.content), "Stand-in", "admin", "admin");
		form.get().findViewById(R.id.saveButton).performClick();
		returnFrom(form);
		assertEquals(1, storedSystems().size());
		// Joined as name|ip|port|security|count: security is 0 because fill turned SSL off, and 4
		// is the camera count the server reports.
		assertEquals("Stand-in|127.0.0.1|" + port + "|0|4", String.join("|", storedSystems().get(0)));
		SystemListValues item = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0);
		assertEquals("CONNECTED", item._connectionStatus);
		assertEquals("5.0", item._version);
		// shown joins the visible texts depth-first, so the row reads name, camera count, then the
		// two button labels.
		assertEquals("Stand-in|4|Fav|Info|", shown(row(1)));

		// Same IP and port under a new name: the duplicate alert keeps the form open and the
		// database still holds one row.
		form = openPhoneAddForm();
		fill(form.get().findViewById(android.R.id.content), "Again", "admin", "admin");
		form.get().findViewById(R.id.saveButton).performClick();
		idle(200);
		assertEquals(View.VISIBLE, form.get().findViewById(R.id.duplicateAlert).getVisibility());
		assertFalse(form.get().isFinishing());
		assertEquals(1, storedSystems().size());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletAddPanelWarnsConnectsListsAndUsesTheSslItsFormShows() {
		startAtSystems();
		// Under the tablet qualifier this click attaches the add panel to LIST_LAYOUT instead of
		// starting AddItemsScreen.
		footerAddButton().performClick();
		View panel = CameraScreen.ADD_ITEMS;
		assertEquals(CameraScreen.LIST_LAYOUT, panel.getParent());
		panel.findViewById(R.id.saveButton).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.warningNameEmpty).getVisibility());
		assertEquals(0, storedSystems().size());
		fill(panel, "Stand-in", "admin", "admin");
		panel.findViewById(R.id.saveButton).performClick();
		// The panel detaches itself once the save has connected and stored the system; a null
		// parent is the signal.
		AppTestSupport.waitFor("the add panel to close", WAIT, () -> panel.getParent() == null);
		assertEquals("Stand-in|4|Fav|Info|", shown(row(1)));
		assertEquals("Stand-in|127.0.0.1|" + port + "|0|4", String.join("|", storedSystems().get(0)));

		// Removed and added again, leaving SSL on as the new form shows it: the http-only
		// stand-in must not be reached over http.
		expand(1).findViewById(R.id.removeButton).performClick();
		// The remove button inside the expanded row opens the confirm panel; this second one,
		// inside that panel, confirms.
		CameraScreen.ADD_ITEMS.findViewById(R.id.removeButton).performClick();
		footerAddButton().performClick();
		View again = CameraScreen.ADD_ITEMS;
		// fields rather than fill, so SSL stays on: stored security becomes 1, the count stays 0,
		// and the connection fails.
		fields(again, "Stand-in", "admin", "admin");
		again.findViewById(R.id.saveButton).performClick();
		AppTestSupport.waitFor("the add panel to close", WAIT, () -> again.getParent() == null);
		assertEquals("Stand-in|127.0.0.1|" + port + "|1|0", String.join("|", storedSystems().get(0)));
		assertEquals("CONNECTION_ERROR", ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus);
	}

	// ------------------------------------------------------------------ open

	@Test
	public void openedSystemListsVersionRowsAndCamerasWithThumbnailAndReloadsOnPull() {
		seed("Stand-in", "admin");
		openSystem(1);
		// Three fixed rows (Tags, Bookmarks, Events) then four cameras, each with name, number and
		// button labels, seven in all.
		assertEquals("[Tags|, Bookmarks|, Events|, Front Door|1|Fav|Info|, Loading Dock|4|Fav|Info|, Lobby Fisheye|3|Fav|Info|, Parking PTZ|2|Fav|Info|]",
				rows().toString());
		// With the header at 0, position 4 is the first camera row, Front Door, whose snapshot is
		// the cam1 request below.
		row(4).findViewById(R.id.cameraSettingsButton).performClick();
		AppTestSupport.waitFor("the snapshot", WAIT,
				() -> ((ImageView) row(4).findViewById(R.id.imgScreenshot)).getDrawable() != null);
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.expandableLayout).getVisibility());
		assertTrue(requests("GET /system/data_sources/cam1/snapshot") > 0);

		// Count taken before the pull so the wait can tell a new request from earlier ones.
		int before = requests("GET /system/data_sources");
		long t = SystemClock.uptimeMillis();
		// A synthetic drag from y=5 to y=400 in 20px steps with rising timestamps, then release,
		// pulls the header past its refresh point.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 20; y <= 400; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		// Done only when a new camera request was seen, the refresh flag is cleared and the
		// seven-row camera list is back.
		AppTestSupport.waitFor("the reload", WAIT, () -> requests("GET /system/data_sources") > before
				&& !CameraScreen.IS_PULL_TO_REFRESH && wrapped() instanceof ListSystemCameraAdapter && wrapped().getCount() == 7);
		assertEquals("SYSTEM_CAMERA_LIST", PreferenceManager.CURRENT_LIST);
	}

	@Test
	public void tagsEventsAndBookmarksRowsOpenTheirLists() {
		seed("Stand-in", "admin");
		openSystem(1);
		// Position 1 in the opened system is the Tags row.
		list.performItemClick(null, 1, 1);
		AppTestSupport.waitFor("the tags", WAIT, () -> wrapped() instanceof ListGroupsAdapter && wrapped().getCount() == 3);
		assertEquals("[Entrances|2|, Indoor|1|, Outdoor|3|]", rows().toString());
		// Position 1 now is Entrances, whose two cameras are listed next.
		list.performItemClick(null, 1, 1);
		AppTestSupport.waitFor("the tag's cameras", WAIT, () -> wrapped() instanceof ListGroupsCameraAdapter && wrapped().getCount() == 2);
		assertEquals("[Front Door|1|Fav|Info|, Lobby Fisheye|3|Fav|Info|]", rows().toString());

		// Two backs: from the tag's cameras to the tag list, then to the system's camera list.
		back("SYSTEM_CAMERA_GROUPS");
		back("SYSTEM_CAMERA_LIST");
		// Position 3 is Events, 2 is Bookmarks, matching the fixed row order asserted in the open
		// test.
		list.performItemClick(null, 3, 3);
		AppTestSupport.waitFor("the events", WAIT, () -> wrapped() instanceof EventsAdapter && wrapped().getCount() > 1);
		assertEquals("SYSTEM_CAMERA_EVENTS", PreferenceManager.CURRENT_LIST);
		assertTrue(rows().get(1).startsWith("Motion detected|"));

		back("SYSTEM_CAMERA_LIST");
		list.performItemClick(null, 2, 2);
		AppTestSupport.waitFor("the bookmarks", WAIT, () -> wrapped() instanceof BookmarkAdapter && wrapped().getCount() == 3);
		assertEquals("SYSTEM_CAMERA_BOOKMARK", PreferenceManager.CURRENT_LIST);
	}

	// ------------------------------------------------------------------ search

	@Test
	public void searchingTheSystemsAndACameraListFiltersWarnsAndClears() throws Exception {
		seed("Stand-in", "admin");
		// The second system points at a port nothing listens on, so it ends in a failed state and
		// settled still lets startAtSystems return.
		seed("Other site", "admin", closedPort());
		startAtSystems();
		EditText query = openSearch();
		query.setText("STAND");
		assertEquals("[Stand-in|4|Fav|Info|]", rows().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.searchWarningLayout).getVisibility());
		query.setText("nothing like it");
		assertEquals(0, wrapped().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchWarningLayout).getVisibility());
		// Clearing brings back both systems and hides the no-results warning.
		screen.findViewById(R.id.search_view_clear_button).performClick();
		assertEquals(2, wrapped().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.searchWarningLayout).getVisibility());
		screen.findViewById(R.id.search_view_cancel_button).performClick();
		assertFalse(CameraScreen.IS_SEARCHING);

		// Position 2 must be the reachable system, since waitForCameras needs its seven rows.
		list.performItemClick(null, 2, 2);
		waitForCameras();
		query = openSearch();
		// "do" matches Front Door and Loading Dock by substring and drops the fixed Tags,
		// Bookmarks and Events rows.
		query.setText("do");
		assertEquals("[Front Door|1|Fav|Info|, Loading Dock|4|Fav|Info|]", rows().toString());
		// "#2" matches by camera number: Parking PTZ is number 2.
		query.setText("#2");
		assertEquals("[Parking PTZ|2|Fav|Info|]", rows().toString());
		query.setText("zzz");
		assertEquals(0, wrapped().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.searchWarningLayout).getVisibility());
		screen.findViewById(R.id.search_view_clear_button).performClick();
		// Seven again: the three fixed rows plus four cameras.
		assertEquals(7, wrapped().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.searchWarningLayout).getVisibility());
		screen.findViewById(R.id.search_view_cancel_button).performClick();
		assertFalse(CameraScreen.IS_SEARCHING);
	}

	// ------------------------------------------------------------------ edit and remove

	@Test
	public void phoneEditRenamesAndTurnsEventsOffAndRemoveTakesTheSystemOutOfListAndDatabase() {
		seed("Stand-in", "admin");
		startAtSystems();
		// The system's own id is stored as EventSystem so the event toggle below has a setting to
		// turn off.
		String id = Long.toString(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._id);
		PreferenceManager.storeSharedPreferenceValue(screen, "EventSystem", id);
		expand(1).findViewById(R.id.editButton).performClick();
		ActivityController<AddItemsScreen> form = openStarted(AddItemsScreen.class);
		EditText name = form.get().findViewById(R.id.nameEdit);
		assertEquals("Stand-in", name.getText().toString());
		name.setText("Head office");
		// Toggling events off for the system that held EventSystem makes the save clear it to an
		// empty string.
		form.get().findViewById(R.id.eventButton).performClick();
		form.get().findViewById(R.id.saveButton).performClick();
		returnFrom(form);
		assertEquals("", PreferenceManager.getSharedPreferenceValue(screen, "EventSystem"));
		// Only the name changed; IP, port, security 0 and count 4 are kept.
		assertEquals("Head office|127.0.0.1|" + port + "|0|4", String.join("|", storedSystems().get(0)));
		assertEquals("CONNECTED", ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus);
		assertTrue(shown(row(1)).startsWith("Head office|4|"));

		row(1).findViewById(R.id.removeButton).performClick();
		// The confirm screen shows the current name, so it reflects the rename just saved.
		ActivityController<RemoveItemsScreen> confirm = openStarted(RemoveItemsScreen.class);
		assertEquals("Head office", ((TextView) confirm.get().findViewById(R.id.removeNameValue)).getText().toString());
		confirm.get().findViewById(R.id.removeButton).performClick();
		returnFrom(confirm);
		assertEquals(0, CameraScreen.LIST_ITEMS_SYSTEM.size());
		assertEquals(0, storedSystems().size());
		assertEquals(0, wrapped().getCount());
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletEditOfCredentialsConnectsARefusedSystemAndRemoveTakesItOut() {
		// Seeded with a wrong password, so the system starts as CONNECTION_ERROR with count 0.
		seed("Stand-in", "wrong");
		startAtSystems();
		assertEquals("CONNECTION_ERROR", ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus);
		expand(1).findViewById(R.id.editButton).performClick();
		View panel = CameraScreen.ADD_ITEMS;
		assertEquals(CameraScreen.LIST_LAYOUT, panel.getParent());
		((EditText) panel.findViewById(R.id.passwordEdit)).setText("admin");
		panel.findViewById(R.id.saveButton).performClick();
		AppTestSupport.waitFor("the edit panel to close", WAIT, () -> panel.getParent() == null);
		SystemListValues item = (SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0);
		assertEquals("CONNECTED", item._connectionStatus);
		assertEquals("admin", item._password);
		// The count goes from the seeded 0 to the server's 4 once the edit connects.
		assertEquals("4", storedSystems().get(0)[4]);
		assertTrue(shown(row(1)).startsWith("Stand-in|4|"));

		row(1).findViewById(R.id.removeButton).performClick();
		View confirm = CameraScreen.ADD_ITEMS;
		assertEquals(CameraScreen.LIST_LAYOUT, confirm.getParent());
		confirm.findViewById(R.id.removeButton).performClick();
		// Checked at once without waiting: the confirm panel detaches during the click.
		assertNull(confirm.getParent());
		assertEquals(0, CameraScreen.LIST_ITEMS_SYSTEM.size());
		assertEquals(0, storedSystems().size());
		assertEquals(0, wrapped().getCount());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Starts CameraScreen, opens the drawer with its button and taps the Systems row of the home
	 * list; waits until every system has been tried.
	 */
	private void startAtSystems() {
		// setup runs create, start and resume, so the layout exists before views are looked up.
		controller = Robolectric.buildActivity(CameraScreen.class).setup();
		screen = controller.get();
		list = screen.findViewById(R.id.listView1);
		screen.findViewById(R.id.btnDrawer).performClick();
		// The drawer slides while frames are drawn; draw them as the display would.
		Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		AppTestSupport.waitFor("the drawer to open", WAIT, () -> {
			screen.getWindow().getDecorView().draw(new Canvas(frame));
			return "open".equals(PreferenceManager.DRAWER_STATUS);
		});
		// Position 1 of the home list in the drawer is the Systems row.
		list.performItemClick(null, 1, 1);
		// Waiting also for settled keeps tests from reading a connection status that is still
		// changing.
		AppTestSupport.waitFor("the systems list", WAIT, () -> "SYSTEMLIST".equals(PreferenceManager.CURRENT_LIST)
				&& wrapped() instanceof ListSystemAdapter && settled());
		idle(200);
	}

	/**
	 * False while any system is still CONNECTING; an empty list counts as settled.
	 */
	private static boolean settled() {
		for (Object o : CameraScreen.LIST_ITEMS_SYSTEM)
			if (((SystemListValues) o)._connectionStatus.equals("CONNECTING"))
				return false;
		return true;
	}

	private void openSystem(int position) {
		startAtSystems();
		list.performItemClick(null, position, position);
		waitForCameras();
	}

	/** Presses back (the drawer is open) and waits for the list it returns to. */
	private void back(String to) {
		screen.onBackPressed();
		// A non-empty list is required so the next item click lands on a built row.
		AppTestSupport.waitFor("back to " + to, WAIT, () -> to.equals(PreferenceManager.CURRENT_LIST) && wrapped() != null && wrapped().getCount() > 0);
		idle(100);
	}

	private void waitForCameras() {
		// Seven rows are the three fixed rows plus four cameras; the static camera list must also
		// be filled so later searches and expands have data.
		AppTestSupport.waitFor("the cameras", WAIT, () -> "SYSTEM_CAMERA_LIST".equals(PreferenceManager.CURRENT_LIST)
				&& wrapped() instanceof ListSystemCameraAdapter && wrapped().getCount() == 7 && !CameraScreen._systemCameraList.isEmpty());
		idle(200);
	}

	private View footerAddButton() {
		// Looked up through the list because the add button lives in the list's footer.
		View add = list.findViewById(R.id.systemAddButton);
		assertEquals(View.VISIBLE, add.getVisibility());
		return add;
	}

	private ActivityController<AddItemsScreen> openPhoneAddForm() {
		footerAddButton().performClick();
		ActivityController<AddItemsScreen> form = openStarted(AddItemsScreen.class);
		// The start intent marks the form as a system form, not another kind of item.
		assertEquals("system", form.getIntent().getStringExtra("type"));
		return form;
	}

	/** Takes the Activity CameraScreen started, pauses CameraScreen and builds that Activity. */
	private <T extends android.app.Activity> ActivityController<T> openStarted(Class<T> type) {
		// getNextStartedActivity also removes the intent from the queue, so each start is taken
		// once.
		Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// CameraScreen is paused and stopped first, as it would be when the new Activity covers
		// it.
		controller.pause().stop();
		// The new Activity is built with the same intent so it sees the extras CameraScreen put on
		// it.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Waits for the other Activity to finish itself, then resumes CameraScreen as the platform would. */
	private void returnFrom(ActivityController<?> other) {
		// The other Activity closes itself after a save or removal; the test only waits for that.
		AppTestSupport.waitFor("the screen to close", WAIT, () -> other.get().isFinishing());
		other.pause().stop().destroy();
		// Restart then resume takes CameraScreen through the lifecycle of coming back to the
		// front.
		controller.restart().resume();
		idle(300);
	}

	/** Fills the system form; the stand-in speaks plain http, so SSL is switched off. */
	private void fill(View form, String name, String user, String password) {
		fields(form, name, user, password);
		// A single click turns SSL off because the form opens with it on, as the tablet re-add
		// shows.
		form.findViewById(R.id.sslButton).performClick();
	}

	private void fields(View form, String name, String user, String password) {
		((EditText) form.findViewById(R.id.nameEdit)).setText(name);
		((EditText) form.findViewById(R.id.ipEdit)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.portEdit)).setText(String.valueOf(port));
		((EditText) form.findViewById(R.id.uNameEdit)).setText(user);
		((EditText) form.findViewById(R.id.passwordEdit)).setText(password);
	}

	/** Touches the list's search box and gives the search field it opens. */
	private EditText openSearch() {
		long t = SystemClock.uptimeMillis();
		View box = list.getSearchBox();
		// A down and an up at the same point 50 ms apart act as a tap on the search box.
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.search_view_layout).getVisibility());
		return screen.findViewById(R.id.search_view_edittext);
	}

	private View expand(int position) {
		// The row is fetched again after the wait instead of returning the clicked view.
		row(position).findViewById(R.id.systemSettingsButton).performClick();
		idle(300);
		return row(position);
	}

	private void seed(String name, String password) {
		seed(name, password, port);
	}

	/** Stores a system as an earlier add would have, with http and no count yet. */
	private void seed(String name, String password, int systemPort) {
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		// Arguments are name, IP, port, security 0, user "admin", password and camera count 0.
		db.insertSystem(name, "127.0.0.1", systemPort, 0, "admin", password, 0);
		db.close();
	}

	/** A port on this machine that nothing listens on. */
	private static int closedPort() throws Exception {
		// Port 0 asks for a free ephemeral port on loopback; the socket closes when the try ends,
		// so nothing listens on the returned number.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	/** name|ip|port|security|camera_count of every stored system. */
	private static List<String[]> storedSystems() {
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getSystemList();
		List<String[]> out = new ArrayList<>();
		// One array per stored row, in the column order the joins in the tests rely on.
		while (c.moveToNext())
			out.add(new String[] {c.getString(c.getColumnIndex("device_name")), c.getString(c.getColumnIndex("ip_address")),
					c.getString(c.getColumnIndex("port")), c.getString(c.getColumnIndex("security")),
					c.getString(c.getColumnIndex("camera_count"))});
		c.close();
		db.close();
		return out;
	}

	private int requests(String key) {
		try (InputStream in = new URL("http://127.0.0.1:" + port + "/stand-in/state").openStream()) {
			// optInt gives 0 for a path never requested; any I/O or JSON failure becomes an
			// AssertionError so the test fails instead of reading zero.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("requests").optInt(key);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private ListAdapter wrapped() {
		ListAdapter a = list.getAdapter();
		// The header and footer make the list wrap the app's adapter, so type and count checks
		// need the inner one.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** What each row of the current list shows, as its adapter draws it. */
	private List<String> rows() {
		List<String> out = new ArrayList<>();
		// getView with a null convertView builds a fresh row per index, so rows scrolled off
		// screen are included too.
		for (int i = 0; i < wrapped().getCount(); i++)
			out.add(shown(wrapped().getView(i, null, list)));
		return out;
	}

	/** The laid-out row at a list position (0 is the pull-to-refresh header). */
	private View row(int position) {
		idle(100);
		// Children are counted from the first visible position: with it at 0, row(4) is child 4; a
		// position off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of the visible text views of a view, '|'-separated. */
	private static String shown(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A hidden view hides its whole subtree, so hidden warnings and collapsed panels add
		// nothing.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts and EditText content are left out, so only labels appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && !(v instanceof EditText))
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	private static void idle(long millis) {
		// Wall-clock end time, polled through waitFor so background work keeps being processed
		// while time passes.
		long end = System.currentTimeMillis() + millis;
		AppTestSupport.waitFor("time to pass", millis + WAIT, () -> System.currentTimeMillis() >= end);
	}
}
