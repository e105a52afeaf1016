package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static com.honeywell.aero.cabincontrol.PageSetup.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;
import standin.Dimmer;

/**
 * Dragging a slider bar (switch type 5) steps its state and sends each step's command; the dimmer's
 * late feedback of the steps passed over does not pull the bar back (OSController's jitter filter).
 */
@RunWith(RobolectricTestRunner.class)
public class SliderBarTest {
    private static final int FN_LIGHT = 0x0070, DIMMER_HW = 0x0A, DIMMER_ID = 3, HORIZONTAL = 80;

    @Test
    public void dragSendsEachStepAndFeedbackDoesNotPullBack() throws Exception {
        ConfigBuilder b = page();
        int[] levels = new int[5];
        // State k sends one command whose level byte is k, for five states, 0 to 4.
        for (int k = 0; k < levels.length; k++) {
            levels[k] = b.commandList(b.command(FN_LIGHT, DIMMER_HW, DIMMER_ID, k));
        }
        int bar = control(b, b.switchCfg(5, HORIZONTAL, 0), 720, 120, "Dimmer", NONE, NONE, levels);
        b.addToMenu(MAIN_MENU, bar);
        b.match(FN_LIGHT, 0, 0, 1);                 // feedback sets the state whose level byte is equal
        CabinSystem cabin = new CabinSystem();
        Dimmer dimmer = new Dimmer(DIMMER_HW, DIMMER_ID, 250);
        cabin.add(dimmer);
        Activity activity = start(b, cabin);
        try {
            OSSurfaceView view = find(activity, "Dimmer");
            // The finger goes down near the left end, at state 0.
            touch(activity, view, MotionEvent.ACTION_DOWN, .05f, .5f);
            for (int k = 1; k < levels.length; k++) {
                // Each move stops short of k/4 of the width: 0.2, 0.45, 0.7 and 0.95.
                touch(activity, view, MotionEvent.ACTION_MOVE, (k - .2f) / 4, .5f);
            }
            for (int k = 0; k < levels.length; k++) {
                // Level byte 24 of each FN_LIGHT frame must count 0 to 4 in order, one frame per
                // step passed.
                assertEquals(k, cabin.await(f -> CabinSystem.u16(f, 12) == FN_LIGHT && CabinSystem.u16(f, 14) == 0, 5000)[24]);
            }
            // the dimmer reports level after level while the finger holds the bar at the top
            while (dimmer.applied() < levels.length) {
                AppHarness.idle(100);
                // While the dimmer is still reporting lower levels, the bar must stay at state 4.
                assertEquals("bar state at " + dimmer.applied() + " levels reported", 4, AppHarness.control(activity, bar).getStateControl().currentState);
            }
            AppHarness.idle(500);
            // Even after all feedback has arrived and settled, the bar holds the last dragged
            // state.
            assertEquals(4, AppHarness.control(activity, bar).getStateControl().currentState);
            touch(activity, view, MotionEvent.ACTION_UP, .75f, .5f);
        } finally {
            cabin.stop();
        }
    }
}
