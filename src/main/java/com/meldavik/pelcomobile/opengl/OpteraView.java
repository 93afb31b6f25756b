/*
 * Fixed-size OpenGL ES 2.0 surface that draws a bitmap through an OpenGLRenderer and turns touch
 * input into renderer calls. The constructor builds the renderer from the bitmap, canvas size and
 * type, and onMeasure reports that same size. Single-pointer down, move and up events go straight
 * to the renderer. Two-pointer events feed a ScaleGestureDetector whose listener keeps a running
 * zoom factor and passes it on through onPinchzoom. With touch disabled, every event is declined.
 */
package com.meldavik.pelcomobile.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class OpteraView extends GLSurfaceView {
    private ScaleGestureDetector mScaleDetector;
    public OpenGLRenderer openGLRenderer;
    /**
     * Running product of all pinch steps, kept across gestures and clamped to 0.1..2.5; starts at
     * 1.
     */
    private float mScaleFactor = 1.f;
    boolean isTouchEnabled = true;
    int glCanvaswidth;
    int glCanvasHeight;

    public OpteraView(Bitmap bitmap, Context context, int width, int height, int type,boolean isTouchEnable) {
        super(context);
        glCanvaswidth = width;
        glCanvasHeight = height;
        isTouchEnabled =isTouchEnable;
        // GLSurfaceView needs the client version set before setRenderer, which also starts the
        // render thread.
        setEGLContextClientVersion(2);
        openGLRenderer = new OpenGLRenderer(bitmap, glCanvaswidth, glCanvasHeight, type);
        setRenderer(openGLRenderer);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (detector == null)
                return true;
            // getScaleFactor is relative to the previous event, so multiplying builds the absolute
            // zoom; e.g. 2.0 × 1.5 = 3.0 is clamped to 2.5 before the renderer sees it.
            mScaleFactor *= detector.getScaleFactor();
            if (mScaleFactor < 0.1)
                mScaleFactor = (float) 0.1;
            else if (mScaleFactor > 2.5)
                mScaleFactor = (float) 2.5;
            onPinchzoom(mScaleFactor);
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always claims the width and height given to the
        // constructor.
        setMeasuredDimension(glCanvaswidth, glCanvasHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev == null)
           return false;

        if(!isTouchEnabled)
            return false;

        // Only exactly two pointers reach the scale detector; one, three or more fall into the
        // switch, where only DOWN, MOVE and UP act.
        if (ev.getPointerCount() == 2) {
            mScaleDetector.onTouchEvent(ev);
        } else {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onMouseDown(ev.getX(), ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Touch moves pass false as the last flag, whereas onMouseMove passes true.
                    openGLRenderer.handleMouseMove(ev.getX(), ev.getY(), false);
                    break;
                case MotionEvent.ACTION_UP:
                    openGLRenderer.handleMouseUp(ev);
                    break;
            }
        }
        return true;
    }

    public void onPinchzoom(float zoomVal) {
        openGLRenderer.handleMouseWheel(zoomVal);
    }

    public void onMouseDown(float xPos, float yPos) {
        openGLRenderer.handleMouseDown(xPos, yPos);
    }

    public void onMouseUp() {
    }

    public void onMouseMove(float xPos, float yPos) {
        openGLRenderer.handleMouseMove(xPos, yPos,true);
    }
}
