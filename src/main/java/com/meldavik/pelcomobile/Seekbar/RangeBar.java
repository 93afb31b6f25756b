/*
 * Draws a horizontal seek bar with a line from the bar's left end to one thumb, plus a short
 * vertical tick for each mark in range, and turns touches into a progress value from 0 to mMax.
 * Progress maps linearly to x between getBarLeft and getBarRight, which are inset by the thumb
 * radius so the thumb stays within the padding; progressToX and trackTouch are inverses up to
 * rounding. The thumbs and the connecting line are created in onSizeChanged, so drawing and touch
 * do nothing until the view has a size. Listener calls come from setProgress, with fromUser true
 * only for touches.
 */
package com.meldavik.pelcomobile.Seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Seek bar with one thumb and a tick for each mark. Progress runs from 0 to max.
 */
public class RangeBar extends View {

    /**
     * Sizes are in dp and converted to pixels by dpToPx where they are used.
     */
    private static final float BAR_WEIGHT_DP = 2;
    private static final float CONNECTING_LINE_WEIGHT_DP = 4;
    private static final float THUMB_RADIUS_DP = 10;
    private static final float MARK_HEIGHT_DP = 8;
    /**
     * Default width, used only when the parent puts no limit on the width.
     */
    private static final float DEFAULT_WIDTH_DP = 250;
    private static final float DEFAULT_HEIGHT_DP = 32;
    private static final int MARK_COLOR = Color.YELLOW;

    /**
     * Upper end of progress; zero or negative values are not rejected, and progressToX then pins
     * every position at the left end.
     */
    private int mMax = 100;
    private int mProgress = 0;
    /**
     * Held as given, not copied, and drawn on every frame; showMarks replaces it wholesale.
     */
    private ArrayList<BarPoint> mMarks = new ArrayList<BarPoint>();
    /**
     * Null until set; every use checks for null first.
     */
    private OnRangeBarChangeListener mListener;

    private final Paint mBarPaint;
    private final Paint mMarkPaint;
    // The connecting line runs from mStartThumb, which stays at the bar's left end and is not
    // drawn, to mThumb.
    private Thumb mStartThumb;
    private Thumb mThumb;
    private ConnectingLine mConnectingLine;

    public interface OnRangeBarChangeListener {

        void onProgressChanged(RangeBar rangeBar, int progress, boolean fromUser);

        void onStartTrackingTouch(RangeBar rangeBar);

        void onStopTrackingTouch(RangeBar rangeBar);
    }

    public RangeBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mBarPaint = new Paint();
        // The bar and the marks share a 2 dp stroke and differ only in colour.
        mBarPaint.setColor(getColor(Component.BAR_COLOR));
        mBarPaint.setStrokeWidth(dpToPx(BAR_WEIGHT_DP));
        mBarPaint.setAntiAlias(true);

