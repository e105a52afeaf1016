package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;
import standin.MediaDock;

import java.util.ArrayList;
import java.util.List;

/** Job 3: a track plays on the dock; its answers fill artist, album and track and highlight the playing item. */
@RunWith(RobolectricTestRunner.class)
public class MediaDockPlayTest {

    @Test
    public void aTrackPlaysAndShowsWhatIsPlaying() throws Exception {
        MediaDockPage page = new MediaDockPage();
        page.waitForList(List.of("Abba", "Queen", "Blondie"));
        page.open("Abba");
        page.waitForList(List.of("Arrival", "Waterloo"));
        page.open("Arrival");
        List<String> tracks = List.of("Dancing Queen", "Money, Money, Money", "Dum Dum Diddle");
        page.waitForList(tracks);

        page.open("Money, Money, Money");
        // Only a play frame whose byte 24 is 2 counts; 10 s without one fails the assert below.
        byte[] play = page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_PLAY && f[24] == 2, 10000);
        assertNotNull("the play command goes out", play);
        assertEquals(MediaDock.HW, CabinSystem.hw(play, 5));
        AppHarness.waitFor("now playing", 20000, () -> page.nowPlaying().equals(List.of("Abba", "Arrival", "Money, Money, Money")));
        // States follow items() order, left to right, so [0, 1, 0] marks the middle item, "Money,
        // Money, Money".
        assertEquals(List.of(0, 1, 0), states(page));

        // the track ends and the dock plays the next one
        page.cabin.command("dock next");
        AppHarness.waitFor("the next track", 20000, () -> page.nowPlaying().get(2).equals("Dum Dum Diddle"));
        // The highlight is waited for apart from the texts; [0, 0, 1] means it moved to the third
        // item.
        AppHarness.waitFor("its highlight", 10000, () -> states(page).equals(List.of(0, 0, 1)));
        // The track change must not reload the list into other content or order.
        assertEquals(tracks, page.list());
    }

    /**
     * Collects each list item's currentState in items() order; in these checks 1 marks the
     * highlighted item.
     */
    private static List<Integer> states(MediaDockPage page) {
        List<Integer> states = new ArrayList<>();
        for (OSSurfaceView item : page.items()) states.add(item.getStateControl().currentState);
        return states;
    }
}
