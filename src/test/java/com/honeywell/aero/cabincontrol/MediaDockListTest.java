package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;
import standin.MediaDock;

import java.util.List;

/** Job 1: the iPod source and a category fill the dock's list, with the "Media Dock" progress while entries arrive. */
@RunWith(RobolectricTestRunner.class)
public class MediaDockListTest {

    @Test
    public void aCategoryFillsTheList() throws Exception {
        MediaDockPage page = new MediaDockPage("dock lose 0");   // the link loses the first entry
        // Category 256 at offset 24 is the Artists button's command.
        byte[] category = page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_LIST && CabinSystem.u16(f, 24) == 256, 10000);
        assertNotNull("the category command goes out", category);
        assertEquals(MediaDock.HW, CabinSystem.hw(category, 5));

        ProgressDialog progress = page.waitForProgress();
        // Three artists, but with the first entry lost only two have arrived.
        assertEquals(3, progress.getMax());
        // Progress stays below the maximum while an entry is missing.
        assertEquals(2, progress.getProgress());
        // The list shows nothing but the placeholder until every entry is in.
        assertEquals(List.of("Loading Data"), page.list());

        // the app asks again for the missing entry; once the link passes it, the list fills
        assertNotNull(page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_LIST && f[27] == 2 && CabinSystem.u16(f, 32) == 0, 12000));
        // From here the link loses no entry.
        page.cabin.command("dock lose -1");
        page.waitForList(List.of("Abba", "Queen", "Blondie"));
        assertFalse(progress.isShowing());
    }
}
