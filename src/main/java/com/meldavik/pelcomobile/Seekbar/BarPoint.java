package com.meldavik.pelcomobile.Seekbar;

/**
 * A mark on the bar, at a progress value (ms from the bar's start).
 */
public class BarPoint {

    /**
     * Marks outside 0..max are not drawn.
     */
    final int mPoint;

    public BarPoint(final int point) {

        mPoint = point;
    }
}
