package com.meldavik.pelcomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.Seekbar.BarPoint;
import com.meldavik.pelcomobile.Seekbar.RangeBar;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.stream.CameraStreamingManager;
import com.meldavik.pelcomobile.stream.PlayBackManager;
import com.meldavik.pelcomobile.utility.DateTimeUtility;
import com.meldavik.pelcomobile.utility.SystemListValues;
import com.meldavik.pelcomobile.utility.TimePicker24Hours;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Playback, recordings search and bookmarks, tried as a user would from a live tile's
 * overlay and from the Bookmarks row of a system, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobTest {

	/**
	 * Upper bound in milliseconds for every wait in this class; a wait that outlasts it fails its
	 * assertion.
	 */
	private static final long WAIT = 60000;
	/**
	 * Port of the shared server process; 0 means it has not been launched yet, so the first call
	 * to port() launches it.
	 */
	private static int port;

	private ActivityController<CameraScreen> cameraScreen;
	private PlayBackManager playBack;

	/**
	 * The stand-in with recordings that follow each other without a gap (the default leaves a
	 * quarter of every hour unrecorded, which would make "the last 30 seconds" depend on the clock).
	 */
	private static synchronized int port() throws Exception {
		// The method is synchronized and the zero check runs inside it, so at most one server
		// process is launched per JVM however many tests call it.
		if (port == 0) {
			File settings = File.createTempFile("standin", ".properties");
			settings.deleteOnExit();
			Files.writeString(settings.toPath(), "clips.every.minutes=60\nclips.length.minutes=60\n");
			// Runs the server's single source file with this JVM's own java launcher, passing 0
			// and the settings file; stderr is merged into stdout so the first line read below is
			// never stuck behind unread error output.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "0",
					settings.getPath()).redirectErrorStream(true).start();
			// Nothing else stops the server, so the shutdown hook kills it when the test JVM
			// exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			// Takes the text after the last colon of the first output line, e.g. a line ending
			// ":41234" gives 41234; if it is not a number, parseInt throws and port stays 0.
			port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1).trim());
		}
		return port;
	}

	@Before
	public void freshConnections() {
		// The connection manager is static and would hand the last test's tiles to this one.
		CameraScreen.CAMERA_CONNECTION_MANAGER = null;
		// Cleared so that openSystem's wait sees this test's system list and not the last one's;
		// CURRENT_LIST is reset so the drawer starts on the home list whose row 1 openSystem taps.
		CameraScreen.LIST_ITEMS_SYSTEM = null;
		PreferenceManager.CURRENT_LIST = "HOMELIST";
	}

	@After
	public void stopStreams() {
		// Finishes playback first, then stops tiles 0 to 8 of the static manager; a null tile is
		// skipped.
		if (playBack != null)
			playBack.finishActivity();
		if (CameraScreen.CAMERA_CONNECTION_MANAGER != null)
			for (int grid = 0; grid < 9; grid++) {
				CameraStreamingManager tile = CameraScreen.CAMERA_CONNECTION_MANAGER.getCameraStreamingManager(grid);
				if (tile != null)
					tile.stopCamera();
			}
	}

	// ---------------------------------------------------------------- steps

	@Test
	public void jumpBackOnTheTilePlaysTheLastThirtySecondsOfItsCamera() throws Exception {
		Intent intent = overlayButton(R.id.overlay_jump_back_button);
		// The jump-back button sends START_VALUE 1, while search sends 2.
		assertEquals(1, intent.getIntExtra(PlayBackManager.START_VALUE, 0));
		// The clock is read before the activity starts so the session time can be bracketed: about
		// 30 s back, with 15 s of slack either way, must fall between opened minus 45 s and now
		// minus 15 s.
		long opened = System.currentTimeMillis();
		startPlayBack(intent);
		waitForPlaying();
		JSONObject session = session("playback");
		assertEquals("cam1", session.getString("data_source_id"));
		long time = Instant.parse(session.getString("time")).toEpochMilli();
		assertTrue("plays about 30 s back: " + session, time > opened - 45000 && time < System.currentTimeMillis() - 15000);
	}

	@Test
	public void theOverlayOffersNoPlaybackForACameraWithoutRecordings() throws Exception {
		CameraScreen screen = liveTile("Lobby Fisheye");
		screen.findViewById(R.id.camera1).performClick();
		assertTrue(screen.findViewById(R.id.overlay_close_button).isShown());
		// The overlay itself shows, but both playback entries are gone for this camera.
		assertEquals(View.GONE, screen.findViewById(R.id.overlay_jump_back_button).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.overlay_search_button).getVisibility());
	}

	@Test
	public void searchOnTheTileFindsTheClipAtThePickedDateAndTime() throws Exception {
		Intent intent = overlayButton(R.id.overlay_search_button);
		assertEquals(2, intent.getIntExtra(PlayBackManager.START_VALUE, 0));
		startPlayBack(intent);
		long picked = pick(System.currentTimeMillis() - 2 * 3600000L);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		waitForPlaying();
		long time = Instant.parse(session("playback").getString("time")).toEpochMilli();
		// The session must start at least one second into the picked minute and before that minute
		// ends, e.g. picked 10:00:00 accepts 10:00:01.000 up to 10:00:59.999.
		assertTrue("plays from the picked minute", time >= picked + 1000 && time < picked + 60000);
	}

	@Test
	public void searchWithoutRecordingShowsNoRecordingWhoseJumpPlaysTheNextClip() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_search_button));
		// Recordings reach back 7 days; two hours before that nothing was recorded.
		long picked = pick(System.currentTimeMillis() - 7 * 86400000L - 2 * 3600000L);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		// The jump button exists only in the no-recording layout, so its presence shows that
		// screen is up.
		waitFor("no recording screen", () -> playBack.findViewById(R.id.btnJumpToRecording) != null);
		String message = text(playBack.findViewById(R.id.txtRecordMessage));
		assertTrue(message, message.startsWith("There is no recording at the selected time.") && !message.contains("TIME"));
		assertEquals(View.VISIBLE, playBack.findViewById(R.id.btnJumpToRecording).getVisibility());
		playBack.findViewById(R.id.btnJumpToRecording).performClick();
		waitForPlaying();
		long next = sessionTime();
		// Accepts a start between 30 minutes and 3 hours after the picked minute, e.g. picked
		// 10:00 accepts 10:30:00.001 through 12:59:59.999.
		assertTrue("plays the first clip, after the picked time", next > picked + 1800000L && next < picked + 3 * 3600000L);
	}

	@Test
	public void alwaysJumpToTheNextRecordingSkipsTheNoRecordingScreenNextTime() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_search_button));
		long picked = pick(System.currentTimeMillis() - 7 * 86400000L - 2 * 3600000L);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		waitFor("no recording screen", () -> playBack.findViewById(R.id.btnJumpToRecording) != null);
		// Tapping the row toggles the checkbox inside it.
		playBack.findViewById(R.id.lnrCheck).performClick();
		assertTrue(((CheckBox) playBack.findViewById(R.id.cbAutoJump)).isChecked());
		playBack.findViewById(R.id.btnJumpToRecording).performClick();
		waitForPlaying();
		// The first jump's session id, so the wait below can tell a new session from it.
		String first = session("playback").getString("id");
		// Reopens the search form and picks the same empty minute again.
		playBack.findViewById(R.id.lnr_search_playback).performClick();
		pick(picked);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		// Waiting for a new session id, not for a screen, shows playback began without a prompt;
		// the jump button must then not exist.
		waitFor("playing without asking", () -> !session("playback").optString("id").equals(first));
		assertNull(playBack.findViewById(R.id.btnJumpToRecording));
		waitForPlaying();
		assertTrue(sessionTime() > picked + 1800000L);
	}

	@Test
	public void pauseStepsPlayForwardAndRewindDriveTheSessionsSpeedAndTime() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_search_button));
		long picked = pick(System.currentTimeMillis() - 2 * 3600000L);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		waitForPlaying();
		View play = playBack.findViewById(R.id.btnPlayBackPlay);
		// Play toggles between pause (speed 0) and normal play (speed 1).
		play.performClick();
		waitForSpeed(0);
		play.performClick();
		waitForSpeed(1);
		// Each forward tap doubles the speed from 2 to 32; the repeated 32 checks that a tap at 32
		// stays at 32.
		for (int speed : new int[] { 2, 4, 8, 16, 32, 32 }) {
			playBack.findViewById(R.id.btnPlayBackPlayForward).performClick();
			waitForSpeed(speed);
			assertEquals(speed + "x", text(playBack.findViewById(R.id.txtForward)));
		}
		// Far enough into the hour that rewinding at up to 32x until the pause cannot reach its start.
		waitFor("four minutes played", () -> sessionTime() > picked + 240000);
		// Rewind doubles the negative speed the same way, with the label showing the magnitude and
		// the forward label hidden.
		for (int speed : new int[] { -2, -4, -8, -16, -32, -32 }) {
			playBack.findViewById(R.id.btnPlayBackRewind).performClick();
			waitForSpeed(speed);
			assertEquals(-speed + "x", text(playBack.findViewById(R.id.txtRewind)));
			assertEquals(View.INVISIBLE, playBack.findViewById(R.id.txtForward).getVisibility());
		}
		play.performClick();
		waitForSpeed(0);
		// Waits 1.5 s of wall time after pausing, so the session time read next no longer moves.
		long tick = System.currentTimeMillis() + 1500;
		waitFor("the player's clock to stop at its next one-second tick", () -> System.currentTimeMillis() > tick);
		long paused = sessionTime();
		// A step back gives exactly one second before the paused time and a step forward one
		// second after it, e.g. paused at 12:00:05 gives 12:00:04 and then 12:00:05.
		long back = step(R.id.btnPlayBackStepBack);
		assertEquals(paused - 1000, back);
		assertEquals(back + 1000, step(R.id.btnPlayBackStepForward));
	}

	@Test
	public void timelineSeeksWhereTouchedAndMarksTheBookmarksInRange() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_jump_back_button));
		waitForPlaying();
		RangeBar timeline = (RangeBar) playBack.findViewById(R.id.seekBarPlayBack);
		// The last 30 seconds hold no bookmark, so the timeline draws no marks.
		assertTrue(marks(timeline).isEmpty());
		// A touch at x 0 seeks to the timeline's start and a touch at half its width seeks to half
		// its span.
		long start = seek(timeline, 0);
		long middle = seek(timeline, timeline.getWidth() / 2f);
		// The last 30 seconds: the middle is 15 seconds after the start.
		assertEquals(15000, middle - start, 2500);
		// Seeking leaves the session at normal speed.
		assertEquals(1, session("playback").getDouble("speed"), 0);

		// A search for the seeded bookmark's minute: the hour shown (up to its recording's end) holds it.
		playBack.findViewById(R.id.lnr_search_playback).performClick();
		long bookmark = Instant.parse(seededBookmark().getString("time")).toEpochMilli();
		// Picks the minute holding one second before the bookmark; the mark is expected at the
		// bookmark minus (picked + 1000), e.g. a bookmark at 10:20:30.500 picks 10:20:00, so the
		// mark sits at 29500 ms.
		long picked = pick(bookmark - 1000);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		waitFor("the bookmark's mark", () -> marks((RangeBar) playBack.findViewById(R.id.seekBarPlayBack)).size() == 1);
		assertEquals(bookmark - (picked + 1000), (long) marks((RangeBar) playBack.findViewById(R.id.seekBarPlayBack)).get(0));
	}

	@Test
	public void goLiveLeavesPlaybackAndTheTileStreamsAgain() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_jump_back_button));
		waitForPlaying();
		playBack.findViewById(R.id.btnGotoLive).performClick();
		// Go Live finishes the playback activity at once.
		assertTrue(playBack.isFinishing());
		// startPlayBack paused the camera screen, so it is resumed here by hand.
		cameraScreen.resume();
		// The frame count now; more than 2 new frames shows the tile is streaming again, not just
		// holding its old count.
		long frames = session("live").getLong("frames");
		waitFor("live frames again", () -> session("live").optLong("frames") > frames + 2);
	}

	@Test
	public void bookmarkMadeInPlaybackNeedsANameAndAppearsInTheSystemsBookmarks() throws Exception {
		startPlayBack(overlayButton(R.id.overlay_search_button));
		long picked = pick(System.currentTimeMillis() - 2 * 3600000L);
		playBack.findViewById(R.id.btnPlayBackVideo).performClick();
		waitForPlaying();
		playBack.findViewById(R.id.btnBookmark).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Front Door", text(dialog.findViewById(R.id.txtCameraName)));
		// OK with an empty name shows a toast and leaves the dialog open.
		dialog.findViewById(R.id.btnOK).performClick();
		assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		EditText name = (EditText) dialog.findViewById(R.id.edtBookmarkName);
		name.setText("Parcel left here");
		// The field keeps only the first 15 characters ("Parcel left her") and shows its warning.
		assertEquals("Parcel left here".substring(0, 15), name.getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtWarning).getVisibility());
		name.setText("Parcel");
		dialog.findViewById(R.id.btnOK).performClick();
		// The dialog closes only once storing has finished, so the toast and the server state are
		// read after that.
		waitFor("the bookmark stored", () -> !dialog.isShowing());
		assertEquals("Successfully created the Bookmark", ShadowToast.getTextOfLatestToast());
		JSONArray made = state().getJSONArray("bookmarks_created");
		// The last entry of the created list is the one checked.
		JSONObject parcel = made.getJSONObject(made.length() - 1);
		assertEquals("Parcel", parcel.getString("description"));
		assertEquals("cam1", parcel.getString("data_source_id"));
		// At the paused picture's time, not the clock's.
		long at = Instant.parse(parcel.getString("time")).toEpochMilli();
		assertTrue(parcel.toString(), at >= picked && at < picked + 60000);

		playBack.findViewById(R.id.btnGotoLive).performClick();
		cameraScreen.resume();
		// Row positions are looked up by text because they depend on the list's content.
		CameraScreen._drawerList.performItemClick(null, row("Bookmarks"), 0);
		waitFor("the bookmarks list", () -> row("Parcel") > 0 && row("Seeded bookmark on Front Door") > 0);
	}

	@Test
	public void openingABookmarkPlaysTheRecordingAtItsTime() throws Exception {
		CameraScreen screen = openSystem();
		CameraScreen._drawerList.performItemClick(null, row("Bookmarks"), 0);
		waitFor("the bookmarks list", () -> row("Seeded bookmark on Front Door") > 0);
		CameraScreen._drawerList.performItemClick(null, row("Seeded bookmark on Front Door"), 0);
		// The bookmark row's click produces a playback intent in search mode (2).
		Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra(PlayBackManager.START_VALUE, 0));
		String time = intent.getStringExtra(PlayBackManager.BOOK_MARK_TIME);
		// The intent carries the bookmark's time exactly.
		assertEquals(Instant.parse(seededBookmark().getString("time")), Instant.parse(time));
		startPlayBack(intent);
		waitForPlaying();
		long bookmark = Instant.parse(time).toEpochMilli();
		// Playback must start within 30 s of the bookmark.
		waitFor("playing at the bookmark", () -> Math.abs(sessionTime() - bookmark) < 30000);
	}

	// ---------------------------------------------------------------- the way there

	/** Stores the stand-in as the add form does, opens it, taps Front Door into a tile and taps the tile's overlay button. */
	private Intent overlayButton(int button) throws Exception {
		return overlayButton("Front Door", button);
	}

	/**
	 * Taps the tile to show the overlay, then the button, and returns the intent Robolectric
	 * recorded; the caller starts the activity itself with startPlayBack.
	 */
	private Intent overlayButton(String camera, int button) throws Exception {
		CameraScreen screen = liveTile(camera);
		screen.findViewById(R.id.camera1).performClick();
		View view = screen.findViewById(button);
		assertTrue("overlay button shown", view.isShown());
		view.performClick();
		Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayBackManager.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Taps the named camera row and waits until tile 0 has properties and a last frame.
	 */
	private CameraScreen liveTile(String camera) throws Exception {
		CameraScreen screen = openSystem();
		CameraScreen._drawerList.performItemClick(null, row(camera), 0);
		AppTestSupport.waitFor("a live frame", WAIT, () -> CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0) != null
				&& CameraScreen.CAMERA_CONNECTION_MANAGER.getIPCameraProperties(0)._lastFrame != null);
		return screen;
	}

	/**
	 * Writes the system row straight into SQLite, marks the tutorial as seen, builds CameraScreen
	 * and taps home row 1 to open the systems list.
	 */
	private CameraScreen openSystem() throws Exception {
		SQLiteDataManager db = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertSystem("Stand-in", "127.0.0.1", port(), 0, AppTestSupport.USER, AppTestSupport.PASSWORD, 4);
		db.close();
		AppTestSupport.tutorialSeen();
		cameraScreen = Robolectric.buildActivity(CameraScreen.class).setup();
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		// Requires the first system to be CONNECTED with a version set before tapping it again;
		// the second tap on row 1 opens its cameras.
		AppTestSupport.waitFor("the system connected", WAIT, () -> CameraScreen.LIST_ITEMS_SYSTEM != null && CameraScreen.LIST_ITEMS_SYSTEM.size() > 0
				&& ((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus.equals("CONNECTED")
				&& !"".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._version));
		CameraScreen._drawerList.performItemClick(null, 1, 0);
		AppTestSupport.waitFor("the system's cameras", WAIT, () -> PreferenceManager.CURRENT_LIST.equals("SYSTEM_CAMERA_LIST")
				&& row("Front Door") > 0);
		return cameraScreen.get();
	}

	/** The drawer position of the row showing the given text, or -1. */
	private static int row(String name) {
		ListAdapter rows = CameraScreen._drawerList.getAdapter();
		// A null adapter yields -1; otherwise each position's row view is inflated and searched.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, CameraScreen._drawerList);
			if (hasText(row, name))
				return i;
		}
		return -1;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given text; views of any other
	 * kind are ignored.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView)
			return text.equals(text(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (hasText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void startPlayBack(Intent intent) {
		// Pauses the camera screen first, as happens when another activity covers it, then creates
		// and resumes PlayBackManager with the intent.
		cameraScreen.pause();
		playBack = Robolectric.buildActivity(PlayBackManager.class, intent).setup().get();
	}

	/** Sets the search's date and time pickers to the minute of the given time and gives that minute. */
	private long pick(long millis) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(millis);
		((DatePicker) playBack.findViewById(R.id.datePicker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
				at.get(Calendar.DAY_OF_MONTH));
		TimePicker24Hours time = (TimePicker24Hours) playBack.findViewById(R.id.timePicker);
		time.setHour(at.get(Calendar.HOUR_OF_DAY));
		time.setMinute(at.get(Calendar.MINUTE));
		// Seconds and milliseconds are zeroed, so 14:37:52.418 returns 14:37:00.000; the default
		// time zone is used, as for the pickers.
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at.getTimeInMillis();
	}

	private void waitForPlaying() throws Exception {
		// Playing means the progress view is gone and the Go Live button exists.
		waitFor("playback frames", () -> playBack.findViewById(R.id.camera1_progress) != null
				&& playBack.findViewById(R.id.camera1_progress).getVisibility() == View.GONE
				&& playBack.findViewById(R.id.btnGotoLive) != null);
		assertNotNull(session("playback"));
	}

	/** Waits until the session runs at the speed and the player shows its pictures again, as a user would before the next tap. */
	private void waitForSpeed(int speed) throws Exception {
		// optDouble gives NaN when speed is absent, and NaN never equals speed, so the wait goes
		// on.
		waitFor("speed " + speed, () -> session("playback").optDouble("speed") == speed
				&& playBack.findViewById(R.id.camera1_progress).getVisibility() == View.GONE);
	}

	private static long sessionTime() {
		// An absent time gives an empty string, which Instant.parse rejects with an exception.
		return Instant.parse(session("playback").optString("time")).toEpochMilli();
	}

	/** The bookmark the stand-in seeds for Front Door. */
	private static JSONObject seededBookmark() throws Exception {
		URLConnection request = new URL("http://127.0.0.1:" + port() + "/system/bookmarks?data_source_id=cam1").openConnection();
		// The user and password are sent Base64-encoded in these two headers.
		request.setRequestProperty("X-Serenity-User", Base64.getEncoder().encodeToString(AppTestSupport.USER.getBytes()));
		request.setRequestProperty("X-Serenity-Password", Base64.getEncoder().encodeToString(AppTestSupport.PASSWORD.getBytes()));
		try (InputStream in = request.getInputStream()) {
			JSONArray all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("bookmarks");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getString("created_by").equals("stand-in"))
					return all.getJSONObject(i);
		}
		return null;
	}

	/** The marks the timeline draws, as ms from its start. */
	private static List<Integer> marks(RangeBar timeline) {
		try {
			// Reads RangeBar's private mMarks list and each BarPoint's private mPoint by
			// reflection; a renamed field becomes an AssertionError.
			Field marks = RangeBar.class.getDeclaredField("mMarks");
			marks.setAccessible(true);
			Field point = BarPoint.class.getDeclaredField("mPoint");
			point.setAccessible(true);
			List<Integer> out = new ArrayList<>();
			for (Object mark : (List<?>) marks.get(timeline))
				out.add(point.getInt(mark));
			return out;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps a step button and gives the session's time once the app has stepped and paused it and
	 * shows a new picture with that time.
	 */
	private long step(int button) throws Exception {
		// Counts the PATCH requests before the tap and waits for at least two more, then expects
		// speed 0.
		int patches = patches();
		Drawable picture = ((ImageView) playBack.findViewById(R.id.camera1)).getDrawable();
		playBack.findViewById(button).performClick();
		waitFor("the step", () -> patches() >= patches + 2);
		assertEquals(0, session("playback").getDouble("speed"), 0);
		long time = sessionTime();
		// Then waits for a different Drawable and for the time label to equal the session time
		// formatted by DateTimeUtility.parseToNewTime.
		waitFor("the stepped picture and its time", () -> ((ImageView) playBack.findViewById(R.id.camera1)).getDrawable() != picture
				&& text(playBack.findViewById(R.id.txtPlayBackTime)).equals(DateTimeUtility.parseToNewTime(time)));
		return time;
	}

	/** Touches the timeline at x and gives the session's time once the app has set it. */
	private static long seek(RangeBar timeline, float x) throws Exception {
		int patches = patches();
		touch(timeline, MotionEvent.ACTION_DOWN, x);
		touch(timeline, MotionEvent.ACTION_UP, x);
		// Any one new PATCH counts as the seek, and the session time is read after it.
		waitFor("the seek", () -> patches() > patches);
		return sessionTime();
	}

	/** How many times the app has set a session's time or speed. */
	private static int patches() {
		JSONObject requests = state().optJSONObject("requests");
		int count = 0;
		// Adds up the counts of every request key that starts with PATCH on data_sessions, across
		// all sessions.
		for (Iterator<String> keys = requests.keys(); keys.hasNext();) {
			String key = keys.next();
			if (key.startsWith("PATCH /system/data_sessions/"))
				count += requests.optInt(key);
		}
		return count;
	}

	private static void touch(View view, int action, float x) {
		// The touch lands at x and at the view's vertical middle, with down and event times of 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Like AppTestSupport.waitFor, but runs the main looper every few milliseconds, as a device's
	 * runs, while it looks at the condition every 40 ms or so: the player's threads post screen
	 * changes and go on with their requests at once.
	 */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean()) {
			// The timeout is checked only after the condition fails, so a condition that already
			// holds returns at once.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Eight rounds of 5 ms of looper time plus a 2 ms sleep put about 40 ms between
			// checks.
			for (int i = 0; i < 8; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
				Thread.sleep(2);
			}
		}
	}

	/** The newest "live" or "playback" session of the stand-in. */
	private static JSONObject session(String mode) {
		JSONArray sessions = state().optJSONArray("sessions");
		// Scans from the last entry so the newest matching session wins; returns null when none
		// matches.
		for (int i = sessions.length() - 1; i >= 0; i--)
			if (sessions.optJSONObject(i).optString("mode").equals(mode))
				return sessions.optJSONObject(i);
		return null;
	}

	private static JSONObject state() {
		try (InputStream in = new URL("http://127.0.0.1:" + port() + "/stand-in/state").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
