package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 4: a page with full lockout covers the page and blocks every switch until the page ends (or its heartbeat flag clears). */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void aPageBlocksTheSwitchesUntilItEnds() throws Exception {
        CabinControlActivity activity = jobs.start();

        jobs.cabin.pageStart(1);
        AppHarness.waitFor("Paging In Progress", 20000, () -> AppHarness.pagingShown(activity));
        // Both presses fall while the page is shown and must send nothing.
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.LIGHTS), 150);
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.SHADE), 150);

        // Lets the two presses be fully handled before the page ends, so neither can land after
        // it.
        AppHarness.userEventsHandled();
        jobs.cabin.pageEnd();
        AppHarness.waitFor("the page end", 20000, () -> !AppHarness.pagingShown(activity));
        AppHarness.press(activity, AppHarness.control(activity, CabinJobs.LIGHTS), 150);
        AppHarness.waitFor("a command", 20000, () -> !jobs.commands().isEmpty());
        // Only the press made after the page sent a command: value 1 from LIGHTS.
        assertEquals(List.of(1), jobs.commands());
        assertEquals(1, CabinJobs.state(activity, CabinJobs.LIGHTS));

        // a page the cabin's heartbeat flags ends some seconds after a heartbeat without the flag
        jobs.cabin.heartbeat(0x08);
        AppHarness.waitFor("Paging In Progress from the heartbeat", 20000, () -> AppHarness.pagingShown(activity));
        jobs.cabin.heartbeat(0);
        // The page ends only some seconds after the flag clears, hence the 20 s limit.
        AppHarness.waitFor("the heartbeat's page end", 20000, () -> !AppHarness.pagingShown(activity));
    }
}
