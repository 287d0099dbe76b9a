/*
 * Before each test Robolectric starts MainActivity, the GL view's renderer is read from the view,
 * and the surface is set up as Launch does. Each test then clicks views or sends touches, draws
 * frames by hand as the render thread would, and checks the result. It reads that result from the
 * library through GL2JNILib getters and from renderer fields, some of them private and read by
 * reflection.
 */
package com.veldalio.vfmapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Each job from a tap to the renderer and the library, with the render thread played as Launch does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pan 0, tilt 0, zoom 1: the PTZ the tests expect before any change and after a reset.
     */
    private static final float[] HOME = {0f, 0f, 1f};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GLSurfaceView view;
    /**
     * The very instance the view draws with, so the test and the view share one renderer state.
     */
    private MyGLRenderer renderer;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.mainView);
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        Launch.setUpSurface(renderer, view);
    }

    /**
     * One frame is drawn after each click, so whatever the renderer does in onDrawFrame has run
     * before the test asserts.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        renderer.onDrawFrame(null);
    }

    /**
     * Returns whether the view consumed the event, which the second-pointer test checks.
     */
    private boolean touch(int action, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static float[] ptz() {
        // Each array starts at -1, so a value the getter failed to write shows as -1 rather than a
        // plausible 0.
        float[] p = {-1}, t = {-1}, z = {-1};
        GL2JNILib.getPtz(p, t, z);
        return new float[] {p[0], t[0], z[0]};
    }

    private static float[] panBoundary() {
        // Only the pan range is returned; the tilt range goes into a throwaway array.
        float[] p = new float[2];
        GL2JNILib.getPtBoundary(p, new float[2]);
        return p;
    }

    @Test
    public void sampleFrameLoadsAtItsSizeAndResetsPtz() {
        // Zooming in first makes the reset to HOME visible. The buffer holds 2048 * 1040 = 2129920
        // luma bytes plus half as much again, 3194880 in all. Index 520 * 2048 + 1024 is row 520,
        // column 1024: the middle of the luma plane.
        tap(R.id.btnZoomIn);
        tap(R.id.btnP5);
        assertEquals(2048, renderer.mWidth);
        assertEquals(1040, renderer.mHeight);
        assertEquals(2048 * 1040 * 3 / 2, renderer.mImagebytes.length);
        assertNotEquals("the disc at the centre", 0, renderer.mImagebytes[520 * 2048 + 1024]);
        assertArrayEquals(HOME, ptz(), 1e-4f);
    }

    @Test
    public void wallResetsPtzWhileCeilingAndTableKeepIt() {
        // Zoom 1.05 is set first so keep and reset can be told apart: btnMode3 keeps 1.05, and
        // btnMode1 returns to HOME and a pan range of -90 to 90.
        tap(R.id.btnZoomIn);
        tap(R.id.btnMode2);
        assertArrayEquals(new float[] {-180f, 180f}, panBoundary(), 0f);
        tap(R.id.btnMode3);
        assertEquals(1.05f, ptz()[2], 1e-4f);
        assertEquals(MyGLRenderer.MODE_TABLE, (int) ReflectionHelpers.getField(renderer, "mCurrentMode"));
        tap(R.id.btnMode1);
        assertArrayEquals(HOME, ptz(), 1e-4f);
        assertArrayEquals(new float[] {-90f, 90f}, panBoundary(), 0f);
    }

    @Test
    public void dewarpTypeIsSentOnTheNextFrameDrawnWithAFrameLoaded() {
        // Before any frame is loaded, choosing a type leaves the renderer at 0; the type is only
        // recorded once btnP1 has loaded a frame and one is drawn.
        tap(R.id.btnType3);
        assertEquals(0, (int) ReflectionHelpers.getField(renderer, "mCurrentDewarpType"));
        tap(R.id.btnP1);
        assertEquals(MyGLRenderer.TYPE_2P, (int) ReflectionHelpers.getField(renderer, "mCurrentDewarpType"));
    }

    @Test
    public void zoomButtonsStepZoomBy005() {
        // From 1.00, one step in gives 1.05 and two steps out give 0.95, a step of 0.05 each way.
        tap(R.id.btnZoomIn);
        assertEquals(1.05f, ptz()[2], 1e-4f);
        tap(R.id.btnZoomOut);
        tap(R.id.btnZoomOut);
        assertEquals(0.95f, ptz()[2], 1e-4f);
    }

    @Test
    public void dragOnTheGlViewMovesPanAndTilt() {
        // A drag of +50 in x and -20 in y; only that pan and tilt both move is checked, not by how
        // much.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 80);
        touch(MotionEvent.ACTION_UP, 150, 80);
        assertNotEquals(0f, ptz()[0], 0f);
        assertNotEquals(0f, ptz()[1], 0f);
    }

    @Test
    public void secondPointerIsConsumedAndChangesNothing() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(touch(MotionEvent.ACTION_POINTER_2_DOWN, 150, 80));
        // Zero tolerance: the extra pointer must leave PTZ exactly at HOME.
        assertArrayEquals(HOME, ptz(), 0f);
    }

    @Test
    public void labelsReadPtzAndBoundary() {
        tap(R.id.ptzView);
        tap(R.id.ptzView2);
        // Values are padded to seven characters with two decimals, so 0 prints as three spaces
        // then 0.00.
        assertEquals("P=   0.00\nT=   0.00\nZ=   1.00", ((TextView) activity.findViewById(R.id.ptzView)).getText().toString());
        assertEquals("P= -90.00~  90.00\nT= -90.00~  90.00", ((TextView) activity.findViewById(R.id.ptzView2)).getText().toString());
    }

    @Test
    public void surfaceSetUpAgainAfterPauseSendsMountAndTypeAgainAndResetsPtz() {
        tap(R.id.btnP1);
        tap(R.id.btnType3);
        tap(R.id.btnMode2);
        tap(R.id.btnZoomIn);
        // Pause and resume, then a fresh surface set-up, replays a lost GL context. The wall pan
        // range survives, but zoom goes back to HOME.
        controller.pause().resume();
        Launch.setUpSurface(renderer, view);
        assertArrayEquals(new float[] {-180f, 180f}, panBoundary(), 0f);
        assertArrayEquals(HOME, ptz(), 1e-4f);
        assertEquals("the library went back to RECT, so 2P is sent on the next frame",
                MyGLRenderer.TYPE_RECT, (int) ReflectionHelpers.getField(renderer, "mCurrentDewarpType"));
    }

    @Test
    public void assetThatCannotBeOpenedLeavesNothingToDraw() {
        // A frame is loaded first so the buffer is known to be filled; an asset that can't be
        // opened then clears it to null.
        tap(R.id.btnP1);
        renderer.readYUVData("missing.yuv", 8, 8);
        assertNull(renderer.mImagebytes);
    }
}
