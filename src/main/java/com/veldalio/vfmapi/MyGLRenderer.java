package com.veldalio.vfmapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "MyGLRenderer";
	public static int MODE_WALL     = 0;
	public static int MODE_CEILING  = 1;
	public static int MODE_TABLE    = 2;

	public static int TYPE_RECT     = 0;
	public static int TYPE_1P       = 1;
	public static int TYPE_2P       = 2;
	public static int TYPE_CLIP     = 3;
	public static int TYPE_AERIAL   = 4;
	public static int TYPE_TENSIVE  = 5;
	public static int TYPE_AROUND   = 6;
	public static int TYPE_PLANET   = 7;

	private Context  mContext;
	byte[] mImagebytes = null;
	int mWidth = 0;
	int mHeight = 0;

	private int  mCurrentDewarpType = TYPE_RECT;
	private int  mNextDewarpType = TYPE_RECT;
	private int  mCurrentMode = MODE_WALL;
    public  MyGLRenderer(Context context) {
        mContext = context;
    }
    // Call back when the surface is first created or re-created
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    }
    // Call back after onSurfaceCreated() or whenever the window's size changes
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        // Runs on every size change and context re-creation; the stored mount mode is sent again
        // after init, the dewarp type on the next frame drawn, and PTZ goes back to pan 0, tilt 0,
        // zoom 1.
        GL2JNILib.init(width, height);
        GL2JNILib.setMountType(mCurrentMode);
        mCurrentDewarpType = TYPE_RECT;
        GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
    }

    // Call back to draw a current frame.
    @Override
    public synchronized void onDrawFrame(GL10 unused) {

    	// Nothing is drawn until a frame has been loaded.
    	if (null != mImagebytes) {

            // Stride equals width, so the buffer must hold tightly packed rows.
            GL2JNILib.setYUVBuffer(mWidth, mHeight, mWidth, mImagebytes);

            // The dewarp type is sent only when it changes, and on the render thread, so UI clicks
            // never make that call themselves.
            if (mCurrentDewarpType != mNextDewarpType)
            {
                mCurrentDewarpType = mNextDewarpType;
                GL2JNILib.setDewarpType(mCurrentDewarpType);
            }
            GL2JNILib.step();
        }
    }

    // Utility method for debugging OpenGL calls. Provide the name of the call just after making it.
    //
    // If the operation is not successful, the check throws an error.
    //
    // @param glOperation The name of the OpenGL call to check.
    public static void checkGlError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }

    }

    public void setMode(int mode) {
    	// Unlike the dewarp type, the mount type is sent to native code at once, on the caller's
    	// thread.
    	GL2JNILib.setMountType(mode);
    	mCurrentMode = mode;
    }

    public void setDewarpType(int type) {
    	mNextDewarpType = type;
    }

	public void onTouchDown(float x, float y) {
		GL2JNILib.handleTouchDown(x, y);
	}

	public void onTouchMove(float x, float y) {
		GL2JNILib.handleTouchMove(x, y);
	}

	public void onTouchUp(float x, float y) {
		GL2JNILib.handleTouchUp(x, y);
	}

	public void onZoomming(float s) {
		GL2JNILib.handleTouchPinch(s);
	}

    public synchronized void readYUVData(String filename, int w, int h) {
    	InputStream is = null;
    	// Cleared first, so if the asset cannot be opened, onDrawFrame draws nothing.
    	mImagebytes = null;
        AssetManager am = mContext.getAssets();
        try {
        	is = am.open(filename);
        	
        	mWidth  = w;
        	mHeight = h;
        	// YUV 4:2:0 frame size
        	int size = mWidth * mHeight * 3/2;
        	
        	mImagebytes = new byte[size];
        	BufferedInputStream buf = new BufferedInputStream(is, size);
        	// A single read is used, so the asset must hold at least a full frame of the given
        	// size.
        	buf.read(mImagebytes, 0, mImagebytes.length);
		    buf.close();
		    
        	
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
    
}
