/*
 * Turns the app's Wi-Fi off and on again. It checks that the latest alert dialog shows the No WiFi
 * title and message from the string resources, and that Wi-Fi coming back closes it.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: losing Wi-Fi shows the "No WiFi" dialog, and Wi-Fi back dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class NoWifiTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void noWifiShowsUntilWifiIsBack() throws Exception {
        CabinControlActivity activity = jobs.start();

        AppHarness.wifi(activity, false);
        // The 300 ms pause gives the app time to react before the dialog is read.
        AppHarness.idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.kNoWiFiTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.kNoWifiMessage), shadowOf(dialog).getMessage().toString());

        AppHarness.wifi(activity, true);
        AppHarness.idle(300);
        // The check is on the same dialog object as before, so it is the dialog shown earlier that
        // must now be dismissed.
        assertFalse(dialog.isShowing());
    }
}
