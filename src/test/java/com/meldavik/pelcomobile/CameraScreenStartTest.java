package com.meldavik.pelcomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.meldavik.pelcomobile.help.MobileTutorial;
import com.meldavik.pelcomobile.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenStartTest {

	private static final int[] CAMERA_IDS = { R.id.camera1, R.id.camera2, R.id.camera3, R.id.camera4,
			R.id.camera5, R.id.camera6, R.id.camera7, R.id.camera8, R.id.camera9 };

	@Test
	public void phoneStartsWithHomeListAndItsGridsLayOutTheirTiles() {
		CameraScreen screen = startCameraScreen();
		assertHomeList(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.btn3x3).getVisibility());
		assertGrid(screen, R.id.btn2x2, 4);
		assertGrid(screen, R.id.btn2x1, 2);
		assertGrid(screen, R.id.btn1x1, 1);
	}

	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
	public void tabletStartsWithHomeListAndAllFiveGrids() {
		CameraScreen screen = startCameraScreen();
		assertHomeList(screen);
		assertGrid(screen, R.id.btn3x3, 9);
		assertGrid(screen, R.id.btn1x5, 6);
		assertGrid(screen, R.id.btn2x2, 4);
		assertGrid(screen, R.id.btn2x1, 2);
		assertGrid(screen, R.id.btn1x1, 1);
	}

	@Test
	public void firstStartShowsTheTutorialWhoseTapOpensCameraScreen() {
		CameraScreen first = Robolectric.buildActivity(CameraScreen.class).setup().get();
		Intent tutorial = Shadows.shadowOf(first).getNextStartedActivity();
		assertEquals(MobileTutorial.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(first.isFinishing());

		MobileTutorial help = Robolectric.buildActivity(MobileTutorial.class, tutorial).setup().get();
		help.findViewById(R.id.help_view).performClick();
		assertEquals(CameraScreen.class.getName(),
				Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertFalse(RuntimeEnvironment.getApplication()
				.getSharedPreferences(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getBoolean(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_HELP_KEY, true));

		CameraScreen next = Robolectric.buildActivity(CameraScreen.class).setup().get();
		assertNull(Shadows.shadowOf(next).getNextStartedActivity());
		assertFalse(next.isFinishing());
	}

	static CameraScreen startCameraScreen() {
		AppTestSupport.tutorialSeen();
		CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void assertHomeList(CameraScreen screen) {
		ListAdapter rows = CameraScreen._drawerList.getAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, CameraScreen._drawerList);
			if (row.findViewById(R.id.iconName) != null)
				names.append(((android.widget.TextView) row.findViewById(R.id.iconName)).getText()).append(',');
		}
		assertEquals("Systems,Cameras,Favorites,", names.toString());
	}

	private static void assertGrid(CameraScreen screen, int button, int tiles) {
		screen.findViewById(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.findViewById(button).isSelected());
		View grid = ((LinearLayout) screen.findViewById(R.id.content_frame)).getChildAt(0);
		for (int i = 0; i < CAMERA_IDS.length; i++) {
			View tile = grid.findViewById(CAMERA_IDS[i]);
			if (i < tiles) {
				assertTrue("tile " + (i + 1) + " laid out", tile.isShown() && tile.getWidth() > 0 && tile.getHeight() > 0);
			} else {
				assertNull("no tile " + (i + 1), tile);
			}
		}
	}
}
