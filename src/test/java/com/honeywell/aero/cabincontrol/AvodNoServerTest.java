package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 5: with no SMB server address known (no TCP channel, so the AVOD heartbeat is not read), playing says so. */
@RunWith(RobolectricTestRunner.class)
public class AvodNoServerTest {

    @Test
    public void playingWithoutAServerAddressSaysSo() throws Exception {
        // With enter(false) the AVOD heartbeat is never sent, so no SMB server address is known.
        Avod avod = Avod.enter(false);
        avod.choose("Action", "Alpha");
        AppHarness.waitFor("the message", 20000, () -> "Could not connect to media server".equals(ShadowToast.getTextOfLatestToast()));
        // The message replaces the player: no activity may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        avod.cabin.stop();
    }
}
