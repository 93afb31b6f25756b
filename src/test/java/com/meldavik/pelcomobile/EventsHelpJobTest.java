package com.meldavik.pelcomobile;

import static com.meldavik.pelcomobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldavik.pelcomobile.adapter.EventsAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemAdapter;
import com.meldavik.pelcomobile.adapter.ListSystemCameraAdapter;
import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.help.MobileTutorial;
import com.meldavik.pelcomobile.preference.PreferenceManager;
import com.meldavik.pelcomobile.utility.EventsListValues;
import com.meldavik.pelcomobile.utility.PullToRefreshListView;
import com.meldavik.pelcomobile.utility.SystemCameraListValues;
import com.meldavik.pelcomobile.utility.SystemListValues;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Events of a system, the events screen, help and the first-start tutorial. */
@RunWith(RobolectricTestRunner.class)
public class EventsHelpJobTest {

	// ---------------------------------------------------------------- events of a system

	@Test
	public void eventsRowListsEventsWithSeverityIconsAndLoadsMoreOnScroll() throws Exception {
		PullToRefreshListView list = openEvents();
		EventsAdapter events = (EventsAdapter) inner(list);
		// Row 0 is the filter row; then the first page of 50 events that need attention.
		assertEquals(51, events.getCount());
		assertTrue(rowAt(list, 0).findViewById(R.id.spinner) instanceof Spinner);
		int checked = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			ImageView icon = row.findViewById(R.id.imgSeverity);
			if (icon == null) {
				continue;
			}
			EventsListValues item = events._listItems.get(list.getPositionForView(row) - list.getHeaderViewsCount());
			int expected = RuntimeEnvironment.getApplication().getResources()
					.getIdentifier("severity_" + item.serverity, "drawable", RuntimeEnvironment.getApplication().getPackageName());
			assertEquals(expected, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertTrue(status(row), status(row).equals("Needs Attention") || status(row).equals("In progress"));
			checked++;
		}
		assertTrue("no event row on screen", checked > 0);

		// Scrolled to the end, the next page is appended once.
		list.setSelection(list.getCount() - 1);
		waitFor("layout at the end", 5000, () -> list.getLastVisiblePosition() == list.getCount() - 1);
		// As the platform reports to the list when a scroll comes to rest.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		int open = openOnServer();
		waitFor("next page", 60000, () -> events.getCount() > 51 && PullToRefreshListView.FOOTER_LOADING.getVisibility() == View.GONE);
		assertEquals(open + 1, events.getCount());
		Set<String> hrefs = new HashSet<>();
		for (int i = 1; i < events.getCount(); i++) {
			assertTrue("shown twice: " + events._listItems.get(i).acknowledgeHref, hrefs.add(events._listItems.get(i).acknowledgeHref));
		}
	}

	@Test
	public void acknowledgeAndSilenceChangeTheEventOnServerAndInList() throws Exception {
		PullToRefreshListView list = openEvents();
		EventsAdapter events = (EventsAdapter) inner(list);
		EventsListValues acked = events._listItems.get(2);
		EventsListValues silenced = events._listItems.get(3);
		assertEquals("ack_needed", acked.ack_state);
		assertEquals("ack_needed", silenced.ack_state);

		rowAt(list, 2).findViewById(R.id.btnAcknowledge).performClick();
		waitFor("acknowledged", 60000, () -> "acked".equals(acked.ack_state));
		assertEquals("acked", serverState(acked.acknowledgeHref));
		waitFor("row redrawn", 5000, () -> "Acknowledged".equals(status(rowAt(list, 2))));
		assertEquals(View.GONE, rowAt(list, 2).findViewById(R.id.btnAcknowledge).getVisibility());

		rowAt(list, 3).findViewById(R.id.btnInProgress).performClick();
		waitFor("silenced", 60000, () -> "silenced".equals(silenced.ack_state));
		assertEquals("silenced", serverState(silenced.silenceHref));
		waitFor("row redrawn", 5000, () -> "In progress".equals(status(rowAt(list, 3))));
	}

