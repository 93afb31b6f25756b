/*
 * Shows events in a title-less ViewPager whose adapter receives two tab keys, "Acknowledge" and
 * "FullList", in that order.
 */
package com.meldavik.pelcomobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.meldavik.pelcomobile.adapter.EventsPagerAdapter;

import java.util.ArrayList;

public class EventsActivity extends Activity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView below, or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.events_layout);

		ViewPager vpEvents = (ViewPager)findViewById(R.id.pagerEvents);

		ArrayList<String> alTabs = new ArrayList<String>();
		alTabs.add("Acknowledge");
		alTabs.add("FullList");

		EventsPagerAdapter pagerEventsAdapter = new EventsPagerAdapter(this, alTabs);

		vpEvents.setAdapter(pagerEventsAdapter);
	}
}
