package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

/** MIU job 2: a playlist opens its tracks and back returns to the playlists, playing nothing. */
@RunWith(RobolectricTestRunner.class)
public class MiuPlaylistTest {

    @Test
    public void aPlaylistOpensItsTracksAndBackReturnsToThePlaylists() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try {
            Activity activity = MiuSteps.enter(cabin, MiuSteps.MUSIC, "Road Trip", "Chill");
            MiuSteps.press(activity, MiuPage.items[1], "Slow Waves", "Night Ride");

            // with a track chosen, back returns to the playlists and plays nothing
            MiuSteps.press(activity, MiuPage.items[0], "Slow Waves", "Night Ride");
            MiuSteps.awaitPlay(cabin);
            MiuSteps.press(activity, MiuPage.back, "Road Trip", "Chill");
            // Gives any play caused by back 1.5 s to arrive before asserting that none did.
            AppHarness.idle(1500);
            assertNull(MiuSteps.await(cabin));
        } finally {
            cabin.stop();
        }
    }
}
