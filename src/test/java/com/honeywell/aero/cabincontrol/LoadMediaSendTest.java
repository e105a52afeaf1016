/*
 * Chooses the three-song Road Trip playlist and has the server request it. It then waits until the
 * progress dialog has closed and the target holds all three songs. The dialog's title, max and
 * progress are checked afterwards. Each song's bytes must equal the random bytes song() wrote.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Issue 11, job 2: the server loads the chosen playlist; each song arrives intact while the progress dialog counts them. */
@RunWith(RobolectricTestRunner.class)
public class LoadMediaSendTest {

    @Test
    public void theChosenPlaylistArrivesIntact() throws Exception {
        CabinControlActivity activity = LoadMediaListTest.start();
        LoadMediaListTest.choose(activity, "Road Trip - 3 Songs");
        LoadMediaListTest.cabin.command("loadmedia send");
        // Waiting on both the closed dialog and three songs makes the checks below read the final
        // state; either condition alone could hold while the other is still under way.
        AppHarness.waitFor("the songs and the dialog closing", 20000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing() && LoadMediaListTest.target.songs().size() == 3;
        });
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Load Media", shadowOf(dialog).getTitle());
        // Max and progress both at 3 show one step counted per song.
        assertEquals(3, dialog.getMax());
        assertEquals(3, dialog.getProgress());
        // Titles are the file names without ".mp3", which is how song() keys the expected bytes.
        for (String song : List.of("Highway", "Dunes", "Coast")) {
            assertArrayEquals(song, LoadMediaListTest.songs.get(song), LoadMediaListTest.target.songs().get("Road Trip/" + song));
        }
    }
}
