/*
 * Steps through a first start from the EULA gate to the page and then the back key. The test waits
 * for the gate and checks that no controls exist before acceptance. It opens the licence view,
 * declines, and dismisses the alert that follows. It then accepts and waits for the page's five
 * controls. Last, it presses back and answers No, and the activity must not be finishing.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A first start: the EULA gate, its Decline and Agree, the page behind it, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGateThenThePage() throws Exception {
        CabinControlActivity activity = AppHarness.start();
        View gate = activity.findViewById(R.id.main_layout);
        // waitFor polls for up to 20 s, since the gate appears only after startup work finishes.
        AppHarness.waitFor("the EULA gate", 20000, () -> gate.getVisibility() == View.VISIBLE);
        // Decoding is already done while the gate shows, yet the page has no controls, so the page
        // itself waits on acceptance.
        assertEquals("Configuration decoding done", AppHarness.status(activity));
        assertTrue(AppHarness.controls(activity).isEmpty());

        // Decline: an alert, and the page stays hidden
        activity.findViewById(R.id.license_and_agreement).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eula_layout).getVisibility());
        // The licence text comes from the bundled asset page.
        assertEquals("file:///android_asset/eula.htm",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.eula_webview)).getLastLoadedUrl());
        activity.findViewById(R.id.eula_decline).performClick();
        AlertDialog declined = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(declined.isShowing());
        // Only the start of the message is pinned, so wording after it can change.
        assertTrue(shadowOf(declined).getMessage().toString().startsWith("Please read and accept"));
        declined.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets any effect of OK run before checking that the page is still empty.
        AppHarness.idle(500);
        assertTrue(AppHarness.controls(activity).isEmpty());

        // Accept: the default page with its two buttons and three slider items
        activity.findViewById(R.id.eula_accept).performClick();
        // Five controls means two buttons and three slider items.
        AppHarness.waitFor("the page", 20000, () -> AppHarness.controls(activity).size() == 5);
        assertEquals(View.GONE, activity.findViewById(R.id.eula_layout).getVisibility());
        assertEquals("Cabin Lights", AppHarness.label(AppHarness.controls(activity).get(0)));

        // Back asks first, and No keeps the app open
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close Cabin Control?", shadowOf(close).getMessage().toString());
        // Showing the alert alone must not finish the activity.
        assertFalse(activity.isFinishing());
        close.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle lets the No click's handling run before the final check.
        AppHarness.idle(200);
        assertFalse(activity.isFinishing());
    }
}
