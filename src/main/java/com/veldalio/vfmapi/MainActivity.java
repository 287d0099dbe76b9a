/*
 * Hosts a GLSurfaceView whose renderer draws frames through the native library, and wires the
 * screen's controls to it. Sample buttons load a YUV asset into the renderer, pass a centre and
 * radius to setFecCenter, and reset PTZ. Mode and type buttons change the renderer's mount mode
 * and dewarp type, while the zoom buttons and drags on the view are passed on as input. Two text
 * views query the native side when tapped. Each button handler asks for a redraw after changing
 * state, and the activity passes its pause and resume on to the view.
 */
package com.veldalio.vfmapi;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Listens for touches on the GL view itself; the buttons use their own anonymous listeners.
 */
public class MainActivity extends Activity implements View.OnTouchListener { 
    private GLSurfaceView  mGLView;
    private MyGLRenderer mRenderer;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_main);

        // Create a GLSurfaceView instance and set it 
        mGLView = (GLSurfaceView) findViewById(R.id.mainView); 
        // The client version and config chooser must both be set before setRenderer, because
        // GLSurfaceView rejects these calls once its render thread exists.
        mGLView.setEGLContextClientVersion(2);
        // Asks for 5 red, 6 green and 5 blue bits, with no alpha, depth or stencil buffer.
        mGLView.setEGLConfigChooser(5, 6, 5, 0, 0, 0);

        mRenderer = new MyGLRenderer(this);
        // The render mode is left at its default, continuous, so onDrawFrame runs repeatedly and
        // keeps pushing the current YUV buffer.
        mGLView.setRenderer(mRenderer);
        // Puts the GL surface above the activity window, so the rendered image is not hidden
        // behind the window's background.
        mGLView.setZOrderOnTop(true);
        mGLView.setOnTouchListener(this);

        // Runs after mRenderer and mGLView are assigned because the listeners capture them. Its
        // getVersion call is also the first native call, which loads the library.
        initUi();
    }

    void initUi()
    {
        Button btnP1 = (Button)findViewById(R.id.btnP1);
        btnP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The renderer allocates width × height × 3/2 bytes, so 1024 × 1024 needs
                // 1,572,864 bytes. The centre is the frame's middle and the radius is half its
                // width.
                mRenderer.readYUVData("ceilingmode.yuv" , 1024, 1024);
                GL2JNILib.setFecCenter(512, 512, 512);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });
        Button btnP2 = (Button)findViewById(R.id.btnP2);
        btnP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.readYUVData("table_1024x1024.yuv" , 1024, 1024);
                GL2JNILib.setFecCenter(512, 512, 512);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });
        Button btnP3 = (Button)findViewById(R.id.btnP3);
        btnP3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.readYUVData("swall_1280x720.yuv" , 1280, 720);
                // For 1280 × 720 the centre is the frame's middle, but the radius of 400 is larger
                // than half the height (360).
                GL2JNILib.setFecCenter(640, 360, 400);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });
        Button btnP4 = (Button)findViewById(R.id.btnP4);
        btnP4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.readYUVData("aroundview_1920x496.yuv" , 1920, 496);
                // For 1920 × 496 the centre is (960, 248) and the radius equals the full frame
                // height.
                GL2JNILib.setFecCenter(960, 248, 496);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });
        Button btnP5 = (Button)findViewById(R.id.btnP5);
        btnP5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 2048 × 1040 frame needs 2048 × 1040 × 3/2 = 3,194,880 bytes.
                mRenderer.readYUVData("full_2048x1040w.yuv", 2048, 1040);
                GL2JNILib.setFecCenter(1024, 520, 520);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });

        ImageButton btnMode1 = (ImageButton)findViewById(R.id.btnMode1);
        btnMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the three mode buttons, only the wall mode also resets PTZ to pan 0, tilt 0,
                // zoom 1.
                mRenderer.setMode(mRenderer.MODE_WALL);
                GL2JNILib.setPtz(true, 0.0f, 0.0f, 1.0f);
                mGLView.requestRender();
            }
        });
        ImageButton btnMode2 = (ImageButton)findViewById(R.id.btnMode2);
        btnMode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setMode(mRenderer.MODE_CEILING);
                mGLView.requestRender();
            }
        });
        ImageButton btnMode3 = (ImageButton)findViewById(R.id.btnMode3);
        btnMode3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setMode(mRenderer.MODE_TABLE);
                mGLView.requestRender();
            }
        });
        Button btnType1 = (Button)findViewById(R.id.btnType1);
        btnType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is only recorded here; onDrawFrame sends it to the native side on the
                // next frame, and only if a YUV buffer is loaded.
                mRenderer.setDewarpType(mRenderer.TYPE_RECT);
                mGLView.requestRender();
            }
        });
        Button btnType2 = (Button)findViewById(R.id.btnType2);
        btnType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_1P);
                mGLView.requestRender();
            }
        });
        Button btnType3 = (Button)findViewById(R.id.btnType3);
        btnType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_2P);
                mGLView.requestRender();
            }
        });
        Button btnType4 = (Button)findViewById(R.id.btnType4);
        btnType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_CLIP);
                mGLView.requestRender();
            }
        });
        Button btnType5 = (Button)findViewById(R.id.btnType5);
        btnType5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_AERIAL);
                mGLView.requestRender();
            }
        });
        Button btnType6 = (Button)findViewById(R.id.btnType6);
        btnType6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_TENSIVE);
                mGLView.requestRender();
            }
        });
        Button btnType7 = (Button)findViewById(R.id.btnType7);
        btnType7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_AROUND);
                mGLView.requestRender();
            }
        });
        Button btnType8 = (Button)findViewById(R.id.btnType8);
        btnType8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.setDewarpType(mRenderer.TYPE_PLANET);
                mGLView.requestRender();
            }
        });

        Button btnZoomIn = (Button)findViewById(R.id.btnZoomIn);
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a fixed pinch delta of +0.05, or −0.05 for zoom out. The view's
                // own touch handling never produces a pinch.
                mRenderer.onZoomming(0.05f);
                mGLView.requestRender();
            }
        });
        Button btnZoomOut = (Button)findViewById(R.id.btnZoomOut);
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRenderer.onZoomming(-0.05f);
                mGLView.requestRender();
            }
        });
        final TextView tv = (TextView)findViewById(R.id.ptzView);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The −1 defaults are never shown, because the values are printed only when getPtz
                // returns 0.
                float[] p = {-1};
                float[] t = {-1};
                float[] z = {-1};
                int ret = GL2JNILib.getPtz(p, t, z);
                if (ret == 0)
                {
                    String s = String.format("P=%7.2f\nT=%7.2f\nZ=%7.2f", p[0], t[0], z[0]);
                    tv.setText(s);
                }
                else
                {
                    tv.setText("PTZ");
                }
            }
        });
        final TextView tv2 = (TextView)findViewById(R.id.ptzView2);
        int version = GL2JNILib.getVersion();
        String vFmt = String.format("V%c.%c.%c.%c", version & 0xFF, (version >> 8) & 0xFF,
                                    (version >> 16) & 0xFF, (version >> 24) & 0xFF);
        tv2.setText(vFmt);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two slots each, holding the lower and upper bound that are printed as a range.
                float[] p = {0.0f, 0.0f};
                float[] t = {0.0f, 0.0f};
                int ret = GL2JNILib.getPtBoundary(p, t);
                if (ret == 0)
                {
                    String s = String.format("P=%7.2f~%7.2f\nT=%7.2f~%7.2f", p[0], p[1], t[0], t[1]);
                    tv2.setText(s);
                }
                else
                {
                    tv2.setText("boundary");
                }
            }
        });

    }

    /**
     * Returning true consumes the event, so the view keeps receiving MOVE and UP after DOWN.
     * Actions other than DOWN, MOVE and UP, such as a second finger or a cancel, are not
     * forwarded.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // MotionEvent reports input details from the touch screen
        // and other input controls.

        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are in the view's pixels, the same space as the width and height
                // that the renderer passes to init.
                mRenderer.onTouchDown(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
                mRenderer.onTouchUp(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                mRenderer.onTouchMove(event.getX(), event.getY());
                break;
        }

        return true;
    }

    @Override 
    protected void onPause() { 
        super.onPause(); 
        // Pauses the render thread. If the GL context is lost, resuming calls onSurfaceChanged
        // again, which reinitializes the native side with the stored mount mode and resets PTZ.
        mGLView.onPause();
    }

    @Override
    protected void onResume() { 
        super.onResume(); 
        mGLView.onResume(); 
    }

}
