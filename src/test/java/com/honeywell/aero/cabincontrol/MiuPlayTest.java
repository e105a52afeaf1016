package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.ArrayList;
import java.util.List;

/** MIU job 3: a track plays, and the MIU's feedback highlights what plays and fills the now-playing texts. */
@RunWith(RobolectricTestRunner.class)
public class MiuPlayTest {

    @Test
    public void aTrackPlaysAndTheFeedbackShowsWhatPlays() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try {
            Activity activity = MiuSteps.enter(cabin, MiuSteps.MUSIC, "Road Trip", "Chill");
            // Opening Road Trip lists its two tracks; no play command is checked yet.
            MiuSteps.press(activity, MiuPage.items[0], "Highway Song", "Night Ride");

            // Item 1 of the track list is Night Ride; the list stays on the tracks after the
            // press.
            MiuSteps.press(activity, MiuPage.items[1], "Highway Song", "Night Ride");
            byte[] play = MiuSteps.awaitPlay(cabin);
            // Only the source and destination part of describe() is compared: the command went
            // from the tablet to MIU 3.
            assertEquals("src 48/0001 dst 26/0003", CabinSystem.describe(play).substring(0, 23));
            assertEquals(1, play[44]);                                      // play
            assertEquals(1, CabinSystem.u16(play, 57));                     // playlist Road Trip
            // Tracks count from 1 within the playlist, so Night Ride, the second item, is 2.
            assertEquals(2, CabinSystem.u16(play, 59));                     // track Night Ride
            waitForPlaying(activity, 1, "Night Ride", "Luna", "Moonlight", "Road Trip");

            // the track ends: the MIU plays the next one and its feedback says so
            cabin.command("miu next");
            // Now item 0 must be lit and item 1 off, with the texts taken from the MIU's feedback.
            waitForPlaying(activity, 0, "Highway Song", "The Drivers", "Open Road", "Road Trip");
        } finally {
            cabin.stop();
        }
    }

    /** Waits until only list item {@code item} is highlighted and the texts show track, artist, album and playlist. */
    private static void waitForPlaying(Activity activity, int item, String... texts) {
        // Polls for up to 20 s; the texts and both highlights must all match at the same moment.
        AppHarness.waitFor("item " + item + " playing " + List.of(texts), 20000, () -> {
            List<String> shown = new ArrayList<>();
            for (int text : MiuPage.texts) {
                shown.add(AppHarness.label(AppHarness.control(activity, text)));
            }
            // 1 - item names the other item, so this works only for items 0 and 1.
            return shown.equals(List.of(texts))
                    && AppHarness.control(activity, MiuPage.items[item]).getStateControl().currentState == 1
                    && AppHarness.control(activity, MiuPage.items[1 - item]).getStateControl().currentState == 0;
        });
    }
}
