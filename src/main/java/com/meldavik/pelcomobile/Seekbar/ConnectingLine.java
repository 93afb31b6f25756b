/*
 * Draws a horizontal line at a fixed y between the current x positions of two thumbs, using paint
 * and y fixed at construction.
 */
package com.meldavik.pelcomobile.Seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class ConnectingLine {
    private final float mY;
    private final Paint mPaint;
    private final float mConnectingLineWeight;

    ConnectingLine(final Context context, final float y, final float connectingLineWeight, final int connectingLineColor) {
        // The weight arrives in dp and is converted to pixels, so a weight of 2 on a density-2
        // screen becomes 4 px.
        mConnectingLineWeight = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, connectingLineWeight, context.getResources().getDisplayMetrics());

        mPaint = new Paint();
        mPaint.setColor(connectingLineColor);
        // The stroke width uses the converted pixel value, so line thickness scales with screen
        // density.
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);

        mY = y;
    }

    void draw(final Canvas canvas, final Thumb thumbLow, final Thumb thumbHigh) {
        canvas.drawLine(thumbLow.getX(), mY, thumbHigh.getX(), mY, mPaint);
    }
}
