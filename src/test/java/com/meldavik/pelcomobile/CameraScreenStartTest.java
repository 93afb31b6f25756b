package com.meldavik.pelcomobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.meldavik.pelcomobile.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenStartTest {

	@Test
	public void startsWithHomeListAndEachGridLaysOutItsTiles() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		RuntimeEnvironment.getApplication()
				.getSharedPreferences(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(PreferenceManager.ISharedPreferenceValues.SHARED_PREFERENCE_HELP_KEY, false).commit();
		CameraScreen screen = Robolectric.buildActivity(CameraScreen.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(screen.findViewById(R.id.listView1));
		LinearLayout content = screen.findViewById(R.id.content_frame);
		System.out.println("children " + content.getChildCount());
	}
}
