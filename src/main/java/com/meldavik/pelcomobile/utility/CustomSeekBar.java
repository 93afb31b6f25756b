/*
 * Extends SeekBar only to remember the last thumb drawable handed to setThumb, so other code can
 * read it back through getSeekBarThumb; all three constructors pass straight through to SeekBar.
 */
package com.meldavik.pelcomobile.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Updated only by setThumb below; stays null until setThumb has been called.
     */
    Drawable mThumb;

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    /**
     * Returns the same Drawable instance last passed to setThumb, or null if setThumb was never
     * called.
     */
    public Drawable getSeekBarThumb() {
        return mThumb;
    }
}
