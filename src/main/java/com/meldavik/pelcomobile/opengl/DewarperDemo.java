/*
 * Thin subclass of the SDK's DewarperGLSurfaceView that only hands the Context to its super
 * constructor.
 */
package com.meldavik.pelcomobile.opengl;

import android.content.Context;

import com.oncamgrandeye.ogsdk.DewarperGLSurfaceView;

public class DewarperDemo extends DewarperGLSurfaceView {
    public DewarperDemo(Context context) {
        super(context);
    }
}