	@Test
	public void filterSpinnerShowsOnlyTheChosenSeverityAndAllAgain() throws Exception {
		PullToRefreshListView list = openEvents();
		EventsAdapter all = (EventsAdapter) inner(list);
		((Spinner) rowAt(list, 0).findViewById(R.id.spinner)).setSelection(3);
		waitFor("filtered list", 60000, () -> inner(list) != all && inner(list).getCount() > 1);
		EventsAdapter three = (EventsAdapter) inner(list);
		// Choice 3 asks the server for severity 8, shown as 3: its events e1, e11, ... e71, none acknowledged.
		assertEquals(9, three.getCount());
		for (int i = 1; i < three.getCount(); i++) {
			assertEquals("3", three._listItems.get(i).serverity);
		}
		assertEquals(3, ((Spinner) rowAt(list, 0).findViewById(R.id.spinner)).getSelectedItemPosition());

		((Spinner) rowAt(list, 0).findViewById(R.id.spinner)).setSelection(0);
		waitFor("full list", 60000, () -> inner(list) != three && inner(list).getCount() == 51);
	}

	// ---------------------------------------------------------------- the events screen

	@Test
	public void eventsActivityShowsAcknowledgeAndFullListPages() {
		EventsActivity screen = Robolectric.buildActivity(EventsActivity.class).setup().get();
		ViewPager pager = screen.findViewById(R.id.pagerEvents);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Acknowledge", pager.getAdapter().getPageTitle(0));
		assertEquals("FullList", pager.getAdapter().getPageTitle(1));
		waitFor("both pages", 5000, () -> pager.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			View page = pager.getChildAt(i);
			assertEquals(pager.getAdapter().getPageTitle(i), ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
			assertNull(((ListView) page.findViewById(R.id.eventsList)).getAdapter());
		}
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
	}

	// ---------------------------------------------------------------- help

	@Test
	public void helpButtonOfEachPhoneScreenOpensHelpScreen() {
		AppTestSupport.tutorialSeen();
		CameraScreen camera = Robolectric.buildActivity(CameraScreen.class).setup().get();
		camera.findViewById(R.id.helpButton).performClick();
		assertStarted(HelpScreen.class, camera);

		AddItemsScreen add = Robolectric.buildActivity(AddItemsScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), AddItemsScreen.class).putExtra("type", "system")).setup().get();
		add.findViewById(R.id.helpButton).performClick();
		assertStarted(HelpScreen.class, add);