        mMarkPaint = new Paint();
        mMarkPaint.setColor(MARK_COLOR);
        mMarkPaint.setStrokeWidth(dpToPx(BAR_WEIGHT_DP));
        mMarkPaint.setAntiAlias(true);
    }

    public void setOnRangeBarChangeListener(final OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setMax(final int max) {
        // Lowering max also lowers progress, for example progress 80 becomes 50 after setMax(50),
        // but no listener call is made for it.
        mMax = max;
        mProgress = Math.min(mProgress, max);
        postInvalidate();
    }

    public void setProgress(final int progress) {
        // Progress set from code is reported to the listener with fromUser false.
        setProgress(progress, false);
    }

    /** The thumb's x in this view's coordinates */
    public float getSeekBarThumb() {
        // Computed from mProgress rather than read from mThumb, so it reflects a setProgress call
        // before the next draw.
        return progressToX(mProgress);
    }

    public void showMarks(final ArrayList<BarPoint> marks) {
        mMarks = marks;
        postInvalidate();
    }

    private void setProgress(final int progress, final boolean fromUser) {
        // Clamped to 0..mMax: with max 100, 130 becomes 100 and -5 becomes 0. The listener gets
        // the clamped value and is called even if the value did not change.
        mProgress = Math.max(0, Math.min(mMax, progress));
        postInvalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mProgress, fromUser);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // An unspecified width falls back to 250 dp; any other mode takes the given size.
        final int width = (MeasureSpecMode.getMode(widthMeasureSpec) == MeasureSpecMode.UNSPECIFIED)
                ? (int) dpToPx(DEFAULT_WIDTH_DP) : MeasureSpec.getSize(widthMeasureSpec);
        final int defaultHeight = (int) dpToPx(DEFAULT_HEIGHT_DP);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int height;
        final MeasureSpecMode heightMode = MeasureSpecMode.getMode(heightMeasureSpec);
        // An exact height wins, AT_MOST caps the 32 dp default (a 20 px limit gives 20), and an
        // unspecified height takes the default.
        if (heightMode == MeasureSpecMode.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpecMode.AT_MOST) {
            height = Math.min(defaultHeight, heightSize);
        } else {
            height = defaultHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final Context context = getContext();
        // The bar's y is fixed into the new objects, so they are rebuilt on every size change to
        // follow a new height.
        final float y = getBarY();
        mStartThumb = new Thumb(context, y, THUMB_RADIUS_DP, getColor(Component.THUMB_COLOR_NORMAL),
                getColor(Component.THUMB_COLOR_PRESSED));
        mThumb = new Thumb(context, y, THUMB_RADIUS_DP, getColor(Component.THUMB_COLOR_NORMAL),
                getColor(Component.THUMB_COLOR_PRESSED));
        mConnectingLine = new ConnectingLine(context, y, CONNECTING_LINE_WEIGHT_DP,
                getColor(Component.CONNECTING_LINE_COLOR));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has created the thumbs.
        if (mThumb == null) {
            return;
        }

        final float y = getBarY();
        canvas.drawLine(getBarLeft(), y, getBarRight(), y, mBarPaint);

        // Both thumb positions are recomputed from progress on every frame, so no other code needs
        // to move them.
        mStartThumb.setX(getBarLeft());
        mThumb.setX(progressToX(mProgress));
        mConnectingLine.draw(canvas, mStartThumb, mThumb);

        final float markHalfHeight = dpToPx(MARK_HEIGHT_DP) / 2;
        for (final BarPoint mark : mMarks) {
            // Marks outside 0..mMax are skipped, not clamped to an end.
            if (mark.mPoint >= 0 && mark.mPoint <= mMax) {
                final float x = progressToX(mark.mPoint);
                canvas.drawLine(x, y - markHalfHeight, x, y + markHalfHeight, mMarkPaint);
            }
        }

        // The thumb is drawn last so it sits above the bar, the line and the ticks.
        mThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Returning false lets the touch go to the parent when the bar is disabled or not yet
        // sized.
        if (!isEnabled() || mThumb == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                mThumb.setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // A press jumps progress straight to the touched point, not only a drag of the
                // thumb.
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps the last tracked progress; only a real release applies the final
                // position.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouch(event);
                }
                mThumb.setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                // Redraws so the thumb returns to its normal colour, since setPressed does not
                // invalidate.
                invalidate();
                return true;
        }
        return false;
    }

    private void trackTouch(final MotionEvent event) {
        final float left = getBarLeft();
        // The touch x is clamped to the bar ends, so dragging past either end gives 0 or mMax.
        final float x = Math.max(left, Math.min(getBarRight(), event.getX()));
        // With bar left 30, right 330 and max 100, a touch at x 180 gives round(150 / 300 * 100) =
        // 50.
        setProgress(Math.round((x - left) / (getBarRight() - left) * mMax), true);
    }

    private float getBarLeft() {
        // Inset by the thumb radius so a thumb centred at either end stays inside the padding.
        return getPaddingLeft() + dpToPx(THUMB_RADIUS_DP);
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - dpToPx(THUMB_RADIUS_DP);
    }

    private float getBarY() {
        // Vertical centre of the area inside the top and bottom padding.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float progressToX(final int progress) {
        // Avoids dividing by zero when max is 0 or negative.
        if (mMax <= 0) {
            return getBarLeft();
        }
        // With left 30, right 330 and max 200, progress 50 maps to 30 + 300 * 50 / 200 = 105.
        return getBarLeft() + (getBarRight() - getBarLeft()) * progress / mMax;
    }

    private float dpToPx(final float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static int getColor(final Component component) {
        // Colours are fixed in code; any component not listed, such as the pressed thumb colour,
        // gets the default.
        switch (component) {
            case BAR_COLOR:
                return Color.GRAY;
            case CONNECTING_LINE_COLOR:
                return 0xFF33B5E5;
            case THUMB_COLOR_NORMAL:
                return Color.WHITE;
            default:
                return 0xFF0099CC;
        }
    }
}
