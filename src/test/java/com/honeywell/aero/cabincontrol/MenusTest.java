package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static com.honeywell.aero.cabincontrol.PageSetup.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.honeywell.aero.library.cabincontrol.View.OSPullUpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import standin.CabinSystem;

/** Menus: a button opens a menu, a pull-up slides up and down, back returns through the menu history, home to the start menu. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * Switch functions for the Scenes and Close buttons, and the menu type of the overlay.
     */
    private static final int OPEN_PULLUP = 96, CLOSE_PULLUP = 97, MENU_OVERLAY = 0x90;

    @Test
    public void menusPullUpBackAndHome() throws Exception {
        ConfigBuilder b = page();
        int back = b.switchCfg(1, FN_BACK, 0), home = b.switchCfg(1, FN_HOME, 0);
        int open = b.switchCfg(1, OPEN_PULLUP, 0), close = b.switchCfg(1, CLOSE_PULLUP, 0);
        // Two main-type menus. Menu 2 is reached only through slider 1's item.
        int menu1 = b.menu(MENU_MAIN), pullUp = b.menu(MENU_PULLUP), menu2 = b.menu(MENU_MAIN), overlay = b.menu(MENU_OVERLAY);
        b.addToMenu(MAIN_MENU, b.button(SW_MOMENTARY, 720, 120, "Menu 1", NONE, NONE, menu1));
        // Scenes opens the pull-up through its state. Slider item 1 opens menu 2.
        b.addToMenu(menu1, control(b, open, 80, 120, "Scenes", pullUp, NONE, NONE), control(b, back, 400, 120, "Back", NONE, NONE, NONE),
                item(b, 1, "Menu 2", NONE, menu2));
        b.addToMenu(pullUp, control(b, close, 400, 560, "Close", pullUp, NONE, NONE));
        b.addToMenu(menu2, control(b, home, 80, 120, "Home", NONE, NONE, NONE), control(b, back, 400, 120, "Back", NONE, NONE, NONE),
                item(b, 2, "Overlay", NONE, overlay));
        b.addToMenu(overlay, b.button(SW_MOMENTARY, 720, 120, "Overlay page", NONE, NONE, NONE));
        // Slider 1 sits on menu 1 and slider 2 on menu 2, at the same place.
        b.addSetup(1539, slider(1, 1, 80, 860, 400, 480), slider(2, 1, 80, 860, 400, 480));
        CabinSystem cabin = new CabinSystem();
        Activity activity = start(b, cabin);
        try {
            // a button whose state opens a menu
            press(activity, "Menu 1");
            AppHarness.waitFor("menu 1", 10000, () -> shown(activity, "Scenes") && !shown(activity, "Cabin Lights"));

            // the pull-up slides up, and back down (frames run as the clock moves, not at once)
            ShadowChoreographer.setPaused(true);
            press(activity, "Scenes");
            // Above 0 while sliding, 0 when fully up.
            AppHarness.waitFor("the pull-up", 10000, () -> pullUpY(activity) > 0);
            AppHarness.waitFor("the pull-up up", 10000, () -> pullUpY(activity) == 0 && shown(activity, "Close"));
            press(activity, "Close");
            AppHarness.waitFor("the pull-up sliding down", 10000, () -> pullUpY(activity) > 0);
            // Below 0 means no pull-up is shown.
            AppHarness.waitFor("the pull-up gone", 10000, () -> pullUpY(activity) < 0 && !shown(activity, "Close"));

            // menu 2 through a slider item, its overlay, and back to menu 2 through the menu history
            press(activity, "Menu 2");
            AppHarness.waitFor("menu 2", 10000, () -> shown(activity, "Home") && !shown(activity, "Scenes"));
            press(activity, "Overlay");
            AppHarness.waitFor("the overlay", 10000, () -> shown(activity, "Overlay page"));
            press(activity, "Back");
            AppHarness.waitFor("menu 2 again", 10000, () -> !shown(activity, "Overlay page"));
            // Lets the page settle, so Home is checked on the finished menu 2.
            AppHarness.idle(500);
            assertTrue(shown(activity, "Home"));

            // home: the start menu, and the history cleared, so back on menu 1 goes to the start menu too
            press(activity, "Overlay");
            AppHarness.waitFor("the overlay", 10000, () -> shown(activity, "Overlay page"));
            press(activity, "Home");
            AppHarness.waitFor("the start menu", 10000, () -> shown(activity, "Cabin Lights"));
            assertFalse(shown(activity, "Home"));
            press(activity, "Menu 1");
            AppHarness.waitFor("menu 1", 10000, () -> shown(activity, "Scenes"));
            press(activity, "Back");
            AppHarness.waitFor("the start menu", 10000, () -> shown(activity, "Cabin Lights") && !shown(activity, "Scenes"));
        } finally {
            cabin.stop();
        }
    }

    /** The y of the pull-up's sliding content, or -1 when no pull-up is shown. */
    private static float pullUpY(Activity activity) {
        View pullUp = pullUpView(activity.findViewById(R.id.ovation_view));
        // The sliding content is the first child. Its y moves, not the pull-up view's own.
        return pullUp == null || !pullUp.isShown() ? -1 : ((ViewGroup) pullUp).getChildAt(0).getY();
    }

    private static View pullUpView(View view) {
        if (view instanceof OSPullUpView) {
            return view;
        }
        // Depth first, and the first match wins. A view that is not a group has no children to
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pullUpView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