		RemoveItemsScreen remove = Robolectric.buildActivity(RemoveItemsScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), RemoveItemsScreen.class).putExtra("type", "remove_system")
						.putExtra("id_value", "1").putExtra("name_value", "Stand-in").putExtra("ip_value", "127.0.0.1")).setup().get();
		remove.findViewById(R.id.helpButton).performClick();
		assertStarted(HelpScreen.class, remove);
	}

	@Test
	public void helpScreenRowsGoDownAndBackOrTitleGoUpAndCloseAtTheTop() {
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		TextView title = help.findViewById(R.id.help_screen_title);
		ListView rows = help.findViewById(R.id.help_list);
		assertEquals("Help", title.getText().toString());
		assertEquals(8, rows.getAdapter().getCount());

		rows.performItemClick(null, 0, 0);
		assertEquals("Systems", title.getText().toString());
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		WebView page = help.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, rows.getVisibility());
		assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>The system list</h3>"));

		help.onBackPressed();
		assertEquals("Systems", title.getText().toString());
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		title.performClick();
		assertEquals("Help", title.getText().toString());
		assertEquals(8, rows.getAdapter().getCount());
		assertFalse(help.isFinishing());
		title.performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void helpAboutPageShowsTheVersionAndBackClosesAtTheTop() throws Exception {
		HelpScreen help = Robolectric.buildActivity(HelpScreen.class).setup().get();
		((ListView) help.findViewById(R.id.help_list)).performItemClick(null, 7, 0);
		String html = Shadows.shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		android.content.pm.PackageInfo info = help.getPackageManager().getPackageInfo(help.getPackageName(), 0);
		assertTrue(html, html.contains(info.versionName + "." + info.versionCode));
		assertFalse(html.contains("VERSION_INFO_STRING"));
		help.onBackPressed();
		assertFalse(help.isFinishing());
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
	public void tabletHelpButtonOpensThePanelWhichGoesDownAndUp() {
		AppTestSupport.tutorialSeen();
		CameraScreen camera = Robolectric.buildActivity(CameraScreen.class).setup().get();
		camera.findViewById(R.id.helpButton).performClick();
		assertNull(Shadows.shadowOf(camera).getNextStartedActivity());
		View panel = CameraScreen.HELP_VIEW;
		assertTrue(panel.getParent() == CameraScreen.LIST_LAYOUT);
		TextView title = panel.findViewById(R.id.help_screen_title);
		ListView rows = panel.findViewById(R.id.help_list);
		assertEquals("Help", title.getText().toString());
		rows.performItemClick(null, 1, 0);
		assertEquals("Cameras", title.getText().toString());
		assertEquals(5, rows.getAdapter().getCount());
		title.performClick();
		assertEquals("Help", title.getText().toString());
		assertEquals(8, rows.getAdapter().getCount());
		panel.findViewById(R.id.done_button).performClick();
		assertTrue(panel.getParent() == null);
	}

	// ---------------------------------------------------------------- first start

	@Test
	public void tutorialShowsOnceAndItsTapOpensCameraScreen() {
		Activity first = Robolectric.buildActivity(CameraScreen.class).create().get();
		assertTrue(first.isFinishing());
		assertStarted(MobileTutorial.class, first);

		MobileTutorial tutorial = Robolectric.buildActivity(MobileTutorial.class).setup().get();
		tutorial.findViewById(R.id.help_view).performClick();
		assertTrue(tutorial.isFinishing());
		assertStarted(CameraScreen.class, tutorial);
		assertFalse(tutorial.getSharedPreferences(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getBoolean(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_HELP_KEY, true));

		CameraScreen later = Robolectric.buildActivity(CameraScreen.class).setup().get();
		assertFalse(later.isFinishing());
		Intent next = Shadows.shadowOf(later).getNextStartedActivity();
		assertTrue(next == null || !MobileTutorial.class.getName().equals(next.getComponent().getClassName()));
	}

	// ---------------------------------------------------------------- helpers

	/** Stores a system on the stand-in as the add form does, then opens it and its Events row from the drawer. */
	private static PullToRefreshListView openEvents() throws Exception {
		CameraScreen.LIST_ITEMS_SYSTEM = null; // the last test's list, which the app keeps in a static
		int port = AppTestSupport.standInPort();
		AppTestSupport.tutorialSeen();
		SQLiteDataManager data = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		data.open();
		data.insertSystem("Stand-in", "127.0.0.1", port, 0, AppTestSupport.USER, AppTestSupport.PASSWORD, 4);
		data.close();
		CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
		PullToRefreshListView list = screen.findViewById(R.id.listView1);
		// Statics outlive an activity, as in one app process: the home button starts from the first list.
		screen.findViewById(R.id.homeButton).performClick();
		list.performItemClick(null, 1, 0);
		waitFor("system connected", 60000, () -> inner(list) instanceof ListSystemAdapter && CameraScreen.LIST_ITEMS_SYSTEM.size() == 1
				&& "CONNECTED".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._connectionStatus)
				&& !"".equals(((SystemListValues) CameraScreen.LIST_ITEMS_SYSTEM.get(0))._version));
		list.performItemClick(null, 1, 0);
		waitFor("events row", 60000, () -> inner(list) instanceof ListSystemCameraAdapter && eventsRow() >= 0);
		list.performItemClick(null, eventsRow() + list.getHeaderViewsCount(), 0);
		waitFor("events", 60000, () -> inner(list) instanceof EventsAdapter && inner(list).getCount() > 2);
		return list;
	}

	private static int eventsRow() {
		for (int i = 0; i < ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.size(); i++) {
			if ("Events".equals(((SystemCameraListValues) ListSystemCameraAdapter.LIST_SYSTEM_CAMERA_VALUES.get(i))._cameraType)) {
				return i;
			}
		}
		return -1;
	}

	private static ListAdapter inner(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row view now shown for an adapter item. */
	private static View rowAt(ListView list, int item) {
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		View row = list.getChildAt(item + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals(item + list.getHeaderViewsCount(), list.getPositionForView(row));
		return row;
	}

	private static String status(View row) {
		return ((TextView) row.findViewById(R.id.txtEventStatus)).getText().toString();
	}

	private static JSONArray serverEvents() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + AppTestSupport.standInPort() + "/stand-in/state").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events");
		}
	}

	/** The server's ack_state of the event an ack or silence link belongs to. */
	private static String serverState(String href) throws Exception {
		String id = href.split("/")[3];
		JSONArray events = serverEvents();
		for (int i = 0; i < events.length(); i++) {
			if (events.getJSONObject(i).getString("id").equals(id)) {
				return events.getJSONObject(i).getString("ack_state");
			}
		}
		return null;
	}

	/** How many events the server holds that still need attention or are silenced. */
	private static int openOnServer() throws Exception {
		JSONArray events = serverEvents();
		int open = 0;
		for (int i = 0; i < events.length(); i++) {
			String state = events.getJSONObject(i).getString("ack_state");
			if (state.equals("ack_needed") || state.equals("silenced")) {
				open++;
			}
		}
		return open;
	}

	private static void assertStarted(Class<?> expected, Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
	}
}
