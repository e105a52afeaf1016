package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.List;

/** Job 1: presses go out as the configured commands, and the cabin's feedback shows on the controls. */
@RunWith(RobolectricTestRunner.class)
public class CommandFeedbackTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void pressesGoOutAndTheFeedbackShows() throws Exception {
        CabinControlActivity activity = jobs.start();

        // toggle: its ON command to unit 10/0001, which answers with its new output
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.LIGHTS), 150);
        // Byte 5 holds the destination hardware type and byte 8 the destination ID, as
        // ConfigBuilder.command lays out a command.
        byte[] on = jobs.cabin.await(CabinJobs.FN_OUTPUT, 0, 20000);
        assertEquals(10, CabinSystem.hw(on, 5));
        assertEquals(1, CabinSystem.u16(on, 8));
        assertEquals(1, jobs.cabin.output(10, 1, CabinJobs.FN_OUTPUT)[0]);
        AppHarness.waitFor("the lights on", 20000, () -> CabinJobs.state(activity, CabinJobs.LIGHTS) == 1);

        // momentary: press and release; then a slider item
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.SHADE), 150);
        AppHarness.press(activity, AppHarness.control(activity, 3), 150);
        AppHarness.waitFor("four commands", 20000, () -> jobs.commands().size() == 4);
        // The momentary press sends ON (3) and then its release sends OFF (2). State control 3 is
        // the second slider item, whose state 1 sends 5.
        assertEquals(List.of(1, 3, 2, 5), jobs.commands());
        assertEquals(5, jobs.cabin.output(10, 1, CabinJobs.FN_OUTPUT)[0]);
        AppHarness.waitFor("Source 2 selected", 20000, () -> CabinJobs.state(activity, 3) == 1);
        // Once the momentary switch is released it is back in state 0, and selecting Source 2
        // moves item 2 out of its selected state.
        assertEquals(0, CabinJobs.state(activity, CabinJobs.SHADE));
        assertEquals(0, CabinJobs.state(activity, 2));
    }
}
