/*
 * Holds one round handle's x, its pressed state and two paints, and draws a circle in the pressed
 * or normal colour. RangeBar moves it with setX; y and radius are fixed when it is built.
 */
package com.meldavik.pelcomobile.Seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * The round handle of the bar.
 */
class Thumb {
    /**
     * Fixed at construction; RangeBar builds new thumbs on a size change instead of moving them
     * vertically.
     */
    private final float mY;
    private final float mRadius;
    private final Paint mPaintNormal;
    private final Paint mPaintPressed;
    private float mX;
    private boolean mIsPressed = false;

    Thumb(final Context context, final float y, final float radiusDp, final int colorNormal, final int colorPressed) {
        // The radius is converted from dp to pixels once, here.
        mRadius = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, context.getResources().getDisplayMetrics());

        mPaintNormal = new Paint();
        mPaintNormal.setColor(colorNormal);
        mPaintNormal.setAntiAlias(true);

        mPaintPressed = new Paint();
        mPaintPressed.setColor(colorPressed);
        mPaintPressed.setAntiAlias(true);

        mY = y;
    }

    float getX() {
        return mX;
    }

    void setX(final float x) {
        mX = x;
    }

    void setPressed(final boolean pressed) {
        mIsPressed = pressed;
    }

    void draw(final Canvas canvas) {
        // The paint is chosen at draw time, so a pressed-state change shows on the next redraw.
        canvas.drawCircle(mX, mY, mRadius, mIsPressed ? mPaintPressed : mPaintNormal);
    }
}
