package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static com.honeywell.aero.cabincontrol.PageSetup.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.ArrayList;
import java.util.List;

/** A repeat button (switch type 2) held down sends its command again every 150 ms until it is released. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTest {
    private static final int FN_FAN = 0x0030;

    @Test
    public void heldRepeatButtonSendsEvery150ms() throws Exception {
        ConfigBuilder b = page();
        // commandList wraps the single fan command and returns the int that control() takes as the
        // press action.
        int faster = b.commandList(b.command(FN_FAN, 0x0A, 2, 1));
        b.addToMenu(MAIN_MENU, control(b, b.switchCfg(2, 0, 0), 720, 120, "Fan faster", NONE, NONE, NONE, faster));
        CabinSystem cabin = new CabinSystem();
        Activity activity = start(b, cabin);
        try {
            View button = find(activity, "Fan faster");
            touch(activity, button, MotionEvent.ACTION_DOWN, .5f, .5f);
            List<Long> sent = new ArrayList<>();
            long release = System.currentTimeMillis() + 1500;
            // Each wait gets only the time left until the release point, so await returns null
            // once 1.5 s have passed, and that ends the loop.
            for (byte[] f; (f = cabin.await(FN_FAN, 0, release - System.currentTimeMillis())) != null; ) {
                sent.add(System.currentTimeMillis());
            }
            touch(activity, button, MotionEvent.ACTION_UP, .5f, .5f);
            // At one command per 150 ms, a 1500 ms hold gives about 10 sends; the range 6 to 12
            // leaves room for scheduling slack.
            assertTrue(sent.size() + " commands in 1.5 s", sent.size() >= 6 && sent.size() <= 12);
            // The mean gap is the span over the number of gaps: 10 sends spanning 1350 ms give
            // 1350 / 9 = 150 ms. The assertion above ensures at least 6 entries, so the divisor is
            // never zero.
            long apart = (sent.get(sent.size() - 1) - sent.get(0)) / (sent.size() - 1);
            assertTrue(apart + " ms apart", apart >= 110 && apart <= 250);

            cabin.await(FN_FAN, 0, 300);          // one repeat may be on its way as the finger lifts
            // Runs the main looper so anything queued by the release is handled before the final
            // check.
            AppHarness.idle(200);
            assertNull("a command after the release", cabin.await(FN_FAN, 0, 1000));
        } finally {
            cabin.stop();
        }
    }
}
