package com.meldavik.pelcomobile.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * TimePicker that always shows the 24-hour view.
 */
public class TimePicker24Hours extends TimePicker {

	public TimePicker24Hours(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIs24HourView(true);
	}
}
