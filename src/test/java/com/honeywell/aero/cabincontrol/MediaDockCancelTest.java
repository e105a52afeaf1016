/*
 * Opens the dock page with the link losing the first entry, so the list stays incomplete and the
 * progress stays up. Pressing Cancel must show a wait message, and that message must then close.
 * No list request may follow within 11 s, and the list must keep its placeholder.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CabinSystem;
import standin.MediaDock;

import java.util.List;

/** Job 4: Cancel on the "Media Dock" progress while a list loads stops the app's requests for the missing entries. */
@RunWith(RobolectricTestRunner.class)
public class MediaDockCancelTest {

    @Test
    public void cancelStopsTheRequests() throws Exception {
        MediaDockPage page = new MediaDockPage("dock lose 0");   // the link loses the first entry
        ProgressDialog progress = page.waitForProgress();
        // Clearing the received frames first means the await below sees only frames sent after
        // Cancel.
        page.cabin.clearReceived();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle(1000);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("Cancelling Operation. Please Wait...", shadowOf((AlertDialog) waiting).getMessage().toString());
        AppHarness.waitFor("the wait to end", 20000, () -> !waiting.isShowing());
        // A null from this 11 s await means no list request arrived in that window.
        assertNull("no more requests", page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_LIST, 11000));
        // "Loading Data" is the placeholder shown while entries are missing; MediaDockListTest
        // expects it too.
        assertEquals(List.of("Loading Data"), page.list());
    }
}
