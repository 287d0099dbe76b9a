/*
 * Exposes the gl2jni native library as static calls that set up a view, take YUV frames, pick
 * mount and dewarp settings, and pass in PTZ and touch input. The library is loaded once, when the
 * class is first initialized.
 */
package com.veldalio.vfmapi;

public class GL2JNILib {

    static {
        System.loadLibrary("gl2jni");
    }

    /**
     * @param width the current view width
     * @param height the current view height
     */
    public static native void init(int width, int height);
    public static native void step();
    public static native void setMountType(int type);
    public static native void setDewarpType(int type);
    public static native void setYUVBuffer(int w, int h, int s, byte[] buffer);

    public static native void setFecCenter(int cx, int cy, int r);
    public static native void setPtz(boolean enabled, float pan, float tilt, float zoom);
    /**
     * The arrays are out-parameters; MainActivity reads element 0 of each only when the returned
     * int is 0.
     */
    public static native int  getPtz(float[] pan, float[] tilt, float[] zoom);
    public static native int  getPtBoundary(float[] pan, float[] tilt);

    public static native void handleTouchDown(float x, float y);
    public static native void handleTouchMove(float x, float y);
    public static native void handleTouchUp(float x, float y);
    public static native void handleTouchPinch(float delta);

    public static native void release();
    public static native int  getVersion();
}
