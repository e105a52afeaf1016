package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.function.Predicate;

/** Job 3: 15 s after start the app asks every unit for its outputs, and the answers set the controls. */
@RunWith(RobolectricTestRunner.class)
public class LruStatusTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void theStatusAnswersSetTheControls() throws Exception {
        // a JVM's first activity starts far slower under Robolectric than on a tablet: warm up on a plain one,
        // so that the page is decoded well before the app's status request, 15 s after its onCreate
        Robolectric.buildActivity(Activity.class).setup();
        // The lights are on before the app starts, so only the status answer can set the control.
        jobs.lightsOnFromAnotherSeat();
        CabinControlActivity activity = jobs.start();

        // Status requests from the tablet: the function at offset 12 is FN_STATUS and the source
        // type at offset 0 is 48.
        Predicate<byte[]> status = f -> CabinSystem.u16(f, 12) == CabinSystem.FN_STATUS && CabinSystem.hw(f, 0) == 48;
        // 40 s covers the 15 s delay plus a slow start.
        AppHarness.waitFor("the status request", 40000, () -> jobs.cabin.received().stream().anyMatch(status));
        byte[] request = jobs.cabin.await(status.and(f -> CabinSystem.u16(f, 8) == 0xFFFF), 5000);   // the one to all units
        // Offset 5 is also 0xFFFF in the request to all units.
        assertEquals(0xFFFF, CabinSystem.hw(request, 5));
        assertEquals(2, request[25]);
        AppHarness.waitFor("the lights' status", 20000, () -> CabinJobs.state(activity, CabinJobs.LIGHTS) == 1);
        // The control reached state 1 from the status answer alone. No command went out.
        assertTrue(jobs.commands().isEmpty());
    }
}
