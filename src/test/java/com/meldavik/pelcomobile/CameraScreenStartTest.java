package com.meldavik.pelcomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
