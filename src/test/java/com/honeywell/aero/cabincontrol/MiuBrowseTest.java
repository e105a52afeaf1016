package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.Arrays;

/** MIU job 1: entering the MIU menu asks the MIU for its files and shows the playlists, or "No Items". */
@RunWith(RobolectricTestRunner.class)
public class MiuBrowseTest {

    @Test
    public void enteringTheMiuMenuShowsThePlaylistsOrNoItems() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try {
            // /dev/null reads as an empty music list, so the MIU has no playlists and the list
            // must show only "No Items".
            Activity activity = MiuSteps.enter(cabin, "/dev/null", "No Items");
            byte[] status = cabin.await(CabinSystem.FN_GENERAL_DOWNLOAD, 2, 0);   // "in progress": status 25, error 26, IP 27-30 kept
            assertArrayEquals(new byte[] {0x49, 0, 127, 0, 0, 1}, Arrays.copyOfRange(status, 25, 31));

            // The MIU gets its real music list only now, after the menu was entered with the empty
            // one.
            cabin.command("miu list " + MiuSteps.MUSIC);
            MiuSteps.press(activity, MiuPage.back);                     // home: no list
            // Entering the menu again asks the MIU afresh, which is why the new playlists appear
            // here.
            MiuSteps.press(activity, MiuPage.music, "Road Trip", "Chill");
        } finally {
            cabin.stop();
        }
    }
}
