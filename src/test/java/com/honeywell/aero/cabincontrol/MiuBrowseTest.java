package com.honeywell.aero.cabincontrol;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

/** MIU job 1: entering the MIU menu asks the MIU for its files and shows the playlists, or "No Items". */
@RunWith(RobolectricTestRunner.class)
public class MiuBrowseTest {

    @Test
    public void enteringTheMiuMenuShowsThePlaylistsOrNoItems() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try {
            Activity activity = MiuSteps.enter(cabin, "/dev/null", "No Items");

            cabin.command("miu list " + MiuSteps.MUSIC);
            MiuSteps.press(activity, MiuPage.back);                     // home: no list
            MiuSteps.press(activity, MiuPage.music, "Road Trip", "Chill");
        } finally {
            cabin.stop();
        }
    }
}
