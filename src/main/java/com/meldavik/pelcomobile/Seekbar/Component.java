package com.meldavik.pelcomobile.Seekbar;

/**
 * Colorable parts of the seek bar.
 */
public enum Component {

    /**
     * Reordering these constants changes their ordinal() values and compareTo order.
     */
    BAR_COLOR,
    CONNECTING_LINE_COLOR,
    THUMB_COLOR_NORMAL,
    THUMB_COLOR_PRESSED;
}
