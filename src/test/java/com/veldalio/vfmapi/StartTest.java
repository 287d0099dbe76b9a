/*
 * Starts MainActivity without setting up the GL surface, then checks what the labels show at
 * launch and after a click while the library has no view.
 */
package com.veldalio.vfmapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app as it starts, before the GL surface exists, so the library has no view yet. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own freshly started
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String click(int id) {
        TextView label = activity.findViewById(id);
        label.performClick();
        return label.getText().toString();
    }

    @Test
    public void versionLabelShowsTheLibraryVersion() {
        assertEquals("V1.0.0.0", ((TextView) activity.findViewById(R.id.ptzView2)).getText().toString());
    }

    @Test
    public void labelsNameWhatTheyShowWhileTheLibraryHasNoView() {
        assertEquals("PTZ", click(R.id.ptzView));
        assertEquals("boundary", click(R.id.ptzView2));
    }
}
