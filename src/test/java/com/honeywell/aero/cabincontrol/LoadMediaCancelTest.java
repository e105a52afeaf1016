package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CabinSystem;

/** Issue 11, job 3: Cancel in the progress dialog during a transfer stops it and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoadMediaCancelTest {

    @Test
    public void cancelStopsTheTransfer() throws Exception {
        CabinControlActivity activity = LoadMediaListTest.start();
        CabinSystem cabin = LoadMediaListTest.cabin;
        LoadMediaListTest.choose(activity, "Road Trip - 3 Songs");
        cabin.command("loadmedia delay 3000");     // a slow server: the tablet waits for it with each song
        cabin.command("loadmedia send");
        AppHarness.waitFor("the progress dialog", 20000,
                () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Counted right after Cancel. The idle below runs past the server's delay, so a song
        // finishing after the cancel would still raise this count.
        int kept = LoadMediaListTest.target.songs().size();
        AppHarness.idle(5000);                     // past the server's delay: the song it waited for is no longer served
        assertFalse(dialog.isShowing());
        // Cancel came before the whole playlist of three arrived.
        assertTrue(kept < 3);
        assertEquals(kept, LoadMediaListTest.target.songs().size());
        int announced = 0;
        // A timeout of 0 only drains frames already received, and returns null when none are left.
        while (cabin.await(CabinSystem.FN_GENERAL_DOWNLOAD, 0, 0) != null) {
            announced++;
        }
        // One more announcement than songs kept: the song in flight at Cancel was announced but
        // never arrived.
        assertEquals(kept + 1, announced);
    }
}
