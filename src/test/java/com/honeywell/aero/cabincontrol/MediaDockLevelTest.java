/*
 * Opens Queen from the artists level and checks the list request it sends. That request has byte
 * 26 set to 1 and a nonzero 32-bit value. The list must then become Queen's album. Back must send
 * a list request with byte 26 = 2 and bring the artists back.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CabinSystem;
import standin.MediaDock;

import java.util.List;

/** Job 2: an item opens its next level from the dock, and Back returns to the level before. */
@RunWith(RobolectricTestRunner.class)
public class MediaDockLevelTest {

    @Test
    public void anItemOpensItsLevelAndBackReturns() throws Exception {
        MediaDockPage page = new MediaDockPage();
        page.waitForList(List.of("Abba", "Queen", "Blondie"));

        page.open("Queen");
        // The 16-bit words at 28 and 30 are joined high then low, e.g. 0x0001 and 0x0002 give
        // 0x00010002.
        assertNotNull("next level of an item", page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_LIST && f[26] == 1
                && (CabinSystem.u16(f, 28) << 16 | CabinSystem.u16(f, 30)) != 0, 10000));
        page.waitForList(List.of("Jazz"));
        // The extra second lets the progress dialog close after the list has filled, before its
        // state is checked.
        AppHarness.idle(1000);
        assertFalse("the progress is gone", ShadowDialog.getLatestDialog().isShowing());

        page.press(MediaDockPage.back);
        assertNotNull("previous level", page.cabin.await(f -> CabinSystem.u16(f, 12) == MediaDock.FN_LIST && f[26] == 2, 10000));
        page.waitForList(List.of("Abba", "Queen", "Blondie"));
    }
}
