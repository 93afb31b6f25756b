package com.meldavik.pelcomobile.Seekbar;

import android.view.View;

/**
 * Mode part of a measure specification of a widget.
 */
public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST),
    EXACTLY(View.MeasureSpec.EXACTLY),
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    /** The integer value of the mode */
    private final int mModeValue;

    private MeasureSpecMode(final int modeValue) {

        mModeValue = modeValue;
    }

    /** Get the integer value of the mode */
    public int getModeValue() {

        return mModeValue;
    }

    /** Get the MeasureSpecMode of the specified measure spec, or null if none matches */
    public static MeasureSpecMode getMode(final int measureSpec) {

        // This strips the size bits so only the mode bits are compared.
        final int measureSpecMode = View.MeasureSpec.getMode(measureSpec);

        for (final MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == measureSpecMode) {
                return mode;
            }
        }
        // This is reached when the mode bits match none of the three modes, for example when both
        // top bits are set.
        return null;
    }
}
