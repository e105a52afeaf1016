/*
 * Checks that choosing the second entry of the connected-system spinner stores 2 under the
 * connected-system preference and keeps a button press from reaching the cabin, and that choosing
 * the first entry again lets a press through. The cabin starts before the activity and is stopped
 * in finally, even when an assertion fails.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.Spinner;

import com.honeywell.aero.library.cabincontrol.OvationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

/** Job 5: choosing C-series in the panel stops the app's network I/O, choosing Select again starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedSystemTest {

    @Test
    public void cSeriesStopsNetworkAndSelectStartsItAgain() throws Exception {
        CabinSystem cabin = new CabinSystem();
        cabin.start();
        try {
            Activity activity = AppHarness.start();
            AppHarness.agree(activity);
            Spinner system = activity.findViewById(R.id.system_support_spinner);
            // The spinner must start on entry 0, so the first change really switches systems.
            assertEquals(0, system.getSelectedItemPosition());

            choose(activity, system, 1);
            assertEquals(2, activity.getSharedPreferences(OvationActivity.PREFS_NAME, 0).getInt(OvationActivity.SHARED_CONNECTED_SYSTEM_KEY, 0));
            AppHarness.press(activity, AppHarness.control(activity, ConfigBuilder.BUTTON_A), 150);
            // A null after the full 2 s wait shows that no function-0x0020 frame went out for the
            // press.
            assertNull(cabin.await(0x0020, 0, 2000));

            choose(activity, system, 0);
            AppHarness.press(activity, AppHarness.control(activity, ConfigBuilder.BUTTON_A), 150);
            // Back on entry 0, the same press must now produce the frame within 5 s.
            assertNotNull(cabin.await(0x0020, 0, 5000));
        } finally {
            cabin.stop();
        }
    }

    /** Opens the panel, picks a connected system (0 Select, 1 C-series) and closes the panel again. */
    private static void choose(Activity activity, Spinner system, int position) {
        SettingsPanel.open(activity);
        system.setSelection(position);
        // The idle runs before the panel closes, giving the new selection time to be applied.
        AppHarness.idle(300);
        SettingsPanel.close(activity);
    }
}
