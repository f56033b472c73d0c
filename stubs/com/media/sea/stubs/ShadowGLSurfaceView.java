package com.media.sea.stubs;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for GLSurfaceView's GL thread under Robolectric, where no GL surface ever appears and
 * the real thread would never draw. It is not a renderer: it keeps the renderer and drives it on
 * the thread that lays the view out or asks for a frame, so GPUImage's picture loading, queued
 * work and capture() complete (the pixels stay blank).
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    @RealObject
    private GLSurfaceView realView;
    private GLSurfaceView.Renderer renderer;
    private final List<Runnable> events = new ArrayList<>();
    private boolean surfaceCreated;
    private int surfaceWidth;
    private int surfaceHeight;

    /** As on a phone, the surface appears (and a frame is drawn) once the view is laid out. */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        realView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> requestRender());
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected synchronized void queueEvent(Runnable event) {
        events.add(event);
        requestRender();
    }

    /**
     * One pass of the GL thread: the surface is created once, resized when the view's size
     * changed, the queued events run, then a frame is drawn. Nothing happens before layout.
     */
    @Implementation
    protected synchronized void requestRender() {
        int width = realView.getWidth();
        int height = realView.getHeight();
        if (renderer == null || width == 0 || height == 0) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;
            renderer.onSurfaceChanged(null, width, height);
        }
        while (!events.isEmpty()) {
            events.remove(0).run();
        }
        renderer.onDrawFrame(null);
    }
}
