package com.meldavik.pelcomobile.utility;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal flings into swipes: 3 = swipe left (next), 4 = swipe right
 * (previous).
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	private final static int SWIPE_LEFT = 3;
	private final static int SWIPE_RIGHT = 4;

	private final GestureDetector _detector;
	private final SimpleGestureListener _listener;
	private final float _swipeMinDistance;

	public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
		_detector = new GestureDetector(context, this);
		_listener = listener;
		_swipeMinDistance = 50 * context.getResources().getDisplayMetrics().density;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return _detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float distanceX = e2.getX() - e1.getX();
		if (Math.abs(distanceX) < _swipeMinDistance || Math.abs(distanceX) < Math.abs(e2.getY() - e1.getY()))
			return false;
		_listener.onSwipe(distanceX < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		return true;
	}

	public interface SimpleGestureListener {
		void onSwipe(int direction);
	}
}
