package com.veldalio.vfmapi;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric and plays the host's part that it has no OpenGL for: the GL
 * view's render thread. Run as mvn -q test -Dtest=Launch -Dtaps="btnP1 ptzView drag:100,100,150,80".
 * Each word is a view id name to click, drag:x1,y1,x2,y2 on the GL view, or pause.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** The process's own stderr, where the stand-in prints its frame lines, so the two keep their order. */
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.err), true);

    @Test
    public void run() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GLSurfaceView view = activity.findViewById(R.id.mainView);
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        setUpSurface(renderer, view);
        renderer.onDrawFrame(null);
        for (String word : System.getProperty("taps", "").trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (word.startsWith("drag:")) {
                String[] xy = word.substring(5).split(",");
                float x1 = Float.parseFloat(xy[0]), y1 = Float.parseFloat(xy[1]);
                float x2 = Float.parseFloat(xy[2]), y2 = Float.parseFloat(xy[3]);
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x2, y2, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x2, y2, 0));
            } else if (word.equals("pause")) {
                controller.pause().resume();
                setUpSurface(renderer, view);
            } else {
                int id = activity.getResources().getIdentifier(word, "id", activity.getPackageName());
                if (id == 0) {
                    throw new IllegalArgumentException("no view named " + word);
                }
                activity.findViewById(id).performClick();
            }
            renderer.onDrawFrame(null);
            OUT.println(word + " | " + label(activity, R.id.ptzView) + " | " + label(activity, R.id.ptzView2));
        }
    }

    /** What the render thread does once it has a surface, and again once the GL context is lost. */
    static void setUpSurface(GLSurfaceView.Renderer renderer, View view) {
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
    }

    private static String label(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\n', ' ');
    }
}
