package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static com.honeywell.aero.cabincontrol.PageSetup.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

/**
 * A pop-up command (command-list item with application data 2 bit 0): feedback from the cabin that
 * matches it opens the menu holding its item, with the item selected.
 */
@RunWith(RobolectricTestRunner.class)
public class PopUpTest {
    private static final int FN_SOURCE = 0x0090, MONITOR_HW = 0x0C, AUDIO = 1, VIDEO = 2, POP_UP = 1;

    @Test
    public void matchingFeedbackOpensThePopUpMenuWithItsItemSelected() throws Exception {
        ConfigBuilder b = page();
        int sources = b.menu(MENU_MAIN);
        // Both items on slider 2 carry pop-up command lists and open no menu themselves.
        b.addToMenu(sources, item(b, 2, "Audio", popUp(b, AUDIO), NONE), item(b, 2, "Video", popUp(b, VIDEO), NONE));
        // Cabin opens the main menu and Sources opens the sources menu.
        int control = b.menu(MENU_CONTROL, item(b, 1, "Cabin", NONE, MAIN_MENU), item(b, 1, "Sources", NONE, sources));
        b.setup.put(1551, be16(control, MAIN_MENU));
        b.addSetup(1539, slider(1, 1, 80, 860, 560, 640), slider(2, 1, 80, 860, 400, 480));
        b.match(FN_SOURCE, 0, 0, 1);                // a source feedback matches the command with the same source byte
        // Sends the same source byte as Video's pop-up, so the monitor's feedback matches that
        // item.
        int watch = b.commandList(b.command(FN_SOURCE, MONITOR_HW, 1, VIDEO));
        b.addToMenu(MAIN_MENU, b.button(SW_MOMENTARY, 720, 120, "Watch video", NONE, watch, NONE));
        CabinSystem cabin = new CabinSystem();
        Activity activity = start(b, cabin);
        try {
            press(activity, "Watch video");         // the monitor reports its new source back as feedback
            // Sources must be shown and the main page gone, so the feedback opened a different
            // menu.
            AppHarness.waitFor("the sources menu", 10000, () -> shown(activity, "Video") && !shown(activity, "Watch video"));
            // An extra 500 ms lets the states settle before they are read.
            AppHarness.idle(500);
            assertEquals(1, find(activity, "Video").getStateControl().currentState);
            assertEquals(0, find(activity, "Audio").getStateControl().currentState);
            // The control menu's Sources item is lit as well, since its menu is the one open.
            assertEquals(1, find(activity, "Sources").getStateControl().currentState);
        } finally {
            cabin.stop();
        }
    }

    /** A one-item command list selecting this source on the monitor, registered as a pop-up command. */
    private static int popUp(ConfigBuilder b, int source) {
        // Record fields: the command, NONE, 0, 0, then POP_UP as application data 2 with bit 0
        // set.
        return b.add(10, le16(b.command(FN_SOURCE, MONITOR_HW, 1, source), NONE, 0, 0, POP_UP));
    }
}
