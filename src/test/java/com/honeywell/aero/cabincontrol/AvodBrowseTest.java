package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AvodServer;
import standin.CabinSystem;

import java.io.File;
import java.util.List;

/** Job 1: entering AVOD fetches the playlist, inventory and posters and lists the folders; a folder lists its titles; Back returns. */
@RunWith(RobolectricTestRunner.class)
public class AvodBrowseTest {

    @Test
    public void entersTheLibraryOpensAFolderAndGoesBack() throws Exception {
        Avod avod = Avod.enter(false);
        for (int type : new int[] {AvodServer.PLAYLIST, AvodServer.INVENTORY, AvodServer.POSTERS}) {
            // Each file type needs its own download frame: word 14 equal to 3, the type in byte 24
            // and 0 in byte 26.
            assertTrue("file type " + type + " fetched", avod.cabin.received().stream().anyMatch(f -> CabinSystem.u16(f, 12)
                    == CabinSystem.FN_GENERAL_DOWNLOAD && CabinSystem.u16(f, 14) == 3 && f[24] == type && f[26] == 0));
        }
        // the new playlist is kept for the next entry
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "AVOD_WIRELESS_PLAYLIST.bin").exists());
        avod.tap("Action");
        AppHarness.waitFor("the folder's titles", 20000, () -> avod.titles().equals(List.of("Alpha", "Bravo")));
        avod.tap("Back");
        // Back from a folder must show the same two folders again, in the same order.
        AppHarness.waitFor("the top level", 20000, () -> avod.titles().equals(List.of("Action", "Drama")));
        avod.cabin.stop();
    }
}
