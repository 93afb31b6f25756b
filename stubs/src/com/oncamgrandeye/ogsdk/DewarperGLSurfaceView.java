package com.oncamgrandeye.ogsdk;

/*
 * Stand-in for an outside fisheye dewarping view that no registry here serves (not rebuilt).
 * A plain GLSurfaceView with the members the app calls: it keeps the last frame it was given
 * (and its size) and clears the surface when drawn; it does no dewarping.
 */

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DewarperGLSurfaceView extends GLSurfaceView {

    /** True once the GL surface exists and has its size. */
    public volatile boolean ready = false;

    /** The last frame given to setNewRGBTextureBuffer (RGBA bytes) and its size. */
    public ByteBuffer frameBuffer;
    public int frameWidth;
    public int frameHeight;

    public DewarperGLSurfaceView(Context context) {
        super(context);
        setRenderer(new Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
                ready = true;
            }

            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** The stand-in has one fixed view, which is its default position. */
    public void goToDefaultPosition() {
    }

    public void drawView() {
        requestRender();
    }

    /** Called on the GL thread (queueEvent) with each new frame. */
    public void setNewRGBTextureBuffer(ByteBuffer buffer, int width, int height) {
        frameBuffer = buffer;
        frameWidth = width;
        frameHeight = height;
        requestRender();
    }
}
