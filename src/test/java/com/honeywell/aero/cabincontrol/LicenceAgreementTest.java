/*
 * Drives the app past its agreement into the settings panel and taps group 2. It then checks that
 * exactly one start of OSEulaActivity is recorded. Next it builds that activity from the recorded
 * intent and checks that its web view loaded the bundled eula.htm asset. Finally it checks that OK
 * finishes the screen.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.honeywell.aero.library.cabincontrol.Settings.OSEulaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the licence agreement group opens the EULA screen once, which shows eula.htm and closes with OK. */
@RunWith(RobolectricTestRunner.class)
public class LicenceAgreementTest {

    @Test
    public void licenceGroupOpensEulaScreenOnce() throws Exception {
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);

        SettingsPanel.open(activity);
        SettingsPanel.tapGroup(activity, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OSEulaActivity.class.getName(), started.getComponent().getClassName());
        // Idling 500 ms and then finding no further started activity catches a tap that launches
        // the screen twice.
        AppHarness.idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Building from the captured intent runs the screen with the same intent the app sent, not
        // a bare launch.
        OSEulaActivity eula = Robolectric.buildActivity(OSEulaActivity.class, started).setup().get();
        assertEquals("file:///android_asset/eula.htm", shadowOf((WebView) eula.findViewById(R.id.eula_webview)).getLastLoadedUrl());
        eula.findViewById(R.id.eula_ok).performClick();
        assertTrue(eula.isFinishing());
    }
}
