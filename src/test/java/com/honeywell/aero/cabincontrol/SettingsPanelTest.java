package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the tab opens the settings panel, the close button and the back key close it, a drag moves the tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

    @Test
    public void tabOpensPanelCloseAndBackCloseItDragMovesTab() throws Exception {
        CabinControlActivity activity = AppHarness.start();
        AppHarness.agree(activity);
        View panel = activity.findViewById(R.id.settings_fragment_container);
        View tab = activity.findViewById(R.id.open_arrow_btn);
        View close = activity.findViewById(R.id.close_arrow_btn);
        // The panel starts closed, one full width to the left.
        assertEquals(-panel.getWidth(), panel.getX(), 0);

        SettingsPanel.open(activity);
        SettingsPanel.close(activity);

        // back closes the open panel, and does not ask to close the app
        SettingsPanel.open(activity);
        // The back key goes straight to onKeyDown, as in StartTest and StartApp.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHarness.waitFor("back to close the panel", 5000, () -> panel.getX() == -panel.getWidth());
        // No dialog has been shown in this test, so any dialog here would be a close-the-app
        // prompt.
        assertNull(ShadowDialog.getLatestDialog());

        // a drag up the edge moves the tab, the close button follows, and the panel stays closed
        float startY = tab.getY();
        // Window coordinates are used because the events go to the decor view and must hit the
        // tab's centre.
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        float x = at[0] + tab.getWidth() / 2f, y = at[1] + tab.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 30 px each take the finger 150 px up the edge.
        for (int step = 1; step <= 5; step++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 30 * step, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 150, 0));
        AppHarness.idle(500);
        // The tab follows the finger exactly, 150 px up.
        assertEquals(startY - 150, tab.getY(), 0);
        // The close button stays level with the tab.
        assertEquals(tab.getY(), close.getY(), 0);
        // A drag must not open the panel, as a tap would.
        assertEquals(-panel.getWidth(), panel.getX(), 0);
        assertFalse(activity.isFinishing());
    }
}
