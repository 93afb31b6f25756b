package com.meldavik.pelcomobile;

import static com.meldavik.pelcomobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.favorites.FavoritesManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.HashingUtility;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The direct IP camera job, tried from CameraScreen's IP camera list against the stand-in camera
 * (POST /onvif/media_service, GET /jpeg with Basic auth admin/admin). Native graphics, so that a
 * refused request's text body does not decode as a picture, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpCameraJobTest {

	/**
	 * Port of the shared server; camera rows point at it and served queries its frame counter
	 * through it.
	 */
	private int port;
	/**
	 * Null until openIpCameraList builds CameraScreen; the helpers and stopStreams all use this
	 * one controller.
	 */
	private ActivityController<CameraScreen> screen;

	@Before
	public void freshApp() throws Exception {
		// The port is fetched before any row is stored, because every stored camera points at it.
		port = AppTestSupport.standInPort();
		AppTestSupport.tutorialSeen();
		// App statics outlive a test method; the streams of an earlier method must not come back.
		CameraScreen.CAMERA_CONNECTION_MANAGER = null;
		// Each method starts on the home list screen, so the drawer click at position 2 in
		// openIpCameraList always lands on the same entry.
		CameraScreen.IS_SEARCHING = false;
		PreferenceManager.CURRENT_LIST = PreferenceManager.ICurrentList.HOME_LIST;
		PreferenceManager.CURRENT_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
		PreferenceManager.CAMERA_PREVIOUS_SCREEN = PreferenceManager.ICurrentScreen.LIST_SCREEN;
	}

	@After
	public void stopStreams() {
		// Stays null when a test fails before openIpCameraList, for example inside store.
		if (screen != null)
			screen.pause().stop().destroy();
	}

	// ------------------------------------------------------------------ add

	@Test
	public void addOnPhoneWarnsOfEmptyNameThenStoresEncodedAndLists() {
		openIpCameraList();
		CameraScreen.ADD_SYSTEM_BUTTON.performClick();
		ActivityController<AddItemsScreen> add = child(AddItemsScreen.class);
		AddItemsScreen form = add.get();
		// Only the name is empty and every other field is valid, so the name check alone can block
		// the save.
		fill(form.getWindow().getDecorView(), "", "127.0.0.1", port, "admin", "admin");
		form.findViewById(R.id.saveButton).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.warningNameEmpty).getVisibility());
		// The refused save wrote no row.
		assertEquals(0, countCameras());

		fill(form.getWindow().getDecorView(), "Shed", "127.0.0.1", port, "admin", "admin");
		form.findViewById(R.id.saveButton).performClick();
		// A successful save finishes the form activity.
		assertTrue(form.isFinishing());
		// The row is looked for only after CameraScreen has restarted and resumed, as it would on
		// return from the form.
		backToScreen(add);

		// assertStored also proves the password is kept encoded, yet decodes back to the text
		// typed.
		assertStored("Shed", "admin");
		assertNotNull(row("Shed"));
	}

	@Test
	public void addOnPhoneFillsTheEmptyNameFromTheDeviceOnATouchOfTheNameField() {
		openIpCameraList();
		CameraScreen.ADD_SYSTEM_BUTTON.performClick();
		AddItemsScreen form = child(AddItemsScreen.class).get();
		// Name and credentials are left empty, so only the device itself can supply the name.
		fill(form.getWindow().getDecorView(), "", "127.0.0.1", port, "", "");
		EditText name = form.findViewById(R.id.nameEdit);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_UP inside the field, with down time equal to event time, is the touch
		// the form reacts to.
		name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// Polled for up to 60 seconds because the name arrives asynchronously.
		waitFor("the device's name", 60000, () -> name.getText().toString().equals("Stand-in VMS"));
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void addOnTabletPanelStoresAndLists() {
		openIpCameraList();
		CameraScreen.ADD_SYSTEM_BUTTON.performClick();
		View panel = CameraScreen.ADD_ITEMS;
		// The panel is attached while the form is open.
		assertNotNull(panel.getParent());
		fill(panel, "Shed", "127.0.0.1", port, "admin", "admin");
		panel.findViewById(R.id.saveButton).performClick();
		// Runs the main-looper work the save posted before the panel and the row are checked.
		idle();

		assertNull(panel.getParent());
		assertStored("Shed", "admin");
		assertNotNull(row("Shed"));
	}

	// ------------------------------------------------------------------ stream

	@Test
	public void tapStreamsFramesOfThatCameraIntoTileWithBasicAuth() throws Exception {
		// Attic is a second row with a failing password, so the check below shows that the tap
		// picks the tapped camera and not simply the first row stored.
		store("Attic", port, "wrong");
		store("Shed", port, "admin");
		openIpCameraList();
		// Baseline count, so later frames can be told from those served to earlier tests.
		long before = served();
		tap("Shed");
		assertEquals("Shed", CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraProperties().get(0)._cameraName);
		waitForFrame();
		// More than two frames beyond the baseline means the tile keeps fetching. Only requests
		// with the right Basic auth are counted, so Attic's "wrong" password cannot add to this.
		waitFor("frames served", 60000, () -> served() > before + 2);
		// Tile 0's progress view is hidden once frames arrive.
		assertEquals(View.GONE, CameraScreen.ACTIVITY.findViewById(CameraScreen.PROGRESS_IDS[0]).getVisibility());
	}

	@Test
	public void cameraThatDoesNotAnswerShowsConnectionFailed() throws Exception {
		int closed;
		// Port 0 makes the system pick a free port on loopback. Closing the socket on leaving the
		// try block leaves that port with no listener.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = s.getLocalPort();
		}
		store("Shed", closed, "admin");
		openIpCameraList();
		tap("Shed");
		// Only 30 seconds here, since a refused connection fails fast.
		waitFor("the failure message", 30000, () -> tileMessage().isShown());
		// The message is connection_failed, not the authentication message used for a refused
		// password.
		assertEquals(CameraScreen.ACTIVITY.getString(R.string.connection_failed), tileMessage().getText().toString());
	}

	// ------------------------------------------------------------------ edit, favourite

	@Test
	public void wrongPasswordShowsAuthenticationFailedUntilEditOnPhoneFixesItRenamesAndMarksFavourite() {
		// The row id is kept because the row is renamed later and favouriteId looks it up by id.
		long id = store("Shed", port, "wrong");
		openIpCameraList();
		tap("Shed");
		// The server refuses the "wrong" password, so the tile shows the authentication message.
		waitFor("the failure message", 60000, () -> tileMessage().isShown());
		assertEquals(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed), tileMessage().getText().toString());

		// expand opens the row's settings area so the edit button can be reached.
		expand("Shed").findViewById(R.id.editButton).performClick();
		ActivityController<AddItemsScreen> edit = child(AddItemsScreen.class);
		AddItemsScreen form = edit.get();
		// The edit form arrives filled from the stored row.
		assertEquals("Shed", ((EditText) form.findViewById(R.id.nameEdit)).getText().toString());
		((EditText) form.findViewById(R.id.nameEdit)).setText("Garage");
		((EditText) form.findViewById(R.id.passwordEdit)).setText("admin");
		// The favourite toggle in the form is saved by the same save click.
		form.findViewById(R.id.system_favorite_button).performClick();
		form.findViewById(R.id.saveButton).performClick();
		backToScreen(edit);

		assertStored("Garage", "admin");
		// A non-zero id means a favourite record exists for the row; assertRemoved expects 0 once
		// the camera is gone.
		assertNotEquals(0, favouriteId(id));
		assertNotNull(row("Garage"));
		// The old name's row is gone, so the edit renamed the camera and did not add one;
		// assertStored also checks that one row remains.
		assertNull(row("Shed"));
		// With the corrected password, a 320-pixel frame reaches the tile and the failure message
		// is hidden.
		waitForFrame();
		assertFalse(tileMessage().isShown());
	}

	// ------------------------------------------------------------------ remove

	@Test
	public void removeOnPhoneDropsRowFavouriteDatabaseAndStream() throws Exception {
		// The favourite is set from the row's icon before streaming, so removal must drop it as
		// well.
		long id = store("Shed", port, "admin");
		openIpCameraList();
		row("Shed").findViewById(R.id.favorite_icon).performClick();
		assertNotEquals(0, favouriteId(id));
		tap("Shed");
		// A live stream runs first, so the removal can be shown to stop it.
		waitForFrame();

		expand("Shed").findViewById(R.id.removeButtonList).performClick();
		ActivityController<RemoveItemsScreen> remove = child(RemoveItemsScreen.class);
		remove.get().findViewById(R.id.removeButton).performClick();
		// Confirming the removal finishes the remove activity.
		assertTrue(remove.get().isFinishing());
		backToScreen(remove);

		assertRemoved(id);
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void editThenRemoveOnTabletPanelsDropsRowFavouriteDatabaseAndStream() throws Exception {
		// Stored as Garage with a failing password, then renamed to Shed in the panel; the row id
		// stays the same throughout.
		long id = store("Garage", port, "wrong");
		openIpCameraList();
		// On a tablet the edit button fills the ADD_ITEMS panel in place.
		expand("Garage").findViewById(R.id.editButton).performClick();
		View panel = CameraScreen.ADD_ITEMS;
		((EditText) panel.findViewById(R.id.nameEdit)).setText("Shed");
		((EditText) panel.findViewById(R.id.passwordEdit)).setText("admin");
		panel.findViewById(R.id.system_favorite_button).performClick();
		panel.findViewById(R.id.saveButton).performClick();
		// The panel is already detached right after the click, without idling the looper.
		assertNull(panel.getParent());
		assertStored("Shed", "admin");
		assertNotEquals(0, favouriteId(id));

		tap("Shed");
		waitForFrame();

		expand("Shed").findViewById(R.id.removeButtonList).performClick();
		// The remove confirmation is reached through CameraScreen.ADD_ITEMS as it stands after the
		// remove click.
		CameraScreen.ADD_ITEMS.findViewById(R.id.removeButton).performClick();
		idle();

		assertRemoved(id);
	}

	// ------------------------------------------------------------------ search

	@Test
	public void searchFiltersByNameAndRemovingAResultDropsItFromTheFullList() {
		// Three rows, two of which contain "Gate".
		store("Shed", port, "admin");
		store("Front Gate", port, "admin");
		store("Back Gate", port, "admin");
		openIpCameraList();
		EditText search = CameraScreen.ACTIVITY.findViewById(R.id.search_view_edittext);
		// The upper-case query still finds "Front Gate" and "Back Gate", so the filter ignores
		// case.
		search.setText("GATE");
		idle();
		assertNotNull(row("Back Gate"));
		assertNull(row("Shed"));
		tap("Back Gate");
		// Tapping a row of the filtered list opens that very camera.
		assertEquals("Back Gate", CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraProperties().get(0)._cameraName);

		expand("Front Gate").findViewById(R.id.removeButtonList).performClick();
		ActivityController<RemoveItemsScreen> remove = child(RemoveItemsScreen.class);
		remove.get().findViewById(R.id.removeButton).performClick();
		backToScreen(remove);
		assertNull(row("Front Gate"));
		assertNotNull(row("Back Gate"));
		// Both the full static list and the table hold two cameras, so a removal made during a
		// search reaches the full list and not only the filtered view.
		assertEquals(2, CameraScreen.LIST_ITEM_IPCAMERAS.size());
		assertEquals(2, countCameras());

		// A query that matches nothing hides every row and shows the search warning.
		search.setText("pond");
		idle();
		assertNull(row("Back Gate"));
		assertEquals(View.VISIBLE, CameraScreen._searchWarningLayout.getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	private void openIpCameraList() {
		// setup runs create, start and resume; idle then runs what they posted to the main looper.
		screen = Robolectric.buildActivity(CameraScreen.class).setup();
		idle();
		// Position and id 2 on the home list open the IP camera list.
		CameraScreen._drawerList.performItemClick(null, 2, 2);
		// The wait ends only when the list is switched, an adapter is set, and the rows shown, the
		// static list and the table all agree in size, which means the database load has finished.
		waitFor("the IP camera list", 60000, () -> "IPCAMERA".equals(PreferenceManager.CURRENT_LIST)
				&& CameraScreen._drawerList.getAdapter() != null && listed() == CameraScreen.LIST_ITEM_IPCAMERAS.size()
				&& countCameras() == CameraScreen.LIST_ITEM_IPCAMERAS.size());
	}

	private int listed() {
		// The adapter's count includes header and footer rows. For example, 3 cameras with one
		// header give 4 - 1 - 0 = 3.
		return CameraScreen._drawerList.getAdapter().getCount() - CameraScreen._drawerList.getHeaderViewsCount()
				- CameraScreen._drawerList.getFooterViewsCount();
	}

	/** The started Activity of the given class, built as the platform would, with CameraScreen stopped. */
	private <T extends android.app.Activity> ActivityController<T> child(Class<T> cls) {
		// Robolectric records the intent CameraScreen started instead of starting it. The
		// assertion fails if an activity of another class was started.
		Intent intent = Shadows.shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// CameraScreen is paused and stopped as the platform does when a child covers it;
		// backToScreen restarts it.
		screen.pause().stop();
		// The child is built from the recorded intent, so it receives whatever extras CameraScreen
		// put in.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private void backToScreen(ActivityController<?> child) {
		// The child is torn down fully before CameraScreen restarts and resumes; idle then runs
		// what the resume posts.
		child.pause().stop().destroy();
		screen.restart().resume();
		idle();
	}

	/**
	 * form is any view holding the fields: the decor view of the phone's activity or the tablet's
	 * ADD_ITEMS panel.
	 */
	private void fill(View form, String name, String ip, int cameraPort, String user, String password) {
		((EditText) form.findViewById(R.id.nameEdit)).setText(name);
		((EditText) form.findViewById(R.id.ipEdit)).setText(ip);
		((EditText) form.findViewById(R.id.portEdit)).setText(String.valueOf(cameraPort));
		((EditText) form.findViewById(R.id.uNameEdit)).setText(user);
		((EditText) form.findViewById(R.id.passwordEdit)).setText(password);
	}

	/** The list row showing the given camera name, or null. */
	private View row(String name) {
		// Pending adapter updates are run before the list is laid out.
		idle();
		ViewGroup list = CameraScreen._drawerList;
		// A ListView has no child rows until it is measured and laid out, so it is given an exact
		// 600 by 2000 pixel box. Only rows that fit in that box can be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header and footer rows have no ipcameraName view and are skipped by the null check.
			TextView text = list.getChildAt(i).findViewById(R.id.ipcameraName);
			if (text != null && text.getText().toString().equals(name))
				return list.getChildAt(i);
		}
		// Null is how the tests assert that a camera is absent from the list.
		return null;
	}

	private View expand(String name) {
		// The settings button is clicked only when the area is hidden, so a row that is already
		// open is left as it is. The row is looked up afresh each time because layout can rebuild
		// the child views.
		if (row(name).findViewById(R.id.expandableLayout).getVisibility() != View.VISIBLE)
			row(name).findViewById(R.id.ipcameraSettingsButton).performClick();
		View row = row(name);
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandableLayout).getVisibility());
		return row;
	}

	private void tap(String name) {
		View row = row(name);
		// The list's own position for the view, which counts header rows, is what performItemClick
		// expects.
		int position = CameraScreen._drawerList.getPositionForView(row);
		CameraScreen._drawerList.performItemClick(row, position, position);
		idle();
	}

	/** Waits for a stand-in frame (320 pixels wide) in the active tile. */
	private void waitForFrame() {
		// The tile is whichever view ACTIVE_CAMERA holds at call time, so the wait follows the
		// active tile only.
		ImageView tile = (ImageView) PreferenceManager.ACTIVE_CAMERA;
		// Checking for width 320 tells a decoded frame apart from any other drawable the tile
		// might show.
		waitFor("a frame in the tile", 60000, () -> tile.getDrawable() != null && tile.getDrawable().getIntrinsicWidth() == 320);
	}

	private TextView tileMessage() {
		// Index 0 is the first tile's failure message.
		return CameraScreen.ACTIVITY.findViewById(CameraScreen.CONNECTION_FAILED_MEESAGE[0]);
	}

	private long store(String name, int cameraPort, String password) {
		SQLiteDataManager db = new SQLiteDataManager(org.robolectric.RuntimeEnvironment.getApplication());
		db.open();
		// The host is always loopback and the user is admin; the password is passed as given. The
		// row id is returned.
		long id = db.insertCameraList(name, "127.0.0.1", cameraPort, 0, "admin", password, "", 1);
		db.close();
		return id;
	}

	private int countCameras() {
		// A fresh manager is opened and closed on each call, so the test never keeps the database
		// open while the app works on it.
		SQLiteDataManager db = new SQLiteDataManager(org.robolectric.RuntimeEnvironment.getApplication());
		db.open();
		int count = db.getCameraListCount();
		db.close();
		return count;
	}

	private void assertStored(String name, String password) {
		SQLiteDataManager db = new SQLiteDataManager(org.robolectric.RuntimeEnvironment.getApplication());
		db.open();
		Cursor cur = db.getCameraList();
		// Exactly one row is expected, so this helper is only used in tests that hold one camera.
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals(name, cur.getString(cur.getColumnIndex("device_name")));
		assertEquals(String.valueOf(port), cur.getString(cur.getColumnIndex("port")));
		String stored = cur.getString(cur.getColumnIndex("password"));
		// The stored value differs from the plain text but decodes back to it through
		// HashingUtility.getDecodedData.
		assertNotEquals(password, stored);
		assertEquals(password, HashingUtility.getDecodedData(stored));
		cur.close();
		db.close();
	}

	private void assertRemoved(long id) throws Exception {
		// Every removal test names the camera Shed at the moment it is removed.
		assertNull(row("Shed"));
		assertEquals(0, CameraScreen.LIST_ITEM_IPCAMERAS.size());
		assertEquals(0, countCameras());
		assertEquals(0, favouriteId(id));
		// The connection manager keeps no camera properties after the removal.
		assertTrue(CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraProperties().isEmpty());
		// The first 500 ms let a request already in flight finish. The counter must then stay flat
		// for a further second, so no stream is still fetching frames.
		Thread.sleep(500);
		long stopped = served();
		Thread.sleep(1000);
		assertEquals(stopped, served());
	}

	private int favouriteId(long id) {
		// Returns 0 when no favourite record exists for the row id, which is how the assertions
		// read it.
		return new FavoritesManager(CameraScreen.CAMERA_CONNECTION_MANAGER).getFavoriteId(id, 1, String.valueOf(id));
	}

	/** JPEG frames the stand-in camera has served so far (to requests with the right Basic auth). */
	private long served() {
		try {
			// The state is JSON, but only one counter is needed, so a regex pulls it out. For
			// example, {"ip_camera_frames":12,...} gives 12.
			String state = new String(new URL("http://127.0.0.1:" + port + "/stand-in/state").openStream().readAllBytes());
			Matcher m = Pattern.compile("\"ip_camera_frames\":(\\d+)").matcher(state);
			// Fails when the counter is missing from the state.
			assertTrue(m.find());
			return Long.parseLong(m.group(1));
		} catch (java.io.IOException e) {
			// An I/O failure becomes an AssertionError, so callers, including waitFor lambdas,
			// handle no checked exception.
			throw new AssertionError(e);
		}
	}

	private static void idle() {
		// Robolectric keeps the main looper paused, so queued tasks that are due now only run when
		// this is called.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
