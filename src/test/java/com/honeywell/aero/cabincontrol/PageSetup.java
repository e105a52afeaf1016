package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;

import java.io.File;
import java.nio.file.Files;

/**
 * Helpers of the page-behaviour tests (menus, repeat, slider bar, keypad, pop-ups): controls of any
 * kind on a {@link ConfigBuilder} page, the app started on that page beside the stand-in cabin
 * system, and controls found and touched by their label.
 */
final class PageSetup {

    private PageSetup() {
    }

    /** The select-series page of ConfigBuilder: its commands go out over UDP to the stand-in. */
    static ConfigBuilder page() {
        return new ConfigBuilder("select", 1234, 1);
    }

    /**
     * A 240x100 control at (x,y) with one state per command list in cmds (state 0 BUTTONOFF, the
     * others BUTTONON1), each opening menu and in group; returns the state control.
     */
    static int control(ConfigBuilder b, int sw, int x, int y, String label, int menu, int group, int... cmds) {
        // One state per command list; with no cmds the state control would get a highest state of
        // -1.
        byte[][] states = new byte[cmds.length][];
        for (int k = 0; k < cmds.length; k++) {
            // State 0 uses the off look and text style 0; every other state uses the on look and
            // style 1.
            int look = b.add(4, surface(x, y, 240, 100, k == 0 ? BUTTON_OFF : BUTTON_ON),
                    text(0, 0, 240, 100, k == 0 ? 0 : 1, 0, 0, label));
            states[k] = state(cmds[k], look, menu, group, NONE);
        }
        // States run from 0 to cmds.length - 1.
        return b.stateControl(sw, 0, cmds.length - 1, b.add(7, states));
    }

    /** An item of slider {@code slider} whose state 1 sends cmds and opens menu. */
    static int item(ConfigBuilder b, int slider, String label, int cmds, int menu) {
        int off = b.add(4, surface(0, 0, 180, 80, SLIDER_OFF), text(0, 0, 180, 80, 0, 0, 0, label));
        int on = b.add(4, surface(0, 0, 180, 80, SLIDER_ON), text(0, 0, 180, 80, 1, 0, 0, label));
        // Both states carry the slider number, so the item belongs to that slider whichever state
        // is current.
        return b.stateControl(SW_SLIDER, 0, 1, b.add(7, state(NONE, off, NONE, NONE, slider), state(cmds, on, menu, NONE, slider)));
    }

    /** Writes the page's Config.bin and Graphics.bin, starts the stand-in and the app, and agrees to the licence. */
    static Activity start(ConfigBuilder b, CabinSystem cabin) throws Exception {
        // The files must be in place before start, because the app reads them as it starts.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "Config.bin").toPath(), b.config());
        Files.write(new File(dir, "Graphics.bin").toPath(), b.graphics());
        cabin.start();
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);
        return activity;
    }

    /** The control with this label on the page now, or null. */
    static OSSurfaceView find(Activity activity, String label) {
        // The first control with the label wins; duplicate labels hide the later controls.
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            if (AppHarness.label(control).equals(label)) {
                return control;
            }
        }
        return null;
    }

    static boolean shown(Activity activity, String label) {
        return find(activity, label) != null;
    }

    /** Waits for the control with this label and presses it for 150 ms. */
    static void press(Activity activity, String label) {
        // Fails after 10 s if no control with the label appears.
        AppHarness.waitFor(label, 10000, () -> shown(activity, label));
        AppHarness.press(activity, find(activity, label), 150);
    }

    /** Sends one touch event through the window at fraction (fx, fy) of the view. */
    static void touch(Activity activity, View view, int action, float fx, float fy) {
        int[] at = new int[2];
        // Window coordinates, because the event goes through the decor view: a 240x100 view at
        // (10, 20) with fx = fy = 0.5 is touched at (130, 70).
        view.getLocationInWindow(at);
        // Down time and event time are the same, with meta state 0.
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy, 0));
    }
}
