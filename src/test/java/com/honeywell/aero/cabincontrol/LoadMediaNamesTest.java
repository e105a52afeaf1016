/*
 * Adds a playlist and a song whose names go beyond ASCII, sends that playlist, and compares the
 * bytes the target received with the bytes the test generated.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load media: a playlist and a song named beyond ASCII arrive under their names, intact. */
@RunWith(RobolectricTestRunner.class)
public class LoadMediaNamesTest {

    @Test
    public void namesBeyondAsciiArriveWhole() throws Exception {
        LoadMediaListTest.Library.add("Café", LoadMediaListTest.song("Señor.mp3", 1500));
        CabinControlActivity activity = LoadMediaListTest.start();
        LoadMediaListTest.choose(activity, "Café - 1 Songs");
        LoadMediaListTest.cabin.command("loadmedia send");
        AppHarness.waitFor("the song", 20000, () -> !LoadMediaListTest.target.songs().isEmpty());
        // The target keys songs as playlist/title, so this key joins both non-ASCII names.
        assertArrayEquals(LoadMediaListTest.songs.get("Señor"), LoadMediaListTest.target.songs().get("Café/Señor"));
    }
}
