/*
 * Writes five playlists to a temporary music list and enters the MIU menu. It checks that only the
 * first four reach the page's four configured items, while the top dynamic slider still holds a
 * fifth item. In both its off and on states, that fifth item's text colour must match the
 * fourth's.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** MIU list longer than the page's four items: the items show the first four playlists; the fifth gets an item made like the last. */
@RunWith(RobolectricTestRunner.class)
public class MiuLongListTest {

    @Test
    public void aFifthPlaylistGetsAnItemThatLooksLikeTheOthersOffAndOn() throws Exception {
        Path music = Files.createTempFile("miu", ".txt");
        // Each line is one playlist record with fields split by " | ", and the first field, P1 to
        // P5, is the label expected on the page.
        Files.write(music, List.of("P1 | T1 | A | B | G", "P2 | T2 | A | B | G", "P3 | T3 | A | B | G",
                "P4 | T4 | A | B | G", "P5 | T5 | A | B | G"));
        CabinSystem cabin = new CabinSystem();
        try {
            MiuSteps.enter(cabin, music.toString(), "P1", "P2", "P3", "P4");
            OSMenu menu = OSDynamicData.getTopDynamicMenu();
            List<OSSliderItem> items = OSDynamicData.getTopDynamicSlider().sliderItems;
            // Five slider items against four configured means one item was made for the fifth
            // playlist.
            assertEquals(5, items.size());
            for (int state = 0; state < 2; state++) {
                assertEquals(textColour(menu, items.get(3), state), textColour(menu, items.get(4), state));
            }
        } finally {
            cabin.stop();
        }
    }

    private static int textColour(OSMenu menu, OSSliderItem item, int state) {
        // Finds the item's state control by its offset into the menu's list, takes the chosen
        // state's display table as a surface ID, and reads the font colour of that surface's first
        // text.
        int surface = menu.stateContolList.get(item.stateControlOffset).stateConfigurationList.get(state).displayTableID;
        return OSModelManager.getInstance().getSurfaceForId(surface).textItems.get(0).fontColor;
    }
}
